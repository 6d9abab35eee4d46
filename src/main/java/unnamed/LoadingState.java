/*
 * Loading and replay states; the three LOADING values count as not loaded, only the two STARTED
 * values count as active, and IDLE is loaded but inactive.
 */
package unnamed;

public enum LoadingState {
    LOADING,
    LOADING_NAVIGATION_TO_BE_STARTED,
    LOADING_MOCKUP_TO_BE_STARTED,
    IDLE,
    NAVIGATION_STARTED,
    MOCKUP_STARTED;

    public final boolean isActive() {
        return this.equals(MOCKUP_STARTED) || this.equals(NAVIGATION_STARTED);
    }

    public final boolean isLoaded() {
        return !(this.equals(LOADING) || this.equals(LOADING_NAVIGATION_TO_BE_STARTED) || this.equals(LOADING_MOCKUP_TO_BE_STARTED));
    }
}

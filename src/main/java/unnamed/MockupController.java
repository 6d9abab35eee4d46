/*
 * Replays a recorded list of location states to a location manager at a fixed period, and maps a
 * LoadingState to the state that follows a start or stop request. A Timer runs a MockupTask, which
 * posts a LocationUpdater to the manager's main handler, and that updater reads and advances
 * replayIndex. The index is set to zero only in the constructor, so a stopped replay resumes where
 * it left off.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class MockupController {

    final SLIndoorLocationManager locationManager;

    /**
     * Package-visible so LocationUpdater can read and advance it on the handler's thread.
     */
    int replayIndex;

    private Timer mockupTimer;
    private TimerTask mockupTask;

    private final List locationList;

    private int periodMs;

    /**
     * Seconds become milliseconds by truncation: 0.5 gives 500, but 0.0005 gives 0, which
     * scheduleAtFixedRate rejects with IllegalArgumentException.
     */
    public MockupController(SLIndoorLocationManager locationManager_, List locationList, double periodSeconds) {
        locationManager = locationManager_;
        replayIndex = 0;

        // input argument of period is in seconds, but the scheduling accepts period in milliseconds
        periodMs = (int)(periodSeconds * 1000);

        this.locationList = locationList;
        mockupTask = new MockupTask(this, locationManager_, locationList);
    }

    /**
     * Active states come back unchanged. A loaded state starts a new Timer that fires at once and
     * then every periodMs. LOADING becomes LOADING_MOCKUP_TO_BE_STARTED, and the other loading
     * states are returned as they are.
     */
    public final synchronized LoadingState startMockup(LoadingState state) {
        if (state.isActive()) {
            return state;
        } else if (state.isLoaded()) {
            mockupTimer = new Timer();
            // A TimerTask cannot be scheduled a second time, so a fresh instance is made for each start.
            mockupTask = new MockupTask(this, locationManager, locationList);
            mockupTimer.scheduleAtFixedRate(mockupTask, 0, periodMs);
            return LoadingState.MOCKUP_STARTED;
        } else if (state.equals(LoadingState.LOADING)) {
            return LoadingState.LOADING_MOCKUP_TO_BE_STARTED;
        } else {
            return state;
        }
    }

    /**
     * Cancels the timer only from MOCKUP_STARTED and returns IDLE; a pending start is withdrawn by
     * going back to LOADING. A cancelled Timer cannot be reused, so startMockup creates a new one.
     */
    public final synchronized LoadingState stopMockup(LoadingState state) {
        if (mockupTimer != null && state.equals(LoadingState.MOCKUP_STARTED)) {
            mockupTimer.cancel();
            return LoadingState.IDLE;
        } else if (state.equals(LoadingState.LOADING_MOCKUP_TO_BE_STARTED)) {
            return LoadingState.LOADING;
        } else {
            return state;
        }
    }
}

/*
 * UpdateMode2 lists three update modes, each labelled with its own name.
 */
package unnamed;

public enum UpdateMode2 {
    TIME_UPDATE_ONLY("TIME_UPDATE_ONLY"),
    MEASUREMENT_UPDATE_ONLY("MEASUREMENT_UPDATE_ONLY"),
    TIME_AND_MEASUREMENT_UPDATE("TIME_AND_MEASUREMENT_UPDATE");
    
    private final String label;

    UpdateMode2(String l) {
        this.label = l;
    }

    /**
     * Case-insensitive lookup by label: "time_update_only" gives TIME_UPDATE_ONLY, and an unknown
     * string throws IllegalArgumentException.
     */
    public static UpdateMode2 fromString(String l) {
        UpdateMode2[] modes = values().clone();
        for (UpdateMode2 uM : modes) {
            if (uM.label.equalsIgnoreCase(l)) {
                return uM;
            }
        }
        throw new IllegalArgumentException();
    }
}

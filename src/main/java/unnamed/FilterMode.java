/*
 * Names the position-smoothing modes that NavFilter.updateEstimate switches on. Each constant
 * carries a matching text name used for lookup.
 */
package unnamed;

public enum FilterMode {
    NONE("NONE"),
    LAMBDA_FILTER("LAMBDA_FILTER");

    public final String name;

    private FilterMode(String name) {
        this.name = name;
    }

    /**
     * Compares against each constant's name and ignores case, so "lambda_filter" gives
     * LAMBDA_FILTER. No match, including a null argument, ends in IllegalArgumentException.
     */
    public static FilterMode fromName(String name) {
        FilterMode[] modes;
        int count = (modes = cloneValues()).length;

        for(int i = 0; i < count; ++i) {
            FilterMode mode = modes[i];
            if (mode.name.equalsIgnoreCase(name)) {
                return mode;
            }
        }

        throw new IllegalArgumentException();
    }

    public static FilterMode[] cloneValues() {
        return values().clone();
    }
}

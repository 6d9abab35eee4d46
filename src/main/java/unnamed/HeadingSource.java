/*
 * Names the sources a heading can come from. fromLabel maps a text label back to its constant
 * ignoring case, and throws IllegalArgumentException for an unknown or null label.
 */
package unnamed;

public enum HeadingSource {
    DR_ONLY("DR_ONLY"),
    WIFI_ONLY("WIFI_ONLY"),
    DR_WIFI("DR_WIFI"),
    SUBPATH("SUBPATH");
    
    private final String label;

    private HeadingSource(String label) {
        this.label = label;
    }

    public static HeadingSource fromLabel(String label) {
        for (HeadingSource value : copyValues()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException();
    }

    public static HeadingSource[] copyValues() {
        // Each call returns a new array.
        return values().clone();
    }
}

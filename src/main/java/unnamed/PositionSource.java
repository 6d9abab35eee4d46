/*
 * Names the sources a position can come from. fromString maps a label back to its constant
 * ignoring case, and throws IllegalArgumentException for an unknown or null label.
 */
package unnamed;

public enum PositionSource {
    BASE("BASE"),
    RADIO("RADIO"),
    SUBPATH("SUBPATH"),
    UNDEFINED("UNDEFINED");
    
    private final String label;

    private PositionSource(String label) {
        this.label = label;
    }

    public static PositionSource fromString(String label) {
        for (PositionSource value : copyValues()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException();
    }

    public static PositionSource[] copyValues() {
        // Each call returns a new array.
        return values().clone();
    }
}

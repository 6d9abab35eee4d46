/*
 * Names the sources of motion. fromString maps a label back to its constant ignoring case, and an
 * unknown or null label throws IllegalArgumentException.
 */
package unnamed;

public enum MotionSource {
    STEP("STEP"),
    WIFI("WIFI"),
    MANUAL("MANUAL"),
    UNDEFINED("UNDEFINED");
    
    public final String label;

    private MotionSource(String label) {
        this.label = label;
    }

    public static MotionSource fromString(String label) {
        for (MotionSource value : values().clone()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException();
    }
}

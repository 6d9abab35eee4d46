/*
 * Two int switch keys that BuildingMap uses to choose how the radio map is written.
 */
package unnamed;

/** Int constants used as switch keys. */
final class SwitchKeys  {
    public final static int FIRST = 1;
    public final static int SECOND = 2;

    private static int counter = 3;
    private final static int[] VALUES = {1,2,3};

    public static int[] values() {
        return VALUES.clone();
    }

    protected SwitchKeys() {}
}

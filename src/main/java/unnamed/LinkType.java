/*
 * LinkType lists the kinds of link. Each constant carries a label equal to its own name, and
 * fromString matches against that label.
 */
package unnamed;

public enum LinkType {
    STANDARD("STANDARD", 0),
    STAIRS("STAIRS", 1),
    ELEVATOR("ELEVATOR", 2),
    ESCALATOR("ESCALATOR", 3),
    STANDARD_HIGHWAY("STANDARD_HIGHWAY", 4);
    
    private final String label;

    private LinkType(String l, int index) {
        this.label = l;
    }

    /**
     * Linear, case-insensitive search over all constants: "stairs" returns STAIRS, and a string
     * with no match throws IllegalArgumentException.
     */
    public static LinkType fromString(String l) {
        LinkType[] types = values().clone();
        for (LinkType lType : types) {
            if (lType.label.equalsIgnoreCase(l)) {
                return lType;
            }
        }
        throw new IllegalArgumentException();
    }
}

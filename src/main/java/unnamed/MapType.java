/*
 * MapType names two map types by label, and fromString resolves them case-insensitively, throwing
 * IllegalArgumentException for any other string.
 */
package unnamed;

public enum MapType {
    SLI("SLI"),
    SLNR("SLNR");
    
    private final String label;

    private MapType(String l) {
        this.label = l;
    }

    public static MapType fromString(String l) {
        MapType[] types = values().clone();
        for (MapType mType : types) {
            if (mType.label.equalsIgnoreCase(l)) {
                return mType;
            }
        }
        throw new IllegalArgumentException();
    }
}

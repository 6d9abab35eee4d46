/*
 * Enumerates radio kinds, each with a text label that fromLabel matches case-insensitively.
 */
package unnamed;

public enum RadioType {
    WIFI_2p4GHz("WIFI_2p4GHz"),
    WIFI_5GHz("WIFI_5GHz"),    
    WIFI_GENERIC("WIFI_GENERIC"),    
    BLE_IBEACON("BLE_IBEACON"),
    BLE_SLGENERIC("BLE_SLGENERIC"),
    BLE_GENERIC("BLE_GENERIC"),
    UNDEFINED("UNDEFINED");

    final String label;
    
    private RadioType(String label) { 
        this.label = label; 
    }

    
    /**
     * returns enum type from name
     */
    public static RadioType fromLabel(String name) {
        for (RadioType e : getValues()) {
            if (e.label.equalsIgnoreCase(name)) return e;
        }
        // A null or unknown name matches no label and ends here with IllegalArgumentException.
        throw new IllegalArgumentException();
    }
    
    
    public static RadioType[] getValues() { 
        // Returns a separate array on each call.
        return RadioType.values().clone(); 
    }
}

/*
 * Couples one device beacon with the serialization id it has in a stored map; this is the unit the
 * serializer writes and reads for each quantity. Both fields are package-private, and the
 * serializer reads them directly. equals and hashCode cover both fields, and two null fields count
 * as equal.
 */
package unnamed;

/**
 * quantity wrapper for storing data associated with a unique quantity in an indoor map
 *
 */
final public class QuantityWrapper implements JsonObject {
    
    // quantity id from "quantities" field in map
    SerializationId quantityId;
    
    // device data observations
    AbstractDeviceBeacon data;

    
    /**
     * constructor
     */
    public QuantityWrapper(SerializationId quantityId, AbstractDeviceBeacon data) {
        // Stores both references as given, without null checks; the serializer's build
        // dereferences data, so a wrapper with null data fails there.
        this.quantityId = quantityId;
        this.data = data;
    }
    
    

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        QuantityWrapper other = (QuantityWrapper) obj;
        if (data == null) {
            if (other.data != null)
                return false;
        } else if (!data.equals(other.data))
            return false;
        if (this.quantityId == null) {
            if (other.quantityId != null)
                return false;
        } else if (!this.quantityId.equals(other.quantityId))
            return false;
        return true;
    }



    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result
                + ((quantityId == null) ? 0 : quantityId.hashCode());
        return result;
    }



    @Override
    public final String toString() {
        return "QuantityWrapper [uid=" + quantityId + ", data=" + data + "]";
    }
}

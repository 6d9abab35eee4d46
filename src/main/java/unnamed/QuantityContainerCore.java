/*
 * Pairs a quantity container with a two-way mapping between dense integer serialization ids and
 * beacon identifiers. The public constructor numbers identifiers 0, 1, 2 and onward in the
 * container's iteration order; the protected one takes maps that the deserializer has already
 * built. getQuantity and getQuantityId each answer a lookup from one map, and the serializer reads
 * quantityIdToUid directly to write quantities in id order.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class QuantityContainerCore implements QuantityIdMapper, JsonObject {

    // version
    protected Version version = new Version("1.0.0");
    
    // data
    public QuantityContainer quantities; 
    
    // maps between quantityId and clientId for fast access
    Map<SerializationId, BeaconIdentifier> quantityIdToUid;
    /**
     * Kept as the inverse of quantityIdToUid, so a lookup in either direction is a single map get.
     */
    private Map<BeaconIdentifier, SerializationId> uidToQuantityId;


    /**
     * for container and quantity source id to client uid mapping.
     */
    public QuantityContainerCore(QuantityContainer quantities) {
        this.quantities = quantities;
        // Must run after quantities is assigned, since it iterates the container.
        buildMaps();
    }


    /**
     * for json object parsing.
     */
    protected QuantityContainerCore(QuantityContainer quantities, 
            Map<SerializationId, BeaconIdentifier> quantityIdToUid,
            Map<BeaconIdentifier, SerializationId> uidToQuantityId) {                
        this.quantities = quantities;
        this.quantityIdToUid = quantityIdToUid;
        this.uidToQuantityId = uidToQuantityId;
    }

    
    private void buildMaps() {
        this.quantityIdToUid = new HashMap<SerializationId, BeaconIdentifier>();
        this.uidToQuantityId = new HashMap<BeaconIdentifier, SerializationId>();
        
        SerializationId quantityId;
        BeaconIdentifier identifier;
        int counter = 0;
        for (Iterator<BeaconIdentifier> it = quantities.iterator(); it.hasNext();) {
            // Post-increment gives the first identifier id 0; with identifiers A, B and C inserted
            // in that order, the maps hold 0 to A, 1 to B and 2 to C.
            quantityId = new SerializationId(counter++);            
            identifier = it.next();

            // put returns the previous value, so a non-null result means the key was already
            // mapped; each id and each identifier must appear only once.
            if(quantityIdToUid.put(quantityId, identifier) != null) { throw new RuntimeException("uid to quantity id mapping error"); }
            if(uidToQuantityId.put(identifier, quantityId) != null) { throw new RuntimeException("uid to quantity id mapping error"); }
        }
    }
    
    
    @Override
    public final BeaconIdentifier getQuantity(SerializationId id) {
        return this.quantityIdToUid.get(id);
    }


    @Override
    public final SerializationId getQuantityId(BeaconIdentifier uid) {
        return this.uidToQuantityId.get(uid);
    }
    

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        QuantityContainerCore other = (QuantityContainerCore) obj;
        if (quantities == null) {
            if (other.quantities != null)
                return false;
        } else if (!quantities.equals(other.quantities))
            return false;
        // uidToQuantityId takes no part in equals or hashCode; only quantities and quantityIdToUid
        // decide equality.
        if (this.quantityIdToUid == null) {
            if (other.quantityIdToUid != null)
                return false;
        } else if (!this.quantityIdToUid.equals(other.quantityIdToUid))
            return false;
        return true;
    }


    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((quantities == null) ? 0 : quantities.hashCode());
        result = prime * result
                + ((quantityIdToUid == null) ? 0
                        : quantityIdToUid.hashCode());
        return result;
    }


    @Override
    public final String toString() {
        return "QuantityContainerCore [quantities=" + quantities
                + ", uidToQuantityIdMap=" + quantityIdToUid
                + "]";
    }
}

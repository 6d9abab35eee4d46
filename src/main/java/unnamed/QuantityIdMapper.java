/*
 * Maps serialization ids to beacon identifiers and back.
 */
package unnamed;

public interface QuantityIdMapper {
     
    public abstract BeaconIdentifier getQuantity(SerializationId dataId);
    public abstract SerializationId getQuantityId(BeaconIdentifier id);
}

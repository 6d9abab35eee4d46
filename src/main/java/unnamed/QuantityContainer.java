/*
 * Keeps registered device beacons keyed by their identifier in insertion order, and serves as the
 * lookup that the filters and the serialization core share. add builds the concrete beacon type
 * that matches the identifier's class, while put stores an existing beacon under its own identity.
 * Iteration yields identifiers in first-insertion order, and QuantityContainerCore uses that order
 * to number them.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class QuantityContainer implements Iterable<BeaconIdentifier> {
    
    // LinkedHashMap because order of elements is determined by insertion order
    public LinkedHashMap<BeaconIdentifier, AbstractDeviceBeacon> quantities;

    
    /**
     * constructor
     */
    public QuantityContainer(){
        this.quantities = new LinkedHashMap<BeaconIdentifier, AbstractDeviceBeacon>();
    }
    
    
    public final AbstractDeviceBeacon get(BeaconIdentifier identifier){
        return quantities.get(identifier);
    }

    
    public void add(BeaconIdentifier identity){
        AbstractDeviceBeacon device = null ;
        // Branches are tried in order, and the first instanceof match decides the beacon type.
        if(identity instanceof Wifi2p4GHzId){
            device = new Wifi2p4GHz((Wifi2p4GHzId)identity);
        } else if(identity instanceof Wifi5GHzId){
            device = new Wifi5GHz((Wifi5GHzId)identity);
        } else if(identity instanceof WifiGenericId){
            device = new WifiGeneric((WifiGenericId)identity);
        } else if(identity instanceof BeaconId){
            device = new Beacon2((BeaconId)identity);
        } else if(identity instanceof SLBeaconName) {
        	device = new GenericSLBeacon((SLBeaconName)identity);
        } else if(identity instanceof BeaconName) {
        	device = new GenericBeacon((BeaconName)identity);
        }
        // An identifier of none of the listed types leaves device null, which put then
        // dereferences, so such identifiers end in a NullPointerException.
        put(device);
    }
    
    
    public final void put(AbstractDeviceBeacon quantity){
        // Keyed by the beacon's own identity, so a beacon with an existing identity replaces the
        // old entry while keeping its original position in iteration order.
        quantities.put(quantity.getIdentity(), quantity);
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        QuantityContainer other = (QuantityContainer) obj;
        if (quantities == null) {
            if (other.quantities != null)
                return false;
        } else if (!quantities.equals(other.quantities))
            return false;
        return true;
    }


    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((quantities == null) ? 0 : quantities.hashCode());
        return result;
    }

    
    // iterator interface implementation
    @Override
    public final Iterator<BeaconIdentifier> iterator() {
        // Iterates the live key set in insertion order.
        return this.quantities.keySet().iterator();
    }

    
    @Override
    public final String toString() {
        return "QuantityContainer=" + this.quantities.toString();
    }
}

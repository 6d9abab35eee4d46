/*
 * Passes a detection through unchanged only if its BSSID is a key in the shared container,
 * whatever the device platform, and otherwise rejects it with null.
 */
package unnamed;

public final class QuantityPresenceFilter implements QuantityFilter {

    private QuantityContainer container;

    
    public QuantityPresenceFilter(QuantityContainer container) {
        this.container = container;
    }

    
    @Override
    public final WifiDetectionView filter(WifiDetectionView measurement) {
        final BeaconIdentifier identifier = measurement.getBssid();
        final boolean contained = container.get(identifier) != null ;
        return contained ? measurement : null; 
    }

}

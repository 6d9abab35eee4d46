/*
 * Accepts a detection only when its BSSID has a registered quantity in the container, signalling
 * rejection with null as QuantityFilter requires.
 */
package unnamed;

public final class ActiveQuantityFilter implements QuantityFilter {

    private QuantityContainer container;

    public ActiveQuantityFilter(QuantityContainer container) {
        this.container = container;
    }

    
    /**
     * Forwards detections only when both the quantity and the measurement
     * are Android.
     */
    @Override
    public final WifiDetectionView filter(WifiDetectionView measurement) {
        BeaconIdentifier identifier = measurement.getBssid();
        AbstractDeviceBeacon quantity = container.get(identifier);        
        final boolean contained = quantity != null ;
        // The ternary guards against a missing entry, so isAndroid is only called once the lookup
        // returned a quantity.
        final boolean matchAndroid = contained ?
            quantity.isAndroid() && measurement.isAndroid() :
            false ;
        return (contained && matchAndroid) ? measurement : null; 
    }

}

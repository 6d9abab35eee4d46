package unnamed;

/**
 * Mirror of IBeaconFilter: turns an iOS SL generic BLE detection of a device listed as Android
 * into an Android iBeacon measurement.
 */
public final class SLGenericFilter implements QuantityFilter {

    private QuantityContainer container;

    
    public SLGenericFilter(QuantityContainer container) {
        this.container = container;
    }

    
    @Override
    public final WifiDetectionView filter(WifiDetectionView measurement) {
        // check if it is an SL generic ble radioType
        if(!measurement.getMacAddress().equals(RadioType.BLE_SLGENERIC)) {
            return null;
        }
        
        // only forward detections from iOS devices
        if(!measurement.isIos()) {
            return null;
        }
        
        // check if the id is a beacon id
        final BeaconId beaconId = measurement.getBssid().toBeaconId();
        // A null id means the bssid is not a beacon id, so the detection is dropped.
        if(beaconId == null) return null;
        
        // check if in Android devices list
        final AbstractDeviceBeacon device = container.get(beaconId);
        if(device == null) return null;
        if(!device.isAndroid()) return null;

        final double level = measurement.getLevel();
        // The beacon key is reused from the id, the frequency is carried over, and the field after
        // level is filled with -1.
        return new AndroidIbeaconMeasurement(measurement.getLogRecordTime(), beaconId, beaconId.getKey(), level, -1, measurement.getFrequency());
    }

}

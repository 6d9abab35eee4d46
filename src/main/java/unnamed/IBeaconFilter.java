package unnamed;

/**
 * Turns an Android iBeacon detection of a device listed as iOS into the iOS generic BLE form, so
 * that device can be matched by its name.
 */
public final class IBeaconFilter implements QuantityFilter {
    
    private QuantityContainer container;

    
    public IBeaconFilter(QuantityContainer container) {
        this.container = container;
    }

    
    @Override
    public final WifiDetectionView filter(WifiDetectionView measurement){
        // check if it is an iBeacon radioType
        if(!measurement.getMacAddress().equals(RadioType.BLE_IBEACON)) {
            // The radio type is read from getMacAddress, and anything that is not BLE_IBEACON is
            // dropped.
            return null;
        }
        
        // only forward detections from Android devices using iBeacons
        if(!measurement.isAndroid()) {
            return null;
        }
        
        // check if the id is a beacon name
        final SLBeaconName beaconName = measurement.getBssid().toBeaconName();
        // A null name means the id is not a beacon name, so the detection is dropped.
        if(beaconName == null) return null;
        
        // check if in iOS devices list
        final AbstractDeviceBeacon device = container.get(beaconName);
        if(device == null) return null;
        // Only devices known to the container and marked iOS are converted; every other detection
        // yields null.
        if(!device.isIos()) return null;
     
        // create iOS generic ble measurement from iBeacon android measurement
        final double level = measurement.getLevel();
        // The log time and signal level carry over unchanged.
        return new IosGenericBleMeasurement(measurement.getLogRecordTime(), beaconName, level);
    }

}

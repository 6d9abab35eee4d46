/*
 * BLE reading from an iOS device, exposed through WifiDetectionView. The getters map BLE data onto
 * Wi-Fi terms: the beacon id serves as BSSID, its type as the mac-address value and rssi as the
 * level. Frequency is fixed at -1, and the record time is the log record's receive time in
 * nanoseconds. GenericBleMeasurementAdapter builds it from JSON and writes it back by reading the
 * package-private fields directly.
 */
package unnamed;

import java.io.IOException;

public final class IosGenericBleMeasurement implements ProximityMeasurement, WifiDetectionView {
    private static LogRecordType sensorType = LogRecordType.IOS_GENERIC_BLE;

    @Override
    public final RadioType getMacAddress() {
        // Throws NullPointerException if id is null.
        return id.getType();
    }

    @Override
    public final BeaconIdentifier getBssid() {
        return id;
    }

    @Override
    public final LogRecordTime getLogRecordTime() {
        return logRecordTime;
    }

    @Override
    public final LogRecordType getType() {
        return sensorType;
    }

    @Override
    public final Double getLevel() {
        return rssi;
    }

    @Override
    public final Integer getFrequency() {
        // Returns -1 for every instance because no frequency is stored.
        return -1;
    }

    @Override
    public final Long getRecordTime() {
        // Throws NullPointerException if logRecordTime is null; otherwise receiveTimeNs is boxed
        // into a Long.
        return logRecordTime.receiveTimeNs;
    }

    /**
     * Package-private so that GenericBleMeasurementAdapter.write can read these fields directly.
     */
    LogRecordTime logRecordTime;
    BeaconName id;
    /**
     * Primitive, so the Double passed in from the adapter is unboxed at construction.
     */
    double rssi;
    /**
     * Every instance holds the same value and it is never written to JSON, but it still takes part
     * in equals, hashCode and toString.
     */
    private String capabilities = "[BLE]";

    public IosGenericBleMeasurement(LogRecordTime logRecordTime, BeaconName id, double rssi) {
        this.logRecordTime = logRecordTime;
        this.id = id;
        this.rssi = rssi;
    }

    @Override
    public final void writeTo(final JsonWriter writer) throws JsonException, IOException {
        (new GenericBleMeasurementAdapter()).write(writer, this);
    }
    
    // this measurement always comes from an iOS device
    @Override
    public final boolean isIos() {
        // Compares the constant with itself, so the result is always true.
        return DeviceOs.IOS.equals(DeviceOs.IOS);
    }

    @Override
    public final boolean isAndroid() {
        // Compares two different constants, so the result is always false.
        return DeviceOs.IOS.equals(DeviceOs.ANDROID);
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because classes must match exactly, subclasses never compare equal to this class.
        if (getClass() != obj.getClass())
            return false;
        IosGenericBleMeasurement other = (IosGenericBleMeasurement) obj;
        if (capabilities == null) {
            if (other.capabilities != null)
                return false;
        } else if (!capabilities.equals(other.capabilities))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (logRecordTime == null) {
            if (other.logRecordTime != null)
                return false;
        } else if (!logRecordTime.equals(other.logRecordTime))
            return false;
        // Comparing bit patterns treats NaN as equal to NaN and keeps 0.0 apart from -0.0,
        // matching hashCode.
        if (Double.doubleToLongBits(rssi) != Double.doubleToLongBits(other.rssi))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        long temp;
        temp = Double.doubleToLongBits(rssi);
        // Folds the 64-bit pattern of rssi into 32 bits by XOR of its halves.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

	@Override
	public final String toString() {
		return "IosGenericBleMeasurement [logRecordTime=" + logRecordTime + ", id=" + id + ", rssi=" + rssi + ", capabilities=" + capabilities + "]";
	}
}

/*
 * Holds a BLE device sighting that is not an iBeacon: a beacon name, a signal level and a
 * frequency, along with the record time. The detection view getters expose these values; getBssid
 * returns the name and getMacAddress returns the name's RadioType. JSON writing goes through
 * AndroidGenericBleMeasurementBuilder.writeFields. equals and hashCode cover all five fields,
 * including capabilities.
 */
package unnamed;

import java.io.IOException;

public final class AndroidGenericBleMeasurement implements ProximityMeasurement, WifiDetectionView {

	private static LogRecordType TYPE = LogRecordType.ANDROID_GENERIC_BLE;

	LogRecordTime logRecordTime;

	public BeaconName id;
	/**
	 * Always [BLE], because no constructor sets it; it is not written to JSON but is part of
	 * equals and hashCode.
	 */
	private String capabilities = "[BLE]";
	/**
	 * Both constructors overwrite this -1 starting value.
	 */
	int frequency = -1;
	double rssi;

	/**
	 * Builds from a raw scan result: the raw name becomes a BeaconName, and the frequency is fixed
	 * at 2400 whatever the raw record holds.
	 */
	public AndroidGenericBleMeasurement(AndroidRawBleMeasurement d) {
		this(d.getLogRecordTime(), BeaconName.fromName(d.name), d.getLevel(), Integer.valueOf(2400));
	}

	public AndroidGenericBleMeasurement(LogRecordTime logRecordTime, BeaconName id, double rssi, int frequency) {
		this.logRecordTime = logRecordTime;
		this.id = id;
		this.rssi = rssi;
		this.frequency = frequency;
	}

	@Override
	public final RadioType getMacAddress() {
		// Delegates to id, so it throws NullPointerException when id is null.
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
		return TYPE;
	}

	@Override
	public final Double getLevel() {
		return rssi;
	}

	@Override
	public final Integer getFrequency() {
		return frequency;
	}

	@Override
	public final Long getRecordTime() {
		// Reads receiveTimeNs from logRecordTime, so a null logRecordTime throws
		// NullPointerException.
		return logRecordTime.receiveTimeNs;
	}

	@Override
	public final void writeTo(JsonWriter j) throws JsonException, IOException {
		AndroidGenericBleMeasurementBuilder.writeFields(j, this);

	}

	@Override
	public final boolean isIos() {
		// Compares the DeviceOs constants directly and reads no field, so the answer is the same
		// for every instance.
		return DeviceOs.ANDROID.equals(DeviceOs.IOS);
	}

	@Override
	public final boolean isAndroid() {
		return DeviceOs.ANDROID.equals(DeviceOs.ANDROID);

	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AndroidGenericBleMeasurement other = (AndroidGenericBleMeasurement) obj;
		if (capabilities == null) {
			if (other.capabilities != null) {
				return false;
			}
		} else if (!capabilities.equals(other.capabilities)) {
			return false;
		}
		if (frequency != other.frequency) {
			return false;
		}
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		// Uses the same bit comparison as hashCode: NaN equals NaN, and 0.0 differs from -0.0.
		if (Double.doubleToLongBits(rssi) != Double.doubleToLongBits(other.rssi)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
		result = prime * result + frequency;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		long temp;
		temp = Double.doubleToLongBits(rssi);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public final String toString() {
		return "AndroidGenericBleMeasurement [logRecordTime=" + logRecordTime + ", id=" + id + ", rssi=" + rssi
				+ ", frequency=" + frequency + ", capabilities=" + capabilities + "]";
	}
}

/*
 * Holds one Android BLE scan result: its record time plus the iBeacon sightings and the generic
 * BLE sightings found in it, each kept as a list. BleScanBuilder.writeFields serializes it and
 * writes each list element with that element type's own adapter. equals and hashCode rely on the
 * lists' own methods, so element order matters and a null list differs from an empty one.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class BleScan implements ProximityMeasurement {

	private static LogRecordType TYPE = LogRecordType.ANDROID_BLE_SCAN;

	LogRecordTime logRecordTime;

	List<AndroidIbeaconMeasurement> iBeaconMeasurements;
	List<AndroidGenericBleMeasurement> genericBleMeasurements;

	/**
	 * Keeps the lists by reference, so later changes the caller makes to them show up here and in
	 * equals and hashCode.
	 */
	public BleScan(LogRecordTime logRecordTime, List<AndroidIbeaconMeasurement> iBeaconMeasurements,
			List<AndroidGenericBleMeasurement> genericBleMeasurements) {
		this.logRecordTime = logRecordTime;
		this.iBeaconMeasurements = iBeaconMeasurements;
		this.genericBleMeasurements = genericBleMeasurements;
	}

	@Override
	public final LogRecordType getType() {
		return TYPE;
	}

	@Override
	public final void writeTo(JsonWriter j) throws JsonException, IOException {
		// Throws NullPointerException if either list is null, since writeFields iterates over
		// both.
		BleScanBuilder.writeFields(j, this);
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
		BleScan other = (BleScan) obj;
		if (genericBleMeasurements == null) {
			if (other.genericBleMeasurements != null) {
				return false;
			}
		} else if (!genericBleMeasurements.equals(other.genericBleMeasurements)) {
			return false;
		}
		if (iBeaconMeasurements == null) {
			if (other.iBeaconMeasurements != null) {
				return false;
			}
		} else if (!iBeaconMeasurements.equals(other.iBeaconMeasurements)) {
			return false;
		}
		if (logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((genericBleMeasurements == null) ? 0 : genericBleMeasurements.hashCode());
		result = prime * result + ((iBeaconMeasurements == null) ? 0 : iBeaconMeasurements.hashCode());
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "BleScan [logRecordTime=" + logRecordTime + ", iBeaconMeasurements=" + iBeaconMeasurements
				+ ", genericBleMeasurements=" + genericBleMeasurements + "]";
	}
}

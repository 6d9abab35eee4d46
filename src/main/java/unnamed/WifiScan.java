package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * WiFi scan. A list of 'WifiMeasurement' sharing the same time reference.
 */
public final class WifiScan implements ProximityMeasurement {

	/** Time reference. */
	LogRecordTime logRecordTime;
	/** Detections of WiFi networks with their respective RSS. */
	final List<WifiDetection> wifiMeasurements;

	private static LogRecordType measurementType = LogRecordType.ANDROID_WIFI_SCAN;

	/** Creates a new measurement object.
	 * <p>
	 * @param logRecordTime time reference
	 * @param wifiMeasurements List of WiFi detections */
	public WifiScan(LogRecordTime logRecordTime, List<WifiDetection> wifiMeasurements) {
		// The list is kept as passed in, so later changes to it by the caller show up in this
		// scan.
		this.wifiMeasurements = wifiMeasurements;
		this.logRecordTime = logRecordTime;
	}

	// SensorMeasurement

	@Override
	public final LogRecordType getType() {
		return measurementType;
	}

	@Override
	public final void writeTo(JsonWriter writer) throws JsonException, IOException {
		WifiScanAdapter.write(writer, this);
	}

	/**
	 * Two scans are equal only when their times are equal and their lists hold equal detections in
	 * the same order.
	 */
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
		WifiScan other = (WifiScan)obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		if (wifiMeasurements == null) {
			if (other.wifiMeasurements != null) {
				return false;
			}
		} else if (!wifiMeasurements.equals(other.wifiMeasurements)) {
			return false;
		}
		return true;
	}

	/**
	 * Hashes the same fields as equals, with null counted as zero.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (logRecordTime == null ? 0 : logRecordTime.hashCode());
		result = prime * result + (wifiMeasurements == null ? 0 : wifiMeasurements.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "WifiScan [logRecordTime=" + logRecordTime + ", wifiMeasurements=" + wifiMeasurements + "]";
	}

}

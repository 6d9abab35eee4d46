package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/** WiFi measurement. A 'WifiMeasurement' is a measurement of the WiFi signal strength (rssi) made at a particular time. */
public class WifiDetection implements WifiDetectionView, JsonObject {

	/** Time reference. */
	LogRecordTime logRecordTime;
	/** Unique ID of the observed WiFi access point. */
	WifiId bssid;
	/** Name of the observed WiFi access point. */
	String ssid;
	/** Capability of the observed WiFi access point. */
	String capabilities;
	/** Frequency of the observed WiFi access point. */
	int frequency;
	/** The observed signal strength. */
	int level;
	/** Timestamp of the detection. */
	Long timestamp;


	/** Creates a new measurement object.
	 * <p>
	 * @param referenceTime time reference
	 * @param id ID of the WiFi source
	 * @param ssid SSID of the WiFi source
	 * @param capabilities capabilities of the WiFi source
	 * @param frequency frequency of the WiFi signal
	 * @param level signal strength
	 * @param timestamp temporal reference */
	private WifiDetection(LogRecordTime referenceTime, WifiId id, String ssid, String capabilities, int frequency, int level, Long timestamp) {
		// The stored id is derived from the given id and the frequency, not stored as passed in.
		this.logRecordTime = referenceTime;
		this.bssid = WifiId.forFrequency(id, frequency);
		this.ssid = ssid;
		this.capabilities = capabilities;
		this.frequency = frequency;
		this.level = level;
		this.timestamp = timestamp;
	}

	/**
	 * Wraps the raw bssid string in a WifiGenericId before delegating to the private constructor.
	 */
	public WifiDetection(LogRecordTime referenceTime, String bssid, String ssid, String capabilities, int frequency, int level, Long timestamp)
			throws SLIndoorLocationException {
		this(referenceTime, new WifiGenericId(bssid), ssid, capabilities, frequency, level, timestamp);
	}

	// WifiDetectionView

	@Override
	public final RadioType getMacAddress() {
		// Despite its name, this returns the radio type of the id, not an address.
		return bssid.getType();
	}

	@Override
	public final BeaconIdentifier getBssid() {
		return bssid;
	}

	@Override
	public final LogRecordTime getLogRecordTime() {
		return logRecordTime;
	}

	@Override
	public final Double getLevel() {
		// The level is stored as an int and widened to a double on each call.
		return (double)this.level;
	}

	@Override
	public final Integer getFrequency() {
		return this.frequency;
	}

	@Override
	public final Long getRecordTime() {
		// Throws NullPointerException when logRecordTime is null.
		return logRecordTime.receiveTimeNs;
	}

	@Override
	public final boolean isIos() {
		// This compares two distinct constants, so it always returns false.
		return DeviceOs.ANDROID.equals(DeviceOs.IOS);
	}

	@Override
	public final boolean isAndroid() {
		// This compares a constant with itself, so it always returns true.
		return DeviceOs.ANDROID.equals(DeviceOs.ANDROID);
	}

	/**
	 * Compares all seven fields; nullable fields match only when both are null or equal.
	 * Subclasses never equal a plain WifiDetection because the classes differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		WifiDetection other = (WifiDetection)obj;
		if (bssid == null) {
			if (other.bssid != null) {
				return false;
			}
		} else if (!bssid.equals(other.bssid)) {
			return false;
		}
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
		if (level != other.level) {
			return false;
		}
		if (logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		if (ssid == null) {
			if (other.ssid != null) {
				return false;
			}
		} else if (!ssid.equals(other.ssid)) {
			return false;
		}
		if (timestamp == null) {
			if (other.timestamp != null) {
				return false;
			}
		} else if (!timestamp.equals(other.timestamp)) {
			return false;
		}
		return true;
	}

	/**
	 * Uses the same fields as equals, so equal detections hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (bssid == null ? 0 : bssid.hashCode());
		result = prime * result + (capabilities == null ? 0 : capabilities.hashCode());
		result = prime * result + frequency;
		result = prime * result + level;
		result = prime * result + (logRecordTime == null ? 0 : logRecordTime.hashCode());
		result = prime * result + (ssid == null ? 0 : ssid.hashCode());
		result = prime * result + (timestamp == null ? 0 : timestamp.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "WifiDetection [logRecordTime=" + logRecordTime + ", bssid=" + bssid + ", ssid=" + ssid + ", capabilities=" + capabilities
				+ ", frequency=" + frequency + ", level=" + level + ", timestamp=" + timestamp + "]";
	}


}

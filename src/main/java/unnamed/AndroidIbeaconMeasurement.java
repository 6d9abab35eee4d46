/*
 * Represents an iBeacon sighting taken from a raw Android BLE scan record. parseBeacon finds the
 * beacon frame, extracts the UUID, major, minor and tx power, and keeps the raw name and signal
 * level. The getters present it through the same detection view as generic BLE sightings, with the
 * BeaconId as the identifier. JSON writing goes through BeaconMeasurementJsonAdapter, and equals
 * and hashCode cover every field.
 */
package unnamed;

import java.io.IOException;

public final class AndroidIbeaconMeasurement implements ProximityMeasurement, WifiDetectionView {

	private static LogRecordType TYPE = LogRecordType.ANDROID_IBEACON;

	LogRecordTime logRecordTime;
	public BeaconId beaconId;
	String name;

	double rssi;

	int txPower;
	int frequency = -1;
	/**
	 * The same for every instance and never set by the constructor; it affects only equals,
	 * hashCode and toString.
	 */
	private String capabilities = "[BLE,iBeacon]";


	public AndroidIbeaconMeasurement(LogRecordTime logRecordTime, BeaconId beaconId, String name, double rssi, int txPower, int frequency) {
		this.logRecordTime = logRecordTime;
		this.beaconId = beaconId;
		this.name = name;
		this.rssi = rssi;
		this.txPower = txPower;
		this.frequency = frequency;
	}

	/**
	 * A null result means the record is not an iBeacon, so callers must check for it.
	 */
	public static AndroidIbeaconMeasurement parseBeacon(AndroidRawBleMeasurement d) {
		/*
		 * Looks for the iBeacon prefix bytes 0x4c 0x00 0x02 0x15 at offsets 2 to 5
		 * of the scan record; returns null if it is not found or the record is
		 * too short to hold the beacon fields.
		 */
		byte[] bytes = d.scanRecord;
		if (bytes == null) {
			return null;
		}

		boolean annonceFound = false;
		// Tries the prefix at each start offset from 2 through 5 in turn; the first match wins,
		// and i keeps that offset for the reads below.
		int i = 2;

		while(i <= 5){
			// i + 24 < bytes.length makes sure bytes[i + 24], the last byte read below, exists.
			// Masking with 0xff makes each byte compare as 0 to 255 rather than as a signed value.
			if (i + 24 < bytes.length && ((int) bytes[i] & 0xff) == 0x4c && ((int) bytes[i + 1] & 0xff) == 0 && ((int) bytes[i + 2] & 0xff) == 2 && ((int) bytes[i + 3] & 0xff) == 21) {
				annonceFound = true;
				break;
			}
			i++;
		}
		if (!annonceFound) {
			return null;
		} else {
			// Major and minor are big-endian 16-bit values at i+20..i+21 and i+22..i+23; for
			// example, the bytes 0x01 and 0x02 give (1 << 8) + 2 = 258.
			int major = ((bytes[i + 20] & 0xff) << 8) + (bytes[i + 21] & 0xff);
			int minor = ((bytes[i + 22] & 0xff) << 8) + (bytes[i + 23] & 0xff);

			// Stays a signed byte, so 0xC5 becomes -59 when it is widened to the int txPower.
			byte txPower = bytes[i + 24];
			byte[] uuidBytes = new byte[16];
			// The 16 UUID bytes start right after the four prefix bytes, at i+4 through i+19.
			System.arraycopy(bytes, i + 4, uuidBytes, 0, 16);
			String hexString = Clock.toHex(uuidBytes);
			// Splits the hex text 8-4-4-4-12 into the dashed UUID form; these offsets expect 32
			// hex characters for the 16 bytes.
			String s1 = hexString.substring(0, 8);
			String s2 = hexString.substring(8, 12);
			String s3 = hexString.substring(12, 16);
			String s4 = hexString.substring(16, 20);
			String s5 = hexString.substring(20, 32);
			String uuid = s1 + "-" + s2 + "-" + s3 + "-" + s4 + "-" + s5;

			BeaconId beaconId = new BeaconId(uuid, major, minor);

			// Fixes the frequency at 2400 instead of reading it from the record.
			return new AndroidIbeaconMeasurement(d.getLogRecordTime(), beaconId, d.name, d.getLevel(), txPower, 2400);
		}

	}

	@Override
	public final RadioType getMacAddress() {
		// Returns the static type from BeaconId, not a value held by this instance.
		return BeaconId.type;
	}

	@Override
	public final BeaconIdentifier getBssid() {
		return beaconId;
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
		// Throws NullPointerException when logRecordTime is null.
		return logRecordTime.receiveTimeNs;
	}

	@Override
	public final void writeTo(JsonWriter j) throws JsonException, IOException {
		BeaconMeasurementJsonAdapter.writeJson(j, this);

	}

	@Override
	public final boolean isIos() {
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
		AndroidIbeaconMeasurement other = (AndroidIbeaconMeasurement) obj;
		if (beaconId == null) {
			if (other.beaconId != null) {
				return false;
			}
		} else if (!beaconId.equals(other.beaconId)) {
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
		if (logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (Double.doubleToLongBits(rssi) != Double.doubleToLongBits(other.rssi)) {
			return false;
		}
		if (txPower != other.txPower) {
			return false;
		}
		return true;
	}
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((beaconId == null) ? 0 : beaconId.hashCode());
		result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
		result = prime * result + frequency;
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		long temp;
		temp = Double.doubleToLongBits(rssi);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + txPower;
		return result;
	}

	@Override
	public final String toString() {
		return "AndroidIbeaconMeasurement [logRecordTime=" + logRecordTime + ", beaconId=" + beaconId + ", name=" + name
				+ ", rssi=" + rssi + ", txPower=" + txPower + ", frequency=" + frequency + ", capabilities="
				+ capabilities + "]";
	}
}

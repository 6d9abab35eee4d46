package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Locale;
import java.util.UUID;

/**
 * Identifies a BLE Ibeacon.
 *
 */
public final class BeaconId extends BeaconIdentifier {
	public static final RadioType type = RadioType.BLE_IBEACON;

	String uuid = null;
	Integer major = null, minor = null;

	/**
	 * Parses a beaconId formatted as {minor}_{major}_{uuid}
	 * @throws SLIndoorLocationException if the id string is invalid
	 */
	private BeaconId(String beaconId) throws SLIndoorLocationException {
		try {
			// The id must be minor, major and uuid joined by underscores, minor and major in hex;
			// any parse or index failure becomes SLIndoorLocationException.
			String parts[] = beaconId.split("_");
			minor = Integer.parseInt(parts[0], 16);
			major = Integer.parseInt(parts[1], 16);
			String v = parts[2];
			// A 32-character uuid has no dashes, so they are inserted before UUID.fromString
			// checks it.
			if (v.length() == 32) {
				v = formatUuid(v);
			}
			v = UUID.fromString(v).toString(); // just to check format
			this.uuid = v.toLowerCase(Locale.US); // uuid is always
													// lowercase
		} catch (Exception e) {
			throw new SLIndoorLocationException(
					"Cannon create BeaconId, invalid id string " + beaconId);
		}
	}

	/**
	 * An unparsable uuid is kept as given, only lowercased, so this constructor never throws on a
	 * bad uuid.
	 */
	public BeaconId(String uuid, Integer major, Integer minor) {
		String formatedUuid = null;
		try {
			formatedUuid = UUID.fromString(uuid).toString();
		} catch (IllegalArgumentException e) {
		}
		if (formatedUuid == null) {
			try {
				formatedUuid = UUID.fromString(formatUuid(uuid)).toString();
			} catch (IllegalArgumentException e) {
			} // leave null
		}
		this.uuid = (formatedUuid != null ? formatedUuid : uuid).toLowerCase(Locale.US); // uuid is always lowercase
		this.major = major;
		this.minor = minor;
	}

	public static BeaconId fromString(String beaconId) {
		try {
			return new BeaconId(beaconId);
		} catch (SLIndoorLocationException e) {
		}
		return null;
	}
	/**
	 * Format major or minor as hex with leading zeros, or XXXX if null. Used by {@link #getKey()}.
	 */
	public static String formatPart(Integer i) {
		if (i == null) {
			return "XXXX";
		}
		// Pads the hex to four characters, e.g. 26 gives "001a"; values above 0xffff give longer
		// keys.
		return String.format("%4s", Integer.toHexString(i))
				.replace(" ", "0");
	}
	/**
	 * Get the uuid in 8-4-4-4-12 format from 16 bytes hexadecimal (32 letters) format.
	 */
	private static String formatUuid(String uuid) {
			return uuid.substring(0,8) + "-" + uuid.substring(8,12) + "-" + 
			uuid.substring(12,16) + "-" + uuid.substring(16,20) + "-" + 
			uuid.substring(20, uuid.length());
	}

	@Override
	public final RadioType getType() {
		return type;
	}
	@Override
	public final String getKey() {
		// Key drops the uuid dashes, e.g. minor 1, major 2 gives "0001_0002_" followed by 32 hex
		// digits.
		return (formatPart(minor) + "_" + formatPart(major) + "_" + uuid)
				.replace("-", "")
				.toLowerCase(Locale.US);
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof BeaconId)) {
			return false;
		}
		BeaconId other = (BeaconId) obj;
		if (!uuid.equals(other.uuid)) {
			return false;
		}
		// When both majors are null the ids are equal without comparing minor.
		if (major == null && other.major == null) {
			return true;
		} else if (major == null || !major.equals(other.major)) {
			return false;
		}
		if (minor == null && other.minor == null) {
			// matches
		} else if (minor == null || !minor.equals(other.minor)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Concatenation gives null fields the text "null", so nulls still hash.
		return (uuid+major+minor).hashCode();
	}

	@Override
	public final String toString() {
		return "BeaconId [uuid=" + uuid + ", major=" + major + ", minor="
				+ minor + "]";
	}


}

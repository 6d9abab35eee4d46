/*
 * A BeaconName whose name encodes minor and major as four-digit hex values plus a fixed
 * 19-character suffix, all separated by dots. One constructor builds that name from numbers
 * through BeaconId.formatPart. The other parses a name back into major and minor and rejects any
 * other suffix, and fromString turns that failure into null. getType reports BLE_SLGENERIC, and
 * toBeaconId rewrites the name into the underscore key form with a 32-hex uuid before parsing it
 * as a BeaconId.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public final class SLBeaconName extends BeaconName {
	private static RadioType slType = RadioType.BLE_SLGENERIC;
	Integer major = null, minor  = null;

	public SLBeaconName (Integer major, Integer minor) {
		// Example: major 2 and minor 26 give 001a.0002 followed by the suffix. A null part becomes
		// XXXX, which the parsing constructor would reject, and values above 0xffff take more than
		// four digits.
		super(BeaconId.formatPart(minor) + "." + BeaconId.formatPart(major) + ".6e42f68ad0d1467ba23");
		this.major = major;
		this.minor = minor;
	}
	
	/**
	 * Parses a beaconName formatted as {minor}.{major}.{uuid}
	 * @throws SLIndoorLocationException if the beaconName is invalid
	 */
	public SLBeaconName(String beaconName) throws SLIndoorLocationException {
		// The name has to be stored first because the super call must come first. An invalid name
		// still throws, so the constructor returns no object.
		super(beaconName);
		try {
			// The dot is escaped because split takes a regex. Missing parts raise
			// ArrayIndexOutOfBoundsException and non-hex parts raise NumberFormatException, and
			// the catch below handles both.
			String parts[] = beaconName.split("\\.");
			minor = Integer.parseInt(parts[0], 16);
			major = Integer.parseInt(parts[1], 16);
			if (!parts[2].equals("6e42f68ad0d1467ba23")) {
				// The empty message is replaced by the catch below, so every failure reports the
				// full name.
				throw new SLIndoorLocationException("");
			}
		} catch (Exception e) {
			throw new SLIndoorLocationException("Cannon create SLBeaconName, invalid beaconName " + beaconName);
		}
	}

	public static SLBeaconName fromString(String beaconName) {
		try {
			return new SLBeaconName(beaconName);
		} catch (SLIndoorLocationException e) {
		}
		return null;
	}

	@Override
	public final RadioType getType() {
		return slType;
	}

	/**
	 * Map this name to the iBeacon id with the full uuid.
	 */
	@Override
	public final BeaconId toBeaconId() {
		// replace with the longer uuid
		return BeaconName.parseLegacy(this.name
				.replace(".", "_")
				.replace("6e42f68ad0d1467ba23", "6e35531c3443357abc8c38807d4070ca"));
	}

	@Override
	public final String getKey() {
		return name;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		// super.equals already compares the names with an exact class check, so only major and
		// minor remain to compare.
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		SLBeaconName other = (SLBeaconName) obj;
		if (major == null) {
			if (other.major != null)
				return false;
		} else if (!major.equals(other.major))
			return false;
		if (minor == null) {
			if (other.minor != null)
				return false;
		} else if (!minor.equals(other.minor))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((major == null) ? 0 : major.hashCode());
		result = prime * result + ((minor == null) ? 0 : minor.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "SLBeaconName [beaconName=" + name + ", minor=" + minor + ", major="
				+ major + "]";
	}
}

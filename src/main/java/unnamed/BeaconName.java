/*
 * Identifies a generic BLE beacon by a free-form name, which is also its key. fromString wraps any
 * string as it is. fromName first tries SLBeaconName parsing, so names in that structured form
 * come back as the subclass. Equality and hashing use only the name and require exactly the same
 * class.
 */
package unnamed;

/**
 * Generic beacon identified by its name.
 *
 */
public class BeaconName extends BeaconIdentifier {
	public static final RadioType type = RadioType.BLE_GENERIC;
	
	protected String name = null;

	public BeaconName(String beaconName) {
		this.name = beaconName;
	}

	public static BeaconName fromString(String beaconName) {
		return new BeaconName(beaconName);
	}
	
	public static BeaconName fromName(String beaconName) {
		// A name such as 001a.0002 followed by the expected suffix yields an SLBeaconName;
		// anything else gives null and falls through to the plain wrapper.
		BeaconName beacon = SLBeaconName.fromString(beaconName); // try to parse to a SLBeaconName
		if (beacon != null) {
			return beacon;
		}
		return new BeaconName(beaconName); // fallback to base implementation
	}

	@Override
	public RadioType getType() {
		return type;
	}

	@Override
	public String getKey() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Using getClass rather than instanceof keeps a BeaconName from equalling an SLBeaconName
		// with the same name; SLBeaconName also compares major and minor.
		if (getClass() != obj.getClass()) return false;
		BeaconName other = (BeaconName) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "BeaconName [beaconName=" + name + "]";
	}

}

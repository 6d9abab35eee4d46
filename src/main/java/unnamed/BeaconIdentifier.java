package unnamed;

import java.util.UUID;

/** 
 * Base class for multiple type of beaconId:<br> 
 * - BeaconId for IBeacon (minor, major, uuid)<br>
 * - BeaconName for Generic beacons (beaconName)<br>
 * - SerializationId (int)<br>
 * - WifiId for Wifi access points (bssid)
 *
 */
public abstract class BeaconIdentifier implements JsonObject, Comparable  {
	public static boolean enabled = false;
	/**
	 * Order matters: a bssid is tried first, then the iBeacon key, then the SL name; anything else
	 * becomes a plain BeaconName, so this never returns null for a non-null id.
	 */
	public static BeaconIdentifier fromString(String beaconId) {
		BeaconIdentifier ret = null;
		if ((ret = WifiGenericId.fromString(beaconId)) != null) {
			return ret;
		}
		if ((ret = BeaconId.fromString(beaconId)) != null) {
			return ret;
		}
		if ((ret = SLBeaconName.fromString(beaconId)) != null) {
			return ret;
		}
		return BeaconName.fromString(beaconId);
	}
	/** parse legacy key **/
	public static BeaconId parseLegacy(String beaconId) {
		// Expects exactly three underscore parts; the uuid part must be 32 characters without
		// dashes. Any failure returns null.
		String parts[] = beaconId.split("_");
		if (parts.length != 3) {
			return null;
		}
		BeaconId ret = null;
		try {
			int minor = Integer.parseInt(parts[0], 16);
			int major = Integer.parseInt(parts[1], 16);
			UUID uuid = UUID.fromString(
					parts[2].substring(0, 8) + "-"
					+ parts[2].substring(8, 12) + "-"
					+ parts[2].substring(12, 16) + "-"
					+ parts[2].substring(16, 20) + "-"
					+ parts[2].substring(20, parts[2].length())
				);
			ret = new BeaconId(uuid.toString(), major, minor);
		} catch (Exception e) {
		}
		return ret;
	}
	/**
	 * Get the type of BeaconIdentifier.
	 */
	public abstract RadioType getType();
	/**
	 * If it's a very IBeacon id return it, otherwise return null.
	 */
	public BeaconId toBeaconId() {
		return parseLegacy(getKey());
	}
	
	/**
	 * If the key is a valid SLBeaconName return it, otherwise return null.
	 */
	public final SLBeaconName toBeaconName() {
		try {
			// Keys are turned into dotted form and cut to 29 characters: 4 + 1 + 4 + 1 + 19.
			return new SLBeaconName(getKey().replace("_", ".").substring(0, 29));
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * Get key, the key differs depending on the {@link #getType()}:<br>
	 * - BLE_IBEACON : format: [minor (4 hex)]_[major (4 hex)]_[uuid (32 hex)]<br>
	 * - BLE_SLGENERIC : format [minor (4 hex)].[major (4 hex)].[uuid (19 hex)]<br>
	 * - BLE_GENERIC : the beacon name<br>
	 * - SerializationId : a simple integer<br>
	 * - WIFI : the bssid
	 */
	public abstract String getKey();
	
	@Override
	public int compareTo(Object other) {
		return getKey().compareTo(((BeaconIdentifier)other).getKey());
	}
	
	@Override
	public String toString() {
		return getKey();
	}
}

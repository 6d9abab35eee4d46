package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * Generic Wifi BeaconId when we can't determine the actual frequency.
 * 
 *
 */
public final class WifiGenericId extends WifiId {
	private static RadioType type = RadioType.WIFI_GENERIC;

	/**
	 * @see WifiId#WifiId(String)
	 */
	public WifiGenericId(String bssid) throws SLIndoorLocationException {
		super(bssid);
	}

	/**
	 * Parse a bssid from its name, return null if once cannot be created.
	 */
	public static WifiGenericId fromString(String bssid) {
		// Returns null instead of throwing on a bad bssid.
		try {
			return new WifiGenericId(bssid);
		} catch (SLIndoorLocationException e) {}
		return null;
	}
	
	@Override
	public final RadioType getType() {
		return WifiGenericId.type;
	}

	@Override
	public final String toString() {
		return "WifiGenericId [bssid=" + bssid + "]";
	}

}

package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * BeaconId for the 5Ghz Wifi.
 *
 */
public final class Wifi5GHzId extends WifiId {
	private static RadioType type = RadioType.WIFI_5GHz;

	/**
	 * @see WifiId#WifiId(String)
	 */
	public Wifi5GHzId(String bssid) throws SLIndoorLocationException {
		super(bssid);
	}

	/**
	 * Parse a bssid from its name, return null if once cannot be created.
	 */
	public static Wifi5GHzId fromString(String bssid) {
		// Returns null instead of throwing on a bad bssid.
		try {
			return new Wifi5GHzId(bssid);
		} catch (SLIndoorLocationException e) {}
		return null;
	}
	
	@Override
	public final RadioType getType() {
		return Wifi5GHzId.type;
	}
	
	@Override
	public final String toString() {
		return "Wifi5GHzId [bssid=" + bssid + "]";
	}

}

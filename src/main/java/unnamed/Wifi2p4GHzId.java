package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * BeaconId for the 2p4GHz Wifi.
 *
 */
public final class Wifi2p4GHzId extends WifiId {
	private static RadioType type = RadioType.WIFI_2p4GHz;

	/**
	 * @see WifiId#WifiId(String)
	 */
	public Wifi2p4GHzId(String bssid) throws SLIndoorLocationException {
		super(bssid);
	}

	/**
	 * Parse a bssid from its name, return null if once cannot be created.
	 */
	public static Wifi2p4GHzId fromString(String bssid) {
		// Returns null instead of throwing on a bad bssid.
		try {
			return new Wifi2p4GHzId(bssid);
		} catch (SLIndoorLocationException e) {}
		return null;
	}
	
	@Override
	public final RadioType getType() {
		return Wifi2p4GHzId.type;
	}
	
	@Override
	public final String toString() {
		return "Wifi2p4GHzId [bssid=" + bssid + "]";
	}

}

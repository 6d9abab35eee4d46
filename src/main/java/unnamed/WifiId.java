package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;

import java.io.IOException;
import java.util.Locale;

/**
 * Represents a Wifi beacon.
 *
 */
public abstract class WifiId extends BeaconIdentifier {

	/** mac address **/
	protected String bssid = null;
	
	/**
	 * Create a new WifiId from a bssid, must match regex ^([0-9a-fA-F]{2}[:-]){5}([0-9a-fA-F]{2})$ or 12 hex digits
	 * @param bssid Matching bssid like 01:23:45:67:89:AB (case insensitive) or without colon 0123456789ab
	 * @throws SLIndoorLocationException If bssid is not valid.
	 */
	public WifiId(String bssid) throws SLIndoorLocationException {
		// Accepts six colon- or dash-separated pairs, or 12 bare hex digits; the bssid is stored
		// as given, so case and separators stay.
		boolean valid = 
				bssid.matches("^([0-9a-fA-F]{2}[:-]){5}([0-9a-fA-F]{2})$") ||
				bssid.matches("[0-9a-fA-F]{12}");
		if (!valid) {
			throw new SLIndoorLocationException("Cannot create WifiId, invalid bssid " + bssid);
		}
		this.bssid = bssid;
	}
	
	/**
	 * Create a bssid for a frequency
	 * @param wifiId
	 * @param frequency frequency in MHz
	 * @return null if frequency is not 2.4 or 5Ghz
	 */
	public static WifiId forFrequency(WifiId wifiId, int frequency) {
		// Only colons are removed; a dash-separated bssid fails the bare 12-digit check and the
		// result is null.
		String bssid = wifiId.bssid.replaceAll(":", ""); // remove colons

		bssid = bssid.toLowerCase(Locale.US);
		
		// 2400 to 2499 MHz gives a 2.4 GHz id; 4901 to 5999 gives 5 GHz; any other frequency
		// returns null.
		if (frequency >= 2400 && frequency < 2500) {
			return Wifi2p4GHzId.fromString(bssid);
		} else if (frequency > 4900 && frequency < 6000) {
			return Wifi5GHzId.fromString(bssid);
		}
		return null;
	}
	
	/**
	 * Read a bssid from the stream.
	 * @param jp JsonInput
	 * @return the bssid, or null if the object has none
	 */
	public static String readBssid(JsonReader jp)
			throws JsonException, IOException, SLJsonProcessingException {
		String bssid = null;
		if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
			throw new SLJsonProcessingException("Malformed json: START_OBJECT expected.");
		}
		// Each pass reads a field name, then steps to its value; non-bssid values are skipped
		// whole, including nested objects.
		while ((jp.nextToken()) != JsonToken.END_OBJECT) {
			String name = jp.getCurrentName();
			jp.nextToken();
			if (name.equals("bssid")) {
				bssid = jp.getText();
			} else {
				if (jp.getCurrentToken() != null) {
					jp.skipChildren();
				} else {
					throw new SLJsonProcessingException("Malformed json: current token is null");
				}
			}
		}
		return bssid;
	}
	
	/**
	 * Get the name of this Id.
	 * @return the bssid
	 */
	@Override
	public final String getKey() {
		return bssid;
	}
	/**
	 * Write bssid
	 */
	public final void writeBssid(JsonWriter jg) throws JsonException,
			IOException {
		jg.writeStringField("bssid", bssid);
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets ids of different Wifi types with the same bssid be equal.
		if (!(obj instanceof WifiId))
			return false;
		WifiId other = (WifiId) obj;
		if (bssid == null) {
			if (other.bssid != null)
				return false;
		} else if (!bssid.equals(other.bssid))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bssid == null) ? 0 : bssid.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "WifiId [bssid=" + bssid + "]";
	}

}

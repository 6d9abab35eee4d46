/*
 * Reads and writes a WifiGenericId, the frequency-unknown Wifi id, as one bssid JSON field.
 * readField records the text, validate requires it, and build gives it to the WifiGenericId
 * constructor, which throws SLIndoorLocationException for anything other than twelve hex digits,
 * with or without colon or hyphen separators between pairs.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class WifiGenericIdJsonAdapter extends JsonAdapter {
	private String bssid = null;

	public static void write(JsonWriter jg, WifiGenericId beacon) throws JsonException, IOException {
		jg.writeStringField("bssid", beacon.bssid);
	}

	@Override	
	public final JsonObject build() throws SLIndoorLocationException {
		// The text is used exactly as read, so its letter case and separators stay part of the
		// key.
		return new WifiGenericId(bssid);
	}

	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (bssid == null) {
			throw new SLMissingJsonFieldException("bssid field is missing");
		}
	}

	@Override
	public final void write(JsonWriter jg, JsonObject o) throws JsonException,	IOException {
		write(jg, (WifiGenericId) o);
	}

	@Override
	public final boolean readField(String name, JsonReader jp) throws JsonException, IOException, SLIndoorLocationException {
		if ("bssid".equals(name)) {
			this.bssid = jp.getText();
		} else {
			// Other field names are reported with false and their values are not read here.
			return false;
		}
		return true;
	}
}

/*
 * Reads and writes a Wifi2p4GHzId as one bssid JSON field. readField keeps the bssid text and
 * validate rejects its absence. build passes the text to the Wifi2p4GHzId constructor, which
 * throws SLIndoorLocationException unless the text is six hex bytes, either separated by colons or
 * hyphens or with no separators.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class Wifi2p4GHzIdJsonAdapter extends JsonAdapter {
	private String bssid = null;

	public static void write(JsonWriter jg, Wifi2p4GHzId beacon) throws JsonException, IOException {
		jg.writeStringField("bssid", beacon.bssid);
	}

	@Override	public final JsonObject build() throws SLIndoorLocationException {
		// The bssid is kept as written, so its case and separators carry over into the key.
		return new Wifi2p4GHzId(bssid);
	}

	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (bssid == null) {
			throw new SLMissingJsonFieldException("bssid field is missing");
		}
	}

	@Override
	public final void write(JsonWriter jg, JsonObject o) throws JsonException,	IOException {
		write(jg, (Wifi2p4GHzId) o);
	}

	@Override
	public final boolean readField(String name, JsonReader jp) throws JsonException, IOException, SLIndoorLocationException {
		if ("bssid".equals(name)) {
			this.bssid = jp.getText();
		} else {
			// Any other field name returns false and its value is left unread.
			return false;
		}
		return true;
	}
}

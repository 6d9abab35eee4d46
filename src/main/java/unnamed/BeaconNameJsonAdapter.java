/*
 * Converts a BeaconName to and from a single beaconName JSON string field. Reading stores the
 * text, validate rejects a missing name, and build wraps the text in a plain BeaconName.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BeaconNameJsonAdapter extends JsonAdapter {

	private String beaconName = null;

	public static void write(JsonWriter jg, BeaconName beacon) throws JsonException, IOException {
		jg.writeStringField("beaconName", beacon.name);
	}

	@Override	public final JsonObject build() throws SLIndoorLocationException {
		// This is always a plain BeaconName, even when the text would parse as an SLBeaconName.
		return new BeaconName(beaconName);
	}

	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (beaconName == null) {
			throw new SLMissingJsonFieldException("beaconName field is missing");
		}
	}
	
	@Override
	public final void write(JsonWriter jg, JsonObject o) throws JsonException,	IOException {
		write(jg, (BeaconName) o);
	}

	@Override
	public final boolean readField(String name, JsonReader jp)
			throws JsonException, IOException, SLIndoorLocationException {
		if ("beaconName".equals(name)) {
			this.beaconName = jp.getText();
		}
		// Unlike the sibling adapters, this returns true for every field name, so other fields
		// count as handled and their values are ignored.
		return true;
	}

	
}

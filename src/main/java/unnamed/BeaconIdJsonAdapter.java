/*
 * Reads and writes a BeaconId as three JSON fields: uuid, major and minor. While reading,
 * readField stores each field it recognises in this adapter's own fields. validate then checks
 * that all three arrived before build turns them into a BeaconId, whose constructor normalises the
 * uuid to lowercase 8-4-4-4-12 form. The static write reads the id's fields straight off the
 * object.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BeaconIdJsonAdapter extends JsonAdapter {

	private String uuid = null;
	private Integer major = null, minor = null;

	/**
	 * Write a {@link BeaconId}.
	 */
	public static void write(JsonWriter jg, BeaconId bid) throws JsonException,
			IOException {
		jg.writeStringField("uuid", bid.uuid);
		// Requires major and minor to be non-null, because unboxing a null with intValue throws
		// NullPointerException.
		jg.writeNumberField("major", bid.major.intValue());
		jg.writeNumberField("minor", bid.minor.intValue());
	}

	@Override	public final JsonObject build() throws SLIndoorLocationException {
		return new BeaconId(uuid, major, minor);
	}

	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (uuid == null) {
			throw new SLMissingJsonFieldException("uuid field is missing");
		}
		if (major == null) {
			throw new SLMissingJsonFieldException("major field is missing");
		}
		if (minor == null) {
			throw new SLMissingJsonFieldException("minor field is missing");
		}
		
	}
	
	@Override
	public final void write(JsonWriter jg, JsonObject o) throws JsonException,	IOException {
		write(jg, (BeaconId) o);
	}

	@Override
	public final boolean readField(String name, JsonReader jp) throws JsonException, IOException {
		if ("uuid".equals(name)) {
			uuid = jp.getText();
		} else if ("major".equals(name)) {
			major = jp.getIntValue();
		} else 	if ("minor".equals(name)) {
			minor = jp.getIntValue();
		} else {
			// Returning false reports an unrecognised name, and its value is not consumed here.
			return false;
		}
		return true;
	}

}

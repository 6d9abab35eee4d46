/*
 * Reads and writes an SLBeaconName as uuid, major and minor JSON fields, where the uuid is always
 * the fixed short suffix rather than a real uuid. readField collects the three values, and
 * validate requires all of them and rejects any other uuid text. build rebuilds the name from
 * major and minor alone, so the uuid read is only checked and is not stored in the result.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class SLBeaconNameJsonAdapter extends JsonAdapter {

	private String uuid = null;
	private Integer major = null, minor = null;

	/**
	 * Write a {@link SLBeaconName}.
	 */
	public static void write(JsonWriter jg, SLBeaconName bid) throws JsonException,	IOException {
		// The suffix is written as a constant rather than taken from the name, which matches what
		// validate expects when reading it back.
		jg.writeStringField("uuid", "6e42f68ad0d1467ba23");
		// Requires major and minor to be non-null, because unboxing a null with intValue throws
		// NullPointerException.
		jg.writeNumberField("major", bid.major.intValue());
		jg.writeNumberField("minor", bid.minor.intValue());
	}

	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new SLBeaconName(major, minor);
	}

	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (uuid == null) {
			throw new SLMissingJsonFieldException("uuid field is missing");
		}
		if (!uuid.equals("6e42f68ad0d1467ba23")) {
			// A wrong value is reported with the same exception type as an absent field.
			throw new SLMissingJsonFieldException("uuid is wrong");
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
		write(jg, (SLBeaconName) o);
	}


	@Override
	public final boolean readField(String name, JsonReader jp) throws JsonException, IOException, SLIndoorLocationException {
		if ("uuid".equals(name)) {
			uuid = jp.getText();
		} else if ("major".equals(name)) {
			major = jp.getIntValue();
		} else if ("minor".equals(name)) {
			minor = jp.getIntValue();
		} else {
			return false;
		}
		return true;
	}
}

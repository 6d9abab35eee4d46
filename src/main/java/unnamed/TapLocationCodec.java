/*
 * Reads and writes tap-location records as JSON. It adds eventTime on top of a LocationStateCodec
 * that handles the shared location fields and builds the base LocationState.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class TapLocationCodec extends JsonAdapter {

	/**
	 * Boxed so that null can mean "not yet read".
	 */
	private Long eventTime = null;
	private LocationStateCodec base = new LocationStateCodec();

	@Override
	public JsonObject build()
 throws SLIndoorLocationException {
		// Unboxing eventTime here throws NullPointerException if build runs without the field, so
		// validate must come first.
		return new TapLocation(this.eventTime, this.base.build());
	}

	@Override
	public final void validate()
 throws SLIndoorLocationException,
			SLIncompatibleVersionException {
		if (this.eventTime == null) {
			throw new SLMissingJsonFieldException("eventTime field is missing");
		}
		// Base is validated only after eventTime is known to be present.
		this.base.validate();
	}

	public void writeFields(final JsonWriter writer, final TapLocation rval)
 throws JsonException, IOException {
		// eventTime comes before the base fields. readField matches by name, so reading does not
		// depend on this order.
		writer.value("eventTime", rval.eventTime);
		this.base.write(writer, rval);
	}

	@Override
	public void write(final JsonWriter writer, final JsonObject jsonobj)
 throws JsonException,
			IOException {
		writeFields(writer, (TapLocation) jsonobj);
	}

	@Override
	public boolean readField(final String fieldname, final JsonReader reader)
 throws JsonException, IOException,
			SLIndoorLocationException,
			SLIncompatibleVersionException {
		if ("eventTime".equals(fieldname)) {
			this.eventTime = reader.nextLong();
		} else if (!this.base.readField(fieldname, reader)) {
			return false;
		}
		return true;
	}
}

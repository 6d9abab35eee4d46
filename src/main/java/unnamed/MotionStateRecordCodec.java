/*
 * Reads and writes a motion-state log record as JSON. readField collects logRecordTime and
 * motionState one field at a time, validate checks that both arrived, and build makes a
 * MotionState from them. Writing emits the time as a nested object and then the motion name.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public final class MotionStateRecordCodec extends JsonAdapter {

	/**
	 * Both fields stay null until their JSON field is read, which is how validate finds a missing
	 * field.
	 */
	private SLMotionType motionState = null;
	private LogRecordTime logRecordTime = null;

	public static void writeFields(final JsonWriter writer, final MotionState rval)
 throws JsonException, IOException {
		// The nested time object is opened before LogRecordTimeCodec writes into it and closed
		// afterwards.
		writer.beginObject("logRecordTime");
		new LogRecordTimeCodec().write(
				writer, rval.logRecordTime);

		writer.endObject();
		// name() on write matches valueOf in readField, so the enum value round-trips.
		writer.value("motionState", rval.motionState.name());
	}

	@Override
	public JsonObject build()
 throws SLIndoorLocationException {
		return new MotionState(logRecordTime, motionState);
	}

	@Override
	public final void validate()
 throws SLIndoorLocationException,
			SLIncompatibleVersionException {
		if (this.motionState == null) {
			throw new SLMissingJsonFieldException("motionState field is missing");
		}
		if (this.logRecordTime == null) {
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}
	}

	@Override
	public void write(final JsonWriter writer, final JsonObject jsonobj) throws JsonException, IOException {
		writeFields(writer, (MotionState) jsonobj);
	}

	@Override
	public boolean readField(final String fieldname, final JsonReader reader) throws JsonException, IOException,
			SLIndoorLocationException,
			SLIncompatibleVersionException {
		// Any other field name returns false and changes no state.
		if ("logRecordTime".equals(fieldname)) {
			this.logRecordTime = (LogRecordTime) new LogRecordTimeCodec().read(reader);
		} else if ("motionState".equals(fieldname)) {
			// A string that names no SLMotionType constant makes valueOf throw
			// IllegalArgumentException.
			this.motionState = SLMotionType.valueOf(reader.nextString());
		} else {
			return false;
		}
		return true;
	}
}

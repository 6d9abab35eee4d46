/*
 * Reads and writes a sensor power-mode log record as JSON. readField fills logRecordTime and
 * sensorPowerMode, validate requires both, and build makes a SensorPowerModeRecord. Writing emits
 * the time as a nested object and then the mode name.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class SensorPowerModeCodec extends JsonAdapter {

	/**
	 * Both fields stay null until read, which is what validate checks.
	 */
	private ForegroundState sensorPowerMode = null;
	private LogRecordTime logRecordTime = null;

	public static void writeFields(final JsonWriter writer, final SensorPowerModeRecord rval)
 throws JsonException, IOException {
		// The time object is opened before LogRecordTimeCodec writes into it and closed
		// afterwards, so its fields nest under logRecordTime.
		writer.beginObject("logRecordTime");
		new LogRecordTimeCodec().write(writer, rval.logRecordTime);
		writer.endObject();
		// The mode is written with name() and read back through ForegroundState.parse.
		writer.value("sensorPowerMode", rval.sensorPowerMode.name());
	}

	@Override
	public JsonObject build()
 throws SLIndoorLocationException {
		return new SensorPowerModeRecord(logRecordTime, sensorPowerMode);
	}

	@Override
	public final void validate()
 throws SLIndoorLocationException, SLIncompatibleVersionException {
		// If both fields are missing, the sensorPowerMode check runs first and is the one
		// reported.
		if (sensorPowerMode == null) {
			throw new SLMissingJsonFieldException("sensorPowerMode field is missing");
		}

		if (logRecordTime == null) {
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}
	}

	@Override
	public void write(final JsonWriter writer, final JsonObject jsonobj) throws JsonException, IOException {
		writeFields(writer, (SensorPowerModeRecord) jsonobj);
	}

	@Override
	public boolean readField(final String fieldname, final JsonReader reader)
 throws JsonException, IOException,
			SLIndoorLocationException, SLIncompatibleVersionException {
		if ("logRecordTime".equals(fieldname)) {
			logRecordTime = (LogRecordTime) new LogRecordTimeCodec().read(reader);
		}

		else if ("sensorPowerMode".equals(fieldname)) {
			sensorPowerMode = ForegroundState.parse(reader.nextString());
		}

		else {
			// An unrecognized field name returns false and leaves both fields untouched.
			return false;
		}

		return true;
	}
}

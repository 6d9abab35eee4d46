/*
 * Converts pressure measurements to and from JSON. readField collects logRecordTime, eventTime and
 * pressure into nullable fields, validate rejects any that stayed unset, and build then creates
 * the PressureMeasurement. The static write emits the same three keys, with logRecordTime as a
 * nested object.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class PressureEventAdapter extends JsonAdapter {

	/** Temporal reference. */
	private Long eventTime = null;
	/**
	 * Null means the key has not been read yet; validate relies on this.
	 */
	private Double pressure = null;
	private LogRecordTime logRecordTime = null;

	public static void write(JsonWriter writer, PressureMeasurement value) throws JsonException, IOException {
		writer.beginObject("logRecordTime");
		LogRecordTimeCodec.write(writer, value.logRecordTime);
		writer.endObject();
		writer.value("eventTime", value.time);
		writer.value("pressure", value.pressure);
	}

	@Override
	public final PressureMeasurement build() throws SLIndoorLocationException {
		return new PressureMeasurement(logRecordTime, eventTime, pressure);
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		// Checks run in this order, so when several keys are missing only the first, eventTime, is
		// reported.
		if (eventTime == null) {
			throw new SLMissingJsonFieldException("time field is missing");
		}
		if (pressure == null) {
			throw new SLMissingJsonFieldException("pressure field is missing");
		}
		if (logRecordTime == null) {
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}
	}

	@Override
	public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
		// Any value that is not a PressureMeasurement causes a ClassCastException.
		write(writer, (PressureMeasurement)value);
	}

	@Override
	public final boolean readField(String field, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException,
			SLIncompatibleVersionException {
		if ("logRecordTime".equals(field)) {
			logRecordTime = (LogRecordTime)new LogRecordTimeCodec().read(reader);
		} else if ("eventTime".equals(field)) {
			eventTime = reader.nextLong();
		} else if ("pressure".equals(field)) {
			pressure = reader.nextDouble();
		} else {
			// False tells the caller the key was not consumed here.
			return false;
		}
		return true;
	}

}

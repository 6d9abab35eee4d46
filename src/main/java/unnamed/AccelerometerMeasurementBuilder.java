/*
 * Collects accelerometer fields while JSON is read and writes them back out. readField is called
 * once per field name and stores the parsed value in a nullable holder. validate then rejects any
 * holder that is still null, and build turns the holders into an AccelerometerMeasurement. The
 * static writeFields is the one serializer for both the plain and the Android accelerometer types.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AccelerometerMeasurementBuilder extends JsonAdapter {

	/**
	 * Null means the field has not been read yet; validate relies on this.
	 */
	private LogRecordTime logRecordTime = null;
	private Long eventTime = null;
	private Double x = null;
	private Double y = null;
	private Double z = null;

	@Override
	public final AccelerometerMeasurement build() throws SLIndoorLocationException {
		// Unboxes eventTime, x, y and z, so calling it without a passing validate throws
		// NullPointerException when any of them is missing.
		return new AccelerometerMeasurement(logRecordTime, eventTime, x, y, z);
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		// Checks run in field order and stop at the first missing field, so each call reports only
		// one field.
		if (logRecordTime == null) { throw new SLMissingJsonFieldException("logRecordTime field is missing"); }
		if (eventTime == null) { throw new SLMissingJsonFieldException("time field is missing"); }
		if (x == null) { throw new SLMissingJsonFieldException("x field is missing"); }
		if (y == null) { throw new SLMissingJsonFieldException("y field is missing"); }
		if (z == null) { throw new SLMissingJsonFieldException("z field is missing"); }
	}

	@Override
	public final void write(JsonWriter j, JsonObject v) throws JsonException, IOException {
		AccelerometerMeasurementBuilder.writeFields(j, (AccelerometerMeasurement) v);
	}

	public static void writeFields(JsonWriter j, AccelerometerMeasurement a) throws JsonException, IOException {
		// Opens the nested object here and lets the codec write its fields inside it; readField
		// reads it back with the same codec.
		j.beginObject("logRecordTime");
		new LogRecordTimeCodec().write(j, a.logRecordTime);
		j.endObject();
		// The time field is stored under the key eventTime, which readField reads back.
		j.writeField("eventTime", a.time);
		j.writeField("x", a.x);
		j.writeField("y", a.y);
		j.writeField("z", a.z);
	}

	@Override
	public final boolean readField(String name, JsonReader j) throws JsonException, IOException,
			SLIndoorLocationException, SLIncompatibleVersionException {
		if ("logRecordTime".equals(name)) {
			this.logRecordTime = (LogRecordTime) new LogRecordTimeCodec().readObject(j);
			return true;
		} else if ("eventTime".equals(name)) {
			this.eventTime = j.nextLong();
			return true;
		} else if ("x".equals(name)) {
			this.x = j.nextDouble();
			return true;
		} else if ("y".equals(name)) {
			this.y = j.nextDouble();
			return true;
		} else if ("z".equals(name)) {
			this.z = j.nextDouble();
			return true;
		}
		// false tells the caller that the name is not one of the five handled here.
		return false;
	}
}

/*
 * Maps a magnetometer sample to and from JSON with the keys logRecordTime (a nested object),
 * eventTime, x, y and z. readField fills nullable boxes one field per call. validate throws
 * SLMissingJsonFieldException for the first field still null, and build unboxes them into a
 * MagnetometerMeasurement. The instance write, MagnetometerAdapter and
 * MagnetometerMeasurement.writeTo all reach the static write.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class MagnetometerMeasurementAdapter extends JsonAdapter {
	public static void write(final JsonWriter w, final MagnetometerMeasurement data) throws JsonException, IOException {
		// logRecordTime is written first as a nested object, then the flat fields.
		w.beginObject("logRecordTime");
		(new LogRecordTimeCodec()).write(w, data.logRecordTime);
		w.endObject();

		// The Java field time appears in JSON as eventTime, the same key readField accepts.
		w.value("eventTime", data.time);
		w.value("x", data.x);
		w.value("y", data.y);
		w.value("z", data.z);
	}
	
	/**
	 * Boxed so that null means the field has not been read yet.
	 */
	private Long time = null;
	private Double x = null;
	private Double y = null;
	private Double z = null;
	private LogRecordTime logRecordTime = null;
	
	@Override
	public final boolean readField(final String name, final JsonReader r)
		throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

		// Unknown names return false and leave every stored field unchanged; a repeated name
		// overwrites the earlier value.
		if ("logRecordTime".equals(name))
			logRecordTime = (LogRecordTime) (new LogRecordTimeCodec()).read(r);
		else if ("eventTime".equals(name))
			time = r.nextLong();
		else if ("x".equals(name))
			x = r.nextDouble();
		else if ("y".equals(name))
			y = r.nextDouble();
		else if ("z".equals(name))
			z = r.nextDouble();
		else
			return false;
		
		return true;
	}
	
	@Override
	public final MagnetometerMeasurement build() throws SLIndoorLocationException {
		return new MagnetometerMeasurement(logRecordTime, time, x, y, z);
	}
	
	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		// Checks run in a fixed order, so when several fields are missing only the first one in
		// this order is reported.
		if (time == null)
			throw new SLMissingJsonFieldException("time field is missing");
		if (x == null)
			throw new SLMissingJsonFieldException("x field is missing");
		if (y == null)
			throw new SLMissingJsonFieldException("y field is missing");
		if (z == null)
			throw new SLMissingJsonFieldException("z field is missing");
		if (logRecordTime == null)
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
	}
	
	@Override
	public final void write(final JsonWriter w, final JsonObject data) throws JsonException, IOException {
		write(w, (MagnetometerMeasurement) data);
	}
}

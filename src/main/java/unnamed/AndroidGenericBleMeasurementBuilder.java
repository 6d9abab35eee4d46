/*
 * Parses and writes generic BLE sightings. readField fills one nullable holder per JSON key,
 * validate rejects the first holder that is still null, and build passes the holders to
 * AndroidGenericBleMeasurement. writeFields writes the record time as a nested object, then the id
 * as its key string, then rssi and frequency. On reading, the id string becomes a BeaconName again
 * through fromName.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AndroidGenericBleMeasurementBuilder extends JsonAdapter {

	private BeaconName id = null;
	private Double rssi = null;
	private Integer frequency = null;

	private LogRecordTime logRecordTime = null;

	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		// Unboxes rssi and frequency, so it needs a passing validate first; otherwise a missing
		// value throws NullPointerException.
		return new AndroidGenericBleMeasurement(logRecordTime, id, rssi, frequency);
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (id == null) { throw new SLMissingJsonFieldException("id object is missing"); }
		if (rssi == null) { throw new SLMissingJsonFieldException("rssi field is missing"); }
		if (frequency == null) { throw new SLMissingJsonFieldException("frequency field is missing"); }
		if (logRecordTime == null) { throw new SLMissingJsonFieldException("logRecordTime field is missing"); }
	}

	@Override
	public final void write(JsonWriter j, JsonObject v) throws JsonException, IOException {
		AndroidGenericBleMeasurementBuilder.writeFields(j, (AndroidGenericBleMeasurement) v);
	}

	public static void writeFields(JsonWriter j, AndroidGenericBleMeasurement a) throws JsonException, IOException {
		j.beginObject("logRecordTime");
		new LogRecordTimeCodec().write(j, a.logRecordTime);
		j.endObject();
		// Throws NullPointerException if the measurement has no id.
		j.writeField("id", a.id.getKey());
		j.writeField("rssi", a.rssi);
		j.writeField("frequency", a.frequency);
	}

	@Override
	public final boolean readField(String name, JsonReader j) throws JsonException, IOException,
			SLIndoorLocationException, SLIncompatibleVersionException {
		if ("logRecordTime".equals(name)) {
			logRecordTime = (LogRecordTime) new LogRecordTimeCodec().readObject(j);
			return true;
		} else if ("id".equals(name)) {
			// Reads the key string that writeFields writes, and fromName builds the BeaconName
			// from it.
			id = BeaconName.fromName(j.nextString());
			return true;
		} else if ("rssi".equals(name)) {
			rssi = j.nextDouble();
			return true;
		} else if ("frequency".equals(name)) {
			frequency = j.nextInt();
			return true;
		}
		// false marks a name that this builder does not handle, such as an unknown key.
		return false;
	}
}

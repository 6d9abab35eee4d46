/*
 * Parses and writes the JSON form of a generic BLE measurement. readField is called once per field
 * name and stores logRecordTime, id and rssi in nullable fields. validate rejects any that is
 * still missing, and build combines them into an IosGenericBleMeasurement. Writing emits
 * logRecordTime as a nested object, then id by its key, then rssi.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class GenericBleMeasurementAdapter extends JsonAdapter {
	
	private BeaconName id = null;
	private Double rssi = null; 
	private LogRecordTime logRecordTime = null;
	
	@Override
	public final boolean readField(final String name, final JsonReader r)
		throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

		// Unknown names return false so the caller learns the field was not consumed; a repeated
		// name overwrites the earlier value.
		if ("logRecordTime".equals(name))
			logRecordTime = (LogRecordTime) (new LogRecordTimeCodec()).read(r);
		else if ("id".equals(name))
			id = BeaconName.fromName(r.nextString());
		else if ("rssi".equals(name))
			rssi = r.nextDouble();
		else 
			return false;
		
		return true;
	}

	public static void write(final JsonWriter w, final IosGenericBleMeasurement data) throws JsonException, IOException {
		w.beginObject("logRecordTime");
		(new LogRecordTimeCodec()).write(w, data.logRecordTime);
		w.endObject();
		w.value("id", data.id.getKey());
		w.value("rssi", data.rssi);
	}
	
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new IosGenericBleMeasurement(logRecordTime, id, rssi);
	}
	
	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (id == null)
			throw new SLMissingJsonFieldException("id object is missing");
		if (rssi == null)
			throw new SLMissingJsonFieldException("rssi field is missing");
		if (logRecordTime == null)
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
	}
	
	@Override
	public final void write(final JsonWriter w, final JsonObject data) throws JsonException, IOException {
	    // Throws ClassCastException unless data is an IosGenericBleMeasurement.
	    IosGenericBleMeasurement m = (IosGenericBleMeasurement) data;
        write(w, m);
	}
}

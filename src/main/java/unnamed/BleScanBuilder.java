/*
 * Reads and writes BleScan records. readField handles three keys: the nested record time, and two
 * arrays whose elements are each read by a new BeaconMeasurementJsonAdapter or
 * AndroidGenericBleMeasurementBuilder. validate rejects any of the three that is still null, and
 * build creates the BleScan. writeFields uses the same order: the record time object, then the
 * iBeacon array, then the generic BLE array.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BleScanBuilder extends JsonAdapter {
	private LogRecordTime logRecordTime = null;
	/**
	 * Null until the matching array is read; once read, a list passes validate even if it holds no
	 * elements.
	 */
	private List<AndroidIbeaconMeasurement> iBeaconMeasurements = null;
	private List<AndroidGenericBleMeasurement> genericBleMeasurements = null;

	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new BleScan(logRecordTime, iBeaconMeasurements, genericBleMeasurements);
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (iBeaconMeasurements == null) { throw new SLMissingJsonFieldException("iBeaconMeasurements field is missing"); }
		if (genericBleMeasurements == null) { throw new SLMissingJsonFieldException("genericBleMeasurements field is missing"); }
		if (logRecordTime == null) { throw new SLMissingJsonFieldException("logRecordTime field is missing"); }
	}

	@Override
	public final void write(JsonWriter j, JsonObject v) throws JsonException, IOException {
		BleScanBuilder.writeFields(j, (BleScan) v);
	}

	public static void writeFields(JsonWriter j, BleScan a) throws JsonException, IOException {
		j.beginObject("logRecordTime");
		new LogRecordTimeCodec().write(j, a.logRecordTime);
		j.endObject();

		j.beginArray("iBeaconMeasurements");
		// Writes each element through a new adapter's writeObject, the same adapter type that
		// readField uses for this array.
		for (AndroidIbeaconMeasurement measurement : a.iBeaconMeasurements) {
			new BeaconMeasurementJsonAdapter().writeObject(j, measurement);
		}
		j.endArray();

		j.beginArray("genericBleMeasurements");
		for (AndroidGenericBleMeasurement measurement : a.genericBleMeasurements) {
			new AndroidGenericBleMeasurementBuilder().writeObject(j, measurement);
		}
		j.endArray();
	}

	@Override
	public final boolean readField(String name, JsonReader j) throws JsonException, IOException,
			SLIndoorLocationException, SLIncompatibleVersionException {
		if ("logRecordTime".equals(name)) {
			logRecordTime = (LogRecordTime) new LogRecordTimeCodec().readObject(j);
			return true;
		} else if ("iBeaconMeasurements".equals(name)) {
			// A new list replaces any earlier one, so a repeated key keeps only the elements of
			// the last array.
			iBeaconMeasurements = new ArrayList<AndroidIbeaconMeasurement>();
			// Each pass reads one element, and the loop stops when nextToken reports END_ARRAY.
			while (j.nextToken() != JsonToken.END_ARRAY) {
				// The cast throws ClassCastException if the adapter returns a different
				// measurement type.
				iBeaconMeasurements.add((AndroidIbeaconMeasurement) new BeaconMeasurementJsonAdapter().readObject(j));
			}
			return true;
		} else if ("genericBleMeasurements".equals(name)) {
			genericBleMeasurements = new ArrayList<AndroidGenericBleMeasurement>();
			while (j.nextToken() != JsonToken.END_ARRAY) {
				genericBleMeasurements.add((AndroidGenericBleMeasurement) new AndroidGenericBleMeasurementBuilder().readObject(j));
			}
			return true;
		}
		// false leaves any other key to the caller.
		return false;
	}

}

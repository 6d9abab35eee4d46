/*
 * Converts WiFi scans to and from JSON. A scan is written as a nested logRecordTime object plus a
 * wifiMeasurements array whose elements are handled by WifiDetectionAdapter. validate requires
 * both keys before build wraps them in a WifiScan.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class WifiScanAdapter extends JsonAdapter {

	private LogRecordTime logRecordTime = null;
	private List<WifiDetection> wifiMeasurements = null;

	public static void write(JsonWriter writer, WifiScan value) throws JsonException, IOException {
		writer.beginObject("logRecordTime");
		LogRecordTimeCodec.write(writer, value.logRecordTime);
		writer.endObject();
		writer.beginArray("wifiMeasurements");
		for (WifiDetection detection : value.wifiMeasurements) {
			new WifiDetectionAdapter().writeObject(writer, detection);
		}
		writer.endArray();
	}

	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		// The list built by readField is passed on as is, not copied.
		return new WifiScan(logRecordTime, wifiMeasurements);
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (wifiMeasurements == null) {
			throw new SLMissingJsonFieldException("wifiMeasurements field is missing");
		}
		if (logRecordTime == null) {
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}
	}

	@Override
	public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
		write(writer, (WifiScan)value);

	}

	@Override
	public final boolean readField(String field, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException,
			SLIncompatibleVersionException {
		if ("logRecordTime".equals(field)) {
			logRecordTime = (LogRecordTime)new LogRecordTimeCodec().read(reader);
		} else if ("wifiMeasurements".equals(field)) {
			// A repeated wifiMeasurements key replaces the earlier list; an empty array leaves an
			// empty list, which validate accepts.
			wifiMeasurements = new ArrayList<WifiDetection>();
			// Reads elements until the next token is END_ARRAY; neither bracket is consumed here.
			while (reader.peek() != JsonToken.END_ARRAY) {
				// Each element gets a new WifiDetectionAdapter, because an adapter's fields hold
				// one detection's values and would otherwise carry over.
				wifiMeasurements.add((WifiDetection)new WifiDetectionAdapter().read(reader));
			}
		} else {
			return false;
		}
		return true;
	}

}

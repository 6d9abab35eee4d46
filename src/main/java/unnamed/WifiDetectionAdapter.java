/*
 * Converts WiFi detections to and from JSON. readField stores each known key in a nullable field,
 * validate requires all seven, and build passes them to the public WifiDetection constructor.
 * write emits the same keys, with logRecordTime and bssid as nested objects written by
 * LogRecordTimeCodec and the identifier's writeBssid; readField reads these back with
 * LogRecordTimeCodec and WifiId.readBssid.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class WifiDetectionAdapter extends JsonAdapter {

	/**
	 * Each field stays null until its key is read, which is how validate detects a missing key.
	 */
	private String bssid = null;
	private String ssid = null;
	private String capabilities = null;
	private Integer frequency = null;
	private Integer level = null;
	private Long timestamp = null;
	private LogRecordTime logRecordTime = null;

	/**
	 * Runs after validate, so every field, logRecordTime included, is set when it is
	 * passed on.
	 */
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		// frequency and level are unboxed to int here, so a build without validate while either is
		// missing throws NullPointerException. The WifiDetection constructor wraps the bssid
		// string again before storing it.
		return new WifiDetection(logRecordTime, bssid, ssid, capabilities, frequency, level, timestamp);
	}

	/**
	 * logRecordTime is required here, as in the other adapters.
	 */
	@Override
	public final void validate() throws SLMissingJsonFieldException {
		// When several keys are missing, only the first in this order is reported.
		if (logRecordTime == null) {
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}
		if (bssid == null) {
			throw new SLMissingJsonFieldException("bssid field is missing");
		}
		if (ssid == null) {
			throw new SLMissingJsonFieldException("ssid field is missing");
		}
		if (capabilities == null) {
			throw new SLMissingJsonFieldException("capabilities field is missing");
		}
		if (frequency == null) {
			throw new SLMissingJsonFieldException("frequency field is missing");
		}
		if (level == null) {
			throw new SLMissingJsonFieldException("level field is missing");
		}
		if (timestamp == null) {
			throw new SLMissingJsonFieldException("timestamp field is missing");
		}
	}

	@Override
	public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
		WifiDetection measurement = (WifiDetection)value;

		writer.beginObject("logRecordTime");
		LogRecordTimeCodec.write(writer, measurement.logRecordTime);
		writer.endObject();

		writer.beginObject("bssid");
		measurement.bssid.writeBssid(writer);
		writer.endObject();
		writer.value("ssid", measurement.ssid);
		writer.value("capabilities", measurement.capabilities);
		writer.value("frequency", measurement.frequency);
		writer.value("level", measurement.level);
		// Unboxing requires a non-null timestamp; a null one throws NullPointerException.
		writer.value("timestamp", measurement.timestamp.longValue());
	}

	@Override
	public final boolean readField(String field, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException,
			SLIncompatibleVersionException {
		if ("logRecordTime".equals(field)) {
			logRecordTime = (LogRecordTime)new LogRecordTimeCodec().read(reader);
		} else if ("bssid".equals(field)) {
			bssid = WifiId.readBssid(reader);
		} else if ("ssid".equals(field)) {
			ssid = reader.nextString();
		} else if ("capabilities".equals(field)) {
			capabilities = reader.nextString();
		} else if ("frequency".equals(field)) {
			frequency = reader.nextInt();
		} else if ("level".equals(field)) {
			level = reader.nextInt();
		} else if ("timestamp".equals(field)) {
			timestamp = reader.nextLong();
		} else {
			// Returning false leaves unknown keys to the caller.
			return false;
		}
		return true;
	}

}

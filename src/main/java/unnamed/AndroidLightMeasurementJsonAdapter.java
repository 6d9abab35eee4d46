/*
 * Reads and writes AndroidLightMeasurement as JSON. readField collects the nested logRecordTime
 * object and the eventTime and light values into boxed fields. validate checks that each one was
 * seen, and build assembles the measurement. The fields start null so that a missing key can be
 * told apart from a zero value. writeJson emits the same three keys that readField accepts.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AndroidLightMeasurementJsonAdapter extends JsonAdapter {
    private Long time = null;
    private Double light = null;
    private LogRecordTime logRecordTime = null;

    public static void writeJson(JsonWriter writer, AndroidLightMeasurement measurement) throws JsonException, IOException {
        writer.beginObject("logRecordTime");
        new LogRecordTimeCodec();
        LogRecordTimeCodec.write(writer, measurement.logRecordTime);
        writer.endObject();
        writer.value("eventTime", measurement.time);
        writer.value("light", measurement.light);
    }

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        // Unboxes time and light, so calling this before a passing validate throws
        // NullPointerException when either is absent.
        return new AndroidLightMeasurement(this.logRecordTime, this.time, this.light);
    }

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        // Reports only the first missing field, checked in the order time, light, logRecordTime.
        if (this.time == null) {
            throw new SLMissingJsonFieldException("time field is missing");
        } else if (this.light == null) {
            throw new SLMissingJsonFieldException("light field is missing");
        } else if (this.logRecordTime == null) {
            throw new SLMissingJsonFieldException("logRecordTime field is missing");
        }
    }

    @Override
    public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
        writeJson(writer, (AndroidLightMeasurement) value);
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException {
        // The JSON key eventTime fills the time field. Any other unknown key returns false without
        // reading from reader. A repeated key overwrites the earlier value, so the last one wins.
        if ("logRecordTime".equals(fieldName)) {
            this.logRecordTime = (LogRecordTime) new LogRecordTimeCodec().fromJson(reader);
        } else if ("eventTime".equals(fieldName)) {
            this.time = reader.nextLong();
        } else if (!"light".equals(fieldName)) {
            return false;
        } else {
            this.light = reader.nextDouble();
        }
        return true;
    }
}

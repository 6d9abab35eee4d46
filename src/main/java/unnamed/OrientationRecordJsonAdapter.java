/*
 * Reads and writes OrientationRecord as JSON. readField fills boxed fields from the nested
 * logRecordTime object and the eventTime and orientationState values. validate confirms that all
 * three arrived, and build creates the record. Fields start null so that an absent key is
 * distinguishable from a zero value. writeJson writes the same keys that readField accepts.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class OrientationRecordJsonAdapter extends JsonAdapter {
    private Long time = null;
    private Integer orientationState = null;
    private LogRecordTime logRecordTime = null;

    public static void writeJson(JsonWriter writer, OrientationRecord record) throws JsonException, IOException {
        writer.beginObject("logRecordTime");
        new LogRecordTimeCodec();
        LogRecordTimeCodec.write(writer, record.logRecordTime);
        writer.endObject();
        writer.value("eventTime", record.time);
        writer.value("orientationState", record.orientationState);
    }

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        // Unboxes time and orientationState, so it throws NullPointerException unless validate has
        // passed first.
        return new OrientationRecord(this.logRecordTime, this.time, this.orientationState);
    }

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        // Stops at the first missing field, checked in the order orientationState, eventTime,
        // logRecordTime.
        if (this.orientationState == null) {
            throw new SLMissingJsonFieldException("orientationState field is missing");
        } else if (this.time == null) {
            throw new SLMissingJsonFieldException("eventTime field is missing");
        } else if (this.logRecordTime == null) {
            throw new SLMissingJsonFieldException("logRecordTime field is missing");
        }
    }

    @Override
    public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
        writeJson(writer, (OrientationRecord) value);
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException {
        // The JSON key eventTime fills the time field. Unknown keys return false without reading a
        // value. A repeated key keeps the last value.
        if ("logRecordTime".equals(fieldName)) {
            this.logRecordTime = (LogRecordTime) new LogRecordTimeCodec().fromJson(reader);
        } else if ("eventTime".equals(fieldName)) {
            this.time = reader.nextLong();
        } else if (!"orientationState".equals(fieldName)) {
            return false;
        } else {
            this.orientationState = reader.nextInt();
        }
        return true;
    }
}

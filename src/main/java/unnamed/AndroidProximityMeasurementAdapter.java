/*
 * Reads and writes AndroidProximityMeasurement as JSON with the keys logRecordTime, eventTime and
 * proximity. While reading, readField fills one nullable holder per key. validate then rejects the
 * record if any holder is still empty, and build turns the holders into a measurement. Writing is
 * static and works straight from the measurement's fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AndroidProximityMeasurementAdapter extends JsonAdapter {
  private Long time;
  private Double proximity;
  private LogRecordTime logRecordTime;

  public AndroidProximityMeasurementAdapter() {
    this.time = null;
    this.proximity = null;
    this.logRecordTime = null;
  }

  @Override
  public final JsonObject build() throws SLIndoorLocationException {
    // Unboxes time and proximity, so validate must run first. Otherwise a missing value throws
    // NullPointerException here rather than the missing-field exception.
    return new AndroidProximityMeasurement(this.logRecordTime, this.time, this.proximity);
  }

  @Override
  public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
    if (this.time == null) {
      throw new SLMissingJsonFieldException("time field is missing");
    }
    if (this.proximity == null) {
      throw new SLMissingJsonFieldException("proximity field is missing");
    }
    if (this.logRecordTime == null) {
      throw new SLMissingJsonFieldException("logRecordTime field is missing");
    }
  }

  @Override
  public final void write(JsonWriter writer, JsonObject object) throws JsonException, IOException {
    writeMeasurement(writer, (AndroidProximityMeasurement) object);
  }

  /**
   * Write Android proximity measurement to JsonWriter.
   *
   * @param writer
   *          writer.
   * @param proximity
   *          proximity.
   */
  public static void writeMeasurement(JsonWriter writer, AndroidProximityMeasurement proximity)
      throws JsonException, IOException {
    // The time is written as a nested object through LogRecordTimeCodec, and the two numbers
    // follow at the same level.
    writer.beginObject("logRecordTime");
    new LogRecordTimeCodec();
    LogRecordTimeCodec.write(writer, proximity.logRecordTime);
    writer.endObject();
    writer.writeNumber("eventTime", proximity.time);
    writer.writeNumber("proximity", proximity.proximity);
  }

  @Override
  public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException,
      SLIndoorLocationException, SLIncompatibleVersionException {
    // Returns false for any other key and leaves its value unread. A key named time is not
    // accepted, only eventTime.
    if ("logRecordTime".equals(fieldName)) {
      this.logRecordTime = (LogRecordTime) (new LogRecordTimeCodec()).read(reader);
    } else if ("eventTime".equals(fieldName)) {
      this.time = reader.nextLong();
    } else {
      if (!"proximity".equals(fieldName)) {
        return false;
      }
      this.proximity = reader.nextDouble();
    }
    return true;
  }
}

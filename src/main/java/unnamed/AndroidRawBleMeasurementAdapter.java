/*
 * Reads and writes AndroidRawBleMeasurement as flat JSON: a nested logRecordTime object, then
 * name, address, rssi, type, and the scan record as a hex string. readField stores each value in a
 * nullable holder, and validate requires all six. build then converts the hex back to bytes before
 * constructing the measurement. Writing is static and reads the measurement's package-level fields
 * directly.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Class to manage JSON conversion of raw BLE measurements.
 */
public final class AndroidRawBleMeasurementAdapter extends JsonAdapter {
  /**
   * Each holder stays null until its key is read, which is how validate detects a missing field.
   */
  private String name;
  private String address;
  private Integer rssi;
  private Integer type;
  private String scanRecord;
  private LogRecordTime logRecordTime;

  public AndroidRawBleMeasurementAdapter() {
    name = null;
    address = null;
    rssi = null;
    type = null;
    scanRecord = null;
    logRecordTime = null;
  }

  /**
   * Must run after validate, because rssi and type are unboxed here and would throw
   * NullPointerException if absent.
   */
  private AndroidRawBleMeasurement buildMeasurement() throws SLIndoorLocationException {
    byte[] recordList = null;
    try {
      // If Clock.fromHex rejects the text with IllegalArgumentException, the stack trace is
      // printed and the measurement is still built, with a null scan record.
      recordList = Clock.fromHex(this.scanRecord);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }

    return new AndroidRawBleMeasurement(
        this.logRecordTime, this.name, this.address, this.rssi, this.type, recordList);
  }

  public static void writeMeasurement(JsonWriter writer, AndroidRawBleMeasurement measurement)
      throws JsonException, IOException {
    writer.beginObject("logRecordTime");
    new LogRecordTimeCodec();
    LogRecordTimeCodec.write(writer, measurement.logRecordTime);
    writer.endObject();
    writer.writeString("name", measurement.name);
    writer.writeString("address", measurement.address);
    writer.writeNumber("rssi", measurement.rssi);
    writer.writeNumber("type", measurement.type);
    // Converts the bytes to the hex text that buildMeasurement decodes when the record is read
    // back.
    writer.writeString("scanRecord", Clock.toHex(measurement.scanRecord));
  }

  @Override
  public final JsonObject build() throws SLIndoorLocationException {
    return buildMeasurement();
  }

  @Override
  public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
    if (this.name == null) {
      throw new SLMissingJsonFieldException("name field is missing");
    }
    if (this.address == null) {
      throw new SLMissingJsonFieldException("address field is missing");
    }
    if (this.rssi == null) {
      throw new SLMissingJsonFieldException("rssi field is missing");
    }
    if (this.type == null) {
      throw new SLMissingJsonFieldException("type field is missing");
    }
    if (this.scanRecord == null) {
      throw new SLMissingJsonFieldException("scanRecord field is missing");
    }
    if (this.logRecordTime == null) {
      throw new SLMissingJsonFieldException("logRecordTime field is missing");
    }
  }

  @Override
  public final void write(JsonWriter writer, JsonObject object) throws JsonException, IOException {
    writeMeasurement(writer, (AndroidRawBleMeasurement) object);
  }

  @Override
  public final boolean readField(String fieldName, JsonReader reader)
      throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
    // Any key not listed below returns false without consuming its value.
    if ("logRecordTime".equals(fieldName)) {
      this.logRecordTime = (LogRecordTime) new LogRecordTimeCodec().read(reader);
    } else if ("name".equals(fieldName)) {
      this.name = reader.nextString();
    } else if ("address".equals(fieldName)) {
      this.address = reader.nextString();
    } else if ("rssi".equals(fieldName)) {
      // rssi and type are read as ints, and type is kept as the raw number with no mapping.
      this.rssi = reader.nextInt();
    } else if ("type".equals(fieldName)) {
      this.type = reader.nextInt();
    } else if ("scanRecord".equals(fieldName)) {
      this.scanRecord = reader.nextString();
    } else {
      return false;
    }
    return true;
  }
}

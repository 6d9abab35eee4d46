/*
 * Reads and writes AndroidIbeaconMeasurement as JSON. readField fills one boxed field per key,
 * including the nested logRecordTime and beaconId objects, which their own codecs decode. validate
 * rejects the result unless all six fields were seen, and build then passes them to the
 * measurement constructor. writeJson writes the two nested objects first and then the four scalar
 * values, using the same key names that readField matches.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BeaconMeasurementJsonAdapter extends JsonAdapter {
    /**
     * Every field starts null so validate can tell an absent key from one holding zero. An empty
     * name string is non-null and still counts as present.
     */
    private BeaconId beaconId = null;
    private String name = null;
    private Double rssi = null;
    private Integer txPower = null;
    private Integer frequency = null;
    private LogRecordTime logRecordTime = null;

    /**
     * Each nested object is opened here by name and closed with endObject after its writer call.
     * Field names here must match the names readField accepts.
     */
    public static void writeJson(JsonWriter writer, AndroidIbeaconMeasurement measurement) throws JsonException, IOException {
        writer.beginObject("logRecordTime");
        new LogRecordTimeCodec();
        LogRecordTimeCodec.write(writer, measurement.logRecordTime);
        writer.endObject();
        writer.beginObject("beaconId");
        new BeaconIdJsonAdapter();
        BeaconIdJsonAdapter.write(writer, measurement.beaconId);
        writer.endObject();
        writer.value("name", measurement.name);
        writer.value("rssi", measurement.rssi);
        writer.value("txPower", measurement.txPower);
        writer.value("frequency", measurement.frequency);
    }

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        // Unboxes rssi, txPower and frequency, so calling build before a passing validate throws
        // NullPointerException when any of them is absent.
        return new AndroidIbeaconMeasurement(this.logRecordTime, this.beaconId, this.name, this.rssi, this.txPower, this.frequency);
    }

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        // Reports only the first missing field, checked in the order beaconId, name, rssi,
        // txPower, frequency, logRecordTime.
        if (this.beaconId == null) {
            throw new SLMissingJsonFieldException("beaconId object is missing");
        } else if (this.name == null) {
            throw new SLMissingJsonFieldException("name field is missing");
        } else if (this.rssi == null) {
            throw new SLMissingJsonFieldException("rssi field is missing");
        } else if (this.txPower == null) {
            throw new SLMissingJsonFieldException("txPower field is missing");
        } else if (this.frequency == null) {
            throw new SLMissingJsonFieldException("frequency field is missing");
        } else if (this.logRecordTime == null) {
            throw new SLMissingJsonFieldException("logRecordTime field is missing");
        }
    }

    @Override
    public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
        // The cast throws ClassCastException if value is not an AndroidIbeaconMeasurement.
        writeJson(writer, (AndroidIbeaconMeasurement) value);
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException {
        // Each known key consumes its value and returns true. Any other key returns false without
        // reading from reader. A repeated key overwrites the earlier value, so the last occurrence
        // wins.
        if ("logRecordTime".equals(fieldName)) {
            this.logRecordTime = (LogRecordTime) new LogRecordTimeCodec().fromJson(reader);
        } else if ("beaconId".equals(fieldName)) {
            this.beaconId = (BeaconId) new BeaconIdJsonAdapter().fromJson(reader);
        } else if ("name".equals(fieldName)) {
            this.name = reader.nextString();
        } else if ("rssi".equals(fieldName)) {
            this.rssi = reader.nextDouble();
        } else if ("txPower".equals(fieldName)) {
            this.txPower = reader.nextInt();
        } else if (!"frequency".equals(fieldName)) {
            return false;
        } else {
            this.frequency = reader.nextInt();
        }
        return true;
    }
}

/*
 * Converts a BeaconDataBatch to and from JSON, handing each element of its beacon array to
 * BeaconDataAdapter. When reading, readField stores each recognised field in this adapter's own
 * fields, validate rejects a missing session id or send time, and build assembles a new
 * BeaconDataBatch from what was stored. The stored values and the beacon list build up in the
 * instance, so one adapter reads one batch.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON adapter for {@link BeaconDataBatch}
 */
public final class BeaconBatchSerializer extends JsonAdapter {

    private String deviceSessionId = null;
    private Long sentDeviceTime = null;
    private  List<BeaconData> beaconList = new ArrayList<>();

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        // Passes the accumulated list itself to the batch. If beaconList is absent, the list is
        // empty, and validate does not reject that.
        return new BeaconDataBatch(this.deviceSessionId, this.sentDeviceTime, this.beaconList);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if(this.deviceSessionId == null) {
            throw new SLMissingJsonFieldException("deviceSessionId field is missing");
        }
        if(this.sentDeviceTime == null) {
            throw new SLMissingJsonFieldException("sentDeviceTime field is missing");
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, JsonObject jsonObject) throws JsonException, IOException {
        BeaconDataBatch beaconBatch = (BeaconDataBatch) jsonObject;
        jsonWriter.writeField("deviceSessionId", beaconBatch.label);
        // The batch's timestamp is unboxed here, so it must be non-null before writing.
        jsonWriter.writeField("sentDeviceTime", beaconBatch.timestamp.longValue());
        // One adapter writes every element. Reading below creates a new adapter per element,
        // because each adapter keeps the fields it has read.
        BeaconDataAdapter beaconSer = new BeaconDataAdapter();
        jsonWriter.beginArray("beaconList");
        for (BeaconData beacon : beaconBatch.beacons) {
            beaconSer.writeObject(jsonWriter, beacon);
        }
        jsonWriter.endArray();

    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if ("deviceSessionId".equals(fieldName)) {
            this.deviceSessionId = reader.readString();
            return true;
        } else if ("sentDeviceTime".equals(fieldName)) {
            this.sentDeviceTime = reader.readLong();
            return true;
        } else if ("beaconList".equals(fieldName)) {
            // Each nextToken call moves into the next element, and the loop stops at the array's
            // closing bracket, so an empty array adds nothing.
            while (reader.nextToken() != JsonToken.END_ARRAY) {
                BeaconDataAdapter beaconSer = new BeaconDataAdapter();
                BeaconData beacon = (BeaconData) beaconSer.readObject(reader);
                this.beaconList.add(beacon);
            }
            return true;
        }
        return false;
    }
}

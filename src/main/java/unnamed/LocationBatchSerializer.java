/*
 * Converts a LocationBatch to and from JSON, handing each sample to LocationSampleSerializer.
 * readField stores recognised fields in this adapter, validate requires the session id and send
 * time, and build wraps the stored values in a new LocationBatch. An unknown field name makes
 * readField return false and leaves the adapter unchanged.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON adapter for {@link LocationBatch}
 */
public final class LocationBatchSerializer extends JsonAdapter {

    private String deviceSessionId = null;
    private Long sentDeviceTime = null;
    /**
     * Samples build up here across readField calls, so one adapter instance serves a single batch.
     */
    private List<LocationSample> locationList = new ArrayList<>();

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        return new LocationBatch(this.deviceSessionId, this.sentDeviceTime, this.locationList);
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
        LocationBatch batch = (LocationBatch) jsonObject;
        jsonWriter.writeField("deviceSessionId", batch.deviceSessionId);
        // Because of unboxing, the batch must carry a non-null sentDeviceTime. A null session id
        // is passed to the writer unchanged.
        jsonWriter.writeField("sentDeviceTime", batch.sentDeviceTime.longValue());
        LocationSampleSerializer locationSer = new LocationSampleSerializer();
        jsonWriter.beginArray("locationList");
        for (LocationSample sample : batch.locations) {
            locationSer.writeObject(jsonWriter, sample);
        }
        jsonWriter.endArray();
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if ("deviceSessionId".equals(fieldName)) {
            this.deviceSessionId = reader.readString();
            return true;
        }
        else if ("sentDeviceTime".equals(fieldName)){
            this.sentDeviceTime = reader.readLong();
            return true;
        }
        else if ("locationList".equals(fieldName)) {
            // Each pass reads one sample with a fresh serializer. A reused one would carry
            // optional fields such as heading over from the previous element when the next one has
            // them null, and would keep appending to its wifi list.
            while (reader.nextToken() != JsonToken.END_ARRAY) {
                LocationSampleSerializer sampleSer = new LocationSampleSerializer();
                LocationSample sample = (LocationSample) sampleSer.readObject(reader);

                this.locationList.add(sample);
            }
            return true;
        }

        return false;
    }
}

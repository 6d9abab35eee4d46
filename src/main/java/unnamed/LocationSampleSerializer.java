/*
 * Converts a LocationSample to and from JSON, with WifiDetectionAdapter handling the wifi entries
 * in both directions. Writing always emits every field, using JSON null for a missing radius,
 * heading or step count. Reading stores what it finds in this adapter. validate insists only on
 * the time, location and power mode, and build passes the rest through, possibly as null.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON adapter for {@link LocationSample}
 */
public final class LocationSampleSerializer extends JsonAdapter {

    private Long dataTime = null;
    private SLCoordinate3D location = null;
    private Double uncertaintyRadius = null;
    private Double heading = null;
    private Integer steps = null;
    private AppPriority sensorPowerMode = null;
    /**
     * Starts empty, so a document without wifiList builds a sample that counts as having no wifi.
     */
    private List<WifiDetection> wifiList = new ArrayList<>();

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        return new LocationSample(
                this.dataTime,
                this.location,
                this.uncertaintyRadius,
                this.heading,
                this.steps,
                this.sensorPowerMode,
                this.wifiList
        );
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if(this.dataTime == null) {
            throw new SLMissingJsonFieldException("dataTime field is missing");
        }
        if(this.location == null) {
            throw new SLMissingJsonFieldException("location field is missing");
        }
        if(this.sensorPowerMode == null) {
            throw new SLMissingJsonFieldException("sensorPowerMode field is missing");
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, JsonObject jsonObject) throws JsonException, IOException {

        LocationSample sample = (LocationSample) jsonObject;

        // timestamp, location and powerMode are dereferenced without checks, so a sample missing
        // any of them cannot be written.
        jsonWriter.writeField("dataTime", sample.timestamp.longValue());
        // The coordinate writes its own members inside the nested location object opened here.
        jsonWriter.beginObject("location");
        sample.location.writeTo(jsonWriter);
        jsonWriter.endObject();
        if (sample.uncertaintyRadius != null) {
            jsonWriter.writeField("uncertaintyRadius", sample.uncertaintyRadius.doubleValue());
        } else {
            jsonWriter.writeNull("uncertaintyRadius");
        }
        if (sample.heading != null) {
            jsonWriter.writeField("heading", sample.heading.doubleValue());
        } else {
            jsonWriter.writeNull("heading");
        }
        if (sample.steps != null) {
            jsonWriter.writeField("steps", sample.steps.intValue());
        } else {
            jsonWriter.writeNull("steps");
        }
        // The power mode travels as its label, which readField maps back through
        // AppPriority.fromLabel.
        jsonWriter.writeField("sensorPowerMode", sample.powerMode.label);
        jsonWriter.beginArray("wifiList");
        for (WifiDetection scan : sample.wifiScans) {
            new WifiDetectionAdapter().writeObject(jsonWriter, scan);
        }
        jsonWriter.endArray();
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if ("dataTime".equals(fieldName)) {
            this.dataTime = reader.readLong();
            return true;
        } else if ("location".equals(fieldName)) {
            this.location = SLCoordinate3D.fromJson(reader);
            return true;
        } else if ("uncertaintyRadius".equals(fieldName)) {
            // A JSON null leaves the field at null, the same result as an absent field, rather
            // than producing 0.
            if (reader.currentToken() != JsonToken.VALUE_NULL) {
                this.uncertaintyRadius = reader.readDouble();
            }
            return true;
        } else if ("heading".equals(fieldName)) {
            if (reader.currentToken() != JsonToken.VALUE_NULL) {
                this.heading = reader.readDouble();
            }
            return true;
        } else if ("steps".equals(fieldName)) {
            if (reader.currentToken() != JsonToken.VALUE_NULL) {
                this.steps = reader.readInt();
            }
            return true;
        } else if ("sensorPowerMode".equals(fieldName)) {
            this.sensorPowerMode = AppPriority.fromLabel(reader.readString());
            return true;
        } else if("wifiList".equals(fieldName)) {
            // An empty array leaves wifiList empty. Each nextToken call moves to the next element
            // until the closing bracket.
            while (reader.nextToken() != JsonToken.END_ARRAY) {
                WifiDetectionAdapter scanSer = new WifiDetectionAdapter();
                WifiDetection scan = (WifiDetection) scanSer.readObject(reader);
                this.wifiList.add(scan);
            }
            return true;
        }
        // Unrecognised names return false without reading the value.
        return false;
    }
}

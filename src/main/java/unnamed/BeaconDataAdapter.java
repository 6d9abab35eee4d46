/*
 * Converts BeaconData to and from JSON one field at a time. Reading fills the adapter's own fields
 * through one readField call per field name; validate then checks the seven values that write
 * relies on, and build turns the firmware text into a Byte and assembles a BeaconData. write emits
 * the same names that readField accepts; the firmware goes under observedFirmwareVersion, and a
 * missing optional value becomes an explicit JSON null.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BeaconDataAdapter extends JsonAdapter{

    private Long dataTime;
    private SLCoordinate3D location;
    private Double uncertaintyRadius;
    private Double heading;
    private BeaconId beaconId;
    private AppPriority sensorPowerMode;
    private Double rssi;
    private Double voltage;
    private Double temperature;
    /**
     * Kept as the raw JSON text until build decodes it.
     */
    private String firmwareVersion;

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        BeaconData beaconData;
        Byte firmwareVersionByte;
        if (firmwareVersion != null) {
            firmwareVersionByte = Byte.decode(firmwareVersion);
        } else {
            firmwareVersionByte = null;
        }
        beaconData = new BeaconData(dataTime, location, uncertaintyRadius, heading, beaconId, sensorPowerMode, rssi, voltage, temperature, firmwareVersionByte);
        return beaconData;
    }

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        if (dataTime == null) {
            throw new SLMissingJsonFieldException("dataTime field is missing");
        } else if (location == null) {
            throw new SLMissingJsonFieldException("location field is missing");
        } else if (uncertaintyRadius == null) {
            throw new SLMissingJsonFieldException("uncertaintyRadius field is missing");
        } else if (heading == null) {
            throw new SLMissingJsonFieldException("heading field is missing");
        } else if (beaconId == null) {
            throw new SLMissingJsonFieldException("beaconId field is missing");
        } else if (sensorPowerMode == null) {
            throw new SLMissingJsonFieldException("sensorPowerMode field is missing");
        } else if (rssi == null) {
            throw new SLMissingJsonFieldException("rssi field is missing");
        }
    }

    @Override
    public final void write(JsonWriter writer, JsonObject object) throws JsonException, IOException{
        JsonWriter out = writer;
        BeaconData beaconData = (BeaconData) object;

        out.field("dataTime", beaconData.dataTime.longValue());
        out.beginObject("location");
        beaconData.location.writeTo(out);
        out.endObject();
        out.field("uncertaintyRadius", beaconData.uncertaintyRadius.doubleValue());
        out.field("heading", beaconData.heading.doubleValue());
        out.beginObject("beaconId");
        new BeaconIdJsonAdapter();
        BeaconIdJsonAdapter.write(out, beaconData.beaconId);
        out.endObject();
        out.field("sensorPowerMode", beaconData.sensorPowerMode.label);
        out.field("rssi", beaconData.rssi.doubleValue());
        if (beaconData.voltage != null) {
            out.field("voltage", beaconData.voltage.doubleValue());
        } else {
            out.nullField("voltage");
        }
        if (beaconData.temperature != null) {
            out.field("temperature", beaconData.temperature.doubleValue());
        } else {
            out.nullField("temperature");
        }
        if (beaconData.firmwareVersion != null) {
            out.field("observedFirmwareVersion", Byte.toString(beaconData.firmwareVersion.byteValue()));
        } else {
            out.nullField("observedFirmwareVersion");
        }
    }

    @Override
    public final boolean readField(String name, JsonReader in) throws JsonException,
            IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        boolean fieldKnown;
        if ("dataTime".equals(name)) {
            dataTime = in.nextLong();
        } else if ("location".equals(name)) {
            location = SLCoordinate3D.fromJson(in);
        } else if ("uncertaintyRadius".equals(name)) {
            uncertaintyRadius = in.nextDouble();
        } else if ("heading".equals(name)) {
            heading = in.nextDouble();
        } else if ("beaconId".equals(name)) {
            beaconId = (BeaconId) new BeaconIdJsonAdapter().read(in);
        } else if ("sensorPowerMode".equals(name)) {
            sensorPowerMode = AppPriority.fromLabel(in.nextString());
        } else if ("rssi".equals(name)) {
            rssi = in.nextDouble();
        } else if ("voltage".equals(name)) {
            // For the three optional fields a JSON null is only peeked at, and the field keeps its
            // current value, which is null on a fresh adapter.
            if (in.peek() != JsonToken.VALUE_NULL) {
                voltage = in.nextDouble();
            }
        } else if ("temperature".equals(name)) {
            if (in.peek() != JsonToken.VALUE_NULL) {
                temperature = in.nextDouble();
            }
        } else if ("observedFirmwareVersion".equals(name)) {
            if (in.peek() != JsonToken.VALUE_NULL) {
                firmwareVersion = in.nextString();
            }
        } else {
            fieldKnown = false;
            return fieldKnown;
        }
        fieldKnown = true;

        return fieldKnown;
    }
}

/*
 * JSON adapter for Wifi5GHz. On reading, readField takes the wifiId key through
 * Wifi5GHzIdJsonAdapter and offers every other key to a DeviceInfoAdapter2, which collects model,
 * manufacturer and OS. validate then requires only the id, and build combines both into a
 * Wifi5GHz. On writing, the id goes out as a nested object, followed by the device fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class Wifi5GHzAdapter extends JsonAdapter {

    // Beacon id properties
    private Wifi5GHzId wifiId = null;

    // Beacon data fields
    private DeviceInfoAdapter2 dataFields = new DeviceInfoAdapter2();

    public Wifi5GHzAdapter() {
        // Default constructor
    }

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        // The device fields come straight from the delegate, even if some of their keys never
        // appeared in the input.
        return new Wifi5GHz(this.wifiId, this.dataFields.deviceModel, this.dataFields.deviceManufacturer, this.dataFields.deviceOs);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if (this.wifiId == null) {
            throw new SLMissingJsonFieldException("wifiId field is missing");
        }
    }

    /**
     * The id writer only writes fields, so its object is opened and closed here before device fields follow.
     */
    public final void writeWifi5GHz(JsonWriter jsonWriter, Wifi5GHz wifi) throws JsonException, IOException {
        // The id has to be closed before writeDeviceInfo runs, or the device fields would end up
        // nested inside the id object.
        jsonWriter.name("wifiId");
        jsonWriter.beginObject();
        new Wifi5GHzIdJsonAdapter().write(jsonWriter, (Wifi5GHzId) wifi.wifiId);
        jsonWriter.endObject();

        // Writing data fields
        this.dataFields.writeDeviceInfo(jsonWriter, wifi);
    }

    @Override
    public final void write(JsonWriter jsonWriter, JsonObject jsonObject) throws JsonException, IOException {
        this.writeWifi5GHz(jsonWriter, (Wifi5GHz) jsonObject);
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if ("wifiId".equals(fieldName)) {
            this.wifiId = (Wifi5GHzId) new Wifi5GHzIdJsonAdapter().read(reader);
        } else if (!this.dataFields.readField(fieldName, reader)) {
            return false;
        }
        return true;
    }

}

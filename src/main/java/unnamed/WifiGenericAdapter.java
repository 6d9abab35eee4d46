/*
 * JSON adapter for WifiGeneric. On reading, readField takes the wifiId key through
 * WifiGenericIdJsonAdapter and offers every other key to a DeviceInfoAdapter2, which collects
 * model, manufacturer and OS. validate then requires only the id, and build combines both into a
 * WifiGeneric. On writing, the id goes out as a nested object, followed by the device fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class WifiGenericAdapter extends JsonAdapter {

    // Beacon id properties
    private WifiGenericId wifiId = null;

    // Beacon data fields
    private DeviceInfoAdapter2 dataFields = new DeviceInfoAdapter2();

    public WifiGenericAdapter() {
        // Default constructor
    }

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        // The device fields come straight from the delegate, even if some of their keys never
        // appeared in the input.
        return new WifiGeneric(this.wifiId, this.dataFields.deviceModel, this.dataFields.deviceManufacturer, this.dataFields.deviceOs);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if (this.wifiId == null) {
            throw new SLMissingJsonFieldException("wifiId field is missing");
        }
    }

    /**
     * The id is written inside its own object, which is closed before device fields follow.
     */
    public final void writeWifiGeneric(JsonWriter jsonWriter, WifiGeneric wifi) throws JsonException, IOException {
        // The beginObject and endObject calls here frame the id writer's output, which emits only
        // the id's fields.
        jsonWriter.name("wifiId");
        jsonWriter.beginObject();
        new WifiGenericIdJsonAdapter().write(jsonWriter, (WifiGenericId) wifi.wifiId);
        jsonWriter.endObject();

        // Writing data fields
        this.dataFields.writeDeviceInfo(jsonWriter, wifi);
    }

    @Override
    public final void write(JsonWriter jsonWriter, JsonObject jsonObject) throws JsonException, IOException {
        this.writeWifiGeneric(jsonWriter, (WifiGeneric) jsonObject);
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if ("wifiId".equals(fieldName)) {
            this.wifiId = (WifiGenericId) new WifiGenericIdJsonAdapter().read(reader);
        } else if (!this.dataFields.readField(fieldName, reader)) {
            return false;
        }
        return true;
    }

}

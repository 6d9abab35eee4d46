/*
 * JSON adapter for Wifi2p4GHz. On reading, readField takes the wifiId key through
 * Wifi2p4GHzIdJsonAdapter and offers every other key to a DeviceInfoAdapter2, which collects
 * model, manufacturer and OS. validate then requires only the id, and build combines both into a
 * Wifi2p4GHz. On writing, the id goes out as a nested object, followed by the device fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class Wifi2p4GHzAdapter extends JsonAdapter {

    // Beacon id properties
    private Wifi2p4GHzId wifiId = null;

    // Beacon data fields
    private DeviceInfoAdapter2 dataFields = new DeviceInfoAdapter2();

    public Wifi2p4GHzAdapter() {
        // Default constructor
    }

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        // The device fields come straight from the delegate, even if some of their keys never
        // appeared in the input.
        return new Wifi2p4GHz(this.wifiId, this.dataFields.deviceModel, this.dataFields.deviceManufacturer, this.dataFields.deviceOs);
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
    public final void writeWifi2p4GHz(JsonWriter jsonWriter, Wifi2p4GHz wifi) throws JsonException, IOException {
        // The id has to be closed before writeDeviceInfo runs, or the device fields would end up
        // nested inside the id object.
        jsonWriter.name("wifiId");
        jsonWriter.beginObject();
        new Wifi2p4GHzIdJsonAdapter().write(jsonWriter, (Wifi2p4GHzId) wifi.wifiId);
        jsonWriter.endObject();

        // Writing data fields
        this.dataFields.writeDeviceInfo(jsonWriter, wifi);
    }

    @Override
    public final void write(JsonWriter jsonWriter, JsonObject jsonObject) throws JsonException, IOException {
        this.writeWifi2p4GHz(jsonWriter, (Wifi2p4GHz) jsonObject);
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if ("wifiId".equals(fieldName)) {
            this.wifiId = (Wifi2p4GHzId) new Wifi2p4GHzIdJsonAdapter().read(reader);
        } else if (!this.dataFields.readField(fieldName, reader)) {
            return false;
        }
        return true;
    }

}

/*
 * A generic Wi-Fi device beacon. WifiBase holds the id and the device details, write serialises
 * through a new WifiGenericAdapter, and toString lists the id and device fields.
 */
package unnamed;

import java.io.IOException;

public final class WifiGeneric extends WifiBase {

    public WifiGeneric(WifiGenericId wifiId) {
        super(wifiId);
    }

    /**
     * Accepts any WifiId, but the adapter's writer casts the id to WifiGenericId, so only that
     * type can be written.
     */
    public WifiGeneric(WifiId wifiId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
        super(wifiId, deviceModel, deviceManufacturer, deviceOs);
    }

    @Override
    public final void write(JsonWriter jsonWriter) throws JsonException, IOException {
        new WifiGenericAdapter().writeWifiGeneric(jsonWriter, this);
    }

    @Override
    public final String toString() {
        return "WifiGeneric [wifiId=" + this.wifiId + ", deviceModel=" + this.deviceModel + ", deviceManufacturer=" + this.deviceManufacturer + ", deviceOs=" + this.deviceOs + "]";
    }

}

/*
 * A 5 GHz Wi-Fi device beacon. WifiBase holds the id and the device details, write serialises
 * through a new Wifi5GHzAdapter, and toString lists the id and device fields.
 */
package unnamed;

import java.io.IOException;

public final class Wifi5GHz extends WifiBase {

    public Wifi5GHz(Wifi5GHzId wifiId) {
        super(wifiId);
    }

    /**
     * Accepts any WifiId, but the adapter's writer casts the id to Wifi5GHzId, so only that type
     * can be written.
     */
    public Wifi5GHz(WifiId wifiId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
        super(wifiId, deviceModel, deviceManufacturer, deviceOs);
    }

    @Override
    public final void write(JsonWriter jsonWriter) throws JsonException, IOException {
        new Wifi5GHzAdapter().writeWifi5GHz(jsonWriter, this);
    }

    @Override
    public final String toString() {
        return "Wifi5GHz [wifiId=" + this.wifiId + ", deviceModel=" + this.deviceModel + ", deviceManufacturer=" + this.deviceManufacturer + ", deviceOs=" + this.deviceOs + "]";
    }

}

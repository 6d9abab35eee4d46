/*
 * A 2.4 GHz Wi-Fi device beacon. WifiBase holds the id and the device details, write serialises
 * through a new Wifi2p4GHzAdapter, and toString lists the id and device fields.
 */
package unnamed;

import java.io.IOException;

public final class Wifi2p4GHz extends WifiBase {

    public Wifi2p4GHz(Wifi2p4GHzId wifiId) {
        super(wifiId);
    }

    /**
     * Full constructor, used by the adapter's build.
     */
    public Wifi2p4GHz(Wifi2p4GHzId wifiId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
        super(wifiId, deviceModel, deviceManufacturer, deviceOs);
    }

    @Override
    public final void write(JsonWriter jsonWriter) throws JsonException, IOException {
        new Wifi2p4GHzAdapter().writeWifi2p4GHz(jsonWriter, this);
    }

    @Override
    public final String toString() {
        return "Wifi2p4GHz [wifiId=" + this.wifiId + ", deviceModel=" + this.deviceModel + ", deviceManufacturer=" + this.deviceManufacturer + ", deviceOs=" + this.deviceOs + "]";
    }

}

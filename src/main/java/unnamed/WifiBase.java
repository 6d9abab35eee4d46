/*
 * Shared base for Wi-Fi device beacons. It stores a WifiId beside the model, manufacturer and OS
 * kept by AbstractDeviceBeacon and exposes that id as the beacon identity. It wraps itself with a
 * given node in a QuantityWrapper when a session is created. equals and hashCode extend the
 * superclass versions with the id.
 */
package unnamed;

public abstract class WifiBase extends AbstractDeviceBeacon {

    protected WifiId wifiId;

    public WifiBase(WifiId wifiId) {
        super();
        this.wifiId = wifiId;
    }

    public WifiBase(WifiId wifiId, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
        super(deviceModel, deviceManufacturer, deviceOs);
        this.wifiId = wifiId;
    }

    @Override
    public final QuantityWrapper createSession(SerializationId node) {
        return new QuantityWrapper(node, this);
    }

    @Override
    public final BeaconIdentifier getIdentity() {
        return this.wifiId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // An exact class match means a Wifi2p4GHz never equals a Wifi5GHz, even when their ids and
        // device fields are equal.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        WifiBase other = (WifiBase)obj;
        if (this.wifiId == null) {
            if (other.wifiId != null) {
                return false;
            }
        } else if (!this.wifiId.equals(other.wifiId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the id into the superclass hash; e.g. a super hash of 10 and an id hash of 3 give
        // 31 * 10 + 3 = 313, and a null id adds 0.
        result = prime * result + ((this.wifiId == null) ? 0 : this.wifiId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WifiBase [wifiId=" + this.wifiId + ", deviceModel=" + this.deviceModel + ", deviceManufacturer=" + this.deviceManufacturer + ", deviceOs=" + this.deviceOs + "]";
    }

}

/*
 * Groups a list of BeaconData readings under one label and timestamp; the constructor's uuid
 * argument is stored as label.
 */
package unnamed;

import java.util.List;

public final class BeaconDataBatch implements JsonObject {
    String label;
    Long timestamp;
    List<BeaconData> beacons;

    public BeaconDataBatch(String uuid, Long timestamp, List<BeaconData> beacons) {
        this.label = uuid;
        this.timestamp = timestamp;
        this.beacons = beacons;
    }
}

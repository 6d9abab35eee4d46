/*
 * Keeps one BeaconData per BeaconId and replaces it only when a scan reports a stronger level.
 * getBeacons hands out the stored values in a new list. Both methods lock on the cache, so
 * recording and reading from different threads do not interleave.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per beacon, the strongest signal observed during the navigation session.
 */
public final class BeaconCache {

    private NavigationSettings config = NavigationSettings.getInstance();
    private Map<BeaconId, BeaconData> beaconsByKey;

    public BeaconCache() {
        beaconsByKey = new HashMap<>();
    }

    public synchronized List<BeaconData> getBeacons() {
        return new ArrayList<>(beaconsByKey.values());
    }

    public synchronized void recordBeacons(List<? extends WifiDetectionView> beaconScans, SLCoordinate3D center, double radius, double yaw, SLLocationStatus status, ForegroundState foregroundState) {

        long currentTime = Clock.currentTimeGmtMillis();
        // Scans are ignored unless the position is confirmed or the forceDBUploads setting is on.
        if (status.equals(SLLocationStatus.CONFIRMED) || config.forceDBUploads) {

            for (WifiDetectionView scanBeacon : beaconScans) {
                boolean updateBeacon = false;
                if (scanBeacon.getBssid() instanceof BeaconId) {
                    BeaconId beaconScanBssid = (BeaconId) scanBeacon.getBssid();
                    BeaconData cachedBeacon = beaconsByKey.get(beaconScanBssid);
                    // Only a strictly higher level wins. With a cached rssi of -70, a scan at -65
                    // replaces the entry, while another at -70 keeps the older entry and its time.
                    if (cachedBeacon == null || cachedBeacon.rssi < scanBeacon.getLevel()) {
                        updateBeacon = true;
                    }
                }

                if (updateBeacon) {
                    BeaconId beaconId = (BeaconId) scanBeacon.getBssid();
                    BeaconData newBeacon = new BeaconData(currentTime, center, radius, yaw, beaconId, foregroundState, scanBeacon.getLevel());
                    beaconsByKey.put(beaconId, newBeacon);
                }
            }
        }
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An internal class for managing different type of measurement.
 */
public final class MeasurementGroups {
    public List<WifiDetectionView> wifi24Measurements = new ArrayList<>();
    public List<WifiDetectionView> wifi5Measurements = new ArrayList<>();
    public List<WifiDetectionView> bleMeasurements = new ArrayList<>();

    /**
     * Checks on whether any type of measurement contains more than the required number of entries.
     * @return True if any type of measurement has more entries than required.
     */
    public final boolean hasEnoughPerType() {
        // The test is strictly greater than minNrWifi, the same test computeProbabilities applies
        // per group in the relative mode.
        return (
          this.wifi24Measurements.size() > RadioMap.config.minNrWifi ||
          this.wifi5Measurements.size() > RadioMap.config.minNrWifi ||
          this.bleMeasurements.size() > RadioMap.config.minNrWifi
        );
    }
}

package unnamed;

/**
 * Common interface of proximity measurements.
 */
public interface ProximityMeasurement
    extends LogData, WifiDetectionView {
}

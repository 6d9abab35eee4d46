package unnamed;

/**
 * Common interface of the logged measurements and records.
 */
public interface ProximityMeasurement
    extends LogData {
}

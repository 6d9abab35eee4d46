/*
 * Magnetometer reading tagged with the ANDROID_MAGNETOMETER record type. Its data and behaviour
 * come from MagnetometerMeasurement, and the copy constructor lets a decoded base reading become
 * this subtype.
 */
package unnamed;

public final class AndroidMagnetometerMeasurement extends MagnetometerMeasurement implements ProximityMeasurement {
    private static LogRecordType type = LogRecordType.ANDROID_MAGNETOMETER;

    public AndroidMagnetometerMeasurement(MagnetometerMeasurement measurement) {
        super(measurement);
    }

    public AndroidMagnetometerMeasurement(LogRecordTime logRecordTime, long time, double x, double y, double z) {
        super(logRecordTime, time, x, y, z);
    }

    @Override
    public final LogRecordType getType() {
        return type;
    }
}

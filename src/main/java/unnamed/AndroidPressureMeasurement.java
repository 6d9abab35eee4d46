/*
 * Pressure reading tagged with the ANDROID_PRESSURE record type. Its fields and behaviour come
 * from PressureMeasurement, and the copy constructor turns a decoded base reading into this
 * subtype.
 */
package unnamed;

public final class AndroidPressureMeasurement extends PressureMeasurement implements ProximityMeasurement {
    private static LogRecordType type = LogRecordType.ANDROID_PRESSURE;

    public AndroidPressureMeasurement(PressureMeasurement measurement) {
        super(measurement);
    }

    public AndroidPressureMeasurement(LogRecordTime logRecordTime, long time, double pressure) {
        super(logRecordTime, time, pressure);
    }

    @Override
    public final LogRecordType getType() {
        return type;
    }
}

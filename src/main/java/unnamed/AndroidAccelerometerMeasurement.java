/*
 * Accelerometer sample tagged as ANDROID_ACCELEROMETER; it keeps the fields, serialization and
 * equality of AccelerometerMeasurement and adds only getType.
 */
package unnamed;

public final class AndroidAccelerometerMeasurement extends AccelerometerMeasurement implements ProximityMeasurement {

	private static LogRecordType TYPE = LogRecordType.ANDROID_ACCELEROMETER;

	/**
	 * Wraps a sample built by AccelerometerMeasurementBuilder.
	 */
	public AndroidAccelerometerMeasurement(AccelerometerMeasurement d) {
		super(d);
	}

	public AndroidAccelerometerMeasurement(LogRecordTime logRecordTime, long time, double x, double y, double z) {
		super(logRecordTime, time, x, y, z);

	}

	@Override
	public final LogRecordType getType() {
		return TYPE;
	}

}

/*
 * Accelerometer sample copied from a plain AccelerometerMeasurement so that getType reports
 * IOS_ACCELEROMETER.
 */
package unnamed;

public final class IosAccelerometerMeasurement extends AccelerometerMeasurement implements LogData {
	private static LogRecordType sensorType = LogRecordType.IOS_ACCELEROMETER;

	@Override
	public final LogRecordType getType() {
		return sensorType;
	}

	public IosAccelerometerMeasurement(AccelerometerMeasurement m) {
		super(m);
	}
}

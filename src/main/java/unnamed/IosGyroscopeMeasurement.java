/*
 * Gyroscope sample copied from a plain GyroMeasurement so that getType reports IOS_GYROSCOPE.
 */
package unnamed;

public final class IosGyroscopeMeasurement extends GyroMeasurement implements LogData {
	private static LogRecordType sensorType = LogRecordType.IOS_GYROSCOPE;

	@Override
	public final LogRecordType getType() {
		return sensorType;
	}

	public IosGyroscopeMeasurement(GyroMeasurement m) {
		super(m);
	}
}

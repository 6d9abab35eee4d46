/*
 * Magnetometer sample copied from a plain MagnetometerMeasurement so that getType reports
 * IOS_MAGNETOMETER; the constructor is protected, which still leaves it open within the package.
 */
package unnamed;

public final class IosMagnetometerMeasurement extends MagnetometerMeasurement implements LogData {
	private static LogRecordType sensorType = LogRecordType.IOS_MAGNETOMETER;

	@Override
	public final LogRecordType getType() {
		return sensorType;
	}

	protected IosMagnetometerMeasurement(MagnetometerMeasurement m) {
		super(m);
	}
}

/*
 * Gyroscope sample tagged as ANDROID_GYROSCOPE; all its fields and behaviour come from
 * GyroMeasurement, and it adds only getType.
 */
package unnamed;

public final class AndroidGyroscopeMeasurement extends GyroMeasurement  implements ProximityMeasurement{

	private static LogRecordType TYPE = LogRecordType.ANDROID_GYROSCOPE;

	public AndroidGyroscopeMeasurement(GyroMeasurement d){
		super(d);
	}

	public AndroidGyroscopeMeasurement(LogRecordTime logRecordTime, long time, double x, double y, double z){
		super(logRecordTime, time, x, y, z);
	}

	@Override
	public final LogRecordType getType() {
		return TYPE;
	}
}

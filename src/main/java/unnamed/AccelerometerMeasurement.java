/*
 * All fields of this three-axis accelerometer sample are final: x, y and z readings, a long time
 * value and the log record time it was taken under. JSON output goes through
 * AccelerometerMeasurementBuilder.writeFields, which the Android subclass also uses, so both share
 * one field layout. equals and hashCode compare all five fields, with exact bit equality on the
 * doubles.
 */
package unnamed;

import java.io.IOException;

public class AccelerometerMeasurement implements JsonObject {

	public final double x;
	public final double y;
	public final double z;

	public final long time;

	protected final LogRecordTime logRecordTime;

	/**
	 * Copy constructor that subclasses use to wrap a sample that is already built; logRecordTime
	 * is shared by reference.
	 */
	public AccelerometerMeasurement(AccelerometerMeasurement d) {
		this.logRecordTime = d.logRecordTime;
		this.x = d.x;
		this.y = d.y;
		this.z = d.z;
		this.time = d.time;
	}
	public AccelerometerMeasurement(LogRecordTime logRecordTime, long time, double x, double y, double z) {
		this.logRecordTime = logRecordTime;
		this.x = x;
		this.y = y;
		this.z = z;
		this.time = time;
	}

	/**
	 * Final, so every subclass serializes with exactly these fields.
	 */
	public final void writeTo(JsonWriter j) throws JsonException, IOException {
		AccelerometerMeasurementBuilder.writeFields(j, this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		// Folds the 64-bit time into 32 bits by XORing its high and low halves, which gives the
		// same result as Long.hashCode.
		result = prime * result + (int) (time ^ (time >>> 32));
		long temp;
		temp = Double.doubleToLongBits(x);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(z);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an AndroidAccelerometerMeasurement never equals
		// a plain AccelerometerMeasurement that holds the same values.
		if (getClass() != obj.getClass())
			return false;
		AccelerometerMeasurement other = (AccelerometerMeasurement) obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		if (time != other.time)
			return false;
		// Comparing bits makes NaN equal NaN but 0.0 differ from -0.0, which keeps equals
		// consistent with hashCode.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "AccelerometerMeasurement [logRecordTime=" + logRecordTime
				+ ", time=" + time + ", x=" + x + ", y=" + y + ", z=" + z + "]";
	}

}

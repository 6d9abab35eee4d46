/*
 * Magnetometer sample holding final x, y and z values, an event time and the LogRecordTime of its
 * log record, written through MagnetometerMeasurementAdapter. The copy constructor lets
 * IosMagnetometerMeasurement wrap a parsed sample. equals and hashCode cover all five fields in
 * the same order.
 */
package unnamed;

import java.io.IOException;

public class MagnetometerMeasurement implements JsonObject {
	protected final LogRecordTime logRecordTime;
	public final double x;
	public final double y;
	public final double z;
	public final long time;
	
	/**
	 * Copies the fields; the LogRecordTime reference is shared, not duplicated.
	 */
	public MagnetometerMeasurement(final MagnetometerMeasurement m) {
		this.logRecordTime = m.logRecordTime;
		this.x = m.x;
		this.y = m.y;
		this.z = m.z;
		this.time = m.time;
	}
	
	public MagnetometerMeasurement(final LogRecordTime logRecordTime, final long time, 
			final double x, final double y, final double z) {
		this.logRecordTime = logRecordTime;
		this.x = x;
		this.y = y;
		this.z = z;
		this.time = time;
	}

	public final void writeTo(final JsonWriter writer) throws JsonException, IOException {
		(new MagnetometerMeasurementAdapter()).write(writer, this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because classes must match exactly, a MagnetometerMeasurement never equals an
		// IosMagnetometerMeasurement with the same values.
		if (getClass() != obj.getClass())
			return false;
		MagnetometerMeasurement other = (MagnetometerMeasurement) obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		if (time != other.time)
			return false;
		// Comparing bit patterns makes NaN equal NaN and 0.0 differ from -0.0, consistent with
		// hashCode.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		// Folds the 64-bit time into 32 bits by XOR of its halves; for example, time 2^32 + 1
		// gives 1 XOR 1, which is 0.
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
	public String toString() {
		return "MagnetometerMeasurement [logRecordTime=" + logRecordTime + ", time=" + time + ", x=" + x + ", y=" + y + ", z=" + z + "]";
	}
}

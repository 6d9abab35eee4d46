/*
 * Barometric pressure sample holding a final pressure value, an event time and its LogRecordTime;
 * writeTo serializes it through PressureEventAdapter. equals and hashCode compare all three
 * fields, and the copy constructor shares the LogRecordTime reference.
 */
package unnamed;

import java.io.IOException;

public class PressureMeasurement implements JsonObject {
	protected final LogRecordTime logRecordTime;
	public final double pressure;
	public final long time;
	
	public PressureMeasurement(final PressureMeasurement p) {
		this.logRecordTime = p.logRecordTime;
		this.pressure = p.pressure;
		this.time = p.time;
	}
	
	public PressureMeasurement(final LogRecordTime logRecordTime, final long time, final double pressure) {
		this.logRecordTime = logRecordTime;
		this.pressure = pressure;
		this.time = time;
	}

	public final void writeTo(final JsonWriter writer) throws JsonException, IOException {
		(new PressureEventAdapter()).write(writer, this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because classes must match exactly, subclasses never compare equal to this class.
		if (getClass() != obj.getClass())
			return false;
		PressureMeasurement other = (PressureMeasurement) obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		// Comparing bit patterns makes NaN equal NaN and 0.0 differ from -0.0, consistent with
		// hashCode.
		if (Double.doubleToLongBits(pressure) != Double.doubleToLongBits(other.pressure))
			return false;
		if (time != other.time)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		long temp;
		temp = Double.doubleToLongBits(pressure);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		// Folds the 64-bit time into 32 bits; for example, time 2^32 + 1 gives 1 XOR 1, which is
		// 0.
		result = prime * result + (int) (time ^ (time >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "PressureMeasurement [logRecordTime=" + logRecordTime + ", time=" + time + ", pressure=" + pressure + "]";
	}
}

/*
 * A log record pairing a record time with a ForegroundState power mode, tagged with the
 * sensor-power-mode record type and written through SensorPowerModeCodec. Equality and hashing use
 * both fields.
 */
package unnamed;

import java.io.IOException;

public final class SensorPowerModeRecord implements ProximityMeasurement {

	private static LogRecordType recordType;

	public final ForegroundState sensorPowerMode;
	/**
	 * Package-private and not final, unlike sensorPowerMode. SensorPowerModeCodec.writeFields
	 * reads it directly.
	 */
	LogRecordTime logRecordTime;

	static {
		recordType = LogRecordType.ANDROID_SENSOR_POWER_MODE;
	}

	public SensorPowerModeRecord(final LogRecordTime logRecordTime, final ForegroundState sensorPowerMode) {
		this.sensorPowerMode = sensorPowerMode;
		this.logRecordTime = logRecordTime;
	}

	@Override
	public LogRecordType getType() {
		return recordType;
	}

	@Override
	public void writeTo(final JsonWriter writer) throws JsonException, IOException {
		// writeFields is static, so the new codec instance carries no state into the call.
		new SensorPowerModeCodec().writeFields(writer, this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SensorPowerModeRecord other = (SensorPowerModeRecord) obj;
		// A null time equals only another null time.
		if (this.logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!this.logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		// The enum is compared by identity.
		if (this.sensorPowerMode != other.sensorPowerMode) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Combines both fields with multiplier 31 in the same order as equals. A null field adds
		// 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.logRecordTime == null ? 0 : this.logRecordTime.hashCode());
		result = prime * result + (this.sensorPowerMode == null ? 0 : this.sensorPowerMode.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "SensorPowerModeRecord: logRecordTime=" + this.logRecordTime + ", sensorPowerMode="
				+ this.sensorPowerMode;
	}
}

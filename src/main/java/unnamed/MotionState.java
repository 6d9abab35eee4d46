/*
 * Measurement record pairing a motion type with its log time. It reports the shared
 * ANDROID_MOTION_STATE record type, passes JSON output to MotionStateRecordCodec, and defines
 * value equality over both fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public final class MotionState implements ProximityMeasurement {

	/** The actual motion state. */
	public final SLMotionType motionState;
	/** Time reference. */
	LogRecordTime logRecordTime;

	/**
	 * One static type shared by every instance, so getType always gives ANDROID_MOTION_STATE.
	 */
	private static LogRecordType measurementType = LogRecordType.ANDROID_MOTION_STATE;

	/** Creates a new measurement from the specified arguments.
	 * <p>
	 * @param logRecordTime time reference
	 * @param motionState the motion state */
	public MotionState(LogRecordTime logRecordTime, SLMotionType motionState) {
		this.motionState = motionState;
		this.logRecordTime = logRecordTime;
	}

	// Measurement

	@Override
	public final LogRecordType getType() {
		return measurementType;
	}

	@Override
	public final void writeTo(JsonWriter writer) throws JsonException, IOException {
		MotionStateRecordCodec.writeFields(writer, this);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MotionState other = (MotionState)obj;
		// A null time matches only another null time.
		if (logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		// Motion types are compared by reference, not with equals.
		return motionState == other.motionState;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields that equals compares, so equal objects get equal hashes; a
		// null field counts as 0.
		result = prime * result + (logRecordTime == null ? 0 : logRecordTime.hashCode());
		result = prime * result + (motionState == null ? 0 : motionState.hashCode());
		return result;
	}


	@Override
	public final String toString() {
		return "MotionState [motionState=" + motionState + ", logRecordTime=" + logRecordTime + "]";
	}

}

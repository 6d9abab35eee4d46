/*
 * Holds one device rotation state with its event time and log timestamp, reported as
 * ANDROID_DEVICE_ROTATION_STATE. writeTo hands serialisation to
 * OrientationRecordJsonAdapter.writeJson. equals and hashCode both cover time, logRecordTime and
 * orientationState.
 */
package unnamed;

import java.io.IOException;

public final class OrientationRecord implements ProximityMeasurement {
    private static LogRecordType type = LogRecordType.ANDROID_DEVICE_ROTATION_STATE;
    /**
     * Package-private so that OrientationRecordJsonAdapter, in the same package, can read it when
     * writing.
     */
    LogRecordTime logRecordTime;
    public final int orientationState;
    public final long time;

    public OrientationRecord(LogRecordTime logRecordTime, long time, int orientationState) {
        this.logRecordTime = logRecordTime;
        this.orientationState = orientationState;
        this.time = time;
    }

    @Override
    public final LogRecordType getType() {
        return type;
    }

    @Override
    public final void writeTo(JsonWriter writer) throws JsonException, IOException {
        new OrientationRecordJsonAdapter();
        OrientationRecordJsonAdapter.writeJson(writer, this);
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
        OrientationRecord other = (OrientationRecord) obj;
        if (this.time != other.time) {
            return false;
        }
        if (this.logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        } else if (!this.logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        if (this.orientationState != other.orientationState) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the halves of time, then logRecordTime (0 when null), then orientationState,
        // multiplying by 31 between steps. Example: time 0, null logRecordTime and state 1 give
        // (0+31)*31 = 961, then 961*31 + 1 = 29792.
        return ((((((((int) (this.time ^ (this.time >>> 32))) + 31) * 31)
                + (this.logRecordTime == null ? 0 : this.logRecordTime.hashCode())) * 31) + this.orientationState));
    }
}

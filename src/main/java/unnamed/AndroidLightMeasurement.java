/*
 * Holds one ambient light reading with its log timestamp and event time, reported under the
 * ANDROID_LIGHT record type. writeTo hands serialisation to
 * AndroidLightMeasurementJsonAdapter.writeJson, which reads the fields directly. equals and
 * hashCode cover the same three fields, so two readings are equal only when the light bits, log
 * time and event time all match.
 */
package unnamed;

import java.io.IOException;

public final class AndroidLightMeasurement implements ProximityMeasurement {
    /**
     * Shared by every instance; getType returns it unchanged whatever the field values.
     */
    private static LogRecordType type = LogRecordType.ANDROID_LIGHT;
    protected final LogRecordTime logRecordTime;
    public final double light;
    public final long time;

    public AndroidLightMeasurement(LogRecordTime logRecordTime, long time, double light) {
        this.logRecordTime = logRecordTime;
        this.light = light;
        this.time = time;
    }

    @Override
    public final LogRecordType getType() {
        return type;
    }

    @Override
    public final void writeTo(JsonWriter writer) throws JsonException, IOException {
        new AndroidLightMeasurementJsonAdapter();
        // Emits the nested logRecordTime object, then eventTime and light, which are the keys the
        // adapter's readField parses back.
        AndroidLightMeasurementJsonAdapter.writeJson(writer, this);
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
        AndroidLightMeasurement other = (AndroidLightMeasurement) obj;
        // Compares raw bit patterns, so a NaN light equals another NaN while 0.0 and -0.0 differ,
        // the same bits hashCode uses.
        if (Double.doubleToLongBits(this.light) != Double.doubleToLongBits(other.light)) {
            return false;
        }
        if (this.logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        } else if (!this.logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        if (this.time != other.time) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long temp = Double.doubleToLongBits(this.light);
        // Folds the light bits, then logRecordTime (0 when null), then the two halves of time
        // XORed together, each step multiplying by 31.
        return (((((((int) (temp ^ (temp >>> 32))) + 31) * 31) + (this.logRecordTime == null ? 0 : this.logRecordTime.hashCode())) * 31)
                + ((int) ((this.time >>> 32) ^ this.time)));
    }

    @Override
    public final String toString() {
        return "AndroidLightMeasurement [logRecordTime=" + this.logRecordTime + ", time=" + this.time + ", light=" + this.light + "]";
    }
}

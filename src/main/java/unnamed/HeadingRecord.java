/*
 * Holds one heading value with its status and log timestamp, reported as the ANDROID_HEADING
 * record type. writeTo hands writing to HeadingCodec. equals and hashCode both cover heading,
 * logRecordTime and status, so the two stay consistent with each other.
 */
package unnamed;

import com.galtanor.slutilities.type.SLHeadingStatus;

import java.io.IOException;

public final class HeadingRecord implements ProximityMeasurement {
    private static LogRecordType type = LogRecordType.ANDROID_HEADING;
    /**
     * These fields are package-private and not final. Changing one after the record sits in a
     * hash-based collection changes its hashCode, and lookups will then miss it.
     */
    LogRecordTime logRecordTime;
    double heading;
    SLHeadingStatus status;

    public HeadingRecord(LogRecordTime logRecordTime, double heading, SLHeadingStatus status) {
        this.logRecordTime = logRecordTime;
        this.heading = heading;
        this.status = status;
    }

    @Override
    public final LogRecordType getType() {
        return type;
    }

    @Override
    public final void writeTo(JsonWriter writer) throws JsonException, IOException {
        new HeadingCodec();
        HeadingCodec.write(writer, this);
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
        HeadingRecord other = (HeadingRecord) obj;
        // Compares bit patterns, so NaN headings count as equal while 0.0 and -0.0 do not.
        if (Double.doubleToLongBits(this.heading) != Double.doubleToLongBits(other.heading)) {
            return false;
        }
        if (this.logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        } else if (!this.logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        // status is compared by reference, not with equals.
        if (this.status != other.status) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long temp = Double.doubleToLongBits(this.heading);
        // Combines the heading bits, logRecordTime and status, each null counting as 0,
        // multiplying by 31 between steps, over the same fields that equals checks.
        return ((((((((((int) (temp ^ (temp >>> 32))) + 31) * 31) + (this.logRecordTime == null ? 0 : this.logRecordTime.hashCode())) * 31)
                + (this.status == null ? 0 : this.status.hashCode())))));
    }

    @Override
    public final String toString() {
        return "HeadingRecord [heading=" + this.heading + ", status=" + this.status + ", logRecordTime=" + this.logRecordTime + "]";
    }
}

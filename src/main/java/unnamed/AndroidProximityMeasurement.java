/*
 * An immutable proximity reading, logged with its log record time and an event time, and reported
 * as the ANDROID_PROXIMITY record type. Serialization is delegated to the static writer in
 * AndroidProximityMeasurementAdapter, which emits the time under the key eventTime. Equality and
 * hashing cover all three fields.
 */
package unnamed;

import java.io.IOException;

public final class AndroidProximityMeasurement implements ProximityMeasurement {
  private static LogRecordType TYPE = LogRecordType.ANDROID_PROXIMITY;
  protected final LogRecordTime logRecordTime;
  /**
   * Public and final, so the adapter reads it directly when writing.
   */
  public final double proximity;

  public final long time;

  /**
   * Creates a proximity measurement.
   */
  public AndroidProximityMeasurement(LogRecordTime logRecordTime2, long time2, double proximity2) {
    this.logRecordTime = logRecordTime2;
    this.proximity = proximity2;
    this.time = time2;
  }

  @Override
  public final LogRecordType getType() {
    return TYPE;
  }

  @Override
  public final void writeTo(JsonWriter writer) throws JsonException, IOException {
    new AndroidProximityMeasurementAdapter();
    AndroidProximityMeasurementAdapter.writeMeasurement(writer, this);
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
    AndroidProximityMeasurement msrt = (AndroidProximityMeasurement) obj;
    if (this.logRecordTime == null) {
      if (msrt.logRecordTime != null) {
        return false;
      }
    } else if (!this.logRecordTime.equals(msrt.logRecordTime)) {
      return false;
    }

    // Compares bit patterns, so two NaN readings are equal while 0.0 and -0.0 are not, which
    // matches the hash below.
    if (Double.doubleToLongBits(this.proximity) != Double.doubleToLongBits(msrt.proximity)) {
      return false;
    }
    if (this.time != msrt.time) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    long timeValue;
    int result = 31 + (this.logRecordTime == null ? 0 : this.logRecordTime.hashCode());
    long proximityBits = Double.doubleToLongBits(this.proximity);
    timeValue = this.time;
    // Gives the same result as the usual chain with multiplier 31. The long bits of proximity and
    // of time are each folded by XOR of their high and low halves before being added.
    return 31 * (31 * result + (int) (proximityBits ^ proximityBits >>> 32)) + (int) (timeValue ^ timeValue >>> 32);
  }

  @Override
  public final String toString() {
    return "AndroidProximityMeasurement [logRecordTime=" + this.logRecordTime + ", time=" + this.time + ", proximity="
        + this.proximity + "]";
  }
}

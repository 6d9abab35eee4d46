/*
 * Pairs a gyroscope bias with the log record time of its estimate. The axes live in GyroBias, and
 * this class adds the time to equality, hashing and text output. GyroBiasEstimateAdapter handles
 * its JSON form.
 */
package unnamed;

/**
 * Gyroscope bias estimate with its log record time.
 */
public class GyroBiasEstimate extends GyroBias {
  public final LogRecordTime logRecordTime;

  /**
   * Copies the axes and shares the same LogRecordTime reference.
   */
  public GyroBiasEstimate(GyroBiasEstimate bias) {
    super(bias);
    this.logRecordTime = bias.logRecordTime;
  }

  /**
   * Constructor of GyroBiasEstimate.
   *
   * @param logRecordTime
   *          time.
   * @param x
   *          x.
   * @param y
   *          y.
   * @param z
   *          z.
   */
  public GyroBiasEstimate(LogRecordTime logRecordTime, double x, double y, double z) {
    super(x, y, z);

    this.logRecordTime = logRecordTime;
  }

  /**
   * Copies the axes from any GyroBias. GyroBiasEstimateAdapter uses this to attach a time to the
   * bias it built.
   */
  public GyroBiasEstimate(LogRecordTime logRecordTime, GyroBias gyroBias) {
    super(gyroBias);
    this.logRecordTime = logRecordTime;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // The base check handles null, the exact class and the axes, so only the time is compared
    // here.
    if (!super.equals(object)) {
      return false;
    }
    if (this.getClass() != object.getClass()) {
      return false;
    }
    GyroBiasEstimate estimate = (GyroBiasEstimate) object;
    if (this.logRecordTime == null) {
      if (estimate.logRecordTime != null) {
        return false;
      }
    } else if (!this.logRecordTime.equals(estimate.logRecordTime)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    int scaled = 31 * result;
    int timeHash = logRecordTime == null ? 0 : logRecordTime.hashCode();
    result = scaled + timeHash;

    return result;
  }

  @Override
  public String toString() {
    return "GyroBiasEstimate [logRecordTime=" + logRecordTime + ", x="
        + super.x + ", y=" + super.y
        + ", z=" + super.z + "]";
  }
}

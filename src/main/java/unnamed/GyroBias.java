/*
 * Holds a three-axis gyroscope bias value, which GyroBiasAdapter writes to JSON. The fields are
 * protected so the adapter and the GyroBiasEstimate subclass read them directly. Equality compares
 * the exact bit patterns of the three doubles.
 */
package unnamed;

/**
 * Gyroscope bias along the x, y and z axes.
 */
public class GyroBias implements JsonObject {
  protected double x;
  protected double y;
  protected double z;

  public GyroBias(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Copies the three axes, so the new bias shares no state with the source.
   */
  public GyroBias(GyroBias gyroBias) {
    this.x = gyroBias.x;
    this.y = gyroBias.y;
    this.z = gyroBias.z;
  }

  public final double getX() {
    return this.x;
  }

  public final double getY() {
    return this.y;
  }

  public final double getZ() {
    return this.z;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null) {
      return false;
    }
    // Requires an exact class match, so a GyroBias never equals a GyroBiasEstimate with the same
    // axes.
    if (getClass() != object.getClass()) {
      return false;
    }
    GyroBias gyroBias = (GyroBias) object;
    // Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ, consistent with
    // hashCode.
    if (Double.doubleToLongBits(this.x) != Double.doubleToLongBits(gyroBias.x)) {
      return false;
    }
    if (Double.doubleToLongBits(this.y) != Double.doubleToLongBits(gyroBias.y)) {
      return false;
    }
    return Double.doubleToLongBits(this.z) == Double.doubleToLongBits(gyroBias.z);
  }

  @Override
  public int hashCode() {
    int result = 31 + (int) (Double.doubleToLongBits(this.x) ^ Double.doubleToLongBits(this.x) >>> 32);
    result = 31 * result + (int) (Double.doubleToLongBits(this.y) ^ Double.doubleToLongBits(this.y) >>> 32);
    result = 31 * result + (int) (Double.doubleToLongBits(this.z) ^ Double.doubleToLongBits(this.z) >>> 32);

    return result;
  }

  @Override
  public String toString() {
    return "GyroBias [x=" + this.x + ", y=" + this.y + ", z="
        + this.z + "]";
  }
}

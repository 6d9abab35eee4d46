/*
 * Reads and writes a GyroBias as the JSON keys x, y and z. readField fills one nullable holder per
 * axis, validate requires all three, and build unboxes them into a bias. GyroBiasEstimateAdapter
 * embeds one of these for the axis part of an estimate.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Adapter for gyroscope data.
 */
public final class GyroBiasAdapter extends JsonAdapter {
  private Double x;
  private Double y;
  private Double z;

  public GyroBiasAdapter() {
    this.x = null;
    this.y = null;
    this.z = null;
  }

  @Override
  public final GyroBias build() throws SLIndoorLocationException {
    // Must follow validate. A missing axis would otherwise make doubleValue throw
    // NullPointerException instead of the missing-field exception.
    return new GyroBias(this.x.doubleValue(), this.y.doubleValue(), this.z.doubleValue());
  }

  @Override
  public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
    if (this.x == null) {
      throw new SLMissingJsonFieldException("x field is missing");
    }
    if (this.y == null) {
      throw new SLMissingJsonFieldException("y field is missing");
    }
    if (this.z == null) {
      throw new SLMissingJsonFieldException("z field is missing");
    }
  }

  @Override
  public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
    writeGyroBias(writer, (GyroBias) value);
  }

  /**
   * Writes gyro data to JsonWriter.
   *
   * @param writer
   *          Json writer.
   * @param bias
   *          gyro data
   */
  public static void writeGyroBias(JsonWriter writer, GyroBias bias) throws JsonException, IOException {
    // Writes the three numbers without opening an object of its own, so they land in whatever
    // object the writer is currently in.
    writer.writeNumber("x", bias.x);
    writer.writeNumber("y", bias.y);
    writer.writeNumber("z", bias.z);
  }

  @Override
  public final boolean readField(String fieldName, JsonReader reader)
      throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
    if ("x".equals(fieldName)) {
      this.x = reader.nextDouble();
    } else if ("y".equals(fieldName)) {
      this.y = reader.nextDouble();
    } else {
      // Any other key returns false, and an enclosing GyroBiasEstimateAdapter then returns false
      // as well.
      if (!"z".equals(fieldName)) {
        return false;
      }
      this.z = reader.nextDouble();
    }
    return true;
  }
}

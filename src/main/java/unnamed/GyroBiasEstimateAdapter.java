/*
 * Reads and writes GyroBiasEstimate as JSON: an optional nested logRecordTime object plus flat x,
 * y and z keys handled by an embedded GyroBiasAdapter. Reading routes logRecordTime here and every
 * other key to the inner adapter. build assembles the bias there and then attaches the time.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class GyroBiasEstimateAdapter extends JsonAdapter<GyroBiasEstimate> {
  GyroBiasAdapter gyroBiasAdapter;
  private LogRecordTime logRecordTime;

  public GyroBiasEstimateAdapter() {
    this.gyroBiasAdapter = new GyroBiasAdapter();
    this.logRecordTime = null;
  }

  @Override
  public final GyroBiasEstimate build() throws SLIndoorLocationException {
    return new GyroBiasEstimate(this.logRecordTime, this.gyroBiasAdapter.build());
  }

  @Override
  public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
    // Only the axes are required. A missing logRecordTime passes validation and produces an
    // estimate with a null time.
    this.gyroBiasAdapter.validate();
  }

  @Override
  public final void write(JsonWriter writer, GyroBiasEstimate value) throws JsonException, IOException {
    GyroBiasEstimate estimate = value;
    // A null time is left out, which matches validate not requiring it.
    if (estimate.logRecordTime != null) {
      writer.beginObject("logRecordTime");
      new LogRecordTimeCodec();
      LogRecordTimeCodec.write(writer, estimate.logRecordTime);
      writer.endObject();
    }

    GyroBiasAdapter biasAdapter = this.gyroBiasAdapter;
    // The estimate is a GyroBias, so the same static method writes its axes at this object's
    // level.
    GyroBiasAdapter.writeGyroBias(writer, estimate);
  }

  @Override
  public final boolean readField(String fieldName, JsonReader reader)
      throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
    if ("logRecordTime".equals(fieldName)) {
      this.logRecordTime = (LogRecordTime) (new LogRecordTimeCodec()).read(reader);
    } else {
      if (this.gyroBiasAdapter.readField(fieldName, reader) == false) {
        return false;
      }
    }
    return true;
  }
}

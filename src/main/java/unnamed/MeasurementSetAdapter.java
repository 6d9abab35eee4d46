/*
 * Handles the JSON form of AndroidPressureMeasurement by forwarding reading, validation and
 * writing to an embedded PressureEventAdapter. build wraps that adapter's result in a new
 * AndroidPressureMeasurement.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * Adapter that delegates to a PressureEventAdapter.
 */
public final class MeasurementSetAdapter extends JsonAdapter {
  private PressureEventAdapter measurementAdapter = new PressureEventAdapter();

  public MeasurementSetAdapter() {
  }

  @Override
  public final JsonObject build() throws SLIndoorLocationException {
    return new AndroidPressureMeasurement(this.measurementAdapter.build());
  }

  @Override
  public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
    this.measurementAdapter.validate();
  }

  @Override
  public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
    AndroidPressureMeasurement measurement = (AndroidPressureMeasurement) value;
    PressureEventAdapter adapter = this.measurementAdapter;
    PressureEventAdapter.write(writer, measurement);
  }

  @Override
  public final boolean readField(String fieldName, JsonReader reader)
      throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
    // The inner adapter decides every key, known or not, and this adapter adds no fields of its
    // own.
    return this.measurementAdapter.readField(fieldName, reader);
  }
}

/*
 * Reads and writes Android accelerometer samples by passing every call to an inner
 * AccelerometerMeasurementBuilder. build then wraps the base sample in the Android type, so the
 * JSON fields are the same five as the base.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class AndroidAccelerometerMeasurementBuilder extends JsonAdapter {
	private AccelerometerMeasurementBuilder base = new AccelerometerMeasurementBuilder();

	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new AndroidAccelerometerMeasurement(base.build());
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		base.validate();
	}

	@Override
	public final void write(JsonWriter j, JsonObject v) throws JsonException, IOException {
		// Throws ClassCastException for any value that is not an AndroidAccelerometerMeasurement.
		AccelerometerMeasurementBuilder.writeFields(j, (AndroidAccelerometerMeasurement) v);
	}

	@Override
	public final boolean readField(String name, JsonReader j) throws JsonException, IOException,
			SLIndoorLocationException, SLIncompatibleVersionException {

		return base.readField(name, j);
	}
}

/*
 * Adapts the JSON form of an iOS accelerometer sample by handing each field read, validation and
 * field write to one AccelerometerMeasurementBuilder kept for the adapter's life. build wraps that
 * builder's result so getType reports IOS_ACCELEROMETER.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class AccelerometerAdapter extends JsonAdapter {
	private AccelerometerMeasurementBuilder accelerometer = new AccelerometerMeasurementBuilder();
	
	@Override
	public final boolean readField(final String name, final JsonReader r)
		throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

		return accelerometer.readField(name, r);
	}
	
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new IosAccelerometerMeasurement(accelerometer.build());
	}
	
	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		accelerometer.validate();
	}
	
	@Override
	public final void write(final JsonWriter w, final JsonObject data) throws JsonException, IOException {
		// Throws ClassCastException unless data is an IosAccelerometerMeasurement.
		accelerometer.writeFields(w, (IosAccelerometerMeasurement) data);
	}
}

/*
 * Reads and writes iOS magnetometer samples by handing field parsing, validation and output to one
 * MagnetometerMeasurementAdapter kept for the adapter's life. Fields parsed earlier stay set
 * between samples, so each sample needs a new adapter. Otherwise a sample that lacks a field
 * reuses an old value and still passes validate.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class MagnetometerAdapter extends JsonAdapter {
	private MagnetometerMeasurementAdapter magnetometer = new MagnetometerMeasurementAdapter();
	
	@Override
	public final boolean readField(final String name, final JsonReader r)
		throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

		return magnetometer.readField(name, r);
	}
	
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		// Wraps the plain sample so getType reports the iOS magnetometer type.
		return new IosMagnetometerMeasurement(magnetometer.build());
	}
	
	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		// Must run before build, because build unboxes fields that may still be null.
		magnetometer.validate();
	}
	
	@Override
	public final void write(final JsonWriter w, final JsonObject data) throws JsonException, IOException {
		// Throws ClassCastException unless data is an IosMagnetometerMeasurement.
		IosMagnetometerMeasurement m = (IosMagnetometerMeasurement) data;
		// m is a MagnetometerMeasurement, so the static overload is chosen and the output matches
		// the plain magnetometer format.
		magnetometer.write(w, m);
	}
}

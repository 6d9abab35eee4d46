/*
 * Reads Android gyroscope samples through an inner GyroMeasurementAdapter and wraps each sample it
 * builds in the Android type; writing uses the adapter's static write.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class AndroidGyroscopeMeasurementBuilder extends JsonAdapter {
	private GyroMeasurementAdapter base = new GyroMeasurementAdapter();

	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new AndroidGyroscopeMeasurement(base.build());
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		base.validate();
	}

	@Override
	public final void write(JsonWriter j, JsonObject v) throws JsonException, IOException {
		// The cast throws ClassCastException for any other JsonObject.
		GyroMeasurementAdapter.write(j, (AndroidGyroscopeMeasurement) v);
	}

	@Override
	public final boolean readField(String name, JsonReader j) throws JsonException, IOException,
			SLIndoorLocationException, SLIncompatibleVersionException {
		// Returns whatever base reports, including for names it does not know.
		return base.readField(name, j);
	}
}

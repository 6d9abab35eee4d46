/*
 * Reads and writes iOS gyroscope samples by handing every step to one GyroMeasurementAdapter,
 * which keeps the parsed fields. build wraps its GyroMeasurement so getType reports IOS_GYROSCOPE.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class GyroscopeAdapter extends JsonAdapter {
	private GyroMeasurementAdapter gyroscope = new GyroMeasurementAdapter();
	
	@Override
	public final boolean readField(final String name, final JsonReader r)
		throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

		return gyroscope.readField(name, r);
	}
	
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new IosGyroscopeMeasurement(gyroscope.build());
	}
	
	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		gyroscope.validate();
	}
	
	@Override
	public final void write(final JsonWriter w, final JsonObject data) throws JsonException, IOException {
		IosGyroscopeMeasurement m = (IosGyroscopeMeasurement) data;
		// m is a GyroMeasurement, so the static overload is chosen and the output matches the
		// plain gyroscope format.
		gyroscope.write(w, m);
	}
}

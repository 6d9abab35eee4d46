/*
 * Reads and writes gyroscope bias measurements through one GyroBiasEstimateAdapter and wraps the
 * built GyroBiasEstimate in a GyroscopeBiasMeasurement.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class GyroscopeBiasAdapter extends JsonAdapter {
	
	private GyroBiasEstimateAdapter codec = new GyroBiasEstimateAdapter();
	
	public GyroscopeBiasAdapter() {
	}
	
	@Override
	public final boolean readField(String name, JsonReader r) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		// Returns the codec's own answer, so any name the codec does not recognize yields false.
		if (!codec.readField(name, r))
			return false;
		else {
			return true;
		} 
	}

	public final void write(JsonWriter w, GyroscopeBiasMeasurement data) throws JsonException, IOException {
		codec.write(w, data);
	}

	@Override
	public final void write(JsonWriter w, JsonObject data) throws JsonException, IOException {
		// Throws ClassCastException unless data is a GyroscopeBiasMeasurement.
		write(w, (GyroscopeBiasMeasurement) data);
	}
	
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new GyroscopeBiasMeasurement(codec.build());
	}
	
	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		// Validation runs on the codec's gyroBiasAdapter field, not on the codec itself.
		codec.gyroBiasAdapter.validate();
	}
}

/*
 * Reads and writes Android gyroscope bias estimates by passing calls to an inner
 * GyroBiasEstimateAdapter; build wraps the estimate that adapter builds in the Android type.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class AndroidGyroscopeBiasMeasurementBuilder extends JsonAdapter {

	private GyroBiasEstimateAdapter base = new GyroBiasEstimateAdapter();

	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new AndroidGyroscopeBiasMeasurement(base.build());

	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		// Sends validation to the adapter's gyroBiasAdapter member instead of to base itself.
		base.gyroBiasAdapter.validate();
	}

	@Override
	public final void write(JsonWriter j, JsonObject v) throws JsonException, IOException {
		writeFields(j, (AndroidGyroscopeBiasMeasurement) v);
	}

	/**
	 * Passes the Android measurement straight to base, so the JSON layout is that of the base
	 * estimate.
	 */
	public final void writeFields(JsonWriter j, AndroidGyroscopeBiasMeasurement a) throws JsonException, IOException {
		base.write(j, a);
	}

	@Override
	public final boolean readField(String name, JsonReader j) throws JsonException, IOException,
			SLIndoorLocationException, SLIncompatibleVersionException {
		// true only when base used the field; any other name returns false.
		if (base.readField(name, j)) {
			return true;
		}
		return false;
	}
}

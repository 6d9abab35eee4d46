/*
 * Gyroscope bias estimate tagged as ANDROID_GYROSCOPE_BIAS; it keeps the GyroBiasEstimate data and
 * writes JSON through a new AndroidGyroscopeBiasMeasurementBuilder on each call.
 */
package unnamed;

import java.io.IOException;

public final class AndroidGyroscopeBiasMeasurement extends GyroBiasEstimate implements ProximityMeasurement {

	private static LogRecordType TYPE = LogRecordType.ANDROID_GYROSCOPE_BIAS;

	public AndroidGyroscopeBiasMeasurement(GyroBiasEstimate d) {
		super(d);
	}

	@Override
	public final LogRecordType getType() {
		return TYPE;
	}

	@Override
	public final void writeTo(JsonWriter j) throws JsonException, IOException {
		new AndroidGyroscopeBiasMeasurementBuilder().writeFields(j, this);
	}

}

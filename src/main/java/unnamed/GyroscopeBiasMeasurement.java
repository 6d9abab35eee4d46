/*
 * Gyroscope bias estimate copied from a GyroBiasEstimate and tagged with the IOS_GYROSCOPE_BIAS
 * log record type; writeTo serializes it through a new GyroscopeBiasAdapter.
 */
package unnamed;

import java.io.IOException;

public final class GyroscopeBiasMeasurement extends GyroBiasEstimate implements ProximityMeasurement {

	private static LogRecordType sensorType = LogRecordType.IOS_GYROSCOPE_BIAS;

	public GyroscopeBiasMeasurement(GyroBiasEstimate event) {
		super(event);
	}
	
	@Override
	public final LogRecordType getType() {
		return sensorType;
	}
	
	@Override
	public final void writeTo(JsonWriter writer) throws JsonException, IOException {
		(new GyroscopeBiasAdapter()).write(writer, this);
	}
}

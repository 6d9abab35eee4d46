/*
 * Ties an iBeacon BeaconId to the device model, manufacturer and OS inherited from
 * AbstractDeviceBeacon. getIdentity returns that id, createSession wraps this beacon in a
 * QuantityWrapper, and write passes it to a new BeaconJsonAdapter, which reads the package-private
 * beaconId field directly.
 */
package unnamed;

import java.io.IOException;

/**
 * Represents a beacon.
 */
public final class Beacon2 extends AbstractDeviceBeacon {
	/** beacon id **/
	BeaconId beaconId = null;

	
	/**
	 * The implicit no-argument super call leaves the device fields at whatever the superclass sets
	 * by default.
	 */
	public Beacon2(BeaconId beaconId) {
		this.beaconId = beaconId;
	}

	public Beacon2(BeaconId beaconId, String deviceModel,
			String deviceManufacturer, DeviceOs deviceOs) {
		super(deviceModel, deviceManufacturer, deviceOs);
		this.beaconId = beaconId;
	}

	@Override
	public final QuantityWrapper createSession(SerializationId serializationId) {
		return new QuantityWrapper(serializationId, this);
	}
	
	@Override
	public final BeaconIdentifier getIdentity() {
		return beaconId;
	}
	
	@Override
	public final void write(JsonWriter jg) throws JsonException, IOException {
		new BeaconJsonAdapter().write(jg, this);
	}

	@Override
	public final String toString() {
		return "Beacon [beaconId=" + beaconId + ", deviceModel=" + deviceModel
				+ ", deviceManufacturer=" + deviceManufacturer + ", deviceOs="
				+ deviceOs + "]";
	}
	
}

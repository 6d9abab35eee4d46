/*
 * Pairs a BeaconName identity with the inherited device model, manufacturer and OS, for beacons
 * known only by name. createSession wraps the beacon in a QuantityWrapper with a SerializationId,
 * getIdentity exposes the name, and write hands the beacon to a BeaconAdapter. Equality starts
 * from the superclass comparison and adds the beacon name, and hashCode combines the same parts so
 * that equal beacons hash alike.
 */
package unnamed;

import java.io.IOException;

/**
 * Represents a beacon.
 */
public final class GenericBeacon extends AbstractDeviceBeacon {
	/** beacon id **/
	BeaconName beaconName = null;
	

	public GenericBeacon(BeaconName beaconName) {
		this.beaconName = beaconName;
	}

	public GenericBeacon(BeaconName beaconName, String deviceModel,
			String deviceManufacturer, DeviceOs deviceOs) {
		super(deviceModel, deviceManufacturer, deviceOs);
		this.beaconName = beaconName;
	}

	@Override
	public final QuantityWrapper createSession(SerializationId serializationId) {
		return new QuantityWrapper(serializationId, this);
	}
	
	@Override
	public final BeaconIdentifier getIdentity() {
		return beaconName;
	}
	

	@Override
	public final void write(JsonWriter jg) throws JsonException, IOException {
		new BeaconAdapter().writeBeacon(jg, this);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		// An exact class match is required, so a subclass instance with the same fields is never
		// equal.
		if (getClass() != obj.getClass()) return false;
		GenericBeacon other = (GenericBeacon) obj;
		if (beaconName == null) {
			if (other.beaconName != null)
				return false;
		} else if (!beaconName.equals(other.beaconName))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		// Seeding the hash with super.hashCode mirrors equals, which also consults the superclass
		// first.
		int result = super.hashCode();
		result = prime * result + ((beaconName == null) ? 0 : beaconName.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "GenericBeacon [beaconName=" + beaconName + ", deviceModel="
				+ deviceModel + ", deviceManufacturer=" + deviceManufacturer
				+ ", deviceOs=" + deviceOs + "]";
	}

}

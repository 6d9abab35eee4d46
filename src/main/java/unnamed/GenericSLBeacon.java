/*
 * Represents a beacon identified by an SLBeaconName, with the device information inherited from
 * AbstractDeviceBeacon. Its identity is that name. It wraps itself in a QuantityWrapper for a
 * session and writes itself through GenericSLBeaconAdapter.
 */
package unnamed;

import java.io.IOException;

/**
 * GenericSLBeacon with beaconName.
 */
public final class GenericSLBeacon extends AbstractDeviceBeacon {
  SLBeaconName beaconName;

  /**
   * Relies on the base default constructor, which leaves model and manufacturer null and the OS
   * UNDEFINED.
   */
  public GenericSLBeacon(SLBeaconName beaconName2) {
    this.beaconName = beaconName2;
  }

  /**
   * Constructor with parameters.
   */
  public GenericSLBeacon(SLBeaconName beaconName2, String deviceModel, String deviceManufacturer, DeviceOs deviceOs) {
    super(deviceModel, deviceManufacturer, deviceOs);
    this.beaconName = beaconName2;
  }

  @Override
  public final QuantityWrapper createSession(SerializationId serializationId) {
    return new QuantityWrapper(serializationId, this);
  }

  @Override
  public final BeaconIdentifier getIdentity() {
    return this.beaconName;
  }

  @Override
  public final void write(JsonWriter writer) throws JsonException, IOException {
    new GenericSLBeaconAdapter().writeBeacon(writer, this);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The base check already handles a null argument, the exact class and the device fields, so
    // the cast below cannot fail.
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    GenericSLBeacon other = (GenericSLBeacon) obj;
    if (this.beaconName == null) {
      if (other.beaconName != null) {
        return false;
      }
    } else if (!this.beaconName.equals(other.beaconName)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Extends the base hash of the device fields with the name, matching the extra check in
    // equals.
    int result = super.hashCode();
    int n = 31 * result;
    int n2 = (this.beaconName == null ? 0 : this.beaconName.hashCode());
    result = n + n2;
    return result;
  }

  @Override
  public final String toString() {
    return "GenericSLBeacon [beaconName=" + this.beaconName + ", deviceModel=" + this.deviceModel + ", deviceManufacturer="
        + this.deviceManufacturer + ", deviceOs=" + this.deviceOs + "]";
  }
}

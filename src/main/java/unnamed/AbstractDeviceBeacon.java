/*
 * Holds the device model, manufacturer and operating system shared by beacon types, and defines
 * the identity, session and JSON-writing hooks each subclass supplies. Subclasses pass their
 * device fields through the three-argument constructor. Equality and hashing here cover only those
 * three fields, so subclasses extend both with their own identifiers. The label a beacon reports
 * comes from its identity's type.
 */
package unnamed;

import java.io.IOException;

/**
 * Base of beacons that carry device information.
 */
public abstract class AbstractDeviceBeacon implements JsonObject {
  // Device information
  protected String deviceModel = null;
  protected String deviceManufacturer = null;
  /**
   * Starts as UNDEFINED rather than null, and both constructors keep it that way, so isAndroid and
   * isIos can call equals on it directly.
   */
  protected DeviceOs deviceOs = DeviceOs.UNDEFINED;

  /**
   * Default constructor.
   */
  public AbstractDeviceBeacon() {
    this.deviceModel = null;
    this.deviceManufacturer = null;
    this.deviceOs = DeviceOs.UNDEFINED;
  }

  public AbstractDeviceBeacon(String deviceModel2, String deviceManufacturer2, DeviceOs deviceOs2) {
    this.deviceModel = deviceModel2;
    this.deviceManufacturer = deviceManufacturer2;
    // A null OS is replaced by UNDEFINED. A beacon built from input with no deviceOs field
    // therefore still compares equal to other beacons with an undefined OS.
    if (deviceOs2 != null) {
      this.deviceOs = deviceOs2;
    } else {
      this.deviceOs = DeviceOs.UNDEFINED;
    }
  }

  /**
   * Calls getIdentity on every use, so a subclass whose identity is null must override this, as
   * UndefinedBeacon does.
   */
  public RadioType getLabel() {
    return this.getIdentity().getType();
  }

  public abstract QuantityWrapper createSession(SerializationId serializationId);

  public abstract BeaconIdentifier getIdentity();

  /**
   * Writes this beacon to the JSON writer.
   */
  public abstract void write(JsonWriter writer) throws JsonException, IOException;

  public final boolean isAndroid() {
    return this.deviceOs.equals(DeviceOs.ANDROID);
  }

  public final boolean isIos() {
    return this.deviceOs.equals(DeviceOs.IOS);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Requires an exact class match, so two different subclasses with identical device fields
    // never compare equal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    AbstractDeviceBeacon other = (AbstractDeviceBeacon) obj;
    if (this.deviceManufacturer == null) {
      if (other.deviceManufacturer != null) {
        return false;
      }
    } else if (!this.deviceManufacturer.equals(other.deviceManufacturer)) {
      return false;
    }
    if (this.deviceModel == null) {
      if (other.deviceModel != null) {
        return false;
      }
    } else if (!this.deviceModel.equals(other.deviceModel)) {
      return false;
    }
    if (this.deviceOs != other.deviceOs) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int fieldHash;
    int prime = 31;
    int result = 1;

    // A null string contributes 0, and the same three fields as in equals are chained with the
    // multiplier 31, keeping the hash consistent with equality.
    result = prime * result
        + ((this.deviceManufacturer == null) ? 0 : this.deviceManufacturer.hashCode());
    fieldHash = this.deviceModel == null ? 0 : this.deviceModel.hashCode();
    result = prime * result + fieldHash;
    fieldHash = this.deviceOs != null ? this.deviceOs.hashCode() : 0;
    result = prime * result + fieldHash;

    return result;
  }

  @Override
  public String toString() {
    return "Quantity [deviceModel=" + this.deviceModel + ", deviceManufacturer=" + this.deviceManufacturer
        + ", deviceOs=" + this.deviceOs + "]";
  }
}

/*
 * Collects and writes the three optional device fields shared by beacon JSON. Beacon adapters
 * embed it and read its package-level fields after parsing. It builds no object and validates
 * nothing, because all three fields are optional.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class DeviceInfoAdapter2 extends JsonAdapter {
  String deviceModel = null;
  String deviceManufacturer = null;
  DeviceOs deviceOs = null;

  public DeviceInfoAdapter2() {
  }

  @Override
  public final JsonObject build() throws SLIndoorLocationException {
    return null;
  }

  @Override
  public final void validate() throws SLMissingJsonFieldException {
  }

  @Override
  public final void write(JsonWriter writer, JsonObject object) throws JsonException, IOException {
    writeDeviceInfo(writer, (AbstractDeviceBeacon) object);
  }

  @Override
  public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException {
    if ("deviceModel".equals(fieldName)) {
      this.deviceModel = reader.nextString();
    } else if ("deviceManufacturer".equals(fieldName)) {
      this.deviceManufacturer = reader.nextString();
    } else {
      // Unknown keys return false, so the enclosing beacon adapter's readField also returns false
      // for them.
      if (!"deviceOs".equals(fieldName)) {
        return false;
      }

      // The OS arrives as text and is converted with DeviceOs.parse.
      this.deviceOs = DeviceOs.parse(reader.nextString());
    }
    return true;
  }

  /**
   * Each field is written only when it is non-null. For a beacon built through the base
   * constructors the OS is UNDEFINED rather than null, so deviceOs is written even when no OS was
   * given.
   */
  public static void writeDeviceInfo(JsonWriter writer, AbstractDeviceBeacon deviceInfo)
      throws JsonException, IOException {
    if (deviceInfo.deviceModel != null) {
      writer.writeString("deviceModel", deviceInfo.deviceModel);
    }

    if (deviceInfo.deviceManufacturer != null) {
      writer.writeString("deviceManufacturer", deviceInfo.deviceManufacturer);
    }

    if (deviceInfo.deviceOs != null) {
      writer.writeString("deviceOs", deviceInfo.deviceOs.displayName);
    }
  }
}

/*
 * Reads and writes GenericSLBeacon as JSON in the same shape as BeaconAdapter. The output is a
 * nested beaconName object, here an SLBeaconName, followed by optional flat device fields
 * collected by an embedded DeviceInfoAdapter2. Only beaconName is required, and the device fields
 * may be absent.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Generic SL beacon adapter.
 */
public final class GenericSLBeaconAdapter extends JsonAdapter {
  private SLBeaconName beaconName = null;
  /**
   * Keeps the device fields gathered across readField calls, so reusing this adapter carries
   * earlier values into the next build.
   */
  private DeviceInfoAdapter2 deviceInfoAdapter = new DeviceInfoAdapter2();

  @Override
  public final JsonObject build() throws SLIndoorLocationException {
    // Missing device fields pass through as null, and the beacon constructor replaces a null OS
    // with UNDEFINED.
    return new GenericSLBeacon(this.beaconName, this.deviceInfoAdapter.deviceModel,
        this.deviceInfoAdapter.deviceManufacturer, this.deviceInfoAdapter.deviceOs);
  }

  @Override
  public final void validate() throws SLMissingJsonFieldException {
    if (this.beaconName == null) {
      throw new SLMissingJsonFieldException("beaconName field is missing");
    }
    DeviceInfoAdapter2 deviceInfo = this.deviceInfoAdapter;
  }

  public final void writeBeacon(JsonWriter writer, GenericSLBeacon beacon) throws JsonException, IOException {
    writer.beginObject("beaconName");
    new SLBeaconNameJsonAdapter();
    // The name goes inside its own object. The device fields are then written next to it, and each
    // is left out when null.
    SLBeaconNameJsonAdapter.write(writer, beacon.beaconName);
    writer.endObject();
    DeviceInfoAdapter2 deviceInfo = this.deviceInfoAdapter;
    DeviceInfoAdapter2.writeDeviceInfo(writer, beacon);
  }

  @Override
  public final void write(JsonWriter writer, JsonObject object) throws JsonException, IOException {
    writeBeacon(writer, (GenericSLBeacon) object);
  }

  @Override
  public final boolean readField(String fieldName, JsonReader reader)
      throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
    if ("beaconName".equals(fieldName)) {
      this.beaconName = (SLBeaconName) (new SLBeaconNameJsonAdapter()).read(reader);
    } else {
      if (this.deviceInfoAdapter.readField(fieldName, reader) == false) {
        return false;
      }
    }
    return true;
  }
}

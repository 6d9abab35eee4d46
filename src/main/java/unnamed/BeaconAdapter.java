/*
 * Reads and writes GenericBeacon as JSON: a nested beaconName object followed by optional flat
 * device fields. Reading splits by key. beaconName is parsed here, and every other key is offered
 * to an embedded DeviceInfoAdapter2 that collects model, manufacturer and OS. build then combines
 * both, and only beaconName is required.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BeaconAdapter extends JsonAdapter {
  private BeaconName beaconName = null;
  /**
   * Created once per adapter and keeps the device fields gathered across readField calls, so
   * reusing this adapter carries earlier values into the next build.
   */
  private DeviceInfoAdapter2 deviceInfoAdapter = new DeviceInfoAdapter2();

  public BeaconAdapter() {
  }

  @Override
  public final JsonObject build() throws SLIndoorLocationException {
    // Device fields absent from the input stay null here, and the beacon constructor turns a null
    // OS into UNDEFINED.
    return new GenericBeacon(this.beaconName, this.deviceInfoAdapter.deviceModel,
        this.deviceInfoAdapter.deviceManufacturer, this.deviceInfoAdapter.deviceOs);
  }

  @Override
  public final void validate() throws SLMissingJsonFieldException {
    if (this.beaconName == null) {
      throw new SLMissingJsonFieldException("beaconName field is missing");
    }
    DeviceInfoAdapter2 deviceInfo = this.deviceInfoAdapter;
  }

  @Override
  public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
    this.writeBeacon(writer, (GenericBeacon) value);
  }

  public final void writeBeacon(JsonWriter writer, GenericBeacon beacon) throws JsonException, IOException {
    writer.beginObject("beaconName");
    new BeaconNameJsonAdapter();
    BeaconNameJsonAdapter.write(writer, beacon.beaconName);
    writer.endObject();
    DeviceInfoAdapter2 deviceInfo = this.deviceInfoAdapter;
    // Device fields are written at the same level as beaconName, not nested, and a null model or
    // manufacturer is left out.
    DeviceInfoAdapter2.writeDeviceInfo(writer, beacon);
  }

  @Override
  public final boolean readField(String fieldName, JsonReader reader)
      throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
    if ("beaconName".equals(fieldName)) {
      this.beaconName = (BeaconName) (new BeaconNameJsonAdapter()).read(reader);
    } else {
      if (this.deviceInfoAdapter.readField(fieldName, reader) == false) {
        return false;
      }
    }
    return true;
  }
}

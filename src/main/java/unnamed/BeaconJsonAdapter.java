/*
 * Serializes a Beacon2 as a nested beaconId object followed by the device info fields, and
 * rebuilds one from JSON. readField handles beaconId itself through a nested BeaconIdJsonAdapter
 * and passes every other name on to a DeviceInfoAdapter2, so device fields are collected in
 * whatever order they appear. validate insists only on the beaconId, and build combines it with
 * whatever device info was read.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BeaconJsonAdapter extends JsonAdapter {


	private BeaconId beaconId = null;
	private DeviceInfoAdapter2 beaconInfo = new DeviceInfoAdapter2();

	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new Beacon2(beaconId, beaconInfo.deviceModel, beaconInfo.deviceManufacturer, beaconInfo.deviceOs);
	}
	
	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (beaconId == null) {
			throw new SLMissingJsonFieldException("beaconId field is missing");
		}
	}

	/**
	 * Write a beacon: its "beaconId" object followed by the device info fields.
	 */
	public final void write(JsonWriter jg, Beacon2 beacon) throws JsonException, IOException {
		// The id goes inside its own object so that its uuid, major and minor fields do not mix
		// with the device fields at the same level.
		jg.writeObjectFieldStart("beaconId");
		new BeaconIdJsonAdapter().write(jg, beacon.beaconId);
		jg.writeEndObject();
		beaconInfo.writeDeviceInfo(jg, beacon);
	}
	
	@Override
	public final void write(JsonWriter jg, JsonObject o) throws JsonException,	IOException {
		write(jg, (Beacon2) o);
	}


	@Override
	public final boolean readField(String name, JsonReader jp) throws JsonException, IOException, SLIncompatibleVersionException, SLIndoorLocationException {
		if ("beaconId".equals(name)) {
			// The cast assumes the nested adapter's result is a BeaconId.
			beaconId = (BeaconId) new BeaconIdJsonAdapter().read(jp);
		} else if (!beaconInfo.readField(name, jp)) {
			return false;
		}
		return true;
	}

}

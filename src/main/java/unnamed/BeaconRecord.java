/*
 * Reads, checks and writes one beacon log record made of a numeric uid, a radio type label and a
 * type-specific data object. A JSON reader feeds each field to readField, which must see "type"
 * before "data" so it can pick the matching adapter. validate then confirms that all three fields
 * arrived and that they agree. For output, build packs uid and data into a QuantityWrapper, and
 * write emits uid, type and data in that order, so the written type always comes before the data
 * that a later read needs it for.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BeaconRecord extends JsonAdapter
{	
	public BeaconRecord() {}
	
	private SerializationId uid;
	private RadioType beaconType;
	private AbstractDeviceBeacon data;
	
	@Override
	public final JsonObject build() throws  SLIndoorLocationException {
		return new QuantityWrapper(uid, data);
	}
	
	@Override
	public final void validate() throws  SLIndoorLocationException, SLIncompatibleVersionException {
		if (uid == null) {
			throw new SLMissingJsonFieldException("uid field is missing");
		}
		
		if (beaconType == null) {
			throw new SLMissingJsonFieldException("type field is missing");
		}
		
		if (data == null) {
			throw new SLMissingJsonFieldException("data field is missing");
		}
		
		// Rejects a record whose type field names one radio type while the parsed data reports
		// another.
		if (!beaconType.equals(data.getLabel())) {
			throw new SLMissingJsonFieldException("log data type mismatch");
		}
	}
	
	@Override
	public final void write(JsonWriter jsonStreamWriter, JsonObject objectToWrite) throws JsonException, IOException {
		// objectToWrite must be the QuantityWrapper produced by build, or this cast throws
		// ClassCastException.
		QuantityWrapper wrapper = (QuantityWrapper)objectToWrite;
		jsonStreamWriter.writeField("uid", wrapper.quantityId.uid);
		jsonStreamWriter.writeField("type", wrapper.data.getLabel().label);
		jsonStreamWriter.writeName("data");
		jsonStreamWriter.beginObject();
		wrapper.data.write(jsonStreamWriter);
		// Closes the data object; the caller opens and closes the record's own object.
		jsonStreamWriter.endObject();
	}
	
	@Override
	public final boolean readField(String name, JsonReader jsonStreamReader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if ("uid".equals(name)) {
			uid = new SerializationId(jsonStreamReader.nextInt());
		}
		else if ("type".equals(name)) {
			try {
				beaconType = RadioType.fromLabel(jsonStreamReader.nextLabel());
			}
			catch (IllegalArgumentException e) {
				// An unknown label is kept as UNDEFINED rather than failing, so the data branch
				// can still consume the record's data value.
				beaconType = RadioType.UNDEFINED;
			}
		}
		else if ("data".equals(name)) {
			if (beaconType != null) {
				switch (beaconType) {
				case WIFI_2p4GHz:
					data = (AbstractDeviceBeacon)new Wifi2p4GHzAdapter().readJson(jsonStreamReader);
					break;
				case WIFI_5GHz:
					data = (AbstractDeviceBeacon)new Wifi5GHzAdapter().readJson(jsonStreamReader);
					break;
				case WIFI_GENERIC:
					data = (AbstractDeviceBeacon)new WifiGenericAdapter().readJson(jsonStreamReader);
					break;
                case BLE_IBEACON:
                    data = (AbstractDeviceBeacon)new BeaconJsonAdapter().readJson(jsonStreamReader);
                    break;
                case BLE_SLGENERIC:
					data = (AbstractDeviceBeacon)new GenericSLBeaconAdapter().readJson(jsonStreamReader);
					break;
				case BLE_GENERIC:
					data = (AbstractDeviceBeacon)new BeaconAdapter().readJson(jsonStreamReader);
					break;
				// UNDEFINED and any type without an adapter get an UndefinedBeacon, and the data
				// value is skipped unread, which leaves the reader on the next field.
				default:
					data = new UndefinedBeacon();
					jsonStreamReader.skipValue();
				}
			}
			else {
				throw new SLIndoorLocationException("type field is missing!");
			}
		}
		else {
			return false;
		}
		
		return true;
	}
}

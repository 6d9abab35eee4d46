/*
 * Parses and writes UsageInfo JSON. readField stores scalars directly and parses the nested device
 * and used-map objects with fresh adapters, validate requires everything but sentDeviceTime, and
 * build passes the five values to UsageInfo. write emits the same layout as the first part of a
 * LogFileInfo, without survey or file fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class UsageInfoAdapter extends JsonAdapter {
	
	private DeviceInfo deviceInfo = null;
	private UsedMapInfo usedMapInfo = null;
	private String customerId = null;
	private Long startDeviceTime = null;
	private Long sentDeviceTime = null;
	
	@Override
	public JsonObject build() throws SLIndoorLocationException {
		return new UsageInfo(deviceInfo, usedMapInfo, customerId, startDeviceTime, sentDeviceTime);
	}
	
	@Override
	public void validate() throws SLMissingJsonFieldException {
		if (deviceInfo == null) { throw new SLMissingJsonFieldException("deviceInfo object is missing"); }
		if (usedMapInfo == null) { throw new SLMissingJsonFieldException("usedMapInfo object is missing"); }
		if (customerId == null) { throw new SLMissingJsonFieldException("customerId object is missing"); }
		if (startDeviceTime == null) { throw new SLMissingJsonFieldException("startDeviceTime object is missing"); }
		// don't validate sentDeviceTime because it might not be present at all
	}
	
	@Override
	public void write(JsonWriter writer, JsonObject obj) throws JsonException, IOException {
		// The cast throws ClassCastException for any other JsonObject; the nested writers emit
		// fields only, so the object braces are written here.
		UsageInfo info = (UsageInfo) obj;
		
		writer.writeObjectFieldStart("deviceInfo");
		DeviceInfoAdapter.writeFields(writer, info.deviceInfo);
		writer.writeEndObject();
		writer.writeRaw("\n");
		
		writer.writeObjectFieldStart("usedMapInfo");
		UsedMapInfoAdapter.writeUsedMapInfo(writer, info.usedMapInfo);
		writer.writeEndObject();
		writer.writeRaw("\n");
		
		writer.writeStringField("customerId", info.customerId);
		writer.writeRaw("\n");
		
		writer.writeLongField("startDeviceTime", info.startDeviceTime);
		writer.writeRaw("\n");
		
		// Leaving out a null sentDeviceTime keeps it absent in the JSON, which matches validate's
		// leniency and leaves it null after a re-read.
		if (info.sentDeviceTime != null) {
			writer.writeLongField("sentDeviceTime", info.sentDeviceTime);
			writer.writeRaw("\n");
		}
	}
	
	@Override
	public boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if ("deviceInfo".equals(name)) {
			this.deviceInfo = (DeviceInfo)new DeviceInfoAdapter().read(reader);
		} else if ("usedMapInfo".equals(name)) {
			this.usedMapInfo = (UsedMapInfo)new UsedMapInfoAdapter().read(reader);
		} else if ("customerId".equals(name)) {
			this.customerId = reader.getText();
		} else if ("startDeviceTime".equals(name)) {
			this.startDeviceTime = reader.getLongValue();
		} else if ("sentDeviceTime".equals(name)) {
			this.sentDeviceTime = reader.getLongValue();
		} else {
			return false;
		}
		return true;
	}
}

/*
 * Parses and writes LogFileInfo JSON. readField stores simple values directly and hands each
 * nested object (device, used map, user survey) to a new adapter of its own type, casting the read
 * result. validate then requires every field except sentDeviceTime, and build assembles a
 * LogFileInfo. writeFields mirrors this layout, wrapping each nested writer's output in a named
 * object and separating fields with raw newlines.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class LogFileInfoAdapter extends JsonAdapter {
	
	private DeviceInfo deviceInfo = null;
	private UsedMapInfo usedMapInfo = null;
	private String customerId = null;
	private Long startDeviceTime = null;
	private Long sentDeviceTime = null;
	private UserSurvey userSurvey = null;
	private String logFileId = null;
	private String logFileName = null;
	
	@Override
	public JsonObject build() throws SLIndoorLocationException {
		return new LogFileInfo(deviceInfo, usedMapInfo, customerId, startDeviceTime, sentDeviceTime, logFileId, logFileName, userSurvey);
	}
	
	@Override
	public void validate() throws SLMissingJsonFieldException {
		if (deviceInfo == null) { throw new SLMissingJsonFieldException("deviceInfo object is missing"); }
		if (usedMapInfo == null) { throw new SLMissingJsonFieldException("usedMapInfo object is missing"); }
		if (customerId == null) { throw new SLMissingJsonFieldException("customerId object is missing"); }
		if (startDeviceTime == null) { throw new SLMissingJsonFieldException("startDeviceTime object is missing"); }
		// don't validate sentDeviceTime because it might not be present at all
		if (userSurvey == null) { throw new SLMissingJsonFieldException("userSurvey field is missing"); }
		if (logFileId == null) { throw new SLMissingJsonFieldException("logFileId field is missing"); }
		if (logFileName == null) { throw new SLMissingJsonFieldException("logFileName field is missing"); }
	}
	
	@Override
	public void write(JsonWriter writer, JsonObject obj) throws JsonException, IOException {
		LogFileInfoAdapter.writeFields(writer, (LogFileInfo)obj);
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
		} else if ("userSurvey".equals(name)){
			this.userSurvey = (UserSurvey)new UserSurveyAdapter().read(reader);
		} else if ("logFileId".equals(name)){
			this.logFileId = reader.getText();
		} else if ("logFileName".equals(name)){
			this.logFileName = reader.getText();
		} else {
			return false;
		}
		return true;
	}
	
	public static void writeFields(JsonWriter writer, LogFileInfo info) throws JsonException, IOException {
		// The nested writeFields methods emit only fields, so the braces come from
		// writeObjectFieldStart and writeEndObject here; a null info.deviceInfo throws
		// NullPointerException inside DeviceInfoAdapter.writeFields.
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
		
		// sentDeviceTime is written only when set, which is why validate accepts its absence; a
		// record that was never sent reads back with it still null.
		if (info.sentDeviceTime != null) {
			writer.writeLongField("sentDeviceTime", info.sentDeviceTime);
			writer.writeRaw("\n");
		}
		
		// UserSurveyAdapter.writeFields also adds objectId and objectVersion inside this object,
		// and its readField returns false for those names when reading back.
		writer.writeObjectFieldStart("userSurvey");
		UserSurveyAdapter.writeFields(writer, info.userSurvey);
		writer.writeEndObject();
		writer.writeRaw("\n");
		
		writer.writeStringField("logFileId", info.logFileId);
		writer.writeRaw("\n");
		
		writer.writeStringField("logFileName", info.logFileName);
	}
}

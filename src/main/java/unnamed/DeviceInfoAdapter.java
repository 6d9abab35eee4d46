/*
 * Parses and writes the device description used inside usage and log records. readField stores
 * each recognized JSON field in its own nullable field, validate throws on the first one still
 * null, and build passes all eight values to a new DeviceInfo. writeFields is static, so other
 * adapters embed a device object without creating an adapter. It writes fields only and leaves the
 * enclosing braces to the caller, in the same text forms readField parses back.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class DeviceInfoAdapter extends JsonAdapter {

	/**
	 * Every field starts null and stays null until readField sees its name, which is how validate
	 * detects a missing field; build does not check, so calling it before validate can yield a
	 * DeviceInfo with null parts.
	 */
	private String deviceId = null;
	private Version sdkVersion = null;
	private String phoneManufacturer = null;
	private String phoneModel = null;
	private String phoneProduct = null;
	private String phoneFingerprint = null;
	private AppType appType = null;
	private DeviceOs deviceOs = null;
	
	@Override
	public JsonObject build() throws SLIndoorLocationException {
		return new DeviceInfo(deviceId, sdkVersion, phoneManufacturer, phoneModel, phoneProduct, phoneFingerprint, appType, deviceOs);
	}
	
	@Override
	public void validate() throws SLMissingJsonFieldException {
		if (deviceId == null) { throw new SLMissingJsonFieldException("userId/deviceId field is missing"); }
		if (sdkVersion == null) { throw new SLMissingJsonFieldException("sdkVersion field is missing"); }
		if (phoneManufacturer == null) { throw new SLMissingJsonFieldException("phoneManufacturer field is missing"); }
		if (phoneModel == null) { throw new SLMissingJsonFieldException("phoneModel field is missing"); }
		if (phoneProduct == null) { throw new SLMissingJsonFieldException("phoneProduct field is missing"); }
		if (phoneFingerprint == null) { throw new SLMissingJsonFieldException("phoneFingerprint field is missing"); }
		if (appType == null) { throw new SLMissingJsonFieldException("appType field is missing"); }
		if (deviceOs == null) { throw new SLMissingJsonFieldException("deviceOs field is missing"); }
	}
	
	@Override
	public void write(JsonWriter writer, JsonObject obj) throws JsonException, IOException {
		DeviceInfoAdapter.writeFields(writer, (DeviceInfo)obj);
	}
	
	/**
	 * Returns true when name is one of the eight known fields and false otherwise, leaving unknown
	 * names to the caller; a repeated name simply overwrites the earlier value.
	 */
	@Override
	public boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException {
		if ("deviceId".equals(name)) {
			this.deviceId = reader.getText();
		} else if ("sdkVersion".equals(name)) {
			this.sdkVersion = new Version(reader.getText());
		} else if ("phoneManufacturer".equals(name)) {
			this.phoneManufacturer = reader.getText();
		} else if ("phoneModel".equals(name)) {
			this.phoneModel = reader.getText();
		} else if ("phoneProduct".equals(name)) {
			this.phoneProduct = reader.getText();
		} else if ("phoneFingerprint".equals(name)) {
			this.phoneFingerprint = reader.getText();
		} else if ("appType".equals(name)) {
			this.appType = AppType.fromCode(reader.getText());
		} else if ("deviceOs".equals(name)) {
			this.deviceOs = DeviceOs.parse(reader.getText());
		} else {
			return false;
		}
		
		return true;
	}
	
	public static void writeFields(JsonWriter writer, DeviceInfo info) throws JsonException, IOException {
		writer.writeStringField("deviceId", info.deviceId);
		writer.writeRaw("\n");
		// sdkVersion, appType and deviceOs are written through toString, code and displayName,
		// which Version, AppType.fromCode and DeviceOs.parse read back; a null in any of them
		// throws NullPointerException.
		writer.writeStringField("sdkVersion", info.sdkVersion.toString());
		writer.writeRaw("\n");
		writer.writeStringField("phoneManufacturer", info.phoneManufacturer);
		writer.writeRaw("\n");
		writer.writeStringField("phoneModel", info.phoneModel);
		writer.writeRaw("\n");
		writer.writeStringField("phoneProduct", info.phoneProduct);
		writer.writeRaw("\n");
		writer.writeStringField("phoneFingerprint", info.phoneFingerprint);
		writer.writeRaw("\n");
		writer.writeStringField("appType", info.appType.code);
		writer.writeRaw("\n");
		writer.writeStringField("deviceOs", info.deviceOs.displayName);		
	}
}

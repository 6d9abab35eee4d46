/*
 * Maps SubMapInfo to and from JSON. readField stores each recognized field as it is read. validate
 * requires id, name, enabled and type, while the two times stay optional. build passes the
 * collected values to the SubMapInfo constructor, and writeSubMapInfo writes the keys that
 * readField understands.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * This class provides JSON mapping functionality for {@link SubMapInfo}.
 */
public final class SubMapInfoJson extends JsonAdapter {
	
	/**
	 * Collected field values; each remains null until readField sees its key.
	 */
	private Identifier2 id = null;
	private String name = null;
	private Boolean enabled = null;
	private PositionSource type = null;
	private Long creationTime = null;
	private Long updateTime = null;
	
	/**
	 * A helper function to serialize a SubmapInfo object with a JsonWriter.
	 * @param writer the JsonWriter to write on.
	 * @param subMapInfo the SubMapInfo Object to serialize.
	 * @throws JsonException if JSON writing failed
	 * @throws IOException if JSON writing failed
	 */
	public static void writeSubMapInfo(final JsonWriter writer, final SubMapInfo subMapInfo) throws JsonException,
			IOException {
		writer.writeStringField("id", subMapInfo.id.toString());
		writer.writeStringField("name", subMapInfo.name);
		writer.writeBooleanField("enabled", subMapInfo.enabled);
		// The type is written by its name and read back through PositionSource.fromString.
		writer.writeStringField("type", subMapInfo.type.name());
		
		// Time fields are written only when they are set, which matches their being optional in
		// validate.
		if (subMapInfo.updateTime != null) {
			writer.writeNumberField("updateTime", subMapInfo.updateTime);
		}
		if (subMapInfo.creationTime != null) {
			writer.writeNumberField("creationTime", subMapInfo.creationTime);
		}
	}
	
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		// Builds without checking; missing required fields are passed on as null unless validate
		// has run first.
		return new SubMapInfo(id, name, enabled, type, creationTime, updateTime);
	}
	
	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (id == null) {
			throw new SLMissingJsonFieldException("id object is missing");
		}
		if (name == null) {
			throw new SLMissingJsonFieldException("name object is missing");
		}
		if (enabled == null) {
			throw new SLMissingJsonFieldException("enabled object is missing");
		}
		if (type == null) {
			throw new SLMissingJsonFieldException("type object is missing");
		}
		final Long lowerBoundary = updateTime;
		final Long higherBoundary = creationTime;
	}
	
	@Override
	public final void write(final JsonWriter writer, final JsonObject object) throws JsonException, IOException {
		writeSubMapInfo(writer, (SubMapInfo) object);
	}
	
	@Override
	public final boolean readField(final String name, final JsonReader reader) throws JsonException, IOException,
			SLIndoorLocationException {
		boolean acceptanceFlag = true;
		if ("id".equals(name)) {
			id = new Identifier2(reader.getText());
		} else if ("name".equals(name)) {
			this.name = reader.getText();
		} else if ("enabled".equals(name)) {
			this.enabled = reader.getBooleanValue();
		} else if ("type".equals(name)) {
			// The text is handed to PositionSource.fromString, so the handling of unknown text is
			// decided there.
			type = PositionSource.fromString(reader.getText());
		} else if ("updateTime".equals(name)) {
			updateTime = reader.getLongValue();
		} else if ("creationTime".equals(name)) {
			creationTime = reader.getLongValue();
		} else {
			// Returning false tells the caller that this key was not handled here.
			acceptanceFlag = false;
		}
		return acceptanceFlag;
	}

}

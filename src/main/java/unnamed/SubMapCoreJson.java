/*
 * Reads and writes a sub map with its link ids and optional path as JSON. readField fills the
 * three fields as each named field arrives. validate checks that they are present and that a
 * SubMapCore can be built from them, and build then constructs it. writeSubMapCore emits the same
 * three keys that readField accepts, and nests the basic information through SubMapInfoJson.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class provides JSON mapping functionality for {@link SubMapCore}.
 */
public final class SubMapCoreJson extends JsonAdapter {
	
	/**
	 * Parsed state shared by readField, validate and build; each field stays null until its key
	 * has been read.
	 */
	private NetworkPath path;
	private SubMapInfo subMapInfo;
	private Set<LinkId> linkIds;
	
	/**
	 * Returns null instead of throwing when the constructor rejects the values, e.g. a SUBPATH
	 * type with no path; validate reports that case as an error first.
	 */
	private SubMapCore createSubMapCore() {
		SubMapCore subMap = null;
		try {
			subMap = new SubMapCore(subMapInfo, linkIds, path);
		} catch (SLIndoorLocationException e) {
			subMap = null;
		}
		return subMap;
	}
	
	/**
	 * A helper function to serialize a SubMapCore object with a JsonWriter.
	 * @param writer the JsonWriter to write on.
	 * @param subMapInfo the SubMapCore Object to serialize.
	 * @throws JsonException if JSON writing failed
	 * @throws IOException if JSON writing failed
	 */
	public static void writeSubMapCore(final JsonWriter writer, final SubMapCore subMapInfo)
			throws JsonException, IOException {
		writer.writeObjectFieldStart("subMapInfo");
		new SubMapInfoJson();
		SubMapInfoJson.writeSubMapInfo(writer, subMapInfo);
		writer.writeEndObject();
		// Link ids are written as plain integers, the form that readField turns back into LinkId
		// objects.
		writer.writeArrayFieldStart("linkIds");
		for (LinkId link : subMapInfo.linkIds) {
			writer.writeNumber(link.value.intValue());
		}
		writer.writeEndArray();
		// The path key is left out when there is no path, so reading the output back leaves path
		// null.
		if (subMapInfo.path != null) {
			writer.writeObjectFieldStart("path");
			subMapInfo.path.writeJson(writer);
			writer.writeEndObject();
		}
	}
	
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return createSubMapCore();
	}
	
	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (subMapInfo == null) {
			throw new SLMissingJsonFieldException("subMapInfo object is missing");
		}
		if (linkIds == null) {
			throw new SLMissingJsonFieldException("linkIds object is missing");
		}
		// This runs after the null test on subMapInfo, so getType is never called on null.
		if (subMapInfo.getType().equals(PositionSource.SUBPATH) && path == null) {
			throw new SLMissingJsonFieldException("path field is missing");
		} else {
			try {
				// A trial construction turns any other constructor failure into a missing-field
				// error.
				new SubMapCore(subMapInfo, linkIds, path);
			} catch (SLIndoorLocationException e) {
				e.printStackTrace();
				throw new SLMissingJsonFieldException("SubMapCore object could not be created!");
			}
		}
	}
	
	@Override
	public final void write(final JsonWriter writer, final JsonObject object) throws JsonException, IOException {
		writeSubMapCore(writer, (SubMapCore) object);
	}
	
	@Override
	public final boolean readField(final String name, final JsonReader reader) throws JsonException, IOException,
			SLIndoorLocationException, SLIncompatibleVersionException {
		boolean acceptanceFlag = true;
		if ("subMapInfo".equals(name)) {
			subMapInfo = (SubMapInfo) new SubMapInfoJson().fromJson(reader);
		} else if ("linkIds".equals(name)) {
			// A TreeSet keeps the ids sorted and drops duplicates, so the array [3, 1, 3] is
			// stored as {1, 3}.
			linkIds = new TreeSet<LinkId>();
			while (reader.nextToken() != JsonToken.END_ARRAY) {
				linkIds.add(new LinkId(reader.getIntValue()));
			}
		} else if ("path".equals(name)) {
			path = NetworkPath.fromJson(reader);
		} else {
			// Returning false reports the key as not handled by this adapter.
			acceptanceFlag = false;
		}
		return acceptanceFlag;
	}

}

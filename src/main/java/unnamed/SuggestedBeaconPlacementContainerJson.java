/*
 * Converts a placement container to and from a "beacons" JSON array, passing each element to
 * LocationResponseAdapter. readField collects the parsed elements in a list, validate requires
 * that the array was present, and build hands the list to the container constructor, which fails
 * on repeated placement ids.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides JSON mapping functionality for
 * {@link SuggestedBeaconPlacementContainer}.
 */
public final class SuggestedBeaconPlacementContainerJson extends JsonAdapter {
	
	private List<SuggestedBeaconPlacementInfo> beacons = null;
	
	public static void writeBeacons(final JsonWriter writer, final SuggestedBeaconPlacementContainer beaconContainer)
			throws JsonException, IOException {
		writer.writeArrayFieldStart("beacons");
		// Copies the values into a list and writes them in the map's insertion order.
		for (SuggestedBeaconPlacementInfo beacon : (new ArrayList<SuggestedBeaconPlacementInfo>(
				beaconContainer.suggestedBeaconPlacements.values()))) {
			// Starts each element on its own line in the output.
			writer.writeRaw("\n");
			writer.writeStartObject();
			new LocationResponseAdapter();
			LocationResponseAdapter.writeLocationResponse(writer, beacon);
			writer.writeEndObject();
		}
		writer.writeEndArray();
	}
	
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		return new SuggestedBeaconPlacementContainer(beacons);
	}
	
	@Override
	public final void validate() throws SLMissingJsonFieldException {
		// An empty array passes; only a missing beacons field fails.
		if (beacons == null) {
			throw new SLMissingJsonFieldException("beacons field is missing");
		}
	}
	
	@Override
	public final void write(final JsonWriter writer, final JsonObject object) throws JsonException, IOException {
		writeBeacons(writer, (SuggestedBeaconPlacementContainer) object);
	}
	
	@Override
	public final boolean readField(final String name, final JsonReader reader) throws JsonException, IOException,
			SLIndoorLocationException, SLIncompatibleVersionException {
		if ("beacons".equals(name)) {
			beacons = new ArrayList<SuggestedBeaconPlacementInfo>();
			while (reader.nextToken() != JsonToken.END_ARRAY) {
				// Each array element is parsed by the adapter and cast to a placement before being
				// collected.
				final SuggestedBeaconPlacementInfo parsedPlacement = (SuggestedBeaconPlacementInfo) new LocationResponseAdapter()
						.fromJson(reader);
				beacons.add(parsedPlacement);
			}
			return true;
		}
		return false;
	}

}

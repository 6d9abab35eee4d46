/*
 * Collects suggested beacon placements keyed by their placement id. The list constructor, used
 * when reading JSON, rejects duplicate ids. The insertion-ordered map lets writers output the
 * placements in the order they were added.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance of this class contains information of all suggested beacon
 * placements.
 */
public final class SuggestedBeaconPlacementContainer implements JsonObject {
	
	/**
	 * Keys are placement ids; a LinkedHashMap keeps insertion order for iteration.
	 */
	Map<String, SuggestedBeaconPlacementInfo> suggestedBeaconPlacements;

	/**
	 * Default constructor.
	 */
	public SuggestedBeaconPlacementContainer() {
		suggestedBeaconPlacements = new LinkedHashMap<String, SuggestedBeaconPlacementInfo>();
	}
	
	/**
	 * Constructor.
	 */
	SuggestedBeaconPlacementContainer(final List<SuggestedBeaconPlacementInfo> beaconPlacements)
			throws SLIndoorLocationException {
		super();
		suggestedBeaconPlacements = new LinkedHashMap<String, SuggestedBeaconPlacementInfo>();
		for (final SuggestedBeaconPlacementInfo beacon : beaconPlacements) {
			final String beaconId = beacon.suggestedPlacementId;
			// A repeated id aborts the whole construction rather than keeping either entry.
			if (suggestedBeaconPlacements.containsKey(beaconId)) {
				throw new SLIndoorLocationException("Cannot add beacon since beaconId already exist.");
			}
			suggestedBeaconPlacements.put(beaconId, beacon);
		}
	}
	
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SuggestedBeaconPlacementContainer other = (SuggestedBeaconPlacementContainer) obj;
		if (suggestedBeaconPlacements == null) {
			if (other.suggestedBeaconPlacements != null) {
				return false;
			}
		} else if (!suggestedBeaconPlacements.equals(other.suggestedBeaconPlacements)) {
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((suggestedBeaconPlacements == null) ? 0 : suggestedBeaconPlacements.hashCode());
		return result;
	}
	
	@Override
	public final String toString() {
		return "SuggestedBeaconPlacementContainer [suggestedBeaconPlacements=" + suggestedBeaconPlacements + "]";
	}

}

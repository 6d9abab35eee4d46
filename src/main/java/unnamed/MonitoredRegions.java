/*
 * Holds a set of beacon ids and writes them as a named JSON array. Equality and hashing depend
 * only on that set.
 */
package unnamed;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public final class MonitoredRegions implements JsonObject {

	Set<BeaconId> beaconIds;

	/**
	 * A LinkedHashSet keeps insertion order, so ids are written in the order they were added.
	 */
	public MonitoredRegions() {
		this.beaconIds = new LinkedHashSet();
	}

	/**
	 * The given set is stored, not copied, so the caller's later changes show up here.
	 */
	public MonitoredRegions(final Set<BeaconId> beaconIds) {
		this.beaconIds = beaconIds;
	}

	public static void writeBeacons(final JsonWriter writer, final MonitoredRegions table,
			final String tableTitle)
	 throws JsonException, IOException {
		writer.beginNamedArray(tableTitle);

		// Each id is written by its own new BeaconIdJsonAdapter. Once the array is closed, a
		// newline string value follows it.
		for (final BeaconId id : table.beaconIds) {
			final BeaconIdJsonAdapter adaper = new BeaconIdJsonAdapter();
			adaper.write(writer, id);
		}

		writer.endArray();
		writer.value("\n");
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MonitoredRegions other = (MonitoredRegions) obj;
		if (this.beaconIds == null) {
			if (other.beaconIds != null) {
				return false;
			}
		} else if (!this.beaconIds.equals(other.beaconIds)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.beaconIds == null ? 0 : this.beaconIds.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "MonitoredRegions [" + "beaconIds=" + beaconIds + "]";
	}
}

/*
 * Holds one suggested beacon placement: a 3D location, a server update time, two version ids, and
 * the placement id that the container uses as its key. equals and hashCode cover all five fields
 * with null-aware checks, so two placements match only if every field matches.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * Each instance of this class contains all data about a suggested beacon
 * placement carried as property.
 */
public final class SuggestedBeaconPlacementInfo implements JsonObject {
	
	/**
	 * The only protected field; the others are package-private, and
	 * SuggestedBeaconPlacementContainer reads the placement id directly.
	 */
	protected SLCoordinate3D location;
	Long serverUpdateTime;
	String sliVersionId;
	String slnrVersionId;
	/**
	 * Used as the map key in SuggestedBeaconPlacementContainer, where a repeated value is
	 * rejected.
	 */
	String suggestedPlacementId;
	
	/**
	 * Constructor.
	 * @param location the location
	 * @param serverUpdateTime the server update time
	 * @param sliVersionId the sliVersionId
	 * @param slnrVersionId the slnrVersionId
	 * @param suggestedPlacementId the suggestedPlacementId
	 */
	public SuggestedBeaconPlacementInfo(final SLCoordinate3D location, final Long serverUpdateTime,
			final String sliVersionId, final String slnrVersionId, final String suggestedPlacementId) {

			// Stores the arguments as given; none is checked for null.
			this.location = location;
			this.serverUpdateTime = serverUpdateTime;
			this.sliVersionId = sliVersionId;
			this.slnrVersionId = slnrVersionId;
			this.suggestedPlacementId = suggestedPlacementId;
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
		final SuggestedBeaconPlacementInfo other = (SuggestedBeaconPlacementInfo) obj;
		// Each field is compared null-safely: two nulls match, while a null and a value do not.
		if (location == null) {
			if (other.location != null) {
				return false;
			}
		} else if (!location.equals(other.location)) {
			return false;
		}
		if (serverUpdateTime == null) {
			if (other.serverUpdateTime != null) {
				return false;
			}
		} else if (!serverUpdateTime.equals(other.serverUpdateTime)) {
			return false;
		}
		if (sliVersionId == null) {
			if (other.sliVersionId != null) {
				return false;
			}
		} else if (!sliVersionId.equals(other.sliVersionId)) {
			return false;
		}
		if (slnrVersionId == null) {
			if (other.slnrVersionId != null) {
				return false;
			}
		} else if (!slnrVersionId.equals(other.slnrVersionId)) {
			return false;
		}
		if (suggestedPlacementId == null) {
			if (other.suggestedPlacementId != null) {
				return false;
			}
		} else if (!suggestedPlacementId.equals(other.suggestedPlacementId)) {
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same five fields as equals with the factor 31, so equal placements get
		// equal hashes.
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((serverUpdateTime == null) ? 0 : serverUpdateTime.hashCode());
		result = prime * result + ((sliVersionId == null) ? 0 : sliVersionId.hashCode());
		result = prime * result + ((slnrVersionId == null) ? 0 : slnrVersionId.hashCode());
		result = prime * result + ((suggestedPlacementId == null) ? 0 : suggestedPlacementId.hashCode());
		return result;
	}
	
	@Override
	public final String toString() {
		return "SuggestedBeaconPlacementInfo [location=" + location + ", serverUpdateTime=" + serverUpdateTime
				+ ", sliVersionId=" + sliVersionId + ", slnrVersionId=" + slnrVersionId + ", suggestedPlacementId="
				+ suggestedPlacementId + "]";
	}

}

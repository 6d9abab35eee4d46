package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Set;

/**
 * Minimal representation of a sub map object.
 */
public final class SubMapCore extends SubMapInfo {
	
	protected Set<LinkId> linkIds;
	protected NetworkPath path;
	
	/**
	 * Constructor of a parsed instance.
	 * @param subMapInfo the basic sub map information
	 * @param linkIds the ids of the links of the sub map
	 * @param path (is required in case of SUBPATH SubMaps)
	 * @throws SLIndoorLocationException if a SUBPATH has no path
	 */
	public SubMapCore(final SubMapInfo subMapInfo, final Set<LinkId> linkIds, final NetworkPath path)
			throws SLIndoorLocationException {
		super(subMapInfo);
		this.linkIds = linkIds;
		this.path = path;
		// This check runs after the fields are assigned, so it uses the type copied from
		// subMapInfo. A SUBPATH sub map is rejected unless a path is given.
		if (type.equals(PositionSource.SUBPATH) && path == null) {
			throw new SLIndoorLocationException("NetworkPath object is expected for a SUBPATH.");
		}
	}
	
	public final NetworkPath getPath() {
		return path;
	}
	
	@Override
	public final Identifier2 getId() {
		return id;
	}
	
	@Override
	public final PositionSource getType() {
		return type;
	}
	
	@Override
	public final String getName() {
		return name;
	}
	
	public final Set<LinkId> getLinkIds() {
		return linkIds;
	}
	
	/**
	 * This has no effect when there is no path. Otherwise it resets the path's positions but keeps
	 * the path attached.
	 */
	public final void releasePath() {
		if (path != null) {
			path.resetPositions();
		}
	}
	
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass check already rejects null and objects of another class before obj is
		// cast below.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SubMapCore other = (SubMapCore) obj;
		if (linkIds == null) {
			if (other.linkIds != null) {
				return false;
			}
		} else if (!linkIds.equals(other.linkIds)) {
			return false;
		}
		if (path == null) {
			if (other.path != null) {
				return false;
			}
		} else if (!path.equals(other.path)) {
			return false;
		}
		return true;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Missing linkIds or path count as 0, which matches equals treating two null fields as
		// equal.
		result = prime * result + ((linkIds == null) ? 0 : linkIds.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}
	
	@Override
	public final String toString() {
		return "SubMapCore [id=" + id + ", name=" + name + ", enabled=" + enabled + ", type=" + type + ", linkIds="
				+ linkIds + ", path=" + path + "]";
	}

}

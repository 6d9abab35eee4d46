package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * This class represents a {@link NetworkGraphCore} object
 * which is calculated from a {@link NetworkPath}
 */
public final class SubPathMap extends NetworkMap {
	
	private NetworkPath subpath;
	
	/**
	 * Simple public constructor with package private internals.
	 * @param subMapCore contains basic information about the map and its path
	 * @param mapInfo contains building specific information
	 * @param geoRef is the geo reference for the localization system
	 * @param graph is the underlying graph structure
	 * @throws SLIndoorLocationException if arguments violate constraints
	 */
	public SubPathMap(final SubMapCore subMapCore, final MapInfo mapInfo, final GeoRef geoRef,
			final NetworkGraphCore graph) throws SLIndoorLocationException {
		super(subMapCore, mapInfo, geoRef, graph);
		// The path is taken from the sub map core and may be null when the sub map is not of type
		// SUBPATH.
		this.subpath = subMapCore.getPath();
	}
	
	@Override
	public final String toString() {
		return "SubPathMap [subMapInfo=" + path + ", floorNumbers="
				+ floorNumbers + ", geoRef=" + geoRef + ", mapInfo=" + mapInfo + ", nodes=" + nodes + ", links="
				+ links + ", subpath=" + subpath + "]";
	}

}

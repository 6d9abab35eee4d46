/*
 * Provides a network map whose candidate positions are sample points of a radio map. Each radio
 * link contributes numberOfPoints positions spaced distanceInterval apart from its start. The
 * methods differ only in which links they use: all of them, those on a floor, those heard through
 * a measured access point, or the links of current positions plus their neighbours. Weighting and
 * measurement conversion are handed to the radio map.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class represents a {@link NetworkGraphCore}
 * based map which is calculated from a WiFi radio map.
 */
public final class SubMapPointIndex extends NetworkMap {
	
	/**
	 * Supplies the sample grid, the access-point index and the probability computation used by the
	 * methods below.
	 */
	private RadioMap radioMap;
	
	/**
	 * Simple public constructor with package private internals.
	 * @param subMapInfo contains basic information about the map
	 * @param mapInfo contains building specific information
	 * @param geoRef is the geo reference for the localization system
	 * @param graph is the underlying graph structure
	 * @param radioMap is a radio map to be taken into account
	 * @throws SLIndoorLocationException if arguments violate constraints
	 */
	public SubMapPointIndex(final SubMapInfo subMapInfo, final MapInfo mapInfo, final GeoRef geoRef,
			final NetworkGraphCore graph, final RadioMap radioMap) throws SLIndoorLocationException {
		super(subMapInfo, mapInfo, geoRef, graph);
		this.radioMap = radioMap;
	}
	
	/*
	 * Returns a list of positions for a set of requested links.
	 */
	private List<NetPos> cellsForSubMaps(final Set<LinkId> linkIds) {
		// A link given twice would yield its positions twice; both callers pass sets.
		final List<NetPos> list = new ArrayList<NetPos>();
		for (LinkId link : linkIds) {
			for (NetPos pos : cellsForSubMap(link)) {
				list.add(pos);
			}
		}
		return list;
	}
	
	/*
	 * Returns a list of positions for a requested link.
	 */
	private List<NetPos> cellsForSubMap(final LinkId linkId) {
		final List<NetPos> list = new ArrayList<NetPos>();
		final RadioLink link = radioMap.getLink(linkId);
		// Offsets run from 0 in steps of distanceInterval: 4 points at interval 2 give 0, 2, 4 and
		// 6.
		for (int lineIndex = 0; lineIndex < link.numberOfPoints; lineIndex++) {
			list.add(new NetPos(linkId, lineIndex * link.distanceInterval));
		}
		return list;
	}
	
	@Override
	public final ArrayList<NetPos> getPositionsOnFloor(final FloorNr floor) {
		final ArrayList<NetPos> list = new ArrayList<NetPos>();
		// Iterates over the radio map's links, so graph links without radio data contribute no
		// positions.
		for (LinkId linkId : radioMap.getLinkIds()) {
			final RadioLink link = radioMap.getLink(linkId);
			if (isOnFloor(link.linkId, floor)) {
				for (int lineIndex = 0; lineIndex < link.numberOfPoints; lineIndex++) {
					list.add(new NetPos(linkId, lineIndex * link.distanceInterval));
				}
			}
		}
		return list;
	}
	
	@Override
	public final List<NetPos> getStartPositions() {
		final List<NetPos> list = new ArrayList<NetPos>();
		for (LinkId linkId : radioMap.getLinkIds()) {
			final RadioLink link = radioMap.getLink(linkId);
			for (int lineIndex = 0; lineIndex < link.numberOfPoints; lineIndex++) {
				list.add(new NetPos(linkId, lineIndex * link.distanceInterval));
			}
		}
		return list;
	}
	
	@Override
	public final List<NetPos> snapPositions(final List<NetPos> inPositions) {
		// A set, so each floor is searched once however many positions lie on it.
		final Set<FloorNr> floors = new TreeSet<FloorNr>();
		for (int i = 0; i < inPositions.size(); i++) {
			List<FloorNr> linkFloors = getFloorsOfLink(inPositions.get(i).link);
			// Only positions on links whose two floor entries match add a floor; links spanning
			// two floors add none here.
			if (linkFloors.get(0).equals(linkFloors.get(1))) {
				floors.add(linkFloors.get(0));
			}
		}
		final List<NetPos> result = new ArrayList<NetPos>();
		for (LinkId linkId : radioMap.getLinkIds()) {
			final RadioLink link = radioMap.getLink(linkId);
			// Each link is checked against every collected floor, and its points are added once
			// for each floor it lies on.
			for (FloorNr f : floors) {
				if (isOnFloor(link.linkId, f)) {
					for (int lineIndex = 0; lineIndex < link.numberOfPoints; lineIndex++) {
						result.add(new NetPos(linkId, lineIndex * link.distanceInterval));
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public final double[] getWeights(final List<? extends WifiDetectionView> wifiMeasurement, final List<NetPos> positions) {
		// Delegated to the radio map with both lists unchanged.
		return radioMap.computeProbabilities(wifiMeasurement, positions);
	}
	
	@Override
	public final List<? extends WifiDetectionView> selectSamples(final List<? extends WifiDetectionView> measurements) {
		return radioMap.convertMeasurements(measurements);
	}
	
	@Override
	public final boolean isRestricted() {
		return radioMap.hasRadioMap();
	}
	
	@Override
	public final List<NetPos> sampleFrom(final List<? extends WifiDetectionView> measurements) {
		final Set<LinkId> propLinks = new TreeSet<LinkId>();
		for (WifiDetectionView meas : measurements) {
			// Measurements whose access point indexes no links add nothing; if none is known, the
			// result is empty.
			final Set<LinkId> lid = radioMap.linksByAccessPoint.get(meas.getBssid());
			if (lid != null) {
				propLinks.addAll(lid);
			}
		}
		final List<NetPos> sampling = cellsForSubMaps(propLinks);
		return sampling;
	}
	
	@Override
	public final List<NetPos> refinePositions(final List<NetPos> currProp) {
		Set<LinkId> links = new TreeSet<LinkId>();
		for (int i = 0; i < currProp.size(); i++) {
			links.add(currProp.get(i).link);
		}
		// Starts from the current links so they stay candidates, then adds each link's neighbours;
		// the set removes links reached twice.
		final Set<LinkId> adjacentLinks = new TreeSet<LinkId>(links);
		for (LinkId lt : links) {
			adjacentLinks.addAll(getAdjacentLinks(lt));
		}
		final List<NetPos> sampling = new ArrayList<NetPos>();
		for (LinkId linkId : adjacentLinks) {
			final RadioLink lmt = radioMap.getLink(linkId);
			for (int lineIndex = 0; lineIndex < lmt.numberOfPoints; lineIndex++) {
				sampling.add(new NetPos(linkId, lineIndex * lmt.distanceInterval));
			}
		}
		return sampling;
	}

}

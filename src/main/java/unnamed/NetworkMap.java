/*
 * Wraps a graph of nodes and links with floor-plan metadata and converts between absolute
 * floor-plan points and positions on links, given as a link id plus an offset along it. The
 * constructor builds the sorted list of distinct floors from the node positions. hasFloor,
 * shiftFloor, isMultiFloor and locate all rely on that list. locate projects a point onto the
 * nearest link of its floor, toGeoPosition interpolates back, and reposition carries a position
 * that has run past one end of its link onto a neighbouring link. The inherited node and link maps
 * are handed out directly by getNodes and getLinks.
 */
package unnamed;

import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * An indoor network map.
 */
public class NetworkMap extends NetworkGraph {
    /**
     * Shared settings instance; in this class only allowNetworkMapBasedFloorTransitions is read,
     * by getNodeLinks.
     */
    private NavigationSettings config = NavigationSettings.getInstance();
	
	protected SubMapInfo path;

	protected MapInfo mapInfo;
	
	protected GeoRef geoRef;

	/**
	 * Distinct floors of all nodes in ascending order; shiftFloor moves by index in this list.
	 */
	protected List<FloorNr> floorNumbers;

	
	public NetworkMap(final SubMapInfo path, final MapInfo mapInfo, final GeoRef geoRef,
			final NetworkGraphCore core) throws SLIndoorLocationException {
		super(core);
		
		this.path = path;
		this.mapInfo = mapInfo;
		this.geoRef = geoRef;

		// The TreeSet drops duplicates, so each floor appears once however many nodes lie on it.
		Set<FloorNr> floorNumbers = new TreeSet<FloorNr>();
		for (NodeId nodeId : nodes.keySet()) {
			floorNumbers.add(nodes.get(nodeId).getPosition().getFloorNr());
		}
		List<FloorNr> floorNumbersList = new ArrayList<>(floorNumbers);
		Collections.sort(floorNumbersList);
		this.floorNumbers = floorNumbersList;
	}

	public static boolean isFloorChange(final Link link) {
		FloorNr x = link.startNode.getPosition().getFloorNr();
		FloorNr y = link.endNode.getPosition().getFloorNr();
		return !x.equals(y);
	}

	/**
	 * Converts the link's local heading into the global frame through geoRef.
	 */
	public final double getGeoLength(final LinkId linkId) {
		double localHeading = links.get(linkId).getHeading();
		return geoRef.toGlobalHeading(localHeading);
	}

	public final MapInfo getMapInfo() {
		return mapInfo;
	}

	public final GeoRef getGeoRef() {
		return geoRef;
	}	

	@Override
	public final Link getLink(LinkId linkId) {
		return links.get(linkId);
	}
	
	/**
	 * Repositioning of a particle to a new link.
	 */
	public final NetPos reposition(final NetPos netPos, final LinkId nextLinkId, final boolean lockStartAndEndNode) {
		// Modifies netPos in place and returns it. A negative distance means the position ran past
		// the start node, and a distance beyond the link length means it ran past the end node.
		// The overshoot is re-expressed as an offset on nextLink, depending on which of its nodes
		// is the shared one.
		Link previousLink = links.get(netPos.link);
		Link nextLink = links.get(nextLinkId);
		
		boolean samePath = netPos.link.equals(nextLinkId);		

		if (netPos.distance < 0) {
			// When staying on the same link with locking, the position is clamped to that end
			// instead of moving on.
			if (samePath && lockStartAndEndNode) {
				netPos.distance = 0;
			} else {
				// Overshoot before the start, e.g. distance -2: if nextLink also starts at that
				// node the result is 2; if nextLink ends there and has length 10, the result is 8.
				if (nextLink.getStartNode().equals(previousLink.getStartNode())) {
					netPos.distance = -netPos.distance;
				} else if (nextLink.getEndNode().equals(previousLink.getStartNode())) {
					netPos.distance += nextLink.getLength();
				}
			}
		} else if (netPos.distance > previousLink.getLength()) {
			if (samePath && lockStartAndEndNode) {
				netPos.distance = previousLink.getLength();
			} else {
				// Overshoot past the end, e.g. distance 12 on a link of length 10: if nextLink
				// starts at that node the result is 2; if nextLink has length 6 and ends there,
				// the result is 6 - 2 = 4.
				if (nextLink.getStartNode().equals(previousLink.getEndNode())) {
					netPos.distance -= previousLink.getLength();
				} else if (nextLink.getEndNode().equals(previousLink.getEndNode())) {
					netPos.distance = nextLink.getLength() - (netPos.distance - previousLink.getLength());
				}
			}
		}
		// The link id is replaced in every case, including when distance was already within the
		// previous link.
		netPos.link = nextLinkId;
		return netPos;
	}

	/**
	 * Conversion of an absolute position into a point on the network map.
	 * <p>
	 * Iterates through all the links touching the floor of <code>pntAbs</code>
	 * to find the one with the shortest distance and the position on it.
	 *
	 * @throws SLIndoorLocationException
	 *             if the given point does not lie on a valid floor
	 */
	public final NetPos locate(final Point3D pntAbs) throws SLIndoorLocationException {
		// Floors come only from node positions, so a point on a floor without nodes is rejected
		// before any search.
		if (!this.hasFloor(pntAbs.getFloorNr())) {
			throw new SLIndoorLocationException("Invalid floor number: " + pntAbs.getFloorNr());
		}
		FloorNr floorNumber = pntAbs.getFloorNr();
		LinkId bestLink = null;
		Double bestPosition = null;
		Double bestDistanceFromPoint = null;
		// Scans every link, keeping those with at least one node on the point's floor. bestLink
		// changes only on a strictly smaller distance, so on ties the first link scanned wins.
		for (LinkId l : links.keySet()) {
			Link link = links.get(l);
			Node startNode = link.startNode;
			Node endNode = link.endNode;
			final FloorNr startNodeFloor = startNode.getPosition().getFloorNr();
			final FloorNr endNodeFloor = endNode.getPosition().getFloorNr();
			if (startNodeFloor.equals(floorNumber) && endNodeFloor.equals(floorNumber)) {
				// we need position on the link, and distance to the point
				double ux = link.endNode.getPosition().getX() - link.startNode.getPosition().getX();
				double uy = link.endNode.getPosition().getY() - link.startNode.getPosition().getY();

				double vx = pntAbs.getX() - link.startNode.getPosition().getX();
				double vy = pntAbs.getY() - link.startNode.getPosition().getY();

				// projection of the point onto the link, as a fraction of its length
				double fracL = (ux * vx + uy * vy) / (pow(ux, 2.0) + pow(uy, 2.0));

				// Example: a link from (0,0) to (10,0) and the point (4,3) give fracL 0.4, foot
				// point (4,0), distance 3 and position 4. A fracL below 0 or above 1 puts the foot
				// point beyond a node, so that node is used instead.
				double d;
				double pos;
				if (fracL < 0) {
					d = sqrt(pow(vx, 2.0) + pow(vy, 2.0));
					pos = 0.0;
				} else if (fracL > 1.0) {
					double sx = pntAbs.getX() - link.endNode.getPosition().getX();
					double sy = pntAbs.getY() - link.endNode.getPosition().getY();
					d = sqrt(pow(sx, 2.0) + pow(sy, 2.0));
					pos = link.getLength();
				} else {
					double sx = fracL * ux;
					double sy = fracL * uy;

					d = sqrt(pow(vx - sx, 2.0) + pow(vy - sy, 2.0));
					// The position is the planar length of the projected vector measured from the
					// start node.
					pos = sqrt(pow(sx, 2.0) + pow(sy, 2.0));
				}
				if (bestDistanceFromPoint == null || d < bestDistanceFromPoint) {
					bestDistanceFromPoint = d;
					bestPosition = pos;
				} else {
					// Skipping here keeps bestLink unchanged for a link that is not closer.
					continue;
				}
			} else if (startNodeFloor.equals(floorNumber) && !endNodeFloor.equals(floorNumber)) {
				// An inter-floor link is represented only by its node on this floor: offset 0 at
				// the start node here, or the full link length at the end node below.
				double d = pntAbs.distanceTo((Point2D) startNode.getPosition());

				if (bestDistanceFromPoint == null || d < bestDistanceFromPoint) {
					bestDistanceFromPoint = d;
					bestPosition = 0.0;
				} else {
					continue;
				}
			} else if (!startNodeFloor.equals(floorNumber) && endNodeFloor.equals(floorNumber)) {
				double d = pntAbs.distanceTo((Point2D) endNode.getPosition());

				if (bestDistanceFromPoint == null || d < bestDistanceFromPoint) {
					bestDistanceFromPoint = d;
					bestPosition = link.getLength();
				} else {
					continue;
				}
			} else {
				// Links with neither node on the floor are ignored.
				continue;
			}
			bestLink = l;
		}
		// Null only when no link has a node on the point's floor.
		if (bestLink == null) {
			throw new SLIndoorLocationException("Conversion error!");
		}
		return new NetPos(bestLink, bestPosition);
	}


	/**
	 * @return the node adjacent to the given link.
	 */
	public final NodeId getBoundaryNode(final NetPos netPos) {
		// Returns the start node for an offset below 0 and the end node for one above the link
		// length. Any offset within the closed range 0 to length gives null.
		final Link link = links.get(netPos.link);
		if (netPos.distance < 0) {
			return link.getStartNode();
		} else if (netPos.distance > link.getLength()) {
			return link.getEndNode();
		} else {
			return null;
		}
	}

	public final SubMapInfo getPath() {
		return path;
	}

	public ArrayList<NetPos> getPositionsOnFloor(final FloorNr floor) {
		return null;
	}

	/**
	 * @return the starting positions on the network map.
	 */
	public List<NetPos> getStartPositions() {
		List<NetPos> pos = new ArrayList<>();
		// Uses the first key in the links map's iteration order at offset 0; an empty map makes
		// get(0) throw IndexOutOfBoundsException.
		pos.add(new NetPos(
			new ArrayList<LinkId>(links.keySet()).get(0),
			0.0));
		return pos;
	}

	public final List<FloorNr> getFloorsOfLink(final LinkId lID) {
		// Always returns two entries, start floor then end floor, so a same-floor link yields its
		// floor twice.
		List<FloorNr> floors = new ArrayList<>();
		Link l = links.get(lID);
		floors.add(l.startNode.getPosition().getFloorNr());
		floors.add(l.endNode.getPosition().getFloorNr());
		return floors;
	}


	public List<NetPos> snapPositions(final List<NetPos> realPositions) {
		return null;
	}


	public final Map<NodeId, Node> getNodes() {
		return nodes;
	}

	public final Set<LinkId> getAdjacentLinks(final LinkId lID) {
		Link l = links.get(lID);
		// The TreeSet merges ids shared by both end nodes and returns them sorted.
		Set<LinkId> adjacents = new TreeSet<>();
		adjacents.addAll(l.startNode.getLinkIds());
		adjacents.addAll(l.endNode.getLinkIds());
		return adjacents;
	}

	/**
	 * @return the links of the given node, without floor changes unless these are allowed
	 */
	public final Set<Link> getNodeLinks(final NodeId fromNode) {
		// When floor transitions are allowed, the node's own set is returned rather than a copy,
		// so callers must not modify it. Otherwise a new set without floor-changing links is
		// built.
		Set<Link> boundaryLinks = nodes.get(fromNode).links;
		if (config.allowNetworkMapBasedFloorTransitions){
			return boundaryLinks;
		} else {
			Set<Link> result = new TreeSet<>();
			for (Link link : boundaryLinks){
				if (!isFloorChange(link)){
					result.add(link);
				}
			}
			return result;
		}
	}

	public final boolean isSubPath() {
		return path.getType().equals(PositionSource.SUBPATH);
	}

	/**
	 * True only when both ends lie on floorNr, so an inter-floor link counts as on neither floor.
	 */
	public final boolean isOnFloor(final LinkId l, FloorNr floorNr) {
		FloorNr s = links.get(l).startNode.getPosition().getFloorNr();
		FloorNr e = links.get(l).endNode.getPosition().getFloorNr();
		return s.equals(floorNr) && e.equals(floorNr);
	}

	public final boolean isWithinDistance(final NetPos netPos, double d) {
		final Link link = links.get(netPos.link);
		// Returns true only when the offset's getDistanceFromStart value is at most d and the
		// nearest node has exactly one link.
		if (link.getDistanceFromStart(netPos.distance) > d) {
			return false;
		} else {
			return link.getNearestNode(netPos.distance).isSingleLink();
		}
	}

	public final boolean hasFloor(final FloorNr floorNr) {
		return floorNumbers.contains(floorNr);
	}
	
	/**
	 * @return a floor number, shifted by a given steps (with capping in the range
	 *         of available floor numbers).
	 */
	public final FloorNr shiftFloor(final FloorNr floorNr, final int steps) {
		// Unknown floors give null, and a step count of 0 returns the input unchanged.
		if (!this.floorNumbers.contains(floorNr)) {
			return null;
		} else if (steps == 0)
			return floorNr;
		int current = floorNumbers.indexOf(floorNr);
		// Moves by list index and clamps to the ends. E.g. with floors [-1, 0, 1, 2], floor 0 and
		// steps 5 give index 1 + 5 = 6, capped to 3, so floor 2. Steps -3 give index -2, raised to
		// 0, so floor -1.
		int shifted = Math.max(0, current + steps);
		shifted = Math.min(floorNumbers.size() - 1, shifted);
		return floorNumbers.get(shifted);
	}
	
	public final MapPosWithHeading toLocation(final NetPos netPos) {
		Point3D location = toGeoPosition(netPos);
		Link link = links.get(netPos.link);
		// The heading is the link's own value, without the geoRef conversion that getGeoLength
		// applies.
		double heading = link.getHeading();
		return new MapPosWithHeading(location, heading);
	}

	/**
	 * Conversion of a point on the network map into a point on the floor plan.
	 * 
	 * On inter-floor links the floor of the nearer node is used.
	 */
	public final Point3D toGeoPosition(final NetPos netPos) {
		final Link link = links.get(netPos.link);
		final Point3D startLocOnMap = link.startNode.getPosition();
		final Point3D endLocOnMap = link.endNode.getPosition();
		// Linear interpolation by the fraction of the link length; offsets outside 0 to length are
		// not clamped and extrapolate past the nodes.
		final double relativeLength = netPos.distance / link.getLength();
		FloorNr levelNumber = startLocOnMap.getFloorNr();
		// The floor switches at the midpoint. E.g. offset 3 on a length-10 link gives 0.3 and
		// takes the start floor; exactly 0.5 takes the end floor.
		if (relativeLength < 0.5) {
			levelNumber = startLocOnMap.getFloorNr();
		} else {
			levelNumber = endLocOnMap.getFloorNr();
		}
		return new Point3D(
			startLocOnMap.getX() + relativeLength * (endLocOnMap.getX() - startLocOnMap.getX()),
			startLocOnMap.getY() + relativeLength * (endLocOnMap.getY() - startLocOnMap.getY()),
			levelNumber);
	}
	
	/**
	 * @return the distance, or null if it exceeds the threshold or the nearest
	 *         node has more than one link
	 */
	public final Double getDistanceIfWithin(final NetPos netPos, final double distThreshold) {
		final Link link = links.get(netPos.link);
		// Same tests as isWithinDistance, but returns the distance instead of true and null
		// instead of false.
		double distance = link.getDistanceFromStart(netPos.distance);
		if (distance > distThreshold) {
			return null;
		}
		final Node node = link.getNearestNode(netPos.distance);
		if (!node.isSingleLink()) {
			return null;
		}
		return distance;
	}

	public final List<FloorNr> getFloorNumbers() {
		return floorNumbers;
	}

	/**
	 * @param measurementsToSample the list of measurements, to be sampled
	 * @return a list of candidate samples
	 */
	public List<? extends WifiDetectionView> selectSamples(final List<? extends WifiDetectionView> measurementsToSample) {
		return new ArrayList<>();
	}

	public final Map<LinkId, Link> getLinks() {
		return links;
	}

	public boolean isRestricted() {
		return false;
	}


	/**
	 * @param measurementsToSample measurement to be sampled
	 * @return a list of candidate samples
	 */
	public List<NetPos> sampleFrom(final List<? extends WifiDetectionView> measurementsToSample) {
		return new ArrayList<NetPos>();
	}
	
	public final boolean isMultiFloor() {
		// True when the nodes span more than one distinct floor.
		return floorNumbers.size() > 1;
	}
	
	public double[] getWeights(final List<? extends WifiDetectionView> set,
			final List<NetPos> samples) {
		// Gives every sample weight 1, regardless of the measurements in set.
		int k = samples.size();
		double[] w = new double[k];
		for (int i = 0; i < k; i++) {
			w[i] = 1;
		}
		return w;
	}
	

	public List<NetPos> refinePositions(final List<NetPos> prevCandidates) {
		return null;
	}
	
	@Override
	public String toString() {
		return "NetworkMap [floorNumbers=" + floorNumbers + ", geoRef=" + geoRef + ", mapInfo=" + mapInfo + "]";
	}
}

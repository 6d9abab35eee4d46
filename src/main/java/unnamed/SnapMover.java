package unnamed;

// puffball-like movement
public class SnapMover extends ParticleMover {

	public SnapMover(NetworkMap n) {
		super(n);
	}

	// non-destructive movement
	@Override
	public NetPos advance(NetPos pos, double heading, int dir) {
		return advanceInternal(pos, heading, dir, false);
	}

	/**
	 * forcedChange is passed to reposition only for the first step through the starting node;
	 * later steps always pass false.
	 */
	protected final NetPos advanceInternal(NetPos pos, double heading, int dir, boolean forcedChange) {
		// pick laststart point
		NodeId laststart = map.getLink(pos.link).getNearestNode(pos.distance).getNodeId();
		
		// select new edge
		Link e = pickEdgeByWeight(laststart, heading);
		
		// calculate distance to new position
		double estDistance = pos.distance + dir *RandomUtil.nextDouble()* e.getWidth() * config.simulatorTestJumpFactor;
		// The jump is a random fraction of the selected link's width scaled by the jump factor,
		// taken in direction dir along the current link.
		NetPos next = new NetPos(pos.link, estDistance);
		// check if the new position is still at the same node
		NodeId enote = map.getBoundaryNode(next);
		// Only when the jump still lands on the starting node is the position moved onto the
		// selected link.
		if (enote != null && laststart.equals(enote)) {
			// step through the node onto the selected edge
			pos = map.reposition(next, e.getLinkId(), forcedChange);
		} else {
			pos = next;
		}

		// rest of movement follows random walk dynamics
		NodeId node;
		// Any remaining node crossings are resolved by weighted edge picks until the position lies
		// on a link.
		while ((node = map.getBoundaryNode(pos)) != null) {
			Link end = pickEdgeByWeight(node, heading);
			LinkId end2 = end.getLinkId();
			pos = map.reposition(pos, end2, false);
		}

		return pos;
	}
}

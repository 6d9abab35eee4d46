/*
 * Settles a position by stepping across nodes. While the position lies at a link end, the walk
 * picks one of that node's links at random and repositions onto it. It prefers links whose angular
 * distance from the heading is at most PI/3.
 */
package unnamed;

import static java.lang.Math.PI;

import java.util.ArrayList;
import java.util.List;

// random walk movement through nodes until the position lies on an edge
public final class RandomWalkMover extends ParticleMover {

	public RandomWalkMover(NetworkMap n) {
		super(n);
	}

	@Override
	public final NetPos advance(NetPos pos, double heading, int dir) {
		NodeId node;
		while ((node = map.getBoundaryNode(pos)) != null) {
			List<Link> edges = new ArrayList<Link>(map.getNodeLinks(node));
			Link end= null;
			// pick a random edge, preferring those close to the heading
			int size = edges.size();
			// A node with no links sets the distance to 0 and ends the walk.
			if (size == 0) {
				pos.distance = 0;
				break;
			} else if (size == 1) {
				end = edges.get(0);
			} else {
				int[] tmp = new int[size];
				int count = 0;
				for (int i = 0; i < size; i++) {
					double edgeHeading = edges.get(i).getHeading();
					double diff = Clock.angularDistanceToPi(heading - edgeHeading, PI);
					if (diff > (PI / 3))
						continue;
					tmp[count] = i;
					count++;
				}
				// If no link lies within PI/3 of the heading, any link is chosen uniformly.
				int index;
				if (count > 0)
					index = tmp[RandomUtil.nextInt(count)];
				else
					index = RandomUtil.nextInt(size);
				end = edges.get(index);
			}

			LinkId end2 = end.getLinkId();
			pos = map.reposition(pos, end2, false);
		}
		return pos;
	}
}

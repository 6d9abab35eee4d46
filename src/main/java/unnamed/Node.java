/*
 * Extends the node data with the set of links meeting at the node, from which its link ids and the
 * single-link test are derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A node of an indoor map (start or end point of a link).
 *
 */
public final class Node extends NodeCore {
	Set<Link> links = new TreeSet<>();

	public Node(final NodeCore node) {
		super(node);
	}

	public final Set<LinkId> getLinkIds() {
		Set<LinkId> result = new TreeSet<>();
		for (Link link : links) {
			result.add(link.getLinkId());
		}
		return result;
	}

	/**
	 * True only for exactly one incident link; a node with none gives false.
	 */
	public final boolean isSingleLink() {
		return links.size() == 1;
	}

	@Override
	public final String toString() {
		List<LinkId> linkIds = new ArrayList<>();
		for (Link link : links) {
			linkIds.add(link.linkId);
		}
		return "Node [core=" + super.toString() + ", linkIds=" + linkIds + "]";
	}
}

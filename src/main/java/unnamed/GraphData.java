/*
 * Bundles a node map and an edge list with mutable slots for a route's start, goal and via nodes,
 * its starting site, and the last node and site.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class GraphData {

    public final Map<Integer, Node2> nodesById;

    public final List<Edge> edges;

    public Node2 start = null;
    public Node2 goal = null;
    public Node2 via = null;

    public NetPos startSite = null;

    public Node2 lastNode = null;
    public NetPos lastSite = null;

    public GraphData(Map<Integer, Node2> nodesById, List<Edge> edges) {
        this.nodesById = nodesById;
        this.edges = edges;
    }

}

/*
 * Converts a NetworkMap into routing data. Each map node becomes a Node2 keyed by its integer id
 * and labelled from that id. Each link becomes two opposing Edges with the same weight, so the
 * graph can be walked both ways. The static maxKey finds the largest node id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GraphBuilder {

    public NetworkMap source;

    public final Map<Integer, Node2> nodesById;
    public final List<Edge> edges;

    public GraphBuilder(NetworkMap nwm) {
        this.source = nwm;
        this.nodesById = new HashMap<Integer, Node2>();
        this.edges = new ArrayList<Edge>();
        Map<NodeId, Node> nodes = nwm.getNodes();
        for (NodeId nodeId : nodes.keySet()) {
            final int id = nodeId.value;
            Node node = nodes.get(nodeId);
            Node2 node2D = new Node2(id, "Node_" + id, node.getPosition());
            this.nodesById.put(id, node2D);
        }

        Map<LinkId, Link> links = nwm.getLinks();
        for(LinkId linkId : links.keySet()) {
            Link link = links.get(linkId);
            Node2 startNode = this.nodesById.get(link.getStartNode().value);
            Node2 endNode = this.nodesById.get(link.getEndNode().value);
            double length = link.getLength();
            // Weight is length over length plus width, so wider links cost less; e.g. length 6 and
            // width 2 give 6 / 8 = 0.75.
            double weight = length / (length + link.getWidth());

            final int id = linkId.value;
            this.edges.add(new Edge("Edge_" + id + "A", startNode, endNode, weight));
            this.edges.add(new Edge("Edge_" + id + "B", endNode, startNode, weight));
        }
    }

    /**
     * Returns null when the map is empty.
     */
    public static Integer maxKey(Map<Integer, Node2> nodesById) {
        Integer maxKey = null;
        for (Integer curKey : nodesById.keySet()) {
            if (maxKey == null || maxKey < curKey) {
                maxKey = curKey;
            }
        }
        return maxKey;
    }

}

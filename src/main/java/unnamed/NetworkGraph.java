package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.HashMap;
import java.util.Map;

/**
 * NetworkGraph is a graph representation of a network.
 *
 */
public class NetworkGraph {

    // Nodes of the network graph.
    protected Map<NodeId, Node> nodes;
    // Links of the network graph.
	protected Map<LinkId, Link> links;

	
    /**
     * Builds the object graph at once: nodes first, because links look up their end nodes.
     */
    public NetworkGraph(NetworkGraphCore networkGraphCore) 
    		throws SLIndoorLocationException {
    	this.build(networkGraphCore);
    }

    
    /**
     * Build up internal maps of the {@link NetworkGraph} by traversing all nodes.
     */
    private void build(NetworkGraphCore core)
    		throws SLIndoorLocationException {
        // Add nodes to map
        this.nodes = new HashMap<NodeId, Node>();
        NodeCore nodeCore;
        for(NodeId nodeId : core.getNodeIds()) {
        	nodeCore = core.getNode(nodeId);
            // Each map key must match the id stored inside its entry, or the build fails.
            if (!nodeId.equals(nodeCore.getNodeId())) {
                throw new SLIndoorLocationException("Node error!");
            }
            this.nodes.put(nodeId, new Node(nodeCore));
        }
        
        // add links to map
        this.links = new HashMap<LinkId, Link>();
        Link2 coreLink;
        Node startNode, endNode;
        for(LinkId linkId : core.getLinkIds()){
        	coreLink = core.getLink(linkId);
            if (!linkId.equals(coreLink.getLinkId())) {
                throw new SLIndoorLocationException("Link error!");
            }
            
            // create link
            startNode = this.nodes.get(coreLink.getStartNode());
            endNode = this.nodes.get(coreLink.getEndNode());
            Link link = new Link(coreLink, startNode, endNode);
            this.links.put(linkId, link);

            // add link to start and end nodes link list
            this.nodes.get(startNode.getNodeId()).links.add(link);
            this.nodes.get(endNode.getNodeId()).links.add(link);
        }
    }

	
    public Link getLink(LinkId id) {
        return this.links.get(id);
    }
    
	
	@Override
    public String toString() {
        return "NetworkGraph [nodes=" + nodes + ", links=" + links + "]";
    }
}

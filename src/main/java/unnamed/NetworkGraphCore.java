package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * NetworkGraphCore holds the nodes and links of a network graph and reads
 * and writes them as json.
 *
 */
final public class NetworkGraphCore {

    // Nodes of the network graph.
    private Map<NodeId, NodeCore> nodes;
    // Links of the network graph.
    private Map<LinkId, Link2> links;


    /**
     * Constructor.
     */
    public NetworkGraphCore() {
    	nodes = new HashMap<NodeId, NodeCore>();
    	links = new HashMap<LinkId, Link2>();
    }


    /**
     * Private constructor for the parse method.
     */
    private NetworkGraphCore(Map<NodeId, NodeCore> nodeMap, Map<LinkId, Link2> linkMap) {
        this.nodes = nodeMap;
        this.links = linkMap;
    }

    
    /**
     * Create a network graph from json data.
     * 
     * @return the new object
     * @throws IOException
     * @throws SLJsonProcessingException 
     */
    public static NetworkGraphCore parse(JsonReader jr)
            throws IOException, SLJsonProcessingException {
        // stay null if the field is absent, which fails validation
        Map<NodeId, NodeCore> nodeMap = null;
        Map<LinkId, Link2> linkMap = null;

        // parse
		for(int iter = 0; jr.peek() != JsonToken.END_OBJECT; iter++) {
	        // The 1000-iteration cap bounds the number of top-level fields, not the number of
	        // array elements.
	        if(iter >= 1000) 
	            throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
	        
            // read field
			String attrName = jr.nextName();
			jr.peek();

			// assign to fields
			if("nodes".equals(attrName)) {
            	nodeMap = new HashMap<NodeId, NodeCore>();
            	while(jr.peek() != JsonToken.END_ARRAY) {
            		NodeCore nodeCore = NodeCore.fromJson(jr);
            		// A duplicate node id keeps the last entry; links behave the same way.
            		nodeMap.put(nodeCore.getNodeId(), nodeCore);
            	}
			} else if("links".equals(attrName)) {
            	linkMap = new HashMap<LinkId, Link2>();
            	while(jr.peek() != JsonToken.END_ARRAY) {
                    Link2 coreLink = Link2.fromJson(jr);
                    linkMap.put(coreLink.getLinkId(), coreLink);
                }
			} else { // skip unwanted fields
				if(jr.peekValue() != null) jr.skipValue();
			} 
		}

        // validation checks
		if (nodeMap == null){
			// The graph can be empty, but both arrays must be present.
			throw new SLMissingJsonFieldException("nodeCores object is missing");
		}
		if (linkMap == null){
			throw new SLMissingJsonFieldException("linkCores field is missing");
		}
		
        // create object
    	return new NetworkGraphCore(nodeMap, linkMap);
    }


    /**
     * Returns the link which belongs to the given id.
     */
    public final Link2 getLink(LinkId id) {
        return this.links.get(id);
    }


    /**
     * Returns a new graph holding only the links with the given ids
     * and their adjacent nodes.
     * 
     * @return the new object
     */
    public final NetworkGraphCore subgraph(Set<LinkId> linkIds) {
        // create new graph
        Map<NodeId, NodeCore> nodeMap = new HashMap<NodeId, NodeCore>();
        Map<LinkId, Link2> linkMap = new HashMap<LinkId, Link2>();

        // get links and adjacent nodes
        for (LinkId id : linkIds) {
        	Link2 l = this.links.get(id);
            linkMap.put(id, l);
            NodeId nodeId = l.startNode;
            // A node shared by two links is put twice, which is harmless.
            nodeMap.put(nodeId, this.nodes.get(nodeId));
            nodeId = l.endNode;
            nodeMap.put(nodeId, this.nodes.get(nodeId));
        }

        return new NetworkGraphCore(nodeMap, linkMap);
    }

    
    /**
     * Get underlying node.
     */
	public final NodeCore getNode(NodeId id) {
		return this.nodes.get(id);
	}
 
	
	/**
	 * Get underlying node ids.
	 */
	public final Set<NodeId> getNodeIds(){
		// Returns live key views, so removing through them changes this graph.
		return this.nodes.keySet();
	}

	
	/**
	 * Write a network graph as json data stream.
	 * 
	 * @throws JsonException
	 * @throws IOException
	 */
    public final void write(JsonWriter jw) throws JsonException, IOException {
		// start nodes array
		jw.writeRaw("\n");
		jw.beginNamedArray("nodes");
		NodeCore node;
		for (NodeId id : this.nodes.keySet()) {
			node = nodes.get(id);
			jw.writeRaw("\n");
			jw.beginObject();
			node.writeJson(jw);
			jw.endObject();
		}
		jw.endArray();

		// start links array
		jw.writeRaw("\n");
		jw.beginNamedArray("links");
		Link2 coreLink;
		for (LinkId id : this.links.keySet()) {
			coreLink = this.links.get(id);
			jw.writeRaw("\n");
			jw.beginObject();
			coreLink.writeJson(jw);
			jw.endObject();
		}
		jw.endArray();
		
    }
    
    
    public final Set<LinkId> getLinkIds(){
    	return this.links.keySet();
    }
  

	@Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        NetworkGraphCore other = (NetworkGraphCore) obj;
        if (links == null) {
            if (other.links != null) return false;
        } else if (!links.equals(other.links)) return false;
        if (nodes == null) {
            if (other.nodes != null) return false;
        } else if (!nodes.equals(other.nodes)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((links == null) ? 0 : links.hashCode());
        result = prime * result + ((nodes == null) ? 0 : nodes.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "NetworkGraphCore [nodeCores=" + nodes
                + ", linkCores=" + links + "]";
    }
}

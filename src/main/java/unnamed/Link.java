package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * Link between two nodes in a network graph.
 *
 * Derived from Link2 for network matching. Added nodes.
 * @see Link2
 *
 * \anchor Link
 *
 */
public final class Link extends Link2 {

    /**
     * Reference to the start node.
     */
    public Node startNode;
    /**
     * Reference to the end node.
     */
    public Node endNode;

    /**
     * Constructor. Derived from Link2
     * @param core  basic link object
     * @param myStartNode reference to the start node
     * @param myEndNode reference to the end node
     * @throws SLIndoorLocationException
     */
    public Link(Link2 core, Node myStartNode, Node myEndNode) throws SLIndoorLocationException {
        super(core);
        // Test the consistency of the the link and the nodes.
        if (!myStartNode.getNodeId().equals(getStartNode())) {
            throw new SLIndoorLocationException("Inconsistent node id!");
        }
        if (!myEndNode.getNodeId().equals(getEndNode())) {
            throw new SLIndoorLocationException("Inconsistent node id!");
        }
        startNode = myStartNode;
        endNode = myEndNode;
    }

    private boolean isCloserToStart(double myDistance) {
        // True when the point is in the first half; at exactly half the end node wins, e.g. length
        // 10, distance 5 gives the end.
        return myDistance < getLength() - myDistance;
    }

    /**
     * Compute the Euclidean distance between the start and the end node.
     * @return double  length of the link
     */
    public final double getLength() {
        // The length is recomputed from node positions on every call, so moving a node changes it.
        return startNode.getPosition().distanceTo(endNode.getPosition());
    }

    /**
     * Get the distance to the nearer end of the link.
     * @param myDistance the distance from the start node along the link.
     *
     * @return the given distance if it is closer to the start node, otherwise
     * the remaining length of the link
     */
    public final double getDistanceFromStart(double myDistance) {
        if (isCloserToStart(myDistance)) {
            return myDistance;
        } else {
            return getLength() - myDistance;
        }
    }

    /**
     * Get the nearest node according to the distance to its reference point on the link.
     * @param myDistance the distance to the node
     * @return the nearest node
     */
    public final Node getNearestNode(double myDistance) {
        if (isCloserToStart(myDistance)) {
            return startNode;
        } else {
            return endNode;
        }
    }

    /**
     * Compute the heading of the link.
     * @return the heading
     */
    public final double getHeading() {
        return startNode.getPosition().angleTo(endNode.getPosition());
     }

    @Override
    public final String toString() {
      return "Link: [core=" + super.toString() + ", distance = "
          + getLength() + ", heading = " + getHeading() + "]";
    }

}

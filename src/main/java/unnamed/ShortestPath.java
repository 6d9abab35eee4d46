/*
 * Dijkstra-style single-source shortest paths over a fixed list of directed Edges. compute must
 * run before getPathTo, because compute builds the settled and frontier sets and the distance and
 * predecessor maps. getPathTo then walks the predecessors back from a target. Every edge lookup
 * scans the whole list.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShortestPath {

    private final List<Edge> edges;

    private Set<Node2> settled;

    private Set<Node2> frontier;

    private Map<Node2, Double> distances;

    private Map<Node2, Node2> predecessors;

    public ShortestPath(List<Edge> edges) {
        this.edges = edges;
    }

    /**
     * An unreached node reports Double.MAX_VALUE so any real path compares smaller; a stored
     * negative distance throws.
     */
    private double distanceTo(Node2 target) throws SLIndoorLocationException {
        Double distance = this.distances.get(target);
        if (distance == null) {
            return Double.MAX_VALUE; // Target has not been reached yet
        }
        if (distance < 0) {
            throw new SLIndoorLocationException("Shortest path problem. Non-negative weight found!");
        }
        return distance;
    }

    /**
     * Returns the weight of the first edge that matches, so later parallel edges are ignored. It
     * throws only if no edge joins the pair, which relax never asks for.
     */
    private double edgeWeight(Node2 from, Node2 to) {
        for (Edge e : this.edges) {
            if (e.from.equals(from) && e.to.equals(to)) {
                return e.weight;
            }
        }
        throw new RuntimeException("Shortest path error!");
    }

    /**
     * A linear scan in which ties keep the node met first in set order; an empty set gives null.
     */
    private Node2 extractMin(Set<Node2> nodes) throws SLIndoorLocationException {
        Node2 min = null;
        for (Node2 node : nodes) {
            if (min == null || (this.distanceTo(node) < this.distanceTo(min))) {
                min = node;
            }
        }
        return min;
    }

    /**
     * Only unsettled successors are examined. A shorter route through u updates a node's distance
     * and predecessor and puts it on the frontier; e.g. u at 1.0 with an edge of 0.5 lowers a
     * neighbour from MAX_VALUE to 1.5.
     */
    private void relax(Node2 u) throws SLIndoorLocationException {
        List<Node2> adjacentNodes = new ArrayList<>();

        for (Edge e : this.edges) {
            if (e.from.equals(u)) {
                if (!this.settled.contains(e.to)) {
                    adjacentNodes.add(e.to);
                }
            }
        }

        for (Node2 a : adjacentNodes) {
            if (this.distanceTo(a) > this.distanceTo(u) + this.edgeWeight(u, a)) {
                this.distances.put(a, this.distanceTo(u) + this.edgeWeight(u, a));
                this.predecessors.put(a, u);
                this.frontier.add(a);
            }
        }
    }

    /**
     * Returns null for the source and for unreached nodes, since neither has a predecessor;
     * otherwise the list runs from source to target.
     */
    public final LinkedList<Node2> getPathTo(Node2 target) {
        LinkedList<Node2> path = new LinkedList<Node2>();
        Node2 step = target;
        // check if a path exists
        if (this.predecessors.get(step) == null) {
            return null;
        }
        path.add(step);
        while (this.predecessors.get(step) != null) {
            step = this.predecessors.get(step);
            path.add(step);
        }
        // Put it into the correct order
        Collections.reverse(path);
        return path;
    }

    /**
     * Replaces all earlier state, so the same instance can be reused with a new source.
     */
    public final void compute(Node2 source) throws SLIndoorLocationException {
        this.settled = new HashSet<Node2>();
        this.frontier = new HashSet<Node2>();
        this.distances = new HashMap<Node2, Double>();
        this.predecessors = new HashMap<Node2, Node2>();

        this.distances.put(source, 0d);
        this.frontier.add(source);

        while (this.frontier.size() > 0) {
            Node2 u = this.extractMin(this.frontier);
            this.settled.add(u);
            this.frontier.remove(u);
            this.relax(u);
        }
    }

}

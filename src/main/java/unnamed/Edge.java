/*
 * A directed, weighted, labelled link from one Node2 to another; toString gives, e.g., [Edge_7A:
 * Node_1, Node_2, 0.5].
 */
package unnamed;

public final class Edge {

    final double weight;

    final Node2 from;
    final Node2 to;

    private final String label;

    public Edge(String label, Node2 from, Node2 to, double weight) {
        this.label = label;
        this.from = from;
        this.to = to;
        this.weight = weight;
    }

    @Override
    public final String toString() {
        return "[" + this.label + ": " + this.from.label + ", " + this.to.label + ", " + this.weight + "]";
    }

}

/*
 * A graph vertex carrying a label and a Point3D position. Equality and hashing use only the
 * integer id, so two nodes with the same id but a different label or position count as one key in
 * sets and maps.
 */
package unnamed;

public final class Node2 {

    final String label;

    private final Integer id;

    public final Point3D data;

    public Node2(Integer id, String label, Point3D data) {
        this.id = id;
        this.label = label;
        this.data = data;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        Node2 other = (Node2)obj;
        if (this.id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // e.g. id 5 gives 31 + 5 = 36; a null id gives 31.
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return this.id + ", " + this.label + ", " + this.data;
    }

}

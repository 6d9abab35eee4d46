/*
 * LinkId wraps a boxed integer id and gives it value-based ordering, equality and hashing. Link2
 * uses it both as a key field and for its own ordering.
 */
package unnamed;

public final class LinkId implements Comparable {
    public Integer value;

    public LinkId(Integer v) {
        this.value = v;
    }

    /**
     * Delegates to Integer.compareTo, so a null value on either side throws NullPointerException.
     */
    public final int compareValue(LinkId linkId) {
        return this.value.compareTo(linkId.value);
    }

    @Override // java.lang.Comparable
    public final int compareTo(final Object obj) {
        return compareValue((LinkId) obj);
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.value.toString();
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Tolerates a null value, unlike compareValue and toString. A null value hashes to 31.
        return (this.value == null ? 0 : this.value.hashCode()) + 31;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LinkId other = (LinkId) obj;
        if (this.value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!this.value.equals(other.value)) {
            return false;
        }
        return true;
    }
}

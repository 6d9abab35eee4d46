/*
 * Wraps an Integer node id with value-based equality, hashing and ordering.
 */
package unnamed;

/**
 * Id of a network-map node.
 */
public final class NodeId implements Comparable<Object> {

	public Integer value;
	
	public NodeId(Integer value) {
		super();
		this.value = value;
	}

	@Override
	public final int compareTo(final Object o) {
		// The cast makes comparing with anything but a NodeId throw ClassCastException, and a null
		// value on this side throws NullPointerException.
		NodeId that = (NodeId) o;
		return this.value.compareTo(that.value);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NodeId other = (NodeId) obj;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		// Throws NullPointerException when value is null.
		return this.value.toString();
	}
}

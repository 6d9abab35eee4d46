/*
 * Identifies an entry by an int uid alone, with RadioType UNDEFINED. The key is the decimal text
 * of uid, and equality and hashing use uid with an exact class match.
 */
package unnamed;

/**
 * Identifier2 made of a single integer uid.
 *
 */
public final class SerializationId extends BeaconIdentifier {
	
	private static RadioType type = RadioType.UNDEFINED;
	
	public int uid;
	
	public SerializationId(int uid) {
		this.uid = uid;
	}
	
	@Override
	public final RadioType getType() {
		return type;
	}
	
	@Override
	public final String getKey() {
		// Example: uid 42 gives the key "42". compareTo in BeaconIdentifier compares these
		// strings, so 10 sorts before 9.
		return ""+uid;
	}
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		SerializationId other = (SerializationId) obj;
		if (uid != other.uid) return false;
		return true;
	}
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + uid;
		return result;
	}
	@Override
	public final String toString() {
		return "SerializationId [uid=" + uid + "]";
	}
}

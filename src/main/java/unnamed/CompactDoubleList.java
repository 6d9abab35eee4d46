/*
 * Holds a fixed number of doubles as shorts scaled by 100, so each keeps two decimals. add appends
 * until the capacity set in the constructor is reached, and get divides by 100 on the way out.
 */
package unnamed;

import java.util.Arrays;

// fixed-capacity list of doubles, stored as hundredths in shorts
public final class CompactDoubleList {
	private short[] values;
	int size;

	public CompactDoubleList(int nodes) {
		this.values = new short[nodes];
		this.size = 0;
	}

	public final double get(int i) {
		if (i < 0) {
			throw new ArrayIndexOutOfBoundsException("invalid index " + i);
		} else if (i >= size) {
			throw new ArrayIndexOutOfBoundsException("invalid index " + i + ", max index is " + (size - 1));
		}
		return (double) values[i] / 100;
	}

	public final void add(double value) {
		if (size >= values.length) {
			throw new ArrayIndexOutOfBoundsException("cannot add more than " + values.length + " elements");
		}
		// The cast truncates toward zero, so 1.239 is stored as 123 and reads back as 1.23.
		values[size++] = (short) (value * 100);
	}

	public final boolean isEmpty() {
		return size == 0;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CompactDoubleList other = (CompactDoubleList) obj;
		if (size != other.size)
			return false;
		// Compares the whole backing array, including unused slots, which stay zero because only
		// add writes to it.
		if (!Arrays.equals(values, other.values))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + size;
		result = prime * result + Arrays.hashCode(values);
		return result;
	}

	@Override
	public final String toString() {
		// Prints the raw scaled shorts, unfilled slots included, rather than the doubles.
		return Arrays.toString(values);
	}

}

/*
 * Immutable holder grouping two AccMagnitude samples as first and second.
 */
package unnamed;

final class AccMagnitudePair {
	public final AccMagnitude first;
	public final AccMagnitude second;

	public AccMagnitudePair(AccelerationBuffer outerInstance, AccMagnitude first, AccMagnitude second) {
		this.first = first;
		this.second = second;
	}

}

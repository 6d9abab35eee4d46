/*
 * Immutable record of one acceleration magnitude and the nanosecond timestamp it was taken at, the
 * element type of an AccelerationBuffer's list.
 */
package unnamed;

final class AccMagnitude {
	public final long timeInNano;
	public final double accMagnitude;

	public AccMagnitude(AccelerationBuffer outerInstance, long timeInNano, double accMagnitude) {
		this.timeInNano = timeInNano;
		this.accMagnitude = accMagnitude;
	}

	@Override
	public final String toString() {
		return "AccMagnitude [timeInNano=" + this.timeInNano + ", accMagnitude=" + this.accMagnitude + "]";
	}
	
}

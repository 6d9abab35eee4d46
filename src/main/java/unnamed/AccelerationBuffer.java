/*
 * Keeps a time-ordered list of AccMagnitude samples and trims it from the oldest end to a sliding
 * window whose width in seconds is fixed at construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class AccelerationBuffer {

	NavigationSettings config = NavigationSettings.getInstance();

	private double bufferLengthInSec;
	List<AccMagnitude> buffer;

	public AccelerationBuffer(double length) {
		this.bufferLengthInSec = length;
		this.buffer = new ArrayList<AccMagnitude>();
	}

	/** Drops the oldest samples while the buffer spans more than its length in seconds. */
	void trimToWindow() {
		while (buffer.size() >= 2) {
			int last = buffer.size() - 1;
			// The span is newest minus oldest timestamp, so samples must be appended in time
			// order; e.g. with a 2 s window, times 0, 1 and 2.5 s span 2.5 s and drop the first,
			// then 1.5 s stops.
			double durationInSec = 1e-9 * (buffer.get(last).timeInNano - buffer.get(0).timeInNano);
			if (durationInSec > bufferLengthInSec) {
				buffer.remove(0);
			} else {
				break;
			}
		}
	}

	@Override
	public final String toString() {
		return "AccelerationBuffer [bufferLengthInSec=" + bufferLengthInSec + ", current buffer size=" + buffer.size() + ", buffer=" + buffer + "]";
	}

}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Static registry shared by the whole process. The list is not synchronized.
 */
public final class MeasurementListenerHub {
	private static List<MeasurementListener> listeners = new ArrayList<>();

	public static void addListener(final MeasurementListener listener) {
		// Duplicates are allowed, so a listener added twice is notified twice.
		listeners.add(listener);
	}

	public static void notifyListeners(final List<? extends WifiDetectionView> measurements) {
		// Adding or removing a listener from inside a callback throws
		// ConcurrentModificationException.
		for (final MeasurementListener listener: listeners)
			listener.onMeasurements(measurements);
	}

	public static void removeListener(final MeasurementListener listener) {
		// Removes only the first occurrence of the listener.
		listeners.remove(listener);
	}
}

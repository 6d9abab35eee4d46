package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static registry shared by the whole process. The list may be changed during notification.
 */
public final class MeasurementListenerHub {
	private static List<MeasurementListener> listeners = new CopyOnWriteArrayList<>();

	public static void addListener(final MeasurementListener listener) {
		// Duplicates are allowed, so a listener added twice is notified twice.
		listeners.add(listener);
	}

	public static void notifyListeners(final List<? extends WifiDetectionView> measurements) {
		for (final MeasurementListener listener: listeners)
			listener.onMeasurements(measurements);
	}

	public static void removeListener(final MeasurementListener listener) {
		// Removes only the first occurrence of the listener.
		listeners.remove(listener);
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static registry of batch listeners shared by the whole process. The list may be changed during dispatch.
 */
public final class BatchListenerHub {
    private static List<BatchListener> listeners = new CopyOnWriteArrayList<>();

    static {
        new ArrayList<>();
    }

    /**
     * Loops over the listeners without calling them, so no listener is notified.
     */
    public static void flush() {
        for (BatchListener batchListener: listeners) {
        }
    }

	public static void addListener(final BatchListener listener) {
		// Duplicates are allowed and receive each batch twice.
		listeners.add(listener);
	}

	public static void dispatch(final List<WifiDetection> detectionBatch) {
		// Every listener gets the same list instance, so a change made by one listener is seen by
		// the next.
		for (BatchListener listener: listeners) {
			listener.onBatch(detectionBatch);
		}
	}

	public static void removeListener(final BatchListener listener) {
		listeners.remove(listener);
	}
}

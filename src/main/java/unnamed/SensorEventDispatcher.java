package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static fan-out of sensor samples to every registered listener, in registration order. The list
 * is copy-on-write, so each dispatch iterates over a snapshot.
 */
public final class SensorEventDispatcher {
	private static List<SensorEventListener2> listeners = new CopyOnWriteArrayList<>();

    public static void flushAll() {
        // A listener that throws stops delivery to the ones after it.
        for (SensorEventListener2 listener: listeners) {
            listener.flush();
        }
    }

    public static void dispatchGyroscope(GyroMeasurement measurement) {
        for (SensorEventListener2 listener: listeners) {
            listener.onGyroscope(measurement);
        }
    }

    public static void dispatchMagnetometer(MagnetometerMeasurement measurement) {
        for (SensorEventListener2 listener: listeners) {
            listener.onMagnetometer(measurement);
        }
    }

    public static void dispatchPressure(PressureMeasurement measurement) {
        for (SensorEventListener2 listener: listeners) {
            listener.onPressure(measurement);
        }
    }

	public static void addListener(final SensorEventListener2 listener) {
		// Duplicates are allowed and receive each event twice.
		listeners.add(listener);

		for (SensorEventListener2 l: listeners) {
		}
	}
	
	public static void dispatchAccelerometer(final AccelerometerMeasurement ev) {
		// A listener registered or removed during dispatch takes effect
		// from the next event.
		for (SensorEventListener2 l: listeners)
			l.onAccelerometer(ev);
	}

	public static void removeListener(final SensorEventListener2 listener) {
		// Removes only the first occurrence.
		listeners.remove(listener);

		for (SensorEventListener2 l: listeners) {
		}
	}
}

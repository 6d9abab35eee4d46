/*
 * Registers one shared SensorListener2 for the accelerometer, magnetometer, gyroscope and, when
 * present, the pressure sensor, and removes it again. The registered flag turns repeated register
 * or unregister calls into no-ops. lastRotation, bus and context are read and written by the
 * listener.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class MotionSensors {
	public MotionSensors(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.context = context;
	}

	/**
	 * Starts at -1, outside the display rotation values 0 to 3, so the listener's first event
	 * always publishes an orientation.
	 */
	int lastRotation = -1;
	
	// falls back to SENSOR_DELAY_GAME when the requested sampling period is refused
	public final void register() {
		if (registered)
			return;
		
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Sampling periods are in microseconds: 40 000 µs is 25 Hz, 67 000 is about 15 Hz, 50 000
		// is 20 Hz and 100 000 is 10 Hz.
		if (!sensorManager.registerListener(listener, sensor, 40000)) { // 40 ms
			sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
		
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (!sensorManager.registerListener(listener, sensor, 67000)) {
			sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (!sensorManager.registerListener(listener, sensor, 50000)) {
			sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
		
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		if (sensor != null && !sensorManager.registerListener(listener, sensor, 100000)) {
			sensorManager.registerListener(listener, sensor,	SensorManager.SENSOR_DELAY_GAME);
		}
		
		registered = true;
	}

	private final SensorEventListener listener = new SensorListener2(this);
	
	public final void unregister() {
		if (!registered)
			return;
		
		// One call removes the listener from every sensor it was registered for.
		sensorManager.unregisterListener(listener);
		registered = false;
	}
	
	private boolean registered = false;
	private SensorManager sensorManager;
	EventBus bus = EventBus.getInstance();
	Context context;
}

/*
 * Receives every motion sensor event for a MotionSensors owner and publishes the raw reading on
 * the owner's event bus. For accelerometer, gyroscope, magnetometer and pressure events it also
 * hands a measurement to SensorEventDispatcher. Vector readings are first passed, with a rotation
 * matrix built from the current display rotation, to Clock.multiplyMatrixVector. When the display
 * rotation differs from the owner's lastRotation, the dispatcher is flushed and an
 * OrientationRecord is published before the event's own sample is handled.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.WindowManager;

final class SensorListener2 implements SensorEventListener {
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	SensorListener2(MotionSensors owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSensorChanged(SensorEvent event2) {
		// One timestamp is shared by every record produced from this event.
		LogRecordTime time = new LogRecordTime();
		
		// The rotation is queried on every event, so a screen turn shows up with the next sample
		// from any sensor.
		WindowManager wMgr = (WindowManager)owner.context.getSystemService(Context.WINDOW_SERVICE); 
		int rotation = wMgr.getDefaultDisplay().getRotation();
		
		// rotation matrix that maps the device axes to the current screen orientation
		double[] rot = new double[9];
        // The matrix is a row-major 3×3. Every case keeps the last row at (0, 0, 1) and only mixes
        // the first two axes; for rotation 1 the rows are (0, -1, 0), (1, 0, 0) and (0, 0, 1).
        switch (rotation) {
        case 0:
            rot[0] = 1.0;
    		rot[1] = 0.0;
    		rot[2] = 0.0;
    	
    		rot[3] = 0.0;
    		rot[4] = 1.0;
    		rot[5] = 0.0;
    	
    		rot[6] = 0.0;
    		rot[7] = 0.0;
    		rot[8] = 1.0;
            break;
        case 1:
    		rot[0] = 0.0;
    		rot[1] = -1.0;
    		rot[2] = 0.0;
    	
    		rot[3] = 1.0;
    		rot[4] = 0.0;
    		rot[5] = 0.0;
    	
    		rot[6] = 0.0;
    		rot[7] = 0.0;
    		rot[8] = 1.0;
            break;
        case 2:
    		rot[0] = -1.0;
    		rot[1] = 0.0;
    		rot[2] = 0.0;
    	
    		rot[3] = 0.0;
    		rot[4] = -1.0;
    		rot[5] = 0.0;
    	
    		rot[6] = 0.0;
    		rot[7] = 0.0;
    		rot[8] = 1.0;
            break;
        case 3:
    		rot[0] = 0.0;
    		rot[1] = 1.0;
    		rot[2] = 0.0;
    	
    		rot[3] = -1.0;
    		rot[4] = 0.0;
    		rot[5] = 0.0;
    	
    		rot[6] = 0.0;
    		rot[7] = 0.0;
    		rot[8] = 1.0;
            break;
        }
    	
        if (rotation != owner.lastRotation) {
        	owner.lastRotation = rotation;
        	// The flush runs before the orientation record is published and before this event's
        	// sample is dispatched.
        	SensorEventDispatcher.flushAll();
        	owner.bus.publish(new OrientationRecord(time, event2.timestamp, rotation));
        }
        
        // Events from any other sensor type are ignored after the orientation check.
        switch (event2.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
        {
        	// The bus gets the unrotated values as reported. The dispatcher gets rotated values
        	// divided by 9.82, so a reading of 9.82 becomes 1.0.
        	owner.bus.publish(new AndroidAccelerometerMeasurement(time, event2.timestamp, event2.values[0], event2.values[1], event2.values[2]));
        	double[] vec = Clock.multiplyMatrixVector(rot, new double[] {event2.values[0]/9.82, event2.values[1]/9.82, event2.values[2]/9.82});
        	SensorEventDispatcher.dispatchAccelerometer(new AccelerometerMeasurement(time, event2.timestamp, 
        			vec[0], vec[1], vec[2]));
        	return;
        }
        case Sensor.TYPE_GYROSCOPE:
        {
	        owner.bus.publish(new AndroidGyroscopeMeasurement(time, event2.timestamp, event2.values[0], event2.values[1], event2.values[2]));
	        
	        double[] vec = Clock.multiplyMatrixVector(rot, new double[] {event2.values[0], event2.values[1], event2.values[2]});
	        SensorEventDispatcher.dispatchGyroscope(new GyroMeasurement(time, event2.timestamp, 
	        		vec[0], vec[1], vec[2]));
	        return;
        }
        case Sensor.TYPE_MAGNETIC_FIELD:
        {
        	owner.bus.publish(new AndroidMagnetometerMeasurement(time, event2.timestamp, event2.values[0], event2.values[1], event2.values[2]));
        	
	        double[] vec = Clock.multiplyMatrixVector(rot, new double[] {event2.values[0], event2.values[1], event2.values[2]});
	        SensorEventDispatcher.dispatchMagnetometer(new MagnetometerMeasurement(time, event2.timestamp, 
		        	vec[0], vec[1], vec[2]));
	        
	        return;
        }
        case Sensor.TYPE_PRESSURE:
        {
	        owner.bus.publish(new AndroidPressureMeasurement(time, event2.timestamp, event2.values[0]));
	        // Pressure is a single value, so it skips the rotation.
	        SensorEventDispatcher.dispatchPressure(new PressureMeasurement(time, event2.timestamp, event2.values[0]));
	        return;
        }
        case Sensor.TYPE_PROXIMITY:
        {
	        // Proximity and light readings are only published here, never dispatched.
	        owner.bus.publish(new AndroidProximityMeasurement(time, event2.timestamp, event2.values[0]));
        	return;
        }
        case Sensor.TYPE_LIGHT:
        {
	        owner.bus.publish(new AndroidLightMeasurement(time, event2.timestamp, event2.values[0]));
        	return;
        }
        }
	}

	private MotionSensors owner;
}

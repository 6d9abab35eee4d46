/*
 * Delivers the x, y and z acceleration of each accelerometer sample to a single
 * AccelerometerListener. startListening stores the listener and registers the inner
 * SensorEventListener on the first accelerometer reported, at normal rate. stopListening
 * unregisters it. Both are synchronized and share the mListening flag, which records whether
 * registration succeeded.
 */
package com.talvimex.qps.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talvimex.common.LogHelper;

import java.util.List;

/**
 * Reads the internal accelerometer and forwards each sample to an {@link AccelerometerListener}.
 */
public class AccelerometerReader {
	
	private final SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private AccelerometerListener mListener;
	private boolean mListening;
	private final SensorEventListener mSensorEventListener
	= new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];
			// mListener is read without the lock, so the callback goes to whichever listener
			// startListening stored most recently.
			mListener.onChange(x, y, z);
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) { }
	};

	public AccelerometerReader(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public synchronized void startListening(AccelerometerListener listener) {
		// The listener is swapped even when already registered, so a repeated start only redirects
		// samples to the new caller.
		mListener = listener;
		if (mListening)
			return;
		LogHelper.d(this, "startListening()");
		List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (!list.isEmpty()) {
			mAccelerometer = list.get(0);
			// mListening stays false when no accelerometer exists or registration fails, so the
			// next start tries again.
			mListening= mSensorManager.registerListener(mSensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public synchronized void stopListening() {
		if (!mListening)
			return;
		LogHelper.d(this, "stopListening()");

		mListening = false;
		mSensorManager.unregisterListener(mSensorEventListener);

	}
}

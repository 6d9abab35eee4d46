/*
 * Judges stillness by comparing each accelerometer sample's magnitude with a running mean of all
 * magnitudes seen. The constructor and every isStill call restart the reader and reset the
 * five-second window, after which onChange stops it. isStill reports whether movement was flagged
 * since the previous call and then clears the flag, so the first call always returns false.
 */
package com.talvimex.qps.sensors;

import android.content.Context;

public class StillnessDetector implements AccelerometerListener {

	private double accNorm=9.6, cutoff=1.0, accIndex=0;
	private long startTime;
	private boolean movement = true;
	private final AccelerometerReader mAccReader;
	private static final int TIME_ACC_ON = 5000;

	public StillnessDetector(Context context) {
		mAccReader = new AccelerometerReader(context);
		mAccReader.startListening(this);
		startTime = System.currentTimeMillis();
	}

	public boolean isStill() {
		startTime = System.currentTimeMillis();
		mAccReader.startListening(this);
		if(movement){
			movement = false;
			return false;
		}
		else
			return true;
	}
	
	public void stopListening() {
		mAccReader.stopListening();
	}

	@Override
	public void onChange(float x, float y, float z) {
		accIndex++;
		double ris = Math.sqrt(x*x + y*y + z*z);
		
		if (!movement)
			movement = ( (ris - accNorm)>cutoff );
		// Incremental mean. At the second sample, 9.6*1/2 + 10.8/2 gives 10.2.
		accNorm = accNorm*(accIndex-1.0)/accIndex + ris/accIndex;
		
		if (System.currentTimeMillis() - startTime > TIME_ACC_ON ) {
			mAccReader.stopListening();
		}
	}
}

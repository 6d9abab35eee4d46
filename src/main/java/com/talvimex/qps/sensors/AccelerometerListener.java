package com.talvimex.qps.sensors;

/** Receives each accelerometer sample from {@link AccelerometerReader}. */
public interface AccelerometerListener {
	/**
	 * Called once per sample with the three axis values.
	 */
	void onChange(float x, float y, float z);
}

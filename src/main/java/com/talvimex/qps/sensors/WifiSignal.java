/*
 * A Signal pairing an access point id with a level, printed under id and level labels.
 */
package com.talvimex.qps.sensors;

import com.talvimex.data.Signal;

public class WifiSignal extends Signal {

	public WifiSignal(long id, double level) {
		super(id, level);
	}
	
	@Override
	public String toString() {
		return "WifiSignal [getId()=" + getId() + ", getLevel()=" + getLevel() + "]";
	}
}

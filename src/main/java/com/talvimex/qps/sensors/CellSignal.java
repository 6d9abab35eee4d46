/*
 * A Signal pairing a cell id with a strength level, printed under cid and rssi labels.
 */
package com.talvimex.qps.sensors;

import com.talvimex.data.Signal;

public class CellSignal extends Signal {
	
	public CellSignal (long cid, double rssi) {
		super(cid, rssi);
	}
	
	@Override
	public String toString() {
		return "CellSignal [getCid()=" + getId() + ", getRssi()=" + getLevel()
				+ "]";
	}
	
	
}

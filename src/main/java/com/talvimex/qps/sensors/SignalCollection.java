/*
 * Accumulates repeated signal lists per id so that one value per id can be read out.
 * addNetworkCellList adds each incoming signal's getAvg into the first stored signal with the same
 * id and counts it up, and stores signals with an unseen id as they are. getNetworkCellMeanList
 * calls calculateMean on every stored signal and returns the live list itself.
 */
package com.talvimex.qps.sensors;

import com.talvimex.data.Signal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignalCollection {

	List<Signal> meanList = new ArrayList<Signal>();
	
	
	public void addNetworkCellList(List<? extends Signal> signalList) {
		for (Signal sig : signalList) {
			boolean founded = false;
			for (int i=0; i<meanList.size(); i++) {
				if (meanList.get(i).getId() == sig.getId()) {
					double nuovaMedia = meanList.get(i).getAvg() + sig.getAvg();
					meanList.get(i).setAvg(nuovaMedia);
					meanList.get(i).countUp();
					founded = true;
					break;
				}
			}
			if (!founded)
				meanList.add(sig);
		}
	}
	
	public List<? extends Signal> getNetworkCellMeanList() {
		for (Signal sign : meanList) {
			sign.calculateMean();
		}
		return meanList;
	}
	
	/**
	 * A wrapper for a sequence of signal and a date
	 *
	 */
	public static class SignalWrapper {
		/**
		 * Pairs a signal list with a timestamp; the one-argument constructor stamps the current
		 * time.
		 */
		List<? extends Signal> list;
		Date date;
		
		public SignalWrapper(List<? extends Signal> list) {
			this.list = list;
			this.date = new Date();
		}
		
		public SignalWrapper(List<? extends Signal> list, Date date) {
			this.list = list;
			this.date = date;
		}
		
		public List<? extends Signal> getList() {
			return list;
		}
		
		public Date getDate() {
			return date;
		}
		
		public void updateList(List<? extends Signal> list) {
			this.list = list;
		}
	}

}

/*
 * Keeps a fixed-size sliding window of map ids with timestamps, newest at index 0 and oldest at
 * the last index. Enqueue shifts every entry one slot toward the end, which drops the oldest. The
 * query methods count an id, check whether all entries agree, and check whether the window's time
 * span is within the tolerance.
 */
package com.talvimex.qps.utils;

import com.talvimex.common.LogHelper;

public class CountingQueue {
	private final String[] mMapIds;
	private final long[] mTimeStamps;
	private final int mQueueSize;
	private final long mTimeTolleranceSeconds;
	
	
	public CountingQueue(int queueSize, String initialValue, long timeTolleranceSeconds){
		if(timeTolleranceSeconds<0)
			throw new IndexOutOfBoundsException("time limit must be larger than zero");
		this.mTimeTolleranceSeconds = timeTolleranceSeconds;
		this.mQueueSize = queueSize;
		this.mMapIds = new String[mQueueSize];
		this.mTimeStamps = new long[mQueueSize];
		for(int i=0;i<mQueueSize;i++){ 
			this.mMapIds[i]=initialValue;
			// With zero stamps, the oldest stamp stays 0 until the window fills, so the span check
			// measures the newest stamp itself.
			this.mTimeStamps[i]=0;
		}
		
	}
	
	public int getQueueSize(){
		return this.mQueueSize;
	}
	
	public int getOccurencesOfFloor(String floorId){
		int occ = 0;
		for(String id:this.mMapIds)
			if(id.equals(floorId))
				occ++;
		return occ;
	}
	
	public boolean queueContentsAllSameContents(){
		String reference = this.mMapIds[0];
		if(reference == null)
			throw new NullPointerException();
		for(String id:this.mMapIds)
			if(!reference.equals(id))
				return false;
		return true;
	}
	
	public boolean isWithinTimeConstraints(){
		// The tolerance is in seconds but stamps are compared as milliseconds. With tolerance 5,
		// newest 10000 and oldest 3000, the span is 7000 > 5000, so the result is false.
		return this.mTimeStamps[0] - this.mTimeStamps[this.getQueueSize()-1] <= this.mTimeTolleranceSeconds*1000;
	}
	
	public String peek(){
		// Returns the oldest entry, not the newest.
		return this.mMapIds[this.mQueueSize-1];
	}
	
	public void enqueue(String newMapId, long newTimeStamp){
		for(int i=1;i<this.getQueueSize();i++){
			this.mMapIds[this.mQueueSize-i] = this.mMapIds[this.mQueueSize-i-1];
			this.mTimeStamps[this.mQueueSize-i] = this.mTimeStamps[this.mQueueSize-i-1];
		}
		this.mMapIds[0] = newMapId;
		this.mTimeStamps[0] = newTimeStamp;
	}
	
	public void printQueue(){
		LogHelper.d(this, "Queue Start");
		for(int i=0;i<this.getQueueSize();i++){
			LogHelper.d(this, "QueuePos: " + i + ": " + mMapIds[i]);
			LogHelper.d(this, "TimeStamp: " + i + ": " + mTimeStamps[i]);
		}
		LogHelper.d(this, "Queue End");
	}
}

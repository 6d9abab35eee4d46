/*
 * Times named operations and logs memory use. timeStampStart records a start time in a shared
 * list, and timeStampEnd looks entries up by name, logs the elapsed seconds and removes them. Both
 * do nothing while debugEnabled is false, and the shown code never sets it to true. logHeap is
 * static; it logs native heap and Java runtime sizes in megabytes, then requests a garbage
 * collection. All output goes through EzLog, so its own switch must also be on.
 */
package com.zalribex.ez.debug;

import android.os.Debug;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

public class EzDebug
{
	public static final EzDebug UTILS = new EzDebug();
	private final String TAG = "DebUtils";
	private boolean debugEnabled = false;

	/**
	 * A copy-on-write list lets timeStampEnd remove entries while iterating without a
	 * ConcurrentModificationException, because the loop walks the snapshot taken when it began.
	 */
	CopyOnWriteArrayList<TimeStamp> timeStamps = new CopyOnWriteArrayList<TimeStamp>();


	public EzDebug()
	{
		EzLog.v(TAG, "-------------- DEBUG ENABLED = "+debugEnabled+" -------------------");
	}

	public void timeStampStart(String timeStampName)
	{
		if(debugEnabled)
		{
			timeStamps.add(new TimeStamp(timeStampName, System.currentTimeMillis()));
		}
	}

	public void timeStampEnd(String timeStampToReturnDiff)
	{
		if(debugEnabled)
		{
			for(TimeStamp i : timeStamps)
			{
				if(i.name.equals(timeStampToReturnDiff))
				{
					EzLog.i(TAG, "Operation  ~ "+timeStampToReturnDiff+" ~  finished in "+toSeconds(System.currentTimeMillis(), i.startTime)+" seconds.");
					timeStamps.remove(i);
				}
				
				else
				{
					EzLog.e(TAG, "No TimeStamp with name "+timeStampToReturnDiff+" exists.");
				}
			}
		}
	}
	
	public static void logHeap(Class classToLog)
	{
		/**
		 * Used to measure memory allocation and log it in the debug log.
		 */
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1048576));
	    // Dividing by 1048576 (1024*1024) turns bytes into megabytes; for example, 3145728 bytes
	    // gives 3.00.
	    Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
	    Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
	    DecimalFormat df = new DecimalFormat();
	    df.setMaximumFractionDigits(2);
	    df.setMinimumFractionDigits(2);
	    
	    	EzLog.d("MEMORY DEBUG x", "debug. =================================");
	    EzLog.d("MEMORY DEBUG x", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free) in [" + classToLog.getName().replaceAll("com.myapp.android.", "") + "]");
	    EzLog.d("MEMORY DEBUG x", "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576))+"MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
	    System.gc();
	}
	
	private double toSeconds(long newTime, long olderTime)
	{
		// Example: a start of 1000 ms and an end of 3500 ms gives 2.5 seconds; the D suffix forces
		// floating-point division.
		return (newTime - olderTime) / 1000D;

	}

	private class TimeStamp
	{
		public String name;
		public long startTime;

		public TimeStamp(String name, long startTime)
		{
			this.name = name;
			this.startTime = startTime;
		}
	}
}

/*
 * Declares a callback with a single method that takes no arguments.
 */
package se.zaltero.android.nativemint.interfaces;

public interface InterestingEvent{
	
	public void interestingEvent();
	
}

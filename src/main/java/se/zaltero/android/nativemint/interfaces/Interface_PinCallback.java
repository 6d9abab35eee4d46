/*
 * Declares a callback that takes an integer timer value and a boolean resume flag.
 */
package se.zaltero.android.nativemint.interfaces;

public interface Interface_PinCallback{
	public void loadPinDialog(int lockTimer, boolean onResume);
}

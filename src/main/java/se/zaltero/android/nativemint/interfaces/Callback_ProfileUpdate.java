/*
 * Declares a callback that takes an integer type and an extra string.
 */
package se.zaltero.android.nativemint.interfaces;

public interface Callback_ProfileUpdate{
	
	public void updateProfile(int type, String extra);
	
}

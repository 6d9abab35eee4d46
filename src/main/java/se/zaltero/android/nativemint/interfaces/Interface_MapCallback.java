/*
 * Declares a callback that takes two strings and an integer index.
 */
package se.zaltero.android.nativemint.interfaces;

public interface Interface_MapCallback{
	public void Interface_MappCallback(String Name, String LocationURL, int i);
}

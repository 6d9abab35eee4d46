/*
 * Declares a callback that takes one string naming a shortcut to trigger.
 */
package se.zaltero.android.nativemint.interfaces;

public interface Interface_MenuShortCut{
	public void triggerMenuShortcut(String shortCutName);
}

/*
 * Mutable record of a lobby project's ID, name, icon and publicEvent value, all strings.
 */
package se.zaltero.android.nativemint.adapters;

public class LobbyProjectItem {

	public String id;
	public String name;
	public String icon;
	public String publicEvent;

}

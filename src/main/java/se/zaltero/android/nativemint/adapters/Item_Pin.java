/*
 * Immutable pin record holding its label text, a numeric pin type ID and a second numeric ID, all
 * fixed by the constructor.
 */
package se.zaltero.android.nativemint.adapters;

public class Item_Pin {
	private String pinText;
	private int pinTypeID;
	private int otherID;

	public Item_Pin(String pinText, int pinTypeID, int otherID) {
		this.pinText = pinText;
		this.pinTypeID = pinTypeID;
		this.otherID = otherID;
	}

	public String getPinText() {
		return pinText;
	}
	
	public int getPinTypeID() {
		return pinTypeID;
	}
	
	public int getOtherID() {
		return otherID;
	}
}

package se.zaltero.android.nativemint.adapters;

/**
 * Category or interest shown as a checkbox: its ID and label.
 */
public class Item_Checkbox {

	String id, label;

	/**
	 * Fields are package-visible and set only here; there are no setters.
	 */
	public Item_Checkbox(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}

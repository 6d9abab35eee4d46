package se.zaltero.android.nativemint.adapters;

/**
 * Building with its ID and name.
 */
public class Item_Building {

	String id, name;

	/**
	 * Fields are package-visible and set only here; there are no setters.
	 */
	public Item_Building(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

package se.zaltero.android.nativemint.adapters;

/**
 * Menu entry for one module of the project: its ID, name and menu colour (the icon is not kept).
 */
public class Module {

	private String id, name, color;

	public Module(String id, String name, String icon, String color) {
		this.id = id;
		this.name = name;
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}
}

package se.zaltero.android.nativemint.adapters;

/**
 * Menu entry for one module of the project: its ID, name, icon (Base64 image, may be empty) and menu colour.
 */
public class Module {

	private String id, name, image, color;

	/**
	 * The icon argument is kept as image, so getImage() returns it.
	 */
	public Module(String id, String name, String icon, String color) {
		this.id = id;
		this.name = name;
		this.image = icon;
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getColor() {
		return color;
	}
}

/*
 * Holds one floor plan row with no setters: its ID, display name, image as Base64 text, owning
 * building ID and default flag, all as the strings read from the database.
 */
package se.zaltero.android.nativemint.map;

public class Floorplan {

	private String id, name, imageBase64, belongsTo, isDefault;

	public Floorplan(String id, String name, String imageBase64, String belongsTo, String isDefault) {
		this.id = id;
		this.name = name;
		this.imageBase64 = imageBase64;
		this.belongsTo = belongsTo;
		this.isDefault = isDefault;
	}

	public String getImageBase64() {
		return imageBase64;
	}
	
	public String getName() {
		return name;
	}
	
	public String getID() {
		return id;
	}
	
	public String getBelongsTo() {
		return belongsTo;
	}
	
	public String getDefault() {
		return isDefault;
	}
	
}

/*
 * Holds a floorplan's ID, its name (stored in floorplan, read by getName) and the ID of the
 * building it belongs to, read by belongsToId.
 */
package se.zaltero.android.nativemint.adapters;

public class Item_Floorplan {

	String id, floorplan, belongsToBuilding;

	public Item_Floorplan(String id, String name, String belongsTo) {
		this.id = id;
		this.floorplan = name;
		this.belongsToBuilding = belongsTo;
	}

	public String getName() {
		return floorplan;
	}

	public String getId() {
		return id;
	}

	public String belongsToId() {
		return belongsToBuilding;
	}
}

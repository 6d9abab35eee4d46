package se.zaltero.android.nativemint.database.dao;

/**
 * Class that holds the table names of the map data.
 * 
 */
public class MapDAO {

	/**
	 * Only table names; map data has no REST handling in this class.
	 */
	public static final String TABLE_MAP_BUILDINGS = "BuildingsTable";
	public static final String TABLE_MAP_FLOORPLANS = "FloorplansTable";
	public static final String TABLE_MAP_PINS = "PinsTable";

}

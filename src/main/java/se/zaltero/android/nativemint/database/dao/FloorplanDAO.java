/*
 * Declares the floor-plan table schema and column names. The sync hooks are inert: getRestURL
 * returns null, update returns false and both updateInDB methods do nothing. Writes to this table
 * therefore come from elsewhere, for example DBWriter.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloorplanDAO extends DAOBase {

	public static final String TABLE = "FloorplansTable";
	public static final String ID_LOCAL = "_id";
	public static final String ID = "FloorID";
	public static final String NAME = "CustomFloorPlanName";
	public static final String IMAGEID = "ImageID";
	public static final String IMAGE = "ImageBase64";
	public static final String DEFAULT = "DefaultPlan";
	public static final String BELONGS_TO = "BuildingID";

	/**
	 * Local autoincrement key plus text columns; the image is kept as a Base64 text column and
	 * BuildingID links each plan to a building.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (" + ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ NAME + " TEXT, "
			+ IMAGEID + " TEXT, "
			+ IMAGE + " TEXT, "
			+ DEFAULT + " TEXT, "
			+ BELONGS_TO + " TEXT);";
	
	public FloorplanDAO(Context c) {
		super(c, TABLE, ID);
	}

	@Override
	public void updateInDB(JSONArray json) {
	}
	
	@Override
	public void updateInDB(JSONObject json) {
		
	}

	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public boolean update() {
		return false;
	}
}

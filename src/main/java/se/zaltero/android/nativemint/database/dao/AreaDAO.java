/*
 * Defines the column names and the CREATE_TABLE statement for AreasTable, with PinID given to the
 * base class as the ID column. It has no server sync of its own: getRestURL returns null, update
 * returns false, and both updateInDB overloads do nothing, so this class itself never writes rows.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaDAO extends DAOBase {

	public static final String LOCAL_ID = "_id";
	public static final String ID = "PinID";
	public static final String X = "Xaxel";
	public static final String Y = "Yaxel";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String REFERENCES = "PinTypeID";
	public static final String BELONGS_TO = "FloorPlanID";

	public static final String TABLE = "AreasTable";

	/**
	 * The position and size columns are TEXT, so readers must parse them as numbers themselves.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE + " (" 
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, " 
			+ X + " TEXT, " 
			+ Y + " TEXT, "
			+ WIDTH + " TEXT, " 
		    + HEIGHT + " TEXT, "
			+ REFERENCES + " TEXT, " 
			+ BELONGS_TO + " TEXT);";

	public AreaDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public boolean update() {
		return false;
	}

	@Override
	public void updateInDB(JSONObject jsonResponse) {
	}

	@Override
	public void updateInDB(JSONArray jsonResponse) {
	}

}

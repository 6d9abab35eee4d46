/*
 * Declares the BuildingsTable schema, with BuildingID given to the base class as the ID column
 * plus a name column. Its sync methods do nothing, and update reports false.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildingDAO extends DAOBase {

	public static final String ID_LOCAL = "_id";
	public static final String ID = "BuildingID";
	public static final String NAME = "BuildingName";

	public static final String TABLE = "BuildingsTable";

	/**
	 * Only three columns: the autoincrement local _id, BuildingID and BuildingName, all but _id
	 * stored as TEXT.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE + " (" + ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, " + NAME + " TEXT);";

	public BuildingDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public void updateInDB(JSONObject jsonResponse) {
	}

	@Override
	public void updateInDB(JSONArray jsonResponse) {
	}

	@Override
	public boolean update() {
		return false;
	}

}

/*
 * Declares the SQLite schema for GaltaNorDataTable and exposes its column names as constants, so
 * other code can build queries and rows against it. The DAO is bound to that table with _id as its
 * key column.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only defines the GaltaNorDataTable schema and its column names. All sync methods do nothing:
 * getRestURL returns null and update returns false.
 */
public class GaltaNorDAO extends DAOBase {

	/**
	 * IF NOT EXISTS lets this statement run again on a database that already has the table without
	 * raising an error.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS GaltaNorDataTable " +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT, FloorPlanID TEXT, dataDate TEXT, name TEXT, venueId TEXT, mapVersionId TEXT, mapId TEXT, customerId TEXT, floors TEXT, base64Json TEXT);";

	public static final String TABLE = "GaltaNorDataTable";


	public static final String LOCAL_ID = "_id";
	public static final String ID = "FloorPlanID";
	public static final String DATADATE = "dataDate";
	public static final String NAME = "name";
	public static final String VENUEID = "venueId";
	public static final String MAPVERSIONID = "mapVersionId";
	public static final String MAPID = "mapId";
	public static final String CUSTOMERID = "customerId";
	public static final String FLOORS = "floors";

	public static final String BASE64JSON = "base64Json";


	/**
	 * Registers the table and its local _id column with DAOBase, which the inherited helpers use.
	 */
	public GaltaNorDAO(Context context) {
		super(context, TABLE, LOCAL_ID);
	}


	@Override
	public void updateInDB(JSONArray response) {

	}

	@Override
	public void updateInDB(JSONObject response) {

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

package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * DAO handles REST-calls and conversion of JSON-objects.
 *
 */
public class LocationDAO extends DAOBase {

	/*
	 *	CRUD table defined variables
	 */
	public static final String TABLE = "LocationsTable";

	public static final String ID_LOCAL = BaseColumns._ID;
	public static final String NAME = "LocationName";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE + " ("
			+ ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ NAME + " TEXT);";


	/**
	 * Default constructor
	 * @param context
	 */
	public LocationDAO(Context context) {
		super(context, TABLE, ID_LOCAL);
	}

	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {

		String password = spHolder.getString("GlobalPassword");

		// Locations are always fetched in full since no lastUpdate is sent.
		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/locations?globalPassword="+Uri.encode(password) ;
	}

	/**
	 * This will be called to update the database with the results of a successful REST-call.
	 */
	@Override
	public void updateInDB(JSONArray array) {
		// Replacement or merge behaviour is left to updateLocations.
		_db.updateLocations(array);
	}

	/**
	 * Calls super with enabled response update
	 */
	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	@Override public void updateInDB(JSONObject object) { }
}

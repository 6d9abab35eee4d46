/*
 * Stores beacon groups in IbeaconGroupsTable, keyed for the base class by the UNIQUE BeaconGroupID
 * column, with each row's beacon ids and position event ids held as TEXT. The REST URL fixes
 * lastUpdate at 0 and adds the encoded global password. The array response goes whole to the
 * database helper's updateAllIbeaconGroups.
 */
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
public class IBeaconGroupDAO extends DAOBase {

	/*
	 *	CRUD table defined variables
	 */
	public static final String TABLE = "IbeaconGroupsTable";

	public static final String LOCAL_ID = BaseColumns._ID;
	public static final String ID = "BeaconGroupID";

	public static final String BEACONIDS = "BeaconIds";
	public static final String POSITIONEVENTIDS = "PositionEventIds";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT UNIQUE, "
			+ BEACONIDS + " TEXT, "
			+ POSITIONEVENTIDS + " TEXT);" ;

	/**
	 * Default constructor
	 * @param context
	 */
	public IBeaconGroupDAO(Context context) {
		super(context, TABLE, ID);
	}

	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {
		String password = spHolder.getString("GlobalPassword");

		// The iphone5 path segment and lastUpdate=0 are fixed parts of the request, so every call
		// uses the same query whatever earlier syncs did.
		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/beacongroups/iphone5?lastUpdate=" + "0" + "&globalPassword=" + Uri.encode(password);
	}


	@Override
	public void updateInDB(JSONArray array) {
		_db.updateAllIbeaconGroups(array);
	}

	/**
	 * Calls super with enabled response update
	 */
	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	@Override
	public void updateInDB(JSONObject object) {}

}

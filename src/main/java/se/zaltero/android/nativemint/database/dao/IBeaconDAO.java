/*
 * Keeps the project's beacon list in IbeaconsTable, where BeaconID is UNIQUE and is the key column
 * passed to the base class. The request always sends lastUpdate=0 rather than a stored change
 * value. The returned array goes whole to the database helper's updateAllIbeacons, and object
 * responses are ignored.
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
public class IBeaconDAO extends DAOBase {

	/*
	 *	CRUD table defined variables
	 */
	public static final String TABLE = "IbeaconsTable";

	public static final String LOCAL_ID = BaseColumns._ID;
	public static final String ID = "BeaconID";

	public static final String IBEACONPROXIMITYUUID = "ProximityUUID";
	public static final String ZONERADIUS = "ZoneRadius";
	public static final String IBEACONMAJOR = "Major";
	public static final String IBEACONMINOR = "Minor";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT UNIQUE, "
			+ IBEACONPROXIMITYUUID + " TEXT, "
			+ ZONERADIUS + " TEXT, "
			+ IBEACONMAJOR + " TEXT, "
			+ IBEACONMINOR + " TEXT);";

	/**
	 * Default constructor
	 * @param context
	 */
	public IBeaconDAO(Context context) {
		super(context, TABLE, ID);
	}

	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {

		String password = spHolder.getString("GlobalPassword");

		// lastUpdate is fixed at 0 here, unlike DAOs that call getLastChanged, so every request
		// has the same form whatever earlier syncs did; the password is percent-encoded before it
		// is put in the query.
		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/beacons?lastUpdate=" + "0" + "&globalPassword=" + Uri.encode(password);
	}

	@Override
	public void updateInDB(JSONArray array) {
		_db.updateAllIbeacons(array);
	}

	/**
	 * Calls super with enabled response update
	 */
	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	@Override
	public void updateInDB(JSONObject object) { }
}

package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * DAO handles REST-calls and conversion of JSON-objects.
 *
 *
 */
public class InterestDAO extends DAOBase {

	/*
	 *	CRUD table defined variables
	 */
	public static final String TABLE = "InterestsTable";

	public static final String LOCAL_ID = BaseColumns._ID;
	public static final String ID = "ProfileSettingValueID";
	public static final String LABEL = "ValueLabel";


	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ LABEL + " TEXT);";


	/**
	 * Default constructor
	 * @param context
	 */
	public InterestDAO(Context context) {
		super(context, TABLE, ID);
	}

	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {

		String password = spHolder.getString("GlobalPassword");

		// Only values changed since getLastChanged() are requested.
		return RESTManager.BASE_URL + "/Projects/" + RESTManager.PROJID + "/ProfileSettingValues?lastUpdate=" + getLastChanged() + "&globalPassword=" + Uri.encode(password);
	}

	/**
	 * This will be called to update the database with the results of a successful REST-call.
	 */
	@Override
	public void updateInDB(JSONArray array) {
		try {

			int x = array.length();

			// Old interests are cleared only when the response has rows, so an empty result keeps
			// the stored list.
			if (x > 0) {
				_db.removeAllInterests();
			}

			for(int i = 0; i < x; i++ ){

                JSONObject interest = array.getJSONObject(i);
                _db.insertInterest(interest);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override public void updateInDB(JSONObject object) { }

	/**
	 * Calls super with enabled response update
	 */
	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}
}

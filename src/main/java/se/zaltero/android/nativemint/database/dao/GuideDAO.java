package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * DAO handles REST-calls and conversion of JSON-objects.
 *
 *
 */
public class GuideDAO extends DAOBase {

	/*
	 *	CRUD table defined variables
	 */
	public static final String TABLE = "GuideTable";

	public static final String LOCAL_ID = BaseColumns._ID;
	public static final String IMAGEURL = "ImageUrl";
	public static final String NAME = "Name";
	public static final String SORTORDER = "SortOrder";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ NAME + " TEXT, "
			+ SORTORDER + " INT, "
			+ IMAGEURL + " TEXT);";


	/**
	 * Default constructor
	 * @param context
	 */
	public GuideDAO(Context context) {
		super(context, TABLE, LOCAL_ID);
	}

	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {
		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/guides?device=1";
	}

	/**
	 * This will be called to update the database with the results of a successful REST-call.
	 */
	@Override
	public void updateInDB(JSONArray array) {
		try {

			int x = array.length();

			// Old guides are deleted only when the response has rows, so an empty array keeps what
			// is stored.
			if (x > 0) {
				_db.deleteGuides();
			}

			for(int i = 0; i < x; i++ ){

				JSONObject guide = array.getJSONObject(i);
				_db.insertGuide(guide);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public void updateInDB(JSONObject object) { }

	/**
	 * Calls super with enabled response update
	 */
	@Override
	public boolean update() { return updateDBFromAPI(ResponseJSON.ARRAY); }
}

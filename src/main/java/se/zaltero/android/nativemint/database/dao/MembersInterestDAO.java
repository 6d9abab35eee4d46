/*
 * Mirrors the server's profile interest values into InterestsTable. getRestURL passes
 * getLastChanged() as lastUpdate, and updateInDB(JSONArray) replaces the whole table with the
 * response.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class MembersInterestDAO extends DAOBase {
	public final static String TABLE = "InterestsTable";

	public static final String LOCAL_ID = "_id";
	public static final String ID = "ProfileSettingValueID";
	public static final String LABEL = "ValueLabel";


	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE + " (" + LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, " + LABEL +  " TEXT);";

	public MembersInterestDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String pass = spHolder.getString("GlobalPassword");		
		return RESTManager.BASE_URL + "/Projects/140/ProfileSettingValues?lastUpdate="+getLastChanged()+"&globalPassword=" + Uri.encode(pass);
	}	

	@Override
	public void updateInDB(JSONObject obj) {
	}

	@Override
	public void updateInDB(JSONArray objArr) {
		try {
			int arrLength = objArr.length();
			// The table is cleared only when the response has entries, so an empty array keeps the
			// stored interests. A bad element after the clear leaves only the entries inserted
			// before it.
			if (arrLength > 0) {
				_db.removeAllInterests();
				for (int i = 0; i < arrLength; i++) {
					_db.insertInterest(objArr.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}
}

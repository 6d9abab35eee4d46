/*
 * Syncs event info categories from the server into CategorysTable. getRestURL builds the request,
 * update passes it to updateDBFromAPI as an array response, and updateInDB(JSONArray) hands each
 * category object to _db.insertCategories one at a time.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;

public class CategoryDAO extends DAOBase {

	public static final String ID_LOCAL = "_id";
	public static final String ID = "EventInfoCategoryID";
	public static final String LABEL = "CategoryName";

	public static final String TABLE = "CategorysTable";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE + " (" + ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, " + LABEL + " TEXT);";

	public CategoryDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String globalPassword = spHolder
				.getString(SPConstants.GLOBAL_PASSWORD);
		// Unlike AgendaDAO, this asks for changes since getLastChanged() from the base class. The
		// eventInfoCategoryType value is fixed in the query.
		String url = RESTManager.BASE_URL + "/Projects/"
				+ RESTManager.PROJID + "/EventInfoCategories?" + "lastUpdate="
				+ getLastChanged() + "&eventInfoCategoryType=8&globalPassword="
				+ Uri.encode(globalPassword);
		return url;
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}
	
	@Override
	public void updateInDB(JSONObject jsonResponse) {
	}

	@Override
	public void updateInDB(JSONArray jsonResponse) {	
		// A JSONException on one element stops the loop, so later categories are skipped while
		// earlier inserts stay in place.
		try {
			for (int i = 0, length = jsonResponse.length(); i < length; i++) {
				JSONObject category = jsonResponse.getJSONObject(i);
				_db.insertCategories(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Mirrors home content from the project's contents endpoint into HomeNewContentTable, where every
 * column except the autoincrement row id is TEXT. getRestURL builds the request from the project
 * id, the base class's last-change value and the stored global password. update asks the base
 * class for an array response, and updateInDB(JSONArray) hands the whole array to the database
 * helper's updateHomeNewContents in a single call. The object overload does nothing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class HomeNewContentDAO extends DAOBase {
	// field names for CRUD operations

	public static final String TABLE = "HomeNewContentTable";

	public static final String LOCAL_ID = BaseColumns._ID;
	
	public static final String BG_IMAGE = "BackgroundImg";
	public static final String BUTTONINTERFACE = "ButtonInterface";
	public static final String BUTTONS = "Buttons";

	public static final String CONTENT_TEXT = "ContentText";

	public static final String LASTCHANGED = "LastChanged";
	
	public static final String MENUID = "MenuID";
	public static final String MENU_TOPIC = "MenuTopic";
	public static final String HTMLINTERFACE = "HtmlInterface";

	public static final String SORTING = "Sorting";
	
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ BG_IMAGE + " TEXT, "
			+ BUTTONINTERFACE + " TEXT, "
			+ BUTTONS + " TEXT, "
			+ CONTENT_TEXT + " TEXT, "
			+ LASTCHANGED + " TEXT, "
			+ MENUID + " TEXT, "
			+ MENU_TOPIC + " TEXT, "

			+ HTMLINTERFACE + " TEXT, "
			+ SORTING + " TEXT);";
	

	public HomeNewContentDAO(Context context) {
		super(context, TABLE, LOCAL_ID);
	}

	@Override
	public String getRestURL() {
	       
        // Uri.encode percent-encodes the password so that characters such as & or spaces cannot
        // split the query string; for example, a&b is sent as a%26b.
        String password = spHolder.getString("GlobalPassword");
        return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/contents?base64=true&lastUpdate=" + getLastChanged()+"&globalPassword="+Uri.encode(password);
	}

	@Override
	public void updateInDB(JSONArray array) {
		_db.updateHomeNewContents(array);
    }

	@Override
	public void updateInDB(JSONObject object) {
		
		
	}

	@Override
	public boolean update() {
        return updateDBFromAPI(ResponseJSON.ARRAY);
    }

	public String getRestURLForSingleProj(String projid) {
		String url = "";

		return url;
	}
}

/*
 * Keeps the info-content table, one row per topic entry, in step with the server. getRestURL
 * builds the endpoint with lastUpdate=0 and the global password from spHolder. update() requests
 * an array, and updateInDB(JSONArray) inserts each element through _db.insertMembersInfo.
 * getInfoByProjId fetches the same kind of array directly from a project-scoped URL and stores it
 * the same way.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class MembersInfoDAO extends DAOBase {
	public final static String TABLE = "MembersInfoTable";

	public static final String LOCAL_ID = "_id";

	public static final String ID = "InfoContentID";
	public static final String HEADER = "Topic";
	public static final String SORTING = "Sorting";
	public static final String CONTENT_TYPE = "ContentType";
	public static final String CONTENT = "Content";
	public static final String ISDOWNLOADEDDATA = "isDownloadedData";
	public static final String DOCUMENT_LINK = "DocumentLink";



	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE + " (" + LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, " + HEADER + " TEXT, " + SORTING + " TEXT, "
			+ CONTENT_TYPE + " TEXT, " + CONTENT + " TEXT, " 
			+ ISDOWNLOADEDDATA + " TEXT, " + DOCUMENT_LINK + " TEXT);";

	public MembersInfoDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String pass = spHolder.getString("GlobalPassword");		
		// Uri.encode escapes the password so that characters such as & or spaces cannot break the
		// query string.
		return RESTManager.BASE_URL + "/projects/140/infocontents?lastUpdate=0&globalPassword="
				+ Uri.encode(pass);

	}
	
	public String getRestURLForSingleProj(String projectID){
		String PROJID = RESTManager.PROJID;
		String restURL = RESTManager.BASE_URL + "/projects/"+PROJID+"/infocontentsdeletethis";
		
		return restURL;
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	@Override
	public void updateInDB(JSONObject obj) {
	}

	@Override
	public void updateInDB(JSONArray objArr) {
		try {
			int arrLength = objArr.length();
			for (int i = 0; i < arrLength; i++) {
				// Rows are inserted, not replaced. A non-object element stops the loop, and the
				// inserts made before it are kept.
				_db.insertMembersInfo(objArr.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public boolean getInfoByProjId(String projectID){

		String PROJID = RESTManager.PROJID;
		String url = RESTManager.BASE_URL + "/projects/"+PROJID+"/infocontents";
		
		// Returns false without a request when offline, and false when getJSONArray gives null. It
		// returns true only after the result has been stored.
		if (networkAvailable()) {
			JSONArray result = getJSONArray(url);
			if (result == null) return false;
			updateInDB(result);
			return true;
		}
		return false;
	}

}

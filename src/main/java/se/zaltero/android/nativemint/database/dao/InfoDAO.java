/*
 * Fetches the project's info content items and inserts each one into InfoTable through the
 * database helper. update asks the base class for an array response from getRestURL, which sends
 * an empty contentType and the encoded global password. getInfoByProjId fetches the plain
 * infocontents path directly, checks the network first and writes the result through the same
 * updateInDB. Rows are added here without first clearing the table, and InfoContentID is not
 * declared UNIQUE.
 */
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
public class InfoDAO extends DAOBase {

	/*
	 *	CRUD table defined variables
	 */
	public static final String TABLE = "InfoTable";

	public static final String LOCAL_ID = BaseColumns._ID;
	public static final String ID = "InfoContentID";
	public static final String HEADER = "Topic";
	public static final String SORTING = "Sorting";
	public static final String CONTENT_TYPE = "ContentType";
	public static final String CONTENT = "Content";
	public static final String EXTERNAL_PAGE =	"ExternalPage";
	public static final String LOAD_OUTSIDE_OF_APP = "LoadOutsideOfApp";
	public static final String DOCUMENT_LINK = "DocumentLink";



	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ HEADER + " TEXT, "
			+ SORTING + " TEXT, "
			+ CONTENT_TYPE + " TEXT, "
			+ CONTENT + " TEXT, "
			+ EXTERNAL_PAGE + " TEXT, "
			+ LOAD_OUTSIDE_OF_APP + " TEXT, "
			+ DOCUMENT_LINK + " TEXT);" ;

	/**
	 * Default constructor
	 * @param context
	 */
	public InfoDAO(Context context) {
		super(context, TABLE, ID);
	}

	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {
		String password = spHolder.getString("GlobalPassword");

		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/infocontents?contentType=&globalPassword="+Uri.encode(password) ;
	}

	public String getRestURLForSingleProj(String projid) {
		String url = "";
		 url = RESTManager.BASE_URL + "/projects/"+RESTManager.PROJID+"/infocontents";
		return url;
	}

	/**
	 * This will be called to update the database with the results of a successful REST-call.
	 */
	@Override
	public void updateInDB(JSONArray array) {
		// A JSONException on any element stops the loop at that element; elements before it stay
		// inserted and elements after it are skipped.
		try {

			int x = array.length();
			for(int i = 0; i < x; i++ ){
				JSONObject infoContent = array.getJSONObject(i);
                _db.insertInfo(infoContent);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls super with enabled response update
	 */
	@Override
	public boolean update() {
        return updateDBFromAPI(ResponseJSON.ARRAY);
    }

	/**
	 * Returns false without making a request when networkAvailable reports no connection, and
	 * false when getJSONArray gives null. It returns true only after the array has been passed to
	 * updateInDB.
	 */
	public boolean getInfoByProjId(String projectid){
		 String url = RESTManager.BASE_URL + "/projects/"+RESTManager.PROJID+"/infocontents";
		 if(!networkAvailable()) {
				return false;
		 }
		JSONArray response = getJSONArray(url);
		if(response!=null) {
			updateInDB(response);
			return true;
		} else {
			return false;
			
		}
	}

	@Override public void updateInDB(JSONObject object) { }
}

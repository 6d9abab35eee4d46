/*
 * Keeps position events from the REST API in a local SQLite table. update() requests the event
 * list as a JSON array from getRestURL, and updateInDB(JSONArray) hands it on for storage, while
 * the JSONObject overload does nothing. The request always sends lastUpdate=0 with base64=false,
 * whatever earlier syncs returned.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class PositionEventDAO extends DAOBase{
	
	public static final String TABLE = "PositionEventsTable";
	public static final String LOCAL_ID = "_id";
	
	public static final String ID = "PositionEventID";
	public static final String IMAGE = "Image";
	public static final String LINKTEXT = "LinkText";
	public static final String STARTTIME = "StartTime";
	public static final String REPEATING = "Repeating";
	public static final String USERID = "UserID";
	public static final String ONENTER = "OnEnter";
	public static final String URL = "Url";
	public static final String SORTORDER = "SortOrder";
	public static final String ENDTIME = "EndTime";
	public static final String EVENTIDS = "EventIds";
	public static final String HASVIEWED = "HasViewed";
	
	/**
	 * PositionEventID is the only UNIQUE column among these tables, so inserting a second row with
	 * an existing server id fails unless the insert uses a conflict clause.
	 */
	public static final String CREATE_TABLE =
						"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										LOCAL_ID + 		" INTEGER PRIMARY KEY AUTOINCREMENT, " +
										ID + 			" TEXT UNIQUE, " + 
										IMAGE + 		" TEXT, " + 
										LINKTEXT + 		" TEXT, " + 
										STARTTIME + 	" TEXT, " +
										REPEATING + 	" TEXT, " +
										USERID + 		" TEXT, " +
										ONENTER + 		" TEXT, " +
										URL + 			" TEXT, " +
										SORTORDER + 	" TEXT, " +
										ENDTIME + 		" TEXT, " +
										EVENTIDS +		" TEXT, " +
										HASVIEWED +		" TEXT" +
						");";

	public PositionEventDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String globalPassword = spHolder.getString("GlobalPassword");
		// The logged URL leaves out the global password.
		Log.i("positionevent", RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID+"/positionevents/iphone5?lastUpdate=0&base64=false");
		// Unlike PhotoDAO, lastUpdate is fixed at 0 and not taken from getLastChanged, so the
		// request is identical on every call.
		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID+"/positionevents/iphone5?lastUpdate=0&base64=false" + "&globalPassword=" + Uri.encode(globalPassword);
	}
	
	@Override
	public void updateInDB(JSONObject json) {
		
	}

	@Override
	public void updateInDB(JSONArray json) {
		// The array goes to the position-event update routine in a single call.
		_db.updateAllPositionEvents(json);		
	}
	
	@Override
	public boolean update() {
		boolean gotData = updateDBFromAPI(ResponseJSON.ARRAY);
		return gotData;
	}

}

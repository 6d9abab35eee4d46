/*
 * Syncs geofences: update fetches a JSON array from the project's geofences endpoint and hands it
 * to DBWriter.updateAllGeofences. The URL fixes lastUpdate at 0 instead of using getLastChanged,
 * and it adds the stored global password, URL-encoded.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GeofenceDAO extends DAOBase {
	
	public static final String TABLE = "GeofencesTable";
	public static final String LOCAL_ID = "_id";
	public static final String ID = "GeofenceID";
	public static final String X = "Xaxel";
	public static final String Y = "Yaxel";
	public static final String HEIGHT = "Height";
	public static final String WIDTH = "Width";
	public static final String EVENTS = "Events";
	public static final String BELONGS_TO = "FloorPlanID";

	/**
	 * GeofenceID is UNIQUE, so the table holds at most one row per non-null server id. X, Y, size
	 * and events are stored as text.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (" + LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT UNIQUE, "
			+ X + " TEXT, "
			+ Y + " TEXT, "
			+ HEIGHT + " TEXT, "
			+ WIDTH + " TEXT, "
			+ EVENTS + " TEXT, "
			+ BELONGS_TO + " TEXT);";

	
	public GeofenceDAO(Context c) {
		super(c, TABLE, ID);
	}

	@Override
	public void updateInDB(JSONArray json) {
		_db.updateAllGeofences(json);
	}
	
	@Override
	public void updateInDB(JSONObject json) {
		
	}

	@Override
	public String getRestURL() {
		String gPwd = spHolder.getString("GlobalPassword");
		// lastUpdate is always 0 here, whatever last-changed value is stored.
		return 	RESTManager.BASE_URL + "/projects/"
				+RESTManager.PROJID
				+"/geofences/iphone5?lastUpdate=0&globalPassword="+encodeQueryValue(gPwd);
	}

	/**
	 * A null value is returned as null. UTF-8 is always available in Java, so the fallback to the
	 * raw value is only a formality.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	@Override
	public boolean update() {
		// Requests an array, so only the JSONArray overload of updateInDB receives data.
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}
}

/*
 * Fetches the signed-in user's events and stores them, without extending DAOBase. It carries its
 * own DBWriter, preferences holder, ProfileManager and connectivity check. getUserEvents builds
 * the URL with the stored global password, sends an authenticated request and blocks until the
 * reply arrives. It then parses the body as an array and passes it to DBWriter.updateAllEvents.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalribex.ez.database.EzSPHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EventDAO {

	private ProfileManager profileMgr;
	protected DBWriter _db;
	protected Context context;
	protected EzSPHolder spHolder;
	
	public EventDAO(Context context) {
		this.context = context;
		_db = new DBWriter(context);
		spHolder = new EzSPHolder(context);
		profileMgr = new ProfileManager(context);
	}
	
	public String getRestURL() {
		// The stored global password is URL-encoded before it is appended as the globalPassword
		// query value.
		String gPwd = spHolder.getString("GlobalPassword");
		return 	RESTManager.BASE_URL + "/Projects/"
				+RESTManager.PROJID
				+"/myprofile?lastUpdate="
				+ "&globalPassword=" + encodeQueryValue(gPwd);
						
	}

	/**
	 * A null value is returned as null. UTF-8 is a charset every Java runtime supports, so the
	 * fallback to the raw value is only a formality.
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

	public void updateInDB(JSONArray json) {
		_db.updateAllEvents(json);		
	}
		
	public boolean getUserEvents() {

		// Requires a network and a non-empty user name; otherwise it returns false without a
		// request.
		if (networkAvailable() && !profileMgr.getUserName().equals("")) {
			try {
				VolleyUtility events = new VolleyUtility(context);
				events.addOnQueueWithAuth(getRestURL(), profileMgr.getB64Auth(
						profileMgr.getUserName(), profileMgr.getPassword()));
				
				// Blocks this thread, polling every 100 ms until the request returns.
				while (!events.isReturned()) {
					try {
					Thread.sleep(100);
					} catch (Exception e) {}
				}

				// A reply that does not parse as an array, and any NullPointerException in this
				// block, make the method return false.
				String result = events.getStringReturn();

				JSONArray json = new JSONArray(result);

				updateInDB(json);
			} catch (NullPointerException e) {
				e.printStackTrace();
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		} else 
			return false;
	}
	
	/**
	 * True only when an active network is connected or connecting.
	 */
	protected boolean networkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			return false;
		}
		return true;
	}

	/**
	 * Always false; events are synced through getUserEvents instead.
	 */
	public boolean update() {
		return false;
	}

	public void updateInDB(JSONObject json) {
		
	}
}

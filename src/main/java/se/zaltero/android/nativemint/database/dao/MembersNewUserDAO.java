/*
 * Handles participant data for the project. It syncs the participant list into PersonTable and
 * makes direct calls to create a user, update a profile, fetch the current user and look up a user
 * by login identity. The write calls go through VolleyUtility and then poll it every 100 ms, so
 * they block the calling thread until a response arrives. Each URL is built from
 * RESTManager.BASE_URL and PROJID, with the global password from spHolder URL-encoded wherever it
 * is sent.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;

public class MembersNewUserDAO extends DAOBase {

	public final static String TABLE = "PersonTable";
	public static final String LOCAL_ID = "_id";
	public static final String ADDRESS = "Address";
	public static final String CITY = "City";
	public static final String COUNTRY = "Country";
	public static final String ID = "UserID";
	public static final String MAPLOCATIONS = "MapLocations";
	public static final String NAME_FIRST = "FirstName";
	public static final String NAME_LAST = "LastName";
	public static final String PHONEAREACODE = "PhoneAreaCode";
	public static final String USSTATE = "USstate";
	public static final String ZIPCODE = "ZipCode";
	private final String TAG = this.getClass().getSimpleName();


	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE + " (" + LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, " + NAME_FIRST + " TEXT, " + NAME_LAST + " TEXT, " 
			+ COUNTRY + " TEXT, " + CITY + " TEXT, " 
			+ PHONEAREACODE + " TEXT, "
			+ MAPLOCATIONS + " TEXT, "	+ USSTATE + " TEXT, " 
			+ ZIPCODE + " TEXT, " + ADDRESS + " TEXT);";

	public MembersNewUserDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String pass = spHolder.getString("GlobalPassword");
		return RESTManager.BASE_URL + "/Projects/140/participants?globalPassword=" + Uri.encode(pass);
	}

	@Override
	public void updateInDB(JSONObject obj) {
	}

	@Override
	public void updateInDB(JSONArray objArr) {
		// The whole array goes to _db in one call, not element by element as in the other DAOs.
		_db.updateAllNewMembers(objArr);
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}
	
	public String createNewUser(JSONObject jsonObj) {
		// "-1" is returned when there is no network. Once a request is attempted the value becomes
		// "" and is then overwritten with the response text, so an exception along the way leaves
		// "".
		String result = "-1";
		String authKey = spHolder.getString("GlobalPassword");
		String PROJID = RESTManager.PROJID;
		String address = RESTManager.BASE_URL + "/Projects/"+PROJID+"/participants?globalPassword=" + Uri.encode(authKey);
		
		if (networkAvailable()) {
			EzLog.d(TAG, "Attemting to send JSON");
			result = "";
			try {
				VolleyUtility vu = new VolleyUtility(context);
				// PUT to the participants endpoint. The loop below waits on isReturned with no
				// timeout.
				vu.addOnQueue(address, jsonObj, Request.Method.PUT);

				while (!vu.isReturned()) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {}
				}
				result = vu.getStringReturn();
				EzLog.d(TAG, "Responsex from create new user = " + result);
			} catch (Exception e) {
				EzLog.d(TAG, "Failed to get UserID from the JSONObject going into new user in rest call..");
				e.printStackTrace();
			}
		}

		// failed to send
		return result;
	}
	
	// Gets the user info for the current project
	public JSONObject getUser(String authKey) {
		String address = null;
		JSONObject objArr = null;
		authKey = spHolder.getString("GlobalPassword");
		String PROJID = RESTManager.PROJID;
		
		address = RESTManager.BASE_URL + "/users/projects/"+PROJID;
		
		// Returns whatever getJSONObject gives for the project user URL. No network check is made
		// here.
		objArr = getJSONObject(address);
		return objArr;
	}

	public boolean updateProfile(JSONObject updatedProfiler, String userAuth) {
		boolean resultOK = false;

		String authKey = spHolder.getString("GlobalPassword");
		String PROJID = RESTManager.PROJID;
		String address = RESTManager.BASE_URL + "/Projects/"+PROJID+"/participants?globalPassword=" + Uri.encode(authKey);

		if (networkAvailable()) {
			try{
				EzLog.d(TAG, "updateProfile() updatedProfiler = " + updatedProfiler);

				VolleyUtility vu = new VolleyUtility(context);
				// Unlike createNewUser, this request carries userAuth through addOnQueueWithAuth.
				// The result is the success flag, not the body, and it stays false when offline or
				// after a NullPointerException.
				vu.addOnQueueWithAuth(address, userAuth, updatedProfiler, Request.Method.PUT);
				while(!vu.isReturned()){
					try {
						Thread.sleep(100);
					} catch (Exception e) {}
				}
				resultOK = vu.getIsSuccess();
				EzLog.d(TAG, "updateProfile() resultOK = " + resultOK);
			} catch ( NullPointerException e){
				e.printStackTrace();
			}
		}
		
		return resultOK;
	}

	public String checkIfUserExists(String email, String fbId, String linkedInId, String twitterId) {
		String authKey = spHolder.getString("GlobalPassword");
		String PROJID = RESTManager.PROJID;

		// Null identities become "x" so that every query parameter is present. With
		// orCondition=true, a match on any one identity counts.
		if(email == null){ email = "x"; }
		if(fbId == null){ fbId = "x"; }
		if(linkedInId == null){ linkedInId = "x"; }
		if(twitterId == null){ twitterId = "x"; }

		// Wildcards 
		String emailCheck = email;
		String fbIdCheck = fbId;
		String linkedInIdCheck = linkedInId;
		String twitterIdCheck = twitterId;

		String address = 
				RESTManager.BASE_URL + "/projects/"+PROJID+"/userids?email=" +
				Uri.encode(emailCheck)+"&facebook="+Uri.encode(fbIdCheck)+"&linkedin="+Uri.encode(linkedInIdCheck)+"&twitter="+Uri.encode(twitterIdCheck)+"&orCondition=true"; 

		if (networkAvailable()) {
			String o = getStringFromAPI(address);
			EzLog.d(TAG, "RESPONSE FROM FB CHECK = " + o);
			if(o != null){

				// try to parse this result.
				try {
					// Integer.valueOf only checks that the body is numeric. A numeric body longer
					// than one character, such as "1234", is returned as the user id, and "0"
					// means no user. A single other digit such as "5", or a non-number, falls
					// through to "-1".
					Integer.valueOf(o);
					if(o.length() > 1){ // We have a user. Return its ID
						EzLog.d(TAG, "Returning true. User exists.");
						return o;
					} else if (o.equals("0")){ 
						EzLog.d(TAG, "Returning false. No user exists.");
						return "0";
					}

				} catch (NumberFormatException e) {
					// The response was not a number. 
					// Do nothing
					e.printStackTrace();
				}

				// Result was neither 1 or 0, something else went wrong. Return -1
				EzLog.d(TAG, "Returning false because the result was neither 1 or 0. Response = " + o);

				return "-1";
			}
		}
		// Here "-1" covers being offline or getStringFromAPI returning null.
		return "-1";
	}
}

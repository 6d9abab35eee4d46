/*
 * Keeps a local SQLite table of project participants and handles account calls to the REST API.
 * The schema string and column constants define the table. The constructor registers the table
 * with the base class under the server UserID column. update() refreshes the table from the
 * participants endpoint as a JSON array, which updateInDB(JSONArray) hands on for storage.
 * createNewUser, updateProfile and checkIfUserExists build project URLs from RESTManager and the
 * stored global password. The two POST calls block the calling thread until their Volley request
 * reports back, and the account methods report failure through sentinel strings or false.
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

public class OrigMembersUserDAO extends DAOBase{
	
	/**
	 * Built from the runtime class name, so a subclass would log under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	
	public static final String TABLE = "MembersPersonTable";
	public static final String LOCAL_ID = "_id";

	public static final String EXHIBITORLOGOTYPE = "ExhibitorLogotype";  
	public static final String LOGOTYPE = "Logotype"; 
	public static final String MAPLOCATIONS = "MapLocations";
	public static final String SORTORDER = "SortOrder";
	public static final String SPONSORLEVELID = "SponsorLevelID";
	public static final String ADDRESSLINE2 = "AddressLine2";
	public static final String NETWORKACTIVATED = "NetworkActivated";
	public static final String PHONEAREACODE = "PhoneAreaCode";
	public static final String ROLES = "Roles";
	public static final String ID = "UserID";  	
	public static final String ADDRESS = "Address";	
	public static final String CITY = "City";	
	public static final String COMPANYNAME = "CompanyName";	
	public static final String COUNTRY = "Country";	
	public static final String DESCRIPTION = "Description";	
	public static final String DOCUMENTLINK = "DocumentLink";
	public static final String EMAIL = "Email";	
	public static final String FBUSERID = "FbUserID";	
	public static final String LINKEDINID = "LinkedInID";	
	public static final String LINKEDINPAGE = "LinkedInPage";	
	public static final String PHONE = "Phone";	
	public static final String STANDNO = "StandNo";	
	public static final String TITLE = "Title";	
	public static final String USERFACEBOOK = "UserFacebook";	
	public static final String USERHOMEPAGE = "UserHomepage";	
	public static final String USERTWITTER = "UserTwitter";	
	public static final String USSTATE = "USstate";	
	public static final String ZIPCODE = "ZipCode";	
	public static final String USERPROFILESETTINGS = "UserProfileSettings";
	public static final String FIRSTNAME = "FirstName";
	public static final String LASTNAME = "LastName";
	public static final String USERPICTURE = "UserPicture";
	

	
	/**
	 * Every column except the autoincrement _id is TEXT, and UserID has no UNIQUE constraint, so
	 * the table itself does not reject two rows with the same server id.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
					LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					EXHIBITORLOGOTYPE + " TEXT, " + 
					LOGOTYPE + " TEXT, " + 
					MAPLOCATIONS + " TEXT, " +
					SORTORDER + " TEXT, " + 
					SPONSORLEVELID + " TEXT, " +
					ADDRESSLINE2 + " TEXT, " +
					NETWORKACTIVATED + " TEXT, " +
					PHONEAREACODE + " TEXT, " +
					ROLES + " TEXT, " +
					ID + " TEXT, " +
					ADDRESS + " TEXT, " +
					CITY + " TEXT, " +
					COMPANYNAME + " TEXT, " +
					COUNTRY + " TEXT, " +
					DESCRIPTION + " TEXT, " +
					DOCUMENTLINK + " TEXT, " +
					EMAIL + " TEXT, " +
					FBUSERID + " TEXT, " +
					LINKEDINID + " TEXT, " +
					LINKEDINPAGE + " TEXT, " +
					PHONE + " TEXT, " +
					STANDNO + " TEXT, " +
					TITLE + " TEXT, " +
					USERFACEBOOK + " TEXT, " +
					USERHOMEPAGE + " TEXT, " +
					USERTWITTER + " TEXT, " +
					USSTATE + " TEXT, " +
					ZIPCODE + " TEXT, " +
					USERPROFILESETTINGS + " TEXT, " +
					FIRSTNAME + " TEXT, " +
					LASTNAME + " TEXT, " +
					USERPICTURE + " TEXT" +
					");";

	
	public OrigMembersUserDAO(Context context) {
		// Passes the server-side UserID column as the id column, not the local _id key.
		super(context, TABLE, ID);
		
	}
	
	@Override
	public void updateInDB(JSONArray json) { 
		// Hands the whole participants array to the member update routine in one call.
		_db.updateAllMembers(json);		
	}
	
	
	
	@Override
	public String getRestURL() {
		// Uses the literal project path 140, while the other calls in this class use
		// RESTManager.PROJID. The global password is URL-encoded so characters such as & or =
		// cannot split the query.
		return RESTManager.BASE_URL + "/Projects/140/participants?globalPassword=" + Uri.encode(spHolder.getString("GlobalPassword"));
	}
	
	@Override
	public void updateInDB(JSONObject json) {
		// method not needed in Members		
	}

	@Override
	public boolean update() {
		// Expects an array response, which matches the JSONArray overload being the one that
		// stores rows here.
		boolean gotData = updateDBFromAPI(ResponseJSON.ARRAY);
		return gotData;
	}
	
	
	public String createNewUser(JSONObject userData)
	{
		// Stays "-1" when the network is unavailable, because the request block is skipped.
		String uId = "-1";
		
		String globalPassword = spHolder.getString("GlobalPassword");
	
		String urlCreateNewUser = RESTManager.BASE_URL + "/Projects/" + RESTManager.PROJID +"/participants?globalPassword=" + Uri.encode(globalPassword);
		
		
		if (networkAvailable()) {
			
			EzLog.d(TAG, "Attemting to send JSON");
			
			String jsonresp = "";
			try {
				VolleyUtility vu = new VolleyUtility(context);
				// Sends userData as a POST without an auth header. The loop below then blocks the
				// calling thread in 100 ms sleeps until the request reports back, and it ignores
				// interruptions.
				vu.addOnQueue(urlCreateNewUser, userData, Request.Method.POST);
				// wait for the request to finish
				while(!vu.isReturned())
				{
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
				// The body is kept as an unparsed string and only logged here; whether it is kept
				// depends on the success flag checked next.
				jsonresp = vu.getStringReturn(); 
				EzLog.d(TAG, "Responsex from create new user = " + jsonresp);
				if (!vu.getIsSuccess()) {
					jsonresp = "-1";
				}
				
			} catch (Exception e) {
				EzLog.d(TAG, "Failed to get UserID from the JSONObject going into new user in rest call..");
				e.printStackTrace();
				jsonresp = "-1";
			}
			// A successful server answer becomes the returned id; callers get "-1" when offline,
			// when the request fails or when it throws.
			uId = jsonresp;
			
		}
		
		return uId;
	}
	
	public JSONObject getUser(String usernameOfTheUser){
		JSONObject returnJSONObject = null;
		spHolder.getString("GlobalPassword");
		
		// The username argument does not enter the URL, so each call requests the same
		// project-wide users resource. The result comes straight from getJSONObject.
		String urlGetUser = RESTManager.BASE_URL + "/users/projects/" + RESTManager.PROJID; 
		
		returnJSONObject = getJSONObject(urlGetUser);
		
		return returnJSONObject;
	}
	
	/**
	 * Sends an updated profile to API
	 * 
	 * @param updatedProfileToGoInJSONFileFormatFromTextFields
	 * @param auth
	 * 
	 * @return true if the request succeeded
	 */
	
	public boolean updateProfile(JSONObject updatedProfileToGoInJSONFileFormatFromTextFields, String auth)
	{
		String globalPassword = spHolder.getString("GlobalPassword");
		// Same participants endpoint and encoded global password as createNewUser; this request
		// differs from that one by the auth header added below.
		String address = RESTManager.BASE_URL + "/Projects/" + RESTManager.PROJID +"/participants?globalPassword=" + Uri.encode(globalPassword);
		JSONObject updatedProfile = updatedProfileToGoInJSONFileFormatFromTextFields;
		
		boolean success = false;
		
		// When offline, no request is made and false is returned.
		if(networkAvailable())
		{
			try{
				
				EzLog.d(TAG, "updateProfile() adress = " + address);
				EzLog.d(TAG, "updateProfile() updatedProfiler = " + updatedProfile);
				
				
				VolleyUtility vu = new VolleyUtility(context);
				// The profile goes to the address built above with the user's auth header.
				vu.addOnQueueWithAuth(address, auth, updatedProfile, Request.Method.POST);
				// wait for the request to finish
				while(!vu.isReturned())
				{
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
				// The result is the request's success flag. A NullPointerException in this block
				// leaves it false, while other runtime exceptions propagate to the caller.
				success = vu.getIsSuccess(); 

			}catch (NullPointerException e){
				
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	/**
	 * Checks if a user exists in the API's userdb.
	 * 
	 * @param email NULL is allowed. Replaced in method to 'x'
	 * @param userFacebook NULL is allowed. 
	 * @param userLinkedIn NULL is allowed. 
	 * @param userTwitter NULL is allowed.
	 * @return the response if the user exists, "0" if not, "-1" otherwise.
	 */
	public String checkIfUserExists(String email, String userFacebook, String userLinkedIn, String userTwitter)
	{
		spHolder.getString("GlobalPassword");
		
		// Each null becomes "x", so all four query parameters are always sent and encoded.
		if(email == null){
			email ="x";
		}
		if(userFacebook == null){
			userFacebook ="x";
		}
		if(userLinkedIn == null){
			userLinkedIn ="x";
		}
		if(userTwitter == null){
			userTwitter ="x";
		}
		
		String urlCheckIfUserExists = RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID +"/userids?email="+ Uri.encode(email) + "&facebook="+  Uri.encode(userFacebook)+ "&linkedin=" + Uri.encode(userLinkedIn) + "&twitter=" + Uri.encode(userTwitter) + "&orCondition=true";
		
		// When offline, or on any answer not recognised below, the method ends at the final return
		// of "-1".
		String response = "-1";
		if (networkAvailable()) 
		{
			response = getStringFromAPI(urlCheckIfUserExists);
			
			
			
			EzLog.d(TAG, "RESPONSE FROM FB CHECK = " + response);
			//TODO is the response valid = ids to multiple users?
			
			if(response != null)
			{
				try
				{
					// throws if the response is not a number
					Integer.valueOf(response);

					// Any numeric answer of two or more characters is returned unchanged, for
					// example "42" or "1057", and a lone "0" means no match. A single non-zero
					// digit such as "7" fits neither branch.
					if(response.length() > 1)
					{
						EzLog.d(TAG, "Returning true. User exists.");
						return response;
					}
					else if(response.equals("0"))
					{
						EzLog.d(TAG, "Returning false. No user exists.");
						return "0";
					}
				}catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// Reached for a single non-zero digit. A non-numeric body or one beyond int range,
				// such as "abc" or "99999999999", throws in Integer.valueOf and also lands here
				// after the stack trace.
				EzLog.d(TAG, "Returning false because the result was neither 1 or 0. Response = " + response);
			}
		}
		
		// A null response from getStringFromAPI skips parsing and also ends here.
		return "-1";
	}


	
}

/*
 * Fetches the project's settings from the REST API and stores them in shared preferences through
 * spHolder, rather than in a table of its own. getProject waits on the calling thread, polling a
 * VolleyUtility request every 100 ms. It then parses the reply as a JSON object, stores the theme,
 * social, login and label settings, passes sponsor levels to the database writer, and returns the
 * "Updated" array. setProject polls the same way against the notes project id and stores only the
 * two theme colours. update goes through DAOBase.updateDBFromAPI, whose updateInDB hooks are empty
 * here.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zalribex.ez.debug.EzLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class ProjectDAO extends DAOBase{

	public static final String TABLE = "ModuleTable";

	public ProjectDAO(Context context){
		// The base is given "none" for both table and key column. The methods here write to
		// spHolder and _db directly instead of to a table of this DAO.
		super(context, "none", "none");
	}

	@Override
	public void updateInDB(JSONArray response) {

	}

	@Override
	public void updateInDB(JSONObject response) {

	}

	/**
	 * Builds the project URL from the last-changed stamp and the stored global password.
	 * Uri.encode escapes characters such as '&' or '=' in the password so they cannot split the
	 * query string.
	 */
	@Override
	public String getRestURL() {

		String authpassword = spHolder.getString("GlobalPassword");
		getLastChanged();
		
		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "?lastChanged=" + getLastChanged() + "&globalPassword="+Uri.encode(authpassword);

	}

	@Override
	public boolean update() {
		// The reply is parsed as a single JSON object, matching the object that getProject reads.
		return updateDBFromAPI(ResponseJSON.OBJECT);
	}

	/**
	 * Returns false with no request when there is no network. Otherwise it returns the request's
	 * success flag, even if the body did not parse or lacked a theme colour.
	 */
	public boolean setProject(){
		VolleyUtility mVolley=new VolleyUtility(context);
		String authpassword = spHolder.getString("GlobalPassword");
		// Uses PROJID_FOR_NOTES instead of PROJID, so the theme colours stored here come from that
		// project.
		String url = RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID_FOR_NOTES + "?lastChanged=" + getLastChanged() + "&globalPassword="+Uri.encode(authpassword);
		
		EzLog.d(TAG, "JSONNULL - call: " + getRestURL());
		/** CHECKS CONNECTIVITY **/
		if (!networkAvailable()) {
			return false;
		}
		mVolley.addOnQueue(url);
		// Waits in 100 ms sleeps until the request has returned. Any exception from the sleep is
		// swallowed, and the loop keeps going.
		while(!mVolley.isReturned()){
			try{ Thread.sleep(100); } catch(Exception e){}
		}


		//get response string
		String str_response = mVolley.getStringReturn();

		//create response JSONObject
		JSONObject jsonResponse = null;
		// A body that is not valid JSON leaves jsonResponse null, so the stored theme colours stay
		// as they were.
		try {
			jsonResponse = new JSONObject(str_response);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(jsonResponse!=null) {
			// If ThemeColor is missing, ThemeSecondColor is not written either, because getString
			// throws before the second put.
			try {
				spHolder.putString("ThemeColor", jsonResponse.getString("ThemeColor"));
				spHolder.putString("ThemeSecondColor", jsonResponse.getString("ThemeSecondColor"));
			}
			catch (JSONException e){
				e.printStackTrace();
			}
		}
		return mVolley.getIsSuccess();
	}

	/**
	 * Returns the "Updated" array from the project reply. It returns null when the network is
	 * down, the request fails, the body does not parse, or any required key is missing.
	 */
	public JSONArray getProject(){
		//Setup
		String str_response;
		JSONObject jsonResponse = null;
		String url = getRestURL();

		//debug-message
		EzLog.d(TAG, "JSONNULL - call: " + getRestURL());

		/** CHECKS CONNECTIVITY **/
		networkAvailable();
		if (!networkAvailable()) {
			return null;
		}

		//connection
		VolleyUtility mVolley = new VolleyUtility(context);
		mVolley.addOnQueue(url);
		while(!mVolley.isReturned()){
			try{ Thread.sleep(100); } catch(Exception e){}
		}

		//get response string
		str_response = mVolley.getStringReturn();

		Map<String,String> mapResponse = new HashMap<String,String>();

		// Only a successful request is parsed. A failed one falls through to the else branch and
		// ends in null.
		if(mVolley.getIsSuccess()){
			//create response JSONObject
			try {
				jsonResponse = new JSONObject(str_response);
				mapResponse.put("URL", url);
				mapResponse.put("Response Data", str_response);
			} catch (JSONException e) {
				e.printStackTrace();
				mapResponse.put("JSONException", e.getMessage());
			} catch (ParseException e) {
				e.printStackTrace();
				mapResponse.put("ParseException", e.getMessage());
			} catch (NullPointerException e) {
				e.printStackTrace();
				mapResponse.put("NullPointerException", e.getMessage());
			}

			//return json data
			if(jsonResponse!=null){
				// The puts run in order, so a missing required key, for example ProjectName,
				// aborts the rest. Keys before it stay written, later ones are skipped, and the
				// method returns null.
				try {
					spHolder.putString("FacebookFanPage", jsonResponse.getString("FacebookFanPage"));
					spHolder.putString("TwitterPage", jsonResponse.getString("TwitterPage"));
					spHolder.putString("Location", jsonResponse.getString("Location"));
					spHolder.putString("ProjectDuration", jsonResponse.getString("ProjectDuration"));
					spHolder.putString("ProjectName", jsonResponse.getString("ProjectName"));
					//insert map
					spHolder.putString("GoogleMapsURL", jsonResponse.getString("GoogleMapsURL"));
					// TemplateID is stored under the key "theme" as an int. getInt throws if the
					// value cannot be read as a number.
					spHolder.putInt("theme", jsonResponse.getInt("TemplateID"));
					spHolder.putString("PreloadNetwork", jsonResponse.getString("PreloadNetwork"));
					Log.i("preloadnetwork","ProjectDAO: "+jsonResponse.getString("PreloadNetwork"));
					spHolder.putString("UpdateButtonColor", jsonResponse.getString("UpdateButtonColor"));
					spHolder.putString("ThemeColor", jsonResponse.getString("ThemeColor"));
					spHolder.putString("ThemeSecondColor", jsonResponse.getString("ThemeSecondColor"));
					spHolder.putString("TimeZoneID", jsonResponse.getString("TimeZoneID"));
					Log.i("THEMECOLOR",""+jsonResponse.getString("ThemeColor"));

					//use try-catch if startpagetemplate does not exist
					try {
						spHolder.putInt("StartPageTemplate",jsonResponse.getInt("StartPageTemplate"));
					} catch (JSONException e) {
						EzLog.e(TAG, "Failed to set startpageTemplate");
						e.printStackTrace();
					}

					// The UpdateButtonColor value is stored a second time, under buttonColor.
					spHolder.putString("buttonColor", jsonResponse.getString("UpdateButtonColor"));

					//fetch publicEvent-status and store in SP
					spHolder.putBoolean("PublicEvent", jsonResponse.getBoolean("PublicEvent"));
					spHolder.putBoolean("RequireLoginPage",jsonResponse.getBoolean("RequireLoginPage"));
					spHolder.putString("ProjectID", jsonResponse.getString("ProjectID"));

					//put all login methods into SP
					for(int i =0; i < jsonResponse.getJSONArray("AuthenticationMethods").length(); i++){
						// Each method id is passed one at a time as a string. optInt yields 0 for
						// an entry that is not a number, so [1, "x"] passes "1" then "0".
						spHolder.putDIYArrayString("AuthenticationMethods", Integer.toString(jsonResponse.getJSONArray("AuthenticationMethods").optInt(i)));
					}

					//store the project's custom label strings
					try{
						CustomLabels customLabels = new CustomLabels(context);
						customLabels.setCustomLabels(jsonResponse.getJSONArray("ProjectTextLabel"));
						Log.i("customlabel",""+jsonResponse.getJSONArray("ProjectTextLabel"));
					}catch (JSONException e){
						e.printStackTrace();
					}


					try{
						JSONArray sponsorLevels = jsonResponse.getJSONArray("SponsorLevels");
						// An empty SponsorLevels array skips the database call entirely.
						if(sponsorLevels.length() > 0) {
							_db.updateAllSponsorLevels(sponsorLevels);
						}
					} catch(JSONException e) {
						e.printStackTrace();
					}

					spHolder.putBoolean("UseIndoorPositioning",jsonResponse.getBoolean("UseIndoorPositioning"));
					spHolder.putBoolean("UseNativeCamera",jsonResponse.getBoolean("UseNativeCamera"));
					// Reaching this line means every required key was read. A missing Updated
					// array still throws and ends in null.
					return jsonResponse.getJSONArray("Updated");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			// On a failed request only the URL and raw body are recorded, and the method returns
			// null.
			mapResponse.put("URL", url);
			mapResponse.put("HttpResponse Status line", "null");
			mapResponse.put("Response Data", str_response);
		}
		return null;
	}
}

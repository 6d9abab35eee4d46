/*
 * Fetches the project's settings object from the server and spreads it into shared preferences,
 * custom labels and the sponsor-level table. It passes "none" as table and key to DAOBase because
 * it fills no table of its own. getProject does the real work: it requests getRestURL through
 * VolleyUtility, sleeps in 100 ms steps until the reply arrives, then parses it. It returns the
 * project's "Updated" array, or null when offline, when the request fails, when the body does not
 * parse or when a required field is missing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zalribex.ez.debug.EzLog;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class MembersProjectDAO extends DAOBase {
	public final static String TABLE = "ModuleTable";

	public MembersProjectDAO(Context context) {
		super(context, "none", "none");
	}

	@Override
	public String getRestURL() {	
		String pass = spHolder.getString("GlobalPassword");		
		getLastChanged();
		String PROJID = RESTManager.PROJID;
		// lastChanged comes from getLastChanged() in DAOBase and is sent to the server with the
		// request.
		return RESTManager.BASE_URL + "/projects/"+PROJID+"?lastChanged="+getLastChanged()+"&globalPassword=" + Uri.encode(pass);
	}

	@Override
	public void updateInDB(JSONObject obj) {
	}

	@Override
	public void updateInDB(JSONArray objArr) {
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.OBJECT);
	}

	public JSONArray getProject() {
		JSONArray updatedProjects = null;

		String response = null;
		String REST_URL = getRestURL();
		EzLog.d(TAG, "JSONNULL - call: getProject");
		if(networkAvailable())
		{
			VolleyUtility vu = new VolleyUtility(context);
			vu.addOnQueue(REST_URL);
			while(!vu.isReturned()){
				try {
					Thread.sleep(100);
				} catch (Exception e) {}
			}
			response = vu.getStringReturn();
			if (vu.getIsSuccess()){
			JSONObject process = null;
			
			try {
				EzLog.d(TAG, "ZXC RESPONSE = " + response);
				// Parse failures, including a null body, are logged and leave process null, so
				// nothing is stored.
				process = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} 
			if (process != null) {
				try {

					// These fields are required: getString, getInt and getBoolean throw when a key
					// is missing. That jumps to the outer catch and returns null, but values put
					// before that point stay in spHolder.
					spHolder.putString("FacebookFanPage",
							process.getString("FacebookFanPage"));
					spHolder.putString("TwitterPage",
							process.getString("TwitterPage"));
					spHolder.putString("Location",
							process.getString("Location"));
					spHolder.putString("ProjectDuration",
							process.getString("ProjectDuration"));
					spHolder.putString("ProjectName",
							process.getString("ProjectName"));
					spHolder.putString("GoogleMapsURL",
							process.getString("GoogleMapsURL"));
					spHolder.putInt("theme",
							process.getInt("TemplateID"));
					spHolder.putString("PreloadNetwork",
							process.getString("PreloadNetwork"));
					Log.i("preloadnetwork", process.getString("PreloadNetwork") +"");
					
					spHolder.putString("UpdateButtonColor",
							process.getString("UpdateButtonColor"));
					try{
						// StartPageTemplate, ProjectTextLabel and SponsorLevels each have their
						// own catch, so a missing one does not stop the others.
						spHolder.putInt("StartPageTemplate",
								process.getInt("StartPageTemplate"));
					} catch (JSONException e){
						EzLog.e(TAG, "Failed to set startpageTemplate");
						e.printStackTrace();
					}
					
					spHolder.putBoolean("PublicEvent",
							process.getBoolean("PublicEvent"));
					spHolder.putBoolean("RequireLoginPage",
							process.getBoolean("RequireLoginPage"));

					for (int i = 0; i < process.getJSONArray("AuthenticationMethods").length(); i++) {
						// Each method is appended under one key via putDIYArrayString. optInt
						// turns a non-integer entry into 0, so "0" is stored for it.
						spHolder.putDIYArrayString("AuthenticationMethods", Integer.toString(process.getJSONArray("AuthenticationMethods").optInt(i)));
					}
					
					try {
						new CustomLabels(context).setCustomLabels(process.getJSONArray("ProjectTextLabel"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						JSONArray sponsorsJSON = process.getJSONArray("SponsorLevels");
						// An empty SponsorLevels array leaves the stored sponsor levels unchanged.
						if(sponsorsJSON.length() > 0){
							_db.updateAllSponsorLevels(sponsorsJSON);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Returns as soon as Updated is read. If that key is missing, the outer catch
					// runs and null is returned.
					updatedProjects = process.getJSONArray("Updated");
					return updatedProjects;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		}
		return updatedProjects;
	}

}

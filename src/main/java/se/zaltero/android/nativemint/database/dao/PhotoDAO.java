/*
 * Mirrors the project's pictures into a local SQLite table and uploads images to the REST API.
 * update() pulls pictures through getRestURL, whose lastUpdate value comes from the base class's
 * getLastChanged, and updateInDB(JSONArray) passes the array on for storage. uploadPicture POSTs a
 * base64 image with the stored user's credentials and blocks until Volley reports back.
 * uploadUserImage PUTs a profile picture, then signs in again to read the picture URL back and
 * saves it through the ProfileManager field.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.HTTPClientUtility;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.database.ProfileManager;

public class PhotoDAO extends DAOBase{
	
	public static final String TABLE = "PhotosTable";
	public static final String LOCAL_ID = "_id";
	
	public static final String ID = "PictureID";
	public static final String BASE64 = "Picture";
	public static final String COMMENT = "Comment";
	public static final String DATE = "DateCreated";
	public static final String PUBLISHED = "Published";
	
	private ProfileManager profileMgr;
	
	public static final String CREATE_TABLE =
						"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
										LOCAL_ID + 		" INTEGER PRIMARY KEY AUTOINCREMENT, " +
										ID + 			" TEXT, " + 
										BASE64 + 		" TEXT, " + 
										COMMENT + 		" TEXT, " +
										DATE + 			" TEXT, " +
										PUBLISHED + 	" TEXT" +
						");";

	public PhotoDAO(Context context) {
		super(context, TABLE, ID);
		profileMgr = new ProfileManager(context);
	}

	@Override
	public String getRestURL() {
		String globalPassword = spHolder.getString("GlobalPassword");
		// The lastUpdate value comes from getLastChanged, so what is requested depends on what the
		// base class has recorded; the password is URL-encoded to keep the query intact.
		return RESTManager.BASE_URL + "/Projects/" + RESTManager.PROJID +"/Pictures?lastUpdate=" + getLastChanged() + "&base64=true&globalPassword=" + Uri.encode(globalPassword);
	}

	@Override
	public void updateInDB(JSONObject json) {
		
	}

	@Override
	public void updateInDB(JSONArray json) {
		_db.updateAllPhotos(json);		
	}

	@Override
	public boolean update() {
		boolean gotData = updateDBFromAPI(ResponseJSON.ARRAY);
		return gotData;
	}
	
	public boolean uploadPicture(String imgB64, int itmId, String itmName,
			String text, String userId) {
		boolean success = false;
		String controllerPath = "Pictures";
		String addr = RESTManager.BASE_URL + "/Projects/" + RESTManager.PROJID +"/" + controllerPath;

		if (networkAvailable()) {
			JSONObject jsonPostData = new JSONObject();
			// The body carries only two keys: the image under LargePicture and userId under
			// Comment. If a put fails, the partly built object is still sent.
			try {
				jsonPostData.put("LargePicture", imgB64);
				jsonPostData.put("Comment", userId);
			} catch (JSONException e) {
				EzLog.e(TAG, "FAiled to create JSONObject to send to API.");
				e.printStackTrace();
			}catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			
			VolleyUtility vu = new VolleyUtility(context);
			// Basic credentials are rebuilt from the stored user name and password on each upload.
			// The loop below then polls every 100 ms until the request returns.
			vu.addOnQueueWithAuth(addr, profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword()), jsonPostData, Request.Method.POST);
			// wait for the request to finish
			while(!vu.isReturned())
			{
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			success = vu.getIsSuccess();
			EzLog.e(TAG, "uploadpicz sucess = "+success);
			
		}
		return success;
	}
	
	/**
	 * upload user image to API
	 * 
	 * @param imgB64
	 * @return true if a picture URL was received and stored
	 */
	public boolean uploadUserImage(String imgB64) {
		String controllerPath = "users";
		String addr = RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/"
				+ controllerPath;
		ProfileManager pM = new ProfileManager(context); 
		
		JSONObject jsonPostData = new JSONObject();
		try {
			jsonPostData.put("UserPicture", imgB64);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The PUT response is only a fallback: it is replaced by the UserPicture field from a
		// fresh sign-in when that read succeeds.
		String response = HTTPClientUtility.getInstance(context).put(
				addr,
				pM.getB64Auth(pM.getUserName(), pM.getPassword()),
				jsonPostData.toString());
		
		
		JSONObject json_data = new RESTManager(context).signInToMintNew(pM.getUserName(), pM.getPassword());

		try {
			
			 // Any failure here, including a null sign-in result, is swallowed and leaves the PUT
			 // response in place.
			 response = json_data.getString("UserPicture");
			 
		} catch (Exception e){
			
		}
		
		
		// Accepted only if it contains an http: or https: scheme and no "<", which keeps an HTML
		// error page from being stored as the image.
		if (response != null && (response.contains("http:") || response.contains("https:"))) {
			if(!response.contains("<"))
			{
				// Quotes become spaces that trim removes, and backslashes are dropped, so a
				// JSON-escaped value with "\/" separators ends up with plain "/" slashes.
				String url = response.replace('"', ' ').trim().replace("\\", "");
				EzLog.d(TAG, "uploadresponse = "+url);
				profileMgr.setImage(url);
				return true;
			}
		}
		return false;
	}


}

/*
 * Fetches the signed-in user's selfie tickets and stores them in SelfieTicketTable.
 * getSelfieTickets starts an AsyncTask whose background step sends an authenticated request built
 * from the profile's credentials and polls until it returns. It then reads the Tickets array and
 * InfoUrl from the reply object, saves the info URL in app settings and passes the tickets to the
 * database writer. update instead takes DAOBase's array path, whose updateInDB hooks are empty
 * here.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.utils.AppLocalSettings;

public class SelfieTicketDAO extends DAOBase {

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS SelfieTicketTable " +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT, Type TEXT, Url TEXT, Base64 TEXT);";

	public static final String TABLE = "SelfieTicketTable";

	public static final String LOCAL_ID = "_id";
	public static final String TYPE = "Type";
	public static final String URL = "Url";
	public static final String BASE64 = "Base64";

	public SelfieTicketDAO(Context context) {
		// Type, not _id, is the key column given to DAOBase.
		super(context, TABLE, TYPE);
	}


	@Override
	public void updateInDB(JSONArray response) {

	}

	@Override
	public void updateInDB(JSONObject response) {

	}

	/**
	 * The logged URL ends in /selfietickets, but the returned URL asks for /tickets.
	 */
	@Override
	public String getRestURL() {
		String password = spHolder.getString("GlobalPassword");
		Log.i("selfie url",RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/selfietickets");
		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/tickets?globalPassword=" + Uri.encode(password);
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	public void getSelfieTickets(){
		// Returns at once. The tickets are written later on the task's background thread, and the
		// caller gets no signal when that is done.
		new SendfeedbackJob().execute(new String[0]);
	}

	private class SendfeedbackJob extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String[] params) {

			ProfileManager profileManager = new ProfileManager(context);

			if(networkAvailable()){
				profileManager.getUserName().equals("");
			}

			try {

				VolleyUtility mVolley=new VolleyUtility(context);
				// The auth value is built by getB64Auth from the stored user name and password and
				// sent with the request.
				mVolley.addOnQueueWithAuth(getRestURL(), profileManager.getB64Auth(profileManager.getUserName(), profileManager.getPassword()));
				// Waits in 100 ms sleeps for the request to return, off the main thread because
				// this runs in doInBackground.
				while(!mVolley.isReturned()){
					try{ Thread.sleep(100); } catch(Exception e){}
				}

				String qString =mVolley.getStringReturn();

				// A body that is not a JSON object throws JSONException here, and nothing is
				// stored.
				JSONObject jsonObject = new JSONObject(qString);

				JSONArray groupsArray = jsonObject.getJSONArray("Tickets");
				AppLocalSettings mObject = new AppLocalSettings(AppLocalSettings.Type.PER_APPREFRESH, context);
				// The key is prefixed with PROJID_FINAL, so each project keeps its own info URL.
				mObject.setString(RESTManager.PROJID_FINAL+"_ticketInfoUrl",jsonObject.getString("InfoUrl"));
				// The info URL is saved before the tickets. If the tickets call throws, the URL
				// has still been updated.
				_db.updateAllSelfieTickets(groupsArray);

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "some message";
		}

		@Override
		protected void onPostExecute(String message) {}
	}

}

/*
 * Keeps the project's offers in GripTable. getOffers starts an AsyncTask that queues getRestURL on
 * VolleyUtility with an auth value from ProfileManager, polls until the request returns, parses
 * the body as a JSONArray, then clears and refills the table through the database helper. update
 * still asks the base class for an array response, but updateInDB(JSONArray) is empty, so offers
 * reach the table only through getOffers. The key column given to the base class is Type.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.database.ProfileManager;

/**
 * DAO handles REST-calls and conversion of JSON-objects.
 *
 *
 */
public class OffersDAO extends DAOBase {

	
	/*
	 *	CRUD table defined variables
	 */
	public static final String TABLE = "GripTable";

	public static final String LOCAL_ID = BaseColumns._ID;
	public static final String DESC = "Description";
	public static final String DOCUMENT_LINK = "DocumentLink";
	public static final String IMAGE = "Image";
	public static final String INTERESTS = "Interests";
	public static final String LAST_CHANGED = "LastChanged";
	public static final String NAME = "Name";
	public static final String OFFER_ID = "OfferID";
	public static final String TYPE = "Type";
	public static final String USER_ID = "UserID";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DESC + " TEXT, "
			+ DOCUMENT_LINK + " TEXT, "
			+ IMAGE + " TEXT, "
			+ INTERESTS + " TEXT, "
			+ LAST_CHANGED + " TEXT, "
			+ NAME + " TEXT, "
			+ OFFER_ID + " TEXT, "
			+ TYPE + " TEXT, "
			+ USER_ID + " TEXT);";

	public OffersDAO(Context context) {
		super(context, TABLE, TYPE);

	}

	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {
        String password = spHolder.getString("GlobalPassword");

        return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/offers?lastUpdate=&globalPassword=" + Uri.encode(password);
	}


	/**
	 * Fetches the offers in the background and replaces the stored ones.
	 */
	public void getOffers() {
		new SendfeedbackJob().execute();
	}

	private class SendfeedbackJob extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			ProfileManager profileManager = new ProfileManager(context);
			if (networkAvailable()){
				profileManager.getUserName().equals("");
			}
			/*
			 * Create volley handler object
			 */
			VolleyUtility volleyUtility = null;
			JSONArray json;
			try {
				volleyUtility = new VolleyUtility(context);
				// getB64Auth is built from the stored user name and password. After queueing, the
				// thread waits in the loop below, which checks isReturned every 100 ms and has no
				// other exit. An interrupted sleep is swallowed, so the wait continues until the
				// request reports back.
				volleyUtility.addOnQueueWithAuth(getRestURL(), profileManager.getB64Auth(profileManager.getUserName(), profileManager.getPassword()));
				// Wait for the request to return
				while (!volleyUtility.isReturned()) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {}
				}

				String output = volleyUtility.getStringReturn();

				// The body is parsed before the delete. A body that is not a JSON array therefore
				// throws JSONException here and leaves the stored offers untouched.
				json = new JSONArray(output);
				_db.removeAllOffers();
				_db.updateAllOffers(json);

			} catch (NullPointerException e) {
				// A NullPointerException anywhere in the try block is only printed. The table is
				// left in whatever state it had reached when the exception was thrown.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "some message";
		}

		@Override
		protected void onPostExecute(String result){
		}

	}

	/**
	 * Calls super with enabled response update
	 * @return
	 */
	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	/**
	 * Offers are stored by getOffers() instead.
	 */
	@Override
	public void updateInDB(JSONArray array) {
	}

	@Override
	public void updateInDB(JSONObject object) {}

}

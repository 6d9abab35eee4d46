package se.zaltero.android.nativemint.leadingage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.other.SyncManager;

/**
 * Uploads the signed-in user's profile to the remote database. If that
 * succeeds, gets the profile back from the remote database and marks the
 * friends listed in its user relations as synced in the local database.
 */

public class Service_ProfileUpdater extends Service {

	private static final String TAG = "Service_trigger";
	private ProfileManager profileMgr;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only creates the manager again; the upload itself is started in onCreate, so repeat
		// starts of a running service do not upload again.
		profileMgr = new ProfileManager(Service_ProfileUpdater.this);

		return 0;
	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	@Override
	public void onCreate() {
		profileMgr = new ProfileManager(Service_ProfileUpdater.this);

		Runnable updateRunnable = new Runnable() {
			public void run() {
				try {
					EzLog.d(TAG, "updateservice running thread");

					/*
					 * Tries to upload the profile to the remote database.
					 */
					EzLog.d(TAG, "updateing profile in rest from SERVICE");
					// The profile is fetched back and friends are confirmed only when this upload
					// reports success.
					boolean profileUpdate = profileMgr.updateUserInREST(1);

					if (profileUpdate) {

						final DBWriter mDBWriter = new DBWriter(
								Service_ProfileUpdater.this);
						RESTManager mRESTManager = new RESTManager(
								Service_ProfileUpdater.this);

						/*
						 * Gets newest version of profile from REST.
						 */
						JSONObject jsonObject = mRESTManager
								.getUser(profileMgr.getID());

						// Stays empty if the field is missing, which skips the friend update
						// below.
						String userRelations = "";
						try {
							userRelations = jsonObject
									.getString("UserRelations");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						EzLog.d(
								TAG,
								"FRIENDSYNC - Got profile from rest. Attempting to set checked friends sync. jsonObject of profile = "
										+ jsonObject.toString());

						// Strips the first and last characters, such as enclosing brackets; a
						// value of two characters or fewer, like an empty list "[]", is skipped.
						if (userRelations.length() > 2) {
							userRelations = userRelations.substring(1,
									userRelations.length() - 1);

							// Set updated list of friends to synced in DB.
							boolean dbConfirmSyncFriends = mDBWriter
									.confirmSyncFriends(userRelations);

							if (dbConfirmSyncFriends) {
								SyncManager mSyncManager = new SyncManager(
										Service_ProfileUpdater.this);
								mSyncManager.setSynced("syncBusinesscards", true);
							}

							EzLog.d(TAG,
									"FRIENDSYNC - db confirm sync friend = "
											+ dbConfirmSyncFriends);
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();

				}
				// Reached after success, failure or a caught NullPointerException, so the thread
				// always stops the service.
				Service_ProfileUpdater.this.stopSelf();
			}
		};

		// When not signed in no thread starts and stopSelf is never called here, so the service
		// keeps running until stopped elsewhere.
		if (profileMgr.isSignedIn()) {

			new Thread(updateRunnable).start();

		}

		
	}

	@Override
	public void onDestroy() {

		Log.d(TAG, "SERVICE PROFILE UPDATER DESTOROYED. And there was much rejoycanse.");

	}

}

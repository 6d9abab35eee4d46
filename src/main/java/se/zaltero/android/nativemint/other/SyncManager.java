/*
 * Keeps per-key synced flags in shared preferences and runs background jobs against the REST
 * service that refresh business-card data. syncExternalQRScan starts the scan upload only when a
 * profile is signed in. The upload reads a stored array of user fields, posts it, clears the
 * stored scan on success and reports the outcome with a toast and the registered callback. The
 * callback is a field on this manager that the tasks read when they finish, so a later call
 * replaces the callback that an earlier, still-running task will notify.
 */
package se.zaltero.android.nativemint.other;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.interfaces.Callback_businesscards;

public class SyncManager {
	
	private final String TAG = this.getClass().getSimpleName();
	public int BUSINESSCARDS = 1, ProfileImage = 2;
	EzSPHolder spHolder;
	Context context;
    ProfileManager profileMgr;
    Callback_businesscards callback;
	
	public SyncManager(Context context){
		this.context = context;
		this.spHolder = new EzSPHolder(this.context);
		this.profileMgr = new ProfileManager(this.context);
	}
	
	public void setSynced(String type, boolean state){
		spHolder.putBoolean(type, state);
	}
	
	public boolean isSynced(String type){
		return spHolder.getBooleanTrueIfNotExist(type);
	}

    /**
     * Returns whether the upload was started; when no profile is signed in, nothing runs and false
     * is returned, though the callback is still stored.
     */
    public boolean syncExternalQRScan(Callback_businesscards callback){
        this.callback = callback;

        if (profileMgr.isSignedIn()) {
            new AddScan().execute();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches the signed-in user from the REST service and confirms friend sync in the local
     * database from its UserRelations string; success sets the "syncBusinesscards" flag.
     */
    private class SyncProfile extends AsyncTask<String , Void, String> {

        boolean updateSucessful = false;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            EzLog.d(TAG, "FRIENDSYNC - Attempting to update user in rest.");
            DBWriter db = new DBWriter(context);
            RESTManager rest = new RESTManager(context);
            JSONObject object = rest.getUser(profileMgr.getID());
            String UserRelations = "";

            try {
                UserRelations = object.getString("UserRelations");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            EzLog.d(TAG, "FRIENDSYNC - Got profile from rest. Attempting to set checked friends sync. jsonObject of profile = "+object.toString());
            // The first and last characters are stripped before the database call, so "[12,34]"
            // becomes "12,34". A value of two characters or fewer, such as "[]" or the empty
            // default left after a JSONException, skips the sync and ends in the failure toast.
            if(UserRelations.length() > 2) {
                boolean confirmFriendSync= db.confirmSyncFriends(UserRelations.substring(1, UserRelations.length()-1));
                if (confirmFriendSync) {
                    setSynced("syncBusinesscards", true);
                    updateSucessful = confirmFriendSync;
                }

                EzLog.d(TAG, "FRIENDSYNC - db confirm sync friend = "+confirmFriendSync);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (updateSucessful){
                Toast.makeText(context, "Synced businesscards", Toast.LENGTH_SHORT).show();
                if(callback != null) callback.updateBusinesscards();
            }else{
                Toast.makeText(context, "Could not sync businesscards at this time.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private class AddScan extends AsyncTask<Void, Void, Void> {

        Dialog_Loader mProgressDialog;
        RESTManager restMgr = new RESTManager(context);
        boolean sucess;

        @Override
        protected void onPreExecute() {
            // The dialog is created here and dismissed at the end of onPostExecute or in onCancelled.
            mProgressDialog = new Dialog_Loader(context, "Adding Scan");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without network nothing is sent and sucess stays false, so onPostExecute shows the
            // no-internet toast and the stored keys are left in place.
            if(restMgr.networkAvailable()) {
                try {
                    String[] userFields = spHolder.getDIYArrayString("ScanExternalArrays");
                    // An empty stored array or an empty first field cancels the task, so
                    // onPostExecute is not called and onCancelled dismisses the dialog.
                    if (userFields.length > 0 && !userFields[0].equals("")) {
                        sucess = new RESTManager(context).addUserByExternalScan(userFields);
                    }else{
                        cancel(true);
                    }

                } catch (NullPointerException e){
                    // A NullPointerException while reading or sending leaves sucess false, which
                    // ends in the failure toast.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(sucess) {
                // Both stored keys are removed only after a successful upload; on any failure they
                // stay in preferences.
                spHolder.delete("ScanExternalArrays");
                spHolder.delete("syncExternalScan");
                Toast.makeText(context, "Scan sucessful", Toast.LENGTH_SHORT).show();
                if(callback != null) {
                    try{
                        callback.updateBusinesscards();
                    } catch(IllegalStateException e){
                        e.printStackTrace();
                    }
                }
            }else{
                // Network is checked again here, so a connection lost after the upload attempt
                // also produces the no-internet message.
                if(!restMgr.networkAvailable()){
                    Toast.makeText(context, "No internet. Scan will be added later.", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(context, "Failed to add scan.", Toast.LENGTH_SHORT).show();
                }
            }
            mProgressDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProgressDialog.dismiss();
        }
    }
}

/*
 * Receives a Parse-style push broadcast and stores its contents in shared preferences through
 * EzSPHolder. The JSON in the "com.parse.Data" extra supplies the stored header, message and
 * action, with the app name and empty strings as fallbacks. The "com.parse.Channel" extra, with
 * every "x" removed, becomes the current project ID. That ID is written both to the default store
 * and to a second store whose name is built from RESTManager.PROJID_FINAL.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.lorentzos.flingswipe.R;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;

public class PushReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getSimpleName();
    DBWriter db;
    Activity_Push pushDialog;
    Context context;
    RESTManager restManager;

    @Override
    public void onReceive(Context context, Intent intent) {


        EzSPHolder ezdb = new EzSPHolder(context);

        Bundle intentExtras = intent.getExtras();

        String jsonData = "";
        if (intentExtras != null) {
            jsonData = intentExtras.getString("com.parse.Data", "");
        }

        String pushChannels = "";
        if (intentExtras != null) {
            pushChannels = intentExtras.getString("com.parse.Channel", "");
        }

        // Overwritten on every broadcast with the context passed to onReceive.
        this.context = context;

        // Falls back to an empty channel when extras are missing or hold no "com.parse.Channel"
        // string.
        EzLog.d(TAG, "push channels JSON = " + pushChannels.toString());

        JSONObject json = null;

        try {
            // An empty jsonData makes the constructor throw, so json ends up null and the else
            // branch writes defaults.
            json = new JSONObject(jsonData);
        } catch (JSONException e2) {
            e2.printStackTrace();
            json = null;
        }

        // Each key is read in its own try, so one missing field falls back on its own; for example
        // {"title":"Hi"} stores header "Hi", message "" and action "".
        if (json != null) {
            try {
                ezdb.putString("pushHeader", json.getString("title"));
            } catch (JSONException e) {
                ezdb.putString("pushHeader", context.getString(R.string.app_name));
                e.printStackTrace();
            }

            try {
                ezdb.putString("pushMessage", json.getString("alert"));
            } catch (JSONException e) {
                ezdb.putString("pushMessage", "");
                e.printStackTrace();
            }

            try {
                ezdb.putString("pushAction", json.getString("action"));
            } catch (JSONException e) {
                ezdb.putString("pushAction", "");
                e.printStackTrace();
            }

        } else {

            // Without valid JSON pushAction is not written, so an action stored by an earlier
            // broadcast stays in place.
            ezdb.putString("pushHeader", context.getString(R.string.app_name));
            ezdb.putString("pushMessage", "");

        }


        // Removing every "x" turns a channel "x42" into "42"; a missing channel stores an empty
        // project ID.
        String channelReplaced = pushChannels.replace("x", "");

        ezdb.putString("currentProjectID", channelReplaced);
        // The same value goes under the same key into the second store, named "lobby" +
        // PROJID_FINAL + ".db".
        ezdb.putStringInOtherSP("lobby" + RESTManager.PROJID_FINAL + ".db", "currentProjectID", channelReplaced);
    }

    private class GetMsgTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        protected void onPostExecute(Void result) {

        }
    }

}

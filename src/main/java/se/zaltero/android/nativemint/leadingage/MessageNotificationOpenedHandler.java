/*
 * Handles a user opening a OneSignal push notification. It stores the notification's launch URL in
 * a static SPConstants field. When there is no URL and the notification was displayed as a regular
 * notification, it also stores flags, type, title and body there. It then brings Activity_Splash
 * to the front. These static fields are the state it shares with
 * MessageNotificationReceivedHandler, which writes the same fields when a notification arrives.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;

public class MessageNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * Kept from construction and used on every open to start the splash activity, so it must be
     * valid for as long as this handler is registered.
     */
    private Context context;

    public MessageNotificationOpenedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        String customKey;

        if (data != null) {
            // optString with a null fallback yields null when the key is absent, so the log line
            // below runs only for a payload that carries customkey.
            customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
        }

        // Written before the check below, so an earlier stored URL is replaced even when this
        // notification has none and the value becomes null.
        SPConstants.NOTIFICATIONURL = result.notification.payload.launchURL;

        // Only a notification with no launch URL that was displayed as a regular notification
        // marks the opened and received flags and copies type, title and body; other display types
        // leave those fields as they were.
        if(result.notification.payload.launchURL == null) {
            if (result.notification.displayType == OSNotification.DisplayType.Notification) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
                SPConstants.NOTIFICATIONOPENED = true;
                SPConstants.NOTIFICATIONRECEIVED = true;
                SPConstants.NOTIFICATIONTYPE = result.notification.displayType.toString();
                SPConstants.NOTIFICATIONTITLE = result.notification.payload.title;
                SPConstants.NOTIFICATIONMESSAGE = result.notification.payload.body;
            }
        }

        Intent startActivity = new Intent(context, Activity_Splash.class);
        // NEW_TASK lets the handler start an activity from a context that is not an activity, and
        // REORDER_TO_FRONT brings an existing Activity_Splash forward rather than stacking
        // another.
        startActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startActivity);
    }

    /**
     * Background task meant to fetch push messages and then the message list, both only when
     * restMgr reports a network connection and the task is not cancelled.
     */
    private class RefreshNotification extends AsyncTask<String, Void, String> {
        RESTManager restMgr;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            Thread timerThread = new Thread(new Runnable() {

                @Override
                public void run() {

                }
            });

            // check for active network connection
            if (restMgr.networkAvailable() && !isCancelled()) {

                boolean messageListString = restMgr.getPushMessages();

                String welcomeListString = restMgr.getMessages();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String loginResult) {

        }
    }
}

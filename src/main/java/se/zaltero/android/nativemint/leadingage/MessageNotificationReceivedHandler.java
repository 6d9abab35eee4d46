/*
 * Reacts to a OneSignal notification that arrives while the app runs. It copies the notification's
 * URL, type, title and body into static SPConstants fields, then branches on the payload's
 * "action" value. "r" sets a refresh flag. "ST" stores a checkInSelfieTicket preference and calls
 * the selfie-ticket screen on the UI thread, then ends there. Otherwise it posts a dialog to the
 * main thread on the activity from SPConstants.getActivity(). Last, a RefreshNotification task
 * fetches messages in the background and asks the conversation adapter to update; dialog buttons
 * clear the stored texts, and the update variant restarts the app at Activity_Splash.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zalribex.ez.database.EzSPHolder;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.altbeacon.beacon.R;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.utils.AppLocalSettings;

public class MessageNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    /**
     * A field rather than a local, so the inner Runnables and RefreshNotification can reach it; it
     * is reassigned on each notification.
     */
    Activity activity = null;
    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        int notificationID = notification.androidNotificationId;
        // May be null; then the ST work and the dialog are skipped, and RefreshNotification
        // cancels itself.
        activity = SPConstants.getActivity();

        SPConstants.NOTIFICATIONURL = notification.payload.launchURL;
        SPConstants.NOTIFICATIONRECEIVED = true;
        SPConstants.NOTIFICATIONTYPE = notification.displayType.toString();
        SPConstants.NOTIFICATIONTITLE = notification.payload.title;
        SPConstants.NOTIFICATIONMESSAGE = notification.payload.body;

        try {
            if (data != null) {
                // getString throws JSONException when "action" is missing, which lands in the
                // catch below and falls through to the dialog, so a payload without an action is
                // shown like a plain notification.
                if (data.getString("action").equalsIgnoreCase("r")) {
                    SPConstants.NOTIFICATIONREFRESHDATA = true;
                }
                else if(data.getString("action").equalsIgnoreCase("ST")) {
                    if(activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                new EzSPHolder(activity).putBoolean("checkInSelfieTicket", true);
                                if(AppLocalSettings.ActivitySelfieTicketOptimizedInstance != null) {
                                    AppLocalSettings.ActivitySelfieTicketOptimizedInstance.OnValidUUID();
                                }
                            }
                        });

                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(activity != null) {
            // Posting to the main looper keeps building and showing the dialog on the UI thread,
            // whatever thread the receive callback runs on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                AlertDialog alertDialog = new AlertDialog.Builder(
                        activity, R.style.Theme_AppCompat_Light_Dialog_Alert).create();

                // Title and message are read from SPConstants when this Runnable runs, so a
                // notification written in between would change what is shown.
                alertDialog.setTitle(SPConstants.NOTIFICATIONTITLE);
                alertDialog.setMessage(SPConstants.NOTIFICATIONMESSAGE);

                // Three layouts follow. With a non-empty URL there are Close and Open buttons.
                // Without one and with the refresh flag set there is an update prompt with Update
                // and Close. Otherwise there is a single OK button.
                if(SPConstants.NOTIFICATIONURL != null && !SPConstants.NOTIFICATIONURL.isEmpty()) {
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                            activity.getResources().getString(se.zaltero.android.nativemint.jmg18.R.string.com_itmmobile_mint_close_url),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing type, title and message leaves no stale
                                    // notification text in SPConstants after the dialog is closed;
                                    // NOTIFICATIONURL is kept.
                                    SPConstants.NOTIFICATIONTYPE = "";
                                    SPConstants.NOTIFICATIONTITLE = "";
                                    SPConstants.NOTIFICATIONMESSAGE = "";
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            activity.getResources().getString(se.zaltero.android.nativemint.jmg18.R.string.com_itmmobile_mint_open_url),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_VIEW with the parsed stored URL lets the system
                                    // choose an app to open it; the dialog is dismissed after the
                                    // activity is started.
                                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SPConstants.NOTIFICATIONURL));
                                    activity.startActivity(appIntent);
                                    dialog.dismiss();
                                }
                            });
                }
                else {
                    // NOTIFICATIONREFRESHDATA stays set once an "r" action arrives, whether from
                    // this or an earlier notification; within these handlers only the Update and
                    // Close buttons below reset it.
                    if (SPConstants.NOTIFICATIONREFRESHDATA) {
                        alertDialog.setTitle("Updates available");
                        // Clearing the message leaves only the fixed title and the two buttons in
                        // the update prompt.
                        alertDialog.setMessage(null);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Update",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        SPConstants.NOTIFICATIONTYPE = "";
                                        SPConstants.NOTIFICATIONTITLE = "";
                                        SPConstants.NOTIFICATIONMESSAGE = "";
                                        dialog.dismiss();

                                        if (SPConstants.NOTIFICATIONREFRESHDATA && SPConstants.NOTIFICATIONREFRESHDATA) {

                                            // The expanded menu position is cleared and
                                            // firstTimeRun and showGuides are stored as true
                                            // before the restart, so Activity_Splash starts with
                                            // those values set.
                                            SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION = null;

                                            EzSPHolder mEzSPHolder = new EzSPHolder(activity);
                                            mEzSPHolder.putBoolean("firstTimeRun", true);
                                            mEzSPHolder.putBoolean("showGuides", true);

                                            Intent intent = new Intent(activity, Activity_Splash.class);
                                            activity.startActivity(intent);
                                            // finish() removes the current activity after the new
                                            // splash is started; the refresh flag is reset only
                                            // after that.
                                            activity.finish();
                                            SPConstants.NOTIFICATIONREFRESHDATA = false;
                                        }

                                    }
                                });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        SPConstants.NOTIFICATIONTYPE = "";
                                        SPConstants.NOTIFICATIONTITLE = "";
                                        SPConstants.NOTIFICATIONMESSAGE = "";
                                        dialog.dismiss();
                                        SPConstants.NOTIFICATIONREFRESHDATA = false;

                                    }
                                });
                    } else {
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                                activity.getResources().getString(se.zaltero.android.nativemint.jmg18.R.string.com_itmmobile_mint_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        SPConstants.NOTIFICATIONTYPE = "";
                                        SPConstants.NOTIFICATIONTITLE = "";
                                        SPConstants.NOTIFICATIONMESSAGE = "";
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
                alertDialog.show();
                }
            });

        }

        // Runs on every path except the ST early return, including when activity is null, in which
        // case onPreExecute cancels it.
        new RefreshNotification().execute();
    }

    /**
     * Fetches push messages and the message list off the UI thread, then has the conversation
     * adapter reload on the UI thread.
     */
    private class RefreshNotification extends AsyncTask<String, Void, String> {
        RESTManager restMgr;

        @Override
        protected void onPreExecute() {
            // Cancelling here, before doInBackground is scheduled, keeps doInBackground and
            // onPostExecute from running, so restMgr is never used while unset.
            if (activity == null) {
                cancel(true);
                return;
            }

            restMgr = new RESTManager(activity);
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

            // onPostExecute runs on the UI thread; the update is skipped when no conversation
            // adapter is stored in SPConstants.
            if(SPConstants.ADAPTERCONVERSATION != null)
                SPConstants.ADAPTERCONVERSATION.updateMessages();
        }
    }
}

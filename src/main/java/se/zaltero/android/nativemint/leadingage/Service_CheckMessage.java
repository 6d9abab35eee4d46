/*
 * Background service that polls on a Timer every five seconds once it is started with a "stop"
 * extra other than "true". When the profile is signed in, each run asks the server for a
 * new-message count and downloads messages. A positive count posts a system notification and a
 * "mintmessage" broadcast. When the myAgendaAlarm preference is set, each run walks the stored
 * personal agenda and logs its start times. onStartCommand creates the RESTManager, EzSPHolder,
 * ProfileManager and EzUnixTime that the timer task uses, and the task is scheduled only after
 * they exist. Network work runs in AsyncTasks, lastCount suppresses repeat notifications for an
 * unchanged count, and onDestroy cancels the timer.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzUnixTime;
import com.lorentzos.flingswipe.R;

import java.util.Timer;
import java.util.TimerTask;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;

public class Service_CheckMessage extends Service {

    /**
     * Last positive count that changed, kept as the trimmed string; it starts empty, so the first
     * positive count always counts as a change.
     */
    String lastCount = "";
    RESTManager restManager;
    ProfileManager profileMgr;

    String userID;
    EzSPHolder spHolder;
    EzUnixTime unixConverter;
    private static final String TAG = "MSG SERVICE";

    /**
     * One Timer per service instance; after cancel in onDestroy it cannot schedule again.
     */
    private final Timer mTimer = new Timer();
    private TimerTask mTask;

    @Override
    public boolean onUnbind(Intent intent) {
        stopSelf();
        EzLog.d(TAG, "STOPPED MESSANGING SERVICE.");
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public void onCreate() {

        EzLog.i("SERVICE", "SERVICE onCreate()");

        // Scheduled on mTimer by onStartCommand unless the service is told to stop.
        mTask = new TimerTask() {

            public void run() {

                // Runs on the timer thread; profileMgr and spHolder were assigned in
                // onStartCommand before the task was scheduled.
                if (profileMgr.isSignedIn()) {
                    EzLog.i(TAG, "SERVICE CHECK FOR MESSAGES.");
                    checkForMessages();
                }

                if (spHolder.getBoolean("myAgendaAlarm")) {
                    checkMyAgendaAlarm();
                }


            }

            ;
        };

    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        restManager = new RESTManager(getApplicationContext());
        spHolder = new EzSPHolder(getApplicationContext());
        profileMgr = new ProfileManager(getApplicationContext());
        unixConverter = new EzUnixTime();

        try {
            // intent can be null when the service is restarted; the resulting NullPointerException
            // is caught, userID keeps its old value, and the null check below skips the rest.
            userID = intent.getStringExtra("uID");
            EzLog.d(TAG, "SERVICE! THE USER ID = " + userID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (intent != null) {

            String shouldStop = null;

            // A missing "stop" extra counts as "true", so polling starts only when "stop" is set
            // to something else, such as "false".
            if (intent.getStringExtra("stop") == null) {
                shouldStop = "true";
            } else {
                shouldStop = intent.getStringExtra("stop");
            }


            EzLog.d(TAG, "shouldStop = " + shouldStop);

            if (shouldStop != null && shouldStop.equals("true")) {
                stopSelf();
                EzLog.d(TAG, "SERVICE STOPPED SELF ON COMMAND");
            } else if (mTask.scheduledExecutionTime() <= 0) {
                mTimer.schedule(mTask, 0, 5000);
            }

            EzLog.d(TAG, "onCreate SERVICE! USER ID = " + userID);

        }

        return 0;
    }

    private void checkForMessages() {
        new CheckMsgTask().execute();
    }

    /**
     * Trims and parses the server's count, and non-numeric text counts as zero so nothing happens.
     * For " 3 " with lastCount "2" it stores "3", starts a download, and posts "You have 3 new
     * messages" unless the messages-visible flag is set. It broadcasts count "3"; the broadcast
     * goes out for every positive count, changed or not.
     */
    public void sendNotification(String fcount) {


        int count = 0;
        String displayCount = fcount.trim();

        try {
            count = Integer.valueOf(displayCount);
        } catch (NumberFormatException nfex) {
            nfex.printStackTrace();
            count = 0;
        }


        if (count > 0) {

            // Compares trimmed strings, so "03" and "3" count as different counts.
            if (displayCount.equals(lastCount) != true) {

                // update last count
                lastCount = displayCount;

                // start downloading messages when the count changes
                new GetMsgTask().execute();

                spHolder = new EzSPHolder(getApplicationContext());
                // The visibility flag is read fresh from preferences on each changed count.
                boolean messagesVisible = spHolder.getBoolean("fulhaxxMessagesIsVisible");
                EzLog.d(TAG, "Messages fragment is visible? " + messagesVisible);

                if (messagesVisible == false) {

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    long when = System.currentTimeMillis();
                    Context context = getApplicationContext();
                    String appName = getResources().getString(R.string.app_name);


                    String message = "";

                    if (displayCount.equals("1")) {
                        message = "You have 1 new message";
                    } else {
                        message = "You have " + displayCount + " new messages";
                    }

                    Intent notificationIntent = new Intent(this, Activity_ContentDisplayer.class);
                    // Request code 0 with the same intent gives each notification the same
                    // PendingIntent; FLAG_IMMUTABLE satisfies the mutability flag that recent
                    // Android releases require.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                            notificationIntent, PendingIntent.FLAG_IMMUTABLE);

                    Notification.Builder builder = new Notification.Builder(this);
                    builder.setAutoCancel(false);
                    builder.setContentTitle(appName);
                    builder.setContentText(message);
                    builder.setSmallIcon(se.zaltero.android.nativemint.jmg18.R.drawable.app_icon);
                    builder.setContentIntent(contentIntent);
                    Notification notifi = builder.build();
                    // Assigning flags replaces everything the builder set, leaving
                    // FLAG_AUTO_CANCEL as the only flag, so the notification is removed when
                    // tapped even after setAutoCancel(false).
                    notifi.flags = Notification.FLAG_AUTO_CANCEL;

                    // The fixed id 1 makes each new count replace the earlier notification rather
                    // than add another.
                    notificationManager.notify(1, notifi);
                }
                else {
                    EzLog.d(TAG, "MESSAGES ARE IS DISPLAYED. WONT SHOW NOTIFICATION FOR MESSAGES. COUNT = " + displayCount);
                }

            }
            else {
                EzLog.d(TAG, "SKIPPED NOTIFICATION. CHECK COUNT = " + displayCount + ".. saved Count was = " + displayCount);
            }

            EzLog.d(TAG, "CHECK MESSAGE COUNT = " + displayCount);

            Intent intent = new Intent("mintmessage");
            //put the count as extra string in the intent
            intent.putExtra("count", displayCount);
            //put the message
            intent.putExtra("message", "THIS TEXT IS DIRECTLY FROM THE SERVICE");
            //send a broadcast intent to update other components in the app
            EzLog.d(TAG, "MTASK TRIGGERED SOMETHING TO SEND.");
            // Sent to any receiver registered for the "mintmessage" action, with the count and a
            // fixed text as extras.
            getApplicationContext().sendBroadcast(intent);

        }


    }

    private class CheckMsgTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            EzLog.d(TAG, "SERVICE ASYNC doinBackground checkMsg in ASYNC in SERVICE.");

            if (restManager.networkAvailable()) {
                // A null count skips both the download and sendNotification. A non-null one
                // downloads messages first; sendNotification can then start a second download
                // through GetMsgTask when the count changed.
                String count = restManager.checkForMessages();
                EzLog.d(TAG, "SERVICE ASYNC doinBackground Response = " + count);
                if (count != null) {
                    restManager.getMessages();

                    sendNotification(count);

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            EzLog.d(TAG, "SERVICE ASYNC onPost checkMsg in ASYNC in SERVICE.");
        }
    }

    /**
     * Downloads messages in the background when a network is available; started by
     * sendNotification on a changed positive count.
     */
    private class GetMsgTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            if (restManager.networkAvailable()) {
                restManager.getMessages();
            }
            return null;
        }

        protected void onPostExecute(Void result) {

        }
    }

    private void checkMyAgendaAlarm() {
        DBWriter writer = new DBWriter(getApplicationContext());
        // Each row's StartTime is only logged next to its converted form and the current time; the
        // cursor and writer are closed after the loop.
        Cursor fajsur = writer.getAgendaMy();
        String time = "";
        long now = System.currentTimeMillis();
        // moveToFirst returns false for an empty result, so the loop body does not run then.
        if (fajsur.moveToFirst()) {
            do {
                time = fajsur.getString(fajsur.getColumnIndex("StartTime"));
                EzLog.d(TAG, "TIME = " + time);
                EzLog.d(TAG, "TIME CONVERTED = " + unixConverter.formatUnixTime(time));
                EzLog.d(TAG, "SYSTEM TIME = " + now);

            } while (fajsur.moveToNext());
        }
        fajsur.close();
        writer.close();

        EzLog.d(TAG, "SERVICE - MYAGENDA ALARM ACTIVE");
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer stops future runs of mTask; a run already in progress finishes.
        mTimer.cancel();
    }
}

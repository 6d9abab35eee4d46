/*
 * Runs the app's launch screen: it plays reveal animations, registers push services when a network
 * is present, then chains background tasks that decide whether to sync project data and where to
 * go next. DownloadLobbySettings fetches project settings first, and its onPostExecute or
 * onCancelled either routes away directly or starts GetData. GetData walks the server's ordered
 * list of tables, records per-table success in the DATASECURED flags and collects DAOs for a
 * single finalization pass. Success is judged in GetData.onPostExecute, which stamps
 * last_success_update.txt, clears the firstTimeRun preference and hands off to executeOnSuccess
 * and gotoMenu; gotoMenu picks home, login or the SigningTask auto sign-in. Each task starts the
 * next from its completion callback, which is what keeps their reads of the shared RESTManager
 * field, flags and DAO list in order.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzDebug;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.onesignal.OneSignal;
import com.parse.PushService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBConstants;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.database.dao.AgendaDAO;
import se.zaltero.android.nativemint.database.dao.CategoryDAO;
import se.zaltero.android.nativemint.database.dao.DAOBase;
import se.zaltero.android.nativemint.database.dao.DocumentsDAO;
import se.zaltero.android.nativemint.database.dao.GamificationDAO;
import se.zaltero.android.nativemint.database.dao.GeofenceDAO;
import se.zaltero.android.nativemint.database.dao.HomeNewContentDAO;
import se.zaltero.android.nativemint.database.dao.IBeaconDAO;
import se.zaltero.android.nativemint.database.dao.IBeaconGroupDAO;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.InterestDAO;
import se.zaltero.android.nativemint.database.dao.LocationDAO;
import se.zaltero.android.nativemint.database.dao.ModuleDAO;
import se.zaltero.android.nativemint.database.dao.PositionEventDAO;
import se.zaltero.android.nativemint.database.dao.PushMessagesDAO;
import se.zaltero.android.nativemint.database.dao.SelfieTicketDAO;
import se.zaltero.android.nativemint.database.dao.SponsorDAO;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Question_YN;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/**
 * Launch activity that also receives the yes/no answer of the restart dialog through
 * Interface_QuestionCallBack, of whose four callbacks only questionAnswerRestartDownloadSplash has
 * a body.
 */
public class Activity_Splash extends AppCompatActivity implements Interface_QuestionCallBack {

    private static String TAG = Activity_Splash.class.getSimpleName();
    private CountDownTimer timer;
    /**
     * Shared database writer opened in onCreate; it is used from the main thread and from
     * GetData's background thread for the agenda tracks, and it supplies the notification and
     * message ids read after each download.
     */
    private DBWriter db;
    /**
     * Set by DownloadLobbySettings.onPreExecute and replaced in GetData.onPreExecute on a first
     * run; the RESTManager made in onCreate is a local and never lands here. GetData.onPostExecute
     * and executeOnSuccess read this field for their network checks.
     */
    private RESTManager restMgr;
    private ProgressDialog dialog;
    /**
     * Ordered list of table names from getProjectSettings, filled during GetData's background
     * work; null there means the settings call failed, which GetData.onPostExecute uses to send
     * non-public apps to code entry.
     */
    JSONArray updateArray;
    /**
     * One flag per downloadable table, true once that table's fetch reported success in the
     * current GetData run. allUpdateOrdersComplete requires eight of these together with
     * DATASECURED_WELCOMEMSG, and the zone and selfie-ticket flags also stop repeat fetches once
     * true.
     */
    private boolean DATASECURED_INFOCONTENT, DATASECURED_MODULES, DATASECURED_SELFIETICKETS, DATASECURED_LOCATIONS, DATASECURED_POSITIONEVENTS, DATASECURED_INTERESTS, DATASECURED_CATEGORIES, DATASECURED_USERS, DATASECURED_IBEACONS, DATASECURED_AGENDA, DATASECURED_PUSHMESSAGES, DATASECURED_GEOFENCES, DATASECURED_IBEACONGROUPS, DATASECURED_DOCUMENTS;
    /**
     * Set from restMgr.getWelcomeMessage() only when the settings call returns a list; it is one
     * of the nine flags allUpdateOrdersComplete requires.
     */
    public boolean DATASECURED_WELCOMEMSG;
    private ProfileManager profileMgr;
    Animation fadein;
    InterestingEvent ie;
    /**
     * Written to the isKingApp preference on every launch in onCreate.
     */
    boolean isKingApp = true;

    private ImageView background;
    private TextView loadingTitle;
    private TextView loadingDesc;
    private FrameLayout coverFrame, coverFrameDark;
    private View loadingCircle;
    private ProgressBar progressBar;

    /**
     * Preference holder used by onCreate, gotoMenu, executeOnSuccess and the restart callback;
     * GetData keeps its own EzSPHolder instance.
     */
    EzSPHolder spHolder;

    private ImageView logo;

    // Animations
    private Animation animation1;
    private Animation animation2;
    private Animation animation3;

    // Progress View
    private ConstraintLayout progressBarHolder;
    private TextView progressPercentage;
    private String progressMessage;

    JSONObject theme;
    /**
     * Copy of the firstTimeRun preference, read in onCreate and again in GetData.onPreExecute, and
     * taken as the cold-start marker in doInBackground.
     */
    boolean firstTimeRun;

    /**
     * Set only by allUpdateOrdersComplete when all nine required flags are true; executeOnSuccess
     * then goes straight to gotoMenu.
     */
    boolean hadConnectionGotInfo;

    /**
     * Retries left for the restart-download dialog; at its starting value of 0 a yes answer closes
     * the splash instead of retrying.
     */
    int restartDownloadLimit = 0;

    /**
     * Every DAO getGenericData matched during GetData, whatever its fetch returned.
     * GetData.onPostExecute treats four or more as a successful run and finalizes each, and
     * questionAnswerRestartDownloadSplash empties the list before a retry.
     */
    private List<DAOBase> daos = new ArrayList<>();

    /**
     * Reference to this activity for the inner tasks and animation listeners, set at the start of
     * onCreate.
     */
    private Activity activity = null;

    private final String SIGNED_IN = "signedIn";
    private final String MEMBERSIGNED_IN = "membersignedIn";

    ProgressDialog dialogLoad;

    Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    Handler backgroundHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        this.activity = this;

        progressBarHolder = (ConstraintLayout) findViewById(R.id.splash);
        coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame_orange);
        coverFrameDark = (FrameLayout) findViewById(R.id.loading_cover_frame_dark);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
        loadingTitle = (TextView) findViewById(R.id.loading_title);
        loadingDesc = (TextView) findViewById(R.id.loading_desc);
        loadingCircle = findViewById(R.id.loading_circle);
        logo = (ImageView) findViewById(R.id.loading_logo);
        background = (ImageView) findViewById(R.id.init_splash_background);

        // Mint360 is a string resource compared case-insensitively with "true"; the same test
        // later chooses code entry over restarting the splash in the failure dialogs.
        if (getResources().getString(R.string.Mint360).equalsIgnoreCase("true")) {
            ((ImageView) findViewById(R.id.imgMintLogo)).setVisibility(View.VISIBLE);
        }

        // Only the permanent project id "256" swaps in the first-loading background image.
        if (RESTManager.PROJID_PERMANENT.equalsIgnoreCase("256")) {
            background.setImageResource(R.drawable.splash_saco_first_loading);
        }

        // The cover frame starts visible so init's reveal can shrink it away from over the loading
        // circle.
        coverFrame.setVisibility(View.VISIBLE);

        animation1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.enter);
        animation3 = AnimationUtils.loadAnimation(this, R.anim.enter);

        // A 0 ms duration makes animation1 take effect at once; animation2 and animation3 share
        // the same resource and differ only in running 500 and 1000 ms.
        animation1.setDuration(0);
        animation2.setDuration(500);
        animation3.setDuration(1000);

        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation2.setInterpolator(new AccelerateDecelerateInterpolator());
        animation3.setInterpolator(new AccelerateDecelerateInterpolator());

        // Posting defers init until after the first layout pass, so the view bounds and sizes it
        // reads are measured values rather than 0.
        coverFrame.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });

        EzLog.d(TAG, "ACTIVITY_SPLASH START.");

        fadein = AnimationUtils.loadAnimation(this, R.anim.activity_fade_in);
        profileMgr = new ProfileManager(this);
        db = new DBWriter(this);

        spHolder = new EzSPHolder(this);
        // These preferences are reset on every launch before any task runs, so hasZones and
        // hasSelfieTicket start false for GetData's zone and selfie-ticket fetches.
        spHolder.putBoolean("LoadedMap", false);
        spHolder.putBoolean("hasZones", false);
        spHolder.putBoolean("hasSelfieTicket", false);
        spHolder.putBoolean("isKingApp", isKingApp);
        spHolder.putString("usersDownloadOnLogin", "true");
        spHolder.putString("isLoadingUsers", "false");

        // The cached ids are loaded from the database only when null or empty, so values already
        // held in SPConstants from earlier in the process are kept; GetData.onPostExecute
        // overwrites both after a download.
        if (SPConstants.LASTNOTIFICATIONID == null || SPConstants.LASTNOTIFICATIONID.equalsIgnoreCase(""))
            SPConstants.LASTNOTIFICATIONID = db.getLatestNotificationID();
        if (SPConstants.LASTMESSAGEID == null || SPConstants.LASTMESSAGEID.equalsIgnoreCase(""))
            SPConstants.LASTMESSAGEID = db.getLatestMessageID();

        // A local RESTManager used only for this network check; the restMgr field stays unset
        // until DownloadLobbySettings.onPreExecute.
        RESTManager restMgr = new RESTManager(this);
        // Push registration and tagging happen only when a network is available; an offline launch
        // skips all of it.
        if (restMgr.networkAvailable()) {
            OneSignal.startInit(this)
                    .setNotificationOpenedHandler(new MessageNotificationOpenedHandler(this))
                    .setNotificationReceivedHandler(new MessageNotificationReceivedHandler())
                    .init();

            OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.None);

            // Parse pushes of this project (channel "x" plus its id) open Activity_Push, as the old menu had them.
            if (!RESTManager.PROJID.contains("lobby")) {
                PushService.subscribe(this, "x" + RESTManager.PROJID, Activity_Push.class);
                PushService.setDefaultPushCallback(this, Activity_Push.class);
            }

            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "User:" + userId);
                    if (registrationId != null)
                        Log.d("debug", "registrationId:" + registrationId);

                }
            });

            // Every branch tags ProjectID, and UserID is added only for a signed-in or
            // member-signed-in profile; for example a guest launch of project "12" sends only
            // {"ProjectID":"12"}.
            JSONObject tags = new JSONObject();

            if (profileMgr != null && profileMgr.isSignedIn()) {
                try {
                    tags.put("UserID", profileMgr.getID());
                    tags.put("ProjectID", RESTManager.PROJID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OneSignal.sendTags(tags);
            } else if (profileMgr != null && profileMgr.isMemberSignedIn()) {
                try {
                    tags.put("UserID", profileMgr.getID());
                    tags.put("ProjectID", RESTManager.PROJID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OneSignal.sendTags(tags);
            } else {
                try {
                    tags.put("ProjectID", RESTManager.PROJID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OneSignal.sendTags(tags);
            }

        }

        // GetData.onPreExecute rereads this preference before choosing between the menu and a full
        // download, so this copy matters only until then.
        firstTimeRun = spHolder.getBooleanTrueIfNotExist("firstTimeRun");

        // Starts the task chain: DownloadLobbySettings decides, in onPostExecute or onCancelled,
        // whether GetData runs.
        DownloadLobbySettings dls = new DownloadLobbySettings();
        dls.execute();
    }

    /**
     * Hides the orange cover with a circular reveal that shrinks from the larger of the frame's
     * width and height down to 0 around the loading circle's centre; the logo, circle and spinner
     * appear only when it ends. For a 1080x1920 frame the start radius is 1920. Below Lollipop the
     * same end state is set at once.
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int centerX = (loadingCircle.getLeft() + loadingCircle.getRight()) / 2;
            int centerY = (loadingCircle.getTop() + loadingCircle.getBottom()) / 2;
            float finalRadius = (float) Math.max(coverFrame.getWidth(), coverFrame.getHeight());
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(coverFrame, centerX, centerY, finalRadius, 0);
            circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
            circularReveal.setDuration(1000);
            circularReveal.start();
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    logo.setVisibility(View.VISIBLE);
                    loadingCircle.setVisibility(View.VISIBLE);
                    coverFrame.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                }
            });
        } else {
            coverFrame.setVisibility(View.INVISIBLE);
            logo.setVisibility(View.VISIBLE);
            loadingCircle.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Covers the screen with the dark frame growing from radius 0 to half the frame's diagonal,
     * then starts the intent with a scene transition and finishes the splash. For a 1080x1920
     * frame the centre is (540, 960) and the radius about 1101. Below Lollipop it starts and
     * finishes at once.
     */
    private void open(final Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Everything over the dark frame is hidden first so the reveal shows a plain surface.
            coverFrame.setVisibility(View.INVISIBLE);
            coverFrameDark.setVisibility(View.VISIBLE);
            logo.setVisibility(View.INVISIBLE);
            loadingCircle.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            loadingTitle.setVisibility(View.INVISIBLE);
            loadingDesc.setVisibility(View.INVISIBLE);

            int centerX = coverFrameDark.getWidth() / 2;
            int centerY = coverFrameDark.getHeight() / 2;
            float finalRadius = (float) Math.hypot(centerX, centerY);
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(coverFrameDark, centerX, centerY, 0, finalRadius);
            circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
            circularReveal.setDuration(500);
            circularReveal.start();
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                    else
                        startActivity(intent);
                    activity.finish();

                }
            });
        } else {
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Request code 1 is the only one handled: OK starts a full GetData download and clears the
     * introduction flag, while cancel backs out of the splash.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                GetData g = new GetData();
                g.execute();
                spHolder.putBoolean("introduction", false);

            } else if (resultCode == RESULT_CANCELED) {
                onBackPressed();
            }
        }
    }

    /**
     * Sets the background of the splash layout to the base64 image stored under "BackgroundImg".
     */
    private void setBackground() {
        LinearLayout l = (LinearLayout) findViewById(R.id.splash);
        EzGraphicsFactory gf = new EzGraphicsFactory();
        String s = spHolder.getString("BackgroundImg");
        // Strips the data-URI header and its comma before decoding: the jpeg header plus comma is
        // 23 characters and the png one 22. A string without one of these headers is decoded
        // whole.
        if (s.startsWith("data:image/jpeg;base64")) {
            s = s.substring(23);
        } else if (s.startsWith("data:image/png;base64")) {
            s = s.substring(22);
        } else if (s.startsWith("data:image/tif;base64")) {
            s = s.substring(23);
        }
        Bitmap b = gf.decodeImageByteStringtoBitmap(s);

        Drawable d = new BitmapDrawable(b);
        l.setBackground(d);
    }

    /**
     * Returns the file's text with line breaks dropped, or an empty string when it cannot be read.
     * GetData writes a millisecond timestamp there after a success, so callers treat any non-empty
     * result as proof of an earlier successful download.
     */
    private String getLastSuccessUpdate(Context context, String fileName) {
        String s = "";
        try {
            InputStream inputStream = context.openFileInput(fileName);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                s = stringBuilder.toString();
                return s;
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
            // A missing file is created empty under last_success_update.txt, so later reads find a
            // file; this call still returns an empty string.
            saveLastSuccessUpdate("", context, "last_success_update.txt");
            getLastSuccessUpdate(context, fileName);
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return s;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the splash after any earlier successful download, even one from a previous
        // launch, writes firstTimeRun false, so the next GetData.onPreExecute goes straight to the
        // menu.
        String s = getLastSuccessUpdate(getBaseContext(), "last_success_update.txt");
        if (s != null && !s.equalsIgnoreCase(""))
            new EzSPHolder(this).putBoolean("firstTimeRun", false);

    }

    /**
     * Chooses the first screen after the splash. A member sign-in always goes through SigningTask;
     * otherwise a login-required setup (RequireLoginPage, or project id "1451") sends signed-in
     * users home with firstAppOpen and everyone else to Activity_Login, and other setups go home.
     */
    public void gotoMenu() {
        boolean preLogin = spHolder.getBoolean("RequireLoginPage");
        ProfileManager m = new ProfileManager(this);

        String lobbyName = "lobby" + RESTManager.PROJID_FINAL + ".db";
        // A "1" stored under membersignedIn in the lobby's own preference store, named lobby plus
        // PROJID_FINAL plus ".db", is copied into this activity's store as true.
        String signedStatus = new EzSPHolder(this).getStringInOtherSP(lobbyName, MEMBERSIGNED_IN);
        if (signedStatus.equals("1")) {
            spHolder.putBoolean("membersignedIn", true);
        }

        if (preLogin || RESTManager.PROJID.equalsIgnoreCase("1451")) {
            if (m.isMemberSignedIn()) {
                SigningTask signingTask = new SigningTask();
                signingTask.execute();
            } else if (m.isSignedIn()) {
                AdapterContentLoader cl = new AdapterContentLoader(this);
                // Module "1" supplies the home header and colour; when it is absent home opens
                // without those extras.
                se.zaltero.android.nativemint.adapters.Module m0 = cl.getModule("1");
                Intent i0 = new Intent(this, Activity_Home.class);
                if (m0 != null) {
                    i0.putExtra("header", m0.getName());
                    i0.putExtra("moduleColor", m0.getColor());
                }
                i0.putExtra("firstAppOpen", "true");
                startActivity(i0);
                this.finish();
            } else {
                Intent intent = new Intent(this, Activity_Login.class);
                intent.putExtra("fromSplash", true);
                startActivity(intent);
                this.finish();
            }
        } else {
            if (m.isMemberSignedIn()) {
                SigningTask signingTask = new SigningTask();
                signingTask.execute();
            } else {
                AdapterContentLoader cl = new AdapterContentLoader(this);
                se.zaltero.android.nativemint.adapters.Module m0 = cl.getModule("1");
                Intent i0 = new Intent(this, Activity_Home.class);
                if (m0 != null) {
                    i0.putExtra("header", m0.getName());
                    i0.putExtra("moduleColor", m0.getColor());
                }
                startActivity(i0);
                this.finish();
            }
        }
    }

    /**
     * Full data download. onPreExecute either shows the progress UI or, after an earlier success,
     * goes to the menu and cancels; doInBackground fetches the tables named by the project
     * settings; onPostExecute judges success by the number of DAOs collected.
     */
    private class GetData extends AsyncTask<String, String, String> {
        private FrameLayout progressBarHolder;
        private TextView loadingScreenTitle, loadingScreenDesc, loadingPercentage;
        private ProgressBar progressBar;
        private AppCompatButton loadingCancelButton;
        private EzSPHolder spHolder = new EzSPHolder(activity);

        /**
         * These four DAOs are created with the task and updated directly through updateFromAPI,
         * outside the daos list, so they do not count toward the four-DAO success threshold.
         */
        InfoDAO infoDao = new InfoDAO(getBaseContext());
        GamificationDAO gamificationDao = new GamificationDAO(getBaseContext());
        ModuleDAO moduleDao = new ModuleDAO(getBaseContext());
        HomeNewContentDAO homeNewContentDAO = new HomeNewContentDAO(getBaseContext());

        @Override
        protected void onPreExecute() {
            progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);
            progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_horizontal);
            loadingScreenTitle = (TextView) findViewById(R.id.loading_title_update);
            loadingScreenDesc = (TextView) findViewById(R.id.loading_desc_update);
            loadingPercentage = (TextView) findViewById(R.id.loading_percentage);
            loadingCancelButton = (AppCompatButton) findViewById(R.id.loading_cancel);

            loadingScreenTitle.setText(activity.getResources().getString(R.string.com_itmmobile_mint_splash_updating_title));
            loadingScreenDesc.setVisibility(View.GONE);

            System.out.println("DEBUG TIME: SPLASH ON PRE EXECUTE START");

            // After an earlier success the download is skipped: the menu opens, the project id
            // pair is saved again, and cancel(true) means onPostExecute will not run.
            firstTimeRun = spHolder.getBooleanTrueIfNotExist("firstTimeRun");
            if (!firstTimeRun) {
                gotoMenu();
                // The file holds PROJID and CUSTOMERID joined by "|", e.g. "12|3";
                // DownloadLobbySettings only checks that it is non-empty.
                saveArrayStringToFile(RESTManager.PROJID + "|" + RESTManager.CUSTOMERID, Activity_Splash.this, "projectIdList.txt");
                cancel(true);
            } else {
                progressBarHolder.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadingPercentage.setVisibility(View.VISIBLE);

                loadingScreenTitle.setText(getResources().getString(R.string.com_itmmobile_mint_splash_updating_title));
                loadingPercentage.setText("0%");

                progressBar.setMax(100);
                progressBar.setProgress(0);

                loadingCancelButton.setVisibility(View.VISIBLE);
                loadingCancelButton.setText(getResources().getString(R.string.com_itmmobile_mint_cancel));
                // The cancel button asks for confirmation; on yes the destination depends on
                // whether a download ever succeeded, then cancel(true) makes the loop in
                // doInBackground stop at its next isCancelled check and skips onPostExecute.
                loadingCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(Activity_Splash.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert).create();
                        alertDialog.setTitle("Cancel");
                        alertDialog.setMessage("Are you sure you want to cancel?");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                String s = getLastSuccessUpdate(getBaseContext(), "last_success_update.txt");

                                // An earlier success lets the user keep the old data: firstTimeRun
                                // is cleared and the menu opens. Without one the order is landing
                                // page, then required login after signing out, then simply
                                // closing.
                                if (s != null && !s.equalsIgnoreCase("")) {
                                    spHolder.putBoolean("firstTimeRun", false);
                                    gotoMenu();
                                } else if (getString(R.string.landingpage).equals("true")) {
                                    Intent landingIntent = new Intent(Activity_Splash.this, Activity_Landing.class);
                                    startActivity(landingIntent);
                                    Activity_Splash.this.finish();
                                } else if (spHolder.getBoolean("RequireLoginPage")) {
                                    profileMgr.signOut();
                                    Intent intent = new Intent(Activity_Splash.this, Activity_Login.class);
                                    intent.putExtra("fromSplash", true);
                                    intent.putExtra("isRequiredLogin", true);
                                    startActivity(intent);

                                    Activity_Splash.this.finish();
                                } else {
                                    Activity_Splash.this.finish();
                                }

                                cancel(true);
                            }
                        });

                        alertDialog.show();
                    }
                });

                SelfieTicketDAO selfieTicketDAO = new SelfieTicketDAO(activity);
                selfieTicketDAO.getSelfieTickets();

                // A fresh RESTManager replaces the one DownloadLobbySettings set, and only in this
                // first-run branch.
                restMgr = new RESTManager(activity);
            }
            System.out.println("DEBUG TIME: SPLASH ON PRE EXECUTE END");
        }

        @SuppressWarnings("unchecked")
        @Override
        protected String doInBackground(String... params) {
            System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND START");
            EzLog.i(TAG, "operation QUICK STARTUP ------------------------------");
            boolean coldStart = firstTimeRun;
            EzDebug.UTILS.timeStampStart("startup");
            FAKE_DATA_INSERT();

            if (restMgr.networkAvailable()) {

                restMgr.getSponsors();

                // Project "1451" passes true as the second updateFromAPI argument for modules and
                // home content; info always passes false and gamification true with "OBJECT" in
                // place of "ARRAY".
                if (RESTManager.PROJID.equalsIgnoreCase("1451")) {
                    restMgr.updateFromAPI(moduleDao, true, "ARRAY");
                    restMgr.updateFromAPI(homeNewContentDAO, true, "ARRAY");
                } else {
                    restMgr.updateFromAPI(moduleDao, false, "ARRAY");
                    restMgr.updateFromAPI(homeNewContentDAO, false, "ARRAY");
                }

                restMgr.updateFromAPI(infoDao, false, "ARRAY");
                restMgr.updateFromAPI(gamificationDao, true, "OBJECT");

                // Agenda tracks are written through the shared DBWriter from this background
                // thread.
                db.updateAgendaTracks(restMgr.getAgendaTracks());

                Log.d(TAG, "Delete worked? " + restMgr.getDelete());
                updateArray = restMgr.getProjectSettings();

                // A null list means the settings call failed; the table flags then keep their
                // previous values and onPostExecute handles the failure.
                if (updateArray != null) {
                    EzLog.d(TAG, "DATASECURED: Update Orders = " + updateArray.toString());

                    if (restMgr.getWelcomeMessage())
                        DATASECURED_WELCOMEMSG = true;
                    else
                        DATASECURED_WELCOMEMSG = false;

                    if (restMgr.getPushMessages())
                        DATASECURED_PUSHMESSAGES = true;
                    else
                        DATASECURED_PUSHMESSAGES = false;

                    if (updateArray.length() > 0) {
                        progressHandler.sendMessage(progressHandler.obtainMessage());

                        String s = "";
                        System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND FOR START");
                        for (int i = 0; i < updateArray.length(); i++) {
                            // PUBLISH PROGRESS
                            double d = (double) i + 1;
                            // Progress is published as a whole percent before each entry's work,
                            // e.g. with 4 entries entry 0 shows 25% and entry 3 shows 100%; a
                            // cancel still publishes that entry's percent before breaking.
                            d = d / updateArray.length();
                            publishProgress("" + (int) (d * 100));


                            // Skip out if canceled
                            if (isCancelled())
                                break;

                            // An entry that cannot be read as a string becomes "fail", which
                            // matches no table name, so on the first pass it only sets every flag
                            // to its default of true.
                            try {
                                s = updateArray.getString(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                s = "fail";
                            }


                            System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND " + s + " START");


                            // On the first pass every flag but the one its entry names is set to
                            // true. After that a flag changes only on the pass whose entry names it,
                            // so a table that failed keeps its flag false to the end of the loop.
                            if (s.equals("Modules")) {
                                DATASECURED_MODULES = getGenericData("Modules");
                            } else if (i == 0) {
                                DATASECURED_MODULES = true;
                            }

                            if (s.equals("Agenda")) {
                                DATASECURED_AGENDA = (getGenericData("Agenda"));
                            } else if (i == 0) {
                                DATASECURED_AGENDA = true;
                            }

                            if (s.equals("Documents")) {
                                DATASECURED_DOCUMENTS = (getGenericData("Documents"));
                            } else if (i == 0) {
                                DATASECURED_DOCUMENTS = true;
                            }

                            if (s.equals("Interests")) {
                                DATASECURED_INTERESTS = (getGenericData("Interests"));
                            } else if (i == 0) {
                                DATASECURED_INTERESTS = true;
                            }

                            if (s.equals("Categories")) {
                                DATASECURED_CATEGORIES = (getGenericData("Categories"));
                            } else if (i == 0) {
                                DATASECURED_CATEGORIES = true;
                            }

                            // The list spells the entry "Infocontent" while getGenericData expects
                            // "InfoContent"; the fetch is timed under "getinfo" and followed by a
                            // GC request.
                            if (s.equals("Infocontent")) {
                                EzDebug.UTILS.timeStampStart("getinfo");
                                DATASECURED_INFOCONTENT = (getGenericData("InfoContent"));
                                EzDebug.UTILS.timeStampEnd("getinfo");
                                System.gc();
                            } else if (i == 0) {
                                DATASECURED_INFOCONTENT = true;
                            }

                            // After a Users download the stored credentials are sent to
                            // signInToMintNew, and the reply updates the local user only when the
                            // profile is signed in.
                            if (s.equals("Users")) {
                                EzLog.d(TAG, "PEOPLEZ need to be updated");
                                DATASECURED_USERS = (getGenericData("Users"));

                                JSONObject object = restMgr.signInToMintNew(profileMgr.getUserName(), profileMgr.getPassword());

                                if (profileMgr.isSignedIn()) {
                                    profileMgr.updateUserLocally(object);
                                }
                            } else if (i == 0) {
                                DATASECURED_USERS = true;
                            }


                            if (s.equals("Location")) {
                                DATASECURED_LOCATIONS = (getGenericData("Location"));
                            } else if (i == 0) {
                                DATASECURED_LOCATIONS = true;
                            }

                            // Zone tables are fetched only while the hasZones preference is true,
                            // which onCreate writes false. Each is retried on every pass until its
                            // flag turns true, so a failing table is fetched once per list entry
                            // and adds a DAO to daos each time.
                            if (Boolean.valueOf(spHolder.getBoolean("hasZones"))) {
                                if (!DATASECURED_IBEACONS) {
                                    if (getGenericData("Beacons")) {
                                        DATASECURED_IBEACONS = true;
                                    } else {
                                        DATASECURED_IBEACONS = false;
                                    }
                                }
                                if (!DATASECURED_IBEACONGROUPS) {
                                    if (getGenericData("BeaconGroups")) {
                                        DATASECURED_IBEACONGROUPS = true;
                                    } else {
                                        DATASECURED_IBEACONGROUPS = false;
                                    }
                                }
                                if (!DATASECURED_GEOFENCES) {
                                    if (getGenericData("GeoFecnces")) {
                                        DATASECURED_GEOFENCES = true;
                                    } else {
                                        DATASECURED_GEOFENCES = false;
                                    }
                                }
                                if (!DATASECURED_POSITIONEVENTS) {
                                    if (getGenericData("PositionEvents")) {
                                        DATASECURED_POSITIONEVENTS = true;
                                    } else {
                                        DATASECURED_POSITIONEVENTS = false;
                                    }
                                }
                            }

                            // Selfie tickets follow the same retry rule under hasSelfieTicket;
                            // after a success every stored ticket's image is preloaded by type and
                            // URL through a second DBWriter that is closed here.
                            if (Boolean.valueOf(spHolder.getBoolean("hasSelfieTicket"))) {

                                if (!DATASECURED_SELFIETICKETS) {
                                    if (getGenericData("SelfieTicket")) {

                                        DATASECURED_SELFIETICKETS = true;
                                        DBWriter db = new DBWriter(Activity_Splash.this);
                                        Cursor ticketCursor = db.loadAllSelfieTickets();

                                        if (ticketCursor.moveToFirst()) {
                                            do {
                                                String ticketType = ticketCursor.getString(ticketCursor.getColumnIndex("Type"));
                                                String imgLocation = ticketCursor.getString(ticketCursor.getColumnIndex("Url"));
                                                ImageHandler.getInstance(Activity_Splash.this).preLoadSelfieTicketImage(ticketType, imgLocation);
                                            } while (ticketCursor.moveToNext());
                                        }

                                        ticketCursor.close();
                                        db.close();

                                    } else {
                                        DATASECURED_SELFIETICKETS = false;
                                    }
                                }

                            }
                            System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND " + s + " END");
                        }
                        System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND FOR END");
                    }

                    // These two preferences are reset after the list, and the remaining calls run
                    // whether or not the table fetches succeeded.
                    spHolder.putBoolean("checkInSelfieTicket", false);
                    spHolder.putBoolean("hasDiscountTicket", false);

                    restMgr.getUserEvents();
                    restMgr.getAllUserNotesFromAPI();
                    restMgr.getMessages();
                    restMgr.getSubModules();
                    restMgr.getShoppingData();
                    restMgr.getMapComplete();
                    restMgr.getDocuments();
                    restMgr.getGuides();
                    // Besides logging, this call sets hadConnectionGotInfo when everything
                    // required succeeded, which executeOnSuccess reads later.
                    if (allUpdateOrdersComplete()) {

                        EzLog.d(TAG, "DATASECURED - ALL DATA WAS SECURED");
                    } else {
                        EzLog.d(TAG, "DATASECURED FAIL! ----------------------------------");
                        EzLog.d(TAG, "DATASECURED WELCOMEMSG: " + DATASECURED_WELCOMEMSG);
                        EzLog.d(TAG, "DATASECURED MODULES: " + DATASECURED_MODULES);
                        EzLog.d(TAG, "DATASECURED AGENDA: " + DATASECURED_AGENDA);
                        EzLog.d(TAG, "DATASECURED DOCUMENTS: " + DATASECURED_DOCUMENTS);
                        EzLog.d(TAG, "DATASECURED INTEREST: " + DATASECURED_INTERESTS);
                        EzLog.d(TAG, "DATASECURED CATEGORIES: " + DATASECURED_CATEGORIES);
                        EzLog.d(TAG, "DATASECURED INFOCONTENT: " + DATASECURED_INFOCONTENT);
                        EzLog.d(TAG, "DATASECURED USERS: " + DATASECURED_USERS);
                        EzLog.d(TAG, "DATASECURED LOCATIONS: " + DATASECURED_LOCATIONS);
                    }


                } else {
                    EzLog.e(TAG, "DATASECURED: THE PROJECT CALL WAS NOT SUCESSFULL");
                    EzLog.e(TAG, "WARNING!!!! THE PROJECT CALL WAS NOT SUCESSFUL! -----------------------------------_-_-_-_-_--_----_-__-_--------_-_-_---___---");
                    EzLog.e(TAG, "WARNING!!!! THE PROJECT CALL WAS NOT SUCESSFUL! -----------------------------------_-_-_-_-_--_----_-__-_--------_-_-_---___---");
                    EzLog.e(TAG, "WARNING!!!! THE PROJECT CALL WAS NOT SUCESSFUL! -----------------------------------_-_-_-_-_--_----_-__-_--------_-_-_---___---");
                    EzLog.e(TAG, "WARNING!!!! THE PROJECT CALL WAS NOT SUCESSFUL! -----------------------------------_-_-_-_-_--_----_-__-_--------_-_-_---___---");
                }

                EzDebug.UTILS.timeStampEnd("startup");

            } else {
                EzLog.e(TAG, "DATASECURED: NO INTERNET CONNECTION.");
            }

            // Runs offline too, so the Has* preferences reflect whatever the local database
            // already holds.
            setGlobalValues();

            return null;
        }

        /**
         * Maps a table name to a new DAO, turns off that DAO's automatic finalization, records it
         * in daos and returns RESTManager's success result for the fetch. A name with no mapping
         * returns false and adds nothing to daos.
         */
        private boolean getGenericData(String tableName) {

            DAOBase dao = null;

            if (tableName == "Users") {
                dao = new UserDAO(Activity_Splash.this);
            } else if (tableName == "Sponsors") {
                dao = new SponsorDAO(Activity_Splash.this);
            } else if (tableName == "Location") {
                dao = new LocationDAO(Activity_Splash.this);
            } else if (tableName == "PushMessage") {
                dao = new PushMessagesDAO(Activity_Splash.this);
            } else if (tableName == "Agenda") {
                dao = new AgendaDAO(Activity_Splash.this);
            } else if (tableName == "Documents") {
                dao = new DocumentsDAO(Activity_Splash.this);
            } else if (tableName == "Interests") {
                dao = new InterestDAO(Activity_Splash.this);
            } else if (tableName == "Categories") {
                dao = new CategoryDAO(Activity_Splash.this);
            } else if (tableName == "InfoContent") {
                dao = new InfoDAO(Activity_Splash.this);
            } else if (tableName == "Beacons") {
                dao = new IBeaconDAO(Activity_Splash.this);
            } else if (tableName == "BeaconGroups") {
                dao = new IBeaconGroupDAO(Activity_Splash.this);
            } else if (tableName == "GeoFecnces") {
                dao = new GeofenceDAO(Activity_Splash.this);
            } else if (tableName == "PositionEvents") {
                dao = new PositionEventDAO(Activity_Splash.this);
            } else if (tableName == "SelfieTicket") {
                dao = new SelfieTicketDAO(Activity_Splash.this);
            } else if (tableName == "Modules") {
                dao = new ModuleDAO(Activity_Splash.this);
            }

            if (dao != null) {
                // Cleared here; finalizeDatabaseUpdate is then called on each collected DAO only
                // in the success branch of GetData.onPostExecute.
                dao.doAutoDatabaseFinalization = false;
                daos.add(dao);
                return restMgr.getGenericData(dao);
            }

            return false;
        }


        /**
         * True only when the welcome message and eight tables (modules, agenda, interests,
         * categories, info content, users, locations, documents) all succeeded; push messages,
         * zones and selfie tickets do not count. The log line mentions firstTimeRun, but this
         * method changes only hadConnectionGotInfo.
         */
        private boolean allUpdateOrdersComplete() {

            if (DATASECURED_WELCOMEMSG
                    && DATASECURED_MODULES
                    && DATASECURED_AGENDA
                    && DATASECURED_INTERESTS
                    && DATASECURED_CATEGORIES
                    && DATASECURED_INFOCONTENT
                    && DATASECURED_USERS
                    && DATASECURED_LOCATIONS
                    && DATASECURED_DOCUMENTS) {
                hadConnectionGotInfo = true;

                EzLog.d(TAG, "OY! Setting firstTimeRun to false!!!");

                return true;
            } else {
                return false;
            }
        }

        /**
         * Sets HasCategories, HasInterests and HasAgendaLocations to true when the matching table
         * has at least one row; it never writes false, so a true from an earlier run stays.
         * HasEvaluation is set true unconditionally.
         */
        private void setGlobalValues() {
            System.out.println("DEBUG TIME: SPLASH SETGLOBALVALUES START");

            DBWriter db = new DBWriter(Activity_Splash.this);

            Cursor c = db.getCategories();
            if (c.moveToFirst()) {
                spHolder.putBoolean("HasCategories", true);
            }
            c.close();
            db.close();

            c = db.getInterests();
            if (c.moveToFirst()) {
                spHolder.putBoolean("HasInterests", true);
            }
            c.close();
            db.close();

            c = db.getLocations();

            if (c.moveToFirst()) {
                spHolder.putBoolean("HasAgendaLocations", true);
            }
            spHolder.putBoolean("HasEvaluation", true);
            c.close();
            db.close();

            System.out.println("DEBUG TIME: SPLASH SETGLOBALVALUES END");
        }


        /**
         * Each value is a whole-percent string from doInBackground, e.g. "25" sets the bar to 25
         * of 100 and the label to "25%".
         */
        @Override
        protected void onProgressUpdate(String... values) {
            System.out.println(values + "  ||| " + values[0]);
            progressBar.setProgress(Integer.parseInt(values[0]));
            loadingPercentage.setText(Integer.parseInt(values[0]) + "%");
        }


        public void endIntent() {
            Activity_Splash.this.finish();
        }

        /**
         * Decides the outcome in order: a failed settings call on an online, non-public app goes
         * to code entry and returns; an offline first download shows the restart dialog; four or
         * more collected DAOs count as success; otherwise a first download shows the restart
         * dialog and a later one does nothing further. The cached notification and message ids are
         * then refreshed.
         */
        @Override
        protected void onPostExecute(String result) {

            // Network or API failure?
            if (!Utils.APPISPUBLIC && updateArray == null && restMgr.networkAvailable()) {
                Intent intent = new Intent(Activity_Splash.this, Activity_Signin_Code.class);
                intent.putExtra("fromLobby", true);

                startActivity(intent);
                finish();

                Toast toast = Toast.makeText(Activity_Splash.this, "Invalid passkey, Please try again.", Toast.LENGTH_LONG);
                toast.show();

                cancel(true);
                return;
            }

            if (!restMgr.networkAvailable() && SPConstants.ISFIRSTTIMEDOWNLOAD) {
                // The activity is passed as the Interface_QuestionCallBack that receives the
                // dialog's answer.
                Dialog_Question_YN dialog = new Dialog_Question_YN(Activity_Splash.this, "restartDownload", "", "Close the App and try again later", Activity_Splash.this);
                dialog.setCancelable(false);
                dialog.show();
            }

            // Four or more DAOs is the success threshold: a list of Modules, Agenda, Users and
            // Location gives four, while Modules and Agenda alone give two. Inside, the project is
            // recorded, DAOs finalized and executeOnSuccess routes before the timestamp and
            // firstTimeRun are written.
            if (daos.size() >= 4) {

                //Saving recentProjectId
                saveArrayStringToFile(RESTManager.PROJID + "|" + RESTManager.CUSTOMERID, Activity_Splash.this, "projectIdList.txt");

                for (DAOBase dao : daos) {
                    dao.finalizeDatabaseUpdate();
                }

                executeOnSuccess();

                // The millisecond timestamp written here is what later makes getLastSuccessUpdate
                // non-empty; firstTimeRun is cleared only after executeOnSuccess, so that method
                // still sees the value from before this download.
                String currentLongTime = "" + (Calendar.getInstance().getTimeInMillis());
                saveLastSuccessUpdate(currentLongTime, Activity_Splash.this, "last_success_update.txt");
                SPConstants.ISFIRSTTIMEDOWNLOAD = false;

                db.resetPositionEvents();
                spHolder.putBoolean("firstTimeRun", false);

                // A stored My Agenda string is inserted again after the download, but only when it
                // is non-empty.
                if (SPConstants.MYAGENDAARRAYSTRING.length() > 0)
                    db.insertMyAgendaArray(SPConstants.MYAGENDAARRAYSTRING);

            } else if (!SPConstants.ISFIRSTTIMEDOWNLOAD) {
                //do nothing
            } else {
                Dialog_Question_YN dialog = new Dialog_Question_YN(Activity_Splash.this, "restartDownload", "", "Network not available. Close the App and try again later", Activity_Splash.this);
                dialog.setCancelable(false);
                dialog.show();
            }

            SPConstants.LASTNOTIFICATIONID = db.getLatestNotificationID();
            SPConstants.LASTMESSAGEID = db.getLatestMessageID();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Fetches project settings before any routing choice. When it is not cancelled, onPostExecute
     * routes to login or starts GetData; a failed settings call online, or an offline start with
     * no earlier success, cancels it so onCancelled shows the retry or fallback screens.
     */
    private class DownloadLobbySettings extends AsyncTask<String, Void, String> {

        ProfileManager profileManager = new ProfileManager(Activity_Splash.this);
        boolean downloadFail = false;
        boolean noInternet = false;
        JSONArray projectData;
        boolean projectHasData = false;

        @Override
        protected void onPreExecute() {

            restMgr = new RESTManager(Activity_Splash.this);
            // projectHasData records whether projectIdList.txt already names a project, which
            // decides offline between the menu and code entry.
            if (getArrayStringToFile(activity, "projectIdList.txt").length() > 0)
                projectHasData = true;
        }

        @Override
        protected String doInBackground(String... s) {

            // The settings call is made before the network check, so it is also attempted offline;
            // only the online branch treats a null reply as a failure.
            projectData = restMgr.getProjectSettings();
            if (restMgr.networkAvailable()) {
                if (!isCancelled()) {


                    // Stored lobby data is written to the local lobby table when present.
                    if (SPConstants.LOBBYDATA != null && SPConstants.LOBBYDATA.length() > 0)
                        db.updateProjectLobby2(SPConstants.LOBBYDATA);

                    if (projectData == null) {
                        downloadFail = true;
                        // cancel(true) here means onCancelled runs on the main thread in place of
                        // onPostExecute.
                        cancel(true);
                    }
                }
            } else {
                // noInternet lets onPostExecute and onCancelled tell the offline case apart from a
                // failed settings call.
                noInternet = true;

                String lastUpdate = null;
                try {
                    lastUpdate = getLastSuccessUpdate(getBaseContext(), "last_success_update.txt");
                } catch (Exception ignored) {
                }
                // Offline with an earlier success: onPostExecute opens the menu or code entry.
                // Offline with no earlier success: cancel, which leads to the dialogs in
                // onCancelled.
                if (lastUpdate == null || lastUpdate.equalsIgnoreCase("")) {
                    cancel(true);
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {

            // Runs after doInBackground cancels itself. With an earlier success the user may retry
            // or continue with cached data (code entry instead for Mint360 builds); without one it
            // goes to code entry for Mint360, then the landing page, then a no-connection dialog.
            String lastUpdate = null;
            try {
                lastUpdate = getLastSuccessUpdate(getBaseContext(), "last_success_update.txt");
            } catch (Exception ignored) {
            }

            if (lastUpdate != null && !lastUpdate.equalsIgnoreCase("")) {
                // Clearing firstTimeRun means a later GetData run goes straight to the menu
                // instead of downloading again.
                new EzSPHolder(Activity_Splash.this).putBoolean("firstTimeRun", false);

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_Splash.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
                alertDialogBuilder.setCancelable(false);
                if (getResources().getString(R.string.Mint360).equalsIgnoreCase("true")) {
                    alertDialogBuilder
                            .setMessage("Your code might not correct please try again.")
                            .setTitle("Failed");
                } else {
                    alertDialogBuilder
                            .setMessage("You have no data connection.")
                            .setTitle("Get connected");
                }

                alertDialogBuilder
                        .setPositiveButton("Try again",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();

                                        if (getResources().getString(R.string.Mint360).equalsIgnoreCase("true")) {
                                            Intent intent = new Intent(Activity_Splash.this, EnterCodeActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(Activity_Splash.this, Activity_Splash.class);
                                            startActivity(intent);
                                        }
                                        finish();

                                    }
                                });
                alertDialogBuilder
                        .setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Cancel keeps the cached data by opening the menu, except
                                        // in Mint360 builds which return to code entry.
                                        if (getResources().getString(R.string.Mint360).equalsIgnoreCase("true")) {
                                            Intent intent = new Intent(Activity_Splash.this, EnterCodeActivity.class);
                                            startActivity(intent);
                                        } else {
                                            gotoMenu();
                                        }
                                        finish();

                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } else if (getResources().getString(R.string.Mint360).equalsIgnoreCase("true")) {

                Intent intent = new Intent(Activity_Splash.this, EnterCodeActivity.class);
                startActivity(intent);
                Activity_Splash.this.finish();

                // The toast names the reason: no connection, or a settings call that failed while
                // online.
                if (noInternet == true) {
                    Toast toast = Toast.makeText(Activity_Splash.this, "No internet connection.", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(Activity_Splash.this, "Download cancelled.", Toast.LENGTH_LONG);
                    toast.show();
                }
            } else if (getResources().getString(R.string.landingpage).equalsIgnoreCase("true")) {
                Intent landingIntent = new Intent(Activity_Splash.this, Activity_Landing.class);
                startActivity(landingIntent);
                Activity_Splash.this.finish();
            } else {
                // With no earlier success and neither Mint360 nor a landing page, Try again
                // restarts the splash and Cancel closes it.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_Splash.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder
                        .setMessage("You have no data connection.")
                        .setTitle("Get connected");

                alertDialogBuilder
                        .setPositiveButton("Try again",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();
                                        Intent homeScreen = new Intent(Activity_Splash.this, Activity_Splash.class);
                                        startActivity(homeScreen);

                                        Activity_Splash.this.finish();

                                    }
                                });
                alertDialogBuilder
                        .setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Activity_Splash.this.finish();

                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs only when doInBackground did not cancel: online with a settings reply, or
            // offline after an earlier success. The checks go offline first, then required login
            // for a user not signed in, then downloadFail, then the full GetData download.
            boolean preLogin = spHolder.getBoolean("RequireLoginPage");

            if (!isCancelled()) {
                // Offline with an earlier success: open the menu if a project id was saved,
                // otherwise ask for a code.
                if (noInternet) {
                    if (projectHasData)
                        gotoMenu();
                    else {
                        Intent intent = new Intent(Activity_Splash.this, EnterCodeActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else if (preLogin && !profileManager.isSignedIn()) {
                    final Intent intent = new Intent(Activity_Splash.this, Activity_Login.class);
                    intent.putExtra("fromSplash", true);
                    intent.putExtra("isRequiredLogin", true);
                    // Posted to the dark frame so open reads its laid-out size for the reveal.
                    coverFrameDark.post(new Runnable() {
                        @Override
                        public void run() {
                            open(intent);

                        }
                    });

                } else if (downloadFail) {
                    // With a landing page enabled the failure goes there with a toast; otherwise
                    // the same retry dialog as onCancelled is shown.
                    if (getResources().getString(R.string.landingpage).equalsIgnoreCase("true")) {
                        Toast.makeText(Activity_Splash.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_LONG).show();
                        Intent landingIntent = new Intent(Activity_Splash.this, Activity_Landing.class);
                        startActivity(landingIntent);
                        Activity_Splash.this.finish();
                    } else {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_Splash.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
                        alertDialogBuilder.setCancelable(false);
                        if (getResources().getString(R.string.Mint360).equalsIgnoreCase("true")) {
                            alertDialogBuilder
                                    .setMessage("Your code might not correct please try again.")
                                    .setTitle("Failed");
                        } else {
                            alertDialogBuilder
                                    .setMessage("You have no data connection.")
                                    .setTitle("Get connected");
                        }

                        alertDialogBuilder
                                .setPositiveButton("Try again",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.dismiss();

                                                if (getResources().getString(R.string.Mint360).equalsIgnoreCase("true")) {
                                                    Intent intent = new Intent(Activity_Splash.this, EnterCodeActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(Activity_Splash.this, Activity_Splash.class);
                                                    startActivity(intent);
                                                }
                                                finish();

                                            }
                                        });
                        alertDialogBuilder
                                .setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                Activity_Splash.this.finish();

                                            }
                                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } else {
                    // All checks passed, so the full download starts.
                    GetData g = new GetData();
                    g.execute();
                }
            }
        }
    }

    /**
     * Overwrites the file in private app storage with the given text; a write failure is only
     * logged, so the caller cannot tell it failed.
     */
    public void saveLastSuccessUpdate(String fileNameToSave, Context context, String fileName) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(fileNameToSave);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    private void FAKE_DATA_INSERT() {
    }

    /**
     * Reads the file with line breaks dropped; unlike getLastSuccessUpdate, a missing file is only
     * logged and yields an empty string without being created.
     */
    private String getArrayStringToFile(Context context, String fileName) {
        String s = "";
        try {
            InputStream inputStream = context.openFileInput(fileName);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                s = stringBuilder.toString();
                return s;
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return s;
    }

    /**
     * Overwrites the file, so projectIdList.txt holds only the most recent project pair.
     */
    public void saveArrayStringToFile(String fileNameToSave, Context context, String fileName) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(fileNameToSave);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Routes after a successful GetData. With all required data it goes to the menu, marking the
     * event password entered when one is required. Otherwise, if firstTimeRun is still set and
     * HasLoadedOnce is not, a project without a global password shows Activity_Fail, and one with
     * it opens code sign-in when online or shows a toast and the landing page when enabled; all
     * other cases go to the menu.
     */
    private void executeOnSuccess() {

        System.out.println("DEBUG TIME: SPLASH ON POST EXECUTE START");

        // Start the preferred activity
        boolean firstTimeLoaded = spHolder.getBoolean("HasLoadedOnce");

        if (hadConnectionGotInfo) {

            if (spHolder.getBoolean("GlobalPasswordRequired")) {
                spHolder.putBoolean("HasEnteredEventPassword", true);
            }

            gotoMenu();
        }
        else if (spHolder.getBooleanTrueIfNotExist("firstTimeRun")
                && !firstTimeLoaded) {
            if (spHolder.getBoolean("GlobalPasswordRequired") == false) {

                startActivity(new Intent(Activity_Splash.this, Activity_Fail.class));
                finish();

            } else if (restMgr.networkAvailable()) {

                Intent intent = new Intent(Activity_Splash.this, Activity_Signin_Code.class);
                startActivity(intent);
                finish();

            } else {
                Toast.makeText(Activity_Splash.this, "No internet connection.", Toast.LENGTH_LONG).show();
                if (getResources().getString(R.string.landingpage).equalsIgnoreCase("true")) {
                    Intent intent = new Intent(Activity_Splash.this, Activity_Landing.class);
                    startActivity(intent);
                    finish();
                }
            }

        } else { // Not the first run: go straight to the menu.

            EzLog.d(TAG, "Deleted category? Was not the first time run!");
            gotoMenu();
        }

        System.out.println("DEBUG TIME: SPLASH ON POST EXECUTE END");
    }

    @Override
    public void questionAnswer(boolean answer) {

    }

    @Override
    public void questionAnswerLogin(boolean answer) {

    }

    @Override
    public void questionAnswerMemberlogout(boolean answer) {

    }

    /**
     * Restart dialog answer. It always sets firstTimeRun and empties daos so a retried GetData
     * downloads fully and counts DAOs from zero. A yes with retries left starts GetData and shows
     * the remaining count; otherwise the landing page opens when enabled and the splash closes.
     * With restartDownloadLimit 2, yes leaves 1 and shows "Restart Remaining: 1".
     */
    @Override
    public void questionAnswerRestartDownloadSplash(boolean answer) {
        spHolder.putBoolean("firstTimeRun", true);
        daos.clear();
        if (answer) {
            if (restartDownloadLimit >= 1) {
                restartDownloadLimit -= 1;
                GetData g = new GetData();
                g.execute();
                // After the decrement, 0 means this is the last retry, so the warning toast
                // replaces the plain count.
                if (restartDownloadLimit == 0) {
                    Toast.makeText(Activity_Splash.this, "The app will close on next attempt to restart, Restart Remaining: " + restartDownloadLimit, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Activity_Splash.this, "Restart Remaining: " + restartDownloadLimit, Toast.LENGTH_LONG).show();
                }
            } else {
                if (getResources().getString(R.string.landingpage).equalsIgnoreCase("true")) {
                    Intent landingIntent = new Intent(Activity_Splash.this, Activity_Landing.class);
                    startActivity(landingIntent);
                }
                this.finish();
            }
        } else {
            if (getResources().getString(R.string.landingpage).equalsIgnoreCase("true")) {
                Intent landingIntent = new Intent(Activity_Splash.this, Activity_Landing.class);
                startActivity(landingIntent);
            }
            this.finish();
        }

    }

    /**
     * Background auto sign-in started from gotoMenu for member users; it tries the project's
     * stored credentials, falls back to the lobby's, then opens home or a fallback screen.
     */
    private class SigningTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        boolean sucess;

        @Override
        protected String doInBackground(String... arg0) {
            if (!isCancelled()) {
                String username = "";
                String password = "";
                boolean noUser = false;
                if (profileMgr.isMemberSignedIn()) {
                    String storeDB = DBConstants.DBNAME;

                    // The credentials are read while the databases point at the permanent project,
                    // then the stored database name is restored before signing in.
                    ProjectDatabaseSwapper projectDatabaseSwapper = new ProjectDatabaseSwapper(Activity_Splash.this);
                    projectDatabaseSwapper.setDatabasesTo(RESTManager.PROJID_PERMANENT);

                    username = new EzSPHolder(Activity_Splash.this).getString("UserName");
                    password = new EzSPHolder(Activity_Splash.this).getString("Password");
                    projectDatabaseSwapper.setDatabasesTo(storeDB);

                    sucess = profileMgr.signInToMint(username, password);
                    // Fall back to the lobby credentials when this sign-in fails
                    noUser = !sucess;
                } else
                    noUser = true;

                // Lobby credentials come from the preference store named lobby plus PROJID_FINAL
                // plus ".db", the same store gotoMenu reads.
                if (noUser) {
                    String lobbyName = "lobby" + RESTManager.PROJID_FINAL + ".db";
                    username = new EzSPHolder(Activity_Splash.this).getStringInOtherSP(lobbyName, "memberUserNameSignInStr").toString();
                    password = new EzSPHolder(Activity_Splash.this).getStringInOtherSP(lobbyName, "memberUserPassSignInStr").toString();
                }
                // The second attempt runs only on the fallback path and only when both values are
                // non-empty; on success it fetches the user's events and messages.
                if (!username.equals("") && !password.equals("") && noUser) {

                    sucess = profileMgr.signInToMint(username, password);

                    if (sucess) {
                        new RESTManager(Activity_Splash.this).getUserEvents();
                        new RESTManager(Activity_Splash.this).getMessages();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!isCancelled()) {
                // On success the optional InterestingEvent listener is notified before home opens.
                if (sucess) {

                    if (ie != null) {
                        ie.interestingEvent();
                    }

                    AdapterContentLoader cl = new AdapterContentLoader(Activity_Splash.this);
                    se.zaltero.android.nativemint.adapters.Module m0 = cl.getModule("1");

                    Intent i0 = new Intent(Activity_Splash.this, Activity_Home.class);
                    // A missing module "1" still opens home, only without the header and colour
                    // extras, as in gotoMenu.
                    if (m0 != null) {
                        i0.putExtra("header", m0.getName());
                        i0.putExtra("moduleColor", m0.getColor());
                    }
                    startActivity(i0);
                    finish();
                } else {
                    Toast toast = Toast.makeText(Activity_Splash.this, "Could not autolog you in to MINT", Toast.LENGTH_SHORT);
                    toast.show();

                    // When auto sign-in fails, public apps still open home and others go to the
                    // landing page.
                    if (Utils.APPISPUBLIC) {
                        AdapterContentLoader cl = new AdapterContentLoader(Activity_Splash.this);
                        se.zaltero.android.nativemint.adapters.Module m0 = cl.getModule("1");

                        Intent i0 = new Intent(Activity_Splash.this, Activity_Home.class);
                        if (m0 != null) {
                            i0.putExtra("header", m0.getName());
                            i0.putExtra("moduleColor", m0.getColor());
                        }
                        startActivity(i0);
                        finish();

                    } else {
                        Intent landingIntent = new Intent(Activity_Splash.this, Activity_Landing.class);
                        startActivity(landingIntent);
                        finish();
                    }
                }
            }
        }
    }


}

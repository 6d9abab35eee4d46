/*
 * Runs the startup screen: it sets up a full-screen layout, points the databases at
 * RESTManager.PROJID_FINAL, starts OneSignal and reads the stored project id, then runs init once
 * the layout has been measured. init picks the route from string resources and state: an
 * entry-code screen, straight on to Activity_Splash for a returning user, a blocking dialog when
 * offline on first use, or a circular reveal followed by the GetData download. GetData fetches the
 * data in ordered steps, keeps one success flag per step on the activity, and reports progress in
 * percent. When the results pass, it stores a marker in Utils and opens Activity_Landing or
 * Activity_Splash. A failed download asks through Dialog_Question_YN, and questionAnswer either
 * starts a new GetData or closes the activity.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.database.dao.MembersNewUserDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Question_YN;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/**
 * Implements Interface_QuestionCallBack so the retry dialog started from GetData reports its
 * answer to questionAnswer. Of the callbacks, only questionAnswer has a body.
 */
public class Activity_Init extends AppCompatActivity implements Interface_QuestionCallBack{

    private Activity activity = null;
    public static String TAG = "ACTIVITY INIT";
    RESTManager restMgr;
    EzSPHolder spHolder;
    DBWriter db = null;
    String landingPage;
    String memberApp;
    private ConstraintLayout progressBarHolder;
    private ProgressBar progressBar;
    private Animation animation1;
    /**
     * Project id read from the shared preference "currentProjectID" in onCreate. An empty value
     * marks a first run, which is downloaded, while any other value is treated as a returning user
     * and sent to the splash screen.
     */
    String currentID;
    private FrameLayout coverFrame;
    private FrameLayout coverFrameDark;
    private TextView loadingTitle;
    private TextView loadingDesc;
    private TextView progressPercentage;
    private ImageView background;
    private View loadingCircle;
    private ImageView logo;
    private ProfileManager profileManager;
    ProjectDatabaseSwapper dbSwapper;
    /**
     * Success flags for the download steps, one per step. They live on the activity rather than in
     * GetData, so a new GetData started from questionAnswer skips every step that already
     * succeeded and tries only the remaining ones.
     */
    boolean membersInfo = false;
    boolean membersAgenda = false;
    boolean membersUsers = false;
    boolean membersOffer = false;
    boolean membersAutoMatch = false;
    boolean isMemberNewUpdated = false;
    boolean isProjectSettingsUpdated = false;
    boolean isLandingPageUpdated = false;
    boolean isLadingPageButtonUpdate = false;
    /**
     * projectType, publicEvent and lobby are only declared here and are read nowhere in this
     * class.
     */
    int projectType;
    int publicEvent;
    String lobby;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the content view is inflated, so the splash layout and the
        // reveal animations cover the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        profileManager = new ProfileManager(this);
        activity = this;
        db = new DBWriter(activity);
        restMgr = new RESTManager(this);

        // Assign views
        progressBarHolder = (ConstraintLayout) findViewById(R.id.splash);
        coverFrame      = (FrameLayout)        findViewById(R.id.loading_cover_frame_orange);
        coverFrameDark  = (FrameLayout)        findViewById(R.id.loading_cover_frame_dark);
        progressBar    = (ProgressBar)        findViewById(R.id.loading_progress_bar_circle);

        background      = (ImageView)          findViewById(R.id.init_splash_background);
        loadingTitle    = (TextView)           findViewById(R.id.loading_title);
        loadingDesc     = (TextView)           findViewById(R.id.loading_desc);
        loadingCircle   = (View)               findViewById(R.id.loading_circle);
        logo            = (ImageView)          findViewById(R.id.loading_logo);

        loadingTitle.setText(getResources().getString(R.string.com_itmmobile_mint_downloading_data_title));
        loadingDesc.setText(getResources().getString(R.string.com_itmmobile_mint_downloading_data_message));

        loadingTitle.setVisibility(View.INVISIBLE);
        loadingDesc.setVisibility(View.INVISIBLE);

        // Loads the fade-in animation with a duration of zero and an accelerate-decelerate
        // interpolator; nothing else in this class refers to animation1.
        animation1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animation1.setDuration(0);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());

        getResources().getConfiguration().locale.getDisplayName();
        DBWriter writer = new DBWriter(this);
        writer.open();
        writer.close();
        EzLog.d(TAG, "Current Time Millis = " + System.currentTimeMillis());
        dbSwapper = new ProjectDatabaseSwapper(this);
        // Every launch starts on the databases for PROJID_FINAL. gotoSplash may switch them
        // afterwards to the stored project id.
        dbSwapper.setDatabasesTo(RESTManager.PROJID_FINAL);

        // The notes id starts equal to the users id. gotoSplash sets it again whenever it changes
        // the active project.
        RESTManager.PROJID_FOR_NOTES = RESTManager.PROJID_FOR_USERS;
        OneSignal.startInit(this).init();

        //Member APP - currentID = current project
        spHolder = new EzSPHolder(this);
        currentID = spHolder.getString("currentProjectID");
        EzLog.d(TAG,"Current ID = " + currentID + " in... *drumroll*" + spHolder.getSPName());

        //Wait until frame is finished populating
        coverFrame.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    /**
     * The checks run in a fixed order: the Mint360 resource first, compared without case, then the
     * landingpage resource, which must equal "true" exactly. Only the landingpage branch can start
     * GetData. If neither flag is set, the user goes straight to the splash screen.
     */
    private void init(){

                  if(getResources().getString(R.string.Mint360).equalsIgnoreCase("true"))       {
                      startActivity(new Intent(this, EnterCodeActivity.class));
                      finish();

                    } else if(getString(R.string.landingpage).equals("true")){

                // Both fields are assigned only here, and GetData reads them in doInBackground and
                // onPostExecute. GetData must therefore start only after this branch. Inside this
                // branch landingPage always holds "true".
                landingPage = getString(R.string.landingpage);
                memberApp = getString(R.string.Memberapp);

                // A stored id equal to the lobby database name ("lobby" + PROJID_FINAL + ".db")
                // skips the download. gotoSplash then maps that id back to the PROJID_FINAL
                // databases.
                if(currentID.equals("lobby" + RESTManager.PROJID_FINAL + ".db")){
                    gotoSplash();
                }
                else if(new RESTManager(this).networkAvailable()==false && !spHolder.getBoolean("HasLoadedOnce")) //Not connected and has never loaded data before
                {
                    Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_please_connect_to_internet), Toast.LENGTH_LONG).show();

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
                    // The dialog cannot be dismissed by back or an outside tap, so the user must
                    // pick one of the two buttons: Try again restarts the activity, and Cancel
                    // finishes it.
                    builder.setCancelable(false);
                    builder.setMessage("You have no data connection.")
                            .setTitle("Get connected");
                    builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            reloadIntent();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
                    builder.create().show();
                }
                else{

                    coverFrame.setVisibility(View.VISIBLE);

                    // A non-empty stored project id skips both the reveal and the download.
                    // coverFrame has already been made visible just above.
                    if(!currentID.equals("")) gotoSplash(); //User was here before, skip all this
                    else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        // The reveal shrinks coverFrame from a radius equal to its longer side
                        // down to half the loading circle's width. For a 1080x1920 frame centred
                        // at (540, 960), it starts at radius 1920 and closes onto the circle.
                        int cx = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
                        int cy = (coverFrame.getTop() + coverFrame.getBottom()) / 2;
                        float startRadius = Math.max(   coverFrame.getWidth(),
                                coverFrame.getHeight());

                        Animator anim = ViewAnimationUtils.createCircularReveal(
                                coverFrame, cx, cy, startRadius, (loadingCircle.getWidth() / 2)
                        );
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(1000);
                        anim.start();

                        // The layout switches to the logo and progress views, and the download
                        // starts, only when the 1000 ms reveal ends. The download never runs while
                        // the cover is still shrinking.
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                logo.setVisibility(View.VISIBLE);
                                loadingCircle.setVisibility(View.VISIBLE);
                                coverFrame.setVisibility(View.INVISIBLE);

                                progressBar.setVisibility(View.VISIBLE);
                                loadingTitle.setVisibility(View.INVISIBLE);
                                loadingDesc.setVisibility(View.INVISIBLE);

                                new GetData().execute();
                            }
                        });
                    }
                    else{
                        coverFrame.setVisibility(View.INVISIBLE);
                        logo.setVisibility(View.VISIBLE);
                        loadingCircle.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.VISIBLE);
                        loadingTitle.setVisibility(View.INVISIBLE);
                        loadingDesc.setVisibility(View.INVISIBLE);
                        new GetData().execute();
                    }
                }
            }
            else {
            gotoSplash();
        }
        } //public void init



    /**
     * Opens the given intent behind an expanding reveal of the dark cover frame. Before Lollipop
     * it starts the intent at once. In both cases this activity finishes, so back does not return
     * to it.
     */
    private void open(final Intent intent){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            coverFrame.setVisibility(View.INVISIBLE);
            coverFrameDark.setVisibility(View.VISIBLE);

            logo.setVisibility(View.INVISIBLE);
            loadingCircle.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            loadingTitle.setVisibility(View.INVISIBLE);
            loadingDesc.setVisibility(View.INVISIBLE);

            // The reveal grows from the loading circle's radius to the half-diagonal of the frame,
            // which reaches every corner. A 1080x1920 frame gives cx 540 and cy 960, so the final
            // radius is hypot(540, 960) ≈ 1101.4.
            int cx = (coverFrameDark.getWidth()) / 2;
            int cy = (coverFrameDark.getHeight()) / 2;

            float finalRadius = (float)Math.hypot(cx, cy);

            Animator anim = ViewAnimationUtils.createCircularReveal(
                    coverFrameDark, cx, cy, (loadingCircle.getWidth() / 2), finalRadius
            );
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(500);
            anim.start();

            // The next activity starts and this one finishes only after the 500 ms reveal has
            // fully covered the screen.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                                Activity_Init.this
                        ).toBundle());
                    }
                    else startActivity(intent);

                    activity.finish();
                }
            });
        }
        else{
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Gets data from the REST web service and shows the download percentage
     * on a progress bar while fetching. When done, the next activity is opened.
     */

    private class GetData extends AsyncTask<String, String, String> {

        /**
         * These fields hide the activity's fields of the same names. Inside GetData, progressBar
         * means the horizontal bar and progressBarHolder means the FrameLayout progressBarHolder,
         * not the circular bar or the splash ConstraintLayout.
         */
        private ProgressBar progressBar;
        private TextView loadingScreenTitle;
        private TextView loadingScreenDesc;
        private TextView loadingPercentage;
        private AppCompatButton loadingCancelButton;
        private FrameLayout progressBarHolder;
        MembersNewUserDAO memberNewDAO = new MembersNewUserDAO(Activity_Init.this);
        Utils utils = new Utils(Activity_Init.this);
        /**
         * Counts consecutive failed attempts within one task, across all steps, and is not reset
         * when a step succeeds. It starts at zero again in each new GetData.
         */
        int downloadRetryCounter = 0;
        /**
         * Keeps each task to a single retry dialog, however many failures doInBackground reports.
         */
        boolean retryDialogShown = false;
        /**
         * This method is called before executing doInBackground method. At this
         * point we open the hidden layout and set the values in the views.
         */
        @Override
        protected void onPreExecute() {


            progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);
            progressBarHolder.setVisibility(View.VISIBLE);

            progressBar           = (ProgressBar) findViewById(R.id.loading_progress_bar_horizontal);
            loadingScreenTitle    = (TextView) findViewById(R.id.loading_title_update);
            loadingScreenDesc     = (TextView) findViewById(R.id.loading_desc_update);
            loadingPercentage     = (TextView) findViewById(R.id.loading_percentage);
            loadingCancelButton   = (AppCompatButton) findViewById(R.id.loading_cancel);

            progressBarHolder.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.VISIBLE);
            loadingPercentage.setVisibility(View.VISIBLE);
            loadingScreenTitle.setVisibility(View.VISIBLE);
            loadingScreenDesc.setVisibility(View.GONE);

            loadingPercentage.setText("0%");
            progressBar.setMax(100);
            progressBar.setProgress(0);

            loadingCancelButton.setVisibility(View.GONE);
            loadingScreenTitle.setText("Download Progress");

            //Database version increased: clear the flag so the data is downloaded again.
            //It is set again in onPostExecute.
            if(SPConstants.DATABASEVERSIONINCREASED){

                // Saving an empty string clears the marker, so the checks below treat the data as
                // not yet downloaded.
                utils.saveData("","InitDownloadSettings");
            }

            /*
            Data was already downloaded, hide the download screen.
             */
            if(!utils.loadData("InitDownloadSettings").equalsIgnoreCase(""))
            {
                progressBarHolder.setVisibility(View.GONE);
            }

        }

        /**
         * Uses the RESTManager to fetch the data step by step, retrying failed
         * steps and publishing the progress after each step.
         **/
        @Override
        protected String doInBackground(String... params) {

            // Without a network the task returns at once with every step flag unchanged.
            // onPostExecute then decides between the retry dialog and the success branch.
            if (restMgr.networkAvailable() == true) {

                utils.loadData("InitDownloadSettings");
                if(memberApp.equals("true"))
                {
                    if(utils.loadData("InitDownloadSettings").equalsIgnoreCase(""))
                    {
                        // Nine passes for nine steps. Each pass tries only the first step whose
                        // flag is still false, so a failed attempt uses up a pass. If member info
                        // fails once, passes 0 and 1 both go to it, and the loop ends before the
                        // landing-button step is tried.
                        for (int i = 0; i < 9; i++)
                        {
                            if(!membersInfo)   {
                                membersInfo = restMgr.getMembersInfo();
                                if (!membersInfo) {
                                    // The counter rises to 1, 2 and 3 on the first three failures.
                                    // A fourth failure, with the counter at 3, asks for the retry
                                    // dialog and sets the counter back to zero. Every step below
                                    // follows the same rule.
                                    if (downloadRetryCounter >= 3){
                                        // The dialog is only queued on the UI thread; this loop
                                        // keeps running, but the dialog is shown at most once per
                                        // task.
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else ++downloadRetryCounter;
                                }
                            }
                            else if(!membersAgenda){
                                membersAgenda = restMgr.getMembersAgenda();
                                if (!membersAgenda){
                                    if (downloadRetryCounter >= 3){
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else ++downloadRetryCounter;
                                }

                            }
                            else if(!membersUsers){
                                membersUsers = restMgr.getMembersUser();
                                if (!membersUsers){
                                    if (downloadRetryCounter >= 3){
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else ++downloadRetryCounter;
                                }
                            }
                            else if(!membersOffer){
                                membersOffer = restMgr.getMembersAutomatch();
                                if (!membersOffer){
                                    if (downloadRetryCounter >= 3){
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else ++downloadRetryCounter;
                                }
                            }
                            else if(!membersAutoMatch){
                                membersAutoMatch = restMgr.getOffers();
                                if (!membersAutoMatch){
                                    if (downloadRetryCounter >= 3){
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else ++downloadRetryCounter;
                                }
                            }
                            else if(!isMemberNewUpdated){
                                isMemberNewUpdated = restMgr.updateFromAPI(memberNewDAO, false, "ARRAY");
                                if (!isMemberNewUpdated){
                                    if (downloadRetryCounter >= 3){
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else ++downloadRetryCounter;
                                }
                            }
                            else if(!isProjectSettingsUpdated){
                                // The settings step counts as done whenever getProjectSettings
                                // returns any non-null value.
                                isProjectSettingsUpdated =  restMgr.getProjectSettings() != null;
                                if (!isProjectSettingsUpdated){
                                    if (downloadRetryCounter >= 3){
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else ++downloadRetryCounter;
                                }
                            }
                            else if(!isLandingPageUpdated){
                                isLandingPageUpdated = restMgr.getLandingpage();
                                if (!isLandingPageUpdated){
                                    if (downloadRetryCounter >= 3){
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else ++downloadRetryCounter;
                                }
                            }
                            else if(!isLadingPageButtonUpdate){
                                isLadingPageButtonUpdate = restMgr.getLandingPageButtons();
                                if (!isLadingPageButtonUpdate){
                                    if (downloadRetryCounter >= 3){
                                        onDownloadRetryFail();
                                        downloadRetryCounter = 0;
                                    } else ++downloadRetryCounter;
                                }
                            }
                            // Progress is (i + 1) * 11, so the bar shows 11, 22 and so on up to 99
                            // after the ninth pass; the member branch never reaches 100.
                            // Math.round receives an int here and leaves it unchanged.
                            publishProgress("" + (Math.round((i + 1) * (11))));
                        }
                    }
                }
                else
                {
                    // Non-member apps run four steps whether or not the marker is set. Progress is
                    // published before each attempt, as 25, 50, 75 and then 100 just before the
                    // last attempt runs.
                    for(int i = 0;i < 4; i++)
                    {
                        publishProgress("" + (Math.round((i + 1) * (25))));
                        if (!isMemberNewUpdated) {
                            isMemberNewUpdated = restMgr.updateFromAPI(memberNewDAO, false, "ARRAY");
                            if (!isMemberNewUpdated){
                                if (downloadRetryCounter >= 3){
                                    onDownloadRetryFail();
                                    downloadRetryCounter = 0;
                                } else ++downloadRetryCounter;
                            }
                        }
                        else if(!isProjectSettingsUpdated){
                            // Here the settings step succeeds on the boolean from
                            // setProjectSettings, not on a non-null result from getProjectSettings
                            // as in the member branch.
                            isProjectSettingsUpdated =  restMgr.setProjectSettings();
                            if (!isProjectSettingsUpdated){
                                if (downloadRetryCounter >= 3){
                                    onDownloadRetryFail();
                                    downloadRetryCounter = 0;
                                } else ++downloadRetryCounter;
                            }
                        }
                        else if(!isLandingPageUpdated){
                            isLandingPageUpdated = restMgr.getLandingpage();
                            if (!isLandingPageUpdated){
                                if (downloadRetryCounter >= 3){
                                    onDownloadRetryFail();
                                    downloadRetryCounter = 0;
                                } else ++downloadRetryCounter;
                            }
                        }
                        else if(!isLadingPageButtonUpdate) {
                            isLadingPageButtonUpdate =  restMgr.getLandingPageButtons();
                            if (!isLadingPageButtonUpdate) {
                                if (downloadRetryCounter >= 3){
                                    onDownloadRetryFail();
                                    downloadRetryCounter = 0;
                                } else ++downloadRetryCounter;

                            }
                        }
                    }//for
                }
                EzLog.d(TAG,"LANDING - GOT FROM REST");

                // Set whenever the network was available, even if some steps failed. It lets later
                // launches get past the offline check in init.
                spHolder.putBoolean("HasLoadedOnce", true); //User has connected to this project, let them start in-between connections.
            } //if networkAvailable
            return null;

        } //protected String doInBackground(String... params)


        /**
         * Asks the user on the UI thread whether to restart the download.
         **/
        private void onDownloadRetryFail(){
            if (retryDialogShown) return;
            retryDialogShown = true;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Dialog_Question_YN(Activity_Init.this, "landing", "", "Download failed! Do you want to restart download?", Activity_Init.this).show();
                    }
                });
            }
        }
        @Override
        protected void onProgressUpdate(String... values) {
            // Each published value is a decimal integer string, used both as the bar position (on
            // a maximum of 100) and as the percentage label.
            progressBar.setProgress(Integer.parseInt(values[0]));
            loadingPercentage.setText((Integer.parseInt(values[0])) + "%");
        }


        /**
         * Runs on the UI thread after doInBackground returns. It either asks for a retry or
         * records the download and leaves the screen.
         */
        @Override
        protected void onPostExecute(String result) {
            // Only member apps check the results: the five member flags and the member-new, settings
            // and landing steps; a failed landing-button step still reaches the success branch.
            if(memberApp.equals("true") && utils.loadData("InitDownloadSettings").equalsIgnoreCase("")
                                    && (!membersAutoMatch || !membersInfo || !membersAgenda || !membersUsers || !membersOffer
                                    || !isMemberNewUpdated || !isProjectSettingsUpdated || !isLandingPageUpdated))
            {
                onDownloadRetryFail();
            }
            else {
                // The stored "true" marker makes later runs skip the member download and hide the
                // progress screen. Clearing DATABASEVERSIONINCREASED stops onPreExecute from
                // wiping the marker again.
                utils.saveData("true","InitDownloadSettings");
                SPConstants.DATABASEVERSIONINCREASED = false;
                EzLog.d(TAG, "CURRENT ID = " + currentID);

                // A first-run user, with an empty stored id, goes to the landing page through the
                // reveal in open. Since landingPage is always "true" on this path, the else branch
                // is not reached from init.
                if (currentID.equals("")) {
                    if (landingPage.equals("true")) {
                        Intent intent = new Intent(Activity_Init.this, Activity_Landing.class);
                        open(intent);
                    } else {

                        EzLog.d(TAG, "START SPLASH FROM INIT");
                        gotoSplash();
                    }
                } else {
                    gotoSplash();
                }
                // Copies the new-member rows into the member user data and closes db. This runs
                // right after the next screen is requested; when open animates, this activity
                // finishes 500 ms later.
                Cursor membersNew = db.getAllNewMembersData();
                db.updateMembersUserDao(membersNew);
                db.close();

            }
        }


        /**
         * Clears the marker, so a cancelled download is treated as not done and runs again on the
         * next launch.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            utils.saveData("","InitDownloadSettings");
        }
    }

    /**
     * Restarts this activity as a new instance and finishes the current one. The new onCreate and
     * init check the network again.
     */
    private void reloadIntent(){
        Intent intent = new Intent(this, Activity_Init.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * If a project id was stored, it switches the databases, PROJID and the notes id to that id.
     * If PROJID then equals the lobby database name, it switches back to PROJID_FINAL with the
     * notes id equal to the users id. Example: a stored "lobby" + PROJID_FINAL + ".db" is switched
     * to and then mapped back to PROJID_FINAL.
     */
    private void gotoSplash(){

        if(!currentID.equals(""))
        {
            dbSwapper.setDatabasesTo(spHolder.getString("currentProjectID"));
            RESTManager.PROJID = spHolder.getString("currentProjectID");
            RESTManager.PROJID_FOR_NOTES = spHolder.getString("currentProjectID");
        }

        if(RESTManager.PROJID.equalsIgnoreCase("lobby" + RESTManager.PROJID_FINAL + ".db")){
            dbSwapper.setDatabasesTo(RESTManager.PROJID_FINAL);
            RESTManager.PROJID_FOR_NOTES = RESTManager.PROJID_FOR_USERS;
        }
        Intent intent = new Intent(this, Activity_Splash.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a one-element JSON array describing a single landing-page button and writes it
     * through DBWriter.updateLandingButtons. A JSONException is only logged and printed.
     */
    private void FAKE_DATA_INSERT(){
        //FAKE DATA INSERTER

        try {
            JSONArray fake_landingpage_buttons = new JSONArray();
            JSONObject fake_landingpage_buttons_child1 = new JSONObject();

            fake_landingpage_buttons_child1.put("IntroLinkID", "4");
            fake_landingpage_buttons_child1.put("Topic", "Destinationz");
            fake_landingpage_buttons_child1.put("StyleCode", "#da6425");
            fake_landingpage_buttons_child1.put("btnImage", "");
            fake_landingpage_buttons_child1.put("ContentType", "4");
            fake_landingpage_buttons_child1.put("Content", "1");

            fake_landingpage_buttons.put(fake_landingpage_buttons_child1);

            DBWriter landingDBwriter = new DBWriter(this);
            landingDBwriter.updateLandingButtons(fake_landingpage_buttons);

        } catch (JSONException e) {
            EzLog.d(TAG, "FAILED TO JSONIFY FAKE DATA FOR LANDING PAGE BUTTONS!");
            e.printStackTrace();
        }


        //END FAKE DATA INSERTER
    }

    /**
     * Answer from the retry dialog. Yes starts a new GetData, which gets a fresh retry counter and
     * dialog guard but keeps the step flags already set on the activity. No finishes this
     * activity.
     */
    @Override
    public void questionAnswer(boolean value) {

        if(value)
        {
            new GetData().execute();
        }
        else
        {
            finish();
        }
    }

    @Override public void questionAnswerLogin(boolean value) {}

    @Override
    public void questionAnswerMemberlogout(boolean value) {  }

    @Override public void questionAnswerRestartDownloadSplash(boolean value) {}
}

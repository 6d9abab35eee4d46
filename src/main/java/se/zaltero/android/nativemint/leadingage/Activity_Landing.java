/*
 * Builds a landing screen from locally stored data: one landing row gives button captions and a
 * background image, and the landing-button rows give each button a colour, function code and
 * content. In member-app builds (the Memberapp string resource is "true") four member navigation
 * buttons and a refresh button are also shown; the refresh runs UpdateMembersAsync. Clicks go
 * through onClick, which handles the member buttons by view id and the other buttons by their
 * stored function code. Function 2 hides the screen with a reveal animation and starts GetData,
 * which fetches the project lobby and shows Dialog_Lobby. The lobby later calls interestingEvent,
 * which dismisses it and finishes the activity.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.Button_Landing;
import se.zaltero.android.nativemint.custom.Button_Landing_Event;
import se.zaltero.android.nativemint.custom.Button_Landing_Interface;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Info_List;
import se.zaltero.android.nativemint.dialogs.Dialog_Landing_Info;
import se.zaltero.android.nativemint.dialogs.Dialog_Lobby;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

public class Activity_Landing extends AppCompatActivity implements View.OnClickListener, InterestingEvent {

    boolean fromLobby;
    boolean updatedProjects;
    private  String loginBackgroundColor  = "";

    public  static  String  TAG = "MINT LOBBY";

    /**
     * Created the first time GetData completes and reused on later loads; interestingEvent
     * dismisses it.
     */
    public  Dialog_Lobby lobby;

    private FrameLayout coverFrame;
    private View loadingCircle;
    private View loadingBackground;
    private ImageView logo;
    private ImageView refresButton;
    private ProgressBar progressBar;

    /**
     * Set true in onPause and onStop and cleared only in onStart and onRestart, so after an
     * onPause that is not followed by onStop it stays true. GetData reads it before re-showing an
     * existing lobby.
     */
    private boolean isInBackground = false;

    // BUTTONS
    private String[] buttonName = new String[3];
    /**
     * These fill landing positions 2, 3 and 4 of the Sorting column, in that order; btnProj fills
     * position 1.
     */
    Button_Landing btn1, btn2, btn3;
    Button_Landing_Event btnProj;

    Button_Landing btnCourses;
    Button_Landing btnNews;
    Button_Landing btnMembers;
    Button_Landing btnCalender;
    EzSPHolder spHolder;

    /**
     * Compared with getFunction() of a landing button, whose value comes from the ContentType
     * column through initButton. buttonAction has no case for FUNCTION_SIGNIN, so a button with
     * code 3 does nothing when pressed.
     */
    final private int FUNCTION_OPEN_CONTENT = 1;
    final private int FUNCTION_OPEN_PROJECTS = 2;
    final private int FUNCTION_SIGNIN = 3;
    final private int FUNCTION_SHOWINFO = 4;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fullscreen layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window feature and flags are set above because requestWindowFeature fails once
        // content has been added.
        setContentView(R.layout.activity_landingpage_aasbo);

        // Set the project ID to permanent users
        ProjectDatabaseSwapper swapper = new ProjectDatabaseSwapper(this);
        // This runs before any DBWriter is opened in this method.
        swapper.setDatabasesTo(RESTManager.PROJID_PERMANENT);
        // PROJID_FOR_NOTES is a static field, so this assignment is seen by every later reader in
        // the process.
        RESTManager.PROJID_FOR_NOTES = RESTManager.PROJID_FOR_USERS;

        String bg_img = "";

        boolean isSignedIn = new ProfileManager(this).isSignedIn();

        DBWriter db = new DBWriter(this);
        Cursor c = db.getLandinpage();

        EzLog.d(TAG, "LANDING CURSOR COUNT = " + c.getCount());

        // Only the first landing row is used. With no row, every buttonName slot stays null and
        // bg_img stays empty, so no background image is set.
        if (c.moveToFirst()) {

            JSONObject obj;
            String introLinks = c.getString(c.getColumnIndex("introLinks"));
            JSONArray jArrInfo;

            try {
                // introLinks is parsed as an array of objects that each have a "Topic". A parse
                // error or a missing Topic throws JSONException; the slots filled before that keep
                // their values and the rest stay null.
                jArrInfo = new JSONArray(introLinks);

                if ((jArrInfo != null) && (jArrInfo.length() > 0)){
                    for (int i=0; i< jArrInfo.length() && i < buttonName.length;i++) {
                        obj = (JSONObject)jArrInfo.get(i);
                        // buttonName holds three slots, so entries beyond the third are ignored.
                        buttonName[i] = obj.getString("Topic");
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            bg_img = c.getString(c.getColumnIndex("BackgroundImage"));
        }
        c.close();
        db.close();

        // An empty stored image skips the whole branch, including the splash image for member-app
        // builds.
        if (!bg_img.equals("")) {
            ImageView background = (ImageView) findViewById(R.id.landingpage_background);

            // Member-app builds show the bundled splash image instead of the stored image.
            if (getResources().getString(R.string.Memberapp).equalsIgnoreCase("true")) {
                background.setImageResource(R.drawable.splash);
            } else {
                final String finalBg_img = bg_img;
                final ImageView finalBackground = background;

                Handler handler = new Handler();
                // Posting to a Handler created on the main thread defers the decode until after
                // onCreate returns, but the decode still runs on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bm = new EzGraphicsFactory().decodeImageByteStringtoBitmap(finalBg_img);
                        Drawable d = new BitmapDrawable(bm);

                        finalBackground.setImageDrawable(d);
                        // The background colour shows through wherever the decoded image is
                        // transparent or does not cover the view.
                        finalBackground.setBackgroundColor(Color.parseColor("#23b6bd"));
                    }
                });
            }
        }

        // Setup buttons
        btnProj = (Button_Landing_Event) findViewById(R.id.activity_landing_btn_projects);
        btn1 = (Button_Landing) findViewById(R.id.activity_landing_btn_1);
        btn2 = (Button_Landing) findViewById(R.id.activity_landing_btn_2);
        btn3 = (Button_Landing) findViewById(R.id.activity_landing_btn_3);

        // Init Buttons
        btnProj.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);


        // All four are hidden here; initButton shows only those whose Sorting value appears in the
        // landing-button rows.
        btnProj.setVisibility(View.GONE);
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        btn3.setVisibility(View.GONE);

        if (getString(R.string.Memberapp).equals("true")){

            // refresButton is only assigned here. In other builds it stays null, and initButton
            // checks for null before tinting it.
            refresButton = (ImageView)findViewById(R.id.member_refresh_button);

            refresButton.setVisibility(View.VISIBLE);

            refresButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder adb = new AlertDialog.Builder(Activity_Landing.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    adb.setTitle("Update Members");
                    adb.setMessage("Do you really want to update members?");
                    adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The single-argument constructor leaves the listener null, so nothing
                            // is called back when the update ends.
                            new UpdateMembersAsync(Activity_Landing.this).execute();
                        }
                    });
                    adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    adb.show();
                }
            });

            btnCalender = (Button_Landing) findViewById(R.id.activity_landing_btn_calender);
            btnCourses = (Button_Landing) findViewById(R.id.activity_landing_btn_courses);
            btnNews = (Button_Landing) findViewById(R.id.activity_landing_btn_news);
            btnMembers = (Button_Landing) findViewById(R.id.activity_landing_btn_members);

            btnCalender.setOnClickListener(this);
            btnCourses.setOnClickListener(this);
            btnNews.setOnClickListener(this);
            btnMembers.setOnClickListener(this);

            btnCalender.setVisibility(View.VISIBLE);
            btnCourses.setVisibility(View.VISIBLE);
            btnNews.setVisibility(View.VISIBLE);
            btnMembers.setVisibility(View.VISIBLE);
        }
        else {
            // In non-member builds the member buttons and their captions are hidden and get no
            // click listener.
            btnCalender = (Button_Landing) findViewById(R.id.activity_landing_btn_calender);
            btnCourses = (Button_Landing) findViewById(R.id.activity_landing_btn_courses);
            btnNews = (Button_Landing) findViewById(R.id.activity_landing_btn_news);
            btnMembers = (Button_Landing) findViewById(R.id.activity_landing_btn_members);

            TextView tvCalendar = (TextView) findViewById(R.id.landing_text_calendar);
            TextView tvCourse = (TextView) findViewById(R.id.landing_text_course);
            TextView tvMembers = (TextView) findViewById(R.id.landing_text_members);
            TextView tvNews = (TextView) findViewById(R.id.landing_text_news);

            tvCalendar.setVisibility(View.GONE);
            tvCourse.setVisibility(View.GONE);
            tvNews.setVisibility(View.GONE);
            tvMembers.setVisibility(View.GONE);

            btnCalender.setVisibility(View.GONE);
            btnCourses.setVisibility(View.GONE);
            btnNews.setVisibility(View.GONE);
            btnMembers.setVisibility(View.GONE);
        }

        // Setup the buttons
        setupButtons();

        // Initiate loading progress bar
        setupLoadingProgress();

        // This is a static flag, so it is reset every time the landing screen is created.
        SPConstants.HASGAMIFICATIONMODULE = false;
    }


    /** METHODS FOR LOADING CIRCLE**/
    // Setup the loading progress
    private void setupLoadingProgress() {

        // Progressbar
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
        // These fields are used by enableLoadingProgress, disableLoadingProgress and onClick, so
        // this lookup must run before any of them (onCreate calls it last).
        loadingCircle = findViewById(R.id.loading_circle);
        loadingBackground = findViewById(R.id.loading_background);
        logo = (ImageView) findViewById(R.id.loading_logo);
        coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame);


        // onClick treats a visible loadingBackground as meaning "loading", so it starts invisible
        // to let the first tap through.
        loadingBackground.setVisibility(View.INVISIBLE);

        // Grey background on cover frame
        coverFrame.getBackground().setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);

        // The same opaque grey tints both the cover frame and the spinner; SRC_ATOP keeps each
        // drawable's own alpha shape.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFCCCCCC,
                android.graphics.PorterDuff.Mode.SRC_ATOP);

        // An alpha of 100 out of 255 leaves the cover frame about 39 percent opaque.
        coverFrame.getBackground().setAlpha(100);
    }

    // Enable the loading progress
    private void enableLoadingProgress() {
        // loadingBackground is made visible first so that onClick ignores further taps while the
        // load runs.
        loadingBackground.setVisibility(View.VISIBLE);
        coverFrame.setVisibility(View.VISIBLE);

        // Make reveal animation cause it's cool
        coverFrame.post(new Runnable() {
            @Override
            public void run() {
                // Circular reveal exists only from Lollipop on. Older devices skip the animation
                // and start GetData at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int cx = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
                    int cy = (coverFrame.getTop() + coverFrame.getBottom()) / 2;
                    // The start radius is the larger side of the frame, and the end radius is half
                    // the loading circle's width computed in integer maths. Example: a 1080x1920
                    // frame and a 201 px wide circle give a radius shrinking from 1920 to 100 over
                    // 1000 ms.
                    float farthestCorner = Math.max(coverFrame.getWidth(), coverFrame.getHeight());
                    Animator anim = ViewAnimationUtils.createCircularReveal(coverFrame, cx, cy, farthestCorner,
                            (float) (loadingCircle.getWidth() / 2));
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(1000);
                    anim.start();

                    // The listener can be added after start() because onAnimationEnd is delivered
                    // later on this same thread.
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            logo.setVisibility(View.VISIBLE);
                            loadingCircle.setVisibility(View.VISIBLE);
                            coverFrame.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            new GetData().execute();
                        }
                    });
                } else {
                    coverFrame.setVisibility(View.INVISIBLE);
                    logo.setVisibility(View.VISIBLE);
                    loadingCircle.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    new GetData().execute();
                }
            }
        });
    }

    // Disable the loading progress
    private  void disableLoadingProgress() {
        // Hiding loadingBackground here lets onClick react to button taps again.
        coverFrame.setVisibility(View.INVISIBLE);
        logo.setVisibility(View.INVISIBLE);
        loadingCircle.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        loadingBackground.setVisibility(View.INVISIBLE);
    }


    /** LIFECYCLE HANDLESSSSS **/
    @Override
    public  void onStart() {
        super.onStart();
        // onStart runs both on first start and after onRestart, so both clear the flag.
        isInBackground = false;
    }

    @Override
    public  void onPause() {
        super.onPause();
        isInBackground = true;
    }

    @Override
    public  void onRestart() {
        super.onRestart();
        isInBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isInBackground = true;
    }


    /** ON CLICK HANDLES **/
    @Override
    public void onClick(View v){

        // Toggle the button action if the loading spinner isn't showing
        if (loadingBackground.getVisibility() != View.VISIBLE) {

            // The four member buttons are matched by view id. Any other view (btnProj or btn1 to
            // btn3) falls to the default case and is handled by its stored function code.
            switch (v.getId()) {
                case R.id.activity_landing_btn_calender:
                    EzLog.d(TAG, "AASBO - PRESSED calender.");
                    Intent intent_MemberCalendar = new Intent(this, Activity_MembersCalendar.class);
                    intent_MemberCalendar.putExtra("userType","1");
                    intent_MemberCalendar.putExtra("userTypeName", "attendees");
                    intent_MemberCalendar.putExtra("header", "CALENDAR");
                    // The member screens open without a transition animation; the login intent
                    // below does not set this flag.
                    intent_MemberCalendar.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent_MemberCalendar);
                    break;
                case R.id.activity_landing_btn_courses:
                    EzLog.d(TAG, "AASBO - PRESSED courses.");
                    Intent intent_MemberCourses = new Intent(this, Activity_MembersInfoList.class);
                    intent_MemberCourses.putExtra("contentType", "2");
                    intent_MemberCourses.putExtra("infoHeader", "Prof Dev");
                    intent_MemberCourses.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent_MemberCourses);
                    break;
                case R.id.activity_landing_btn_members:
                    EzLog.d(TAG, "AASBO - PRESSED members.");
                    Intent intent_MemberMembers;
                    ProfileManager pm = new ProfileManager(this);
                    boolean isSignedIn = pm.isMemberSignedIn();
                    if (isSignedIn) {
                        intent_MemberMembers = new Intent(this, Activity_MembersPeopleMenu.class);
                        intent_MemberMembers.putExtra("userType", "1");
                        intent_MemberMembers.putExtra("userTypeName", "members");
                        intent_MemberMembers.putExtra("header", "Members");
                        intent_MemberMembers.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    } else {
                        intent_MemberMembers = new Intent(this, Activity_MembersLogin.class);
                    }
                    startActivity(intent_MemberMembers);
                    // Only the Members button finishes the landing screen, whether it opens the
                    // people menu or the login screen; the other buttons keep it on the back
                    // stack.
                    finish();
                    break;
                case R.id.activity_landing_btn_news:
                    EzLog.d(TAG, "AASBO - PRESSED news.");
                    Intent intent_MemberNews = new Intent(this, Activity_MembersInfo.class);
                    intent_MemberNews.putExtra("contentType", "1");
                    intent_MemberNews.putExtra("infoHeader", "News");
                    intent_MemberNews.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent_MemberNews);
                    break;
                default:
                    // btnProj is a Button_Landing_Event, not a Button_Landing, so it is cast
                    // separately before both are handled through the shared interface.
                    if (v == btnProj) buttonAction((Button_Landing_Event) v);
                    else buttonAction((Button_Landing) v);
                    break;
            }

        }

    }

    private void buttonAction(Button_Landing_Interface btn) {
        // With code 1 the content opens in Dialog_Landing_Info. Code 2 shows the loading cover and
        // then the lobby. Code 4 opens Dialog_Info_List with the content and the launching
        // intent's "moduleColor" extra, which is null if that extra is absent. Any other code does
        // nothing.
        switch (btn.getFunction()) {
            case FUNCTION_OPEN_CONTENT:
                showInfoDialog(btn.getContent());
                break;
            case FUNCTION_OPEN_PROJECTS:
                EzLog.d(TAG, "TUTANKAMON - PRESSED PROJECTS.");
                enableLoadingProgress();
                break;
            case FUNCTION_SHOWINFO:
                String module = getIntent().getStringExtra("moduleColor");
                Dialog_Info_List dialogInfoList = new Dialog_Info_List(this, btn.getContent(), module);
                if(dialogInfoList != null && !dialogInfoList.isShowing())
                    dialogInfoList.show();
                break;
            default: break;
        }

    }

    private void showInfoDialog(String url) {
        new Dialog_Landing_Info(this, url, R.style.Theme_AppCompat_Dialog).show();
    }

    // Method for setting up text and function of buttons
    private void setupButtons() {

        // Get buttons from database

        DBWriter db = new DBWriter(this);
        // Each landing-button row is passed to initButton in cursor order, and each call
        // configures one button.
        Cursor c = db.getLandingButtons();
        int btnCounter = c.getCount();
        if (c.moveToFirst()) {

            do {

                // Initialize button
                String sorting = c.getString(c.getColumnIndex("Sorting"));
                String topic = c.getString(c.getColumnIndex("Topic"));
                String styleCode = c.getString(c.getColumnIndex("StyleCode"));
                String btnImage = c.getString(c.getColumnIndex("btnImage"));
                String function = c.getString(c.getColumnIndex("ContentType"));
                String content = c.getString(c.getColumnIndex("Content"));

                // A row whose Topic is exactly "Destinations" is forced to function 4 (info list)
                // with content "3", overriding its stored ContentType and Content.
                if (topic.equals("Destinations")) {
                    function = "4";
                    content = "3";
                }

                initButton(sorting, topic, styleCode, btnImage, function, content);

            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }

    // Method to set function for button
    private void initButton(String sorting, String topic,String styleCode,String btnImage,String function, String content) {

        // set color of button

        if(!styleCode.startsWith("#")){
            styleCode = "#"+styleCode;
        }

        // This runs once per row, so the refresh button ends up with the last row's colour.
        if(refresButton != null){
            refresButton.getBackground().setColorFilter(Color.parseColor(styleCode), PorterDuff.Mode.SRC_ATOP);
        }

        // A non-numeric Sorting value throws NumberFormatException here, outside the try blocks
        // below.
        int sort = Integer.valueOf(sorting);
        Log.i("ProjectID: ", ""+sort);
        // The colours and captions of btn1 and btn2 are set on every row, whatever its sort value,
        // so the last row's colour wins. Captions come from buttonName[1] and [2]; slot 0 and btn3
        // get no caption here.
        btn1.setBackgroundColor(Color.parseColor(styleCode));
        btn2.setBackgroundColor(Color.parseColor(styleCode));
        btn1.setText(buttonName[1]);
        btn2.setText(buttonName[2]);

        if (SPConstants.ISSACOAPP)
            btnProj.setImageResource(R.drawable.btn_project_saco);
        else
            btnProj.setImageResource(R.drawable.btn_project);

        // The sort value picks the button: 1 is btnProj, 2 is btn1, 3 is btn2 and 4 is btn3; any
        // other value configures nothing. Each try swallows a null or non-numeric ContentType, so
        // that button keeps its previous function. Example: ContentType "2" sets
        // FUNCTION_OPEN_PROJECTS.
        switch (sort) {
            case 1:
                btnProj.setVisibility(View.VISIBLE);

                try {
                    btnProj.setFunction(Integer.valueOf(function));
                } catch (NullPointerException | NumberFormatException e) {
                }
                try {
                    btnProj.setContent(content);
                } catch (NullPointerException | NumberFormatException e) {
                }
                break;
            case 2:
                btn1.setVisibility(View.VISIBLE);

                try {
                    btn1.setFunction(Integer.valueOf(function));
                } catch (NullPointerException | NumberFormatException e) {
                }
                try {
                    btn1.setContent(content);
                } catch (NullPointerException | NumberFormatException e) {
                }
                break;
            case 3:
                btn2.setVisibility(View.VISIBLE);

                try {
                    btn2.setFunction(Integer.valueOf(function));
                } catch (NullPointerException | NumberFormatException e) {
                }
                try {
                    btn2.setContent(content);
                } catch (NullPointerException | NumberFormatException e) {
                }
                break;
            case 4:
                // With sort 4, btn3 stays hidden; only its function and content are stored.
                btn3.setVisibility(View.GONE);

                try {
                    btn3.setFunction(Integer.valueOf(function));
                } catch (NullPointerException | NumberFormatException e) {
                }
                try {
                    btn3.setContent(content);
                } catch (NullPointerException | NumberFormatException e) {
                }
                break;
        }
    }



    /**
     * onPreExecute runs on the UI thread and prepares the REST manager and a cursor.
     * doInBackground performs the lobby request on a worker thread and closes that cursor.
     * onPostExecute then shows the lobby and hides the loading views.
     */
    private class GetData extends AsyncTask<String, Void, String> {
        RESTManager restMgr;
        Cursor c;
        DBWriter db = new DBWriter(Activity_Landing.this);
        boolean hasProjectsLoadedOnDatabase = false;

        public  GetData() { }

        @Override
        protected  void onPreExecute() {
            restMgr = new RESTManager(Activity_Landing.this);
            c = db.getLobbyAllActive();
        }

        @Override
        protected  String doInBackground(String... params) {
            // The return value is null, and onPostExecute does not use its argument.
            restMgr.getProjectLobby();

            c.close();

            return null;
        }

        @Override
        protected  void onPostExecute(String s) {
            ProfileManager profile = new ProfileManager(Activity_Landing.this);

            EzSPHolder sp = new EzSPHolder(Activity_Landing.this);
            // The stored current project ID is cleared each time the lobby finishes loading.
            sp.putString("currentProjectID", "");

            // Show the lobby unless it's already showing or the activity is in the background.
            if (lobby == null) {
                // The first completion creates and shows the lobby even if the activity went to
                // the background in the meantime; later completions re-show the existing lobby
                // only if it is hidden and the activity is in the foreground.
                lobby = new Dialog_Lobby(Activity_Landing.this, Activity_Landing.this);
                lobby.show();
            } else if (!lobby.isShowing() && !isInBackground) {
                lobby.show();
                EzLog.d(TAG, "TUTANKAMON - SHOW PROJECTS!");
            } else {
                EzLog.d(TAG, "TUTANKAMON - LOBBY ALREADY SHOWING!");
            }

            if (lobby == null) EzLog.d(TAG, "TUTANKAMON - LOBBY WAS NULL!");

            Handler h = new Handler();
            // The 500 ms delay keeps the loading views in place briefly behind the lobby before
            // they are hidden.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    disableLoadingProgress();
                }
            }, 500);
        }

        @Override
        protected  void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void interestingEvent() {
        // The dialog is dismissed before finish so that it does not outlive the activity's window.
        if (lobby != null && lobby.isShowing()) lobby.dismiss();
        finish();
    }





    /**
     * Being static, it keeps no implicit reference to Activity_Landing, so other screens can run
     * it with any Context and, optionally, a Listener that is called once the update ends.
     */
    public static class UpdateMembersAsync extends AsyncTask<String, Void, String> {
        
        public interface Listener {
            public abstract void OnDoneUpdatingMembersData();
        }
        
        private Context context;
        private RESTManager restMgr;
        private Listener listener;
        
        private ProgressDialog pd;

        public  UpdateMembersAsync(Context context) {
            listener = null;
            this.context = context;
            restMgr = new RESTManager(context);
            pd = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        }
        
        public  UpdateMembersAsync(Context context, Listener listener) {
            this.listener = listener;
            this.context = context;
            restMgr = new RESTManager(context);
            pd = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        }

        @Override
        protected  void onPreExecute() {
            pd.setCancelable(false);
            pd.setMessage("Updating data...");

            // Showing a dialog from a context that cannot host a window throws; catching it only
            // logs the error, and the update still runs.
            try {
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Without a network nothing is fetched, but onPostExecute still copies the member data
            // in the database and shows the no-connection toast.
            if (restMgr.networkAvailable()) {

                restMgr.getMembersUser();
                restMgr.getMembersAutomatch();

                ProfileManager manager = new ProfileManager(context);
                // The stored user name and password are sent again as Base64 auth, and the sign-in
                // response is stored locally.
                String auth = manager.getB64Auth(manager.getUserName(), manager.getPassword());
                JSONObject success = restMgr.signInMember(auth);
                manager.updateMemberLoginLocally(success);
            }

            return null;
        }

        @Override
        protected  void onPostExecute(String s) {
            DBWriter db = new DBWriter(context);
            // This database copy runs on the UI thread after the background work.
            db.updateMembersUserDao(db.getAllNewMembersData());
            db.close();

            if (pd.isShowing()) pd.dismiss();

            // The network is checked again here, so the toast reflects connectivity at this
            // moment, which can differ from the check in doInBackground.
            if(!restMgr.networkAvailable()) {
                Toast.makeText(context, context.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context, "Data has been updated", Toast.LENGTH_LONG).show();
            }
            
            // The listener is called last, after the dialog is dismissed and the toast is shown.
            if (listener != null) listener.OnDoneUpdatingMembersData();
        }

        @Override
        protected  void onCancelled() {
            super.onCancelled();
        }
    }



}

/*
 * Shows an indoor floor plan with pins, tracks the user's indoor position on it, and opens dialogs
 * for pins and geofences. onCreate resets the shared icon, entity and render managers, then either
 * builds the map from floor plans already in the local database or downloads map data on a
 * background task and builds it in onPostExecute. Building a floor creates or reuses the static
 * Map, places pins through IconManager, parses the floor's building JSON and starts the
 * positioning service, whose receiver writes position, heading and uncertainty into the Map.
 * Touches pan the map, pinches set the static scaleFactor, and a background thread pauses drawing
 * while a side menu is open.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzDebug;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.galtanor.slutilities.buildinginfo.BuildingInfo;
import com.galtanor.slutilities.buildinginfo.FloorInfo;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.geometries.SLRectangle;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.service.SLBroadcastReceiver;
import com.galtanor.slutilities.service.SLConsumer;
import com.galtanor.slutilities.service.SLServiceManager;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Item_Floorplan;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Geofence;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.dialogs.Dialog_PinContent;
import se.zaltero.android.nativemint.dialogs.Dialog_Zone;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.Interface_MapCallback;
import se.zaltero.android.nativemint.interfaces.Interface_PinCallback;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.map.EntityManager;
import se.zaltero.android.nativemint.map.FloorLoader;
import se.zaltero.android.nativemint.map.Floorplan;
import se.zaltero.android.nativemint.map.IconManager;
import se.zaltero.android.nativemint.map.LatLong2XY;
import se.zaltero.android.nativemint.map.LongLatService;
import se.zaltero.android.nativemint.map.Map;
import se.zaltero.android.nativemint.map.MySurfaceView;
import se.zaltero.android.nativemint.map.RenderManager;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;
import se.zaltero.android.nativemint.galtanor.CustomImageView;

/**
 * Serves as the positioning consumer (didBindToService runs after each bind), the map callback for
 * switching floors (Interface_MappCallback), the pin callback (loadPinDialog) and the event
 * callbacks, which are empty here. Several fields are public static, so other code can reach them
 * without an instance and they outlive one activity; onDestroy sets map back to null.
 */
public class Activity_Map extends BaseMenuActivity
        implements SLConsumer, Interface_MapCallback, Interface_PinCallback, InterestingEvent {

    /**
     * Pin id from the launching intent. When it is non-null the map opens on that pin's floor with
     * only that pin placed. Local variables named pinID in several methods shadow this field.
     */
    String pinID;
    /**
     * Sentinel stored in mActivePointerId while no finger is being tracked.
     */
    private static final int INVALID_POINTER_ID = -1;
    private static final String TAG = "MintMapActivity";
    private AssetManager assetManager;
    /**
     * Floor the positioning service reports the user on. It starts as the building's default floor
     * once building info is parsed, and didUpdateLocation changes it when the reported floor
     * differs. setGeofencesForFloor uses floor 1 while it is still null.
     */
    private FloorNr currentFloorNrOfUser = null;
    /**
     * Floor last passed to changeFloorImageToFloorNr; the position marker is shown only while this
     * equals currentFloorNrOfUser.
     */
    private FloorNr currentFloorNrPlotted = null;
    /**
     * Last coordinate from didUpdateLocation. Heading updates are dropped while it is null,
     * because the floor used for the heading conversion is taken from it.
     */
    private SLCoordinate3D lastLocation;
    private TextView floorText;
    /**
     * Shared pinch detector; onTouchEvent feeds it every event before handling panning, and
     * ScaleListener applies its factor.
     */
    public static ScaleGestureDetector mScaleDetector;
    /**
     * True from ACTION_DOWN or ACTION_POINTER_DOWN until ACTION_UP; ACTION_CANCEL leaves it
     * unchanged.
     */
    public static boolean screenIsTouched;
    /**
     * Display size in pixels, read once in onCreate from the default display's metrics.
     */
    public static int screenWidth, screenHeight;
    /**
     * Last position of the tracked pointer; a move pans by the difference between the new point
     * and this one.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Height of a 40 dp header in pixels, computed in onCreate for the current density.
     */
    public static int headeHeight;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Current zoom, shared statically. Pinches keep it between scaleMin and scaleMax, floor
     * switches and a successful bind in onResume reset it to 0.4, and opening on a pin with
     * isGotoPin sets it to 2.
     */
    public static float scaleFactor = .4f;
    public static float scaleMax = 2f;
    public static float scaleMin = .3f;
    /**
     * Most recent download task. It is kept so that a touch on a map that is not loaded yet starts
     * a new download only when no earlier one is still running.
     */
    private MyAsyncTask loadAsync;

    SharedPreferences settings;
    SharedPreferences.Editor settings_editor;
    Dialog dialog;
    RESTManager restMgr;
    private int userID;
    private int projID;
    private String moduleColor;
    int theme;
    /**
     * The rendered floor map, shared statically. It is null until a floor is loaded and again
     * after onDestroy, and most methods here dereference it without a check.
     */
    public static Map map;
    public static Bitmap iconBitmap;
    /**
     * Static bitmap reached through getMapBitmap and setMapBitmap.
     */
    private static Bitmap mapBitmap;
    /**
     * Pin icon decoded once in onCreate and kept statically.
     */
    public static Bitmap pinBitmap;

    private String userImage;
    LinearLayout buttonIconBG, mintButton;
    ImageView buttonIcon;
    private CustomImageView myView;
    DBWriter db;
    Dialog_PinContent dialogPin;
    /**
     * Floor plan being shown. Its id is compared with a requested floor so the bitmap is decoded
     * only when the floor actually changes, and didBindToService uses it to pick geofences.
     */
    Floorplan currentFloorplan;
    /**
     * Loads a Floorplan by id or the default one; both setup paths and floor switches go through
     * it.
     */
    FloorLoader floorLoader;
    EzGraphicsFactory base64Factory;
    /**
     * Converts stored pin coordinates in placeIcon.
     */
    LatLong2XY latLng2XY;

    /**
     * Surface whose drawing is paused by the menu buttons and RefresherThread and resumed by the
     * refresher's timer.
     */
    MySurfaceView mySurfaceView;

    /**
     * Order matters here: the shared managers are cleared before any icons are placed, the layout
     * is set before the top bar and views are looked up, and the refresher and the gotoPin flag
     * are set before the floor is built at the end, either now or after a download.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restMgr = new RESTManager(this);
        db = new DBWriter(this);
        new EzDebug();
        EzDebug.logHeap(Activity_Map.class);

        floorLoader = new FloorLoader(this);
        base64Factory = new EzGraphicsFactory();
        latLng2XY = new LatLong2XY();
        // Read before setup so setPinIfAvailable and onPostExecute can choose between opening on a
        // pin and opening the default floor.
        pinID = getIntent().getStringExtra("pinID");

        EzLog.d(TAG, "FAKE just gonna start asynctask");
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        BitmapFactory.Options bmpOptions2 = new BitmapFactory.Options();
        bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bmpOptions2.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Decoded at full resource size and kept in the static pinBitmap for drawing.
        pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin3);

        // Custom menu color
        moduleColor = getIntent().getStringExtra("moduleColor");

        // With no moduleColor extra, reads the CustomMenuColor column of the first module row for
        // id 7, falling back to the ThemeColor setting when no row exists; the cursor and database
        // are closed afterwards.
        if (moduleColor == null) {
            db = new DBWriter(this);
            Cursor db_custom_color = db.getModulesWithID("7"); //MAP ID = 7
            if (db_custom_color.moveToFirst()) {
                moduleColor = db_custom_color.getString(db_custom_color.getColumnIndex("CustomMenuColor"));
            } else {
                EzSPHolder spHolder = new EzSPHolder(this);
                moduleColor =  spHolder.getString("ThemeColor");

            }
            db_custom_color.close();
            db.close();
        }

        EzSPHolder spHolder = new EzSPHolder(this);
        moduleColor =  spHolder.getString("ThemeColor");

        EzSPHolder spHolderTheme = new EzSPHolder(this);
        // Theme number from the stored settings; getInt's result for a missing key depends on
        // EzSPHolder.
        theme = spHolderTheme.getInt("theme");

        // Clears the icon, entity and render singletons so nothing left from an earlier map
        // instance is drawn; onDestroy clears them again.
        IconManager.INSTANCE.reset();
        EntityManager.INSTANCE.reset();
        RenderManager.INSTANCE.reset();

        // Screen size is read before any floor is built, so the statics are ready for drawing
        // code.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Bind content
        setContentView(R.layout.mintmap);
        boolean back = getIntent().getBooleanExtra("menu", false);

        // SetupView
        if (getIntent().getBooleanExtra("menu", false) || getIntent().getBooleanExtra("fromHomePage", false)) {
            // When launched with the menu or fromHomePage extra, the left button is a back button
            // and finishes the activity; otherwise it is a menu button that opens the sliding
            // menu. getMenuButtonListener and onBackPressed test the same two extras, so all three
            // agree.
            setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE,
                    getMenuButtonListener("right"),
                    2, 0);
        } else {
            setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE,
                    getMenuButtonListener("right"),
                    2, 0);
        }

        // The plus button in the secondary bar uses the "map" key, which opens actionDialog.
        addSecondaryTopBarMenu(ButtonType.PLUS, getMenuButtonListener("map"));

        // The detector keeps gesture state across events, so the same instance must see every
        // touch event.
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        Intent intent = getIntent();

        // Missing extras give -1; a negative userID decides below whether positioning starts.
        userID = intent.getIntExtra("userID", -1);
        userImage = intent.getStringExtra("userImage");
        projID = intent.getIntExtra("projID", -1);

        Log.d("INDOOR MAPS", "UserIMAGE = " + userImage);

        Log.d("INDOOR MAPS", "FROM THE INTENT: UID = " + userID + " .. PID = " + projID);

        // A negative userID only prepares the login dialog; with a user id of 0 or more
        // LongLatService is started with the user, project and image values from the intent.
        if (userID < 0) {
            showLoginDialog();
        } else {
            startPositioningService();
        }

        mySurfaceView = (MySurfaceView) findViewById(R.id.mainpanel);
        // Settings file opened in private mode (0) with an editor kept for later writes.
        settings = getSharedPreferences("settings", 0);
        settings_editor = settings.edit();

        // Converted with the device density and rounded, so at a density of 2.0 the 40 dp header
        // becomes 80 px, and at 1.5 it becomes 60 px.
        float headerDp = 40f;
        Resources r = getResources();
        headeHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headerDp
                , r.getDisplayMetrics()));

        switch (theme) {
            case 1:
                break;
        }

        // The refresher runs for the whole life of the activity and is interrupted only in
        // onDestroy.
        refresher = new RefresherThread();
        refresher.start();

        // The flag must be set before the floor is built below, because both setup paths read it
        // to decide whether to zoom onto the pin.
        if (intent.getBooleanExtra("gotoPin", false)) {
            gotoPin();
        }


        // Only the number of stored floor plans is needed; the cursor is closed at once.
        Cursor db_floorplans = db.getAllFloorplanIDs();
        int floorPlansCount = db_floorplans.getCount();
        db_floorplans.close();

        // With floor plans already stored, the map is built now on the main thread. With none,
        // MyAsyncTask downloads map data first and builds the same way in onPostExecute.
        if (floorPlansCount > 0) {
            setPinIfAvailable();
        } else {
            loadAsync = new MyAsyncTask();
            loadAsync.execute();
        }
    }

    /**
     * Returns a listener for one of three keys: "left", "right" or "map". Any other key gives a
     * listener that only pauses the canvas.
     */
    @Override
    protected android.view.View.OnClickListener getMenuButtonListener(final String button) {
        return new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // Drawing is paused before any menu or dialog opens. RefresherThread resumes it
                // once no side menu is showing.
                mySurfaceView.pauseCanvas(true);
                if (button.equals("left")) {
                    if (getIntent().getBooleanExtra("menu", false) || getIntent().getBooleanExtra("fromHomePage", false)) {
                        finish();
                    } else {
                        getSlidingMenu().showMenu(true);
                    }
                } else if (button.equals("right")) {
                    // The right menu is rebuilt every time, just before it is shown.
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                } else if (button.equals("map")) {
                    actionDialog();
                }
            }
        };
    }

    /**
     * Builds the plus-button menu. All labels, including cancel, come from CustomLabels rather
     * than fixed strings.
     */
    private void actionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
        CustomLabels cl = new CustomLabels(this);
        String mapsMenuItem = cl.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_CHOOSE_MAP);
        String agendaMenuItem = cl.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR);
        String speakersMenuItem = cl.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_SEMINAR);
        String cancelMenuItem = cl.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_CANCEL);

        String toggleVisibilityItem = "";

        if (isPinShowing) {
            toggleVisibilityItem = cl.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_HIDE_PINS);
        } else {
            toggleVisibilityItem = cl.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_SHOW_PINS);
        }

        // Only two items are offered, so which is only ever 0 (choose map) or 1 (cancel). The
        // cancel entry, last in the list, is matched before the branches for 1 to 3, which open
        // fixed pin ids and toggle pins.
        CharSequence items[] = new CharSequence[]{mapsMenuItem, cancelMenuItem};

        builder.setItems(items, new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Opens the floor chooser for the building of the current floor plan.
                    getFloorPlan();
                } else if (which == items.length - 1) {
                    // The cancel entry does nothing.
                } else if (which == 1) {
                    // With the two-item list above, this branch is not reached.
                    IconManager.INSTANCE.openPinByID("2849");
                } else if (which == 2) {
                    IconManager.INSTANCE.openPinByID("2896");
                } else if (which == 3) {
                    if (isPinShowing) {
                        isPinShowing = false;
                        IconManager.INSTANCE.showPin(false);
                    } else {
                        isPinShowing = true;
                        IconManager.INSTANCE.showPin(true);
                        setPinsForFloor(currentFloorplan.getID());
                    }
                }
            }
        });
        builder.show();
        builder.setCancelable(false);
    }

    /**
     * Lists every floor plan in the current floor's building with a cancel entry last. Picking a
     * floor switches to it and shows its name in the header. With no floor shown yet, nothing
     * happens.
     */
    private void getFloorPlan() {
        if (currentFloorplan != null) {
            // Raw list of Item_Floorplan objects; each use below casts its elements.
            final ArrayList floorplans = new AdapterContentLoader(this).getFloorplansList(currentFloorplan.getBelongsTo());
            AlertDialog.Builder builder = new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
            ArrayList<String> floorPlanes = new ArrayList<String>();
            for (int i = 0; i < floorplans.size(); i++) {
                floorPlanes.add(((Item_Floorplan) floorplans.get(i)).getName());
            }
            // Cancel is added last, so its index always equals floorplans.size().
            floorPlanes.add(getResources().getString(R.string.com_itmmobile_mint_cancel));
            CharSequence items[] = floorPlanes.toArray(new CharSequence[floorPlanes.size()]);
            builder.setItems(items, new Dialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a floor's own index matches. With three floors, indices 0 to 2 switch
                    // floors and index 3, the cancel entry, matches none, so the dialog just
                    // closes.
                    for (int i = 0; i < floorplans.size(); i++) {
                        if (which == i) {
                            getFloorPlan(((Item_Floorplan) floorplans.get(i)).belongsToId(), ((Item_Floorplan) floorplans.get(i)).getId(), 0);
                            setTopBarHeadername(((Item_Floorplan) floorplans.get(i)).getName());
                        }
                    }
                }
            });
            builder.show();
            builder.setCancelable(false);
        }
    }

    /**
     * Switches the map to floor floorPlanId; buildId and contentId are only logged.
     * currentFloorplan and map must both be non-null. Interface_MappCallback runs the same steps.
     */
    private void getFloorPlan(String buildId, String floorPlanId, int contentId) {

        EzLog.d(TAG, "buildingID, FloorID, contentType = " + buildId + " " + floorPlanId + " " + contentId);

        // The bitmap is decoded and replaced only for a different floor; choosing the floor
        // already shown keeps the bitmap and just reloads its pins.
        if (!currentFloorplan.getID().equals(floorPlanId)) {
            currentFloorplan = floorLoader.getFloor(floorPlanId);
            map.setNewMapBitmap(base64Factory.decodeImageByteStringtoBitmap(currentFloorplan.getImageBase64()));
            map.setXpos(0);
            map.setYpos(0);
        }

        // setPinsForFloor clears IconManager and stores in mapX and mapY the position of the
        // floor's last single-type pin. That position then overrides the 0, 0 set above. If the
        // floor has no such pin, the values left by an earlier floor are used.
        setPinsForFloor(floorPlanId);
        map.setXpos(mapX);
        map.setYpos(mapY);


        // Re-reads building info for the floor and starts positioning for it, then binds, so
        // didBindToService registers this floor's geofences.
        setGaltanorForFloor(floorPlanId);
        try {
            serviceManager.bindService(this);
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The zoom goes back to 0.4 on every floor switch and is also pushed into the map, which
        // draws with totalScale.
        scaleFactor = .4f;
        map.totalScale = scaleFactor;
    }

    /**
     * Mirrors the left top bar button: a back press finishes the activity when it was opened from
     * the menu or home page, and otherwise opens the sliding menu.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("menu", false) || getIntent().getBooleanExtra("fromHomePage", false)) {
            finish();
        } else {
            getSlidingMenu().showMenu(true);
        }
    }

    private void saveCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        Log.i("Cookie", "cookie present: " + (cookieManager.getCookie("http://eventapp.example/") != null));
        String cookieString = cookieManager.getCookie("http://eventapp.example/");

        if (cookieString == null) {
            Log.d("WEBVIEWCLIENT", "COOKIESTRING WAS NULL!");
            cookieString = "";
        } else {
            Log.d("WEBVIEWCLIENT", "COOKIESTRING WAS NOT NULL!");
        }

        int startIndex = cookieString.indexOf("UserID=");

        String userId;
        if (startIndex > 0) {
            String cookieRaw = cookieString.substring(startIndex + 7, (startIndex + 7) + 7);
            int endIndex = cookieRaw.lastIndexOf("&");
            userId = cookieRaw.substring(0, endIndex);
            userID = Integer.valueOf(userId);

            Log.d("USERID CHECK", "USER ID RAW = " + cookieRaw);

            Log.d("USERID CHECK", "USER ID = " + userID);
        }

        // Save cookie data
        if (cookieString.length() > 1) {
            settings_editor.putBoolean("got_session_cookie", true);
            settings_editor.putString("cookie", cookieString);
            settings_editor.commit();
        }
    }

    /**
     * Builds a title-less dialog from R.layout.dialog whose close button dismisses it.
     */
    private void showLoginDialog() {
        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);


        Button dialogButton = (Button) dialog.findViewById(R.id.mapdialog_btn_close);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Starts LongLatService with the user id, project id and user image taken from the intent.
     * onCreate calls it only for a user id of 0 or more.
     */
    private void startPositioningService() {
        Intent pos_service = new Intent(Activity_Map.this, LongLatService.class);
        pos_service.putExtra("userID", userID);
        pos_service.putExtra("projID", projID);
        pos_service.putExtra("userImage", userImage);

        startService(pos_service);
    }

    /**
     * After the activity comes back from the stopped state, sends a synthetic down and then up
     * event at (0, 0) with no meta keys through the normal dispatch path. Both events share
     * downTime, with an eventTime 100 ms later.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;

        int metaState = 0;
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                0,
                0,
                metaState
        );

        // Dispatch touch event to view
        dispatchTouchEvent(motionEvent);

        MotionEvent motionEvent2 = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_UP,
                0,
                0,
                metaState
        );

        // Dispatch touch event to view
        dispatchTouchEvent(motionEvent2);
    }


    /**
     * Map position applied after pins load. setPinsForFloor sets it from the last single-type pin,
     * and it carries over between floor switches.
     */
    private float mapX = 0, mapY = 0;

    /**
     * Each event goes to the scale detector first, then a single tracked pointer pans the map. The
     * method always returns true, so the activity consumes every event it receives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean mlistener = mScaleDetector.onTouchEvent(event);

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                screenIsTouched = true;//map touched is true
                final float x = event.getX();
                final float y = event.getY();
                mLastTouchX = x;
                mLastTouchY = y;

                // The first finger becomes the tracked pointer, and the down point is hit-tested
                // against the pin boxes at the current scale.
                mActivePointerId = event.getPointerId(0);
                IconManager.INSTANCE.checkHitBoxes(x, y, scaleFactor);
                // falls through to the move handling
            }
            case MotionEvent.ACTION_MOVE: {
                // Coming from ACTION_DOWN, the point equals mLastTouch, so dx and dy are 0 and the
                // map does not move.
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                // Only move if the ScaleGestureDetector isn't processing a gesture.
                if (!mScaleDetector.isInProgress()) {
                    // For example, a last point of (100, 200) and a new one of (130, 190) give
                    // moveBy(30, -10).
                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;
                    try {
                        // map is static and stays null until a floor is loaded. A touch that
                        // arrives before that throws here, and the catch then starts the map
                        // download again, unless a download is still under way.
                        map.moveBy(dx, dy);
                    } catch (NullPointerException ex) {
                        if (loadAsync == null || loadAsync.getStatus() == AsyncTask.Status.FINISHED) {
                            loadAsync = new MyAsyncTask();
                            loadAsync.execute();//if error loading this will reload map
                        }
                    }
                }

                // Updated even during a pinch, so a drag after the pinch starts from the current
                // point without a jump.
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Lifting the last finger stops tracking and clears the touched flag.
                mActivePointerId = INVALID_POINTER_ID;
                screenIsTouched = false;//if screen isnt toched anymore, map touched is false
                break;
            }

            // A cancelled gesture stops tracking but leaves screenIsTouched as it was.
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // The index of the lifted pointer is in the upper byte of the action; for action
                // 0x0106, (0x0106 & 0xff00) >> 8 gives index 1.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up.
                    // Choose another pointer as the active one.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = event.getX(newPointerIndex);
                    mLastTouchY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
            // A second finger only marks the screen as touched; the tracked pointer stays the
            // same.
            case MotionEvent.ACTION_POINTER_DOWN:
                screenIsTouched = true;//if 2 fingers touch at once its toched
                break;
        }

        return true;
    }

    /**
     * Read when the intent's pin is placed; when true the map zooms to 2 and centres on the pin
     * instead of the bitmap centre.
     */
    private boolean isGotoPin = false;

    /**
     * Only sets the flag. It has an effect only when called before setPinIfAvailable or
     * onPostExecute places the intent's pin.
     */
    public void gotoPin() {
        isGotoPin = true;
    }


    /**
     * Started once in onCreate and interrupted in onDestroy; it reads the sliding menu state and
     * pauses or resumes mySurfaceView.
     */
    class RefresherThread extends Thread {

        /**
         * Single Timer that runs the delayed resume tasks on its own thread; cancelling it when
         * the loop ends drops any resume still pending.
         */
        Timer timer = new Timer();
        /**
         * Volatile because the timer thread clears it while the loop thread reads it.
         */
        volatile boolean onDelay = false;

        /**
         * This loop has no sleep and runs until onDestroy interrupts it. While a side menu is open
         * it pauses the canvas on every pass. Otherwise it schedules at most one resume at a time,
         * 1300 ms later, because onDelay blocks new schedules until the timer task clears it.
         */
        public void run() {
            onDelay = false;
            while (!isInterrupted()) {
                if (getSlidingMenu().isMenuShowing() || getSlidingMenu().isSecondaryMenuShowing()) {
                    mySurfaceView.pauseCanvas(true);
                } else {
                    //If is not delayed, we set it as delayed for a limited time
                    if (!onDelay) {
                        onDelay = true;
                        //We schedule a task that we'll delay the surface refresh
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                onDelay = false;
                                mySurfaceView.pauseCanvas(false);
                            }
                        }, 1300);
                    }
                }
            }
            // Runs once isInterrupted becomes true, so no timer task resumes drawing after the
            // activity is destroyed.
            timer.cancel();
        }
    }

    /**
     * Set in onCreate; onDestroy interrupts it without a null check.
     */
    private RefresherThread refresher = null;

    /**
     * Static access to the current zoom, so it can be read without an activity instance.
     */
    public static float getScale() {
        return scaleFactor;
    }

    public static void toggleInfo(String text) {

    }

    static boolean infoIsShowed = false;

    // Interface_MapCallback

    @Override
    public void Interface_MappCallback(String buildId, String floorId, int contentId) {

        // Map callback for switching floors. Its steps match the three-argument getFloorPlan:
        // reload the bitmap only for a new floor, reload pins, position from mapX and mapY,
        // rebuild positioning and rebind, then reset the zoom to 0.4. currentFloorplan and map
        // must be set.
        EzLog.d(TAG, "buildingID, FloorID, contentType = " + buildId + " " + floorId + " " + contentId);

        if (!currentFloorplan.getID().equals(floorId)) {
            currentFloorplan = floorLoader.getFloor(floorId);
            map.setNewMapBitmap(base64Factory.decodeImageByteStringtoBitmap(currentFloorplan.getImageBase64()));
            map.setXpos(0);
            map.setYpos(0);
        }

        setPinsForFloor(floorId);
        map.setXpos(mapX);
        map.setYpos(mapY);


        setGaltanorForFloor(floorId);
        try {
            serviceManager.bindService(this);
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        scaleFactor = .4f;
        map.totalScale = scaleFactor;
    }

    /**
     * Replaces every icon with the pins stored for one floor. A row whose PinTypeID column holds a
     * JSON array of exactly one element marks a single-linked pin and also writes its coordinates
     * to mapX and mapY, so the last such row sets the map position.
     */
    private void setPinsForFloor(String pFloorPlanID) {
        DBWriter db = new DBWriter(this);

        String floorPlanID = pFloorPlanID;

        Cursor cursor = db.loadPinsByTypeFor(floorPlanID);

        EzLog.d(TAG, "PIN CURSOR SIZE = " + cursor.getCount());

        // Clean slate
        IconManager.INSTANCE.reset();
        int pinID;
        int xPos;
        int yPos;
        String PinTypeID;
        String pinColor;

        if (cursor.moveToFirst()) {
            do {
                // Get columns we need
                pinID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("PinID")));
                xPos = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Xaxel")));
                yPos = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Yaxel")));
                PinTypeID = cursor.getString(cursor.getColumnIndex("PinTypeID"));

                boolean isSinglePin = false;

                try {
                    // A PinTypeID that is not a JSON array is only logged, and the pin is then
                    // placed as not single.
                    JSONArray pinTypes = new JSONArray(cursor.getString(cursor.getColumnIndex("PinTypeID")));

                    if (pinTypes.length() == 1) {
                        isSinglePin = true;
                        mapX = xPos;
                        mapY = yPos;
                        isSinglePin = true;
                    }
                } catch (JSONException e) {
                    EzLog.d(TAG, "Failed to check how many items the pin contains");
                    e.printStackTrace();
                }

                // Every pin on the floor gets the same PinColor setting.
                pinColor = spHolder.getString("PinColor");

                // Call our placement function with data
                placeIcon(pinID, PinTypeID, "", xPos, yPos, isSinglePin, pinColor);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
    }

    // PLACE ICONS
    private void placeIcon(int pinID, String PinTypeID, String imageId, int lat, int lng, boolean isSingleLinked, String pinColor) {
        // Converts a pin's stored coordinates with LatLong2XY and passes them to
        // IconManager.updateIconOrCreate. The lat parameter receives the row's Xaxel and lng its
        // Yaxel, so Xaxel 300 and Yaxel 120 give _Lat = convertLat2y(120) and _Lng =
        // convertLng2x(300).
        EzLog.d(TAG, "PlaceICON!!");
        // X value are latitude, Y value are longitude

        double _Lat = latLng2XY.convertLat2y(lng);
        double _Lng = latLng2XY.convertLng2x(lat);

        // Create icon and add it to manager

        IconManager.INSTANCE.updateIconOrCreate(pinID, PinTypeID, null, _Lat, _Lng, this, isSingleLinked, pinColor);
    }

    /**
     * Static access to mapBitmap, set through setMapBitmap.
     */
    public static Bitmap getMapBitmap() {
        return mapBitmap;
    }

    public void setMapBitmap(Bitmap pMapBitmap) {
        mapBitmap = pMapBitmap;
    }

    // Sets pins if there is a pinID, else loads the default floor
    public void setPinIfAvailable() {
        // Used when floor plans are already stored. MyAsyncTask.onPostExecute repeats these steps
        // after a download, except that its default-floor path ends by hiding pins.
        if (pinID != null) {
            EzLog.d(TAG, "PINID = " + pinID);
            DBWriter db = new DBWriter(this);
            // Only the first matching row is read. With no row, the defaults below remain and
            // pinFloorplanID stays null, which leads to the failure handling.
            Cursor cursorPins = db.loadPinsByID(pinID);

            String pinFloorplanID = null;
            // This local int shadows the String field, which was used only for the query above;
            // from here on pinID is the row's numeric id.
            int pinID = -1;
            int xPos = 0;
            int yPos = 0;
            String pinTypeID = "0";
            boolean isSinglePin = false;

            if (cursorPins.moveToFirst()) {
                pinID = Integer.valueOf(cursorPins.getString(cursorPins.getColumnIndex("PinID")));
                xPos = Integer.valueOf(cursorPins.getString(cursorPins.getColumnIndex("Xaxel")));
                yPos = Integer.valueOf(cursorPins.getString(cursorPins.getColumnIndex("Yaxel")));
                pinFloorplanID = cursorPins.getString(cursorPins.getColumnIndex("FloorPlanID"));
                pinTypeID = cursorPins.getString(cursorPins.getColumnIndex("PinTypeID"));

                try {
                    JSONArray pinTypes = new JSONArray(cursorPins.getString(cursorPins.getColumnIndex("PinTypeID")));

                    if (pinTypes.length() == 1) {
                        isSinglePin = true;
                    }
                } catch (JSONException e) {
                    EzLog.d(TAG, "Failed to check how many items the pin contains");
                    e.printStackTrace();
                }
            }

            cursorPins.close();
            db.close();

            try {
                // If no pin row was found, pinFloorplanID is null and there is no floor to load. A
                // floor that cannot be loaded ends in the failure handling below.
                currentFloorplan = pinFloorplanID == null ? null : floorLoader.getFloor(pinFloorplanID);

                if (currentFloorplan != null) {
                    // The static map may survive from an earlier floor; it is reused with the new
                    // bitmap, or created at offset 0, 0 when null.
                    if (map == null) {
                        map = new Map(SPConstants.GETMAPBITMAP(currentFloorplan.getID()), 0, 0);
                    } else {
                        map.setBitmap(SPConstants.GETMAPBITMAP(currentFloorplan.getID()));
                    }

                    // map must exist before this call, because setGaltanorForFloor sets its
                    // delegate and its position display flag.
                    setGaltanorForFloor(currentFloorplan.getID());
                    setTopBarHeadername(currentFloorplan.getName());
                } else {
                    throw new NullPointerException("No floor plan " + pinFloorplanID);
                }
            }catch (NullPointerException e){
                e.printStackTrace();
                Toast.makeText(Activity_Map.this, getResources().getString(R.string.com_itmmobile_mint_map_loading_map_fail), Toast.LENGTH_SHORT).show();
                Intent goHome = new Intent(Activity_Map.this, Activity_Home.class);
                goHome.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                goHome.putExtra("menuOpen", true);
                startActivity(goHome);
                finish();
                // Returning skips pin placement, because there is no floor to place it on.
                return;
            }

            String pinCOlor = spHolder.getString("PinColor");

            placeIcon(pinID, pinTypeID, "", xPos, yPos, isSinglePin, pinCOlor);


            // With isGotoPin the zoom becomes scaleMax, 2, and the map centres on the pin;
            // otherwise it centres on the bitmap, so 2000 by 1200 gives gotoPin(1000, 600), and
            // integer division drops half a pixel for odd sizes.
            if (isGotoPin) {
                scaleFactor = 2f;
                map.gotoPin(xPos, yPos);
            } else {
                map.gotoPin(map.getBitmapWidth() / 2, map.getBitmapHeight() / 2);
            }

            // Keeps isPinShowing in step with IconManager.
            IconManager.INSTANCE.showPin(true);
            isPinShowing = true;
        } else {
            try {
                EzLog.d(TAG, "PINID was null, load default map");
                // Without a pin id the default floor is shown with all of its pins.
                currentFloorplan = floorLoader.getDefaultFloor();

                if (currentFloorplan != null) {
                    new EzDebug();
                    EzDebug.logHeap(Activity_Map.class);
                    // Here a new Map is always created, replacing any earlier one.
                    map = new Map(SPConstants.GETMAPBITMAP(currentFloorplan.getID()), 0, 0);
                    setGaltanorForFloor(currentFloorplan.getID());
                    // All pins of the floor are loaded here; the pin path above places only the
                    // intent's pin.
                    setPinsForFloor(currentFloorplan.getID());
                    map.gotoPin(map.getBitmapWidth() / 2, map.getBitmapHeight() / 2);
                    setTopBarHeadername(currentFloorplan.getName());
                }
            }catch (NullPointerException e){
                e.printStackTrace();
                Toast.makeText(Activity_Map.this, getResources().getString(R.string.com_itmmobile_mint_map_loading_map_fail), Toast.LENGTH_SHORT).show();
                Intent goHome = new Intent(Activity_Map.this, Activity_Home.class);
                goHome.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                goHome.putExtra("menuOpen", true);
                startActivity(goHome);
                finish();
            }
            // Runs even after the failure handling has started finishing the activity.
            IconManager.INSTANCE.showPin(true);
        }
    }

    @Override
    public void loadPinDialog(int id_Person_or_ID_Agenda, boolean isLinked) {

        // Handles a tap on a pin. The position display is turned off and the service unbound
        // first. For a linked pin, the first entry of its PinTypeID JSON array gives OtherID and
        // PinTypeID: type 1 opens person details, type 2 an agenda dialog, and any other type or a
        // missing OtherID does nothing. An unlinked pin opens Dialog_PinContent for the id.
        String pinID = Integer.toString(id_Person_or_ID_Agenda);

        try {
            // The flag is cleared before unbinding, so the marker is hidden even if the unbind
            // throws; a null map or manager throws here and is caught by the general handler.
            map.displayPosition = false;
            serviceManager.unbindService(this);
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (isLinked) {
            DBWriter db = new DBWriter(this);
            Cursor cursor = db.loadPinsByID(String.valueOf(pinID));

            // -1 sentinels: a missing key keeps -1, and a missing OtherID skips both dialogs.
            int PinOtherID = -1;
            int PinTypeID = -1;
            if (cursor.moveToFirst()) {
                try {
                    JSONArray pinTypes = new JSONArray(cursor.getString(cursor.getColumnIndex("PinTypeID")));
                    JSONObject obj = pinTypes.getJSONObject(0);

                    try {
                        PinOtherID = obj.getInt("OtherID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        PinTypeID = obj.getInt("PinTypeID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();

            if (PinOtherID != -1) {
                switch (PinTypeID) {
                    case 1:
                        try {
                            Cursor cursor_person = db.getPersonByID(String.valueOf(PinOtherID));
                            String sub_header = "";
                            if (cursor_person.moveToFirst()) {
                                sub_header = cursor_person.getString(cursor_person.getColumnIndex("FirstName"));
                            }
                            cursor_person.close();
                            // The person is opened as a separate activity with its id and the
                            // comesFromMap flag set to true.
                            Intent intent = new Intent(this, Activity_Person_Details.class);
                            intent.putExtra("header", "");
                            intent.putExtra("personID", String.valueOf(PinOtherID));
                            Log.i("personID", "" + String.valueOf(PinOtherID));
                            intent.putExtra("comesFromMap", true);
                            startActivity(intent);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {

                            Dialog_Agenda agendaDialogPin = new Dialog_Agenda(this, String.valueOf(PinOtherID), moduleColor, Activity_Map.this);
                            agendaDialogPin.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        } else {
            // Pins without a link show their own content dialog, built new for each tap.
            try {
                dialogPin = new Dialog_PinContent(this, id_Person_or_ID_Agenda, moduleColor);
                if (dialogPin.isShowing()) {
                    dialogPin.dismiss();
                } else {
                    if (Integer.valueOf(id_Person_or_ID_Agenda) > 0) {
                        dialogPin.show();
                    } else {
                        dialogPin.show();
                    }
                }
                Log.d("CP", "THE PRESSED ID = " + id_Person_or_ID_Agenda);
            } catch (NullPointerException e) {
                EzLog.e(TAG, "FAILED TO LOAD DIALOG.");
            }
        }
    }

    /**
     * Reads the floor's building record, whose base64Json column holds Base64-encoded UTF-8 JSON
     * with mapId and customerId. With no rows nothing else happens. Otherwise the map gets this
     * activity as delegate, BuildingInfo is built from the JSON, the user floor starts at the
     * building default, and positioning starts for mapId and customerId.
     */
    private void setGaltanorForFloor(String pFloorplanID) {
        DBWriter db = new DBWriter(this);
        String floorPlanId = pFloorplanID;
        Cursor cursor = db.loadGaltaNorByID(floorPlanId);

        String mapId = null, customerId = null;
        JSONObject buildingInfoJsonObject = null;

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String building_info_decoded = null;
                    String base64String = cursor.getString(cursor.getColumnIndex("base64Json"));
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input; it is
                        // caught below, so one bad row does not stop the loop.
                        byte[] base64Data = Base64.decode(base64String, Base64.DEFAULT);
                        building_info_decoded = new String(base64Data, "UTF-8");

                        buildingInfoJsonObject = new JSONObject(building_info_decoded);

                        // Each readable row overwrites the earlier values, so the last row that
                        // parses decides the building.
                        mapId = buildingInfoJsonObject.getString("mapId");
                        customerId = buildingInfoJsonObject.getString("customerId");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            // Needs a non-null map; both setup paths create it before calling this method.
            setupView();
            // Get building info; positioning is set up only for a building that could be read
            try {
                // buildingInfoJsonObject is null if every row failed to decode or parse.
                if (buildingInfoJsonObject == null) {
                    throw new SLJsonProcessingException("No building JSON could be read");
                }
                // The parsed JSON is turned back into UTF-8 bytes because BuildingInfo reads from
                // a stream.
                final ByteArrayInputStream is = new ByteArrayInputStream(
                        buildingInfoJsonObject.toString().getBytes(
                                Charset.forName("UTF-8")));

                buildingInfo = new BuildingInfo(is);

                // The default floor becomes both the user's floor and the plotted floor, so the
                // position marker is turned on.
                currentFloorNrOfUser = buildingInfo.getDefaultFloorNr();
                changeFloorImageToFloorNr(currentFloorNrOfUser);

                // The receiver is registered before start is called, and serviceManager is set
                // here for the lifecycle methods to use.
                serviceManager = SLServiceManager.getInstance(this);
                serviceManager.registerReceiver(receiver);
                serviceManager.start(mapId, customerId);
            } catch (SLJsonProcessingException e) {
                e.printStackTrace();
                // The error dialog does not finish the activity; the floor is shown without
                // positioning.
                killActivityAndTellDueToError("BuildingInfoFile could not be parsed!");
            } catch (IOException e) {
                e.printStackTrace();
                killActivityAndTellDueToError("BuildingInfoFile could not be found!");
            } catch (SLIncompatibleVersionException e) {
                e.printStackTrace();
                killActivityAndTellDueToError("BuildingInfoFile could not be found!");
            }
        }
        // Cursor and database are closed whether or not any rows were found.
        cursor.close();
        db.close();
    }

    // Senion Lab Stuff

    private SLBroadcastReceiver receiver = new SLBroadcastReceiver() {

        // Converts the compass heading into the bitmap's frame using the floor of the last
        // location, and stores it with its status on the map. Headings that arrive before the
        // first location are dropped.
        public void didUpdateHeading(double heading, SLHeadingStatus headingStatus) {
            try {
                if (lastLocation != null) {
                    // Calculate pixel direction of new phone position from magnetic north along the y-axis
                    FloorInfo fi = buildingInfo.getFloorInfo(lastLocation.getFloorNr());
                    heading = fi.magneticHeadingToBitmapHeading(heading);
                    map.heading = heading;
                    map.headingStatus = headingStatus;
                }
            } catch (NullPointerException ex) {
                // A NullPointerException here, from a missing map, building info or floor info,
                // shuts positioning down: unbind, unregister this receiver, then stop. Each step
                // catches its own library exception, so the later steps still run.
                ex.printStackTrace();
                try {
                    serviceManager.unbindService(Activity_Map.this);
                } catch (SLIndoorLocationException e) {
                    e.printStackTrace();
                }
                serviceManager.unregisterReceiver(receiver);
                try {
                    serviceManager.stop();
                } catch (SLIndoorLocationException e2) {
                    e2.printStackTrace();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Called when the positioning system provides a new position
        public void didUpdateLocation(SLCoordinate3D coord, double uncertainty, SLLocationStatus locationStatus) {
            // Stores the coordinate, converts it to pixels for the marker, switches the plotted
            // floor when the user's floor changes, and converts the uncertainty from meters to
            // pixels for the radius. Exceptions are only printed, and positioning keeps running.
            try {
                lastLocation = coord;
                map.pos = buildingInfo.SLCoordinate3DToSLPixelPoint2D(coord);

                // A new floor is copied to both the user's floor and the plotted floor, so
                // changeFloorImageToFloorNr leaves the marker shown.
                if (!currentFloorNrOfUser.equals(coord.getFloorNr())) {
                    currentFloorNrOfUser = coord.getFloorNr();
                    changeFloorImageToFloorNr(coord.getFloorNr());
                }

                // Make sure uncertainty is updated from meters to bitmap pixels
                FloorInfo fi = buildingInfo.getFloorInfo(coord.getFloorNr());
                map.uncertaintyRadius = fi.metersToPixels(uncertainty);

            } catch (NullPointerException ex) {
                ex.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void errorBleNotEnabled() {

        }

        public void errorWifiNotEnabled() {

        }

        // Load errors from the service manager are only printed.
        public void errorWhileLoadingManager(String errorMsg) {
            System.out.println("errorMsg: " + errorMsg);
        }

        public void didFinishLoadingManager() {
        }


        // On entering a registered rectangle, shows a toast, reports the geometry id to the server
        // and opens Dialog_Zone with this activity as delegate2. The geometry ids come from the
        // rectangles added in setGeofencesForFloor. A failure while reporting or showing shows a
        // second toast instead.
        public void didEnterGeometry(SLGeometry geometry) {
            Toast.makeText(Activity_Map.this, getResources().getString(R.string.com_itmmobile_mint_map_toast_you_have_entered_geofence), Toast.LENGTH_SHORT).show();

            try {
                // Default layout parameters are applied to the dialog window before it is shown.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                String id = geometry.getGeometryId().toString();

                restMgr.reportZoneEntryToServerFromGeofence(id);

                Dialog_Zone dialog = new Dialog_Zone(Activity_Map.this, id);
                dialog.delegate2 = Activity_Map.this;
                dialog.getWindow().setAttributes(lp);

                dialog.show();

            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(Activity_Map.this, getResources().getString(R.string.com_itmmobile_mint_map_toast_unable_to_show_geofence_info), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(Activity_Map.this, getResources().getString(R.string.com_itmmobile_mint_map_toast_unable_to_show_geofence_info), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void didLeaveGeometry(SLGeometry geometry) {
            Toast.makeText(Activity_Map.this, getResources().getString(R.string.com_itmmobile_mint_map_toast_you_have_entered_geofence), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void didUpdateMotionType(SLMotionType motionType) {
        }

    };


    /**
     * Shows content for a geofence id only when isLinked is true. Only the first entry of the
     * Events JSON array is read, and each field has its own try, so a missing key leaves just that
     * value at its default. Types 1 to 5 open a person dialog, an agenda dialog (for both 2 and 3)
     * or Dialog_Geofence with its title, body and URL texts (for both 4 and 5).
     */
    public void loadGeofenceDialog(int id_Geofence, boolean isLinked) {

        int geofence_ID = id_Geofence;

        if (isLinked) {
            DBWriter db = new DBWriter(this);
            Cursor cursor = db.loadGeofencesByID(String.valueOf(geofence_ID));

            String geofence_text = null;
            String geofence_body_text = null;
            String geofence_url_text = null;

            int geofence_other_id = -1;
            int geofence_type = -1;
            if (cursor.moveToFirst()) {
                try {
                    JSONArray geofence_events = new JSONArray(cursor.getString(cursor.getColumnIndex("Events")));
                    JSONObject obj = geofence_events.getJSONObject(0);

                    try {
                        geofence_other_id = obj.getInt("OtherID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        geofence_type = obj.getInt("GeofenceTypeID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        geofence_text = obj.getString("GeofenceText");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        geofence_body_text = obj.getString("GeofenceBodyText");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        geofence_url_text = obj.getString("GeofenceUrlText");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();

            // An OtherID is required for every type, including the plain text types 4 and 5.
            if (geofence_other_id != -1) {
                switch (geofence_type) {
                    case 1:
                        try {
                            Dialog_Person personDialog = new Dialog_Person(this, String.valueOf(geofence_other_id), moduleColor, this, true);
                            personDialog.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            Dialog_Agenda agendaDialogGeofence = new Dialog_Agenda(this, String.valueOf(geofence_other_id), moduleColor, this);
                            agendaDialogGeofence.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 3:
                        try {

                            Dialog_Agenda agendaDialogGeofence = new Dialog_Agenda(this, String.valueOf(geofence_other_id), moduleColor, this);
                            agendaDialogGeofence.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 4:
                        try {

                            Dialog_Geofence customGeofenceDialog = new Dialog_Geofence(this, geofence_text,
                                    geofence_body_text, geofence_url_text, moduleColor);
                            customGeofenceDialog.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {

                            Dialog_Geofence plainTextGeofenceDialog = new Dialog_Geofence(this, geofence_text,
                                    geofence_body_text, geofence_url_text,
                                    moduleColor);
                            plainTextGeofenceDialog.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                }
            }
        }
    }


    @Override
    protected void onResume() {
        // Binding on every resume makes didBindToService register the current floor's geofences
        // again.
        super.onResume();

        // If serviceManager is still null, the NullPointerException goes to the general handler
        // and scaleFactor keeps its value, because the reset comes after the bind.
        try {
            serviceManager.bindService(this);
            scaleFactor = .4f;
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the bind in onResume, so the service is bound only while the activity is in
        // the foreground.
        try {
            serviceManager.unbindService(this);
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops positioning, clears the singletons, drops the static map and interrupts the
        // refresher, whose loop then ends and cancels its timer. One try covers both service
        // calls, so a failing unregister skips stop.
        try {
            serviceManager.unregisterReceiver(receiver);
            serviceManager.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        EntityManager.INSTANCE.reset();
        RenderManager.INSTANCE.reset();
        IconManager.INSTANCE.reset();

        // With map null, the next instance's pin path creates a new Map instead of reusing this
        // one.
        map = null;
        refresher.interrupt();
        super.onDestroy();
    }

    @Override
    public void didBindToService() {
        // Registers the geofences of the current floor with the service
        String flremID = currentFloorplan.getID();

        // currentFloorplan must be set. The count query only decides whether setGeofencesForFloor,
        // which runs its own query, is called.
        DBWriter db = new DBWriter(this);
        Cursor cursorGeoFence = db.loadGeofencesByTypeFor(flremID);

        EzLog.d(TAG, "GEOFENCE CURSOR SIZE = " + cursorGeoFence.getCount());

        if (cursorGeoFence.getCount() > 0) {
            setGeofencesForFloor(flremID);
        }
        cursorGeoFence.close();
    }

    /**
     * Turns each stored geofence of a floor into an SLRectangle and adds it to the service, which
     * then reports entries through the receiver. serviceManager and buildingInfo must already be
     * set by setGaltanorForFloor.
     */
    private void setGeofencesForFloor(String pFloorPlanID) {
        DBWriter db = new DBWriter(this);

        String floorPlanID = pFloorPlanID;

        Cursor cursor = db.loadGeofencesByTypeFor(floorPlanID);

        EzLog.d(TAG, "GEOFENCE CURSOR SIZE = " + cursor.getCount());

        int GeofenceID;
        int xPos;
        int yPos;
        int Width;
        int Height;
        int xPosEnd;
        int yPosEnd;

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    GeofenceID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("GeofenceID")));
                    xPos = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Xaxel")));
                    yPos = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Yaxel")));
                    Width = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Width")));
                    Height = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Height")));

                    // The far corner comes from the size: Xaxel 100, Yaxel 50, Width 20 and Height
                    // 10 give xPosEnd 120 and yPosEnd 60.
                    xPosEnd = xPos + Width;
                    yPosEnd = yPos + Height;

                    int geofence_event_id = 0;

                    try {
                        JSONArray geofence_events = new JSONArray(cursor.getString(cursor.getColumnIndex("Events")));

                        if (geofence_events.length() == 1) {
                            // An Events array of exactly one element uses that element, cast to
                            // Integer, as the geometry id; any other length keeps 0, so such
                            // geofences share id 0.
                            geofence_event_id = (Integer) geofence_events.get(0);
                        }
                    } catch (JSONException e) {
                        EzLog.d(TAG, "Failed to check how many items the geofence contains");
                        e.printStackTrace();
                    }

                    FloorNr mFloorNr;
                    // Before the first floor is known, the rectangles go on floor 1.
                    if (currentFloorNrOfUser == null) {
                        mFloorNr = new FloorNr(1);
                    } else {
                        mFloorNr = currentFloorNrOfUser;
                    }


                    // Three pixel corners define the rectangle: (x, y), (xEnd, y) and (x, yEnd).
                    // With the numbers above they are (100, 50), (120, 50) and (100, 60).
                    SLPixelPoint2D corner1 = new SLPixelPoint2D(xPos, yPos);
                    SLPixelPoint2D corner2 = new SLPixelPoint2D(xPosEnd, yPos);
                    SLPixelPoint2D corner3 = new SLPixelPoint2D(xPos, yPosEnd);

                    // Each corner is converted to building coordinates on the chosen floor using
                    // buildingInfo.
                    SLCoordinate3D coordinate1 = buildingInfo.SLPixelPoint2DToSLCoordinate3D(corner1, mFloorNr);
                    SLCoordinate3D coordinate2 = buildingInfo.SLPixelPoint2DToSLCoordinate3D(corner2, mFloorNr);
                    SLCoordinate3D coordinate3 = buildingInfo.SLPixelPoint2DToSLCoordinate3D(corner3, mFloorNr);

                    SLGeometryId geometryId = new SLGeometryId(String.valueOf(geofence_event_id));
                    SLRectangle rectangle = new SLRectangle(geometryId, coordinate1, coordinate2, coordinate3);


                    try {
                        // A rectangle the service rejects is only logged; the loop goes on with
                        // the next row.
                        serviceManager.addGeometry(rectangle);
                    } catch (SLIndoorLocationException e) {
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        db.close();
    }

    /**
     * Downloads map data off the main thread behind a loading dialog, then builds the map in
     * onPostExecute on the main thread. onCreate starts it when no floor plans are stored, and
     * onTouchEvent starts it when a touch finds no map.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created together with the task, so every new task has its own loading dialog.
         */
        Dialog_Loader dialog = new Dialog_Loader(Activity_Map.this, getResources().getString(R.string.com_itmmobile_mint_map_loading_map_progress));

        @Override
        protected void onPostExecute(Void result) {
            // The loading dialog is dismissed first, so it is removed even when the failure
            // handling below finishes the activity.
            dialog.dismiss();

            // Same steps as setPinIfAvailable, working on the data just downloaded.
            if (pinID != null) {
                EzLog.d(TAG, "PINID = " + pinID);
                DBWriter db = new DBWriter(Activity_Map.this);
                Cursor cursorPins = db.loadPinsByID(pinID);

                String pinFloorplanID = null;
                int pinID = -1;
                int xPos = 0;
                int yPos = 0;
                String pinTypeID = "0";
                boolean isSinglePin = false;

                if (cursorPins.moveToFirst()) {
                    pinID = Integer.valueOf(cursorPins.getString(cursorPins.getColumnIndex("PinID")));
                    xPos = Integer.valueOf(cursorPins.getString(cursorPins.getColumnIndex("Xaxel")));
                    yPos = Integer.valueOf(cursorPins.getString(cursorPins.getColumnIndex("Yaxel")));
                    pinFloorplanID = cursorPins.getString(cursorPins.getColumnIndex("FloorPlanID"));
                    pinTypeID = cursorPins.getString(cursorPins.getColumnIndex("PinTypeID"));

                    try {
                        JSONArray pinTypes = new JSONArray(cursorPins.getString(cursorPins.getColumnIndex("PinTypeID")));

                        if (pinTypes.length() == 1) {
                            isSinglePin = true;
                        }
                    } catch (JSONException e) {
                        EzLog.d(TAG, "Failed to check how many items the pin contains");
                        e.printStackTrace();
                    }
                }

                cursorPins.close();
                db.close();

                try {
                    currentFloorplan = pinFloorplanID == null ? null : floorLoader.getFloor(pinFloorplanID);

                    if (currentFloorplan != null) {
                        if (map == null) {
                            map = new Map(SPConstants.GETMAPBITMAP(currentFloorplan.getID()), 0, 0);
                        } else {
                            map.setBitmap(SPConstants.GETMAPBITMAP(currentFloorplan.getID()));
                        }

                        setGaltanorForFloor(currentFloorplan.getID());
                        setTopBarHeadername(currentFloorplan.getName());
                    } else {
                        throw new NullPointerException("No floor plan " + pinFloorplanID);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                    Toast.makeText(Activity_Map.this, getResources().getString(R.string.com_itmmobile_mint_map_loading_map_fail), Toast.LENGTH_SHORT).show();
                    Intent goHome = new Intent(Activity_Map.this, Activity_Home.class);
                    goHome.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    goHome.putExtra("menuOpen", true);
                    startActivity(goHome);
                    finish();
                    return;
                }

                String pinCOlor = spHolder.getString("PinColor");

                placeIcon(pinID, pinTypeID, "", xPos, yPos, isSinglePin, pinCOlor);


                if (isGotoPin) {
                    scaleFactor = 2f;
                    map.gotoPin(xPos, yPos);
                } else {
                    map.gotoPin(map.getBitmapWidth() / 2, map.getBitmapHeight() / 2);
                }

                IconManager.INSTANCE.showPin(true);
                isPinShowing = true;
            } else {
                try {
                    EzLog.d(TAG, "PINID was null, load default map");
                    currentFloorplan = floorLoader.getDefaultFloor();

                    if (currentFloorplan != null) {
                        new EzDebug();
                        EzDebug.logHeap(Activity_Map.class);
                        map = new Map(SPConstants.GETMAPBITMAP(currentFloorplan.getID()), 0, 0);
                        setGaltanorForFloor(currentFloorplan.getID());
                        setPinsForFloor(currentFloorplan.getID());
                        map.gotoPin(map.getBitmapWidth() / 2, map.getBitmapHeight() / 2);
                        setTopBarHeadername(currentFloorplan.getName());
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                    Toast.makeText(Activity_Map.this, getResources().getString(R.string.com_itmmobile_mint_map_loading_map_fail), Toast.LENGTH_SHORT).show();
                    Intent goHome = new Intent(Activity_Map.this, Activity_Home.class);
                    goHome.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    goHome.putExtra("menuOpen", true);
                    startActivity(goHome);
                    finish();
                }

                // On this path pins end up hidden, and isPinShowing is left unchanged.
                IconManager.INSTANCE.showPin(false);
            }
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Uses its own RESTManager instance on the background thread.
            RESTManager restMgr = new RESTManager(Activity_Map.this);

            // Without a network nothing is downloaded, and onPostExecute builds from whatever is
            // already stored.
            if (restMgr.networkAvailable()) {

                EzSPHolder spHolder = new EzSPHolder(Activity_Map.this);
                // The LoadedMap flag makes later runs skip the download once one has succeeded.
                if (!spHolder.getBoolean("LoadedMap")) {
                    EzLog.d(TAG, "GETTING FAKE DATA");
                    // The flag is set only when getMapComplete got the map, so a failed download
                    // is tried again.
                    if (restMgr.getMapComplete()) {
                        EzSPHolder spHolderr = new EzSPHolder(Activity_Map.this);
                        spHolderr.putBoolean("LoadedMap", true);
                    }
                } else {
                    EzLog.d(TAG, "ALREADY LOADED MAP!!");

                }


            }

            return null;
        }
    }

    /**
     * Prints the message and shows an alert that cannot be cancelled with the back key; its OK
     * button only prints a line.
     */
    private void killActivityAndTellDueToError(String _errorMsg) {
        System.out.println(_errorMsg);
        AlertDialog.Builder loadingDialog = new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
        loadingDialog.setMessage(_errorMsg)
                .setCancelable(false)
                .setNeutralButton(getResources().getString(R.string.com_itmmobile_mint_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.out.println("finish message sent");
                    }
                });
        AlertDialog alert = loadingDialog.create();
        alert.show();
    }

    /**
     * Set in setGaltanorForFloor and read by the receiver, changeFloorImageToFloorNr and
     * setGeofencesForFloor.
     */
    private com.galtanor.slutilities.buildinginfo.BuildingInfo buildingInfo;

    /**
     * Null until setGaltanorForFloor parses building info; the lifecycle methods wrap each use in
     * a general catch.
     */
    private SLServiceManager serviceManager;
    /**
     * Multiplies scaleFactor by each step's factor and clamps it to [0.3, 2]. For example, 0.4 ×
     * 0.5 = 0.2 becomes 0.3, and 1.8 × 1.5 = 2.7 becomes 2. With no map loaded the scale stays
     * unchanged.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (map != null) {
                scaleFactor *= detector.getScaleFactor();
                scaleFactor = Math.max(scaleMin, Math.min(scaleFactor, scaleMax));
                map.totalScale = scaleFactor;
            }
            return true;
        }
    }


    /**
     * Makes this activity the map's delegate; called from setGaltanorForFloor, so map must be set
     * first.
     */
    private void setupView() {
        map.delegate = this;
    }


    /**
     * Records the floor now plotted and shows the position marker only when it equals the user's
     * floor. buildingInfo and map must be set before this is called.
     */
    public void changeFloorImageToFloorNr(FloorNr _floorNr) {
        this.currentFloorNrPlotted = _floorNr;
        FloorInfo fi = buildingInfo.getFloorInfo(currentFloorNrPlotted);

        map.displayPosition = (currentFloorNrPlotted.equals(currentFloorNrOfUser));
    }


    /**
     * True after the pin path shows pins and flipped by the toggle branch in actionDialog; it also
     * chooses the toggle label there.
     */
    boolean isPinShowing = false;

    @Override
    public void interestingEvent() {

    }


    @Override
    public void questionAnswerRestartDownloadSplash(boolean answer) {

    }

    /**
     * Returns this activity as the context for callers of the interface.
     */
    @Override
    public Context getContext() {
        return this;
    }
}

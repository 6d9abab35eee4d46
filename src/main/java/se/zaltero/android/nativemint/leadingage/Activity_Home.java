package se.zaltero.android.nativemint.leadingage;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzUnixTime;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Home_Event_List;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.OffersDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Guides;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Mint;
import se.zaltero.android.nativemint.dialogs.Dialog_Zone;
import se.zaltero.android.nativemint.ibeacon.IBeacon;
import se.zaltero.android.nativemint.ibeacon.IBeaconListener;
import se.zaltero.android.nativemint.ibeacon.IBeaconProtocol;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.SyncManager;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;
import se.zaltero.android.nativemint.utils.AppLocalSettings;

/**
 * Implements IBeaconListener so the beacon protocol can deliver region, found, state and error
 * callbacks here once setUpIbeacons or scanBeacons registers this activity as its listener;
 * InterestingEvent is implemented through the empty interestingEvent method.
 */
public class Activity_Home extends BaseMenuActivity implements IBeaconListener, InterestingEvent {

    /**
     * Request code sent with ACTION_REQUEST_ENABLE from onCreate and scanBeacons; onActivityResult
     * starts a scan at once when this code comes back with RESULT_OK and the result was not a QR
     * scan.
     */
    public static final int REQUEST_BLUETOOTH_ENABLE = 1;
    /**
     * Only assigned in the list layout branch of setupHome; onResume touches img_1 only when
     * neither the grid nor the HTML home was chosen, which is the same branch, so the view is not
     * null there.
     */
    ImageView img_1, img_2;

    private CustomLabels customLabels;

    /**
     * Created by setUpIbeacons and by onResume; onPause cancels it and sets it to null, and
     * onResume only builds a new one while it is null and ibp is set, so at most one schedule runs
     * after a pause and resume.
     */
    private Timer timer;

    /**
     * Stays null until setUpIbeacons runs, so onResume restarts the scan timer only on screens
     * where beacons were set up.
     */
    private IBeaconProtocol ibp;
    /**
     * Guard read by enterRegion so a beacon entry is ignored while it is true; exitRegion and
     * zoneInfoReset set it back to false.
     */
    private boolean zoneInfoIsShowing = false;
    /**
     * Written on the UI thread in enterRegion right before CheckInAsync starts, and read by that
     * task's background step, so it must be set before execute.
     */
    private String detectedBeaconID = "";

    /**
     * The six grid buttons, bound only when the grid layout is chosen; index n in alljsonObjects
     * and moduleNames inside setupHome maps to button_(n+1).
     */
    Button button_1, button_2,button_3,button_4,button_5,button_6;

    private DBWriter dbWriter;

    private RESTManager restMgr;

    private EzUnixTime unixTime;

    private WebView webView;

    /**
     * Filled from the ButtonInterface column in setupHome; left as an empty string when there is
     * no home row, which selects the list layout both in setupHome and in onResume.
     */
    String isHomeNew = "";
    /**
     * ContentText of the home row, used as the page body when the HTML home is chosen.
     */
    private String htmlContent = "";
    /**
     * HtmlInterface column of the home row; a value of "true" (any case) takes precedence over
     * isHomeNew in setupHome.
     */
    private String isHtmlHome = "";

    /**
     * Each matching beacon entry replaces this with a new task, so it holds only the most recent
     * check-in task.
     */
    CheckInAsync checkInAsync;
    /**
     * Holds the most recent zone report task started from enterRegion.
     */
    ReportToServerAsync reportToServerAsync;

    String oneSignalUserID, oneSignalRegID;

    /**
     * Grows on every setUpIbeacons call and is never cleared here; enterRegion does nothing while
     * it is empty.
     */
    private ArrayList<IBeacon> ibeacons = new ArrayList<IBeacon>();

    private ProfileManager profileMgr;

    /**
     * Request code used by showDialogForPermission and matched in onRequestPermissionsResult;
     * other codes fall through the switch untouched.
     */
    private static final int REQUESTCODE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        customLabels = new CustomLabels(this);

        // Clears the static adapter references before the layout is built; setupContent assigns
        // ADAPTERHOMEEVENTLIST again in the list layout, while in the grid and HTML layouts both
        // stay null.
        SPConstants.ADAPTERAGENDA = null;
        SPConstants.ADAPTERHOMEEVENTLIST = null;

        restMgr = new RESTManager(this);
        profileMgr = new ProfileManager(this);

        dbWriter = new DBWriter(this);

        unixTime = new EzUnixTime();

        // The static flags make tags go out once per process instead of on every onCreate. A
        // signed-in user gets UserID and ProjectID, a signed-out one only ProjectID; the two flags
        // are separate, so after sending ProjectID while signed out, the next onCreate after
        // sign-in still finds the user flag false and sends both tags.
        if(profileMgr != null && profileMgr.isSignedIn() && !SPConstants.HASSENTONESIGNALTAGSUSER) {
            JSONObject pushTags = new JSONObject();
            try {
                pushTags.put("UserID", profileMgr.getID());
                pushTags.put("ProjectID", restMgr.PROJID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OneSignal.sendTags(pushTags);

            SPConstants.HASSENTONESIGNALTAGSUSER = true;
        } else if(!profileMgr.isSignedIn() && !SPConstants.HASSENTONESIGNALTAGSPROJECTID) {
            JSONObject pushTags = new JSONObject();
            try {
                pushTags.put("ProjectID", restMgr.PROJID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OneSignal.sendTags(pushTags);

            SPConstants.HASSENTONESIGNALTAGSPROJECTID = true;
        }

        // Must run before the top bar, sponsor container and other view lookups, because it calls
        // setContentView and every later findViewById works on the layout it picks.
        setupHome();

        spHolder.getString("ProjectName");
        spHolder.getString("BackgroundImg");

        // The left button opens the sliding menu and the right one rebuilds and opens the
        // secondary menu, through the getMenuButtonListener override in this class.
        setupTopBar(new CustomLabels(Activity_Home.this).getCustomLabel(
                CustomLabels.FragmentLabel.HOME_PAGE_TITLE), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0,0);
        setupSponsorContainer("1");

        setActivity(this);

        // Both side menus are built here only when the launching intent carries firstAppOpen equal
        // to "true" in any case; a missing extra returns null, which the first check catches
        // before equalsIgnoreCase is called on it.
        if(getIntent().getStringExtra("firstAppOpen") != null && getIntent().getStringExtra("firstAppOpen").equalsIgnoreCase("true")) {
            setupLeftMenu();
            setupRightMenu();
        }

        // first time we get an empty database, if the db is empty then do an update
        if(dbWriter.getAllInfo().getCount() <= 0) {
            // Runs in the background and rebuilds the left menu in onPostExecute, so the menu gets
            // the fresh info rows once the download finishes.
            new UpdateInfoDAO().execute();
        }

        // show 'download completed' if download had been started
        if(getIntent().getBooleanExtra("datadownloaded", false)) {
            // Shown only when the launching intent sets datadownloaded; the negative button has a
            // null listener, so pressing it only dismisses the dialog.
            AlertDialog dialog = new AlertDialog.Builder(this, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert).create();
            dialog.setTitle("Downloaded");
            dialog.setMessage("All data has been successfully downloaded.");

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", (DialogInterface.OnClickListener) null);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.show();
        }

        // check last push notification/message id
        if (SPConstants.LASTNOTIFICATIONID == null || SPConstants.LASTNOTIFICATIONID.equalsIgnoreCase("")) {
            // Seeds the static IDs from the database only while they are empty, so CheckPushTask
            // later compares against the values held before its fetch and can tell that new rows
            // arrived.
            SPConstants.LASTNOTIFICATIONID = dbWriter.getLatestNotificationID();
        }
        if (SPConstants.LASTMESSAGEID == null || SPConstants.LASTMESSAGEID.equalsIgnoreCase("")) {
            SPConstants.LASTMESSAGEID = dbWriter.getLatestMessageID();
        }

        // if app was started by clicking a push notification
        if(SPConstants.NOTIFICATIONOPENED) {
            // check what we got from push notification
            new CheckPushTask().execute();
            // Shows the dialog at once from the static title, message and URL already held in
            // SPConstants, while CheckPushTask is still fetching in the background; both flags are
            // cleared so recreating this activity does not show it again.
            showNotification();

            SPConstants.NOTIFICATIONOPENED = false;
            SPConstants.NOTIFICATIONRECEIVED = false;
        }

        // Map bitmaps are generated once per process, when the static list is still empty.
        if (SPConstants.MAPBITMAPLIST.size() == 0) {
            SPConstants.GENERATEMAPBITMAP(this);
        }

        // Every row whose ModuleID is "29" repeats the permission check, so each such row can call
        // setUpIbeacons or show the permission dialog once.
        Cursor modules = dbWriter.getModules();

        if(modules.moveToFirst()) {
            do {
                if (modules.getString(modules.getColumnIndex("ModuleID")).equalsIgnoreCase("29")) {
                    if(!this.restMgr.PROJID.equalsIgnoreCase("1451")) {

                        boolean fineLocationOk = false;
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            fineLocationOk = true;
                        }

                        boolean bluetoothOk = false;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
                            bluetoothOk = true;
                        }

                        // Beacons are set up only when fine location and Bluetooth are both
                        // granted; if either is missing the user gets the explanation dialog,
                        // whose OK button requests both.
                        if (fineLocationOk && bluetoothOk && !this.restMgr.PROJID.equalsIgnoreCase("1451")) {
                            //Everything has been granted

                            if (!IBeaconProtocol.configureBluetoothAdapter(this)) {
                                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(intent, Activity_Home.REQUEST_BLUETOOTH_ENABLE);
                            }

                            setUpIbeacons();
                        } else {
                            //Permissions not granted, display dialog
                            showDialogForPermission();
                        }
                    } //if
                } // if
            } while(modules.moveToNext());
        }
        modules.close();

        // Guides can be flagged either in the per-install settings or in the shared preferences
        // holder; either one triggers them and both are cleared right after, so the guides show
        // once per flag.
        AppLocalSettings appLocalSettings = new AppLocalSettings(AppLocalSettings.Type.PER_APPINSTALL, this);

        // The lobby sets the flag here, a new database, sign-in or restart in the shared preferences.
        if(appLocalSettings.getBoolean("showGuides") || spHolder.getBoolean("showGuides")) {
            showGuides();

            appLocalSettings.setBoolean("showGuides", false); //reset
            spHolder.putBoolean("showGuides", false);
        }

    } //onCreate

    void showGuides() {
        Dialog_Guides dialog = new Dialog_Guides(this);
        // A dialog with no guides is created but never shown.
        if(dialog.hasGuides()) dialog.show();
    }

    @SuppressWarnings({ "unused", "UnusedParameters" })
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permissions were requested as fine location then Bluetooth, so index 0 and 1 of
        // grantResults answer those two; beacons are set up only when both are granted, and
        // otherwise a dialog explains that permission is required.
        switch (requestCode) {
            case REQUESTCODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    setUpIbeacons();
                } else {
                    AlertDialog a = new AlertDialog.Builder(this, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert).create();

                    a.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_title_fail));
                    a.setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_general_request));
                    a.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    a.show();
                }
        }
    }  //onRequestPermissionsResult

    /**
     * With a notification URL the dialog has Close and Open buttons, otherwise a single OK. Close
     * and OK reset type, title and message in SPConstants; Open leaves them as they are, and the
     * URL field is never cleared in this method.
     */
    private void showNotification() {
        AlertDialog dialog = new AlertDialog.Builder(this, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert).create();


        dialog.setTitle(SPConstants.NOTIFICATIONTITLE);
        dialog.setMessage(SPConstants.NOTIFICATIONMESSAGE);

        if (SPConstants.NOTIFICATIONURL != null && !SPConstants.NOTIFICATIONURL.equals("")) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.com_itmmobile_mint_close_url),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // reset notification values
                            SPConstants.NOTIFICATIONTYPE = "";
                            SPConstants.NOTIFICATIONTITLE = "";
                            SPConstants.NOTIFICATIONMESSAGE = "";

                            dialog.dismiss();
                        }
                    });

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.com_itmmobile_mint_open_url),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An ActivityNotFoundException, thrown when no installed app can view
                            // the URI, is caught and only printed, and the dialog is dismissed
                            // either way.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(SPConstants.NOTIFICATIONURL));

                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }

                            dialog.dismiss();
                        }
                    });
        } else {
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // reset notification values
                    SPConstants.NOTIFICATIONTYPE = "";
                    SPConstants.NOTIFICATIONTITLE = "";
                    SPConstants.NOTIFICATIONMESSAGE = "";

                    dialog.dismiss();
                }
            });
        }


        dialog.show();

    } //showNotification


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The OK button asks for fine location and Bluetooth in that order, matching the indexes
     * checked in onRequestPermissionsResult; Cancel has no listener, so beacons stay off until the
     * next onCreate finds the permissions granted.
     */
    private void showDialogForPermission() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        alertDialogBuilder.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_selfieticket_title));
        alertDialogBuilder.setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_selfieticket_message));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.com_itmmobile_mint_ok),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ActivityCompat.requestPermissions(Activity_Home.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH}, REQUESTCODE);
            }
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel), null);
        alertDialogBuilder.setIcon(R.drawable.ic_bluetooth);
        alertDialogBuilder.show();
    }

    /**
     * Needs setContentView with the web layout first, because the WebView is looked up by id in
     * the current layout. JavaScript and DOM storage are on, caching is off so each load fetches
     * fresh, and link clicks are routed through MyWebViewClient.
     */
    private void setupHTMLHome(String str){
        webView = (WebView) findViewById(R.id.home_new_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.scrollBy(0, 0);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);


        // loadDataWithBaseURL takes the content as plain text, so characters such as '%' and '#'
        // are kept as-is. The XML declaration is prepended to mark it as UTF-8.
        webView.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + str, "text/html", "UTF-8", null);
    }

    /**
     * Reads the home row and its tile JSON, then picks the layout: HtmlInterface "true" gives the
     * WebView page, else ButtonInterface "true" gives the six-button grid, else the event list
     * with two image buttons; the background image is applied afterwards in every case.
     */
    private void setupHome()
    {
        Cursor isHomePage;
        StringBuilder homeContent = new StringBuilder();

        // The call appends the tile JSON array text to homeContent, which is parsed below, and
        // returns the cursor holding the home row columns.
        isHomePage = dbWriter.getAllHomenewContents(homeContent);

        // Six slots, one per grid button, filled later by each tile's Column and Row. The click
        // listeners capture this array and read a slot only when tapped, so they see the tiles
        // stored after the listeners were attached.
        JSONObject[] alljsonObjects = new JSONObject[6];

        JSONArray alljsonArray = null;

        String[] moduleNames = null;

        if(isHomePage.getCount() > 0) {
            if(isHomePage.moveToFirst()) {
                try {
                    // The JSON is parsed before any column is read, so malformed JSON jumps to the
                    // catch below and leaves isHomeNew, htmlContent and isHtmlHome empty, which
                    // selects the list layout.
                    alljsonArray = new JSONArray(homeContent.toString());

                    isHomeNew = isHomePage.getString(isHomePage.getColumnIndex    ("ButtonInterface"));

                    htmlContent = isHomePage.getString(isHomePage.getColumnIndex("ContentText"));
                    isHtmlHome = isHomePage.getString(isHomePage.getColumnIndex("HtmlInterface"));


                    // Parallel to the tile array: moduleNames[i] is the module name of tile i, or
                    // "" when the tile has no usable ModuleID or the module table has no such row.
                    moduleNames = new String[alljsonArray.length()];

                    for(int i = 0; i < alljsonArray.length(); i++) {

                        JSONObject jObject = new JSONObject(alljsonArray.getString(i).toString());

                        // A missing or non-numeric ModuleID is swallowed and leaves 0, which is
                        // looked up like any other ID.
                        int moduleID = 0;
                        try {
                            moduleID =  jObject.getInt("ModuleID");
                        } catch(Exception ex) {

                        }

                        // moduleID is an int, so the query text only ever holds a number; the
                        // cursor is closed on every loop pass.
                        Cursor moduleName = dbWriter.dataBase.rawQuery("SELECT * FROM ModuleTable WHERE ModuleID=" + moduleID, null);
                        if (moduleName.getCount() == 0) {
                            moduleNames[i] = "";
                        } else {
                            moduleName.moveToFirst();
                            moduleNames[i] = moduleName.getString(moduleName.getColumnIndex("ModuleName"));
                        }

                        moduleName.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        isHomePage.close();

        // equalsIgnoreCase accepts "true", "TRUE" and so on; any other value, empty included,
        // falls through to the next layout.
        if(isHtmlHome.equalsIgnoreCase("true")) {
            setContentView(R.layout.activity_home_new_web);
            setupHTMLHome(htmlContent);

        } else if(isHomeNew.equalsIgnoreCase("true")) {
            setContentView(R.layout.activity_home_new);

            // Buttons are first labelled in array order; setText is wrapped because moduleNames is
            // null when there was no home row or parsing failed, and shorter than six when fewer
            // tiles exist. For four tiles, buttons 5 and 6 throw ArrayIndexOutOfBoundsException
            // here and keep their layout text.
            button_1 = (Button) findViewById(R.id.home_button_1);

            try {
                button_1.setText(moduleNames[0]);
            } catch (Exception ex) {

            }

            // The listener returns quietly when no tile was placed at this grid cell, and a tile
            // lacking ModuleID or InfoContentID throws JSONException, which is caught; buttons 2
            // to 6 follow the same pattern with their own slot index.
            button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (alljsonObjects[0] == null) return;
                        String ModuleIDStr = alljsonObjects[0].getString("ModuleID");
                        String ContentIDStr = alljsonObjects[0].getString("InfoContentID");

                        gotoModule(ModuleIDStr, ContentIDStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            button_2 = (Button) findViewById(R.id.home_button_2);

            try {
                button_2.setText(moduleNames[1]);
            } catch (Exception ex) {

            }

            // Reads slot 1, the tile at Column "0", Row "1".
            button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (alljsonObjects[1] == null) return;
                        String ModuleIDStr = alljsonObjects[1].getString("ModuleID");
                        String ContentIDStr = alljsonObjects[1].getString("InfoContentID");

                        gotoModule(ModuleIDStr, ContentIDStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            button_3 = (Button) findViewById(R.id.home_button_3);

            try {
                button_3.setText(moduleNames[2]);
            } catch (Exception ex) {

            }

            // Reads slot 2, the tile at Column "0", Row "2".
            button_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (alljsonObjects[2] == null) return;
                        String ModuleIDStr = alljsonObjects[2].getString("ModuleID");
                        String ContentIDStr = alljsonObjects[2].getString("InfoContentID");

                        gotoModule(ModuleIDStr, ContentIDStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            button_4 = (Button) findViewById(R.id.home_button_4);

            try {
                button_4.setText(moduleNames[3]);
            } catch (Exception ex) {

            }

            // Reads slot 3, the tile at Column "1", Row "0".
            button_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (alljsonObjects[3] == null) return;
                        String ModuleIDStr = alljsonObjects[3].getString("ModuleID");
                        String ContentIDStr = alljsonObjects[3].getString("InfoContentID");

                        gotoModule(ModuleIDStr, ContentIDStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            button_5 = (Button) findViewById(R.id.home_button_5);

            try {
                button_5.setText(moduleNames[4]);
            } catch (Exception ex) {

            }

            // Reads slot 4, the tile at Column "1", Row "1".
            button_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (alljsonObjects[4] == null) return;
                        String ModuleIDStr = alljsonObjects[4].getString("ModuleID");
                        String ContentIDStr = alljsonObjects[4].getString("InfoContentID");

                        gotoModule(ModuleIDStr, ContentIDStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            button_6 = (Button) findViewById(R.id.home_button_6);

            try {
                button_6.setText(moduleNames[5]);
            } catch (Exception ex) {

            }

            // Reads slot 5, the tile at Column "1", Row "2".
            button_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (alljsonObjects[5] == null) return;
                        String ModuleIDStr = alljsonObjects[5].getString("ModuleID");
                        String ContentIDStr = alljsonObjects[5].getString("InfoContentID");

                        gotoModule(ModuleIDStr, ContentIDStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            EzSPHolder tempHolder = new EzSPHolder(this);

            // Left at 0 when UpdateButtonColor is blank, and a color int of 0 has alpha zero, so
            // the button text is transparent in that case. A value stored without "#" gets one
            // prefixed, so "FF0000" is parsed as "#FF0000".
            int dd = 0;
            String colorStr = tempHolder.getString("UpdateButtonColor");
            if(!colorStr.trim().equalsIgnoreCase("")) {
                if(!colorStr.startsWith("#"))
                    colorStr = "#" + colorStr;

                dd = Color.parseColor(colorStr);
            }

            button_1.setTextColor(dd);
            button_2.setTextColor(dd);
            button_3.setTextColor(dd);
            button_4.setTextColor(dd);
            button_5.setTextColor(dd);
            button_6.setTextColor(dd);

            // Each tile decodes its Base64 Image into the button background and is placed by
            // Column and Row: column 0 rows 0 to 2 go to buttons 1 to 3, column 1 rows 0 to 2 to
            // buttons 4 to 6. For example Column "1", Row "2" fills button_6 and slot 5. Tiles at
            // other positions are skipped, a later tile at the same cell overwrites the earlier
            // one, and a missing key ends the whole loop through the catch.
            if(alljsonArray != null) {
                try {
                    for (int i = 0; i < alljsonArray.length(); i++) {
                        JSONObject jObject = new JSONObject(alljsonArray.getString(i).toString());

                        byte[] decodedString = Base64.decode(jObject.getString("Image"), Base64.DEFAULT);
                        Bitmap fram = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        BitmapDrawable ob = new BitmapDrawable(getResources(), fram);

                        // JSONObject.getString turns numbers into text, so a numeric Column or Row
                        // of 1 still matches "1". This also relabels the button by position,
                        // replacing the array-order label set above.
                        if (jObject.getString("Column").equalsIgnoreCase("0") && jObject.getString("Row").equalsIgnoreCase("0")) {
                            button_1.setBackground(ob);
                            button_1.setText(moduleNames[i]);
                            alljsonObjects[0] = jObject;
                        } else if (jObject.getString("Column").equalsIgnoreCase("0") && jObject.getString("Row").equalsIgnoreCase("1")) {
                            button_2.setBackground(ob);
                            button_2.setText(moduleNames[i]);
                            alljsonObjects[1] = jObject;
                        } else if (jObject.getString("Column").equalsIgnoreCase("0") && jObject.getString("Row").equalsIgnoreCase("2")) {
                            button_3.setBackground(ob);
                            button_3.setText(moduleNames[i]);
                            alljsonObjects[2] = jObject;
                        } else if (jObject.getString("Column").equalsIgnoreCase("1") && jObject.getString("Row").equalsIgnoreCase("0")) {
                            button_4.setBackground(ob);
                            button_4.setText(moduleNames[i]);
                            alljsonObjects[3] = jObject;
                        } else if (jObject.getString("Column").equalsIgnoreCase("1") && jObject.getString("Row").equalsIgnoreCase("1")) {
                            button_5.setBackground(ob);
                            button_5.setText(moduleNames[i]);
                            alljsonObjects[4] = jObject;
                        } else if (jObject.getString("Column").equalsIgnoreCase("1") && jObject.getString("Row").equalsIgnoreCase("2")) {
                            button_6.setBackground(ob);
                            button_6.setText(moduleNames[i]);
                            alljsonObjects[5] = jObject;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // setupContent looks up the event list by id, so it has to run after this layout is
            // set.
            setContentView(R.layout.activity_home);
            setupContent();

            img_1 = (ImageView) findViewById(R.id.img_1);
            img_2 = (ImageView) findViewById(R.id.img_2);

            // setImageResource shows the sign-in state; onResume later sets the background
            // resource and replaces this click listener with its own.
            if(profileMgr.isSignedIn() == true) {
                img_1.setImageResource(R.drawable.img_connected_3);
            } else {
                img_1.setImageResource(R.drawable.img_not_connected);
            }

            img_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Signed out: opens the sign-in dialog only when the network is up, else shows
                    // a toast. Signed in: starts the selfie ticket screen and finishes this
                    // activity, so Back does not return to this home screen.
                    if(profileMgr.isSignedIn() != true) {

                    if (restMgr.networkAvailable()) {
                        Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Home.this, null, 1);
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        Toast.makeText(Activity_Home.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                    } else {
                        Intent startModule = new Intent(Activity_Home.this, Activity_SelfieTicketOptimized.class);
                        startModule.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startModule.putExtra("header", "Selfie Ticket");
                        startModule.putExtra("moduleID", 29);
                        startModule.putExtra("SlidingActivityHelper.open", true);
                        startModule.putExtra("moduleColor", "#c82285");
                        Activity_Home.this.startActivity(startModule);
                        Activity_Home.this.finish();
                    }
                }
            });

            // Signed out opens the info screen for a fixed info ID, signed in opens the automatch
            // screen; both paths finish this activity after starting the next one.
            img_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(profileMgr.isSignedIn() != true) {
                        Intent startModule = new Intent(Activity_Home.this, Activity_Info.class);
                        startModule.putExtra("infoHeader", "Så här gör du");
                        startModule.putExtra("moduleID", 2);
                        startModule.putExtra("infoID", "7240");
                        startModule.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        Activity_Home.this.startActivity(startModule);
                        Activity_Home.this.finish();
                    } else {
                        Intent startModule = new Intent(Activity_Home.this, Activity_Automatch.class);
                        startModule.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startModule.putExtra("header", "Automatch");
                        startModule.putExtra("moduleID", 1);
                        startModule.putExtra("SlidingActivityHelper.open", true);
                        startModule.putExtra("moduleColor", "#c82285");
                        Activity_Home.this.startActivity(startModule);
                        Activity_Home.this.finish();
                    }
                }
            });
        }

        // set the background image
        ImageView appImage = (ImageView) findViewById(R.id.app_image);
        // Runs after whichever layout was chosen, so app_image is looked up in that layout; an
        // empty or null stored string leaves the background as the layout defines it.
        String imgBase64 = spHolder.getString("BackgroundImg");

        if (imgBase64 != null && !imgBase64.equals("")) {
            EzGraphicsFactory imgFactory = new EzGraphicsFactory();
            Bitmap bitmap = imgFactory.decodeImageByteStringtoBitmap(imgBase64);

            appImage.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * The Login button opens the secondary menu; Cancel has an empty listener, and the dialog
     * closes when either button is pressed.
     */
    private void homeNewDialog(String header, String tempMSG) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(header).setMessage(tempMSG)
                .setPositiveButton("Login...", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showSecondaryMenu();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        builder.setIcon(android.R.drawable.ic_dialog_info).show();
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button)
    {
        // The right button calls setupRightMenu on every press before opening, so the menu is
        // rebuilt with current data each time; a button string other than "left" or "right" gives
        // a listener that does nothing.
        View.OnClickListener listen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(button.equals("left")) {
                    //open left
                    getSlidingMenu().showMenu(true);
                } else if(button.equals("right")) {
                    //open right
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
            }
        };

        return listen;
    }

    private boolean showOnUpcomingAgendas(String tid, String sdateStr)
    {
        // Callers pass the event start time as tid and the end time as sdateStr, so an event stays
        // listed until its end time, or until its start time when the end is missing. Both values
        // may be null or the literal text "null"; when both are, the result is false.
        boolean result = false;

        if((tid != null && tid.equalsIgnoreCase("null") == false) || (sdateStr != null && sdateStr.equalsIgnoreCase("null") == false))
        {
            EzUnixTime now = new EzUnixTime();

            int timeZoneRawOffset = TimeZone.getDefault().getRawOffset();
            int timeZoneDSTOffset = TimeZone.getDefault().getDSTSavings();

            // The local time in seconds is the system milliseconds plus the zone's raw offset and
            // its DST savings amount, divided by 1000.
            Long tsLong = (System.currentTimeMillis() + timeZoneRawOffset + timeZoneDSTOffset)/1000;
            String currentTimeStr = tsLong.toString();

            // pad the timestamp to 13 digits
            while(currentTimeStr.length() != 13)
            {
                currentTimeStr += "0";
            }
            currentTimeStr = "/Date(" + currentTimeStr + "+0000)/";
            long currentTime = now.formatUnixTime(currentTimeStr);

            // The end time is used when present and not the text "null"; otherwise the start time
            // is used.
            long eventTime = sdateStr != null && sdateStr.equalsIgnoreCase("null") == false ? now.formatUnixTime(sdateStr) : now.formatUnixTime(tid);

            // Equal times count as upcoming.
            if(currentTime <= eventTime)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Builds the event list for the list layout from the dashboard agendas, keeping upcoming
     * events and flagging each one as favorite or noted; when nothing is upcoming it lists every
     * loaded agenda instead. For project "1451" the agendas are loaded only when signed in, so a
     * signed-out user there gets an empty list.
     */
    private void setupContent() {


        ListView eventList = (ListView) findViewById(R.id.event_list);
        HomeEventListItem item = null;

        Cursor myData;

        ArrayList<HomeEventListItem> listItems = new ArrayList<>();

        ArrayList<Agenda> rawResults = new ArrayList<>();

        // Both branches collect and filter the same way; they differ only in that the "1451"
        // branch also requires a signed-in profile.
        if (!restMgr.PROJID.equalsIgnoreCase("1451")) {
            myData = dbWriter.getAllDashboardAgendas();

            if(myData.moveToFirst()) {
                do {
                    String isAutomatch = myData.getString(myData.getColumnIndex("isAutomatch"));

                    boolean b = false;
                    // Any value other than null, "" or "0" counts as an automatch event, so "1"
                    // and "true" both give true.
                    if (isAutomatch != null && !isAutomatch.equals("") && !isAutomatch.equals("0")) {
                        b = true;
                    }

                    String eventID = myData.getString(myData.getColumnIndex("EventID"));
                    String header = myData.getString(myData.getColumnIndex("ShortName"));
                    String description = myData.getString(myData.getColumnIndex("Description"));
                    String startTime = myData.getString(myData.getColumnIndex("StartTime"));
                    String endTime = myData.getString(myData.getColumnIndex("EndTime"));
                    String location = myData.getString(myData.getColumnIndex("Location"));
                    String interests = myData.getString(myData.getColumnIndex("Interests"));
                    String categories = myData.getString(myData.getColumnIndex("Categories"));
                    String category = myData.getString(myData.getColumnIndex("Category"));
                    String dayNumber = myData.getString(myData.getColumnIndex("DayNumber"));

                    rawResults.add(new Agenda(eventID, header, description, startTime, endTime, location, interests, categories, category, dayNumber, b));
                } while (myData.moveToNext());
            }
            myData.close();

            // keep only upcoming events
            for(Agenda event : rawResults) {
                if (showOnUpcomingAgendas(event.getStartTime(), event.getEndTime())) {
                    // A location stored as the text "null" is shown as an empty string.
                    item = new HomeEventListItem("agenda", customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_UPCOMING_EVENT), event.getStartTime(), event.getHeader(), event.getLocation().equals("null") ? "" : event.getLocation(), event.getId(), HomeEventListItem.Type.EVENT);
                    item.setEndTime(event.getEndTime());
                    item.setStartTime(event.getStartTime());
                    item.setCategory(event.getCategory());

                    Cursor myNotes;
                    // Both cursors are reopened for every upcoming event. The favorite loop stops
                    // at the first matching EventID with true, and a non-matching row sets false,
                    // so the item ends false when no row matches; an empty cursor leaves the
                    // item's own default.
                    myData = dbWriter.getAgendaMy();
                    myNotes = dbWriter.getAgendaNotes();

                    if (myData.moveToFirst()) {

                        do {
                            if (myData.getString(myData.getColumnIndex("EventID")).equalsIgnoreCase(event.getId())) {
                                item.setIsAddedToFavorite(true);
                                break;
                            } else {
                                item.setIsAddedToFavorite(false);
                            }
                        } while (myData.moveToNext());
                    }

                    // Same search on the notes cursor, matching the noteIdParent column to the
                    // event ID.
                    if (myNotes.moveToFirst()) {
                        do {
                            String noteIdParent = myNotes.getString(myNotes.getColumnIndex("noteIdParent"));

                            if (noteIdParent.equalsIgnoreCase(event.getId())) {
                                item.setHasNote(true);
                                break;
                            } else {
                                item.setHasNote(false);
                            }
                        } while (myNotes.moveToNext());
                    }

                    listItems.add(item);
                }
            }
        } else {
            if (profileMgr.isSignedIn()) {
                myData = dbWriter.getAllDashboardAgendas();

                if(myData.moveToFirst()) {
                    do {
                        String isAutomatch = myData.getString(myData.getColumnIndex("isAutomatch"));

                        boolean b = false;
                        if (isAutomatch != null && !isAutomatch.equals("") && !isAutomatch.equals("0")) {
                            b = true;
                        }

                        String eventID = myData.getString(myData.getColumnIndex("EventID"));
                        String header = myData.getString(myData.getColumnIndex("ShortName"));
                        String description = myData.getString(myData.getColumnIndex("Description"));
                        String startTime = myData.getString(myData.getColumnIndex("StartTime"));
                        String endTime = myData.getString(myData.getColumnIndex("EndTime"));
                        String location = myData.getString(myData.getColumnIndex("Location"));
                        String interests = myData.getString(myData.getColumnIndex("Interests"));
                        String categories = myData.getString(myData.getColumnIndex("Categories"));
                        String category = myData.getString(myData.getColumnIndex("Category"));
                        String dayNumber = myData.getString(myData.getColumnIndex("DayNumber"));

                        rawResults.add(new Agenda(eventID, header, description, startTime, endTime, location, interests, categories, category, dayNumber, b));
                    } while (myData.moveToNext());
                }
                myData.close();

                // keep only upcoming events
                for(Agenda event : rawResults) {
                    if (showOnUpcomingAgendas(event.getStartTime(), event.getEndTime())) {
                        // Same item building as the branch above, reached only for a signed-in
                        // user of project "1451".
                        item = new HomeEventListItem("agenda", customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_UPCOMING_EVENT), event.getStartTime(), event.getHeader(), event.getLocation().equals("null") ? "" : event.getLocation(), event.getId(), HomeEventListItem.Type.EVENT);
                        item.setEndTime(event.getEndTime());
                        item.setStartTime(event.getStartTime());
                        item.setCategory(event.getCategory());

                        Cursor myNotes;
                        myData = dbWriter.getAgendaMy();
                        myNotes = dbWriter.getAgendaNotes();

                        if (myData.moveToFirst()) {

                            do {
                                if (myData.getString(myData.getColumnIndex("EventID")).equalsIgnoreCase(event.getId())) {
                                    item.setIsAddedToFavorite(true);
                                    break;
                                } else {
                                    item.setIsAddedToFavorite(false);
                                }
                            } while (myData.moveToNext());
                        }

                        if (myNotes.moveToFirst()) {
                            do {
                                String noteIdParent = myNotes.getString(myNotes.getColumnIndex("noteIdParent"));

                                if (noteIdParent.equalsIgnoreCase(event.getId())) {
                                    item.setHasNote(true);
                                    break;
                                } else {
                                    item.setHasNote(false);
                                }
                            } while (myNotes.moveToNext());
                        }

                        listItems.add(item);
                    }
                }
            }
        }


        // if nothing to show, show first agendas in database
        Cursor myNotes;
        // These cursors serve only the fallback below; they are opened even when upcoming events
        // were found.
        myData = dbWriter.getAgendaMy();
        myNotes = dbWriter.getAgendaNotes();

        // Fallback when no event is upcoming: every loaded agenda is listed. Here the loops never
        // break and only set true, so a flag stays at the item's default unless some row matches,
        // and the items get start and end times but no category.
        if ((listItems.size() == 0)) {

            for(Agenda event : rawResults) {
                item = new HomeEventListItem("agenda",  customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_UPCOMING_EVENT), event.getStartTime(), event.getHeader(), event.getLocation().equals("null") ? "" : event.getLocation(), event.getId(), HomeEventListItem.Type.EVENT);
                item.setStartTime(event.getStartTime());
                item.setEndTime(event.getEndTime());

                if (myData.moveToFirst()) {
                    do {
                        if (myData.getString(myData.getColumnIndex("EventID")).equalsIgnoreCase(event.getId())) {
                            item.setIsAddedToFavorite(true);
                        }
                    } while (myData.moveToNext());
                }

                if (myNotes.moveToFirst()) {
                    do {
                        String noteIdParent = myNotes.getString(myNotes.getColumnIndex("noteIdParent"));

                        if (noteIdParent.equalsIgnoreCase(event.getId())) {
                            item.setHasNote(true);
                        }
                    } while (myNotes.moveToNext());
                }

                listItems.add(item);
            }
        }

        // The adapter is also stored in the static field cleared at the start of onCreate, so code
        // outside this activity can reach the current list.
        eventList.setAdapter(SPConstants.ADAPTERHOMEEVENTLIST = new Adapter_Home_Event_List(this, R.layout.home_event_list_item, listItems));

        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only EVENT items open the details screen; the position and the fromHome flag are
                // passed along, and moduleColor is copied from this activity's own intent, so it
                // is null when that extra was not supplied.
                HomeEventListItem item = (HomeEventListItem) parent.getAdapter().getItem(position);

                if (item.getType() == HomeEventListItem.Type.EVENT.getValue()) {
                    Intent expendedEvent = new Intent(Activity_Home.this, Activity_Agenda_Details.class);
                    expendedEvent.putExtra("header", "");
                    expendedEvent.putExtra("eventID", item.getFromID());
                    expendedEvent.putExtra("category", item.getCategory());
                    expendedEvent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                    expendedEvent.putExtra("position", position);
                    expendedEvent.putExtra("fromHome", true);
                    startActivity(expendedEvent);
                }
            }
        });
    }

    public int componentTimeToTimestamp(int year1, int month1, int day1, int hour1, int minute1)
    {
        // Calendar.getInstance starts from the current moment, so fields not set here, such as
        // AM_PM, keep their current values; HOUR is the 12-hour field. The result is whole seconds
        // since the epoch, cast to int.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year1);
        calendar.set(Calendar.MONTH, month1); // 0-11 so 1 less
        calendar.set(Calendar.DATE, day1);
        calendar.set(Calendar.HOUR, hour1);
        calendar.set(Calendar.MINUTE, minute1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        return (int) (calendar.getTimeInMillis() / 1000);
    }

    // ==== Beacons ==== //
    public void setUpIbeacons() {
        // Every beacon row becomes an IBeacon built from the fixed UUID below plus the row's Major
        // and Minor and the position event found for its BeaconID; the ID columns are parsed with
        // Integer.valueOf, so a non-numeric value throws NumberFormatException. After the rows,
        // one more beacon with literal values is appended, but only when the cursor had rows.
        Log.i("beacons", "setting up beacons");

        // 16-byte proximity UUID given to every beacon built in this method.
        byte[] easiProximityUUID = {0x6E, 0x42, (byte) 0xF6, (byte) 0x8A, (byte) 0xD0, (byte) 0xD1, 0x46, 0x7B, (byte) 0xA2, 0x3E, (byte) 0x9D, 0x11, (byte) 0xFA, 0x74, 0x6E, 0x43};

        // LOAD BEACONS
        String proximityUUID;
        int major;
        int minor;
        int ibeaconId;

        // A local DBWriter that shadows the field; it is closed at the end of this method, while
        // the field stays open for enterRegion and the rest of the class.
        DBWriter dbWriter = new DBWriter(this);
        Cursor beaconCursor = dbWriter.loadIbeacons();

        if (beaconCursor.getCount() > 0) {
            if (beaconCursor.moveToFirst()) {
                do {
                    ibeaconId = Integer.valueOf(beaconCursor.getString(beaconCursor.getColumnIndex("BeaconID")));
                    proximityUUID = String.valueOf(beaconCursor.getString(beaconCursor.getColumnIndex("ProximityUUID")));
                    major = Integer.valueOf(beaconCursor.getString(beaconCursor.getColumnIndex("Major")));
                    minor = Integer.valueOf(beaconCursor.getString(beaconCursor.getColumnIndex("Minor")));

                    int beaconIDForEventCALLBACK = dbWriter.getPositionEventForIbeacon(ibeaconId);

                    IBeacon ibeacon = new IBeacon(easiProximityUUID, major, minor, ibeaconId, beaconIDForEventCALLBACK);

                    ibeacon.setEasiBeacon(false);

                    ibeacons.add(ibeacon);
                } while (beaconCursor.moveToNext());

                IBeacon easiIbeacon = new IBeacon(easiProximityUUID, 525, 37, 216, 232);
                easiIbeacon.setEasiBeacon(false);
                ibeacons.add(easiIbeacon);
            }
        }

        beaconCursor.close();
        dbWriter.close();

        // The listener is set before the first scan, so callbacks reach this activity from the
        // first tick.
        ibp = IBeaconProtocol.getInstance(this);
        ibp.setListener(this);

        // Timer tasks run on the timer's own thread, so the scan is posted to the UI thread, where
        // scanBeacons may also call startActivityForResult.
        TimerTask scanBeacons = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanBeacons();
                    }
                });
            }
        };

        timer = new Timer();
        // First scan after 100 ms, then every 15000 ms; scheduleAtFixedRate runs missed ticks in
        // quick succession when a run is delayed.
        timer.scheduleAtFixedRate(scanBeacons, 100, 15000);
    }

    /**
     * Each tick either asks for Bluetooth or restarts the scan: a running scan is stopped, the
     * protocol reset, and a new scan started. The enable request here is made at most once per
     * stored hasRequestedBluetooth flag and never for project "1451"; the request made in onCreate
     * does not set that flag.
     */
    private void scanBeacons() {
        ibp = IBeaconProtocol.getInstance(this);

        if (!IBeaconProtocol.configureBluetoothAdapter(this)) {
            if (!Boolean.valueOf(spHolder.getBoolean("hasRequestedBluetooth")) && !this.restMgr.PROJID.equalsIgnoreCase("1451")) {
                spHolder.putBoolean("hasRequestedBluetooth", true);

                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, Activity_Home.REQUEST_BLUETOOTH_ENABLE);
            }
        }
        else {
            ibp.setListener(this);

            if (ibp.isScanning()) {
                ibp.scanIBeacons(false);
            }


            ibp.reset();
            ibp.scanIBeacons(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        EzSPHolder tempSP = new EzSPHolder(this);
        // IntentIntegrator.parseActivityResult returns null when the request code is not its own
        // scan code, so a Bluetooth enable result skips straight to the else branch below; a
        // cancelled scan gives a result with null contents and nothing happens.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {
            // handle scan result
            String scanResultContent = scanResult.getContents();

            if (scanResultContent != null) {
                scanResultContent = scanResultContent.trim();
                Boolean success = false;

                // 1. MINTID:uniqueAlphaNumericallyString
                if (scanResultContent.startsWith("MINTID:")) {
                    // replace removes every "MINTID:" occurrence, so "MINTID:abc123" yields
                    // "abc123". An empty ID skips the insert, leaves success false and shows the
                    // not-found toast.
                    String mintID = scanResultContent.replace("MINTID:", "");
                    mintID = mintID.trim();

                    if (!mintID.equals("")) {
                        success = new DBWriter(this).insertFriend(mintID);
                    }

                    if (success) {
                        Toast.makeText(this, "Added business card.", Toast.LENGTH_SHORT).show();

                        Intent EventDetails = new Intent(Activity_Home.this, Activity_Person_Details.class);
                        EventDetails.putExtra("header", "");
                        EventDetails.putExtra("personID", mintID);
                        EventDetails.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                        startActivity(EventDetails);
                    }
                    else {
                       Toast.makeText(this,"Can’t find the user. Please update the app content and scan again.",Toast.LENGTH_LONG).show();
                    }
                }

                // 2. USERID^SystemID^UserBarcode
                else if (scanResultContent.contains("^")) {
                    if (profileMgr.isSignedIn()) {
                        // Only the text before the first "^" is used, so "A1^B2^C3" gives "A1"; a
                        // leading "^" gives an empty code and the scan ends with no message.
                        int separatorIndex = scanResultContent.indexOf("^");
                        String confimrationCode = scanResultContent.substring(0, separatorIndex);
                        if (!confimrationCode.equals("")) {

                            DBWriter db = new DBWriter(this);
                            Cursor cFriends = db.getFriendByOtherSystemIDConfirmationCode(confimrationCode);

                            // When no stored friend has that code, the code is queued under
                            // ScanExternalArrays, the syncExternalScan state is set to false and
                            // the external scan sync is started; a code that already exists only
                            // shows a toast.
                            if (!cFriends.moveToFirst()) {
                                Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_home_qr_scanner_syncing), Toast.LENGTH_SHORT).show();

                                // store the scanned code for the external scan sync
                                tempSP.putDIYArrayString("ScanExternalArrays", confimrationCode);

                                SyncManager dagprata = new SyncManager(this);
                                dagprata.setSynced("syncExternalScan", false);
                                dagprata.syncExternalQRScan(null);
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_home_qr_scanner_user_excists), Toast.LENGTH_LONG).show();
                            }

                            cFriends.close();
                            db.close();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_home_qr_scanner_signin), Toast.LENGTH_LONG).show();
                    }
                }

                // 3. any other content is not supported
                else {
                    Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_home_qr_scanner_not_supported), Toast.LENGTH_LONG).show();
                }
            }
        }
        else if(requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == RESULT_OK) {
            // Starts a scan right away after the user enables Bluetooth, instead of waiting up to
            // 15 seconds for the next timer tick.
            scanBeacons();
        }
    }

    @Override
    public void searchState(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void enterRegion(IBeacon iBeacon) {
        Log.i("MINT", "Enter region: " + iBeacon.toString());

        if (ibeacons.size() > 0) {
            // Default window parameters, applied to the zone dialog's window before it is shown.
            WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();

            if (iBeacon.getProximity() <= 3) {
                for (IBeacon beacon : ibeacons) {
                    if (iBeacon.isSameRegionAs(beacon)) {

                        if (!zoneInfoIsShowing) {

                            // The position event ID the beacon was loaded with in setUpIbeacons.
                            String EventID = String.valueOf(beacon.getPositionEventId());
                            String hasViewed = "";
                            Cursor positionEvents = dbWriter.loadPositionEventByID(EventID);

                            if (positionEvents.moveToFirst()) {
                                hasViewed = positionEvents.getString(positionEvents.getColumnIndex("HasViewed"));
                            }

                            if (hasViewed.equals("0")) {

                                // the app always runs in SelfieTicket mode
                                if ("SelfieTicket".equals("SelfieTicket")) {
                                    if (profileMgr.isSignedIn()) {
                                        // A local DBWriter that shadows the field and is closed
                                        // here; the field remains open.
                                        DBWriter dbWriter = new DBWriter(this);
                                        Cursor cIbeacons = dbWriter.loadAndUpdatePositionEventsByID(EventID);

                                        // A check-in starts only when the event rows were loaded
                                        // and updated and the user has no discount ticket flag
                                        // stored.
                                        if (cIbeacons.getCount() > 0) {
                                            if (!spHolder.getBoolean("hasDiscountTicket")) {
                                                beacon.setPositionEvent(true);
                                                // Set before execute, because CheckInAsync reads it
                                                // in its background step.
                                                detectedBeaconID = "" + beacon.getIbeaconId();
                                                checkInAsync = new CheckInAsync();
                                                checkInAsync.execute();
                                            }
                                        }

                                        cIbeacons.close();
                                        positionEvents.close();
                                        dbWriter.close();
                                    }
                                }
                                else {
                                    if(profileMgr.isSignedIn()) {
                                        // id of the detected beacon
                                        String number = String.valueOf(beacon.getIbeaconId());

                                        // report the zone entry to the server
                                        reportToServerAsync = new ReportToServerAsync(number);
                                        reportToServerAsync.execute();

                                        beacon.setPositionEvent(true);
                                        zoneInfoIsShowing = true;
                                        Dialog_Zone dialog = new Dialog_Zone(this, EventID);
                                        dialog.delegate = this;
                                        dialog.getWindow().setAttributes(dialogParams);
                                        dialog.show();
                                    }
                                }
                            }
                            else if (hasViewed.equals("1")) {

                                if ("SelfieTicket".equals("SelfieTicket")) {
                                    if(profileMgr.isSignedIn()) {
                                        if (!Boolean.valueOf(spHolder.getBoolean("checkInSelfieTicket"))) {
                                            DBWriter dbWriter = new DBWriter(this);
                                            Cursor cIbeacons = dbWriter.loadAndUpdatePositionEventsByID(EventID);

                                            if (cIbeacons.getCount() > 0) {
                                                if (!spHolder.getBoolean("hasDiscountTicket")) {
                                                    beacon.setPositionEvent(true);
                                                    detectedBeaconID = "" + beacon.getIbeaconId();
                                                    checkInAsync = new CheckInAsync();
                                                    checkInAsync.execute();
                                                }
                                            }

                                            cIbeacons.close();
                                            positionEvents.close();
                                            dbWriter.close();
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }


    @Override
    public void beaconFound(IBeacon iBeacon) {
        Log.i("MINT", "iBeacon found: " + iBeacon.toString());
    }

    @Override
    public void interestingEvent() {

    }

    @Override
    public void exitRegion(IBeacon iBeacon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        zoneInfoIsShowing = false;
    }

    @Override
    public void operationError(int errorCode) {
        Log.i("MINT", "Bluetooth error: " + errorCode);
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restartSplash) {
        // Not used
    }

    @Override
    public void onPause() {


        // Only on devices with Bluetooth LE. If beacons were never set up, timer is null and the
        // NullPointerException is caught before stopScan; nulling timer lets onResume build a new
        // schedule.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            try
            {
                timer.cancel();
                timer = null;
                ibp.stopScan();
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        super.onPause();
    }

    @Override
    protected void onStop() {

        // onPause runs before onStop and has already set timer to null, so cancel here normally
        // throws the NullPointerException that is caught, which also skips stopScan; onPause
        // already stopped the scan.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            try
            {
                timer.cancel();
                ibp.stopScan();
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        super.onStop();
    }


    /**
     * Reports one beacon ID as a zone entry in the background; the server reply replaces response,
     * which keeps "fail" if the task was cancelled before it ran.
     */
    private class ReportToServerAsync extends AsyncTask<String, Void, String> {

        boolean sucess;
        String response = "fail";
        String beaconid;

        public ReportToServerAsync(String bId) {
            beaconid = bId;
        }

        @Override
        protected void onPreExecute(){
            this.isCancelled();
        }

        @Override
        protected String doInBackground(String... params) {

            boolean isCanceled = this.isCancelled();

            if (!isCanceled)
            {
                response = restMgr.reportZoneEntryToServerFromIbeacon(beaconid);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String rawResult) {
            response.equals("fail");
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        protected void onProgressUpdate(int progress){

        }
    }

    /**
     * Runs two server calls in order on a background thread: the selfie ticket check-in, whose
     * result is kept, then a zone entry report for detectedBeaconID, whose result is ignored.
     */
    private class CheckInAsync extends AsyncTask<String, Void, String>{

        boolean sucess;

        @Override
        protected void onPreExecute(){
            this.isCancelled();
        }

        @Override
        protected String doInBackground(String... params) {

            boolean isCanceled = this.isCancelled();

            if (!isCanceled)
            {
                sucess = restMgr.reportCheckInToServerFromSelfieTicket();

                //Checkin and showing zone info from same beaconpass
                restMgr.reportZoneEntryToServerFromIbeacon(detectedBeaconID);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String rawResult) {

            // onPostExecute runs on the UI thread; storing checkInSelfieTicket true stops
            // enterRegion from retrying for viewed events.
            if (sucess) {
                spHolder.putBoolean("checkInSelfieTicket", true);
            }
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        protected void onProgressUpdate(int progress){

        }
    }

    /**
     * Created in onCreate when the info table is empty; the InfoDAO is built with the base context
     * on the UI thread and filled by updateFromAPI on a background thread.
     */
    private class UpdateInfoDAO extends AsyncTask<String, Void, String> {
        InfoDAO infoDAO;

        public UpdateInfoDAO() {
            this.infoDAO = new InfoDAO(Activity_Home.this.getBaseContext());
        }

        @Override
        protected void onPreExecute(){
            this.isCancelled();
        }

        @Override
        protected String doInBackground(String... params) {

            boolean isCanceled = this.isCancelled();

            if (!isCanceled)
            {
                restMgr.updateFromAPI(infoDAO, false, "ARRAY");
            }

            return null;
        }

        @Override
        protected void onPostExecute(String rawResult) {
            // Rebuilds the left menu so it reflects the downloaded info.
            setupLeftMenu();
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        protected void onProgressUpdate(int progress){

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new schedule is built only when beacons were set up and onPause had nulled the timer,
        // so the first resume after onCreate keeps the timer from setUpIbeacons instead of adding
        // a second one.
        if (ibp != null && timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scanBeacons();
                        }
                    });
                }
            }, 100, 15000);
        }

        // Offers are fetched on every resume while signed in.
        if (profileMgr.isSignedIn()) {
            Log.i("onresume", "i am here in onresume");
            new OffersDAO(this).getOffers();
        }

        // Only in the list layout: the sign-in state is shown again as the background and the
        // click listener from setupHome is replaced, so changes made on other screens, such as
        // signing in, show up on return.
        if(!isHomeNew.equalsIgnoreCase("true") && !isHtmlHome.equalsIgnoreCase("true"))
        {
            if(profileMgr.isSignedIn() == true) {
                img_1.setBackgroundResource(R.drawable.img_connected_3);
            } else {
                img_1.setBackgroundResource(R.drawable.img_not_connected);
            }

            img_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(profileMgr.isSignedIn() != true) {

                    if (restMgr.networkAvailable()) {
                        Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Home.this, null, 1);
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        Toast.makeText(Activity_Home.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                    }
                    else {
                        Intent startModule = new Intent(Activity_Home.this, Activity_SelfieTicketOptimized.class);
                        startModule.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startModule.putExtra("header", "Selfie Ticket");
                        startModule.putExtra("moduleID", "29");
                        startModule.putExtra("SlidingActivityHelper.open", true);
                        startModule.putExtra("moduleColor", "#c82285");
                        Activity_Home.this.startActivity(startModule);
                        Activity_Home.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Clears the same guard that exitRegion clears, so enterRegion can handle the next beacon
     * entry.
     */
    public void zoneInfoReset()
    {
        zoneInfoIsShowing = false;
    }

    /**
     * Routes clicks in the HTML home. Checks run in order, so an http link ending in ".mp4" goes
     * to an external video viewer rather than loading here; tel: links open the dialer, mailto:
     * links open an email chooser, other http and https links load inside the same WebView, and
     * anything else goes to the default handling.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.endsWith(".mp4")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(i);
                return true;
            }


            if (url.startsWith("tel:")) {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(i);
                return true;
            }

            if (url.startsWith("mailto:")) {
                // Takes everything after the 7-character "mailto:" prefix, any query part
                // included, as the single recipient.
                String email = url.substring(7);
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("plain/text");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                Email.putExtra(Intent.EXTRA_SUBJECT, "");
                Email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(Email, getResources().getString(R.string.com_itmmobile_mint_info_choose_emailclient)));
                return true;
            }


            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }

            // Returning true in the branches above stops the WebView from loading the URL itself;
            // this default decides for all other schemes.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String weburl) {
            super.onPageFinished(view, weburl);
        }
    }

    /**
     * Downloads push messages and messages off the UI thread, then compares the static last IDs
     * with the newest IDs in the database. Because onCreate seeded the static IDs before starting
     * this task, a difference means the fetch added newer rows; for example a stored "41" against
     * a latest "42" rebuilds the right menu and moves the static ID to "42".
     */
    private class CheckPushTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute(){

        }

        @Override
        protected String doInBackground(String... params) {
            restMgr.getPushMessages();
            restMgr.getMessages();

            return null;
        }

        @Override
        protected void onPostExecute(String rawResult) {

            // check last push notification/message id
            if (SPConstants.LASTNOTIFICATIONID == null || SPConstants.LASTNOTIFICATIONID.equalsIgnoreCase("")) {
                SPConstants.LASTNOTIFICATIONID = dbWriter.getLatestNotificationID();
            }
            if (SPConstants.LASTMESSAGEID == null || SPConstants.LASTMESSAGEID.equalsIgnoreCase("")) {
                SPConstants.LASTMESSAGEID = dbWriter.getLatestMessageID();
            }

            boolean hasNewNotification = false;

            // Either a changed notification ID or a changed message ID is enough; a static ID that
            // is still null after seeding counts as no change.
            if((SPConstants.LASTNOTIFICATIONID != null && !SPConstants.LASTNOTIFICATIONID.equalsIgnoreCase(dbWriter.getLatestNotificationID())) || (SPConstants.LASTMESSAGEID != null && !SPConstants.LASTMESSAGEID.equalsIgnoreCase(dbWriter.getLatestMessageID()))) {
                hasNewNotification = true;
            }

            // there has been a change in notifications
            if (hasNewNotification) {
                setupRightMenu();

                // change last notification/message id
                SPConstants.LASTNOTIFICATIONID = null;
                SPConstants.LASTNOTIFICATIONID = dbWriter.getLatestNotificationID();
                SPConstants.LASTMESSAGEID = null;
                SPConstants.LASTMESSAGEID = dbWriter.getLatestMessageID();
            }

            // Closes the DBWriter held in the activity field, the same one onCreate and
            // enterRegion use.
            dbWriter.close();

            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                }
            };
            timer.schedule(task, 500000);
        }
    }


}

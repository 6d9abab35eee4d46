/*
 * Runs the main menu screen. onCreate records the current project id in preferences and subscribes
 * to push. It loads the menu modules into a grid whose taps route by module id to other activities
 * or to a QR scan. It then styles the header, background, update button and scan bar from stored
 * preferences. onResume starts sync work for signed-in users and shows or hides an offline notice,
 * while onPause and onResume pause and resume the sponsor container. Scan results arrive in
 * onActivityResult, and the yes/no dialog's answer arrives in questionAnswer, which may leave for
 * the landing page.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzMeasurer;
import com.parse.PushService;

import java.io.File;
import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Grid_Menu;
import se.zaltero.android.nativemint.adapters.Module;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.SponsorContainer;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Menu_QuickNavigation;
import se.zaltero.android.nativemint.dialogs.Dialog_Question_YN;
import se.zaltero.android.nativemint.interfaces.Interface_MenuShortCut;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;
import se.zaltero.android.nativemint.modulesettings.ModuleSettingCreator;
import se.zaltero.android.nativemint.other.SyncManager;

/**
 * Passes itself as the shortcut callback to the grid adapter and as the question callback to the
 * yes/no dialog, so both report back into this activity.
 */
public class Activity_Menu extends Activity implements Interface_MenuShortCut, Interface_QuestionCallBack {

    /**
     * Log tag used by the two service-start helpers.
     */
    public static final String TAG = "Activity_Menu";
    GridView menuGrid;
    /**
     * Theme number read from preferences in onCreate; only values 1 and 2 change the colours, any
     * other value keeps the layout defaults.
     */
    int theme;
    /**
     * Created in onCreate before any listener can fire; the click listeners, onResume and
     * onActivityResult all read it.
     */
    ProfileManager profileMgr;

    /**
     * Assigned in onCreate; onPause and onResume toggle its paused state, and its sponsor count
     * decides the bottom layout's background and the grid padding.
     */
    SponsorContainer sponsorContainer;
    Adapter_Grid_Menu gridAdapter;
    Intent messageServiceIntent;

    PushReceiver pushReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The project id is stored twice: in a separate preference file named from the lobby
        // prefix and PROJID_FINAL, and in the default preferences; questionAnswer later blanks the
        // first copy.
        new EzSPHolder(this).putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "currentProjectID", RESTManager.PROJID);
        new EzSPHolder(this).putString("currentProjectID", RESTManager.PROJID);
        // The sort order is reset to 0 every time the menu is created.
        new EzSPHolder(this).putInt("sortOrderUSerTypes", 0);

        setContentView(R.layout.activity_menu_new);

        // Projects whose id contains "lobby" are not subscribed; others join a channel named "x"
        // plus the id, and pushes open Activity_Push.
        if(!RESTManager.PROJID.contains("lobby")) {
            PushService.subscribe(this, "x" + RESTManager.PROJID, Activity_Push.class);
            PushService.setDefaultPushCallback(this, Activity_Push.class);
        }

        RelativeLayout rl = (RelativeLayout)findViewById(R.id.bottomLayout);
        sponsorContainer = (SponsorContainer) rl.findViewById(R.id.sponsorContainer);
        // Sponsors are loaded here so that hasSponsors is answered when the bottom layout and grid
        // padding are set further down.
        sponsorContainer.loadSponsors("1");

        final EzSPHolder sp = new EzSPHolder(this);
        theme = sp.getInt("theme");

        AdapterContentLoader adapterContentLoader = new AdapterContentLoader(this);
        // A null or empty module list sends the user to Activity_Fail and finishes this screen;
        // the grid is built only when at least one module exists.
        final ArrayList<Module> menuModules = adapterContentLoader.getMenuModules();

        profileMgr = new ProfileManager(this);

        if (menuModules != null) {
            if (menuModules.size() > 0) {
                // This activity is also the adapter's shortcut callback, which leads to
                // triggerMenuShortcut.
                final Adapter_Grid_Menu menuAdapter = new Adapter_Grid_Menu(this, menuModules, this);
                menuGrid = (GridView) findViewById(R.id.activity_menu_listview);
                menuGrid.setAdapter(menuAdapter);

                menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The tapped module is read back from the adapter, and the branches below
                        // choose the target purely by comparing its id string.
                        Module module = (Module) parent.getAdapter().getItem(position);

                        // Id "15" opens Activity_Automatch only for a signed-in profile; otherwise
                        // a toast asks the user to log in.
                        if (module.getId().equals("15")) {
                            if (profileMgr.isSignedIn()) {
                                Intent intent = new Intent(Activity_Menu.this, Activity_Automatch.class);
                                intent.putExtra("moduleColor", module.getColor());
                                startActivity(intent);
                            } else {

                                Toast toast = Toast.makeText(getApplicationContext(), "Please log in under My profile", Toast.LENGTH_LONG);
                                toast.show();
                            }

                        } else if (module.getId().equals("5") ||
                                module.getId().equals("6") ||
                                module.getId().equals("7") ||
                                module.getId().equals("666") ||
                                module.getId().equals("16")) {
                            // Ids 5, 6 and 666 belong to this group but start nothing. Id 7 opens
                            // the map with the module's colour and name, and id 16 starts a QR
                            // scan whose result comes back through onActivityResult.
                            if (module.getId().equals("5") || module.getId().equals("6")) {
                                // these modules take no action here
                            } else if (module.getId().equals("7")) {
                                Intent intent = new Intent(Activity_Menu.this, Activity_MapOptimized.class);
                                intent.putExtra("moduleColor", module.getColor());
                                intent.putExtra("moduleName", module.getName());

                                startActivity(intent);
                            }else if (module.getId().equals("16")) {
                                new IntentIntegrator(Activity_Menu.this).initiateScan();
                            }
                        } else {
                            // Id "4" needs sign-in just like "15"; every other id opens the
                            // content displayer with its id and colour.
                            if (module.getId().equals("4")) {
                                if (profileMgr.isSignedIn()) {
                                    Intent intent = new Intent(Activity_Menu.this, Activity_ContentDisplayer.class);
                                    intent.putExtra("moduleID", module.getId());
                                    intent.putExtra("moduleColor", module.getColor());
                                    startActivity(intent);
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Please log in under My profile", Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } else {
                                Intent intent = new Intent(Activity_Menu.this, Activity_ContentDisplayer.class);
                                intent.putExtra("moduleID", module.getId());
                                intent.putExtra("moduleColor", module.getColor());
                                startActivity(intent);
                            }
                        }
                    }
                });

                // The first module's colour is the accent for the landing dialog and the round
                // button background, and the fallback header colour; index 0 exists because the
                // list was checked to be non-empty.
                final String firstModuleColor = menuModules.get(0).getColor();

                Button btnProfile = (Button) findViewById(R.id.btn_profile);
                // The profile button is always hidden on this screen.
                btnProfile.setVisibility(View.GONE);

                TextView projectNameTxt = (TextView) findViewById(R.id.activity_menu_projecttext_name);
                TextView projectDateTxt = (TextView) findViewById(R.id.activity_menu_projecttext_date);
                TextView projectLocationTxt = (TextView) findViewById(R.id.activity_menu_projecttext_location);
                RelativeLayout projectBackground = (RelativeLayout) findViewById(R.id.activity_menu_projectbackground);
                LinearLayout headerSidecolor = (LinearLayout)findViewById(R.id.header_sidecolor);

                String projectname = sp.getString("projectName");
                projectNameTxt.setText(projectname);
                projectDateTxt.setText(sp.getString("projectDuration"));
                projectLocationTxt.setText(sp.getString("location"));

                // The bottom layout is shown only when modules were found.
                rl.setVisibility(View.VISIBLE);

                LinearLayout mintButton = (LinearLayout) rl.findViewById(R.id.mintbutton);

                mintButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is given the "landing" tag and this activity as callback, so
                        // a yes or no arrives in questionAnswer.
                        new Dialog_Question_YN(Activity_Menu.this, firstModuleColor, "landing", "Back to start page?", Activity_Menu.this).show();

                    }
                });
                // The button starts hidden and is shown only when the landingpage string resource
                // is exactly "true"; the same check guards the landing navigation in
                // questionAnswer.
                mintButton.setVisibility(View.GONE);
                if(getString(R.string.landingpage).equals("true"))
                    mintButton.setVisibility(View.VISIBLE);

                LinearLayout mintButtoniMageBackground = (LinearLayout) findViewById(R.id.mintbuttonimagebackground);
                mintButtoniMageBackground.setBackgroundColor(Color.parseColor(firstModuleColor));
                ImageView mintButtonImage = (ImageView) findViewById(R.id.mintbuttonimage);
                mintButtonImage.setBackgroundResource(R.drawable.btn_circle_icon_project);

                // Theme 1 only lightens the project header background. Theme 2 switches the
                // header, bottom layout, date and location text and the button images to the dark
                // palette.
                switch (theme) {
                    case 1:
                        projectBackground.setBackgroundColor(Color.parseColor(getString(R.color.Mercury)));
                        break;
                    case 2:
                        projectBackground.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
                        projectDateTxt.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
                        projectLocationTxt.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
                        mintButtonImage.setBackgroundResource(R.drawable.btn_circle_icon_project_dark);
                        rl.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
                        mintButton.setBackgroundResource(R.drawable.btn_circle_bg_dark);
                        break;
                }
                // The stored header colour tints the project name and the side strip. A
                // NullPointerException only prints the trace and keeps the layout colours. Any
                // other exception, such as an unparsable colour, falls back to the first module's
                // colour.
                try{
                projectNameTxt.setTextColor(Color.parseColor(sp.getString("headerColor")));
                    headerSidecolor.setBackgroundColor(Color.parseColor(sp.getString("headerColor")));
                }catch(NullPointerException e){
                    e.printStackTrace();
                }catch(Exception e){
                  e.printStackTrace();
                    Module m = menuModules.get(0);
                    projectNameTxt.setTextColor(Color.parseColor(m.getColor()));
                    headerSidecolor.setBackgroundColor(Color.parseColor(m.getColor()));
                }
                TextView txtWelcome = (TextView) findViewById(R.id.activity_menu_welcomemessage);

                String welcomemessage = sp.getString("contentText");
                welcomemessage.trim();
                if (!welcomemessage.equals("")) {
                    txtWelcome.setVisibility(View.GONE);
                    txtWelcome.setText(welcomemessage);
                } else {
                    txtWelcome.setVisibility(View.GONE);
                }
                // Values longer than 22 characters are decoded as an encoded image. For example,
                // "data:image/jpeg;base64,/9j…" has the 22-character prefix, and substring(23)
                // also drops the comma before decoding. Shorter values use the bundled background
                // drawable. A NullPointerException is logged and leaves the view unchanged.
                try{
                ImageView imgBackground = (ImageView) findViewById(R.id.activity_menu_abstractimage);
                EzGraphicsFactory ff = new EzGraphicsFactory();
                String background = sp.getString("BackgroundImg");
                Bitmap myBitmap;
                if (background.length() > 22) {
                    String str = background.substring(0, 22);
                    if (str.equals("data:image/jpeg;base64")) {
                        background = background.substring(23, background.length());
                    }
                    myBitmap = ff.decodeImageByteStringtoBitmap(background);
                    imgBackground.setBackgroundDrawable(new BitmapDrawable(myBitmap));
                } else {
                    imgBackground.setBackgroundResource(R.drawable.mtv_backgrund);
                    myBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.mtv_backgrund);
                }
                }catch (NullPointerException n){
                    EzLog.e("Activity_Menu","Failed to set background in menu");
                    n.printStackTrace();
                }

                EzLog.d("Activity_Menu", "background = " + sp.getString("backgroundImg"));


                boolean setAlarmOnMenuAfterSignup = false;
                if (!profileMgr.isSignedIn()) {
                    setAlarmOnMenuAfterSignup = sp.getBoolean("myAgendaAlarm");
                }

                // Without sponsors the bottom layout becomes fully transparent. With sponsors the
                // grid gets 60 dp of bottom padding, converted to pixels for the screen density.
                if (!sponsorContainer.hasSponsors()) {
                    rl.setBackgroundColor(Color.parseColor("#00000000"));

                } else {
                    EzMeasurer ezMeasurer = new EzMeasurer(this);
                    menuGrid.setPadding(0, 0, 0, ezMeasurer.getPixelsForDp(60));
                }

                // When there are no sponsors, the module count is even and the landing button is
                // enabled, the grid gets the same 60 dp padding. For example, 6 modules give 6 % 2
                // == 0 and are padded, while 5 are not.
                if (!sponsorContainer.hasSponsors() && menuAdapter.getCount() % 2 == 0) {
                    if(getString(R.string.landingpage).equals("true")) {
                        EzMeasurer ezMeasurer = new EzMeasurer(this);
                        menuGrid.setPadding(0, 0, 0, ezMeasurer.getPixelsForDp(60));
                    }
                }
            } else {
                //no modules found, user can not proceed
                startActivity(new Intent(this, Activity_Fail.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, Activity_Fail.class));
            finish();
        }

        // These views are looked up again because the earlier locals exist only inside the module
        // branch. The code from here on also runs after finish() on the failure paths, since
        // finish() does not end onCreate.
        RelativeLayout projectBackground = (RelativeLayout) findViewById(R.id.activity_menu_projectbackground);
        LinearLayout headerSidecolor = (LinearLayout)findViewById(R.id.header_sidecolor);

        int template = sp.getInt("StartPageTemplate");

        // Templates 1, 2 and 3 all hide the project header and the side colour strip; any other
        // value leaves them visible.
        switch (template) {
            case 1:
                projectBackground.setVisibility(View.GONE);
                headerSidecolor.setVisibility(View.GONE);
                break;
            case 2:
                projectBackground.setVisibility(View.GONE);
                headerSidecolor.setVisibility(View.GONE);

                break;
            case 3:
                projectBackground.setVisibility(View.GONE);
                headerSidecolor.setVisibility(View.GONE);

                break;
        }

        // The update button defaults to white. A stored colour without a leading "#" gets one
        // added, so "ff0000" becomes "#ff0000". Any failure to read or parse it keeps white.
        ImageButton btnUpdate = (ImageButton)findViewById(R.id.menu_updateapp);
        int updateButtonColor = Color.WHITE;

        try {
            EzSPHolder ezSPHolder = new EzSPHolder(this);
            String color = ezSPHolder.getString("UpdateButtonColor");
            if(!color.startsWith("#"))
                color = "#"+color;
            updateButtonColor = Color.parseColor(color);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // SRC_ATOP paints the colour only where the icon has pixels, so the icon keeps its shape.
        btnUpdate.setColorFilter(updateButtonColor, PorterDuff.Mode.SRC_ATOP);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateApp();
            }
        });


        RelativeLayout fullWidthLayout = (RelativeLayout)findViewById(R.id.item_menu_bottom_fullwidth);
        // Only for project "62" the full-width bar gets a dark fill at alpha 160 of 255, and a tap
        // starts a QR scan if the user is signed in. For every other project the bar is hidden.
        if(RESTManager.PROJID_FINAL.equals("62")) {
            ShapeDrawable rect = new ShapeDrawable(new RectShape());

            rect.getPaint().setColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
            rect.getPaint().setStyle(Paint.Style.FILL);
            rect.getPaint().setAlpha(160);
            rect.getPaint().setStrokeWidth(1f);

            fullWidthLayout.setBackgroundDrawable(rect);

            View.OnClickListener onClickScan = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profileMgr.isSignedIn()) {
                        new IntentIntegrator(Activity_Menu.this).initiateScan();
                    } else {
                        Toast.makeText(Activity_Menu.this, "Please sign in to scan", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            fullWidthLayout.setOnClickListener(onClickScan);
        }
        else{
            fullWidthLayout.setVisibility(View.GONE);
        }

        // Written last in onCreate to record that the menu has been shown at least once.
        new EzSPHolder(this).putBoolean("HasLoadedOnce", true);
    }

    /**
     * Sets the first-run and guide flags so the splash screen treats the next start as a fresh
     * run. It then opens the splash and finishes, so Back does not return to this menu.
     */
    private void updateApp() {
        EzSPHolder sp = new EzSPHolder(this);
        sp.putBoolean("firstTimeRun", true);
        sp.putBoolean("showGuides", true);
        startActivity(new Intent(this, Activity_Splash.class));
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
     * Runs only for a signed-in profile. Business cards are synced by a service when the sync flag
     * is unset and the network is up. An unsynced external scan either shows the offline notice
     * with a faint dark overlay (alpha 30) or is synced at once when online. Once synced, the
     * overlay and notice are cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        sponsorContainer.setPaused(false);

        RESTManager restManager = new RESTManager(this);
        if (profileMgr.isSignedIn()) {
            SyncManager syncManager = new SyncManager(this);
            if(!syncManager.isSynced("syncBusinesscards") && restManager.networkAvailable()) {
                startProfileUpdateService();
            }
            if(!syncManager.isSynced("syncExternalScan")) {
                if(!restManager.networkAvailable()) {
                    RelativeLayout rlOffline = (RelativeLayout)findViewById(R.id.menu_update_text_layout);
                    rlOffline.setVisibility(View.VISIBLE);

                    ShapeDrawable rect = new ShapeDrawable(new RectShape());

                    rect.getPaint().setColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
                    rect.getPaint().setStyle(Paint.Style.FILL);
                    rect.getPaint().setAlpha(30);
                    rect.getPaint().setStrokeWidth(1f);

                    RelativeLayout rlM = (RelativeLayout)findViewById(R.id.menu_update_layout);
                    rlM.setBackgroundDrawable(rect);
                }
                else {
                    syncManager.syncExternalQRScan(null);
                }
            }
            else{
                RelativeLayout rlM = (RelativeLayout)findViewById(R.id.menu_update_layout);
                rlM.setBackgroundDrawable(null);

                RelativeLayout rlOffline = (RelativeLayout)findViewById(R.id.menu_update_text_layout);
                rlOffline.setVisibility(View.GONE);
            }
            // The profile image upload service starts whenever the profile image sync flag is
            // still unset.
            File imgFile = new  File(Environment.getExternalStorageDirectory() , new EzSPHolder(this).getString("profilePic"));
            if(imgFile != null) {
                if(!syncManager.isSynced("syncProfileImage") && profileMgr.isSignedIn())
                    startProfileImageUpdateService();
            }
        }

    }

    @Override
    public void onPause(){
        super.onPause();
        sponsorContainer.setPaused(true);
    }

    /**
     * Called by the grid adapter with a module id; it builds that module's settings and shows them
     * in the quick navigation dialog.
     */
    @Override
    public void triggerMenuShortcut(String moduleID) {
        ModuleSetting ms = new ModuleSettingCreator().getModuleSetting(this, moduleID);
        new Dialog_Menu_QuickNavigation(this, ms).show();
    }

    /**
     * The interface requires this callback; this screen ignores it.
     */
    @Override
    public void questionAnswerLogin(boolean answer) {

    }

    /**
     * A yes answer blanks the project id in the lobby preference file and rewrites the current id
     * in the default preferences. It opens the landing page and finishes only when the landingpage
     * resource is "true". A no answer does nothing.
     */
    @Override
    public void questionAnswer(boolean answer) {
        if (answer) {
            RESTManager restManager = new RESTManager(this);
            //go to landing
            new EzSPHolder(this).putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "currentProjectID", "");
            new EzSPHolder(this).putString("currentProjectID", RESTManager.PROJID);

            if(getString(R.string.landingpage).equals("true")) {
                startActivity(new Intent(this, Activity_Landing.class));
                finish();
            }


        }
    }

    /**
     * The interface requires this callback; this screen ignores it.
     */
    @Override
    public void questionAnswerMemberlogout(boolean answer) {

    }

    public void showPushDialog(String modules){

    }

    /**
     * The interface requires this callback; this screen ignores it.
     */
    @Override
    public void questionAnswerRestartDownloadSplash(boolean answer) {
    }

    /**
     * Starts the profile updater service with no extras; onResume calls it only when business
     * cards are unsynced and the network is available.
     */
    private void startProfileUpdateService() {
        EzLog.d(TAG, "Attempting to start updateservice");
        Intent i = new Intent(this, Service_ProfileUpdater.class);
        startService(i);
    }

    /**
     * Starts the profile image upload service with no extras; onResume calls it when the profile
     * image is not yet synced.
     */
    private void startProfileImageUpdateService() {
        EzLog.d(TAG, "Attempting to start profileimageupdateservice");
        Intent i = new Intent(this, Service_ProfileImageUpload.class);
        startService(i);
    }

    /**
     * IntentIntegrator.parseActivityResult returns null for results that do not belong to the
     * scanner, and getContents is null when no code was read. In both cases nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        final EzSPHolder sp = new EzSPHolder(this);
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(scanResult != null) {
            String scanResultString = scanResult.getContents();
            if(scanResultString != null) {
                scanResultString = scanResultString.trim();
                // A "MINTID:" code carries a user id. For example, "MINTID: 123 " becomes "123"
                // after the prefix is removed and the string is trimmed. An empty id is never
                // inserted and reports the same not-found toast as a failed insert.
                if(scanResultString.startsWith("MINTID:")) {
                    scanResultString = scanResultString.replace("MINTID:","");
                    scanResultString = scanResultString.trim();
                    Boolean cardAdded = false;
                    if(!scanResultString.equals("")) {
                        DBWriter dbWriter = new DBWriter(Activity_Menu.this);
                        cardAdded = dbWriter.insertFriend(scanResultString);
                    }
                    if(cardAdded) {
                        Toast.makeText(Activity_Menu.this, "Added business card.", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(Activity_Menu.this, "Canxt find the user. Please update the app content and scan again.", Toast.LENGTH_LONG).show();
                    }
                } else if(scanResultString.contains("^")) {


                    if (profileMgr.isSignedIn()) {
                        String qrInfo = scanResultString.substring(0, scanResultString.indexOf("^"));
                        if(!qrInfo.equals("")) {

                            DBWriter writer = new DBWriter(this);
                        Cursor cursor = writer.getFriendByOtherSystemIDConfirmationCode(qrInfo);
                        // No stored friend with this confirmation code means a new scan. The code
                        // is appended to the "ScanExternalArrays" preference, the external-scan
                        // sync flag is cleared so onResume retries it, and a sync starts right
                        // away.
                        if(!cursor.moveToFirst()) {
                            Toast.makeText(Activity_Menu.this, "Syncing Scan", Toast.LENGTH_SHORT).show();
                            sp.putDIYArrayString("ScanExternalArrays", qrInfo);
                            SyncManager syncManager = new SyncManager(this);
                            syncManager.setSynced("syncExternalScan", false);
                            syncManager.syncExternalQRScan(null);
                        } else {
                            Toast.makeText(Activity_Menu.this, "You already have this person's business card.", Toast.LENGTH_LONG).show();
                        }
                        // The cursor and writer are closed after both branches.
                        cursor.close();
                        writer.close();
                    }
                }else{
                    // This toast belongs to the signed-in check, so caret codes from a signed-out
                    // user are rejected here.
                    Toast.makeText(Activity_Menu.this, "Please sign in to scan", Toast.LENGTH_LONG).show();
                }
                } else {
                    // Any code that is neither "MINTID:" nor caret-separated is reported as
                    // unsupported.
                    Toast.makeText(Activity_Menu.this, "This QR code is not supported.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}

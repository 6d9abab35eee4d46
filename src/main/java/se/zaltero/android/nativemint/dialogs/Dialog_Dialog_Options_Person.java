/*
 * Builds a bottom-anchored options sheet for one person record and runs the action picked from it.
 * The constructor reads the person's row from the local database: role bitmask, map locations,
 * friend flag and display name. It combines that row with the sign-in state, the offer count, the
 * note count and the document link to decide which action rows are shown and with what labels.
 * Each shown row sends its click to onClick, which opens another screen, toggles the business-card
 * friendship locally and then on the server through SendFriendAsync, or writes a device contact
 * through addToContacts. Opening a document also reports points in the background through
 * SetPointsForDocumentAsync.
 */
package se.zaltero.android.nativemint.dialogs;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.ConversationHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Conversation;
import se.zaltero.android.nativemint.leadingage.Activity_Gamification;
import se.zaltero.android.nativemint.leadingage.Activity_MapOptimized;
import se.zaltero.android.nativemint.leadingage.Activity_OffersProducts;
import se.zaltero.android.nativemint.other.SyncManager;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Every row that is made visible registers this instance as its click listener, so one switch in
 * onClick handles all actions; rows left hidden never get a listener.
 */
public class Dialog_Dialog_Options_Person extends Dialog implements android.view.View.OnClickListener
{
    /**
     * Tag for the EzLog debug lines written in addToContacts, taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Host activity; it supplies resources, starts every follow-up screen, and is finished when a
     * business card is removed.
     */
    Activity activity;
    /**
     * Set by casting the host activity, so the activity must implement MenuLeftUpdateListener or
     * the constructor throws ClassCastException; it is told to refresh after a business-card
     * change.
     */
    private MenuLeftUpdateListener callback;
    ProfileManager profileMgr;
    /**
     * Caller-supplied values; nameStr is the header for the offers screen and the note dialog, and
     * all three fill the device contact in addToContacts.
     */
    String nameStr, phoneStr, emailStr;
    Button cancel;
    TextView businessCard;
    TextView offersproducts;
    TextView showOnMap;
    TextView documentSpeaker;
    TextView sendMessage;
    TextView addNote;
    TextView addContact;
    TextView checkinevent;
    /**
     * Contact photo source; addToContacts reads a bitmap from it only if it is a BitmapDrawable.
     */
    Drawable image;
    /**
     * Person ID used as the key for every database lookup, REST call and screen extra in this
     * class.
     */
    String id;
    String color;
    /**
     * Starts at -1 and changes only through setPersonListPosition.
     */
    int position;
    /**
     * Parsed from the MapLocations column; stays null when the column is null or its JSON fails to
     * parse, and both cases hide the map row.
     */
    private JSONArray mapLocations;
    /**
     * Read once by the constructor when it decides whether to build the documents and map rows.
     */
    private boolean enableShowMap = true;
    /**
     * Read once by the constructor together with isSignedIn to decide whether the message row is
     * shown.
     */
    private boolean showSendMessage = true;
    /**
     * Snapshot of the sign-in state taken at construction; business card, message, note and
     * check-in rows are shown only when it is true.
     */
    boolean isSignedIn;
    /**
     * True only when the stored isFriend column is the string "1"; it picks the add or remove
     * label and the branch taken on a business-card click.
     */
    private boolean isFriend;
    /**
     * Filled only inside loadDocuments when the caller's link is neither empty nor "null"; the
     * document row is clickable only in that case, so onClick can rely on it.
     */
    String documentWebLink;
    /**
     * The two action codes passed to SendFriendAsync, which compares against the literals 1 and 2,
     * so the values must stay in step with it.
     */
    public final int ACTION_DELETE = 1;
    public final int ACTION_ADD = 2;
    /**
     * Shared database helper, used both in the constructor and later in onClick for friend changes
     * and note counts.
     */
    private DBWriter db;
    private RESTManager restMgr;
    SetPointsForDocumentAsync setPointsForDocumentAsync;
    SetPointsForPollAsync setPointsForPollAsync;
    /**
     * Caller's link with null replaced by an empty string, so loadDocuments can call equals on it
     * without a null check.
     */
    String tempDocumentWebLink;
    /**
     * Header text for the conversation and gamification screens: the company name for a row whose
     * role has bit 2 set, otherwise the first name.
     */
    String firstName;
    private CustomLabels customLabels;
    /**
     * Request code for the contacts permission request in addToContacts; it differs from the code
     * 1 used for the contact editor.
     */
    private static final int REQUESTCODE = 100;

    /**
     * hideMapButton removes the map row for an exhibitor even when map locations exist;
     * documentWebLink may be null.
     */
    public Dialog_Dialog_Options_Person(Activity activity, String color, String nameStr, String phoneStr, String emailStr, Drawable image, String id, String documentWebLink, boolean hideMapButton)
    {
        super(activity);

        // The title feature must be requested before setContentView, otherwise Android throws an
        // exception for a feature requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dialog_options_person_new);
        // Full width and content height, combined with bottom gravity below, so the dialog sits at
        // the screen bottom like an action sheet.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        this.tempDocumentWebLink = documentWebLink;
        this.activity = activity;
        this.position = -1;
        this.customLabels = new CustomLabels(activity);

        callback = (MenuLeftUpdateListener) activity;
        db = new DBWriter(activity);
        this.profileMgr = new ProfileManager(activity);
        this.isSignedIn = profileMgr.isSignedIn();

        restMgr = new RESTManager(activity);


        this.nameStr = nameStr;
        this.phoneStr = phoneStr;
        this.emailStr = emailStr;
        this.image = image;
        this.id = id;
        this.color = color;
        String role = "";
        // With no matching row, role stays empty, mapLocations stays null and isFriend stays
        // false, which leads to the fallback branch when the map row is set up.
        Cursor c = db.getPersonByID(id);
        if (c.moveToFirst())
        {
            // MapLocations
            try
            {
                String mapLocationsStr = c.getString(c.getColumnIndex("MapLocations"));
                if (mapLocationsStr != null)
                    mapLocations = new JSONArray(mapLocationsStr);
            } catch (JSONException e)
            {
                // A malformed MapLocations value is only logged; mapLocations stays null and the
                // map row is hidden.
                e.printStackTrace();
            }

            role = c.getString(c.getColumnIndex("Roles"));

            // Role bit 2 marks an exhibitor, which is shown by its company name
            boolean isExhibitor = false;
            try
            {
                // Example: Roles "6" gives 6 & 2 = 2, so the row counts as an exhibitor; "4" gives
                // 0. A non-numeric value is logged and treated as not an exhibitor.
                isExhibitor = (Integer.parseInt(role) & 2) != 0;
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            if (isExhibitor)
                firstName = c.getString(c.getColumnIndex("CompanyName"));
            else
                firstName = c.getString(c.getColumnIndex("FirstName"));

            String isFriendString = c.getString(c.getColumnIndex("isFriend"));
            if (isFriendString != null && isFriendString.equals("1"))
            {
                isFriend = true;

            }
        }

        // Closed before any view work so the cursor is released whatever rows are shown.
        c.close();

        // Replaces null with an empty string because loadDocuments calls equals on this field.
        if (tempDocumentWebLink == null)
            tempDocumentWebLink = "";

        // The save-to-contacts row is shown for every project ID except 1451.
        if (!RESTManager.PROJID.equalsIgnoreCase("1451"))
        {
            addContact = (TextView) findViewById(R.id.contact);
            addContact.setVisibility(View.VISIBLE);
            String temp = customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_CONTACTS);
            // An empty custom label falls back to the fixed English text "Save to device".
            if (temp.equalsIgnoreCase(""))
                addContact.setText("Save to device");
            else
                addContact.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_CONTACTS));
            addContact.setOnClickListener(this);
            // Pressed feedback: darker text on touch down, medium gray on release. Returning false
            // leaves the event unconsumed, so the click listener still fires.
            addContact.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        addContact.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        addContact.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                    }
                    return false;
                }
            });
        }

        db.close();

        db.countoffers(id);
        // The offers row appears only when the database counts at least one offer for this ID;
        // with zero it stays as the layout defines it and has no listener.
        if (db.countoffers(id) > 0)
        {
            offersproducts = (TextView) findViewById(R.id.offersproducts);
            offersproducts.setVisibility(View.VISIBLE);
            offersproducts.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_DETAILS_SHOW_OFFER));
            offersproducts.setOnClickListener(this);
            offersproducts.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        offersproducts.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        offersproducts.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                    }
                    return false;
                }
            });
        }

        this.businessCard = (TextView) findViewById(R.id.businesscard);
        // The business-card row needs a signed-in user because adding or removing a friend is sent
        // to the server under that account.
        if (!isSignedIn)
        {
            businessCard.setVisibility(View.GONE);
        } else
        {
            businessCard.setVisibility(View.VISIBLE);
            // The label reflects the current state: remove when already a friend, add otherwise;
            // onClick uses the same isFriend flag to choose the action.
            if (isFriend)
                businessCard.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_REMOVE_FROM_BUSINESS_CARDS));
            else
                businessCard.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_BUSINESS_CARDS));
            businessCard.setOnClickListener(this);
            businessCard.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        businessCard.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        businessCard.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                    }
                    return false;
                }
            });

        }
        this.sendMessage = (TextView) findViewById(R.id.message);
        // Hidden when the user is signed out or when sending messages is turned off.
        if (!isSignedIn || !showSendMessage)
            sendMessage.setVisibility(View.GONE);
        else
        {
            sendMessage.setVisibility(View.VISIBLE);
            sendMessage.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_SEND_MESSAGE));
            sendMessage.setOnClickListener(this);
            sendMessage.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        sendMessage.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        sendMessage.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                    }
                    return false;
                }
            });
        }

        this.addNote = (TextView) findViewById(R.id.note);
        if (!isSignedIn)
        {
            addNote.setVisibility(View.GONE);
        } else
        {
            addNote.setVisibility(View.VISIBLE);
            addNote.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_WRITE_A_NOTE));
            addNote.setOnClickListener(this);
            addNote.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        addNote.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        addNote.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                    }
                    return false;
                }
            });
            // A person who already has at least one note gets the edit label instead of the write
            // label; onClick checks the same count again to configure the note dialog.
            if (db.getNoteCount(id) > 0)
            {
                addNote.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_EDIT_NOTE));
            }
        }


        // Role bits decide the extra rows. Example: Roles "10" gives 10 & 8 = 8, so only documents
        // load and the map row is not set up; "6" gives 6 & 8 = 0 and 6 & 2 = 2, so both documents
        // and the map row are set up; "4" takes the last branch, which sets up the map row without
        // documents.
        if(enableShowMap){
            try {

                 // Bit 8 is tested before bit 2, so a value with both bits, such as "10", takes
                 // only the documents branch.
                 if ((Integer.parseInt(role) & 8) != 0) {
                    loadDocuments();
                } else if ((Integer.parseInt(role) & 2) != 0) {
                    loadDocuments();
                    Log.i("dialog", "dialog 2");
                    showOnMap = (TextView) findViewById(R.id.show_on_map);
                    showOnMap.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR));
                    // The map row is visible only when the caller did not ask to hide it and at
                    // least one map location exists; a null or empty array hides it.
                    if (hideMapButton)
                        showOnMap.setVisibility(View.GONE);
                    else
                    if (mapLocations != null) {
                        if (mapLocations.length() == 0) {
                            showOnMap.setVisibility(View.GONE);
                        } else {
                            showOnMap.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showOnMap.setVisibility(View.GONE);
                    }
                    showOnMap.setOnClickListener(this);
                    showOnMap.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                                showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                            }
                            return false;
                        }
                    });
                } else {

                    // Persons with neither bit 8 nor bit 2 get the same map row, again only when
                    // locations exist.
                    showOnMap = (TextView) findViewById(R.id.show_on_map);
                    showOnMap.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR));
                    if (hideMapButton)
                        showOnMap.setVisibility(View.GONE);
                    else
                    if (mapLocations != null) {
                        if (mapLocations.length() == 0) {
                            showOnMap.setVisibility(View.GONE);
                        } else {
                            showOnMap.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showOnMap.setVisibility(View.GONE);
                    }
                    showOnMap.setOnClickListener(this);
                    showOnMap.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                                showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                            }
                            return false;
                        }
                    });
                }
            }catch (Exception e){
                try {
                    // Only the exact strings "8" and "2" select the documents branches; any other
                    // text, including "", sets up the map row without documents.
                    if (role.equals("8")) {
                        loadDocuments();
                    } else if (role.equals("2")) {
                        loadDocuments();
                        showOnMap = (TextView) findViewById(R.id.show_on_map);
                        showOnMap.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR));
                        if (hideMapButton)
                            showOnMap.setVisibility(View.GONE);
                        else
                            if (mapLocations != null) {
                                if (mapLocations.length() == 0) {
                                    showOnMap.setVisibility(View.GONE);
                                } else {
                                    showOnMap.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showOnMap.setVisibility(View.GONE);
                            }
                        showOnMap.setOnClickListener(this);
                        showOnMap.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                    showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                                    showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                                }
                                return false;
                            }
                        });
                    } else {

                        showOnMap = (TextView) findViewById(R.id.show_on_map);
                        showOnMap.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR));
                        if (hideMapButton)
                            showOnMap.setVisibility(View.GONE);
                        else
                            if (mapLocations != null) {
                            if (mapLocations.length() == 0) {
                                showOnMap.setVisibility(View.GONE);
                            } else {
                                showOnMap.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showOnMap.setVisibility(View.GONE);
                        }
                        showOnMap.setOnClickListener(this);
                        showOnMap.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                    showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                                    showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                                }
                                return false;
                            }
                        });
                    }
                }catch (Exception n){

                  }

            }
        }

        cancel = (Button) findViewById(R.id.cancel);
        // The cancel button is always shown and always dismisses the dialog.
        cancel.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));
        // A Utils instance is created with the activity before the static getThemeColor call that
        // supplies the cancel button background.
        new Utils(activity);
        cancel.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
        cancel.setOnClickListener(this);
    }

    /**
     * Stores the flag for showing the message row.
     */
    public void setShowSendMessage(boolean showSendMessage)
    {
        this.showSendMessage = showSendMessage;
    }

    /**
     * Builds the check-in row on demand; it is hidden first, so a call with show false, or while
     * signed out, always leaves it hidden.
     */
    public void showCheckIn(boolean show)
    {
        checkinevent = (TextView) findViewById(R.id.checkinevent);
        checkinevent.setVisibility(View.GONE);
        if (show)
        {
            DBWriter db = new DBWriter(activity);
            Cursor c = db.getModules();
            // Reset so the row is shown only when the module table confirms the feature; passing
            // true is a request, not a decision.
            show = false;
            boolean isGamificationEnabled = false;
            while (c.moveToNext())
            {
                String moduleid = c.getString(c.getColumnIndex("ModuleID"));
                // A single module row with ID 31, compared ignoring case, is enough; the loop
                // still reads every remaining row.
                if (moduleid.equalsIgnoreCase("31"))
                {
                    isGamificationEnabled = true;

                }
            }
            c.close();
            db.close();
            show = isGamificationEnabled;
        }
        // Signed-out users never see the row, whatever the module check found.
        if (isSignedIn)
        {

            if (show)
            {
                checkinevent.setVisibility(View.VISIBLE);
                CustomLabels customLabels = new CustomLabels(activity);
                // The label is upper-cased here, unlike the other rows, which use their custom
                // labels as stored.
                checkinevent.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.ADD_POINTS).toUpperCase());
                checkinevent.setOnClickListener(this);
                checkinevent.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {

                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            checkinevent.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        {
                            checkinevent.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                        }
                        return false;
                    }
                });
            } else
            {
                checkinevent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the caller's list position, replacing the -1 set by the constructor.
     */
    public void setPersonListPosition(int position)
    {
        this.position = position;
    }

    /**
     * Sets up the document row; it is called only for role bit 8 or bit 2, or the strings "8" and
     * "2", so other persons never get a document action.
     */
    private void loadDocuments()
    {

        Log.i("dialog", "dialog 8");
        documentSpeaker = (TextView) findViewById(R.id.document);
        String Link = getContext().getResources().getString(R.string.com_itmmobile_mint_submenu_website);
        // The resource text replaces the layout label only when it is not empty, not the text
        // "null" and not the text "DokumentLink"; otherwise the layout label is kept.
        if (!Link.equals("") && !Link.equals("null") && !Link.equals("DokumentLink"))
            documentSpeaker.setText(Link);
        // Example: a link of "null" as text, or the empty string the constructor substitutes for
        // null, hides the row, so documentWebLink is set exactly when the row becomes clickable.
        if (!tempDocumentWebLink.equals("") && !tempDocumentWebLink.equals("null"))
        {
            documentWebLink = tempDocumentWebLink;
            documentSpeaker.setVisibility(View.VISIBLE);
            documentSpeaker.setOnClickListener(this);
            documentSpeaker.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        documentSpeaker.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        documentSpeaker.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                    }
                    return false;
                }
            });
        } else
        {
            documentSpeaker.setVisibility(View.GONE);
        }
    }
    /**
     * Stores the flag for showing the map and documents rows.
     */
    public void setEnableShowMap(boolean enableShowMap)
    {
        this.enableShowMap = enableShowMap;
    }

    /**
     * Handles every row of the sheet. The message, offers, document and check-in cases start a
     * screen or open a link but leave this sheet open; business card, map, note and cancel dismiss
     * it.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            // This case matches the message row through the R class of the org.altbeacon.beacon
            // package rather than this app's R.
            case org.altbeacon.beacon.R.id.message:

                Intent conversationIntent = new Intent(activity, Activity_Conversation.class);
                conversationIntent.putExtra("header", firstName);
                // Starts the chat screen with a conversation object fetched for this person and
                // the signed-in user's ID.
                conversationIntent.putExtra("conversation", ConversationHandler.getInstance().getConversation(activity, id, new ProfileManager(activity).getID()));
                activity.startActivity(conversationIntent);

                break;

            case R.id.businesscard:
                try
                {
                    if (!isFriend)
                    {
                        // Adding: saves the friend locally, marks business cards for a new sync,
                        // and then sends the addition to the server in the background.
                        db.insertFriend(id);
                        db.close();
                        Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_submenu_strings_contact_save), Toast.LENGTH_SHORT).show();
                        SyncManager exhibitorSynchronizationManager = new SyncManager(activity);
                        // Setting the sync flag to false for syncBusinesscards lets the next sync
                        // pass pick up the local change.
                        exhibitorSynchronizationManager.setSynced("syncBusinesscards", false);

                        SendFriendAsync af = new SendFriendAsync(id, ACTION_ADD);
                        af.execute();
                    } else
                    {
                        // Removing: deletes the local friend row, sends the deletion in the
                        // background, and finishes the host activity after the toast.
                        db.removeFriend(id);
                        db.close();
                        SendFriendAsync af = new SendFriendAsync(id, ACTION_DELETE);
                        af.execute();
                        Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_submenu_strings_contact_removed), Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                    // The host refreshes its left menu after either change so friend counts and
                    // lists match the database.
                    if (callback != null)
                    {
                        callback.onMenuLeftListUpdate();
                    }
                    dismiss();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                break;
            case R.id.offersproducts:
                Intent intent2 = new Intent(activity, Activity_OffersProducts.class);
                intent2.putExtra("header", "" + nameStr);
                intent2.putExtra("peopleID", id);
                intent2.putExtra("automatch", false);
                activity.startActivity(intent2);
                break;
            case R.id.show_on_map:
                // With no locations nothing opens, but the dialog is still dismissed below.
                if (mapLocations != null)
                {
                    // With several locations the map opens on the first pin only, without a
                    // transition animation and with the menu extra set; with exactly one, the
                    // fromHomePage extra is sent instead. Example: two locations with PinID 12 and
                    // 40 open the map with pinID "12".
                    if (mapLocations.length() > 1)
                    {
                        JSONObject object;
                        try
                        {
                            object = mapLocations.getJSONObject(0);
                            Intent intent = new Intent(activity, Activity_MapOptimized.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // PinID is read as an int and sent as a string extra; a missing or
                            // non-numeric PinID throws JSONException, which is logged, and no map
                            // is started.
                            intent.putExtra("pinID", String.valueOf(object.getInt("PinID")));
                            intent.putExtra("header", (getContext().getResources().getString(R.string.com_itmmobile_mint_map_header)));
                            intent.putExtra("gotoPin", true);
                            intent.putExtra("menu", true);
                            activity.startActivity(intent);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    } else if (mapLocations.length() == 1)
                    {

                        JSONObject object;
                        try
                        {
                            object = mapLocations.getJSONObject(0);

                            Intent intent = new Intent(activity, Activity_MapOptimized.class);
                            intent.putExtra("pinID", String.valueOf(object.getInt("PinID")));
                            intent.putExtra("header", (getContext().getResources().getString(R.string.com_itmmobile_mint_map_header)));
                            intent.putExtra("gotoPin", true);
                            intent.putExtra("fromHomePage", true);
                            activity.startActivity(intent);

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                dismiss();
                break;
            case R.id.document:
                // The connection check only gates the points report; the link below is opened
                // whether or not the network is available.
                if (restMgr.networkAvailable())
                {
                    setPointsForDocumentAsync = new SetPointsForDocumentAsync();
                    setPointsForDocumentAsync.execute();
                } else
                    Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                // Any link containing ".pdf" anywhere in it asks for confirmation first; other
                // links open at once.
                if (documentWebLink.contains(".pdf"))
                {

                    AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);

                    alert.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_pdf_download_confirm));
                    alert.setPositiveButton(activity.getResources().getString(R.string.com_itmmobile_mint_yes), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Opens the link through ACTION_VIEW with the MIME type set to
                            // text/html, so an app that handles web pages receives it, also for
                            // PDF links.
                            i.setDataAndType(Uri.parse(documentWebLink), "text/html");
                            activity.startActivity(i);

                        }
                    });

                    alert.setNegativeButton(activity.getResources().getString(R.string.com_itmmobile_mint_no), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.cancel();

                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.setTitle("PDF");
                    dialog.show();
                } else
                {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.parse(documentWebLink), "text/html");
                    activity.startActivity(i);
                }
                break;
            case R.id.checkinevent:
                // Starts the gamification screen in user mode with the person's display name as
                // header.
                Intent intent = new Intent(activity.getApplicationContext(), Activity_Gamification.class);
                intent.putExtra("header", firstName);

                intent.putExtra("fromHomePage", true);
                intent.putExtra("gamificationMode", "user");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.note:
                // Set from role bit 2 of a fresh database read and passed to the note dialog as
                // its last argument; a missing or unparsable Roles value leaves it false.
                boolean isCompany = false;

                DBWriter writer = new DBWriter(activity);
                Cursor c = writer.getPersonByID(id);
                if (c.moveToFirst())
                {
                    try
                    {
                        if ((Integer.parseInt(c.getString(c.getColumnIndex("Roles"))) & 2) != 0)
                            isCompany = true;
                    } catch (Exception e)
                    {

                    }
                }
                c.close();
                writer.close();
                // The two dialogs differ only in their seventh argument, which is true when this
                // person has no note yet.
                if (db.getNoteCount(id) == 0)
                {
                    Log.i("", "note count is 0");
                    Dialog_Note dialog = new Dialog_Note(activity, "", "" + id, "2", null, false, true, "", isCompany);
                    dialog.setTitle(nameStr);
                    dialog.show();
                } else
                {
                    Log.i("", "note count is NOT 0");
                    Dialog_Note dialog = new Dialog_Note(activity, "", "" + id, "2", null, false, false, "", isCompany);
                    dialog.setTitle(nameStr);
                    dialog.show();
                }
                dismiss();
                break;
            // A failed save is only logged; RemoteException, OperationApplicationException and a
            // NullPointerException, for example from a null phone number, are all caught here.
            case R.id.contact:
                try
                {
                    addToContacts();
                } catch (RemoteException e)
                {
                    e.printStackTrace();

                } catch (OperationApplicationException e)
                {
                    e.printStackTrace();
                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                break;

        }
    }


    /**
     * Adds this person to the device contacts and opens the contact for editing.
     *
     * @throws android.os.RemoteException
     * @throws android.content.OperationApplicationException
     */
    public void addToContacts() throws RemoteException, OperationApplicationException
    {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        EzLog.d(TAG, "name= " + nameStr + " . " +
                     "phoneStr = " + phoneStr + " " +
                     "email = " + emailStr);


        // If permission is not granted
        boolean accounts = (ContextCompat.checkSelfPermission(activity,
                                                              Manifest.permission.GET_ACCOUNTS) ==
                            PackageManager.PERMISSION_GRANTED);
        boolean contacts = (ContextCompat.checkSelfPermission(activity,
                                                              Manifest.permission.READ_CONTACTS) ==
                            PackageManager.PERMISSION_GRANTED);
        // Stays null when permissions are missing, so neither branch at the end runs and the call
        // does nothing beyond the permission request.
        Account[] account = null;

        if (accounts && contacts)
        {
            account = AccountManager.get(activity).getAccounts();
        }

        else
        {
                ActivityCompat.requestPermissions(activity,
                                                  new String[]{Manifest.permission.GET_ACCOUNTS,
                                                               Manifest.permission.READ_CONTACTS,
                                                               Manifest.permission.WRITE_CONTACTS},
                                                  REQUESTCODE);

        }
        // Only the first account returned by AccountManager owns the new contact.
        if (account != null && account.length > 0)
        {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account[0].name);
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account[0].type);
            // This insert is operation 0 in the batch; every later row refers back to its result
            // to get the new raw contact ID.
            ops.add(builder.build());

            // Name
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            // The whole nameStr goes into the given name and the family name is left empty.
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nameStr);
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "");
            ops.add(builder.build());

            // Number
            if (!phoneStr.equals(""))
            {
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneStr);
                ops.add(builder.build());
            }

            // Email
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, emailStr);
            ops.add(builder.build());

            // Image
            try
            {
                if (image != null)
                {
                    // A drawable that is not a BitmapDrawable throws ClassCastException, which the
                    // broad catch below logs, so the contact is saved without a photo.
                    Bitmap imageBitmap = ((BitmapDrawable) image).getBitmap();

                    if (imageBitmap != null)
                    {

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The photo is stored as PNG bytes; PNG is lossless, so the quality value
                        // of 100 does not change the output.
                        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] b = stream.toByteArray();

                        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                        ops.add(builder
                                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, b).build());
                    } else
                    {
                        EzLog.d(TAG, "CONTACTS: imageBitmap was null.");
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            ContentResolver cr = activity.getContentResolver();
            ContentProviderResult[] cpr;
            EzLog.d(TAG, "ContentRez "
                    + ContentResolver.getSyncAdapterTypes());

            // Runs all collected inserts against the contacts provider in one batch call; the
            // provider resolves the back references to operation 0 while applying them.
            cpr = cr.applyBatch(ContactsContract.AUTHORITY, ops);

            // The first result belongs to the raw contact insert; it is turned into a contact
            // lookup URI so the editor opens the aggregated contact.
            Uri cprUri = cpr[0].uri;
            Uri contactUri = ContactsContract.RawContacts.getContactLookupUri(cr, cprUri);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_EDIT);
            intent.setData(contactUri);
            // Request code 1 is separate from REQUESTCODE, so the host activity can tell the
            // editor result apart from the permission result.
            activity.startActivityForResult(intent, 1);
            EzLog.d(TAG, "Finished enlist mickey without problems!");

        } else if (account != null && account.length <= 0)
        {
            Toast.makeText(activity, "No account available on this device. Please add account to add this contact.", Toast.LENGTH_LONG).show();
        }
    }

    // Sends a friend to the server or deletes it there
    private class SendFriendAsync extends AsyncTask<Void, Void, Void>
    {
        /**
         * Own REST helper, created on the calling thread in the constructor and used on the
         * background thread.
         */
        RESTManager restManager;
        String useriD;
        int action;

        SendFriendAsync(String useriD, int action)
        {
            this.useriD = useriD;
            this.action = action;
            restManager = new RESTManager(activity);
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            // Without a network the server call is skipped silently, while the local change made
            // in onClick remains.
            if (restManager.networkAvailable())
            {
                // 1 and 2 are the values of ACTION_DELETE and ACTION_ADD.
                if (action == 1)
                {
                    restManager.deleteFriendsFromAPI(useriD);
                } else if (action == 2)
                {
                    restManager.sendFriend(useriD);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVo)
        {
            // Runs on the UI thread after the server call; when the shared person adapter exists,
            // it reloads its items and sets the favorite mark for this person to match the action.
            if (SPConstants.ADAPTERPERSON != null)
            {
                SPConstants.ADAPTERPERSON.refreshItems();
                if (action == 1)
                {
                    // Uses the outer dialog's id, which is the same value that onClick passed in
                    // as useriD.
                    SPConstants.ADAPTERPERSON.updateFavorite(id, false);
                } else if (action == 2)
                {
                    SPConstants.ADAPTERPERSON.updateFavorite(id, true);
                }
            }
        }
    }

    /**
     * Reports points for opening this person's document to the server off the UI thread; started
     * from the document click only when a network is available.
     */
    private class SetPointsForDocumentAsync extends AsyncTask<String, Void, String>
    {
        boolean sucess;

        @Override
        protected void onPreExecute()
        {
            if (isCancelled())
            {
            }
        }

        @Override
        protected String doInBackground(String... paths)
        {
            if (!isCancelled())
            {
                // The server result is kept in sucess for onPostExecute.
                sucess = restMgr.reportPointsToServerFromUserDocument(id);
            }

            return null;

        }

        protected void onProgressUpdate(int... args)
        {
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (sucess)
            {
            } else
            {
            }

        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();

        }

    }

    /**
     * Same pattern as SetPointsForDocumentAsync, but it reports points from a user poll for this
     * person.
     */
    private class SetPointsForPollAsync extends AsyncTask<String, Void, String>
    {
        boolean sucess;

        @Override
        protected void onPreExecute()
        {
            if (isCancelled())
            {
            }
        }

        @Override
        protected String doInBackground(String... paths)
        {
            if (!isCancelled())
            {
                // The server result is kept in sucess for onPostExecute.
                sucess = restMgr.reportPointsToServerFromUserPoll(id);
            }

            return null;

        }

        protected void onProgressUpdate(int... args)
        {
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (sucess)
            {
            } else
            {
            }

        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();

        }

    }

}

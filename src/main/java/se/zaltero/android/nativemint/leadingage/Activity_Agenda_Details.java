/*
 * Shows one agenda item, read from the local database by the "eventID" intent extra, and offers
 * actions on it. onCreate calls loadAgenda to copy the row's columns into fields, then bindViews
 * and fillData to put them on screen. fillData makes further DBWriter queries to resolve the
 * location pin, interest labels, speakers and moderators. The db field is closed at the end of
 * onCreate, so every query through it runs inside onCreate. The top bar's right button opens an
 * options dialog built from the loaded fields, and interestingEvent adds the item to the device
 * calendar from those same fields.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.utils.EzCalendar;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Dialog_Options_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * The activity itself is passed to the options dialog twice: once as the context and once as a
 * further argument.
 */
public class Activity_Agenda_Details extends BaseMenuActivity implements InterestingEvent {

    /**
     * Created by bindViews and null before it, which is why fillData must run after bindViews.
     */
    private ViewHolder viewHolder;
    /**
     * Opened in onCreate and closed there, either at the end or early when loadAgenda finds no
     * row.
     */
    private DBWriter db;
    /**
     * Parsed by loadAgenda from the pinArray and Tracks columns; each stays null when its column
     * is null or is not valid JSON.
     */
    private JSONArray mapLocations, tracks;
    /**
     * Filled from the agenda row by loadAgenda. speakers, moderators and interestsArrayStr hold
     * bracketed ID lists such as "[12,15]"; getSpeakers, getModerators and getInterests overwrite
     * each one with its inner text "12,15". unixStartTime and unixEndTime are the raw column
     * strings, and startTime and endTime are the formatted versions.
     */
    private String header, description, startTime, endTime, speakers, moderators, interestsArrayStr,
            location, interestsDisplay, docWebLink, unixStartTime, unixEndTime, category,
            showCheckIn, time, pollWebLink;
    /**
     * Filled by getSpeakers and getModerators in the order the IDs appear in the stored list, not
     * in cursor order.
     */
    private ArrayList<Person> speakersArray, moderatorsArray;
    /**
     * Scratch values for the gamification loop in onCreate; after the loop seminarID holds the ID
     * of the last row read.
     */
    String seminarID, hasGamificationCode;
    /**
     * True only when the gamification row whose SeminarID matches eventID (ignoring case) has
     * CheckInCode "true" (also ignoring case). It is handed to the options dialog.
     */
    boolean enableGetPoints = false;
    Cursor data = null;
    /**
     * Set by fillData when the agenda's first pin matches a stored pin; the location row's click
     * does nothing while this is false.
     */
    boolean has_pin = false;
    /**
     * The matched pin ID after fillData, or "" when no stored pin matched.
     */
    String pinID = null;
    private CustomLabels customLabels;
    /**
     * The "position" extra, or -1 when it is absent; forwarded to the options dialog.
     */
    int listPosition = -1;
    EzUnixTime unixTime = new EzUnixTime();
    /**
     * Starts true when the row's isMyAgenda column is "1", and is later updated by the options
     * dialog's listener.
     */
    private boolean isMyAgenda;
    /**
     * The "fromHome" extra, forwarded to the map screen as the "menu" extra.
     */
    boolean isFromHome = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_details);
        customLabels = new CustomLabels(this);
        db = new DBWriter(this);
        // loadAgenda must run before bindViews and fillData, because fillData reads the fields it
        // fills. If no agenda row exists it calls onBackPressed, and onCreate stops there.
        loadAgenda();
        // When no agenda row exists, loadAgenda calls onBackPressed, which calls finish, so
        // isFinishing becomes true. Returning here also closes db and skips the top bar and the
        // views, which need the loaded fields.
        if (isFinishing()) {
            db.close();
            return;
        }

        // Back button on the left and plus button on the right; getMenuButtonListener tells the
        // two apart by the strings "left" and "right".
        setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PLUS,  getMenuButtonListener("right"), 2, 2);


        // Replaces the value that loadAgenda read from the Category column, so fillData shows the
        // intent's category. When the extra is absent this is null and the category view is
        // hidden.
        category = getIntent().getStringExtra("category");

        bindViews();
        fillData();

        isFromHome = getIntent().getBooleanExtra("fromHome", false);

        // The same extra key that loadAgenda and fillData use to look up the agenda row.
        String eventID = getIntent().getStringExtra("eventID");

        //Checks whether points can be claimed for this seminar
        data = db.getAllGamificationSeminars();
        data.getCount();

        // Walks every row, so if several rows match the last one decides; if none match,
        // enableGetPoints keeps its false default. For example, with rows (A, "true") and (B,
        // "false") and eventID "b", row B matches ignoring case and the flag ends false.
        if (data.moveToFirst()) {

            do {

                seminarID = data.getString(data.getColumnIndex("SeminarID"));

                if (seminarID.equalsIgnoreCase(eventID)) {

                    hasGamificationCode = data.getString(data.getColumnIndex("CheckInCode"));

                    if (hasGamificationCode.equalsIgnoreCase("true")) {
                        enableGetPoints = true;
                    } else {
                        enableGetPoints = false;
                    }
                }


            } while (data.moveToNext());
        }

        listPosition = getIntent().getIntExtra("position", -1);

        // Every query through db has now run, including the ones inside fillData, so closing it
        // here is safe for the code that follows.
        db.close();

        // The sponsor area is keyed by the "moduleID" extra.
        setupSponsorContainer(getIntent().getStringExtra("moduleID"));
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (button.equals("left")){

                    // Refreshes the agenda list adapter held in SPConstants, if one exists, before
                    // the activity closes; onBackPressed does the same.
                    if(SPConstants.ADAPTERAGENDA!=null)SPConstants.ADAPTERAGENDA.notifyDataSetChanged();
                    finish();

                } else if (button.equals("right")) {

                    setupRightMenu();

                    // The dialog is built on each click from the fields loadAgenda filled, plus
                    // the current values of enableGetPoints and isMyAgenda, so changes made by an
                    // earlier dialog carry over.
                    Dialog_Dialog_Options_Agenda dio = new Dialog_Dialog_Options_Agenda(Activity_Agenda_Details.this, "", getIntent().getStringExtra("eventID"), pollWebLink, Activity_Agenda_Details.this, header, docWebLink, showCheckIn, isMyAgenda, enableGetPoints);
                    dio.setAgendaItemPosition(listPosition);
                    dio.setNoteTitle(header);
                    dio.setOnAgendaAddListener(new Dialog_Dialog_Options_Agenda.OnClickListener() {
                        @Override
                        public void onAgendaClicked(boolean agendaAdded) {
                            // Keeps the dialog's add or remove result, so the next dialog opens
                            // with the updated agenda state.
                            isMyAgenda = agendaAdded;
                        }
                    });
                    dio.show();
                }
            }
        };
    }

    @Override
    public void onBackPressed(){
        if(SPConstants.ADAPTERAGENDA!=null)SPConstants.ADAPTERAGENDA.notifyDataSetChanged();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Needs loadAgenda and bindViews to have run and db to still be open; it is called only from
     * onCreate, before db.close.
     */
    private void fillData(){

        viewHolder.header.setText(header);
        viewHolder.header.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
        viewHolder.content.setText(description);
        viewHolder.startTime.setText(startTime);
        viewHolder.startTime.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
        viewHolder.endTime.setText(" - "+endTime);
        viewHolder.date.setText(unixTime.getDayTextAndDateYearFromunix(unixStartTime));
        // The column may hold null or the literal text "null"; both are shown as "-".
        viewHolder.location.setText(location != null && !location.equals("null") ? location : "-");

        // Tints the date block's background with the theme colour, then sets its alpha to 50 out
        // of 255.
        Drawable dateBackground = viewHolder.dateLayout.getBackground();
        dateBackground.setColorFilter(new PorterDuffColorFilter(new Utils(this).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
        dateBackground.setAlpha(50);

        String pinIDOfLocation = null;
        // Queries the agenda row again to read pinArray and keeps only the PinID of the first
        // element.
        Cursor cse = db.getAgendaByID(getIntent().getStringExtra("eventID"));

        if (cse != null) {

            String str = null;
            if (cse.moveToFirst()) {
                str = cse.getString(cse.getColumnIndex("pinArray"));
            }

            // Invalid JSON, or an empty array where get(0) throws, is logged, and pinIDOfLocation
            // stays null, so no pin can match below.
            try {
                JSONArray arr = new JSONArray(str);
                if (arr != null) {
                    JSONObject obj = (JSONObject) arr.get(0);

                    if (obj != null) {
                        pinIDOfLocation = obj.getString("PinID");
                    } else {
                        pinIDOfLocation = "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Scans the stored pins for a PinID equal to pinIDOfLocation, ignoring case, and stops at
        // the first hit. For example, with pinIDOfLocation "P7" and pins "p3" then "P7", the first
        // pass sets pinID to "", the second sets has_pin and pinID to "P7" and breaks.
        Cursor data = db.loadAllPins();
        data.getCount();

        if (data != null && data.moveToFirst()) {

            do {

                String pinIdentifierActual = data.getString(data.getColumnIndex("PinID"));

                if (pinIDOfLocation != null) {
                    if (pinIDOfLocation.equalsIgnoreCase(pinIdentifierActual)) {
                        has_pin = true;
                        pinID = pinIdentifierActual;
                        break;
                    } else {
                        pinID = "";
                    }
                } else {
                    pinID = "";
                }

            } while (data.moveToNext());
        }

        // Opens the map focused on the matched pin ("gotoPin" true); without a match the click has
        // no effect.
        viewHolder.locationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (has_pin) {

                    Intent intent = new Intent(Activity_Agenda_Details.this, Activity_MapOptimized.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("header", "Room");
                    intent.putExtra("menu", isFromHome);
                    intent.putExtra("pinID", pinID);
                    intent.putExtra("gotoPin", true);

                    startActivity(intent);
                }
            }
        });

        // getInterests strips the brackets from interestsArrayStr, so it must run only once per
        // screen.
        getInterests();
        if(interestsDisplay==null||interestsDisplay.equals("")){
            viewHolder.interests.setVisibility(View.GONE);
        } else {
            viewHolder.interests.setText(interestsDisplay);
        }

        if(category==null||category.equals("")){
            viewHolder.category.setVisibility(View.GONE);
        } else {
            viewHolder.category.setVisibility(View.VISIBLE);
            viewHolder.category.setText(category);
        }

        // Speakers take precedence: if any exist, only they are listed. Otherwise moderators are
        // listed in the exhibitor style. With neither, the header is made INVISIBLE, so it still
        // takes up its space.
        getSpeakers();
        getModerators();

        if ( speakersArray != null && speakersArray.size() > 0) {

            viewHolder.speakerheader.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.SPEAKERS));
            setSpeakerModeratorList(speakersArray, false);

        } else if (moderatorsArray != null && moderatorsArray.size() > 0) {

            viewHolder.speakerheader.setText("Utställare");
            setSpeakerModeratorList(moderatorsArray, true);

        } else {
            viewHolder.speakerheader.setVisibility(View.INVISIBLE);
        }

        // With a null list, setSpeakerModeratorList returns without changing anything.
        setSpeakerModeratorList(null, false);

    }

    /**
     * Inflates one item_list_person row per person into speaker_layout. isModerator picks the
     * content: company, place and booth, or full name, company and title. A null list changes
     * nothing, and an empty list hides the container.
     */
    private void setSpeakerModeratorList(ArrayList<Person> personArray, boolean isModerator) {

        LinearLayout speakerModListLayout = (LinearLayout) findViewById(R.id.speaker_layout);

        if (personArray != null) {

            if ( personArray.size() > 0) {

                for (final Person p : personArray) {

                    LayoutInflater ltInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = ltInflater.inflate(R.layout.item_list_person, null);
                    LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.item_list_person_layout);
                    rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    ImageView personImage = (ImageView) view.findViewById(R.id.image);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView attr_1_label = (TextView) view.findViewById(R.id.attr_1_label);
                    TextView attr_1 = (TextView) view.findViewById(R.id.attr_1);
                    TextView attr_2_label = (TextView) view.findViewById(R.id.attr_2_label);
                    TextView attr_2 = (TextView) view.findViewById(R.id.attr_2);
                    LinearLayout layoutAttr1 = (LinearLayout) view.findViewById(R.id.attr_1_layout);
                    LinearLayout layoutAttr2 = (LinearLayout) view.findViewById(R.id.attr_2_layout);

                    view.setBackgroundResource(R.drawable.item_list_selector_white);

                    // Tags the image view with the person ID and sets a placeholder chosen by
                    // isModerator before ImageHandler is asked to load the picture.
                    personImage.setTag(p.getId());
                    personImage.setImageResource(isModerator ? R.drawable.noexhibitor : R.drawable.nopic);

                    // Tries the profile-image loader first; any exception falls back to the
                    // general loader with the same arguments.
                    try {
                        ImageHandler.getInstance(this).loadProfileImage(p.getId(), p.getProfilePicture(), p.getFacebook(), personImage);
                    } catch (Exception e) {
                        ImageHandler.getInstance(this).loadGeneralImage(p.getId(), p.getProfilePicture(), p.getFacebook(), personImage);
                    }

                    if (isModerator) {

                        name.setText(p.getCompany());
                        name.setTextColor(Color.parseColor("#000000"));

                        layoutAttr1.setVisibility(View.VISIBLE);
                        attr_1_label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pin, 0, 0, 0);

                        // Builds the place text from City and Country. For example, "Paris" and ""
                        // gives "Paris", "" and "France" gives "France", both give "Paris,
                        // France", and neither gives "".
                        if (p.getCity().equals("") && !p.getCountry().equals("")) {
                            attr_1.setText(p.getCountry());
                        } else if (p.getCountry().equals("") && !p.getCity().equals("")) {
                            attr_1.setText(p.getCity());
                        } else if (!p.getCountry().equals("") && !p.getCity().equals("")) {
                            attr_1.setText(p.getCity() + ", " + p.getCountry());
                        } else if (p.getCountry().equals("") && p.getCity().equals("")) {
                            attr_1.setText("");
                        }
                        attr_1_label.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_LOCATION) + ": ");

                        layoutAttr2.setVisibility(View.VISIBLE);
                        attr_2_label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_position, 0, 0, 0);
                        attr_2_label.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH) + ": ");
                        attr_2.setVisibility(View.VISIBLE);
                        attr_2.setText(p.getStandNo());

                    } else {

                        name.setText(p.getName_full());
                        name.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

                        // Speaker rows hide the company or title line when that value is the empty
                        // string.
                        if (!p.getCompany().equals("")) {
                            layoutAttr1.setVisibility(View.VISIBLE);
                            attr_1_label.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_LIST_COMPANY) + ": ");
                            attr_1_label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_work_bag, 0, 0, 0);
                            attr_1.setText(p.getCompany());
                        } else {
                            layoutAttr1.setVisibility(View.GONE);
                        }

                        if (!p.getTitle().equals("")) {
                            layoutAttr2.setVisibility(View.VISIBLE);
                            attr_2_label.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_LIST_POSITION) + ": ");
                            attr_2_label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_position, 0, 0, 0);
                            attr_2.setText(p.getTitle());
                        } else {
                            layoutAttr2.setVisibility(View.GONE);
                        }
                    }

                    // A row click opens the person's details, titled with the first name and
                    // passing along the "moduleColor" extra.
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(Activity_Agenda_Details.this, Activity_Person_Details.class);
                            intent.putExtra("header", p.getName_first());
                            intent.putExtra("personID", p.getId());
                            intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                            startActivity(intent);

                        }
                    });

                    speakerModListLayout.addView(view);
                }

            } else {
                speakerModListLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills moderatorsArray from the stored moderator IDs. When RESTManager.PROJID is not "1451"
     * (ignoring case) this always runs. Otherwise it runs only for a signed-in user, and
     * moderatorsArray stays null, which fillData treats as empty.
     */
    private void getModerators() {

        ProfileManager profileManager = new ProfileManager(this);
        if ( !RESTManager.PROJID.equalsIgnoreCase("1451")) {

            moderatorsArray = new ArrayList<>();
            ArrayList<Person> tempList = new ArrayList<>();

            // "[]" means no IDs, so the query is skipped and the list stays empty. For example,
            // "[12,15]" becomes "12,15" and is passed to getModeratorsArray.
            if (!moderators.equals("[]")) {
                moderators = moderators.substring(1, moderators.length() - 1);
                Cursor data = db.getModeratorsArray(moderators);
                if (data.moveToFirst()) {
                    do {
                        Person p = new Person(data.getString(data.getColumnIndex("UserID")), data.getString(data.getColumnIndex("FirstName")), data.getString(data.getColumnIndex("LastName")), data.getString(data.getColumnIndex("automatch")), new EzSPHolder(this).getInt("sortOrderUSerTypes"));
                        p.setProfilePicture(data.getString(data.getColumnIndex("UserPicture")));
                        p.setDescription(data.getString(data.getColumnIndex("Description")));
                        p.setFacebook(data.getString(data.getColumnIndex("UserFacebook")));
                        p.setTitle(data.getString(data.getColumnIndex("Title")));
                        p.setCompany(data.getString(data.getColumnIndex("CompanyName")));
                        p.setStandNo(data.getString(data.getColumnIndex("StandNo")));
                        p.setUserType(data.getString(data.getColumnIndex("Roles")));
                        p.setCountry(data.getString(data.getColumnIndex("Country")));
                        p.setCity(data.getString(data.getColumnIndex("City")));

                        tempList.add(p);

                    } while (data.moveToNext());

                    // The outer loop over the ID list and the inner loop over fetched rows put
                    // people in list order. For example, IDs "15,12" with rows 12 then 15 give
                    // [15, 12]. An ID with no row is dropped, and a repeated ID adds the same
                    // person again.
                    String[] modsStrArray = moderators.split(",");

                    for (int i = 0; i < modsStrArray.length; i++) {
                        for (Person p : tempList) {
                            if (p.getId().equals(modsStrArray[i])) {
                                moderatorsArray.add(p);
                            }
                        }
                    }
                }

                // Reached only for a non-empty list; the cursor is closed whether or not it
                // returned rows.
                data.close();
            }

        } else if ( profileManager.isSignedIn() ) {


            moderatorsArray = new ArrayList<>();
            ArrayList<Person> tempList = new ArrayList<>();

            if (!moderators.equals("[]")) {
                moderators = moderators.substring(1, moderators.length() - 1);
                Cursor data = db.getModeratorsArray(moderators);
                if (data.moveToFirst()) {
                    do {
                        Person p = new Person(data.getString(data.getColumnIndex("UserID")), data.getString(data.getColumnIndex("FirstName")), data.getString(data.getColumnIndex("LastName")), data.getString(data.getColumnIndex("automatch")), new EzSPHolder(this).getInt("sortOrderUSerTypes"));
                        p.setProfilePicture(data.getString(data.getColumnIndex("UserPicture")));
                        p.setDescription(data.getString(data.getColumnIndex("Description")));
                        p.setFacebook(data.getString(data.getColumnIndex("UserFacebook")));
                        p.setTitle(data.getString(data.getColumnIndex("Title")));
                        p.setCompany(data.getString(data.getColumnIndex("CompanyName")));
                        p.setUserType(data.getString(data.getColumnIndex("Roles")));
                        p.setCountry(data.getString(data.getColumnIndex("Country")));
                        p.setCity(data.getString(data.getColumnIndex("City")));
                        tempList.add(p);
                    } while (data.moveToNext());

                    String[] modsStrArray = moderators.split(",");

                    for (int i = 0; i < modsStrArray.length; i++) {
                        for (Person p : tempList) {
                            if (p.getId().equals(modsStrArray[i])) {
                                speakersArray.add(p);
                            }
                        }
                    }
                }

                data.close();
            }

        }
    }

    /**
     * Same steps as getModerators, but for the Speakers column. Both branches are alike; with
     * PROJID "1451" (ignoring case) and no signed-in user nothing runs, and speakersArray stays
     * null.
     */
    private void getSpeakers(){

        ProfileManager profileManager = new ProfileManager(this);
        if ( !RESTManager.PROJID.equalsIgnoreCase("1451")) {


            speakersArray = new ArrayList<>();
            ArrayList<Person> tempList = new ArrayList<>();

            // "[]" leaves speakersArray empty. Otherwise the brackets are stripped before the ID
            // list goes to the query.
            if(!speakers.equals("[]")){
                speakers = speakers.substring(1, speakers.length()-1);
                Cursor data = db.getSpeakersArray(speakers);
                if(data.moveToFirst()){
                    do{
                        Person p = new Person(data.getString(data.getColumnIndex("UserID")), data.getString(data.getColumnIndex("FirstName")), data.getString(data.getColumnIndex("LastName")), data.getString(data.getColumnIndex("automatch")), new EzSPHolder(this).getInt("sortOrderUSerTypes"));
                        p.setProfilePicture(data.getString(data.getColumnIndex("UserPicture")));
                        p.setDescription(data.getString(data.getColumnIndex("Description")));
                        p.setFacebook(data.getString(data.getColumnIndex("UserFacebook")));
                        p.setTitle(data.getString(data.getColumnIndex("Title")));
                        p.setCompany(data.getString(data.getColumnIndex("CompanyName")));
                        p.setUserType(data.getString(data.getColumnIndex("Roles")));
                        p.setCountry(data.getString(data.getColumnIndex("Country")));
                        p.setCity(data.getString(data.getColumnIndex("City")));
                        tempList.add(p);
                    }while (data.moveToNext());

                    // Rebuilds the list in the order of the stored IDs; the cursor's own order is
                    // not used.
                    String[] spekersStrArray = speakers.split(",");
                    for(int i = 0; i<spekersStrArray.length; i++){
                        for(Person p:tempList){
                            if(p.getId().equals(spekersStrArray[i])){
                                speakersArray.add(p);
                            }
                        }
                    }
                }

                data.close();
            }

        } else if ( profileManager.isSignedIn() ) {

            speakersArray = new ArrayList<>();
            ArrayList<Person> tempList = new ArrayList<>();

            if(!speakers.equals("[]")){
                speakers = speakers.substring(1, speakers.length()-1);
                Cursor data = db.getSpeakersArray(speakers);
                if(data.moveToFirst()){
                    do{
                        Person p = new Person(data.getString(data.getColumnIndex("UserID")), data.getString(data.getColumnIndex("FirstName")), data.getString(data.getColumnIndex("LastName")), data.getString(data.getColumnIndex("automatch")), new EzSPHolder(this).getInt("sortOrderUSerTypes"));
                        p.setProfilePicture(data.getString(data.getColumnIndex("UserPicture")));
                        p.setDescription(data.getString(data.getColumnIndex("Description")));
                        p.setFacebook(data.getString(data.getColumnIndex("UserFacebook")));
                        p.setTitle(data.getString(data.getColumnIndex("Title")));
                        p.setCompany(data.getString(data.getColumnIndex("CompanyName")));
                        p.setUserType(data.getString(data.getColumnIndex("Roles")));
                        p.setCountry(data.getString(data.getColumnIndex("Country")));
                        p.setCity(data.getString(data.getColumnIndex("City")));
                        tempList.add(p);
                    }while (data.moveToNext());

                    String[] spekersStrArray = speakers.split(",");
                    for(int i = 0; i<spekersStrArray.length; i++){
                        for(Person p:tempList){
                            if(p.getId().equals(spekersStrArray[i])){
                                speakersArray.add(p);
                            }
                        }
                    }
                }

                data.close();
            }

        }

    }

    /**
     * Joins the ValueLabel of each matching interest with " , " and then cuts the last two
     * characters. For example, labels A and B give "A , B , ", which becomes "A , B " (a trailing
     * space remains). "[]" leaves interestsDisplay as "", and fillData then hides the view.
     */
    private void getInterests(){

        interestsDisplay = "";

        if(!interestsArrayStr.equals("[]")){
            interestsArrayStr = interestsArrayStr.substring(1, interestsArrayStr.length()-1);
            Cursor data = db.getInterestNamesByArray(interestsArrayStr);
            if(data.moveToFirst()){
                do{
                    interestsDisplay = interestsDisplay+data.getString(data.getColumnIndex("ValueLabel"))+" , ";
                    Log.i("interests", interestsDisplay + "");
                }while (data.moveToNext());
            }
            // Guards the substring call; with no rows the text is "" and is left alone.
            if(interestsDisplay.length()>=2){
                interestsDisplay = interestsDisplay.substring(0, interestsDisplay.length()-2);
            }

            data.close();
        }
    }

    /**
     * Looks up every view once; each ID must exist in activity_agenda_details, or the later
     * setText calls in fillData fail.
     */
    private void bindViews(){

        viewHolder= new ViewHolder();
        viewHolder.content = (TextView)findViewById(R.id.content);
        viewHolder.endTime = (TextView)findViewById(R.id.time_end);
        viewHolder.header = (TextView)findViewById(R.id.header);
        viewHolder.interests = (TextView)findViewById(R.id.interests);
        viewHolder.location = (TextView)findViewById(R.id.location);
        viewHolder.locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        viewHolder.startTime = (TextView)findViewById(R.id.time_start);
        viewHolder.speakerheader = (TextView) findViewById(R.id.speaker_header);
        viewHolder.category = (TextView) findViewById(R.id.category);
        viewHolder.date = (TextView) findViewById(R.id.date);
        viewHolder.dateLayout = (LinearLayout) findViewById(R.id.agenda_date_layout);
    }

    /**
     * Reads the agenda row named by the "eventID" extra into the fields that fillData and the
     * options dialog use. Times are kept both raw and formatted through EzUnixTime.
     */
    private void loadAgenda(){

        EzUnixTime eut = new EzUnixTime();
        String agendaID = getIntent().getStringExtra("eventID");

        Cursor data = db.getAgendaByID(agendaID);

        if(data.moveToFirst()){
            header = data.getString(data.getColumnIndex("ShortName"));
            description = data.getString(data.getColumnIndex("Description")).trim();
            unixStartTime = data.getString(data.getColumnIndex("StartTime"));
            startTime = eut.getUnixDateFormated(unixStartTime);
            unixEndTime = data.getString(data.getColumnIndex("EndTime"));
            endTime = eut.getUnixDateFormated(unixEndTime);
            speakers = data.getString(data.getColumnIndex("Speakers"));
            moderators = data.getString(data.getColumnIndex("Moderators"));
            interestsArrayStr = data.getString(data.getColumnIndex("Interests"));
            location = data.getString(data.getColumnIndex("Location"));
            pollWebLink = data.getString(data.getColumnIndex("PollWebLink"));
            docWebLink = data.getString(data.getColumnIndex("DocumentLink"));
            showCheckIn = data.getString(data.getColumnIndex("ShowCheckIn"));
            category = data.getString(data.getColumnIndex("Category"));
            data.getString(data.getColumnIndex("EventID"));

            // A null pinArray column or invalid JSON is caught and logged, leaving mapLocations
            // null.
            try {
                mapLocations = new JSONArray(data.getString(data.getColumnIndex("pinArray")));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                tracks = new JSONArray(data.getString(data.getColumnIndex("Tracks")));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Only ever sets the flag to true here; any other value leaves the field's default of
            // false.
            String isMyAgendaStr = data.getString(data.getColumnIndex("isMyAgenda"));
            if ( (isMyAgendaStr != null) && isMyAgendaStr.equals("1") ) {
                isMyAgenda = true;
            }

        } else {
            // With no row, none of the fields are set. onBackPressed finishes the activity, and
            // onCreate returns after its isFinishing check.
            Toast.makeText(this, "Failed to load agenda!", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

        // The cursor is closed on both the found and the missing path.
        data.close();
    }

    /**
     * Holds the views found by bindViews so fillData can reach them without repeated lookups.
     */
    private class ViewHolder {
        private TextView  header, location, category,
                endTime, startTime, interests, speakerheader, date;
        private TextView content;
        private LinearLayout locationLayout, dateLayout;
    }

    @Override
    public void interestingEvent() {

        new EzUnixTime();
        EzCalendar calendarEventManager = new EzCalendar();
        calendarEventManager.setTimeStart(unixStartTime);
        calendarEventManager.setTimeEnd(unixEndTime);
        calendarEventManager.setTitle(header);
        calendarEventManager.setDescription(description);
        calendarEventManager.setLocation(location);
        calendarEventManager.addToCalendar(this);
    }

    /**
     * Background lookup that sets enableGetPoints for this event only. With no row found it leaves
     * enableGetPoints as it was.
     */
    private class GetGamificationCodeAsync extends AsyncTask<Void, Void, Void> {
        String seminarID, hasGamificationCode;
        /**
         * Each task instance opens its own DBWriter, separate from the activity's db field, which
         * onCreate has already closed.
         */
        DBWriter db  = new DBWriter(Activity_Agenda_Details.this);
        Cursor data = null;
        JSONArray array = null;
        JSONObject seminarObject = null;
        /**
         * A cancelable loading dialog stays on screen from onPreExecute until onPostExecute
         * dismisses it.
         */
        Dialog_Loader wait = new Dialog_Loader(Activity_Agenda_Details.this, "Loading Data...");
        String eventID = getIntent().getStringExtra("eventID");

        public GetGamificationCodeAsync () {

        }

        @Override
        protected void onPreExecute() {

            wait.setCancelable(true);
            wait.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Only the first row returned for eventID is read.
            data = db.getGamificationSeminarsByID(eventID);
            if (data.moveToFirst()) {
                seminarID = data.getString(data.getColumnIndex("SeminarID"));
                hasGamificationCode = data.getString(data.getColumnIndex("CheckInCode"));
            }

            // The check compares eventID with the first row's SeminarID, ignoring case; the
            // matching row's CheckInCode then sets the flag.
            if (eventID.equalsIgnoreCase(seminarID)) {

                if (hasGamificationCode.equalsIgnoreCase("true")) {
                    enableGetPoints = true;
                } else {
                    enableGetPoints = false;
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void jsonObject) {
            // Runs on the UI thread after doInBackground returns and removes the loading dialog.
            wait.dismiss();
        }

    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restart) {

    }
}

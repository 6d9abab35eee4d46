/*
 * Builds the pages of an automatch pager from one JSON string. The constructor parses the string
 * and splits the UserMatches entries by role into three lists of (user id, match percent) pairs.
 * It adds a result page for each non-empty list, then an events page and an offers page when those
 * arrays have entries. Every page is told its index in the shared fragment list and is given that
 * list itself, and the pager serves pages straight from it, in the order people, exhibitors,
 * speakers, events, offers, skipping any that are empty.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.fragments.Fragment_Automatch_Agenda;
import se.zaltero.android.nativemint.fragments.Fragment_Automatch_EventsVersion2;
import se.zaltero.android.nativemint.fragments.Fragment_Automatch_Offer;
import se.zaltero.android.nativemint.fragments.Fragment_Automatch_Page_Result;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Adapter_Swipe extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    private Activity activity;

    private String moduleColor;
    private String automatch;
    private String userTypeName;
    private String userType;
    private String moduleID;

    private CustomLabels customLabels;

    private boolean isFromMemberApp;

    /**
     * Match lists per role, filled once in the constructor.
     */
    ArrayList<NameValuePair> exctractedAttendeesMatches = null;
    ArrayList<NameValuePair> exctractedExhibitorsMatches = null;
    ArrayList<NameValuePair> exctractedSpeakerMatches = null;
    Fragment_Automatch_Agenda agendaFrag = new Fragment_Automatch_Agenda();
    Fragment_Automatch_Offer offerFrag = new Fragment_Automatch_Offer();
    Fragment_Automatch_EventsVersion2 eventsFrag = new Fragment_Automatch_EventsVersion2();

    private ProfileManager profileManager;

    public Adapter_Swipe(FragmentManager m, String automatch, String userTypeName, String userType, String moduleID, String moduleColor, Activity activity) {
        super(m);

        isFromMemberApp = true;

        fragments = new ArrayList<Fragment>();

        this.automatch = automatch;
        this.userTypeName = userTypeName;
        this.userType = userType;
        this.moduleID = moduleID;
        this.moduleColor = moduleColor;
        this.activity = activity;

        customLabels = new CustomLabels(activity);

        boolean test = isFromMemberApp;

        profileManager = new ProfileManager(activity);

        JSONObject tempjson = null;
        JSONArray offerList = null;
        JSONArray eventList = null;

        // JSONObject.get throws when a key is missing, so a string without OfferMatches also
        // leaves eventList null. Unparseable input leaves tempjson null, and then no page is added
        // at all.
        try {
            tempjson = new JSONObject(automatch);
            offerList = (JSONArray) tempjson.get("OfferMatches");
            eventList = (JSONArray) tempjson.get("EventMatches");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The role strings "1", "2" and "8" feed the people, exhibitors and speakers pages.
        exctractedAttendeesMatches = extractCorrectDataFromJSON(tempjson, "1");
        exctractedExhibitorsMatches = extractCorrectDataFromJSON(tempjson, "2");
        exctractedSpeakerMatches = extractCorrectDataFromJSON(tempjson, "8");

        if ((tempjson != null) && exctractedAttendeesMatches.size() > 0) {
            Fragment_Automatch_Page_Result f = new Fragment_Automatch_Page_Result();
            f.setContent(moduleID, moduleColor, customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE), false,
                    exctractedAttendeesMatches);
            fragments.add(f);
            // The position is set after the add, so it equals the page's index in fragments.
            f.setPosition(fragments.size() - 1);
            f.setFraments(fragments);
        }

        if ((tempjson != null) && exctractedExhibitorsMatches.size() > 0) {
            Fragment_Automatch_Page_Result f = new Fragment_Automatch_Page_Result();
            f.setContent(moduleID, moduleColor, customLabels.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITORS), true,
                    exctractedExhibitorsMatches);
            fragments.add(f);
            f.setPosition(fragments.size() - 1);
            f.setFraments(fragments);
        }

        if ((tempjson != null) && exctractedSpeakerMatches.size() > 0) {
            Fragment_Automatch_Page_Result f = new Fragment_Automatch_Page_Result();
            f.setContent(moduleID, moduleColor, customLabels.getCustomLabel(CustomLabels.FragmentLabel.SPEAKERS), false,
                    exctractedSpeakerMatches);
            fragments.add(f);
            f.setPosition(fragments.size() - 1);
            f.setFraments(fragments);
        }

        if (eventList != null && eventList.length() > 0) {
            eventsFrag.setContent(automatch, moduleID, moduleColor, customLabels.getCustomLabel2(("Events")));
            fragments.add(eventsFrag);
            eventsFrag.setPosition(fragments.size() - 1);
            eventsFrag.setFraments(fragments);
        }

        if (offerList != null && offerList.length() > 0) {
            offerFrag.setContent(automatch, moduleID, moduleColor, customLabels.getCustomLabel2(("Offers")));
            fragments.add(offerFrag);
            offerFrag.setPosition(fragments.size() - 1);
            offerFrag.setFraments(fragments);
        }
    }

    /**
     * Removes the fragment from the page list by equality. Positions already given to the other
     * pages are not changed here.
     */
    public void removeAgendaFragment(Fragment_Automatch_Agenda fragment) {
        fragments.remove(fragment);

        for (Fragment f : fragments) {
        }
    }


    /**
     * Returns (user id, match percent) pairs for UserMatches entries whose stored person has the
     * given role. A null object or a missing key gives an empty array and so an empty list.
     */
    private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject obj, String role) {

        JSONArray array = new JSONArray();

        try {
            if (obj != null) {
                array = obj.getJSONArray("UserMatches");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

        String id, matchPercent;


        DBWriter db = new DBWriter(activity);
        for (int i = 0; i < array.length(); i++) {

            id = "";
            matchPercent = "";

            // A missing key leaves that value as "". An entry without Userid is looked up with id
            // "".
            try {
                id = array.getJSONObject(i).getString("Userid");
                matchPercent = array.getJSONObject(i).getString("Matchpercent");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (id.equals(profileManager.getID())) {
                // the current user's own match is skipped
            } else {
                // Only people found in the local database are considered. The cursor is closed for
                // every id looked up, found or not.
                Cursor c = db.getPersonByID(id);
                if (c.moveToFirst()) {

                    // For "members" the Roles value must equal the role string exactly. Otherwise
                    // it is treated as a bit mask, so role "2" matches Roles 3 (1|2) or 6, and a
                    // non-numeric value leaves the person out.
                    if (userTypeName != null && userTypeName.equals("members")) {
                        String pRoles = c.getString(c.getColumnIndex("Roles"));

                        if (pRoles.equals(role)) {
                            data.add(new BasicNameValuePair(id, matchPercent));
                        }
                    } else {
                        try {
                            int pRoles = Integer.parseInt(c.getString(c.getColumnIndex("Roles")));
                            if ((pRoles & Integer.parseInt(role)) != 0) {
                                data.add(new BasicNameValuePair(id, matchPercent));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                c.close();
            }
        }

        // One DBWriter serves all the lookups and is closed once the loop is done.
        db.close();

        return data;
    }

    /**
     * Sets the flag after construction. The constructor itself sets it to true first.
     */
    public void setIsFromMember(boolean isFrom) {
        this.isFromMemberApp = isFrom;
    }

    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}

/*
 * Shows automatch results in a swipeable pager, and works out from the same JSON extra whether
 * each result category has any matches. onCreate sets up the top bar and sponsor area and creates
 * the ProfileManager before setupButtons runs checkForMatches. That order is required because
 * extractCorrectDataFromJSON compares each user match against profileMgr.getID(). checkForMatches
 * parses the "automatch" intent extra once and calls extractCorrectDataFromJSON for categories
 * "1", "2", "8" and "agenda", storing one flag per category. The pager adapter gets the unparsed
 * extras and does its own rendering.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Swipe;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * This class handles the automatched data
 */
public class Activity_MembersAutomatch_Results extends BaseMenuActivity {

    private Intent intent;
    private Context context;
    /**
     * Set only by checkForMatches; each flag is false exactly when its category list holds nothing
     * but the "no"/"match" placeholder pair.
     */
    private boolean attendees, exhibitors, speakers, agendas;
    ViewPager viewPager;

    private ProfileManager profileMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automatch_results);

        setupTopBar("Results", ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);
        setupSponsorContainer(getIntent().getStringExtra("moduleID"));

        // Must exist before setupButtons, because match extraction skips the entry whose id equals
        // profileMgr.getID().
        profileMgr = new ProfileManager(this);
        setupButtons();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter gets the raw "automatch" JSON string rather than the parsed flags, so it
        // parses and filters on its own.
        Adapter_Swipe viewPagerAdapter = new Adapter_Swipe(
                getSupportFragmentManager(),
                getIntent().getStringExtra("automatch"),
                getIntent().getStringExtra("userTypeName"),
                getIntent().getStringExtra("userType"),
                getIntent().getStringExtra("moduleID"),
                getIntent().getStringExtra("moduleColor"),
                this);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Only the "left" button acts, by finishing the activity; any other name gets a listener that
     * does nothing.
     */
    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    finish();
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restartDownload) {

    }

    private void checkForMatches() {
        JSONObject jsonAutomatch = null;
        try {
            // If the extra is missing or not valid JSON, an empty object is used so that no
            // matches are found.
            String automatch = getIntent().getStringExtra("automatch");
            jsonAutomatch = new JSONObject(automatch != null ? automatch : "{}");
        } catch (JSONException e) {
            e.printStackTrace();
            jsonAutomatch = new JSONObject();
        }
        ArrayList<NameValuePair> tempList = extractCorrectDataFromJSON(jsonAutomatch, "1");
        // The check is written against the placeholder: any real entry, or a pair other than
        // "no"/"match", makes the flag true.
        attendees = !tempList.get(0).getName().equals("no") || !tempList.get(0).getValue().equals("match");

        tempList = extractCorrectDataFromJSON(jsonAutomatch, "2");
        exhibitors = !tempList.get(0).getName().equals("no") || !tempList.get(0).getValue().equals("match");

        tempList = extractCorrectDataFromJSON(jsonAutomatch, "8");
        speakers = !tempList.get(0).getName().equals("no") || !tempList.get(0).getValue().equals("match");

        tempList = extractCorrectDataFromJSON(jsonAutomatch, "agenda");
        agendas = !tempList.get(0).getName().equals("no") || !tempList.get(0).getValue().equals("match");
    }

    /**
     * Agenda matches come from "EventMatches" as Eventid/Matchpercent pairs with no filtering.
     * User categories come from "UserMatches", drop the current user, and keep only people found
     * in the local database whose Roles equals the category. The result is never empty: with no
     * kept entries it holds the single pair ("no", "match").
     */
    private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject jsonObject, String category) {
        JSONArray users = new JSONArray();
        if (category.equals("agenda")) {
            // optJSONArray yields null when the key is absent; an empty array is used then.
            users = jsonObject.optJSONArray("EventMatches");
        } else {
            users = jsonObject.optJSONArray("UserMatches");
        }
        if (users == null) {
            users = new JSONArray();
        }
        ArrayList<NameValuePair> tempList = new ArrayList<NameValuePair>();
        // A new DBWriter is made on each call; only the user branch queries it.
        DBWriter db = new DBWriter(this);
        if (category.equals("agenda")) {
            for (int i = 0; i < users.length(); i++) {
                // optString gives an empty string when a key is absent, so an entry without
                // "Eventid" still adds a pair with an empty id.
                String id = users.optJSONObject(i).optString("Eventid");
                String score = users.optJSONObject(i).optString("Matchpercent");
                tempList.add(new BasicNameValuePair(id, score));
            }
        } else {
            String id, score;
            for (int i = 0; i < users.length(); i++) {
                id = users.optJSONObject(i).optString("Userid");
                score = users.optJSONObject(i).optString("Matchpercent");
                // The signed-in user's own match is skipped before any database lookup.
                if (id.equals(profileMgr.getID())) continue;
                Cursor user = db.getPersonByID(id);
                // Users with no local row are dropped silently; the cursor is closed in both
                // cases.
                if (user.moveToFirst()) {
                    // Only people whose stored Roles value equals the category number are kept,
                    // e.g. category "8" keeps rows with Roles 8. A non-numeric Roles value reads as 0.
                    if (user.getInt(user.getColumnIndex("Roles")) == Integer.parseInt(category)) {
                        tempList.add(new BasicNameValuePair(id, score));
                    }
                }
                user.close();
            }
        }

        if (tempList.isEmpty()) {
            tempList.add(new BasicNameValuePair("no", "match"));
        }
        return tempList;
    }

    /**
     * Only triggers checkForMatches, which fills the four category flags.
     */
    private void setupButtons() {
        checkForMatches();
    }
}

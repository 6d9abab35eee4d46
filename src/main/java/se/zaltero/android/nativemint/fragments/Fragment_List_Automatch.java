/*
 * Lets the user pick interest categories loaded from the local database and run a server-side
 * "automatch" against them. The interests are read into an id/label list first, and a list adapter
 * is built over it. A preset is then applied ("from settings", all on or all off), and the
 * matching preset button is highlighted. Toggling an item in the adapter clears every highlight.
 * Pressing the match button joins the ids of the chosen interests with commas and saves them to
 * the profile. It then runs a background task that pushes the profile and fetches matches, and it
 * either opens a results screen with the raw JSON or shows a "no match" toast.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Automatch;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_MembersAutomatch_Results;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_List_Automatch extends FragmentMother {
    /**
     * Pairs of (ProfileSettingValueID, ValueLabel), one per interest row; index i here lines up
     * with index i in interestsCategories and in the adapter's chosen list.
     */
    ArrayList<NameValuePair> interestsArray;
    private Button matchNow;
    private ListView automatchList;
    private Button btnFromSettings;
    private Button btnAllOn;
    private Button btnAllOff;
    ProfileManager profileManager;
    LinearLayout ll;
    Adapter_Automatch adapter;
    /**
     * The labels of interestsArray in the same order, rebuilt on every getInterests call.
     */
    String[] interestsCategories;
    /**
     * One drawable instance shared by the settings container and the "From Settings" button:
     * transparent fill, 5px corners, 2px stroke in the theme color.
     */
    GradientDrawable gd;
    private final String TAG = this.getClass().getSimpleName();

    public static Fragment newInstance() {
        Fragment_List_Automatch fragment = new Fragment_List_Automatch();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadius(5);
        gd.setStroke(2, new Utils(getActivity()).getThemeColor("ThemeColor"));


        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_automatch, null);
        automatchList = (ListView) root.findViewById(R.id.automatch_list);
        matchNow = (Button) root.findViewById(R.id.automatchBtn);
        matchNow.setBackgroundColor(new Utils(getActivity()).getThemeColor("ThemeSecondColor"));

        ll = (LinearLayout) root.findViewById(R.id.layout_automatch_settings);

        ll.setBackgroundDrawable(gd);


        btnFromSettings = (Button) root.findViewById(R.id.btnAutomatchFromSettings);
        btnFromSettings.setText("From Settings");
        btnFromSettings.setBackgroundDrawable(gd);
        btnFromSettings.setTextColor(new Utils(getActivity()).getThemeColor("ThemeColor"));

        btnAllOn = (Button) root.findViewById(R.id.btnAutomatchAllOn);
        btnAllOn.setText("All On");
        btnAllOn.setTextColor(new Utils(getActivity()).getThemeColor("ThemeColor"));



        btnAllOff = (Button) root.findViewById(R.id.btnAutomatchAllOff);
        btnAllOff.setText("All Off");
        btnAllOff.setTextColor(new Utils(getActivity()).getThemeColor("ThemeColor"));


        // Presets fire only on ACTION_UP. Returning false leaves the touch unconsumed, so the
        // button still gets its normal pressed handling.
        btnFromSettings.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onApplyAction("from_settings");
                }
                return false;
            }
        });

        btnAllOn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onApplyAction("all_on");
                }

                return false;
            }
        });

        btnAllOff.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onApplyAction("all_off");
                }

                return false;
            }
        });

        // Order matters: the adapter is built from the arrays that getInterests fills, and
        // onApplyAction casts the list's current adapter, so all three need the list data and
        // adapter in place first.
        getInterests();
        setAdapterAutomatch();

        bindViews();

        // Starts in the "from settings" preset so the initial selection follows the saved profile
        // and its button shows as highlighted.
        onApplyAction("from_settings");

        return root;
    }


    /**
     * Every call re-registers the adapter's preset-changed callback. After a preset is applied,
     * any individual toggle in the adapter removes all three highlights. Unknown action strings
     * register the callback and change nothing else.
     */
    private void onApplyAction(String action) {
        ((Adapter_Automatch)this.automatchList.getAdapter()).setToggleListener(new Adapter_Automatch.OnAutomatchPresetChanged () {

            @Override
            public void doAction() {
                Fragment_List_Automatch.this.removeAllHightlights();
            }});

        if (action.equals("from_settings")) {
            ((Adapter_Automatch)this.automatchList.getAdapter()).setFromSettings();

            // The highlight is set before the text turns white because hightlight resets every
            // button's text to the theme color first.
            hightlight(btnFromSettings);
            btnFromSettings.setTextColor(Color.WHITE);

        }
        else if (action.equals("all_on")) {

            ((Adapter_Automatch)this.automatchList.getAdapter()).setAllValue(true);
            hightlight(btnAllOn);
            btnAllOn.setTextColor(Color.WHITE);
        }
        else if (action.equals("all_off")) {
            ((Adapter_Automatch)this.automatchList.getAdapter()).setAllValue(false);
            hightlight(btnAllOff);
            btnAllOff.setTextColor(Color.WHITE);
        }
    }

    /**
     * Clears all three buttons, then fills only this one with the theme color; callers set the
     * white text afterwards.
     */
    public void hightlight(Button button) {
        this.removeAllHightlights();
        button.setBackgroundColor(new Utils(getActivity()).getThemeColor("ThemeColor"));
    }

    /**
     * Resets all three preset buttons to a transparent background and theme-colored text,
     * replacing the shared outline drawable on the "From Settings" button as well.
     */
    public void removeAllHightlights() {
        btnFromSettings.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        btnAllOff.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        btnAllOn.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        btnFromSettings.setTextColor(new Utils(getActivity()).getThemeColor("ThemeColor"));
        btnAllOn.setTextColor(new Utils(getActivity()).getThemeColor("ThemeColor"));
        btnAllOff.setTextColor(new Utils(getActivity()).getThemeColor("ThemeColor"));

    }

    /**
     * Rebuilds the adapter from the arrays already in memory; the database is not queried again.
     */
    public void updateInterests() {
        setAdapterAutomatch();
    }

    private void setAdapterAutomatch() {
        // The adapter field is replaced here, and the match button reads its choosenInterests, so
        // the button always sees the selection of the most recently built adapter.
        adapter = new Adapter_Automatch(getActivity().getApplicationContext(), R.layout.edit_profile_info_interest,
                R.id.automatch_list, interestsArray, interestsCategories);
        automatchList.setAdapter(adapter);
    }

    @Override
    public void exeButtonPress() {
    }

    private void bindViews() {

        matchNow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String m_Text = null;

                // Joins the ids (pair names) of the chosen interests with trailing commas; for
                // example, chosen ids 3 and 7 give "3,7," and the substring below trims this to
                // "3,7". The loop runs over interestsCategories.length, which matches
                // interestsArray's size.
                for (int i = 0; i < interestsCategories.length; i++) {

                    if (adapter.choosenInterests.get(i).getValue().equals("true")) {

                        if (m_Text == null) {
                            m_Text = interestsArray.get(i).getName() + ",";
                        } else {
                            m_Text = m_Text + interestsArray.get(i).getName() + ",";

                        }
                    }
                }

                // A null text means nothing was chosen, including the case where the database held
                // no interests at all.
                if (m_Text == null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Pick Interest", Toast.LENGTH_SHORT).show();
                } else {
                    String interests = m_Text.substring(0, m_Text.length() - 1);

                    profileManager = new ProfileManager(getActivity().getApplicationContext());
                    // profileManager must be assigned before MatchNow runs, because doInBackground
                    // uses it to push the user to the server.
                    profileManager.setInterests(interests);
                    new MatchNow().execute();
                }
            }
        });
    }


    private class MatchNow extends AsyncTask<Void, Void, JSONObject> {

        /**
         * The dialog is created with the activity at task construction, so the fragment must be
         * attached when MatchNow is instantiated; it is non-cancelable so the user waits for the
         * request.
         */
        private final ProgressDialog pg = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pg.setMessage("Loading, please wait..");
            pg.setCancelable(false);
            pg.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            // The updated interests are sent to the server before the match request, so the server
            // computes matches from the new selection.
            profileManager.updateUserInREST(1);

            RESTManager rest = new RESTManager(getActivity().getApplicationContext());
            JSONObject obj = rest.getMemberAutomatch();
            return obj;

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            pg.dismiss();
            // A null result (for example, when the request failed) and a result with no matches
            // both end in the same "no match" toast.
            if (result != null) {
                // Opens results when either array is non-empty; a missing key counts as an empty
                // array.
                if ((result.optJSONArray("UserMatches") != null && result.optJSONArray("UserMatches").length() != 0)
                        || (result.optJSONArray("EventMatches") != null && result.optJSONArray("EventMatches").length() != 0)) {
                    Intent in = new Intent(getActivity().getApplicationContext(), Activity_MembersAutomatch_Results.class);
                    // The whole response travels as a JSON string, and the host intent's module
                    // color and id are forwarded so the results screen keeps the same module
                    // context.
                    in.putExtra("automatch", result.toString());
                    in.putExtra("moduleColor", getActivity().getIntent().getStringExtra("moduleColor"));
                    in.putExtra("moduleID", getActivity().getIntent().getStringExtra("moduleID"));
                    startActivity(in);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), context.getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message), Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(getActivity().getApplicationContext(), context.getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Fills interestsArray and interestsCategories from the interests table and returns the list.
     * An empty cursor leaves both empty. The cursor and database are closed only after every row
     * is copied into memory.
     */
    public ArrayList<NameValuePair> getInterests() {
        interestsArray = new ArrayList<NameValuePair>();

        DBWriter dbInterests = new DBWriter(getActivity().getApplicationContext());
        Cursor cursor = dbInterests.getInterests();
        if (cursor.moveToFirst()) {
            do {
                interestsArray.add(new BasicNameValuePair(cursor.getString(cursor.getColumnIndex("ProfileSettingValueID")), cursor.getString(cursor
                        .getColumnIndex("ValueLabel"))));
            } while (cursor.moveToNext());
        }
        interestsCategories = new String[interestsArray.size()];
        for (int i = 0; i < interestsArray.size(); i++) {
            interestsCategories[i] = interestsArray.get(i).getValue();
        }
        cursor.close();
        dbInterests.close();
        return interestsArray;
    }

}

/*
 * Lists speakers taken from an automatch result. newInstance stores the JSON as text, plus an id,
 * in the fragment arguments. onCreateView parses the JSON back and keeps only UserMatches whose
 * stored person has user type "8". It shows those people with Adapter_Automatch_Person, and a
 * click opens a Dialog_Person. The host activity must be an Activity_ContentDisplayer, because its
 * moduleColor is read through a cast.
 */
package se.zaltero.android.nativemint.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_Automatch_Speakers extends FragmentMother implements InterestingEvent {

    private final String TAG = this.getClass().getSimpleName();
    Adapter_Automatch_Person adapter;
    JSONObject automatch;
    ListView listView;

	public static Fragment newInstance(JSONObject automatch, String id) {
        Fragment_Automatch_Speakers fm = new Fragment_Automatch_Speakers();
        Bundle args = new Bundle();
        // A Bundle has no slot for a JSONObject, so the object is kept as its string form and
        // parsed again in onCreateView.
        args.putString("automatch", automatch.toString());
        args.putString("id", id);
        fm.setArguments(args);

        return fm;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) root.findViewById(R.id.listView);

        try {
            automatch = new JSONObject(getArguments().getString("automatch"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
        final ArrayList<NameValuePair> speakerMatches = extractCorrectDataFromJSON(automatch);

        adapter = new Adapter_Automatch_Person(getActivity(), R.layout.item_list_automatch_person, R.layout.fragment_list, speakerMatches, false);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
				// An entry whose name is "no" or whose value is "match" opens nothing; any other
				// entry opens the dialog for the person id held in the pair's name.
				if(!speakerMatches.get(pos).getName().equals("no") && !speakerMatches.get(pos).getValue().equals("match")) {
					new Dialog_Person(getActivity(), speakerMatches.get(pos).getName(), color, Fragment_Automatch_Speakers.this, false).show();
				}
			}
		});
        return root;
    }

    /**
     * Walks UserMatches in order and looks up each person by Userid. Pairs of user id and
     * Matchpercent text are kept exactly as given, without rounding.
     */
    private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch) {
        // Starts as an empty array, so a missing "UserMatches" key yields an empty list rather
        // than a null.
        JSONArray people = new JSONArray();
        try {
            people = automatch.getJSONArray("UserMatches");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i=0; i<people.length(); i++) {

            // If either key is missing, the lookup below still runs, using the empty default id.
            String persId = "";
            String matchpro = "";
            try {
                persId = people.getJSONObject(i).getString("Userid");
                matchpro = people.getJSONObject(i).getString("Matchpercent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new DBWriter is created and closed for each entry in the match list.
            DBWriter dbwriter = new DBWriter(getActivity());
            Cursor cur = dbwriter.getPersonByID(persId);

            // only people of user type 8 are listed as speakers
            if(cur.moveToFirst()){
                String type = cur.getString(cur.getColumnIndex("UserType"));
                if(type.equals("8")){
                    list.add(new BasicNameValuePair(persId, matchpro));
                }
            }
            cur.close();
            dbwriter.close();
        }
        return list;
    }

    /**
     * Both callbacks are left empty, so button presses and events cause no action in this
     * fragment.
     */
    @Override
    public void exeButtonPress() {

    }

    @Override
    public void interestingEvent() {

    }
}

/*
 * Lists the automatch results that belong to visitors. newInstance stores the match JSON as a
 * string argument, and onCreateView parses it back. extractCorrectDataFromJSON then checks each
 * "UserMatches" entry against the local person table, and the (user id, match percent) pairs that
 * pass feed Adapter_Automatch_Person. Tapping a row opens Dialog_Person for that user id in the
 * module color. The InterestingEvent callback and the button hook do nothing here.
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

public class Fragment_Automatch_Visitors extends FragmentMother implements InterestingEvent {
    private final String TAG = getClass().getSimpleName();
    ListView listView;
    /**
     * Parsed form of the "automatch" argument, set in onCreateView.
     */
    JSONObject automatch;
    Adapter_Automatch_Person adapter;

    public static Fragment newInstance(JSONObject jsonObject, String id) {
        Fragment_Automatch_Visitors fragment = new Fragment_Automatch_Visitors();
        Bundle b = new Bundle();
        // A Bundle cannot hold a JSONObject, so the object is stored as its string form and parsed
        // again in onCreateView.
        b.putString("automatch", jsonObject.toString());
        b.putString("id", id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) root.findViewById(R.id.listView);
        try {
            automatch = new JSONObject(getArguments().getString("automatch"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cast means this fragment must be hosted by Activity_ContentDisplayer; color is final
        // so the click listener below can use it.
        final String color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
        // The click listener reads this same list, so a row position indexes straight into it.
        final ArrayList<NameValuePair> visitorMatches = extractCorrectDataFromJSON(automatch);
        adapter = new Adapter_Automatch_Person(getActivity(), R.layout.item_list_automatch_person, R.layout.fragment_list, visitorMatches, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose name is "no" or whose value is "match" open no dialog; any other
                // row's name is used as a user id.
                if(!visitorMatches.get(position).getName().equals("no")){
                    if(!visitorMatches.get(position).getValue().equals("match")){
                        // The pair's name is the user id, which is what the dialog receives, along
                        // with the module color and this fragment.
                        Dialog_Person dialog_person = new Dialog_Person(getActivity(),
                                visitorMatches.get(position).getName(), color,
                                Fragment_Automatch_Visitors.this, false);
                        dialog_person.show();
                    }
                }
            }
        });
        return root;
    }

    /**
     * Returns one pair per match whose user is stored locally with UserType "1", keyed by user id
     * with the match percent as value, in JSON order. For example
     * {"Userid":"42","Matchpercent":"87"} becomes ("42","87") when person 42 has UserType "1". It
     * is dropped when that person has another type or no row.
     */
    private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject json){
        // Starting with an empty array means a missing "UserMatches" key skips the loop, and an
        // empty list is returned.
        JSONArray matches = new JSONArray();

        try {
            matches = json.getJSONArray("UserMatches");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<NameValuePair> visitorInfo = new ArrayList<NameValuePair>();

        for(int i = 0; i<matches.length(); i++){
            String userId = "";
            String matchPercent = "";
            try {
                userId = matches.getJSONObject(i).getString("Userid");
                matchPercent = matches.getJSONObject(i).getString("Matchpercent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Check if the user is a visitor or not.
            DBWriter dbWriter = new DBWriter(getActivity());
            // A new DBWriter is created for each match and closed, together with its cursor, at
            // the end of the same pass.
            Cursor person = dbWriter.getPersonByID(userId);
            // Only the first row is read; a user missing from the database adds nothing.
            if(person.moveToFirst()) {
                boolean isVisitor = person.getString(person.getColumnIndex("UserType")).equals("1");
                if (isVisitor) {
                    visitorInfo.add(new BasicNameValuePair(userId, matchPercent));
                }
            }
            person.close();
            dbWriter.close();
        }

        return visitorInfo;
    }

    @Override
    public void interestingEvent() {

    }

    @Override
    public void exeButtonPress() {

    }
}

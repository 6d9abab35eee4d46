/*
 * Lists exhibitor matches from an automatch JSON object. newInstance stores the JSON as text, plus
 * the module id, in the fragment arguments, and onCreateView parses it back. Entries in
 * "UserMatches" are kept only if the user exists in the local database with Roles equal to "2".
 * The kept id and percent pairs are shown through Adapter_Automatch_Person. Tapping a row opens
 * Dialog_Person with this fragment as its InterestingEvent callback, whose two methods do nothing
 * here.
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

public class Fragment_Automatch_Exhibitors extends FragmentMother implements InterestingEvent
{
	ListView listView;
	Adapter_Automatch_Person adapter;
	JSONObject automatch;
	
	private final String TAG = this.getClass().getSimpleName();	
	
	public static Fragment newInstance(JSONObject automatch, String moduleID)
	{
		Fragment_Automatch_Exhibitors fragment = new Fragment_Automatch_Exhibitors();
		Bundle args = new Bundle();
		// A Bundle cannot hold a JSONObject, so the object travels as its string form and is
		// parsed again in onCreateView.
		args.putString("automatch", automatch.toString());
		args.putString("id", moduleID);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup viewRoot = (ViewGroup)inflater.inflate(R.layout.fragment_list, null);
		listView = (ListView)viewRoot.findViewById(R.id.listView);
		
		try
		{
			automatch = new JSONObject(getArguments().getString("automatch"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// The cast throws ClassCastException unless the host activity is
		// Activity_ContentDisplayer.
		final String color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
		
		final ArrayList<NameValuePair> items = extractCorrectDataFromJSON(automatch);
		adapter = new Adapter_Automatch_Person(getActivity(), R.layout.item_list_automatch_person, R.layout.fragment_list, items, true);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The dialog opens only when the pair's name is not "no" and its value is not
				// "match"; other rows ignore taps.
				if(!items.get(position).getName().equals("no")
						&& !items.get(position).getValue().equals("match"))
					new Dialog_Person(getActivity(), items.get(position).getName(), color, Fragment_Automatch_Exhibitors.this, false).show();
			}
		});	
		return viewRoot;
	}
	
	@Override
	public void interestingEvent()
	{
		// Not relevant to this fragment
	}

	@Override
	public void exeButtonPress()
	{
		// Not relevant to this fragment
	}
	
	
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch)
	{		
		// Starting from an empty array means a missing "UserMatches" key yields an empty list
		// instead of a null loop.
		JSONArray ma2 = new JSONArray();
		try
		{
			ma2 = automatch.getJSONArray("UserMatches");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		ArrayList<NameValuePair> items = new ArrayList<NameValuePair>();
		
		
		for(int i = 0; i < ma2.length(); i++)
		{
			// If Userid cannot be read, the lookup runs with ""; if only Matchpercent fails, the
			// user can still be added with an empty percent.
			String id = "";
			String percent = "";
			try
			{
				id = ma2.getJSONObject(i).getString("Userid");
				percent =  ma2.getJSONObject(i).getString("Matchpercent");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			//open connection and check if User exists and is exhibitor
			DBWriter dbw = new DBWriter(getActivity());
			// A new connection is opened and closed for each match entry, so the cost grows with
			// the number of matches.
			dbw.open();
			Cursor cursor = dbw.getPersonByID(id);
			if(cursor.moveToFirst()){
				//check if role is exhibitor
				String roleCheck = cursor.getString(cursor.getColumnIndex("Roles"));
				// Only an exact "2" passes, so a Roles value such as "2,3" is not treated as an
				// exhibitor.
				if(roleCheck.equals("2")){ //exhibitor == 2	
					items.add(new BasicNameValuePair(id, percent));
				}
			}
			cursor.close();
			dbw.close();
		}
		
		return items;
	}
}

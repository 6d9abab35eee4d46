/*
 * A list page showing the automatch results passed in through the fragment arguments. newInstance
 * stores the JSON as a string with an id. onCreateView parses the JSON back into event id and
 * match percent pairs and gives them to Adapter_Automatch_Agenda. Tapping a real match opens
 * Dialog_Agenda with this fragment as its callback. The action button switches between opening the
 * search dialog and clearing the search state stored in EzSPHolder. The host activity must be an
 * Activity_ContentDisplayer, since the fragment casts it to that type to get the module colour and
 * refresh adapters.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda_Search;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_Automatch_Events extends FragmentMother implements InterestingEvent {
	
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Arguments hold only strings, so the JSON is serialised here and parsed again in
	 * onCreateView; automatch must not be null.
	 */
	public static Fragment newInstance(JSONObject automatch, String id)
	{
		Fragment frag = new Fragment_Automatch_Events();
		Bundle bundle = new Bundle();
		bundle.putString("automatch", automatch.toString());
		bundle.putString("id", id);
		frag.setArguments(bundle);
		return frag;
	}
	
	ListView listView;
	boolean searchIsActive;
	JSONObject automatch;
	String color;
	String id;
	Animation fadeIn;
	EzSPHolder spHolder;
	/**
	 * Read from stored preferences; only theme 1 makes setButtonIcon change the button image.
	 */
	int theme;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		spHolder = new EzSPHolder(getActivity());
		id = getArguments().getString("id");
		EzLog.d(TAG, "NEWSEARCH - Words value in create agenda fragment = "+ spHolder.getString("userSearchAgendaWords"));
		// Read once per view creation. After that, exeButtonPress and interestingEvent keep it in
		// step with the stored flag.
		searchIsActive = spHolder.getBoolean("SearchAgendaActive");
		theme = spHolder.getInt("theme");
		EzLog.d(TAG, "THEME PARK = "+theme);
		color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_fade_in);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		
		try {
			automatch = new JSONObject(getArguments().getString("automatch"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final ArrayList<NameValuePair> eventMatches = extractCorrectDataFromJSON(automatch);
		
		// Each pair becomes one list row, so row positions map one to one onto eventMatches for
		// the click handler below.
		Adapter_Automatch_Agenda adapter = new Adapter_Automatch_Agenda(getActivity(), R.layout.item_list_automatch_agenda, R.id.fragment_list_layout, eventMatches,null);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
						// Skips header rows, the "no" sentinel and any pair whose value is
						// "match". Every other row opens the agenda dialog for that event id.
						if(!eventMatches.get(position).getName().equals("header") && !eventMatches.get(position).getName().equals("no") && !eventMatches.get(position).getValue().equals("match"))
						{
							String thisId =eventMatches.get(position).getName();
							Dialog_Agenda dialog = new Dialog_Agenda(getActivity(), thisId, color,Fragment_Automatch_Events.this);
							dialog.show();
						}
					}
			});
		
		return layout;
	}
	@Override
	public void onStart() 
	{
		super.onStart();
		EzLog.d(TAG, "MINTBUGG - Agenda fragment onStart()!");
		setButtonIcon();
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		EzLog.d(TAG, "MINTBUGG - Agenda fragment onResume!");
	}
	
	/**
	 * Sets the icon only when the agenda has locations or categories and the theme is 1. It shows
	 * a minus icon while a search is active and a search icon otherwise. It runs from onStart,
	 * after onCreateView has read the search flag.
	 */
	private void setButtonIcon()
	{
		
		if (spHolder.getBoolean("HasAgendaLocations")	|| spHolder.getBoolean("HasCategories")) 
		{
			if (searchIsActive) 
			{
				if(theme == 1)
					setButtonImage("btn_circle_icon_minus");
			} 
			else
			{
				if(theme == 1)
					setButtonImage("ic_search");
			}
		} 
	}
	
	/**
	 * When no search is active, this shows the search dialog with this fragment as its callback
	 * and refreshes adapters at once. Otherwise it clears the stored flag and the three stored
	 * search criteria, sets "updateadapters", refreshes and fades the list in.
	 */
	@Override
	public void exeButtonPress() 
	{
		if (!searchIsActive) 
		{
			Dialog_Agenda_Search agendaSearch = new Dialog_Agenda_Search(getActivity(),this,color);
			agendaSearch.show();
			((Activity_ContentDisplayer)getActivity()).updateAdapters();
		} 
		else 
		{
			spHolder.putBoolean("SearchAgendaActive", false);  
			searchIsActive=false;
			spHolder.delete("userSearchAgendaCategories");
			spHolder.delete("userSearchAgendaLocations");
			spHolder.delete("userSearchAgendaWords");
			spHolder.putBoolean("updateadapters", true); 
		 	((Activity_ContentDisplayer)getActivity()).updateAdapters();
		 	listView.startAnimation(fadeIn);
			
		}
	}
	@Override
	public void interestingEvent() 
	{
		((Activity_ContentDisplayer)getActivity()).updateAdapters();
		listView.startAnimation(fadeIn);
		// Called back after a dialog closes; the stored search state decides whether the button
		// takes its clear-search role on the next press.
		searchIsActive=spHolder.getBoolean("SearchAgendaActive");
	}    
	/**
	 * Works the same way as the Agenda fragment's version. Each EventMatches element becomes an
	 * (Eventid, Matchpercent) pair, with "" for a missing key. If no pairs result, the list holds
	 * only ("no","match").
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject matchObject)
	{
		JSONArray matchArray = new JSONArray();
		try 
		{
			matchArray = matchObject.getJSONArray("EventMatches");
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		ArrayList<NameValuePair> allMatches = new ArrayList<NameValuePair>();
		for(int i = 0; i < matchArray.length();i++)
		{
			String tempID = "", tempPercent = "";
			try 
			{
				tempID = matchArray.getJSONObject(i).getString("Eventid");
				tempPercent = matchArray.getJSONObject(i).getString("Matchpercent");			
			}
			catch(JSONException e) 
			{
				e.printStackTrace();
			}
			allMatches.add(new BasicNameValuePair(tempID,tempPercent));
		}
		if(allMatches.isEmpty())
			allMatches.add(new BasicNameValuePair("no","match"));
		return allMatches;	
	}
}

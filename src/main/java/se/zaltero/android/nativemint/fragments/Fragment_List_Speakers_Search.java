/*
 * Lists all speakers and lets the user search them. onCreateView loads getSpeakers() into an
 * Adapter_Person and opens Dialog_Person for any tapped row. The button opens Dialog_People_Search
 * with type 2 and this fragment as callback; when the dialog reports back through
 * interestingEvent, the list is reloaded and a fresh adapter replaces the old one.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.dialogs.Dialog_People_Search;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Speakers_Search extends FragmentMother implements InterestingEvent{
	private final String TAG = getClass().getSimpleName();
	ListView listView;
	Adapter_Person adapter;
	String color;
	int adapterType;
	public static Fragment newInstance() {
		Fragment fragment = new Fragment_List_Speakers_Search();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_search, null);
		// The search icon is set here and again in onStart, so it is restored whenever the
		// fragment becomes visible again.
		setButtonImage("ic_search");
		color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
		/** Show that there is an active automatch when this fragment starts! */
		displayAutomatch();
		
		listView = (ListView)root.findViewById(R.id.listView);
		AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
		ArrayList<Person> allSpeakers = contentLoader.getSpeakers();
		adapter = new Adapter_Person(getActivity(), allSpeakers, color, true, false, "", "3",0);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Person person = (Person) parent.getAdapter().getItem(position);
				// Unlike the people search list, no header or own-profile check is made, so every
				// row opens the dialog.
				Dialog_Person personInfo = new Dialog_Person(getActivity(),person.getId(), color, Fragment_List_Speakers_Search.this,false);
				personInfo.show();
			}
		});
		return root;
	}
	@Override
	public void onStart() {
		super.onStart();
		setButtonImage("ic_search");
	}
	
	/**
	 * Reloads speakers from AdapterContentLoader and swaps in a new adapter instead of updating
	 * the existing one, so the list shows whatever getSpeakers() now returns.
	 */
	@Override
	public void interestingEvent() {
		EzLog.d(TAG, "INTERESTING FUCKELIDOOO!!");
		AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
		ArrayList<Person> allSpeakers = contentLoader.getSpeakers();
		adapter = new Adapter_Person(getActivity(), allSpeakers, color, true, false, "", "3", 0);
		listView.setAdapter(adapter);
	}
	@Override
	public void exeButtonPress() {
		// Type 2 matches the value the people search fragment uses for its "speakers" case.
		int type = 2;
		Dialog_People_Search searchDialog = new Dialog_People_Search(getActivity(), this, type, color);
		searchDialog.show();
	}
}

/*
 * Shows every speaker from AdapterContentLoader.getSpeakers() in one plain list without search.
 * Rows are bound through Adapter_Person with type code "3"; a tap looks up the Person but starts
 * nothing, and the toolbar button has no action.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

/**
 * 
 * 	Fragment to handle 'speakers' where only one list is displayed.</br>
 * 
 * 
 *
 */
public class Fragment_List_Speakers extends FragmentMother{
	private final String TAG = getClass().getSimpleName();
	ListView listView;
	Adapter_Person adapter;
	public static Fragment newInstance() {
		Fragment fragment = new Fragment_List_Speakers();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
		
		listView = (ListView)root.findViewById(R.id.listView);
		// The cast requires the host to be an Activity_ContentDisplayer.
		String color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
		AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
		ArrayList<Person> allSpeakers = contentLoader.getSpeakers();
		// Passes true for the automatch flag and "3", the same code the people search fragment
		// maps to "speaker".
		adapter = new Adapter_Person(getActivity(), allSpeakers, color, true, false, "", "3",0);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked Person is fetched but nothing further happens on a tap.
				Person person = (Person) parent.getAdapter().getItem(position);
			}
		});
		return root;
	}
	/**
	 * Empty, so the host's button does nothing while this fragment is shown.
	 */
	@Override
	public void exeButtonPress() {}
}

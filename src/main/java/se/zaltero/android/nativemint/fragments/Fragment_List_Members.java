/*
 * Shows a searchable list of people loaded through AdapterContentLoader with user type "1" and
 * "members". The adapter filters as the user types, and tapping a row that is not a "header" row
 * opens Activity_MembersPerson_Details for that person. The tapped person is kept in
 * updatedPerson. On each resume the list is reloaded, the fresh record with the same id is found,
 * and only that one record is passed to the adapter's updateList. onCreateView must run before
 * onResume, because onResume uses the adapter built there.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_MemberPerson;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_MembersPerson_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_List_Members extends FragmentMother{
	/**
	 * Built in onCreateView and shared by the search watcher, the list view and onResume.
	 */
	Adapter_MemberPerson adapter;
	ListView listView;
	private EditText search;
	boolean isFriend;
	private final String TAG = this.getClass().getSimpleName();
	private ProfileManager profileMgr;
	/**
	 * Set by every row tap, header rows included. onResume swaps it for the freshly loaded record
	 * with the same id. It is not reset to null afterwards, so every later resume refreshes that
	 * same person again.
	 */
	Person updatedPerson = null;
	
	public Fragment_List_Members(){
		
	}
	
	public static Fragment newInstance(){
		Fragment_List_Members f = new Fragment_List_Members();
		Bundle args = new Bundle();
        f.setArguments(args);
        return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent; the fragment manager attaches the returned view to the
		// container later.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
		listView = (ListView)rootView.findViewById(R.id.listView);
		
		isFriend = false;
		// The full list is loaded only here; onResume reloads it just to look up the tapped
		// person.
		ArrayList<Person> personsList = new AdapterContentLoader(getActivity()).getPeopleByUserType("1", "members");

		adapter = new Adapter_MemberPerson(getActivity(), personsList, "", true, isFriend, "", "1");

		search = (EditText)rootView.findViewById(R.id.searchList);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Every branch filters on the same text, so each keystroke is passed to the
				// adapter's filter. When the intent has no "automatch" extra, it must carry
				// "userType", because equals is called on that value.
				if(getActivity().getIntent().getStringExtra("automatch") == null){
					if(getActivity().getIntent().getStringExtra("userType").equals("4"))
						adapter.getFilter().filter(s);
					else
						adapter.getFilter().filter(s);
				}
				else
					adapter.getFilter().filter(s);
				
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key hides the soft keyboard and consumes the event. Any other action
				// returns false, so the default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					return true;    
				}
				return false;
			}
		});

		Button clearButton = (Button)rootView.findViewById(R.id.clear);
		// If the tint fails, for example because the button has no background, the error is
		// printed and view creation goes on.
		try {
			int color = Color.parseColor("#808080");
			PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			clearButton.getBackground().setColorFilter(greyFilter);
		}
		 catch (Exception e) {
			e.printStackTrace();
		}

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged above, which filters with "" and so
				// clears the filter.
				search.setText("");
			}
		});	

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Person curPerson = (Person) parent.getAdapter().getItem(position);

				// Stored before the header check, so a header tap makes onResume look for a person
				// whose id is "header".
				updatedPerson = (Person) parent.getAdapter().getItem(position);
				
				if(!curPerson.getId().equals("header")){

					Intent intent = new Intent(getActivity(), Activity_MembersPerson_Details.class);
					intent.putExtra("header", curPerson.getName_first());
					intent.putExtra("personID", curPerson.getId());
					Utils utils = new Utils(getActivity());
					// The details activity gets the theme color that Utils reads under the key
					// "ThemeColor".
					intent.putExtra("moduleColor", utils.getThemeColor("ThemeColor"));
					startActivity(intent);		
				}
			}
		});

		return rootView;
	}

	/**
	 * The shared action button does nothing on this screen.
	 */
	@Override
	public void exeButtonPress() {}

	@Override
	public void onResume() {
		super.onResume();

		ArrayList<Person> personsList = new AdapterContentLoader(getActivity()).getPeopleByUserType("1", "members");
		// With no earlier tap, nothing is refreshed. Example: the tapped person has id "7" and the
		// reloaded list has id "7" at index 3. updatedPerson becomes that element and is handed to
		// updateList. If no id matches, the old object is passed on unchanged.
		if(updatedPerson != null){
			for (int i = 0; i < personsList.size(); i++) {
				if(updatedPerson.getId().equals(personsList.get(i).getId())){
					updatedPerson = null;
					updatedPerson = personsList.get(i);
					break;
				}
			}
			adapter.updateList(updatedPerson);
			adapter.notifyDataSetChanged();
		}
	}
	
	

}

/*
 * Shows the people of one user type in a list that can be narrowed by a search, with a toolbar
 * button that starts or ends the search. onCreateView reads the theme and the stored search flag
 * through EzSPHolder, loads the people for the type through AdapterContentLoader and binds them to
 * an Adapter_Person; tapping a row opens Dialog_Person. exeButtonPress either opens
 * Dialog_People_Search with this fragment as its callback, or clears the stored search and asks
 * the host Activity_ContentDisplayer to refresh. interestingEvent marks the search active and
 * triggers the same refresh. onStart picks the button icon from the flags that onCreateView has
 * already loaded.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_People_Search;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

/**
 * 
 * 	Fragment to handle 'list users' where only one list is displayed.</br>
 * 
 *
 */
public class Fragment_List_People_Search extends FragmentMother implements InterestingEvent{
	private final String TAG = getClass().getSimpleName();
	ListView listView;
	EzSPHolder spHolder;

	Adapter_Person adapter;
	String userType;
	String color;
	int theme;
	Animation fadeIn;
	FragmentActivity activity;
	int adapterType;
	/**
	 * Starts as the stored "SearchPersonActive" value and then tracks it in memory; it decides
	 * both the button icon and whether a button press opens or ends a search.
	 */
	boolean searchIsActive;

	/**
	 * The type code travels in the arguments Bundle so it survives re-creation; onCreateView
	 * compares it with "0", "1" and "3".
	 */
	public static Fragment newInstance(String userType) {
		Fragment fragment = new Fragment_List_People_Search();
		Bundle bundle = new Bundle();
		bundle.putString("userType", userType);
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_search, null);

		// Theme and search flag are read here rather than in onStart, because onStart runs after
		// onCreateView and setButtonIcon needs both values.
		spHolder = new EzSPHolder(getActivity());
		theme = spHolder.getInt("theme");
		searchIsActive = spHolder.getBoolean("SearchPersonActive");
		userType = getArguments().getString("userType");
		// The host must be an Activity_ContentDisplayer, or this cast throws ClassCastException.
		color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_fade_in);
		listView = (ListView)root.findViewById(R.id.listView);
		color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
		/** Show that there is an active automatch when this fragment starts! */
		displayAutomatch();

		/**
		 * Reset the last changed marker when no people are stored.
		 */
		int theme = this.theme;
		AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
		ArrayList<Person> userPeopleAll = contentLoader.getPeopleByUserType(userType, "");
		// A null result skips the reset; only a non-null empty list triggers it.
		if(userPeopleAll != null && userPeopleAll.size() < 1){
			RESTManager restManager = new RESTManager(getActivity());
			// Uses getActivity() as the DAO context.
			UserDAO dao = new UserDAO(getActivity());
			dao.resetLastChanged();
		}
		/**
		 * Inverse the stored automatch boolean.
		 */
		boolean spHolderAutomatch = !new EzSPHolder(getActivity()).getBoolean("automatch");
		
		// Maps the type code to the category label the adapter receives, e.g. "1" gives
		// "exibitor"; any other code, such as "2", leaves it empty.
		String categories = "";
		if(userType.equals("0"))
			categories = "people";
		else if(userType.equals("1"))
			categories = "exibitor";
		else if(userType.equals("3"))
			categories = "speaker";

		adapter = new Adapter_Person(getActivity(), userPeopleAll, color, spHolderAutomatch, false, categories, userType,0);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Person person = (Person) parent.getAdapter().getItem(position);

				// Header rows and the signed-in user's own entry are skipped, so tapping a row
				// whose id is "header", or one equal to ProfileManager's ID, does nothing.
				if(!person.getId().equals("header") && !person.getId().equals(new ProfileManager(getActivity()).getID())){
					Dialog_Person personInfo = new Dialog_Person(getActivity(),person.getId(), color, Fragment_List_People_Search.this,false);
					personInfo.show();
				}
			}
		});

		// Resets this stored flag to false each time the view is built.
		new EzSPHolder(getActivity()).putBoolean("fulhaxxMessagesIsVisible", false);
		return root;
	}
	@Override
	public void onStart() {
		super.onStart();
		setButtonIcon();

	}

	/**
	 * Set the correct button icon depending theme and bool searchActive.
	 */
	private void setButtonIcon(){
		EzLog.d(TAG, "Resource string should be set NOW! by setButtonIcon()");
		// Only theme 1 changes the image; under any other theme the button keeps whatever image it
		// already had.
		if(searchIsActive){
			if(theme == 1){
				setButtonImage("btn_circle_icon_minus");
			}
		}
		else{
			if(theme == 1){
				setButtonImage("ic_search");
			}
		}
	}

	@Override
	public void interestingEvent() {
		// Only the in-memory flag is set; this method does not write "SearchPersonActive" to
		// preferences.
		searchIsActive = true;
		((Activity_ContentDisplayer)getActivity()).updateAdapters();
		listView.startAnimation(fadeIn);
	}
	@Override
	public void exeButtonPress() {
		if(!searchIsActive){
			// Search dialog type 1 by default, 2 when userType is "speakers".
			int type = 1;
			if(userType.equals("speakers"))
				type = 2;
			Dialog_People_Search searchDialog = new Dialog_People_Search(getActivity(), this, type, color);
			searchDialog.show();
		}
		else{
			// The preference writes come before updateAdapters(), so the cleared search state is
			// stored when the refresh runs.
			spHolder.putBoolean("SearchPersonActive", false);
			searchIsActive = false;
			EzLog.d(TAG, "SEARCH IS INACTIVEATED!");
			spHolder.delete("userSearchPersonWords");
			spHolder.putBoolean("updateadapters", true);
			((Activity_ContentDisplayer)getActivity()).updateAdapters();
			listView.startAnimation(fadeIn);
		}
	}
}

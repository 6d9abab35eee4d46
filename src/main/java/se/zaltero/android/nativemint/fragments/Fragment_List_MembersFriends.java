/*
 * Lists the people returned by getMembersFriends and opens their details on tap. The list is
 * reloaded into the adapter on every resume. The shared action button starts a ZXing barcode scan
 * after setting the "updateadapters" preference. interestingEvent refreshes this list and asks the
 * hosting Activity_ContentDisplayer to update its adapters. On creation it sets
 * "fulhaxxMessagesIsVisible" to false; Fragment_List_Messages sets that flag to true while it is
 * resumed.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_MemberPerson;
import se.zaltero.android.nativemint.adapters.Person;
import com.google.zxing.integration.android.IntentIntegrator;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;
import se.zaltero.android.nativemint.leadingage.Activity_MembersPerson_Details;

public class Fragment_List_MembersFriends extends FragmentMother implements InterestingEvent{
	
	Adapter_MemberPerson adapter;
	/**
	 * Read from the "theme" preference; the value 1 switches the root layout to the White color
	 * resource.
	 */
	int theme;
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Holds the id of the last tapped row, header rows included.
	 */
	String updatedPersonID = null;
	
	public Fragment_List_MembersFriends(){
		
	}
	
	public static Fragment newInstance(){
		Fragment_List_MembersFriends f = new Fragment_List_MembersFriends();
		Bundle args = new Bundle();
        f.setArguments(args);
        return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Passes "qr_code_size" to setButtonImage, which matches exeButtonPress starting a scan.
		setButtonImage("qr_code_size");
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_list_friends, null);

		setButtonImage("qr_code_size");
		
		ListView listView = (ListView)rootView.findViewById(R.id.listView);
		ArrayList<Person> personsList = new AdapterContentLoader(getActivity()).getMembersFriends();

		// Unlike the members list, this adapter gets true for the friend flag, plus "people" and
		// "0".
		adapter = new Adapter_MemberPerson(getActivity(), personsList, "", true, true, "people", "0");

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Person curPerson = (Person) parent.getAdapter().getItem(position);
				updatedPersonID  = curPerson.getId();
				// Rows whose id is "header" open nothing.
				if(!curPerson.getId().equals("header")){

					Intent intent = new Intent(getActivity(), Activity_MembersPerson_Details.class);
					intent.putExtra("header", curPerson.getName_first());
					intent.putExtra("personID", curPerson.getId());
					startActivity(intent);		
				}
			}
		});
		
		// Clears the flag that Fragment_List_Messages sets to true in onResume and false in
		// onPause.
		new EzSPHolder(getActivity()).putBoolean("fulhaxxMessagesIsVisible", false);
		theme = new EzSPHolder(getActivity()).getInt("theme");

		if(theme == 1){
			setButtonImage("qr_code_size");
			RelativeLayout persons_details = (RelativeLayout)rootView.findViewById(R.id.fragment_list_friends_layout);
			persons_details.setBackgroundColor(Color.parseColor(getString(R.color.White)));
		}

		return rootView;
	}

	@Override
	public void exeButtonPress() {

		// The flag is stored before the scan starts. IntentIntegrator launches the scanner from
		// the activity, so the scan result arrives in the activity's onActivityResult.
		new EzSPHolder(getActivity()).putBoolean("updateadapters", true);
		IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
		scanIntegrator.initiateScan();
	}

	@Override
	public void onStart() {
		super.onStart();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The whole list is reloaded, so changes made in the details screen appear when the user
		// comes back.
		ArrayList<Person> personsList = new AdapterContentLoader(getActivity()).getMembersFriends();
		adapter.setNewListForMemberFriends(personsList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void interestingEvent(){
		
		// The host must be an Activity_ContentDisplayer, or this cast throws ClassCastException.
		adapter.notifyDataSetChanged();
		
		
		((Activity_ContentDisplayer)getActivity()).updateAdapters();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only shows a toast; the result data is not read.
		Toast.makeText(getActivity(), "ON ACTIVITY RESULT IN FRAGMENT", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Redraws the rows from the adapter's current list without reloading it.
	 */
	public void notifyAdapter(){
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the message as a toast and logs it.
	 */
	public void test(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		EzLog.d(TAG, "Fragment got called from contentdisplayer!.. msg = "+msg);
	}
}

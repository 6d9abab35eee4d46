/*
 * Shows the signed-in user's notes from getNotes. The adapter and click listener are rebuilt on
 * creation, on each resume and whenever updateList is called. Tapping a row opens a Dialog_Note
 * for that note's id and parent id, titled with its name. The dialog also receives the adapter, so
 * it can refresh the list. It reuses the fragment_list_messages layout.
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

import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Note;
import se.zaltero.android.nativemint.adapters.Note;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Note;
import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_List_Notes extends FragmentMother implements View.OnClickListener{


	private ListView listView;
	private RESTManager restManager;
	private ProfileManager profileMgr; 
	public static final String TAG = "Fragment_List_Messages";
	CopyOnWriteArrayList<Note> noteArray;
	CopyOnWriteArrayList<Note> checkNoteArray;
	/**
	 * The adapter from the latest populateList; the click listener reads the id, parent id and
	 * name from it.
	 */
	private Adapter_Note noteAdapter;

	public Fragment_List_Notes(){
	}

	public static Fragment newInstance(){
		// Builds a Fragment_List_Notes.
		final Fragment_List_Notes f = new Fragment_List_Notes();
		final Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_list_messages, null);
		listView = (ListView)rootView.findViewById(R.id.listView);
		
		restManager = new RESTManager(getActivity());
		profileMgr = new ProfileManager(getActivity());
		noteArray = new CopyOnWriteArrayList<Note>();
		checkNoteArray = new CopyOnWriteArrayList<Note>();

		// When signed out, no adapter is set and the list stays empty.
		if(profileMgr.isSignedIn()){
			populateList();
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(profileMgr.isSignedIn()){
			populateList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		EzLog.d(TAG, "Fragment Messages onPause()!");
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	private void populateList(){
		profileMgr.getID();
		// Each call replaces noteArray with a new load, and a new adapter is built over it.
		noteArray = new AdapterContentLoader(getActivity()).getNotes();

		final Adapter_Note adapter = new Adapter_Note(getActivity(), noteArray);
		adapter.notifyDataSetChanged();
		noteAdapter = adapter;
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The note id is the string form of the adapter's item at the tapped position.
				String noteID = noteAdapter.getItem(position).toString();
				String parentID = noteAdapter.getParentID(position).toString();
				
				Dialog_Note dialogNote = new Dialog_Note(getActivity(), "", parentID, "2", null, false, false, noteID, false); 
				// The dialog gets the adapter built in this same call.
				dialogNote.setNoteAdapter(adapter);
				
				String noteName = noteAdapter.getName(position);
				dialogNote.setTitle(noteName);
				dialogNote.show();

			}
		});
	}

	/**
	 * Public entry that rebuilds the list and its click listener, whether or not the user is
	 * signed in.
	 */
	public void updateList(){
		populateList();
	}

	/**
	 * The shared action button does nothing on this screen.
	 */
	@Override
	public void exeButtonPress() {}

	@Override
	public void onClick(View v) {


	}

		

		
}

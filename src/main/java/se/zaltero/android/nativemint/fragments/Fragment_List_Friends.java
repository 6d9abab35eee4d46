/*
 * Lists the user's friends and turns the shared action button into a QR-code scanner. A tapped
 * friend row opens a person dialog, and that dialog reports back through interestingEvent, which
 * refreshes this list's adapter and the host's adapters. Starting a scan first sets the
 * "updateadapters" preference flag and then hands off to the ZXing IntentIntegrator. The public
 * helpers notifyAdapter and test let outside code refresh the list or show a message.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import com.google.zxing.integration.android.IntentIntegrator;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Friends extends FragmentMother implements InterestingEvent {
	private final String TAG = this.getClass().getSimpleName();
	public static Fragment newInstance() {
		Fragment_List_Friends fragment = new Fragment_List_Friends();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	Adapter_Person adapter;

	int theme;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The QR icon is set before and after inflation, and again for theme 1, so the button
		// shows it whatever state FragmentMother left it in.
		setButtonImage("qr_code_size");

		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_friends, null);
		setButtonImage("qr_code_size");

		ListView listView = (ListView) root.findViewById(R.id.listView);

		ArrayList<Person> people = new AdapterContentLoader(getActivity()).getFriends();
		// The adapter is kept in a field so interestingEvent and notifyAdapter can redraw the same
		// list later.
		adapter = new Adapter_Person(getActivity(), people, "", true, true, "people", "0", 0);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Person element = (Person) parent.getAdapter().getItem(index);
				// Header rows are section titles; every other row opens the person dialog with
				// this fragment as its callback.
				if (!element.getId().equals("header")) {
					new Dialog_Person(getActivity(), element.getId(), "", Fragment_List_Friends.this, false).show();
				}
			}
		});

		new EzSPHolder(getActivity()).putBoolean("fulhaxxMessagesIsVisible", false);

		// Theme 1 gets a white background
		theme = new EzSPHolder(getActivity()).getInt("theme");

		// Only theme 1 has special handling; other values leave the layout's own background.
		switch(theme) {
		case 1:
			setButtonImage("qr_code_size");
			RelativeLayout rl = (RelativeLayout) root.findViewById(R.id.fragment_list_friends_layout);
			rl.setBackgroundColor(Color.parseColor(getString(R.color.White)));
			break;
		}

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void interestingEvent() {
		// Redraws this list first, then asks the host activity to refresh all of its adapters; the
		// cast requires an Activity_ContentDisplayer host.
		adapter.notifyDataSetChanged();
		((Activity_ContentDisplayer) getActivity()).updateAdapters();
	}

	@Override
	public void exeButtonPress() {
		// The flag is stored before the scanner starts, so it is already set when the scan flow
		// returns.
		new EzSPHolder(getActivity()).putBoolean("updateadapters", true);
		IntentIntegrator i = new IntentIntegrator(getActivity());
		i.initiateScan();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only shows a toast here; nothing is read from the result.
		Toast.makeText(getActivity(), "ON ACTIVITY RESULT IN FRAGMENT", Toast.LENGTH_SHORT).show();
	}

	public void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	public void test(String message) {
		// Shows the given message and also logs it under this class's tag.
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		EzLog.d(TAG, "Fragment got called from contentdisplayer!.. msg = " + message);
	}

}

/*
 * Shows a list of exhibitors from the content loader and opens a person dialog for a tapped row.
 * Header rows and the signed-in user's own entry open nothing. The "filter" argument from
 * newInstance is read back in onCreateView and later picks the search type for the shared action
 * button. Under theme 1, the search icon is applied both when the view is built and again in
 * onStart.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_People_Search;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Exibitor_Search extends FragmentMother implements InterestingEvent {
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * The filter string travels in the arguments bundle so it is available again when the fragment
	 * is recreated.
	 */
	public static Fragment newInstance(String filter) {
		Fragment_List_Exibitor_Search fragment = new Fragment_List_Exibitor_Search();
		Bundle bundle = new Bundle();
		bundle.putString("filter", filter);
		fragment.setArguments(bundle);
		return fragment;
	}
	ListView listView;
	Adapter_Person adapter;
	int adapterType;
	String filter;
	String color;
	int theme;
	FragmentActivity activity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		theme = new EzSPHolder(getActivity()).getInt("theme");
		// Theme 1 uses the search icon on the shared button; other themes keep whatever icon is
		// already set.
		if(theme == 1) {
			setButtonImage("ic_search");
		}

		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_search, null);

		displayAutomatch();

		filter = getArguments().getString("filter");
		// Requires the host to be an Activity_ContentDisplayer; the captured module color is
		// shared by the adapter and every dialog opened from a row.
		color = ((Activity_ContentDisplayer) getActivity()).moduleColor;

		EzLog.d(TAG, "Set the button image in " + TAG + "...........................");
		listView = (ListView) root.findViewById(R.id.listView);

		EzLog.d(TAG, "INTERESTING FUCKELIDOOO!!");
		
		new EzSPHolder(getActivity()).getBoolean("automatch");
		
		adapter = new Adapter_Person(getActivity(), new AdapterContentLoader(getActivity()).getExibitors(), color, true, false, "exhibitors", "2", 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Person element = (Person) parent.getAdapter().getItem(index);
				// Skips section headers and the current user's own entry, so a person dialog opens
				// only for other people.
				if (!element.getId().equals("header")) {
					if (!element.getId().equals(new ProfileManager(getActivity()).getID())) {
						new Dialog_Person(getActivity(), element.getId(), color, Fragment_List_Exibitor_Search.this, false).show();

					}
				}
			}
		});

		// Writes false under "fulhaxxMessagesIsVisible" each time the view is built.
		new EzSPHolder(getActivity()).putBoolean("fulhaxxMessagesIsVisible", false);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The icon is applied again on start as well, not only in onCreateView.
		if(theme == 1) {
			setButtonImage("ic_search");
		}
	}

	@Override
	public void interestingEvent() {
		((Activity_ContentDisplayer) getActivity()).updateAdapters();
	}

	@Override
	public void exeButtonPress() {
		// "speakers" selects search type 2, and any other filter selects type 1; this fragment is
		// passed as the dialog's callback.
		int type = filter.equals("speakers") ? 2 : 1;
		new Dialog_People_Search(getActivity(), this, type, color).show();
	}

}

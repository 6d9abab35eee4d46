/*
 * Shows the user's personal agenda as a list, with a checkbox that stores an on/off flag under the
 * "myAgendaAlarm" preference key. The checkbox starts from the stored flag, and each toggle writes
 * the flag back. When the loaded agenda is empty or null, the checkbox row is hidden and a
 * preference flag is forced to false. Tapping a non-header row opens an agenda dialog. This
 * fragment is passed to that dialog as its InterestingEvent callback, so the callback can ask the
 * host activity to refresh its adapters.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Agenda_My extends FragmentMother implements InterestingEvent, OnCheckedChangeListener {
	private final String TAG = this.getClass().getSimpleName();

	public static Fragment newInstance() {
		Fragment_List_Agenda_My fragment = new Fragment_List_Agenda_My();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	int theme;
	EzSPHolder spHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_agenda_my, null);
		ListView listView = (ListView) root.findViewById(R.id.listView);
		LinearLayout layout = (LinearLayout) root.findViewById(R.id.agenda_my_checkbox_layout);

		CheckBox checkBox = (CheckBox) root.findViewById(R.id.agenda_my_checkBox);

		// The listener is attached before the stored state is applied, so the setChecked call
		// below can fire onCheckedChanged, which writes the same value back and logs it.
		checkBox.setOnCheckedChangeListener(this);

		spHolder = new EzSPHolder(getActivity());

		if (spHolder.getBoolean("myAgendaAlarm") == true) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		// The host activity must be an Activity_ContentDisplayer, or this cast throws; its module
		// color is captured once and reused by the adapter and every dialog opened from a row.
		final String color = ((Activity_ContentDisplayer) getActivity()).moduleColor;

		ArrayList<Agenda> either = new AdapterContentLoader(getActivity()).getAgendaMy();
		Adapter_Agenda adapter = new Adapter_Agenda(getActivity(), either, true, color);

		// An empty list hides the checkbox row and clears the alarm flag; a null list also hides
		// the row but writes false under the "myAgendaActive" key. INVISIBLE keeps the row's space
		// in the layout.
		if (either != null) {
			if (either.size() == 0) {
				layout.setVisibility(View.INVISIBLE);
				spHolder.putBoolean("myAgendaAlarm", false);
			}
		} else {
			layout.setVisibility(View.INVISIBLE);
			spHolder.putBoolean("myAgendaActive", false);
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Agenda element = (Agenda) parent.getAdapter().getItem(index);
				// Rows whose id is "header" are section titles and open nothing.
				if (!element.getId().equals("header")) {
					new Dialog_Agenda(getActivity(), element.getId(), color, Fragment_List_Agenda_My.this).show();
				}
			}
		});

		theme = new EzSPHolder(getActivity()).getInt("theme");

		return root;

	}

	/**
	 * Fired back from Dialog_Agenda; it delegates the refresh to the host activity rather than
	 * updating only this list.
	 */
	@Override
	public void interestingEvent() {
		((Activity_ContentDisplayer) getActivity()).updateAdapters();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The stored flag always mirrors the checkbox; reading it back and logging it confirms the
		// write.
		if(isChecked) {
			spHolder.putBoolean("myAgendaAlarm", true);
		} else {
			spHolder.putBoolean("myAgendaAlarm", false);
		}
		boolean test = spHolder.getBoolean("myAgendaAlarm");
		EzLog.d(TAG, "Spholeder holds the value for myAgendaAlarm:" + test);
	}

	@Override
	public void exeButtonPress() {
	}

}

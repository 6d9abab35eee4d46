/*
 * Shows the description text of the calendar event whose ID is stored under
 * "currentCalendarEventID". onCreateView opens a DBWriter, loadAgenda reads the row into fields,
 * bindViews and fillData put the description into the content view, and the database is then
 * closed.
 */
package se.zaltero.android.nativemint.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_MembersCalendar_Content_Details extends FragmentMother{
	private final String TAG = getClass().getSimpleName();
	private ViewGroup root;
	private DBWriter db;
	private EzSPHolder spHolder;
	private ViewHolder h = null;
	private String header, description;

	public static Fragment newInstance() {
		Fragment fragment = new Fragment_MembersCalendar_Content_Details();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.fragment_memberscalendar_content_details, null);
		// The database must be open before loadAgenda and may be closed afterwards, since only the
		// copied fields are used later.
		db = new DBWriter(getActivity());
		loadAgenda();
		bindViews();
		fillData();
		db.close();
		return root;
	}	
	private void bindViews() {
		h = new ViewHolder();
		h.header = (TextView) root.findViewById(R.id.header);
		h.content = (TextView) root.findViewById(R.id.content);
	}

	private void loadAgenda() {
		spHolder = new EzSPHolder(getActivity());
		// The event to show is chosen by this stored ID.
		String calendarEventID = spHolder.getString("currentCalendarEventID");
		Cursor c = db.getMembersAgendaByID(calendarEventID);
		if (c.moveToFirst()) {
			header = c.getString(c.getColumnIndex("Name"));
			// A null Description stays null; an unmatched ID leaves description null and
			// the content empty.
			description = c.getString(c.getColumnIndex("Description"));
			if (description != null) description = description.trim();
		} else {
			Toast.makeText(getActivity(), "Failed to load calendar details!",
					Toast.LENGTH_SHORT).show();
		}
		c.close();
	}

	/**
	 * Only the description is displayed; header is read but not set on a view.
	 */
	private void fillData() {
		h.content.setText(description);
	}

	@Override
	public void exeButtonPress() {
	}

	/**
	 * View references found once in bindViews and used by fillData.
	 */
	private class ViewHolder {
		private TextView header, content;
	}
}

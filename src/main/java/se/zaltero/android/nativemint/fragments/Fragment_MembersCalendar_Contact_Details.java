/*
 * Shows the contact name, email and phone of the calendar event whose ID is stored under
 * "currentCalendarEventID". onCreateView opens a DBWriter, lets loadAgenda copy the matching row
 * into fields, binds the TextViews, fills them and closes the database. That order matters:
 * loadAgenda needs the open database, fillData needs the holder bindViews creates, and nothing
 * reads the database after loading.
 */
package se.zaltero.android.nativemint.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_MembersCalendar_Contact_Details extends FragmentMother {
	private final String TAG = getClass().getSimpleName();
	private ViewGroup root;
	private DBWriter db;
	private EzSPHolder spHolder;
	/**
	 * Stays null until bindViews runs; calling fillData before it would throw
	 * NullPointerException.
	 */
	private ViewHolder h = null;
	/**
	 * All stay null when no row matches; the views then show empty text.
	 */
	private String header, description, contactemail, contactname, contactphone;

	public static Fragment newInstance() {
		Fragment fragment = new Fragment_MembersCalendar_Contact_Details();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.fragment_memberscalendar_contact_details,null);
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
		h.contactname = (TextView) root.findViewById(R.id.contactname);
		h.contactemail = (TextView) root.findViewById(R.id.contactemail);
		// The auto-link masks turn the email and phone text into tappable links.
		h.contactemail.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
		h.contactphone = (TextView) root.findViewById(R.id.contactphone);
		h.contactphone.setAutoLinkMask(Linkify.PHONE_NUMBERS);
	}

	private void loadAgenda() {
		spHolder = new EzSPHolder(getActivity());
		String calendarEventID = spHolder.getString("currentCalendarEventID");
		Cursor c = db.getMembersAgendaByID(calendarEventID);
		// Only the first row of the cursor is used; with no row, a toast appears and every field
		// stays null.
		if (c.moveToFirst()) {
			header = c.getString(c.getColumnIndex("Name"));
			description = c.getString(c.getColumnIndex("Description"));
			if (description != null)
				description = description.trim();
			contactemail = c.getString(c.getColumnIndex("ContactEmail"));
			contactname = c.getString(c.getColumnIndex("ContactName"));
			contactphone = c.getString(c.getColumnIndex("ContactPhone"));
		} else {
			Toast.makeText(getActivity(), "Failed to load calendar details!",
					Toast.LENGTH_SHORT).show();
		}
		// Closed in both branches, after the values have been copied out.
		c.close();
	}

	/**
	 * Only the three contact fields are shown; header and description are loaded but not placed in
	 * views.
	 */
	private void fillData() {
		h.contactname.setText(contactname);
		h.contactemail.setText(contactemail);
		h.contactphone.setText(contactphone);
	}

	@Override
	public void exeButtonPress() {
	}

	/**
	 * Holds the view references found once in bindViews so fillData can set them without further
	 * lookups.
	 */
	private class ViewHolder {
		private TextView header, contactname, contactemail, contactphone;
	}
}

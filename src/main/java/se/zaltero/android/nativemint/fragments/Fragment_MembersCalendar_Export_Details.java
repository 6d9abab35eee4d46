/*
 * Shows the name of the calendar event whose ID is stored under "currentCalendarEventID" and
 * exports the event to the device calendar after a confirmation. onCreateView loads the row into
 * fields through a DBWriter it then closes, binds the views and wires the export button to this
 * class. A button press opens an AlertDialog; its Ok button calls exportEventToCalendar, which
 * hands the loaded fields to EzCalendar. Export needs no database access, since it only reads the
 * fields filled at creation.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.utils.EzCalendar;
import com.zalribex.ez.utils.EzUnixTime;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_MembersCalendar_Export_Details extends FragmentMother implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	private ViewGroup root;
	private DBWriter db;
	private EzSPHolder spHolder;
	private ViewHolder h = null;
	private String header, description, name, startdate, enddate, location;
	private Button export;

	public static Fragment newInstance() {
		Fragment fragment = new Fragment_MembersCalendar_Export_Details();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.fragment_memberscalendar_export_details, null);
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
		h.exportButton = (Button) root.findViewById(R.id.ExportButton);
		h.exportButton.setOnClickListener(this);
	}

	private void loadAgenda() {
		spHolder = new EzSPHolder(getActivity());
		String calendarEventID = spHolder.getString("currentCalendarEventID");
		Cursor c = db.getMembersAgendaByID(calendarEventID);
		if (c.moveToFirst()) {
			header = c.getString(c.getColumnIndex("Name"));
			// Unlike the other calendar fragments, a null Description becomes "" here; otherwise
			// it is trimmed, e.g. "  Keynote " becomes "Keynote".
			description = c.isNull(c.getColumnIndex("Description")) ? "" : c.getString(c.getColumnIndex("Description")).trim();
			// header and name are both read from the Name column, so they hold the same value.
			name = c.getString(c.getColumnIndex("Name"));
			// Start and end are kept as the raw column strings and passed unchanged to EzCalendar.
			startdate = c.getString(c.getColumnIndex("StartDateTime"));
			enddate = c.getString(c.getColumnIndex("EndDateTime"));
			location = c.getString(c.getColumnIndex("LocationName"));
		} else {
			Toast.makeText(getActivity(), "Failed to load calendar details!",Toast.LENGTH_SHORT).show();
		}
		c.close();
	}

	private void fillData() {
		// The content view shows the event name, not the description.
		h.content.setText(name);
	}

	private class ViewHolder {
		/**
		 * Only header, content and exportButton are assigned in bindViews.
		 */
		private TextView header, content, unixStartTime, unixEndTime, location;
		private Button exportButton;

	}

	@Override
	public void exeButtonPress() {
	}

	@Override
	public void onClick(View v) {
		// Only the export button is handled; clicks from any other view ID fall through and do
		// nothing.
		switch (v.getId()) {
		case R.id.ExportButton:
			// The dialog theme resource is taken from the org.altbeacon.beacon R class.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
			// The dialog can be cancelled; Cancel only dismisses it, and only Ok leads to the
			// export.
			builder.setMessage("Click Ok to export this event to your calendar").setTitle("Export event to calendar").setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exportEventToCalendar();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		}
	}
	/**
	 * Uses the fields set by loadAgenda; when no row matched, they are still null at this point.
	 */
	private void exportEventToCalendar(){
		EzUnixTime epoch = new EzUnixTime();
		EzCalendar mEzCalendar = new EzCalendar();
		mEzCalendar.setTimeStart(startdate);
		mEzCalendar.setTimeEnd(enddate);
		mEzCalendar.setTitle(header);
		mEzCalendar.setDescription(description);
		mEzCalendar.setLocation(location);
		mEzCalendar.addToCalendar(getActivity());
	}
}

/*
 * Shows one members-calendar event: the "eventID" extra is looked up in the local database, the
 * row's values are kept in fields and shown in the header, time and date views, and a tab bar of
 * detail fragments is built around them. onCreate depends on this order: dbWriter is opened before
 * loadAgenda, loadAgenda fills the fields that fillData and the registered-tab decision read, and
 * dbWriter is closed afterwards. Each tab change swaps the tab background drawables so the
 * selected tab shows its pressed image. interestingEvent turns the stored raw start and end times,
 * title, description and location into an EzCalendar entry.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.utils.EzCalendar;
import com.zalribex.ez.utils.EzUnixTime;

import org.json.JSONArray;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Contact_Details;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Content_Details;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Export_Details;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Location_Details;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Registered_Details;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_MembersCalendar_Details extends BaseMenuActivity implements InterestingEvent
{
	private String			header;
	private String			eventDate;
	private String			description;
	private String			startTime;
	private String			endTime;
	private String			unixStartTime;
	private String			unixEndTime;
	private String			location;

	private JSONArray		mapLocations;
	private boolean			isMyAgenda;
	private String			interestsArrayStr;
	private String			interestsDisplay;
	/**
	 * Holds the raw "Registered" column. Both null and the text "null" (in any case) mean the
	 * attendees tab is not shown.
	 */
	private String			isRegistered = null;
	/**
	 * Set when the fifth tab is only a placeholder, so the tab listener leaves its empty
	 * background alone.
	 */
	private boolean			noRegistered = false;

	private DBWriter		dbWriter;

	/**
	 * Groups the views found once in bindViews so fillData can fill them without looking them up
	 * again.
	 */
	private class ViewHolder
	{
		private TextView	header;
		private TextView	location;
		private TextView	content;
		private TextView	startTime;
		private TextView	endTime;
	}

	private Activity_MembersCalendar_Details.ViewHolder				viewHolder;
	private FragmentTabHost mTabHost;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_memberscalendar_details);

		Intent intent = new Intent();
		intent.setClass(this, Activity_Landing.class);

		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontents);

		// The indicators are empty; each tab's look comes from the background drawable set by
		// child index below, so indices 0 to 3 must follow this addTab order.
		mTabHost.addTab(mTabHost.newTabSpec("content").setIndicator(""),
                Fragment_MembersCalendar_Content_Details.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("location").setIndicator(""),
                Fragment_MembersCalendar_Location_Details.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("export").setIndicator(""),
                Fragment_MembersCalendar_Export_Details.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("contact").setIndicator(""),
                Fragment_MembersCalendar_Contact_Details.class, null);
		mTabHost.setBackgroundColor(getResources().getColor(R.color.members_default));

		// The first tab starts with its pressed drawable because it is the tab selected at start.
		mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.agendahome_down);
		mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.agendamap);
		mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.agendaaddtocalendar);
		mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.agendacontact);

		dbWriter = new DBWriter(this);

		// On a missing row, loadAgenda shows a toast and finishes. finish only schedules the
		// close, so the rest of onCreate still runs.
		loadAgenda();

		setupTopBar(getIntent().getStringExtra("header"),
		            BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.NONE,
		            null, 2, 2);

		bindViews();
		fillData();

		// Anything that queries dbWriter, such as getInterests, must run before this close.
		dbWriter.close();

		// A fifth tab is always added, so child index 4 exists in both branches. It is the
		// attendees tab when "Registered" holds a real value; otherwise it is a placeholder tagged
		// "" that shows the contact fragment with an empty background.
		if(isRegistered != null && !isRegistered.equalsIgnoreCase("null")){
			mTabHost.addTab(mTabHost.newTabSpec("registered").setIndicator(""),
                Fragment_MembersCalendar_Registered_Details.class, null);
		mTabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.agendaattendees);
		}else{
			mTabHost.addTab(mTabHost.newTabSpec("").setIndicator(""),
                Fragment_MembersCalendar_Contact_Details.class, null);
			mTabHost.getCurrentTab();
			noRegistered = true;
		mTabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.member_calendar_tab_item_empty);
		}

		// Resets every tab to its normal drawable, then marks the selected tag as pressed. The
		// placeholder tag "" falls to the final branch, which highlights the contact tab because
		// the placeholder shows the contact fragment.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String arg0) {

						mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.agendahome);
						mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.agendamap);
						mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.agendaaddtocalendar);
						mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.agendacontact);
						if(!noRegistered)
							mTabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.agendaattendees);

						if(arg0.equalsIgnoreCase("content")){
							mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.agendahome_down);
						}else if(arg0.equalsIgnoreCase("location")){
							mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.agendamap_down);
						}else if(arg0.equalsIgnoreCase("export")){
							mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.agendaaddtocalendar_down);
						}else if(arg0.equalsIgnoreCase("contact")){
							mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.agendacontact_down);
						}else if(arg0.equalsIgnoreCase("registered")){
							mTabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.agendaattendees_down);
						}else{
							mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.agendacontact_down);
						}

				}
		});
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (button.equals("left"))
				{
					onBackPressed();
				}
				else if (button.equals("right"))
				{
					// Unlike "left", this only builds the right menu; nothing here slides it open.
					setupRightMenu();
				}
			}
		};
	}

	/**
	 * Back simply finishes, so the left button and the system back key behave the same.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}

	private void fillData()
	{
		viewHolder.header.setText(header);
		Utils utils = new Utils(this);
		viewHolder.header.setTextColor(utils.getThemeColor("ThemeColor"));
		// The two views together read as "|   <start> - <end>", using the formatted times from
		// loadAgenda.
		viewHolder.startTime.setText("|   " + startTime);
		viewHolder.endTime   .setText(" - " + endTime);
		// The view named location shows the event date built in loadAgenda, not the Location
		// column.
		viewHolder.location.setText(eventDate);
	}

	/**
	 * Turns a bracketed id list into readable labels. Example: "[3,7]" becomes "3,7" for
	 * getInterestNamesByArray; labels A and B are joined as "A , B , ", and dropping the last two
	 * characters leaves "A , B ". "[]" leaves the result empty.
	 */
	private void getInterests()
	{
		interestsDisplay = "";
		
		// Empty string if no interests were found.
		if (!interestsArrayStr.equals("[]"))
		{
			// Requires interestsArrayStr to be non-null and at least two characters long. The
			// query must also return at least one row, because the substring below removes two
			// characters.
			interestsArrayStr = interestsArrayStr.substring(1, interestsArrayStr.length()-1);
			Cursor cursor = dbWriter.getInterestNamesByArray(interestsArrayStr);
	
			if (cursor.moveToFirst())
			{
				do
				{
					interestsDisplay += cursor.getString(cursor.getColumnIndex("ValueLabel")) + " , ";
				}
				while (cursor.moveToNext());
			}
	
			interestsDisplay = interestsDisplay.substring(0, interestsDisplay.length()-2);
	
			cursor.close();
		}
	}

	private void bindViews()
	{
		viewHolder = new ViewHolder();
		viewHolder.content = (TextView)findViewById(R.id.content);
		viewHolder.endTime = (TextView)findViewById(R.id.time_end);
		viewHolder.header = (TextView)findViewById(R.id.header);
		viewHolder.location = (TextView)findViewById(R.id.location);
		viewHolder.startTime = (TextView)findViewById(R.id.time_start);
	}

	private void loadAgenda()
	{
		EzUnixTime time = new EzUnixTime();
		Cursor cursor = dbWriter.getMembersAgendaByID(getIntent().getStringExtra("eventID"));

		if (cursor.moveToFirst())
		{
			// The formatted day text is split on spaces. Only a three-word result sets eventDate,
			// to its last two words (for example "X Y Z" gives "Y Z"); otherwise eventDate stays
			// null.
			String[] dayMonthYear = time.getDayTextAndDateFromunix(cursor.getString(cursor.getColumnIndex("StartDateTime"))).split(" ");

			if (dayMonthYear.length == 3)
				eventDate = dayMonthYear[1] + " " + dayMonthYear[2];
			
			isRegistered 		= cursor.getString(cursor.getColumnIndex("Registered"));
			
			header 				= cursor.getString(cursor.getColumnIndex("Name"));
			description 		= cursor.getString(cursor.getColumnIndex("Description"));
			if (description != null)
				description = description.trim();
			// The raw unix values are kept for interestingEvent, and the formatted ones are used
			// for display.
			unixStartTime 		= cursor.getString(cursor.getColumnIndex("StartDateTime"));
			startTime 			= time.getUnixDateFormated(unixStartTime);
			unixEndTime 		= cursor.getString(cursor.getColumnIndex("EndDateTime"));
			endTime 			= time.getUnixDateFormated(unixEndTime);
			location 			= cursor.getString(cursor.getColumnIndex("Location"));
		}

		else
		{
			Toast.makeText(this, "Failed to load calendar!", Toast.LENGTH_SHORT).show();
			onBackPressed();
		}

		cursor.close();
	}

	@Override
	public void interestingEvent()
	{
		EzUnixTime unixTime = new EzUnixTime();
		EzCalendar calendar = new EzCalendar();
		calendar.setTimeStart	(unixStartTime);
		calendar.setTimeEnd		(unixEndTime);
		calendar.setTitle		(header);
		calendar.setDescription	(description);
		calendar.setLocation	(location);


		// The activity is passed as the Context the calendar helper uses to add the event.
		calendar.addToCalendar(Activity_MembersCalendar_Details.this);
	}

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restartSplash) {

    }
}

/*
 * Collects event details into an ACTION_EDIT intent and launches it in addToCalendar. Each setter
 * stores its value in a field and writes the matching CalendarContract extra at once, so calling a
 * setter again replaces the earlier value. The all-day flag is the exception: it is written only
 * in addToCalendar. The String time setters accept either a "/Date(...)/" string, parsed with
 * EzUnixTime, or plain epoch milliseconds, and shift the result by the device zone offset before
 * storing it.
 */
package com.zalribex.ez.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.zalribex.ez.debug.EzLog;

import java.util.Calendar;
import java.util.TimeZone;

public class EzCalendar {

	private final String TAG = getClass().getSimpleName();

	public static final String RRULE_FREQ_YEARLY = "FREQ=YEARLY";
	public static final String RRULE_FREQ_MONTHLY = "FREQ=MONTHLY";
	public static final String RRULE_FREQ_DAILY = "FREQ=DAILY";

	Calendar cal;
	Intent intent;

	long startTime;
	long endTime;
	String title;
	String description;
	String location;
	boolean allDay;
	String rrule;

	public EzCalendar() {
		cal = Calendar.getInstance();
		intent = new Intent(Intent.ACTION_EDIT);
		// This MIME type targets a single calendar event, so ACTION_EDIT opens the event editor
		// with the extras as initial values.
		intent.setType("vnd.android.cursor.item/event");

	}

	public void setTimeStart(long time) {
		this.startTime = time;
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, time);
	}

	public void setTimeStart(String time) {
		// Any string containing "Date" is read by formatUnixTime, which takes the 13 digits
		// starting at index 6; otherwise the whole string must parse as milliseconds.
		if (time.contains("Date")) {
			EzUnixTime ezUnix = new EzUnixTime();
			startTime = ezUnix.formatUnixTime(time);
			long timeZoneOffset = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getOffset(startTime);
			// Subtracting the default zone's offset at startTime moves the instant: at UTC+2 the
			// offset is 7,200,000 ms, so 12:00 UTC becomes 10:00 UTC.
			startTime = startTime - timeZoneOffset;
		} else {
			try {
				startTime = Long.valueOf(time);
				long timeZoneOffset = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getOffset(startTime);
				startTime = startTime - timeZoneOffset;
			} catch (NumberFormatException e) {
				EzLog.e(TAG, "Adding calendar: Failed to convert time String to Long");
				e.printStackTrace();
			}
		}
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
	}

	public void setTimeEnd(long time) {
		this.endTime = time;
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, time);
	}

	public void setTimeEnd(String time) {
		if (time.contains("Date")) {
			EzUnixTime ezUnix = new EzUnixTime();
			endTime = ezUnix.formatUnixTime(time);
			long timeZoneOffset = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getOffset(startTime);
			endTime = endTime - timeZoneOffset;
		} else {
			try {
				endTime = Long.valueOf(time);
				long timeZoneOffset = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getOffset(startTime);
				endTime = endTime - timeZoneOffset;
			} catch (NumberFormatException e) {
				EzLog.e(TAG, "Adding calendar: Failed to convert time String to Long");
				e.printStackTrace();
			}
		}
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
	}

	public void setTitle(String title) {
		this.title = title;
		intent.putExtra(CalendarContract.Events.TITLE, title);
	}

	public void setDescription(String description) {
		this.description = description;
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
	}

	public void setLocation(String location) {
		this.location = location;
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
	}

	public void setAllDay(boolean allDay) {
		// Only stored here; addToCalendar copies it into the intent, so false is sent if this is
		// never called.
		this.allDay = allDay;
	}

	public void setRRule(String rrule) {
		this.rrule = rrule;
		intent.putExtra(CalendarContract.Events.RRULE, rrule);
	}

	/**
	 * Opens the calendar editor with the collected event data.
	 * 
	 * @param context
	 */
	public void addToCalendar(Context context) {
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
		context.startActivity(intent);
	}

}

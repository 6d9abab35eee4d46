/*
 * Turns strings of the form "/Date(<13-digit milliseconds><sign><hhmm>)/" into display text and
 * day counts. formatUnixTime reads the milliseconds at fixed positions 6 to 18. getTimeZone reads
 * the offset after them and turns "+0300" into "+03:00", so it can be appended to "GMT" as a time
 * zone id. The formatters combine the two, or use the device zone instead, and pick a
 * SimpleDateFormat pattern by testing the device's display language name; each call builds its own
 * formatter, so no formatter state is shared between calls. Most formatters catch every exception
 * and return an empty string, while getUnixDateCompleteFormated, daysFromNow, isTimeWithinDates,
 * getDateNumber and getMonthText let parsing exceptions reach the caller.
 */
package com.zalribex.ez.utils;

import android.annotation.SuppressLint;

import com.zalribex.ez.debug.EzLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class EzUnixTime {

	/**
	 * Simple name of the runtime class, used as the log tag.
	 */
	private final String TAG = getClass().getSimpleName();

	boolean amPm;

	/**
	 * 
	 * @param unixTimeString
	 *            ( Example: \/Date(1227702652000+0000)\/ )
	 * @return A formated string:("6:34 am")
	 */
	public String getUnixDateFormated(String unixTimeString) {

		// Any failure, including a string too short for getTimeZone or a non-numeric millisecond
		// part, ends in the catch below and yields an empty string.
		try {
			long unix = formatUnixTime(unixTimeString);

			Date date = null;
			SimpleDateFormat dayForamt = null;
			// The offset embedded in the string, not the device zone, decides the displayed clock
			// time; "+0000" gives the zone id "GMT+00:00".
			String timZoneString = getTimeZone(unixTimeString);

			// Branches test the display language name in the device language, so e.g. "english" or
			// "español" selects the pattern; any other language uses its own.
			String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();

			// Every branch uses the same 12-hour pattern; only the locale for the AM/PM marker
			// differs, English for the first two branches and the device locale for the rest.
			if (locale.contains("us") || locale.contains("english")) {
				dayForamt = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
			} else if (locale.contains("sv") || locale.contains("svenska")) {
				dayForamt = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
				EzLog.d(TAG, "LOCALE = " + locale);
			} else if (locale.contains("es") || locale.contains("espa\u00f1ol")) {
				dayForamt = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
				EzLog.d(TAG, "LOCALE = " + locale);
			} else {
				dayForamt = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
			}

			// For "/Date(1227702652000+0000)/" the instant is 12:30:52 UTC, so with the English
			// pattern this returns "12:30 PM".
			dayForamt.setTimeZone(TimeZone.getTimeZone("GMT" + timZoneString));
			date = new Date(unix);
			String day = dayForamt.format(date);

			EzLog.d(TAG, "timezZone = " + timZoneString);

			return day;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 
	 * @param unixTimeString
	 *            ( Example: \/Date(1227702652000+0000)\/ )
	 * @return A formated string in the device time zone:("6:34 am")
	 */

	public String getUnixDateFormatedWithCustomTimeZone(String unixTimeString) {

		// The device's default zone is used for formatting and the offset embedded in the string
		// is ignored, so the same instant shows the device's local clock time.
		TimeZone timeZone = TimeZone.getDefault();
		EzLog.d(TAG, "DEVICE TIMEZONE = " + timeZone.getDisplayName());

		try {
			long unix = formatUnixTime(unixTimeString);

			Date date = null;
			SimpleDateFormat dayForamt = null;

			String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();

			// English display names get a 12-hour pattern with AM/PM and every other language gets
			// a 24-hour "HH:mm"; the 12:30:52 UTC instant shows "14:30" on a device at UTC+2.
			if (locale.contains("us") || locale.contains("english")) {
				dayForamt = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
			} else if (locale.contains("es") || locale.contains("espa\u00f1ol")) {
				dayForamt = new SimpleDateFormat("HH:mm", Locale.getDefault());
				EzLog.d(TAG, "LOCALE = " + locale);
			} else if (locale.contains("sv") || locale.contains("svenska")) {
				dayForamt = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
				EzLog.d(TAG, "LOCALE = " + locale);
			} else {
				dayForamt = new SimpleDateFormat("HH:mm", Locale.getDefault());
			}

			dayForamt.setTimeZone(timeZone);

			date = new Date(unix);
			String day = dayForamt.format(date);
			return day;

		} catch (Exception e) {

			// Problem with unix date
			return "";
		}
	}

	/**
	 * 
	 * @param unixTimeString
	 * @return The offset part of the string as "+hh:mm"
	 */

	private String getTimeZone(String unixTimeString) {
		String datePart = unixTimeString;
		// Expects "/Date(" plus 13 digits, then a sign with four digits, then ")/": index 19 is
		// the sign and the last two characters are dropped. For the 26-character
		// "/Date(1227702652000+0000)/" this takes indices 19 to 23, "+0000".
		String timezone = datePart.substring(19, datePart.length() - 2);
		EzLog.d(TAG, "timezone .. unformatted = " + timezone);
		// Inserts a colon after the sign and hours, so "+0000" becomes "+00:00"; a piece shorter
		// than five characters throws StringIndexOutOfBoundsException.
		String timezoneFormated = timezone.substring(0, 3) + ":" + timezone.substring(3, 5);
		return timezoneFormated;
	}

	/**
	 * 
	 * @param unixTimeString
	 *            ( Example: \/Date(1227702652000+0000)\/ )
	 * @return A formated string:("26/11 - 12:30")
	 */

	public CharSequence getUnixDateCompleteFormated(String unixTimeString) {
		// No exception is caught here: a malformed string throws from getTimeZone or from the
		// number parse in formatUnixTime.
		long unix = formatUnixTime(unixTimeString);

		Date date = null;
		SimpleDateFormat dayForamt = null;
		String timZoneString = getTimeZone(unixTimeString);

		// "HH" gives a 24-hour clock, and the English locale keeps the output independent of the
		// device language.
		dayForamt = new SimpleDateFormat("dd/MM - HH:mm", Locale.ENGLISH);

		dayForamt.setTimeZone(TimeZone.getTimeZone("GMT" + timZoneString));
		date = new Date(unix);
		String day = dayForamt.format(date);

		return day;
	}

	/**
	 * 
	 * 
	 * @param unixTimeString
	 *            (Example:
	 *            "/Date(1341287352000+0300)" )
	 * 
	 * @return A integer of days: (0 = today)
	 */

	public long daysFromNow(String unixTimeString) {
		long currentUnixTime = System.currentTimeMillis() / 1000;

		// the parsed time is in milliseconds, compare in seconds
		long dateUnixTime = formatUnixTime(unixTimeString) / 1000;
		long returnDays = 0;

		// Integer division truncates toward zero: 36 hours ahead gives 129600 / 86400 = 1 and 12
		// hours past gives -43200 / 86400 = 0. Calendar midnights play no part. A string too short
		// to parse gives 0 from formatUnixTime, so the result is minus the number of whole days
		// since the epoch.
		returnDays = (dateUnixTime - currentUnixTime) / (24 * 60 * 60);

		return returnDays;
	}

	/**
	 * 
	 * 
	 * @param unixTimeString
	 *            (Example:
	 *            "/Date(1341287352000+0300)" )
	 * 
	 * @return A unix time stamp:( 12345566672567 )
	 */
	public long formatUnixTime(String unixTimeString) {
		long unix;
		try {
			// Characters 6 to 18 are the 13 millisecond digits after "/Date("; for
			// "/Date(1227702652000+0000)/" this is 1227702652000.
			unix = Long.valueOf(unixTimeString.substring(6, 19));

		} catch (IndexOutOfBoundsException e) {
			// Only a too-short string is handled here, returning 0; a non-numeric digit part
			// throws NumberFormatException to the caller.
			EzLog.e(TAG, "Failed to format unixTime from string.");
			e.printStackTrace();
			return 0;
		}
		return unix;
	}

	/**
	 * 
	 * 
	 * @param unixTimeString
	 *            (Example:
	 *            "/Date(1341287352000+0300)" )
	 * 
	 * @return A formated string:( Mon 8 Aug )
	 */
	public String getNextDayFromunix(String unixTimeString) {

		try {

			long unix = formatUnixTime(unixTimeString);

			String timZoneString = getTimeZone(unixTimeString);
			String day = null;

			SimpleDateFormat dayForamt = null;
			String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();

			// All branches use "EE dd MMM". English names and unmatched languages format in
			// English; names matching "sv" or "es" format in the device locale.
			if (locale.contains("us") || locale.contains("english")) {
				dayForamt = new SimpleDateFormat("EE dd MMM", Locale.ENGLISH);

			} else if (locale.contains("sv") || locale.contains("svenska")) {
				dayForamt = new SimpleDateFormat("EE dd MMM", Locale.getDefault());
			} else if (locale.contains("es") || locale.contains("espa\u00f1ol")) {
				dayForamt = new SimpleDateFormat("EE dd MMM", Locale.getDefault());
			} else {
				dayForamt = new SimpleDateFormat("EE dd MMM", Locale.ENGLISH);
				EzLog.d(TAG, "LOCALE = " + locale);
			}

			dayForamt.setTimeZone(TimeZone.getTimeZone("GMT" + timZoneString));
			day = cleanDateFromFirstZero(dayForamt.format(new Date(unix)));
			// Only for Swedish display names is the first letter upper-cased, so a lower-case
			// weekday abbreviation from the device locale starts with a capital.
			if (locale.contains("sv") || locale.contains("svenska")) {
				day = capitalizeStringTime(day);
			}

			EzLog.d(TAG, "day = " + day);

			return day;
		} catch (Exception e) {
			return "";
		}
	}

	private String cleanDateFromFirstZero(String inputDate) {
		String day = inputDate;
		// Index 4 is the first day digit in "EE dd ..." output such as "Mon 08 Aug"; if it is "0",
		// the first "0" anywhere in the string is removed, giving "Mon 8 Aug". Output whose fifth
		// character is not "0", such as "08 August 14:30", comes back unchanged. Strings shorter
		// than five characters throw StringIndexOutOfBoundsException, which every calling
		// formatter catches.
		String characterAt3 = Character.toString(inputDate.charAt(4));
		if (characterAt3.equals("0")) {
			day = day.replaceFirst("0", "");
		}
		return day;
	}

	/**
	 * 
	 * 
	 * @param unixTimeString
	 *            (Example:
	 *            "/Date(1341287352000+0300)" )
	 * 
	 * @return A formated string with day: ("Monday")
	 */
	public String getDayFromunix(String unixTimeString) {

		try {

			long unix = formatUnixTime(unixTimeString);

			String timZoneString = getTimeZone(unixTimeString);
			String day = null;

			SimpleDateFormat dayForamt = null;
			// "EEEE" with the English locale yields the full English weekday in the string's own
			// offset, whatever the device language is.
			dayForamt = new SimpleDateFormat("EEEE", Locale.ENGLISH);

			dayForamt.setTimeZone(TimeZone.getTimeZone("GMT" + timZoneString));

			day = dayForamt.format(new Date(unix));

			EzLog.d(TAG, "day = " + day);

			return day;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 
	 * 
	 * @param unixTimeString
	 *            (Example:
	 *            "/Date(1341287352000+0300)" )
	 * 
	 * @return A formated string with date, month and time:( 08 August 14:30 )
	 */

	public String getDayTextAndDateForMessageSubmenuFromunix(String unixTimeString) {

		try {
			long unix = formatUnixTime(unixTimeString);

			getTimeZone(unixTimeString);
			String day = null;

			SimpleDateFormat dayForamt = null;

			String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();

			if (locale.contains("us") || locale.contains("english")) {
				// Every branch uses the same pattern in the device locale, and no zone is set, so
				// the device's default zone applies. "kk" is the 1–24 hour, so five minutes past
				// midnight reads "24:05".
				dayForamt = new SimpleDateFormat("dd MMMM kk:mm", Locale.getDefault());

			} else if (locale.contains("sv") || locale.contains("svenska")) {
				dayForamt = new SimpleDateFormat("dd MMMM kk:mm", Locale.getDefault());
			} else if (locale.contains("es") || locale.contains("espa\u00f1ol")) {
				dayForamt = new SimpleDateFormat("dd MMMM kk:mm", Locale.getDefault());
			} else {
				dayForamt = new SimpleDateFormat("dd MMMM kk:mm", Locale.getDefault());
				EzLog.d(TAG, "LOCALE = " + locale);
			}

			day = cleanDateFromFirstZero(dayForamt.format(new Date(unix)));
			EzLog.d(TAG, "day = " + day);

			return day;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 
	 * 
	 * @param unixTimeString
	 *            (Example:
	 *            "/Date(1341287352000+0300)" )
	 * 
	 * @return A formated string with day, month and date:( Mon, Aug 08 )
	 */

	public String getDayTextAndDateFromunix(String unixTimeString) {

		try {
			long unix = formatUnixTime(unixTimeString);

			getTimeZone(unixTimeString);
			String day = null;

			SimpleDateFormat dayForamt = null;

			String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();

			if (locale.contains("us") || locale.contains("english")) {
				// English and unmatched languages get the short "EE, MMM dd" form; Swedish and
				// Spanish names get full day and month names with a trailing space. No zone is
				// set, so the device default zone applies.
				dayForamt = new SimpleDateFormat("EE, MMM dd", Locale.getDefault());

			} else if (locale.contains("sv") || locale.contains("svenska")) {
				dayForamt = new SimpleDateFormat("EEEE dd MMMM ", Locale.getDefault());
			} else if (locale.contains("es") || locale.contains("espa\u00f1ol")) {
				dayForamt = new SimpleDateFormat("EEEE dd MMMM ", Locale.getDefault());
			} else {
				dayForamt = new SimpleDateFormat("EE, MMM dd", Locale.getDefault());
				EzLog.d(TAG, "LOCALE = " + locale);
			}

			// For "Mon, Aug 08" the fifth character is "A", so the day's zero is kept.
			day = cleanDateFromFirstZero(dayForamt.format(new Date(unix)));
			EzLog.d(TAG, "day = " + day);

			return day;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 
	 * 
	 * @param unixTimeString
	 *            (Example:
	 *            "/Date(1341287352000+0300)" )
	 * 
	 * @return A formated string with date, month and time:( 08 Aug, 02:30 PM )
	 */

	public String messageDateFormat(String unixTimeString) {

		try {
			long unix = formatUnixTime(unixTimeString);

			getTimeZone(unixTimeString);
			String day = null;

			SimpleDateFormat dayForamt = null;

			String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();

			if (locale.contains("us") || locale.contains("english")) {
				// English and unmatched languages get a 12-hour form with day and month
				// abbreviation; Swedish and Spanish names get an all-numeric date with a 1–24 hour
				// and seconds.
				dayForamt = new SimpleDateFormat("dd MMM, hh:mm aa", Locale.getDefault());

			} else if (locale.contains("sv") || locale.contains("svenska")) {
				dayForamt = new SimpleDateFormat("dd/MM/yyyy k:mm:ss ", Locale.getDefault());
			} else if (locale.contains("es") || locale.contains("espa\u00f1ol")) {
				dayForamt = new SimpleDateFormat("dd/MM/yyyy k:mm:ss ", Locale.getDefault());
			} else {
				dayForamt = new SimpleDateFormat("dd MMM, hh:mm aa", Locale.getDefault());
				EzLog.d(TAG, "LOCALE = " + locale);
			}

			// Numeric patterns skip zero stripping. In "dd/MM/yyyy" the fifth character is the
			// month's second digit, so a month such as 10 would make cleanDateFromFirstZero drop
			// the first zero of the whole string, which can be the day's.
			day = dayForamt.toPattern().startsWith("dd/") ? dayForamt.format(new Date(unix))
					: cleanDateFromFirstZero(dayForamt.format(new Date(unix)));
			EzLog.d(TAG, "day = " + day);

			return day;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 
	 * 
	 * @param unixTimeString
	 *            (Example:
	 *            "/Date(1341287352000+0300)" )
	 * 
	 * @return A formated string with date, month and year:( 08 Aug 2012 )
	 */

	public String getDayMonthYear(String unixTimeString) {

		try {
			long unix = formatUnixTime(unixTimeString);

			getTimeZone(unixTimeString);
			String day = null;

			SimpleDateFormat dayForamt = null;

			String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();

			if (locale.contains("us") || locale.contains("english")) {
				dayForamt = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

			} else if (locale.contains("sv") || locale.contains("svenska")) {
				dayForamt = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
			} else if (locale.contains("es") || locale.contains("espa\u00f1ol")) {
				dayForamt = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
			} else {
				// Known languages give day, month abbreviation and year; any other language falls
				// back to "EE MMM dd" with no year.
				dayForamt = new SimpleDateFormat("EE MMM dd", Locale.getDefault());
				EzLog.d(TAG, "LOCALE = " + locale);
			}

			day = cleanDateFromFirstZero(dayForamt.format(new Date(unix)));
			EzLog.d(TAG, "day = " + day);

			return day;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 
	 * 
	 * @param unixTimeString
	 *            (Example:
	 *            "/Date(1341287352000+0300)" )
	 * 
	 * @return A formated string with date, month and year:( 08 August 2012 )
	 */

	public String getDayTextAndDateYearFromunix(String unixTimeString) {

		try {
			long unix = formatUnixTime(unixTimeString);

			getTimeZone(unixTimeString);
			String day = null;

			SimpleDateFormat dayForamt = null;

			String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();

			if (locale.contains("us") || locale.contains("english")) {
				// English gets the full month name and a four-digit year. Swedish and Spanish get
				// the abbreviation with "y", which SimpleDateFormat prints as the full year. Other
				// languages get "EE MMM dd" with no year.
				dayForamt = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

			} else if (locale.contains("sv") || locale.contains("svenska")) {
				dayForamt = new SimpleDateFormat("dd MMM y", Locale.getDefault());
			} else if (locale.contains("es") || locale.contains("espa\u00f1ol")) {
				dayForamt = new SimpleDateFormat("dd MMM y", Locale.getDefault());
			} else {
				dayForamt = new SimpleDateFormat("EE MMM dd", Locale.getDefault());
				EzLog.d(TAG, "LOCALE = " + locale);
			}

			day = cleanDateFromFirstZero(dayForamt.format(new Date(unix)));
			EzLog.d(TAG, "day = " + day);

			return day;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public boolean isTimeWithinDates(String startDate, long checkDate, String endDate) {
		String startDateStringFormatted = getTimeZone(startDate);
		SimpleDateFormat dayFormatFormatted = new SimpleDateFormat("EE MMM dd", Locale.ENGLISH);
		// The window test compares absolute milliseconds, so the offsets embedded in the strings
		// do not change the result; checkDate must be epoch milliseconds too.
		long unixCheckDate = formatUnixTime(startDate);

		dayFormatFormatted.setTimeZone(TimeZone.getTimeZone("GMT" + startDateStringFormatted));
		Date startDateToCheck = new Date(unixCheckDate);

		long unixEndDate = formatUnixTime(endDate);

		dayFormatFormatted.setTimeZone(TimeZone.getTimeZone("GMT" + startDateStringFormatted));
		Date endDateToCheck = new Date(unixEndDate);

		Date checkDateToCheck = new Date(checkDate);

		// Both bounds are exclusive: a checkDate equal to the start or end millisecond returns
		// false.
		if (checkDateToCheck.after(startDateToCheck) && checkDateToCheck.before(endDateToCheck)) {
			return true;
		} else {
			EzLog.d(TAG, "DATECALC - StartDate = " + startDateToCheck);
			EzLog.d(TAG, "DATECALC - EndDate = " + endDate);
			EzLog.d(TAG, "DATECALC - CheckDate = " + checkDateToCheck);
			return false;
		}
	}

	public String getDateNumber(String unixTimeString) {
		long unix = formatUnixTime(unixTimeString);
		String timZoneString = getTimeZone(unixTimeString);
		SimpleDateFormat dayFormatFormatted = new SimpleDateFormat("dd", Locale.ENGLISH);
		dayFormatFormatted.setTimeZone(TimeZone.getTimeZone("GMT" + timZoneString));

		String dateNumber = dayFormatFormatted.format(new Date(unix));

		// "dd" always yields two digits, so a leading "0" is followed by 1–9 and removing every
		// "0" turns "07" into "7"; "10", "20" and "30" do not start with "0" and stay intact.
		if (dateNumber.startsWith("0")) {
			dateNumber = dateNumber.replace("0", "");
		}

		return dateNumber;
	}

	public String getMonthText(String unixTimeString) {
		long unix = formatUnixTime(unixTimeString);
		String timZoneString = getTimeZone(unixTimeString);
		SimpleDateFormat dayFormatFormatted = null;

		Locale codeEs = new Locale("es", "ES");

		String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();

		// A display language name containing "es" or "español" gets Spanish abbreviations and
		// every other language gets English; the result is upper-cased, so "Nov" becomes "NOV".
		if (locale.contains("es") || locale.contains("espa\u00f1ol")) {
			dayFormatFormatted = new SimpleDateFormat("MMM", codeEs);
		} else {
			dayFormatFormatted = new SimpleDateFormat("MMM", Locale.ENGLISH);
		}

		dayFormatFormatted.setTimeZone(TimeZone.getTimeZone("GMT" + timZoneString));

		return dayFormatFormatted.format(new Date(unix)).toUpperCase();
	}

	public String capitalizeStringTime(String unixTimeString) {
		// Null stays null and an empty string stays empty; otherwise only the first character is
		// upper-cased in the default locale, so "mon 8 aug" becomes "Mon 8 aug".
		if (unixTimeString == null) {
			return null;
		}

		String stringCapitalized;

		if (unixTimeString.length() == 1) {
			String first = unixTimeString.substring(0, 1);
			String firstCapitalized = first.toUpperCase();

			return firstCapitalized;
		} else if (unixTimeString.length() > 1) {
			String first = unixTimeString.substring(0, 1);
			String last = unixTimeString.substring(1);

			stringCapitalized = first.toUpperCase() + last;

			return stringCapitalized;
		} else {
			return "";
		}

	}

}

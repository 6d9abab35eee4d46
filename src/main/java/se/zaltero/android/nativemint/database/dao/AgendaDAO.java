/*
 * Keeps the local AgendaTable in step with the server's event list. getRestURL builds the events
 * request, and update hands it to the base class's updateDBFromAPI as an array response.
 * updateInDB(JSONArray) expects an array of day arrays of event objects. It first collects every
 * EventID and deletes agendas that are not among them, then rebuilds the agenda fragments from the
 * same response, and last tags each event with its day index and writes each day's array.
 * deleteIdArray turns a JSON list of integer IDs into keeper strings for _db.deleteArray.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.fragments.FragmentGenerator;

public class AgendaDAO extends DAOBase {

	public static final String ID_LOCAL = "_id";
	public static final String ID = "EventID";
	public static final String HEADER = "ShortName";
	public static final String DESCRIPTION = "Description";
	public static final String TIME_START = "StartTime";
	public static final String TIME_END = "EndTime";
	public static final String DAYNO = "DayNumber";
	public static final String INTERESTS = "Interests";
	public static final String CATEGORIES = "Categories";
	public static final String CATEGORY = "Category";
	public static final String SPEAKERS = "Speakers";
	public static final String IS_MY = "isMyAgenda";
	public static final String AUTOMATCH = "isAutomatch";
	public static final String LOCATION = "Location";
	public static final String POLL_WEBLINK = "PollWebLink";
	public static final String DOCUMENT_WEBLINK = "DocumentLink";
	public static final String SHOWONDASHBOARD = "ShowOnDashboard";
	public static final String TRACKS = "Tracks";
	public static final String SPEAKERNAMES = "SpeakerNames";
	public static final String BOOKABLE = "Bookable";
	public static final String PROJECTID = "ProjectID";
	public static final String MODERATORS = "Moderators";
	public static final String MODERATORNAMES = "ModeratorNames";
	public static final String LONGNAME = "LongName";
	public static final String LATLONG = "latLong";
	public static final String LASTCHANGED = "LastChanged";
	public static final String IMAGE = "Image";
	public static final String MAPLOCATIONS = "pinArray";
	public static final String CHECKINEVENT = "ShowCheckIn";
	public static final String TABLE = "AgendaTable";
	/**
	 * Every column except the autoincrement _id is TEXT, so times, flags and day numbers are all
	 * stored as strings. IF NOT EXISTS makes a repeat run harmless, but it also means columns
	 * added here later will not reach a table that already exists.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE + " (" + ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, " + HEADER + " TEXT, " + DESCRIPTION + " TEXT, "
			+ TIME_START + " TEXT, " + TIME_END + " TEXT, " + DAYNO + " TEXT, " + INTERESTS
			+ " TEXT, " + CATEGORIES + " TEXT, " + CATEGORY + " TEXT, "
			+ SPEAKERS + " TEXT, " + IS_MY + " TEXT, " + AUTOMATCH + " TEXT, "
			+ LOCATION + " TEXT, " + POLL_WEBLINK + " TEXT, " + DOCUMENT_WEBLINK
			+ " TEXT, " + SHOWONDASHBOARD + " TEXT, " + CHECKINEVENT + " TEXT, "
			+ TRACKS + " TEXT, " + SPEAKERNAMES + " TEXT, " + PROJECTID + " TEXT, " + MODERATORS
			+ " TEXT, " + MODERATORNAMES + " TEXT, " + LONGNAME + " TEXT, "
			+ LATLONG + " TEXT, " + LASTCHANGED + " TEXT, " + IMAGE + " TEXT, "
			+ BOOKABLE + " TEXT, " + MAPLOCATIONS
			+ " TEXT);";;

	public AgendaDAO(Context context) {
		// EventID, not the local _id, is given to the base class as this table's ID column.
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		String globalPassword = spHolder
				.getString(SPConstants.GLOBAL_PASSWORD);
		// The lastUpdate value is the constant 0 here, while CategoryDAO passes getLastChanged().
		// The stored global password is percent-encoded with Uri.encode before it is added as a
		// query value.
		String url = RESTManager.BASE_URL + "/Projects/"
				+ RESTManager.PROJID + "/Events?lastUpdate="
				+ 0 + "&globalPassword="
				+ Uri.encode(globalPassword);
		return url;
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}
	
	@Override
	public void deleteIdArray(JSONArray idsNotToDelete) {
		ArrayList<String> keepers = new ArrayList<String>();
		// Each element is read with getInt, and the numbers are stored as decimal strings. For
		// example, [12, "x", 7] gives keepers ["12", "7"], because "x" throws and is only printed.
		for (int i = 0; i < idsNotToDelete.length(); i++) {
			try {
				keepers.add(String.valueOf(idsNotToDelete.getInt(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		_db.deleteArray(TABLE, ID, keepers);
	}

	@Override
	public void updateInDB(JSONObject jsonResponse) {
	}

	@Override
	public void updateInDB(JSONArray jsonResponse) {
		// The first pass only gathers EventIDs from every day. If a JSONException occurs partway
		// through, deletion still runs with just the IDs collected before it.
		ArrayList<String> keepers = new ArrayList<String>();
		try {
			for (int i = 0, length = jsonResponse.length(); i < length; i++) {
				JSONArray innerArray = jsonResponse.getJSONArray(i);
				for (int j = 0, length2 = innerArray.length(); j < length2; j++) {
					JSONObject event = innerArray.getJSONObject(j);
					keepers.add(event.getString(ID));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		_db.deleteNonExistingAgendas(keepers);
		// Old agenda fragments are deleted before the fragment dates are generated and saved from
		// this same response.
		_db.deleteAgendaFragments();
		FragmentGenerator generator = new FragmentGenerator(context);
		JSONArray generatedAgendaDates = generator
				.generateAgendaFragmentsDates(jsonResponse);
		_db.updateFragments(generatedAgendaDates);

		try {
			for (int i = 0, length = jsonResponse.length(); i < length; i++) {
				JSONArray innerArray = jsonResponse.getJSONArray(i);
				for (int j = 0, length2 = innerArray.length(); j < length2; j++) {
					JSONObject event = innerArray.getJSONObject(j);
					EzLog.v(TAG, "Inserting event.");
					// Adds "dayno" as the zero-based outer index in string form, so events in
					// jsonResponse[2] get "2". It is added after fragment generation, so the
					// generator receives events without it.
					event.put("dayno", String.valueOf(i));
				}
				
				// Writes one whole day's array at a time, only after every event in it has been
				// tagged.
				_db.updateAllAgendas(innerArray);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}

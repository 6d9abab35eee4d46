/*
 * Builds the JSON descriptions of the app's fragments, each with id, belongsTo (module id),
 * position, header, type and filter. getFragments appends a fixed set to an instance array. Info
 * and sponsor headers come from module rows in the database, and other headers come from custom
 * labels; two social entries and the exhibitor entry depend on values in spHolder.
 * generateAgendaFragmentsDates is separate: it returns a fresh array with one agenda-list entry
 * per day not already stored for the agenda module. The type codes here are the ones
 * FragmentCreator switches on.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Context;
import android.database.Cursor;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzUnixTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels.FragmentLabel;

public class FragmentGenerator {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Shared by every addFragment call and never cleared. Calling getFragments twice on one
	 * instance returns each entry twice, and getFragment reads index 0 of this same array.
	 */
	private JSONArray fragmentArray = new JSONArray();
	private CustomLabels customLabels;
	private Context context;
	private DBWriter db;
	private ProfileManager pM;
	private EzSPHolder spHolder;

	public FragmentGenerator( Context context ) 
	{
		spHolder = new EzSPHolder(context);
		this.context = context;
		customLabels = new CustomLabels(context);
		db = new DBWriter(context);
		pM = new ProfileManager(context);
	}

	// FRAGMENT TYPES
	public static final int FRAGMENT_INFO_LIST = 10;
	/**
	 * Fragment type codes are matched by FragmentCreator.createFragment and stored in each entry's
	 * "type".
	 */
	public static final int FRAGMENT_INFO = 11;
	public static final int FRAGMENT_LIST_AGENDA = 20;
	public static final int FRAGMENT_LIST_AGENDA_MY = 21;
	public static final int FRAGMENT_MEDIA_PICTURES = 90;
	public static final int FRAGMENT_MEDIA_VIDEOS = 100;
	public static final int FRAGMENT_FAKE_INFO = 110;

	public static final int FRAGMENT_LIST_PEOPLE_SPEAKERS = 30;
	public static final int FRAGMENT_LIST_PEOPLE_SEARCH = 31;
	public static final int FRAGMENT_LIST_FRIENDS =  32;
	public static final int FRAGMENT_LIST_MESSAGE = 40;
	public static final int FRAGMENT_PROFILE = 50;
	public static final int FRAGMENT_SOCIALMEDIA_FACEBOOK = 60;
	public static final int FRAGMENT_SOCIALMEDIA_TWITTER = 70;
	public static final int FRAGMENT_SOCIALMEDIA_LINKEDIN = 80;	
	public static final int FRAGMENT_PRODUCTLIST = 120;
	public static final int FRAGMENT_SHOPPINGHISTORY = 130;
	public static final int FRAGMENT_AUTOMATCH_EVENT = 140;
	public static final int FRAGMENT_AUTOMATCH_SPEAKERS = 142;
	public static final int FRAGMENT_AUTOMATCH_VISITORS = 143;
	/**
	 * Exhibitors is 141 although it is declared last. The automatch codes 140 to 143 are all
	 * distinct.
	 */
	public static final int FRAGMENT_AUTOMATCH_EXIBITORS = 141;
	public static final int FRAGMENT_SPONSOR_LIST = 150;



	//// MOTHER MODULES
	public static final int MODULE_AUTOMATCH = 666;
	/**
	 * Module ids are written as strings into each entry's belongsTo. For info and sponsor modules
	 * they are also used as database keys to fetch the header. LoginDialogListener reads
	 * MODULE_HOME to fetch the home module.
	 */
	public static final int MODULE_HOME = 1;
	public static final int MODULE_INFO = 2;
	public static final int MODULE_INFO_2 = 8; // MODULEN FOR CUSTOM NR 2 SKA INNEHÅLLA ANNAN INFORMATION ÄN MODUL NR 1.
	public static final int MODULE_INFO_3 = 14;
	public static final int MODULE_INFO_4 = 22;
	public static final int MODULE_INFO_5 = 23;
	public static final int MODULE_INFO_6 = 24;
	public static final int MODULE_INFO_7 = 25;
	public static final int MODULE_INFO_8 = 26;
	public static final int MODULE_INFO_9 = 27;
	public static final int MODULE_INFO_10 = 28;
	public static final int MODULE_AGENDA = 3;
	public static final int MODULE_SOCIAL = 4;
	public static final int MODULE_MAPS = 5;
	public static final int MODULE_PICTURECARUSEL = 6;
	public static final int MODULE_FLOORPLAN = 7;
	public static final int MODULE_EXHIBITORS = 9;
	public static final int MODULE_PRODUCTS = 10;
	public static final int MODULE_CHECKOUT = 12;
	public static final int MODULE_PROFILE = 13;
	public static final int MODULE_SPONSOR = 17;


	/**
	 * Appends the fixed fragment list in a set order and returns the instance array. Positions
	 * count within a module: for example, MODULE_PROFILE gets "2", "3" and "4" for profile,
	 * messages and business cards. Ids run 1 to 24, but ids 8, 9 and 10 can be missing, and id 3
	 * is appended after id 11.
	 */
	public JSONArray getFragments()
	{
		// The literal "2" equals MODULE_INFO. The header is the first row's ModuleName, and it
		// stays empty when no module row exists.
		Cursor c = db.getModulesWithID("2"); // VÄLJ ti modul nr 2
		String header = "";
		if(c.moveToFirst()) header = c.getString(c.getColumnIndex("ModuleName"));
		c.close();
		// Filter "1" marks the first info module. Info modules 2 to 10 get filters "2" to "10" in
		// the same way.
		addFragment(1, MODULE_INFO, "0", FRAGMENT_INFO, "1", header );

		/////// INFO 2
		Cursor cursorMODULE2 = db.getModulesWithID(String.valueOf(MODULE_INFO_2));
		String headerMODULE2 = "";
		if(cursorMODULE2.moveToFirst()) headerMODULE2 = cursorMODULE2.getString(cursorMODULE2.getColumnIndex("ModuleName"));
		cursorMODULE2.close();
		addFragment(2, MODULE_INFO_2, "0", FRAGMENT_INFO, "2", headerMODULE2 );	

		// SKAPA MINA MEDDELANDEN (PROFILE MANAGER MINA KONTAKER)
		addFragment(4, MODULE_PROFILE, "2", FRAGMENT_PROFILE, "", customLabels.getCustomLabel( FragmentLabel.MY_PROFILE ));
		addFragment(5, MODULE_PROFILE, "3", FRAGMENT_LIST_MESSAGE, "", customLabels.getCustomLabel( FragmentLabel.MESSAGES ));
		addFragment(6, MODULE_PROFILE, "4", FRAGMENT_LIST_FRIENDS, "", customLabels.getCustomLabel( FragmentLabel.BUSINESS_CARDS ));
		addFragment(7, MODULE_SOCIAL, "1", FRAGMENT_LIST_PEOPLE_SEARCH, "0", customLabels.getCustomLabel( FragmentLabel.PEOPLE ));




		// The Twitter and Facebook entries are added only when their page strings in spHolder are
		// non-empty. Otherwise social has just the people entry at position "1".
		if(!spHolder.getString("TwitterPage").equals(""))
		{
			addFragment(8, MODULE_SOCIAL, "3", FRAGMENT_SOCIALMEDIA_TWITTER, "", "Twitter");
		}
		if(!spHolder.getString("FacebookFanPage").equals(""))
		{	
			addFragment(9, MODULE_SOCIAL, "4", FRAGMENT_SOCIALMEDIA_FACEBOOK, "", "Facebook");
		}

		// EXHIBITOR
		if(spHolder.getBoolean("HasExibitors")){
			// Three people-search entries differ only by filter: social people "0", exhibitors "1"
			// and speakers "3".
			addFragment(10, MODULE_EXHIBITORS, "0", FRAGMENT_LIST_PEOPLE_SEARCH, "1", customLabels.getCustomLabel(FragmentLabel.EXHIBITORS)); // ADD EXHIBITORS FRAGMENT
		}

		addFragment(11, MODULE_AGENDA, "0", FRAGMENT_LIST_PEOPLE_SEARCH, "3", customLabels.getCustomLabel(FragmentLabel.SPEAKERS)); // ADD SPEAKERS FRAGMENT

		// My Agenda takes agenda position "1", after speakers at "0". generateAgendaFragmentsDates
		// numbers its day entries from "2" upward, so they follow both.
		addFragment(3, MODULE_AGENDA, "1", FRAGMENT_LIST_AGENDA_MY, "", customLabels.getCustomLabel(FragmentLabel.AGENDA_MY)); // ADD FRAGMENT FOR MY AGENDA

		// AUTOMATCH!!!
		addFragment(12, MODULE_AUTOMATCH, "0", FRAGMENT_AUTOMATCH_EVENT, "", customLabels.getCustomLabel(FragmentLabel.AUTOMATCH_EVENTS));
		addFragment(13, MODULE_AUTOMATCH, "1", FRAGMENT_AUTOMATCH_VISITORS, "", customLabels.getCustomLabel(FragmentLabel.AUTOMATCH_ATTENDEES));
		addFragment(14, MODULE_AUTOMATCH, "2", FRAGMENT_AUTOMATCH_SPEAKERS, "", customLabels.getCustomLabel(FragmentLabel.AUTOMATCH_SPEAKERS));
		addFragment(15, MODULE_AUTOMATCH, "3", FRAGMENT_AUTOMATCH_EXIBITORS, "", customLabels.getCustomLabel(FragmentLabel.AUTOMATCH_EXHIBITORS));


		// ADD SPONSORS FRAGMENT
		Cursor c_s = db.getModulesWithID(String.valueOf(MODULE_SPONSOR));
		String sponsorheader = "";
		if(c_s.moveToFirst()) sponsorheader = c_s.getString(c_s.getColumnIndex("ModuleName"));
		c_s.close();
		addFragment(16, MODULE_SPONSOR, "0", FRAGMENT_SPONSOR_LIST, "2", sponsorheader );


		/////// INFO 3
		Cursor cursorMODULE3 = db.getModulesWithID(String.valueOf(MODULE_INFO_3));
		String headerMODULE3 = "";
		if(cursorMODULE3.moveToFirst()) headerMODULE3 = cursorMODULE3.getString(cursorMODULE3.getColumnIndex("ModuleName"));
		cursorMODULE3.close();
		addFragment(17, MODULE_INFO_3, "0", FRAGMENT_INFO, "3", headerMODULE3 );	

		/////// INFO 4
		Cursor cursorMODULE4 = db.getModulesWithID(String.valueOf(MODULE_INFO_4));
		String headerMODULE4 = "";
		if(cursorMODULE4.moveToFirst()) headerMODULE4 = cursorMODULE4.getString(cursorMODULE4.getColumnIndex("ModuleName"));
		cursorMODULE4.close();
		addFragment(18, MODULE_INFO_4, "0", FRAGMENT_INFO, "4", headerMODULE4 );		

		/////// INFO 5
		Cursor cursorMODULE5 = db.getModulesWithID(String.valueOf(MODULE_INFO_5));
		String headerMODULE5 = "";
		if(cursorMODULE5.moveToFirst()) headerMODULE5 = cursorMODULE5.getString(cursorMODULE5.getColumnIndex("ModuleName"));
		cursorMODULE5.close();
		addFragment(19, MODULE_INFO_5, "0", FRAGMENT_INFO, "5", headerMODULE5 );	

		/////// INFO 6
		Cursor cursorMODULE6 = db.getModulesWithID(String.valueOf(MODULE_INFO_6));
		String headerMODULE6 = "";
		if(cursorMODULE6.moveToFirst()) headerMODULE6 = cursorMODULE6.getString(cursorMODULE6.getColumnIndex("ModuleName"));
		cursorMODULE6.close();
		addFragment(20, MODULE_INFO_6, "0", FRAGMENT_INFO, "6", headerMODULE6 );

		/////// INFO 7
		Cursor cursorMODULE7 = db.getModulesWithID(String.valueOf(MODULE_INFO_7));
		String headerMODULE7 = "";
		if(cursorMODULE7.moveToFirst()) headerMODULE7 = cursorMODULE7.getString(cursorMODULE7.getColumnIndex("ModuleName"));
		cursorMODULE7.close();
		addFragment(21, MODULE_INFO_7, "0", FRAGMENT_INFO, "7", headerMODULE7 );	

		/////// INFO 8
		Cursor cursorMODULE8 = db.getModulesWithID(String.valueOf(MODULE_INFO_8));
		String headerMODULE8 = "";
		if(cursorMODULE8.moveToFirst()) headerMODULE8 = cursorMODULE8.getString(cursorMODULE8.getColumnIndex("ModuleName"));
		cursorMODULE8.close();
		addFragment(22, MODULE_INFO_8, "0", FRAGMENT_INFO, "8", headerMODULE8 );	

		/////// INFO 9
		Cursor cursorMODULE9 = db.getModulesWithID(String.valueOf(MODULE_INFO_9));
		String headerMODULE9 = "";
		if(cursorMODULE9.moveToFirst()) headerMODULE9 = cursorMODULE9.getString(cursorMODULE9.getColumnIndex("ModuleName"));
		cursorMODULE9.close();
		addFragment(23, MODULE_INFO_9, "0", FRAGMENT_INFO, "9", headerMODULE9 );	

		/////// INFO 10
		Cursor cursorMODULE10 = db.getModulesWithID(String.valueOf(MODULE_INFO_10));
		String headerMODULE10 = "";
		if(cursorMODULE10.moveToFirst()) headerMODULE10 = cursorMODULE10.getString(cursorMODULE10.getColumnIndex("ModuleName"));
		cursorMODULE10.close();
		addFragment(24, MODULE_INFO_10, "0", FRAGMENT_INFO, "10", headerMODULE10 );			

		// Returns the field itself, so a caller that changes the array changes the generator's
		// copy too.
		return fragmentArray;
	}

	/**
	 * Returns index 0 of the shared array, which is the entry just built only on an instance with
	 * nothing added before. If addFragment fails on an empty array, getJSONObject(0) throws
	 * JSONException to the caller.
	 */
	public JSONObject getFragment(int id, int belongsTo, String position, int type, String filter, String header) throws JSONException
	{
		addFragment(id, belongsTo, position, type, filter, header);
		return fragmentArray.getJSONObject(0);
	}

	/**
	 * id and belongsTo are stored as strings. If put throws, the error is logged and nothing is
	 * appended, so the array silently lacks that entry.
	 */
	private void addFragment(int id, int belongsTo, String position, int type, String filter, String header)
	{
		JSONObject fragmentObj = new JSONObject();

		try {
			fragmentObj.put("id",String.valueOf(id));
			fragmentObj.put("belongsTo", String.valueOf(belongsTo));		
			fragmentObj.put("position", position);
			fragmentObj.put("header", header);
			// type is stored as an int here, whereas generateAgendaFragmentsDates stores its type
			// as a string.
			fragmentObj.put("type", type);
			fragmentObj.put("filter",filter);


		} catch (JSONException e) {
			EzLog.e(TAG, "Failed to generate JSONObject for fragment!");
			e.printStackTrace();
			return;
		}

		fragmentArray.put(fragmentObj);
	}	

	/**
	 * Each element of agendaJSON must be a JSON array of one day's agenda items. Item 0's
	 * StartTime gives that day's header text. A day is skipped when any stored agenda-module
	 * fragment setting already has that header. Only new entries are returned; nothing is written
	 * to the database here.
	 */
	public JSONArray generateAgendaFragmentsDates(JSONArray agendaJSON) // Received in the format of a two dimensional string array 
	{
		EzLog.d(TAG, "AGENDAFRAGMENT - Entering generateAgendaFragmentsDates(). Init loop.");
		EzUnixTime ezunixtime = new EzUnixTime();
		JSONArray manualFragmentDateSettings = new JSONArray();

		for(int x = 0; x < agendaJSON.length(); x++)
		{
			try {
				JSONArray days = agendaJSON.getJSONArray(x);

				// A new DBWriter and cursor are created for every day, so stored settings are
				// re-read on each iteration.
				DBWriter dbWriter = new DBWriter(context);
				Cursor daysInDBCursor = dbWriter.getFragmentSettingsForModule(String.valueOf(MODULE_AGENDA));

				boolean dayAlreadyExists = false;


				if(daysInDBCursor.moveToFirst()){ // Checks that the cursor is not empty

					do{

						String daysHeaderInDB = daysInDBCursor.getString(daysInDBCursor.getColumnIndex("header"));

						EzLog.d(TAG, "AGENDAFRAGMENT - Header in DB = " + daysHeaderInDB);
						EzLog.d(TAG, "AGENDAFRAGMENT - Header for agendapoint = " + ezunixtime.getDayTextAndDateFromunix(days.getJSONObject( 0 ).getString( "StartTime" )));

						// Days match on the exact formatted header text, so two days that format
						// to the same text count as one. The scan continues after a match.
						if(daysHeaderInDB.equals(ezunixtime.getDayTextAndDateFromunix(days.getJSONObject( 0 ).getString( "StartTime" ))))
						{	
							EzLog.d(TAG, "AGENDAFRAGMENT - Found match! Day already existed.");
							dayAlreadyExists = true;

						}

					}while(daysInDBCursor.moveToNext());
				}else{
					EzLog.d(TAG, "AGENDAFRAGMENT - cursor was empty");
				}

				if(!dayAlreadyExists)
				{
					JSONObject agendaFragmentJSON = new JSONObject();
					// The id is "4" followed by the current milliseconds; for example, 12345 ms
					// gives "412345".
					agendaFragmentJSON.put("id","4" + System.currentTimeMillis());
					agendaFragmentJSON.put("belongsTo", String.valueOf(MODULE_AGENDA));			

					String day = ezunixtime.getDayTextAndDateFromunix(days.getJSONObject( 0 ).getString( "StartTime" ));

					// The position is x + 2, so day 0 gets "2" and day 1 gets "3". Because x
					// counts every input day, a skipped day leaves a gap in positions.
					agendaFragmentJSON.put("position", String.valueOf((1+x+1)));
					agendaFragmentJSON.put("header", ezunixtime.getDayTextAndDateFromunix(days.getJSONObject( 0 ).getString( "StartTime" )));
					agendaFragmentJSON.put("type", String.valueOf(FRAGMENT_LIST_AGENDA));
					// The filter is the day's index in agendaJSON as a string. FragmentCreator
					// passes it to Fragment_List_Agenda.
					agendaFragmentJSON.put("filter", String.valueOf(x));
					manualFragmentDateSettings.put(agendaFragmentJSON);
					EzLog.d(TAG, "AGENDAFRAGMENT - Day did not exists. Added fragment");
				}else
				{
					EzLog.d(TAG, "AGENDAFRAGMENT - Did not add a fragment beacuse the day already existed.");
				}

				dbWriter.close();
			} catch (JSONException e) {
				EzLog.d(TAG, "AGENDAFRAGMENT - Failed to generate AgendaFRAGMENT!!!!!!!!!!!!");
				e.printStackTrace();
			}	
		}

		EzLog.d(TAG, "AGENDAFRAGMENT - method finished.");
		return manualFragmentDateSettings;
	}

}

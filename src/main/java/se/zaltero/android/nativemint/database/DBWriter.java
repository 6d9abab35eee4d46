package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes server JSON into the local SQLite tables. Almost every method calls open() itself, so
 * callers never open first; the query methods return a live Cursor and leave the database open,
 * and the caller must close the Cursor.
 */
public class DBWriter {

	private DBCreator myDbHelper;
	public SQLiteDatabase dataBase; 
	private String TAG = getClass().getSimpleName();
	Context context;
	EzSPHolder spHolder;

	public DBWriter(Context context){
		this.context = context;
		// Version 56 is passed to DBCreator; raising it is what triggers the helper's upgrade path
		// on devices that already have the database.
		myDbHelper = new DBCreator(this.context, DBConstants.DBNAME, null, 56);
		spHolder = new EzSPHolder(context);
	}

	public void open() throws SQLException {
		try{
			dataBase = myDbHelper.getWritableDatabase();
			Log.i(TAG, "open() succeded. Got a writable database");
		}catch(SQLiteException e){
			Log.e(TAG, "Open db caught, attemting to create readable database. Exeption:"+e.getMessage());
			// If a writable database cannot be had, a readable one is used instead, so later
			// insert, update or delete calls on it can throw at that point rather than here.
			dataBase = myDbHelper.getReadableDatabase();
		}
	}

	public void close(){
		// Throws NullPointerException if open() was never called, since dataBase starts out null.
		dataBase.close();
		EzLog.d(TAG, "Closed database");
	}

	
	//*******************************************************************************************************************************
	//
	//
	// **** MODULE FUNCTIONS ****
	//
	//
	//*******************************************************************************************************************************


	public void insertModule(JSONObject json){
		// A missing ModuleID, ModuleName or entryview key throws JSONException before the insert,
		// so nothing is written and the database opened here is never closed.
		try { 
			this.open();
			ContentValues modulesToBeInserted = new ContentValues();

			modulesToBeInserted.put("ModuleID", json.getString("ModuleID"));
			modulesToBeInserted.put("ModuleName", json.getString("ModuleName"));
			modulesToBeInserted.put("entryview", json.getString("entryview"));
			
			// Plain insert with no existence check: unlike updateModules, calling this twice with
			// the same ModuleID can add a second row unless the table has a unique constraint.
			dataBase.insert("ModuleTable", null, modulesToBeInserted);
			this.close();		

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	// Stores the images for the EarnPoints view, updating the existing row or inserting one
	public void updateGamification(JSONObject json){
		if (json != null){
			this.open();
			dataBase.beginTransaction();

			ContentValues gContent = new ContentValues(); // creates values set to insert

			try {
				gContent.put("EarnPointsImage", json.getString("EarnPointsImage"));
				gContent.put("PointsAddedImage", json.getString("PointsAddedImage"));

				int affectedRows = 0;
				String[] args = new String[]{"EarnPointsImage"}; 
				// No where clause: every row in GamificationTable is overwritten, so the table is
				// kept as a single row; an insert happens only when it is empty.
				affectedRows = dataBase.update("GamificationTable", gContent, null, null);
				if (affectedRows == 0) {		
					dataBase.insert("GamificationTable", null, gContent);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Marked successful even after a JSONException, so a missing key commits an empty
			// transaction instead of rolling back.
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
			this.close();
		}
	}

	public void updateGamificationSeminar(JSONObject json){
		if (json != null){
			this.open();
			dataBase.beginTransaction();

			try {
				String ss = json.getString("Seminars");
				// The Seminars value is a string holding a JSON array, so it is parsed a second
				// time here.
				JSONArray ssa = new JSONArray(ss);

				if (ssa != null && ssa.length() > 0){
					for (int i = 0; i< ssa.length(); i++){

						JSONObject seminarObject = (JSONObject) ssa.get(i); // parses out seminars

						try {
							ContentValues gContent =  new ContentValues(); // creates values set to insert

							gContent.put("SeminarID", seminarObject.getString("SeminarID"));
							gContent.put("CheckInPoints", seminarObject.getString("CheckInPoints"));
							gContent.put("DocumentPoints", seminarObject.getString("DocumentPoints"));
							gContent.put("EvaluationPoints", seminarObject.getString("EvaluationPoints"));
							gContent.put("CheckInCode", seminarObject.getString("CheckInCode"));
							gContent.put("HasCheckInPoints", seminarObject.getString("HasCheckInPoints"));
							gContent.put("HasDocumentPoints", seminarObject.getString("HasDocumentPoints"));
							gContent.put("HasEvaluationPoints", seminarObject.getString("HasEvaluationPoints"));
							gContent.put("HasPollPoints", seminarObject.getString("HasPollPoints"));
							gContent.put("PollPoints", seminarObject.getString("PollPoints"));

							int affectedRows = 0;
							String[] args = new String[]{seminarObject.getString("SeminarID")};
							// Upsert keyed on SeminarID: update first, and insert only when no row
							// matched, so re-syncing the same seminars never duplicates rows.
							affectedRows = dataBase.update("GamificationSeminarsTable", gContent, "SeminarID = ?", args);
							if (affectedRows == 0) {
								dataBase.insert("GamificationSeminarsTable", null, gContent);
							}
						} catch (Exception e) {
						}
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			// Committed no matter what was caught above, so a partly parsed seminar list is kept.
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
			this.close();

		}

	}

	public void updateModules(JSONArray json){
		// An empty array leaves the existing modules untouched instead of wiping them.
		if(json.length()>0){
			// Runs before the transaction and commits on its own: if parsing later fails, the old
			// modules are already gone and the table stays empty.
			deleteAllModuleData();
			this.open();
			dataBase.beginTransaction();

			try {
					for (int i=0; i < json.length(); i++) { 

					JSONObject moduleinfo = json.getJSONObject(i); 
					ContentValues modulesToBeInserted = new ContentValues();

					modulesToBeInserted.put("ModuleID", String.valueOf( moduleinfo.getString("ModuleID")));

					String moduleName = "";
					try {
						moduleName = moduleinfo.getString("ModuleName");
						// The retry reads the same key again, so "null" or "" is stored as it is.
						if(moduleName.equals("null") || moduleName.equals(""))
							moduleName = moduleinfo.getString("ModuleName");

					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					modulesToBeInserted.put("ModuleName", moduleName);
					// Colors are stored with a leading "#"; for example "FF0000" becomes
					// "#FF0000", and an empty value becomes "#AAAAAA".
					modulesToBeInserted.put("CustomMenuColor", ensureHash(moduleinfo.getString("CustomMenuColor")));
					modulesToBeInserted.put("Sorting", moduleinfo.getString("Sorting"));
					modulesToBeInserted.put("entryview", "0");
					modulesToBeInserted.put("Icon", moduleinfo.getString("Icon"));


					int affectedRows = 0;

					String[] args = new String[] {moduleinfo.getString("ModuleID")};
					affectedRows = dataBase.update("ModuleTable", modulesToBeInserted, "ModuleID = ?", args);
					if (affectedRows == 0) {
						dataBase.insert("ModuleTable", null, modulesToBeInserted); 
					}
					// Module 15 is also stored a second time under ModuleID "666" with the same
					// values.
					if(String.valueOf(moduleinfo.getString("ModuleID")).equals("15")) {
						modulesToBeInserted.put("ModuleID", "666");

						String[] args666 = new String[] {"666"};
						affectedRows = dataBase.update("ModuleTable", modulesToBeInserted, "ModuleID = ?", args666);
						if (affectedRows == 0) {
							dataBase.insert("ModuleTable", null, modulesToBeInserted); 
						}
					}
					if(String.valueOf(moduleinfo.getString("ModuleID")).equals("18")) {
						System.out.println("ZONES: WE HAVE ZONES!!");
						// These flags are only ever set to true here; leaving module 18 or 29 out
						// of a later sync does not clear them.
						spHolder.putBoolean("hasZones", true);
					}
					
					if(String.valueOf(moduleinfo.getString("ModuleID")).equals("29")) {
						System.out.println("SELFIE TICKET: WE HAVE SELFIE TICKET!!");
						spHolder.putBoolean("hasSelfieTicket", true);
					}
				}			
				// Reached only when every module parsed; a JSONException skips it, so
				// endTransaction rolls back the inserts, but not the earlier delete.
				dataBase.setTransactionSuccessful();	
			} catch (JSONException e) { 
				e.printStackTrace(); 
			}
			dataBase.endTransaction();
			this.close();
		}else{
			EzLog.e(TAG, "MODULE ARRAY WAS EMPTY! DID NOTHING.");
		}
	}
	
	/**
	 * Never returns null or empty; a missing color, an empty one or the text "null" falls back to
	 * grey.
	 */
	private String ensureHash(String moduleColor){
		if(moduleColor == null || moduleColor.equals("") || moduleColor.equals("null")){
			moduleColor = "#AAAAAA"; // grey
		}
		if(!moduleColor.startsWith("#")){
			moduleColor = "#"+moduleColor;
		}
		return moduleColor;
	}

	public Cursor getGamificationImage(){
		this.open();
		return dataBase.rawQuery("SELECT * FROM GamificationTable", null);
	}

	public Cursor getAllGamificationSeminars(){
		this.open();
		return dataBase.rawQuery("SELECT * FROM GamificationSeminarsTable", null);
	}

	public Cursor getGamificationSeminarsByID(String id){
		this.open();
		return dataBase.rawQuery("SELECT * FROM GamificationSeminarsTable WHERE SeminarID = ?", new String[]{String.valueOf(id)});
	}
	
	// RETURNS A CURSOR THAT HOLDS ALL MODULES
	public Cursor getModules(){
		this.open();
		// Sorting is stored as text, so it is cast to get a numeric order; otherwise "10" would
		// sort before "2".
		return dataBase.rawQuery("SELECT * FROM ModuleTable ORDER BY CAST(Sorting AS INTEGER)", null);
	}
	
	// RETURNS A CURSOR THAT HOLDS THE MODULES WITH THE GIVEN ID
		public Cursor getModulesWithID(String moduleID){
			this.open();
			return dataBase.rawQuery("SELECT * FROM ModuleTable WHERE ModuleID = ?", new String[]{String.valueOf(moduleID)} );
		}

	public void deleteAllModuleData(){
		this.open();
		dataBase.delete("ModuleTable", null, null);
		this.close();
		EzLog.d(TAG, "DELETED ALL MODULE DATA");
	}
	
	public void deleteInfoContentData(){
		this.open();
		dataBase.delete("InfoTable", null, null);
		this.close();
		EzLog.d(TAG, "DELETED ALL INFO DATA");
	}

	public void deleteGuides() {
		this.open();
		dataBase.delete("GuideTable", null, null);		
		this.close();
	}

	//*******************************************************************************************************************************
	//
	//
	// **** FRAGMENT FUNCTIONS ****
	//
	//
	//*******************************************************************************************************************************

	public void updateFragments(JSONArray fragmentArray) {		
		EzLog.d(TAG, "FragmentArray = "+fragmentArray.toString());
			try{
				// One ContentValues is reused for every fragment; each key is overwritten on every
				// pass, so no values leak from one row to the next.
				ContentValues fragmentsToBeUpdated = new ContentValues();
				open();
				
				dataBase.beginTransaction();

				for( int i = 0; i < fragmentArray.length(); i++) { 

					JSONObject fragmentJSON = fragmentArray.getJSONObject(i);
					EzLog.d(TAG,"Fragmentx = "+fragmentJSON.toString());
					// The value is discarded; this only makes the loop throw early when "header"
					// is missing.
					fragmentJSON.getString("header");

					fragmentsToBeUpdated.put("id", fragmentJSON.getString("id"));
					fragmentsToBeUpdated.put("belongsTo", fragmentJSON.getString("belongsTo"));
					fragmentsToBeUpdated.put("position", fragmentJSON.getString("position"));
					fragmentsToBeUpdated.put("header", fragmentJSON.getString("header"));
					fragmentsToBeUpdated.put("type", fragmentJSON.getString("type"));
					fragmentsToBeUpdated.put("filter", fragmentJSON.getString("filter"));
					
					int affectedRows = 0;
					String[] args = new String[] {fragmentJSON.getString("id")};
					affectedRows = dataBase.update("FragmentTable", fragmentsToBeUpdated, "id = ?", args);
					if (affectedRows == 0) {
						dataBase.insert("FragmentTable", null, fragmentsToBeUpdated); 
					}
					EzLog.d(TAG,"FRAGSHIT - inserted a fragment with name "+fragmentJSON.getString("header"));
				}
				// A JSONException on any fragment skips this, so the whole batch, including
				// fragments already written, is rolled back.
				dataBase.setTransactionSuccessful();
			}catch(JSONException e1){
				EzLog.d(TAG,"FRAGSHIT - failed to insert fragment.");
				e1.printStackTrace();
			}
			dataBase.endTransaction();
			
			close();
	}
	
	public void deleteAgendaFragments(){
		open();
		
		// Fragments with belongsTo 3 are treated as agenda fragments.
		dataBase.delete("FragmentTable", "belongsTo =?", new String[]{String.valueOf(3)});
		
		close();
		EzLog.d(TAG, "DELETED ALL Agenda fragments");
	}

	public Cursor getFragmentSettingsForModule(String moduleID){
		open();
		return dataBase.rawQuery("SELECT * FROM FragmentTable WHERE belongsTo = ? ORDER BY position", new String[]{String.valueOf(moduleID)});
	}

	public Cursor getFragmentSettingsForModuleAgenda(String moduleID, String type){
		open();
		// The type argument is matched against the position column, not a type column.
		return dataBase.rawQuery("SELECT * FROM FragmentTable WHERE belongsTo = ? AND position = ? ORDER BY position", new String[]{String.valueOf(moduleID), String.valueOf(type)});
	}


	//*******************************************************************************************************************************
	//
	//
	// **** AGENDA FUNCTIONS ****
	//
	//
	//*******************************************************************************************************************************

	public Cursor getAllAgendaIDs(){
		this.open();
		return dataBase.rawQuery("SELECT EventID FROM AgendaTable", null);
	}

	/**
	 * Deletes every stored agenda whose EventID is not in incomingEventIDs, together with its
	 * fragments. An empty incoming list deletes all agendas.
	 */
	public void deleteNonExistingAgendas(ArrayList<String> incomingEventIDs){

		ArrayList<String> agendaToBeDeleted = new ArrayList<String>();

		Cursor c = getAllAgendaIDs();
		if(c.moveToFirst()){
			do{
				agendaToBeDeleted.add(c.getString(c.getColumnIndex(("EventID"))));
			}while(c.moveToNext());
		}

		for(String incomingID: incomingEventIDs){
			if(agendaToBeDeleted.contains(incomingID)){
				// remove(Object) drops only the first match, which is enough as long as EventIDs
				// are unique in AgendaTable.
				agendaToBeDeleted.remove(incomingID);
			}
		}

		// Now, agendaToBeDeleted holds the IDs that were not in the incoming set. Those are to be deleted from the DB.
		if(agendaToBeDeleted.size() >0){
			for(String agendaIDtoDelete : agendaToBeDeleted){
				// Each deleteAgenda call reopens and closes the database while the cursor c from
				// getAllAgendaIDs is still held; all of its rows were copied into the list
				// beforehand.
				deleteAgenda(agendaIDtoDelete);
			}
		}

		c.close();
	}

	public void deleteAgenda(String eventID){
		this.open();
		dataBase.delete("AgendaTable", "EventID = ?", new String[]{eventID});
		// An agenda's fragments are linked through belongsTo = EventID, so they are removed along
		// with it.
		dataBase.delete("FragmentTable", "belongsTo = ?", new String[]{eventID});
		this.close();
	}

	public void deletePositionEvent(String eventID) {
		open();

		dataBase.delete("PushMessagesTable", "Id = ?", new String[]{ eventID} );

		close();

	}

	public void deleteUserNote(String noteID){
		open();

		// Matches on the note text, not on an id, using LIKE; "%" or "_" in the argument work as
		// wildcards.
		dataBase.delete("NotesTable", "noteText LIKE ?", new String[]{ noteID} );

		close();
	}

	public void deleteEventNote(String noteID){
		open();

		dataBase.delete("NotesTable", "noteIdParent LIKE ?", new String[]{ noteID} );

		close();
	}

	// INSERTS INFORMATION ABOUT EVERY AGENDA IN THE ARRAY. Checks beforehand if each agenda is already in the DB:
	// If it is there, it updates the current entry, Otherwise it inserts the agenda.
	public void updateAllAgendas(JSONArray agendas){


		int affectedRows = 0;

		// Shared across all agendas: optional keys that are missing in one agenda keep the
		// previous agenda's value, such as PollWebLink, DocumentLink, the flags, pinArray and
		// Tracks.
		ContentValues agendaValues = new ContentValues(); // creates values set to insert
		int agendasCount = agendas.length();
		EzLog.d(TAG,"AgendaArray length = " + agendasCount);
		this.open();
		dataBase.beginTransaction();
		for(int i=0; i < agendasCount; i++ ){
			try {

				JSONObject agenda = agendas.getJSONObject(i);

				agendaValues.put("EventID", String.valueOf(agenda.getString("EventID")));
				agendaValues.put("ShortName", agenda.getString("ShortName"));
				agendaValues.put("Description", agenda.getString("Description"));
				agendaValues.put("StartTime", agenda.getString("StartTime"));
				agendaValues.put("EndTime", agenda.getString("EndTime"));
				agendaValues.put("DayNumber", agenda.getString("dayno"));
				agendaValues.put("Speakers", agenda.getString("Speakers"));
				agendaValues.put("Interests", agenda.getString("Interests"));
				agendaValues.put("Categories", agenda.getString("Categories"));
				agendaValues.put("Category", agenda.getString("Category"));
				agendaValues.put("Location", agenda.getString("Location"));	
				agendaValues.put("Bookable", agenda.getString("Bookable"));
				agendaValues.put("SpeakerNames", agenda.getString("SpeakerNames"));
				agendaValues.put("ProjectID", agenda.getString("ProjectID"));
				agendaValues.put("Image", agenda.getString("Image"));	
				agendaValues.put("Moderators", agenda.getString("Moderators"));
				agendaValues.put("ModeratorNames", agenda.getString("ModeratorNames"));
				agendaValues.put("LongName", agenda.getString("LongName"));
				agendaValues.put("latLong", agenda.getString("latLong"));
				agendaValues.put("LastChanged", agenda.getString("LastChanged"));
				
				try {
					agendaValues.put("PollWebLink", agenda.getString("PollWebLink"));
				} catch (JSONException e3) {
					e3.printStackTrace();
				}
				try {
					agendaValues.put("DocumentLink", agenda.getString("DocumentLink"));
				} catch (JSONException e2) {
					e2.printStackTrace();
				}

				try {
					// getBoolean also accepts the strings "true" and "false"; the flag is stored
					// as "1" or "0" so the ShowOnDashboard = 1 query matches it.
					if (agenda.getBoolean("ShowOnDashboard"))
						agendaValues.put("ShowOnDashboard", "1");
					else
						agendaValues.put("ShowOnDashboard", "0");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				try {
					if (agenda.getBoolean("ShowCheckIn"))
						agendaValues.put("ShowCheckIn", "1");
					else
						agendaValues.put("ShowCheckIn", "0");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}

				try {
					agendaValues.put("pinArray", agenda.getJSONArray("MapLocations").toString());
				} catch (JSONException e5) {
					e5.printStackTrace();
				}

				try {
					agendaValues.put("Tracks", agenda.getJSONArray("Tracks").toString());
				} catch (JSONException e6) {
					e6.printStackTrace();
				}

				String[] args = new String[] {String.valueOf(agenda.getString("EventID"))};
				affectedRows = dataBase.update("AgendaTable", agendaValues, "EventID = ?", args);
				if (affectedRows == 0) {
					dataBase.insert("AgendaTable", null, agendaValues); 
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		this.close();
	}

	public void insertAgenda(JSONObject json) {
		try {
			this.open();
			ContentValues agendaValues = new ContentValues(); // creates values set to insert
			agendaValues.put("EventID", json.getString("EventID"));
			agendaValues.put("ShortName", json.getString("ShortName"));
			agendaValues.put("Description", json.getString("Description"));
			agendaValues.put("StartTime", json.getString("StartTime"));
			agendaValues.put("EndTime", json.getString("EndTime"));
			agendaValues.put("DayNumber", json.getString("dayno"));
			agendaValues.put("Speakers", json.getString("Speakers"));
			agendaValues.put("Interests", json.getString("Interests"));
			// Logs only agendas that have interests, that is, any value other than the literal
			// "[]".
			if(!json.getString("Interests").equals("[]")){
				// On a JSONException the database opened above is left open, and the agenda is
				// neither updated nor inserted.
				EzLog.p(TAG, "CATEGORIES = "+json.getString("Interests"));
			}
			
			int affectedRows = 0;
			String[] args = new String[] {json.getString("EventID")};
			affectedRows = dataBase.update("AgendaTable", agendaValues, "EventID = ?", args);
			if (affectedRows == 0) {
				EzLog.d(TAG,"-------------- INSERTED -- AGENDA becuase no agenda with the same ID was found.");
				dataBase.insert("AgendaTable", null, agendaValues); 
			}else{
				EzLog.d(TAG,"----- INSERTAGENDA had "+affectedRows+" rows affected when updating.");
			}
			

			this.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// RETURNS A CURSOR WITH ALL AGENDAS THAT SHOULD BE SHOWN ON THE DASHBOARD
	public Cursor getAllDashboardAgendas(){
		this.open();
		// StartTime is ordered as text, so this is chronological only if the stored format sorts
		// lexically.
		return dataBase.rawQuery("SELECT * FROM AgendaTable WHERE ShowOnDashboard = 1 ORDER BY StartTime ASC", null);
	}

	// RETURNS A CURSOR WITH ALL AGENDAS 
	public Cursor getAllAgendas(){
		this.open();
		return dataBase.rawQuery("SELECT * FROM AgendaTable ORDER BY StartTime ASC", null);
	}






	//*******************************************************************************************************************************
	//
	//
	// **** TRACK TABLE ****
	//
	//
	//*******************************************************************************************************************************


	public void updateAgendaTracks(JSONArray tracks) {	

		if (tracks != null) {
			try{
				ContentValues tracksToBeInserted = new ContentValues();
				open();

				dataBase.beginTransaction();

				for( int i = 0; i < tracks.length(); i++) { 

					JSONObject trackJSON = tracks.getJSONObject(i);

					tracksToBeInserted.put("Name", trackJSON.getString("Name"));
					tracksToBeInserted.put("Color", trackJSON.getString("Color"));
					tracksToBeInserted.put("TrackID", trackJSON.getString("TrackID"));
					tracksToBeInserted.put("SortOrder", trackJSON.getString("SortOrder"));

					int affectedRows = 0;
					String[] args = new String[] {trackJSON.getString("TrackID")};
					affectedRows = dataBase.update("AgendaTracksTable", tracksToBeInserted, "TrackID = ?", args);
					if (affectedRows == 0) {
						dataBase.insert("AgendaTracksTable", null, tracksToBeInserted);
					}
				}
				// Skipped on any bad track, so no track from this batch is kept. The log message
				// below says "fragment" but it refers to tracks.
				dataBase.setTransactionSuccessful();
			}catch(JSONException e1){
				EzLog.d(TAG,"FRAGSHIT - failed to insert fragment.");
				e1.printStackTrace();
			}
			dataBase.endTransaction();

			close();

		}
	}

	public Cursor getAllTracks(){
		this.open();
		return dataBase.rawQuery("SELECT * FROM AgendaTracksTable", null);
	}

	public Cursor getTrackByID(String id){
		this.open();
		return dataBase.rawQuery("SELECT * FROM AgendaTracksTable WHERE TrackID = ?", new String[]{String.valueOf(id)});
	}

}

/*
 * Keeps the app's local SQLite copy of server data and answers the screens' queries against it.
 * Nearly every method first calls open(), which stores a writable (or, failing that, readable)
 * database in the shared dataBase field. Writers close it when done, while getters return a live
 * Cursor and leave the database open for the caller. Many bulk writers take a JSONArray from the
 * server and, inside one transaction, update each row by its key and insert it when no row
 * matched; several instead clear the table first so the array replaces it. Search methods build
 * WHERE clauses from comma-separated lists, and a few writers download images over HTTP and store
 * them as Base64 text.
 */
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
import android.text.TextUtils;
import android.util.Base64;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import se.zaltero.android.nativemint.connection.RESTManager;

public class DBWriter {

	/**
	 * Supplies the SQLiteDatabase objects that open() stores; it is built once per DBWriter in the
	 * constructor.
	 */
	private DBCreator myDbHelper;
	/**
	 * Set by open() and used by every query and write. A few getters
	 * (getShoppingCartRowsAllActive, getShoppingCartRowsAllForInactiveCart,
	 * getSingleCursorForProduct) read it without calling open(), so the database must already be
	 * open when they run, for example right after another getter.
	 */
	public SQLiteDatabase dataBase; 
	private String TAG = getClass().getSimpleName();
	Context context;
	/**
	 * Shared-preferences wrapper; updateModules writes the hasZones and hasSelfieTicket flags
	 * through it.
	 */
	EzSPHolder spHolder;

	public DBWriter(Context context){
		this.context = context;
		myDbHelper = new DBCreator(this.context, DBConstants.DBNAME, null, 56);
		spHolder = new EzSPHolder(context);
	}

	/**
	 * Stores a database in dataBase, preferring a writable one. If opening it writable throws
	 * SQLiteException, the readable handle is stored instead so reads can still work, but writes
	 * through it are not possible. Callers invoke this at the start of nearly every method, so
	 * repeated calls simply replace the field.
	 */
	public void open() throws SQLException {
		try{
			dataBase = myDbHelper.getWritableDatabase();
			Log.i(TAG, "open() succeded. Got a writable database");
		}catch(SQLiteException e){
			Log.e(TAG, "Open db caught, attemting to create readable database. Exeption:"+e.getMessage());
			dataBase = myDbHelper.getReadableDatabase();
		}
	}

	/**
	 * Closes the database held in dataBase. Getters return cursors without calling this, so their
	 * callers close the cursor and, if needed, the database themselves. A call before any open()
	 * throws NullPointerException because dataBase is still null.
	 */
	public void close(){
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
		try { 
			this.open();
			ContentValues modulesToBeInserted = new ContentValues();

			modulesToBeInserted.put("ModuleID", json.getString("ModuleID"));
			modulesToBeInserted.put("ModuleName", json.getString("ModuleName"));
			modulesToBeInserted.put("entryview", json.getString("entryview"));
			
			dataBase.insert("ModuleTable", null, modulesToBeInserted);
			this.close();		

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	// Stores the images for the EarnPoints view, updating the existing row or inserting one
	public void updateGamification(JSONObject json){
		// A null object skips everything, including open().
		if (json != null){
			this.open();
			dataBase.beginTransaction();

			ContentValues gContent = new ContentValues(); // creates values set to insert

			try {
				gContent.put("EarnPointsImage", json.getString("EarnPointsImage"));
				gContent.put("PointsAddedImage", json.getString("PointsAddedImage"));

				int affectedRows = 0;
				String[] args = new String[]{"EarnPointsImage"}; 
				// The update has no WHERE clause, so it overwrites the image columns of every row.
				// Only when the table is empty does the insert below add the first row, so in
				// practice the table holds a single row after the first call.
				affectedRows = dataBase.update("GamificationTable", gContent, null, null);
				if (affectedRows == 0) {		
					dataBase.insert("GamificationTable", null, gContent);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Committed even when the JSONException above was caught. On that path the update
			// never ran, so no row was changed.
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
			this.close();
		}
	}

	/**
	 * Upserts per-seminar point settings, keyed on SeminarID, from the Seminars value of the
	 * object. A null object does nothing.
	 */
	public void updateGamificationSeminar(JSONObject json){
		if (json != null){
			this.open();
			dataBase.beginTransaction();

			try {
				// Seminars is read as a string and parsed again. This works whether the server
				// sends a JSON array or a string holding one, because getString returns an array's
				// JSON text.
				String ss = json.getString("Seminars");
				JSONArray ssa = new JSONArray(ss);

				if (ssa != null && ssa.length() > 0){
					for (int i = 0; i< ssa.length(); i++){

						JSONObject seminarObject = (JSONObject) ssa.get(i); // parses out seminars

						// Each seminar has its own try, and its catch silently swallows any
						// exception. A seminar that is missing a key is skipped, while the
						// remaining seminars are still written.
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
							// Matches on SeminarID; the insert adds the seminar only when no
							// stored row has that id, so running again with the same data rewrites
							// rows instead of duplicating them.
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
			// Committed whichever catch ran, keeping every seminar written before a failure.
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
			this.close();

		}

	}

	/**
	 * Rebuilds the module list from the server array. An empty array leaves the table untouched
	 * and only logs, so the app keeps its previous modules.
	 */
	public void updateModules(JSONArray json){
		if(json.length()>0){
			// Runs inside the transaction, so if parsing later fails the old modules are kept.
			this.open();
			dataBase.beginTransaction();
			// Clears all modules first. Together with the rollback path below, the table ends up
			// either exactly the new list or, after a parse error, with the old list restored.
			dataBase.delete("ModuleTable", null, null);

			try {
					for (int i=0; i < json.length(); i++) { 

					JSONObject moduleinfo = json.getJSONObject(i); 
					ContentValues modulesToBeInserted = new ContentValues();

					modulesToBeInserted.put("ModuleID", String.valueOf( moduleinfo.getString("ModuleID")));

					String moduleName = "";
					try {
						moduleName = moduleinfo.getString("ModuleName");
						if(moduleName.equals("null") || moduleName.equals(""))
							moduleName = moduleinfo.getString("ModuleName");

					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					modulesToBeInserted.put("ModuleName", moduleName);
					// ensureHash turns null, an empty string or the text null into #AAAAAA and
					// adds a missing leading #, e.g. FF8800 becomes #FF8800.
					modulesToBeInserted.put("CustomMenuColor", ensureHash(moduleinfo.getString("CustomMenuColor")));
					modulesToBeInserted.put("Sorting", moduleinfo.getString("Sorting"));
					// entryview is set to 0 for every module written here; insertModule is the
					// writer that takes it from the JSON.
					modulesToBeInserted.put("entryview", "0");
					modulesToBeInserted.put("Icon", moduleinfo.getString("Icon"));


					int affectedRows = 0;

					String[] args = new String[] {moduleinfo.getString("ModuleID")};
					// Because the table was emptied above, this update only matches when the same
					// ModuleID appeared earlier in this array. The later entry then overwrites the
					// earlier one instead of adding a duplicate row.
					affectedRows = dataBase.update("ModuleTable", modulesToBeInserted, "ModuleID = ?", args);
					if (affectedRows == 0) {
						dataBase.insert("ModuleTable", null, modulesToBeInserted); 
					}
					// A module with ID 15 is stored a second time under ModuleID 666 with the same
					// name, color, sorting and icon. The upsert keeps that copy to one row.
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
						// The flag is only ever set to true here. A later module list without
						// module 18 leaves the stored value as it was.
						spHolder.putBoolean("hasZones", true);
					}
					
					if(String.valueOf(moduleinfo.getString("ModuleID")).equals("29")) {
						System.out.println("SELFIE TICKET: WE HAVE SELFIE TICKET!!");
						// Same rule as hasZones: module 29 sets hasSelfieTicket to true, and
						// nothing in this method sets it back to false.
						spHolder.putBoolean("hasSelfieTicket", true);
					}
				}			
				// Reached only when every module parsed; a JSONException skips it, so
				// endTransaction rolls back the inserts and the earlier delete.
				dataBase.setTransactionSuccessful();	
			} catch (JSONException e) { 
				e.printStackTrace(); 
			}
			// Commits if setTransactionSuccessful ran and rolls back otherwise; close() runs on
			// both paths.
			dataBase.endTransaction();
			this.close();
		}else{
			EzLog.e(TAG, "MODULE ARRAY WAS EMPTY! DID NOTHING.");
		}
	}
	
	/**
	 * Normalises a menu color string. Null, an empty string or the literal text null become the
	 * grey #AAAAAA, and a value without a leading # gets one added. Example: 3A5FCD gives #3A5FCD,
	 * and #00FF00 is returned unchanged.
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

	/**
	 * Returns a cursor over the gamification rows with the database left open; the caller closes
	 * the cursor.
	 */
	public Cursor getGamificationImage(){
		this.open();
		return dataBase.rawQuery("SELECT * FROM GamificationTable", null);
	}

	public Cursor getAllGamificationSeminars(){
		this.open();
		return dataBase.rawQuery("SELECT * FROM GamificationSeminarsTable", null);
	}

	/**
	 * String.valueOf turns a null id into the text null, so the query then looks for a SeminarID
	 * equal to that word instead of failing on a null bind value.
	 */
	public Cursor getGamificationSeminarsByID(String id){
		this.open();
		return dataBase.rawQuery("SELECT * FROM GamificationSeminarsTable WHERE SeminarID = ?", new String[]{String.valueOf(id)});
	}
	
	// RETURNS A CURSOR THAT HOLDS ALL MODULES
	public Cursor getModules(){
		this.open();
		// Sorting is stored as text, so it is cast to INTEGER for ordering. Ordered as text, 10
		// would sort before 2.
		return dataBase.rawQuery("SELECT * FROM ModuleTable ORDER BY CAST(Sorting AS INTEGER)", null);
	}
	
	// RETURNS A CURSOR THAT HOLDS THE MODULES WITH THE GIVEN ID
		public Cursor getModulesWithID(String moduleID){
			this.open();
			return dataBase.rawQuery("SELECT * FROM ModuleTable WHERE ModuleID = ?", new String[]{String.valueOf(moduleID)} );
		}

	/**
	 * Removes every module row without a transaction; updateModules is the path that replaces
	 * modules as one unit.
	 */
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
				ContentValues fragmentsToBeUpdated = new ContentValues();
				open();
				
				// The loop runs inside one transaction. A JSONException in any fragment jumps past
				// setTransactionSuccessful, so endTransaction rolls back every fragment of this
				// call, not just the bad one.
				dataBase.beginTransaction();

				for( int i = 0; i < fragmentArray.length(); i++) { 

					JSONObject fragmentJSON = fragmentArray.getJSONObject(i);
					EzLog.d(TAG,"Fragmentx = "+fragmentJSON.toString());
					fragmentJSON.getString("header");

					fragmentsToBeUpdated.put("id", fragmentJSON.getString("id"));
					fragmentsToBeUpdated.put("belongsTo", fragmentJSON.getString("belongsTo"));
					fragmentsToBeUpdated.put("position", fragmentJSON.getString("position"));
					fragmentsToBeUpdated.put("header", fragmentJSON.getString("header"));
					fragmentsToBeUpdated.put("type", fragmentJSON.getString("type"));
					fragmentsToBeUpdated.put("filter", fragmentJSON.getString("filter"));
					
					int affectedRows = 0;
					String[] args = new String[] {fragmentJSON.getString("id")};
					// id is the key: a stored fragment with the same id is overwritten, otherwise
					// the insert adds it.
					affectedRows = dataBase.update("FragmentTable", fragmentsToBeUpdated, "id = ?", args);
					if (affectedRows == 0) {
						dataBase.insert("FragmentTable", null, fragmentsToBeUpdated); 
					}
					EzLog.d(TAG,"FRAGSHIT - inserted a fragment with name "+fragmentJSON.getString("header"));
				}
				dataBase.setTransactionSuccessful();
			}catch(JSONException e1){
				EzLog.d(TAG,"FRAGSHIT - failed to insert fragment.");
				e1.printStackTrace();
			}
			dataBase.endTransaction();
			
			close();
	}
	
	/**
	 * Deletes only the fragments whose belongsTo equals 3; fragments with any other belongsTo
	 * value stay.
	 */
	public void deleteAgendaFragments(){
		open();
		
		dataBase.delete("FragmentTable", "belongsTo =?", new String[]{String.valueOf(3)});
		
		close();
		EzLog.d(TAG, "DELETED ALL Agenda fragments");
	}

	/**
	 * Fragments of one owner in position order. position is stored as text, so the order is
	 * textual, e.g. 10 comes before 9.
	 */
	public Cursor getFragmentSettingsForModule(String moduleID){
		open();
		return dataBase.rawQuery("SELECT * FROM FragmentTable WHERE belongsTo = ? ORDER BY position", new String[]{String.valueOf(moduleID)});
	}

	/**
	 * Despite its name, type is compared with the position column, so this returns the owner's
	 * fragments at that exact position.
	 */
	public Cursor getFragmentSettingsForModuleAgenda(String moduleID, String type){
		open();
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
	 * Deletes every stored agenda whose EventID is not in incomingEventIDs. Example: stored 1, 2,
	 * 3 and incoming 2, 3, 4 leave [1] in the list, so only agenda 1 and its fragments are
	 * deleted. Agenda 4 is not added here.
	 */
	public void deleteNonExistingAgendas(ArrayList<String> incomingEventIDs){

		ArrayList<String> agendaToBeDeleted = new ArrayList<String>();

		// All ids are copied into the list first, and the deletes below run only after the cursor
		// has been fully read.
		Cursor c = getAllAgendaIDs();
		if(c.moveToFirst()){
			do{
				agendaToBeDeleted.add(c.getString(c.getColumnIndex(("EventID"))));
			}while(c.moveToNext());
		}

		for(String incomingID: incomingEventIDs){
			// remove(Object) drops only the first equal entry, so an EventID stored in two rows
			// would still be in the list once.
			if(agendaToBeDeleted.contains(incomingID)){
				agendaToBeDeleted.remove(incomingID);
			}
		}

		// Now, agendaToBeDeleted holds the IDs that were not in the incoming set. Those are to be deleted from the DB.
		if(agendaToBeDeleted.size() >0){
			for(String agendaIDtoDelete : agendaToBeDeleted){
				// Each deleteAgenda call opens and closes the database on its own.
				deleteAgenda(agendaIDtoDelete);
			}
		}

		c.close();
	}

	/**
	 * Removes the agenda row and also the fragments whose belongsTo equals the EventID, so an
	 * agenda's fragment settings are removed with it.
	 */
	public void deleteAgenda(String eventID){
		this.open();
		dataBase.delete("AgendaTable", "EventID = ?", new String[]{eventID});
		dataBase.delete("FragmentTable", "belongsTo = ?", new String[]{eventID});
		this.close();
	}

	/**
	 * Deletes from PushMessagesTable, not PositionEventsTable: the row whose Id matches the given
	 * value.
	 */
	public void deletePositionEvent(String eventID) {
		open();

		dataBase.delete("PushMessagesTable", "Id = ?", new String[]{ eventID} );

		close();

	}

	/**
	 * Matches noteText with LIKE and no wildcards, so the argument must equal the note text,
	 * case-insensitively for ASCII letters. A % or _ inside the argument still acts as a wildcard.
	 */
	public void deleteUserNote(String noteID){
		open();

		dataBase.delete("NotesTable", "noteText LIKE ?", new String[]{ noteID} );

		close();
	}

	/**
	 * Same LIKE matching as deleteUserNote, but on noteIdParent, so every note attached to that
	 * parent is deleted.
	 */
	public void deleteEventNote(String noteID){
		open();

		dataBase.delete("NotesTable", "noteIdParent LIKE ?", new String[]{ noteID} );

		close();
	}

	// INSERTS INFORMATION ABOUT EVERY AGENDA IN THE ARRAY. Checks beforehand if each agenda is already in the DB:
	// If it is there, it updates the current entry, Otherwise it inserts the agenda.
	public void updateAllAgendas(JSONArray agendas){


		int affectedRows = 0;

		// Shared across all agendas and cleared for each one, so optional keys that are missing
		// in one agenda are not filled from the previous agenda.
		ContentValues agendaValues = new ContentValues(); // creates values set to insert
		int agendasCount = agendas.length();
		EzLog.d(TAG,"AgendaArray length = " + agendasCount);
		this.open();
		// One transaction covers all agendas. An agenda missing a required key throws
		// JSONException and is skipped by the catch at the end of the loop body; the rest are
		// still committed.
		dataBase.beginTransaction();
		for(int i=0; i < agendasCount; i++ ){
			try {

				JSONObject agenda = agendas.getJSONObject(i);
				agendaValues.clear();

				// EventID and the other keys up to LastChanged are required. If any one is
				// missing, the whole agenda is skipped.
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
				
				// Each optional key gets its own try, so a missing one only leaves that column out
				// of agendaValues. An update then keeps whatever the row already holds in that
				// column, and an insert leaves the column's default.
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

				// Booleans are stored as the strings 1 and 0. getAllDashboardAgendas selects rows
				// whose ShowOnDashboard is 1.
				try {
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
					// The MapLocations array is stored as JSON text in the pinArray column;
					// getAgendasForPin compares that column with a whole value.
					agendaValues.put("pinArray", agenda.getJSONArray("MapLocations").toString());
				} catch (JSONException e5) {
					e5.printStackTrace();
				}

				try {
					agendaValues.put("Tracks", agenda.getJSONArray("Tracks").toString());
				} catch (JSONException e6) {
					e6.printStackTrace();
				}

				// EventID is the key, and an existing agenda is updated in place. Columns such as
				// isMyAgenda that are not in agendaValues keep their stored value across
				// refreshes.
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

	/**
	 * Upserts one agenda with only eight columns. On an update, every other column of the stored
	 * row, such as Location or ShowOnDashboard, keeps its old value.
	 */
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
			if(!json.getString("Interests").equals("[]")){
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
		return dataBase.rawQuery("SELECT * FROM AgendaTable WHERE ShowOnDashboard = 1 ORDER BY StartTime ASC", null);
	}

	// RETURNS A CURSOR WITH ALL AGENDAS 
	public Cursor getAllAgendas(){
		this.open();
		// Ordered by the StartTime text as stored.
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


	/**
	 * Doubles each single quote so the value can sit between '...' in SQL text; e.g. O'Neil
	 * becomes O''Neil. null is returned as is, and concatenating it writes the word null into the
	 * query.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds a day-filtered agenda search from comma-separated location, category and interest
	 * lists plus free text. Each list becomes a parenthesised OR group, the groups are joined with
	 * AND, and the result is ordered by StartTime. dayNumber and the category ids are written into
	 * the SQL text unquoted.
	 */
	public Cursor getAgendaBySearchAndDay(String dayNumber, String location,
			String categories, String interests, String text) {
		EzLog.d(
				TAG,
				"Entering getAgendaBySearch. Values: location = " + location
						+ " .. categories = " + categories + " .. Day = "
						+ dayNumber + " .. Words = " + text);

		open();

		// if categories isn't empty, add the ids of all categories sharing
		// a name with one of the given ones
		if (!categories.equals("")) {

			String theCategories = categories;
			String[] splittedCategories = theCategories.split(",");
			Cursor cursor = null;
			Cursor subCursor = null;
			for (int i = 0; i < splittedCategories.length; i++) {
				// The id piece is written into the SQL unquoted, so a numeric piece such as 5
				// compares as a number.
				cursor = dataBase
						.rawQuery(
								"SELECT * FROM CategorysTable WHERE EventInfoCategoryID = "
										+ splittedCategories[i], null);
				if (cursor.moveToFirst()) {
					String catname = cursor.getString(cursor
							.getColumnIndex("CategoryName"));
					// LIKE without wildcards matches the name case-insensitively for ASCII
					// letters; escapeLiteral keeps a quote in the name from ending the literal.
					subCursor = dataBase
							.rawQuery(
									"SELECT * FROM CategorysTable WHERE CategoryName LIKE '"
											+ escapeLiteral(catname) + "'", null);

					if (subCursor.moveToFirst()) {
						do {
							theCategories += ","
									+ subCursor
											.getString(subCursor
													.getColumnIndex("EventInfoCategoryID"));
						} while (subCursor.moveToNext());
						subCursor.close();
					}
				}
				cursor.close();
			}
			EzLog.d(TAG, "categories after add = " + theCategories);
			categories = theCategories;
		}
		// Interests may arrive as JSON text; removing the brackets turns [3,4] into 3,4 before
		// splitting.
		interests = interests.replace("[", "");
		interests = interests.replace("]", "");
		// An empty list still splits into one empty piece, because splitting an empty string
		// returns one element. That piece yields LIKE '%%', which matches any non-null value.
		String[] locations = location.split(",");
		String[] categoriess = categories.split(",");
		String[] interestss = interests.split(",");

		String locationQuery = "(";
		String categoryQuery = "(";
		String interestQuery = "(";
		String wordQuery = "";
		text.trim();

		// Each piece adds "DayNumber = d AND Location LIKE '%piece%' OR ". Example with day 1 and
		// location A,B: (DayNumber = 1 AND Location LIKE '%A%' OR DayNumber = 1 AND Location LIKE
		// '%B%' ).
		for (int i = 0; i < locations.length; i++) {
			locationQuery += "DayNumber" + " = " + dayNumber
					+ " AND " + "Location" + " LIKE '%"
					+ escapeLiteral(locations[i]) + "%' OR ";
		}
		// Cutting 3 characters removes the final OR and its trailing space, leaving one space
		// before the closing parenthesis.
		locationQuery = locationQuery.substring(0, locationQuery.length() - 3);
		locationQuery += ")";
		EzLog.d(TAG, "Location Query = " + locationQuery);

		for (int i = 0; i < categoriess.length; i++) {
			categoryQuery += "DayNumber" + " = " + dayNumber
					+ " AND " + "Categories" + " LIKE '%"
					+ escapeLiteral(categoriess[i]) + "%' OR ";
		}
		categoryQuery = categoryQuery.substring(0, categoryQuery.length() - 3);
		categoryQuery += ")";
		EzLog.d(TAG, "Category Query = " + categoryQuery);

		for (int i = 0; i < interestss.length; i++) {
			interestQuery += "DayNumber" + " = " + dayNumber
					+ " AND " + "Interests" + " LIKE '%"
					+ escapeLiteral(interestss[i]) + "%' OR ";
		}
		interestQuery = interestQuery.substring(0, interestQuery.length() - 3);
		interestQuery += ")";
		EzLog.d(TAG, "interest Query = " + interestQuery);

		// Quotes in the text are doubled for the literal. The words must then appear in ShortName
		// or Description.
		if (!text.equals("")) {
			// escape quotes in the search text for the SQL literal
			text = text.replace("'", "''");
			wordQuery = " AND (" + "DayNumber" + " = " + dayNumber
					+ " AND " + "ShortName" + " LIKE '%" + text
					+ "%' OR ";
			wordQuery += "DayNumber" + " = " + dayNumber + " AND "
					+ "Description" + " LIKE '%" + text + "%')";
		}

		// " WHERE " is 7 characters, so a length above 7 below means a group has already been
		// added and the next one needs AND.
		String masterQuery = " WHERE ";

		// With day 1 and no location, the group is (DayNumber = 1 AND Location LIKE '%%' ), which
		// is 39 characters and passes > 38. An empty interest group is 40 characters and an empty
		// category group 41, each passing its own check by the same margin of one.
		if (locationQuery.length() > 38) {
			masterQuery = " WHERE " + locationQuery;
		}
		if (interestQuery.length() > 39) {
			if (masterQuery.length() > 7) {
				masterQuery += " AND ";
			}
			masterQuery += interestQuery;
		}
		if (categoryQuery.length() > 40) {
			if (masterQuery.length() > 7) {
				masterQuery += " AND ";
			}
			masterQuery += categoryQuery;
		}

		if (!text.equals("")) {
			masterQuery += wordQuery;
		}
		EzLog.d(TAG, "MasterQuery = " + masterQuery);
		// Taken only when all three groups are below their limits and text is non-empty. It then
		// returns every agenda of that day, ordered by StartTime, without using masterQuery.
		if (locationQuery.length() < 39 && categoryQuery.length() < 41
				&& interestQuery.length() < 40 && !text.equals("")) {
			return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
					+ " WHERE " + "DayNumber" + " = " + dayNumber
					+ " ORDER BY " + "StartTime", null);
		} else {

			return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
					+ masterQuery + " ORDER BY " + "StartTime",
					null);
		}

	}

	public void removeAllAgendas() {
		open();
		dataBase.delete("AgendaTable", null, null);
		close();
	}

	/**
	 * 
	 * @param id
	 * @return the agenda with that event id
	 */
	public Cursor getAgendaByID(String id) {
		open();
		return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
				+ " WHERE " + "EventID" + " = " + id, null);

	}

	/**
	 * Turns a comma-separated id list into a quoted IN list. Example: 12, 15,7 becomes
	 * "12","15","7", because after each comma the scan skips spaces so the next id starts at its
	 * first character. A comma as the last character makes that scan read past the end of the
	 * array and throw.
	 */
	public Cursor getAgendasByIDs(String idArray) {

		int positionV0 = 0;
		String IDs = "";
		for (int comma : findCommas(idArray)) {
			int positionV1 = comma;
			// Double quotes are used here. SQLite treats a double-quoted token that names no
			// column as a string literal, so these ids compare as text against EventID.
			IDs += "\"" + idArray.substring(positionV0, positionV1) + "\",";
			int count = 1;
			while (idArray.toCharArray()[positionV1 + count] == ' ') {
				count++;
			}
			positionV0 = positionV1 + count;
		}
		// The piece after the last comma, or the whole string when there is no comma, closes the
		// list.
		IDs += "\"" + idArray.substring(positionV0, idArray.length()) + "\"";

		open();
		Cursor test = dataBase.rawQuery("SELECT * FROM "
				+ "AgendaTable" + " WHERE " + "EventID"
				+ " IN (" + IDs + ")", null);

		Log.i("sql", test.getCount() + "");

		return test;
	}

	/**
	 * 
	 * @param dayNumber
	 * @return everything on that day
	 */
	public Cursor getAgendaByDay(String dayNumber) {
		open();
		return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
				+ " WHERE " + "DayNumber" + " = " + dayNumber, null);

	}

	/**
	 * Flags one agenda as the user's own; agendaID is written into the SQL unquoted.
	 */
	public void insertMyAgenda(String agendaID) {
		open();
		ContentValues values = new ContentValues();
		values.put("isMyAgenda", "1");

		dataBase.update("AgendaTable", values, "EventID"
				+ " = " + agendaID, null);
		close();
	}

	/**
	 * agendaIDArray goes between IN( and ) as written, so it must already be a comma-separated
	 * list of literals, e.g. 3,7 or '3','7'.
	 */
	public void insertMyAgendaArray(String agendaIDArray) {
		EzLog.d(TAG, "Agendaarray inserting into DB = " + agendaIDArray);
		open();
		ContentValues values = new ContentValues();
		values.put("isMyAgenda", "1");

		dataBase.update("AgendaTable", values, "EventID"
				+ " IN(" + agendaIDArray + ")", null);
		close();

	}

	public void removeMyAgenda(String agendaID) {
		open();
		ContentValues values = new ContentValues();
		values.put("isMyAgenda", "0");

		dataBase.update("AgendaTable", values, "EventID"
				+ " = " + agendaID, null);
		close();
	}

	/**
	 * Clears the personal flag on every agenda.
	 */
	public void removeMyAgendaAll() {
		open();
		ContentValues values = new ContentValues();
		values.put("isMyAgenda", "0");

		dataBase.update("AgendaTable", values, null, null);
		close();
	}

	public Cursor getAgendaMy() {
		open();

		return dataBase.rawQuery("SELECT * FROM " + "AgendaTable"
				+ " WHERE " + "isMyAgenda" + " = 1" + " ORDER BY "
				+ "StartTime", null);
	}

	/**
	 * Counts the rows of the same query that getAgendaMy runs.
	 */
	public int getAgendaMyCount() {
		open();
		Cursor cursor = dataBase.rawQuery("SELECT * FROM "
				+ "AgendaTable" + " WHERE " + "isMyAgenda"
				+ " = 1" + " ORDER BY " + "StartTime", null);

		return cursor.getCount();
	}

	public Cursor getAgendabyArrayFromSpeaker(String agendaArray) {
		open();
		Cursor cursor = dataBase.rawQuery("SELECT * FROM "
				+ "AgendaTable" + " WHERE " + "EventID"
				+ " " + "IN (" + agendaArray + ")", null);
		return cursor;
	}

	/**
	 * Upserts people keyed on UserID inside one transaction and always returns true. Each person
	 * has its own catch-all, so a person whose fields fail to parse (missing key, non-numeric
	 * SortOrder, MapLocations not an array) is skipped and the others are still committed.
	 */
	public boolean updateAllPeople(JSONArray array) {
		ContentValues values = new ContentValues();

		final int arrayLength = array.length();
		array.toString();
		for (int i = 0; i < arrayLength; i++) {
			try {
				int newRole = array.getJSONObject(i).getInt("Roles");
				int roleNew = newRole & 4;

			} catch (Exception e) {
			}
		}

		open();
		dataBase.beginTransaction();
		for (int i = 0; i < arrayLength; i++) {

			try {

				JSONObject jsonObject = array.getJSONObject(i);
				if (jsonObject.getString("LastName")
						.equalsIgnoreCase("doe")) {
					jsonObject.getString("Phone");
				}

				// values is shared across people, but every column is put again before each write,
				// so nothing from the previous person carries into the next.
				values.put("UserID",
						jsonObject.getString("UserID"));
				// setEmptyIfNull trims the value and turns null, or the texts null, (null) and
				// <null>, into an empty string, so missing server values are stored as ''.
				values.put("FirstName", setEmptyIfNull(jsonObject
						.getString("FirstName")));
				values.put("LastName", setEmptyIfNull(jsonObject
						.getString("LastName")));
				values.put("Title", setEmptyIfNull(jsonObject
						.getString("Title")));
				values.put("CompanyName", setEmptyIfNull(jsonObject
						.getString("CompanyName")));
				values.put("City", setEmptyIfNull(jsonObject
						.getString("City")));
				values.put("Description", setEmptyIfNull(jsonObject
						.getString("Description")));
				values.put("Country", setEmptyIfNull(jsonObject
						.getString("Country")));
				values.put("Phone", setEmptyIfNull(jsonObject
						.getString("Phone")));
				values.put("PhoneAreaCode", setEmptyIfNull(jsonObject
						.getString("PhoneAreaCode")));
				values.put("Email", setEmptyIfNull(jsonObject
						.getString("Email")));
				values.put("UserTwitter", setEmptyIfNull(jsonObject
						.getString("UserTwitter")));
				values.put("UserFacebook", setEmptyIfNull(jsonObject
						.getString("UserFacebook")));
				values.put("FbUserID", setEmptyIfNull(jsonObject
						.getString("FbUserID")));
				values.put("LinkedInID", setEmptyIfNull(jsonObject
						.getString("LinkedInID")));
				values.put("NetworkActivated", setEmptyIfNull(jsonObject
						.getString("NetworkActivated")));
				values.put("DocumentLink", setEmptyIfNull(jsonObject
						.getString("DocumentLink")));
				// Sponsor levels are stored upper-cased, e.g. gold becomes GOLD.
				values.put("SponsorLevelID", setEmptyIfNull(jsonObject
						.getString("SponsorLevelID").toUpperCase()));
				String sortOrder = setEmptyIfNull(jsonObject
						.getString("SortOrder"));
				// An empty SortOrder becomes 0, so the column always gets an integer. Any other
				// non-numeric text makes parseInt throw, and this person is skipped.
				if(sortOrder.equalsIgnoreCase("")) sortOrder = "0";

				values.put("SortOrder", Integer.parseInt(sortOrder));
				values.put("Logotype", setEmptyIfNull(jsonObject
						.getString("Logotype")));
				values.put("ExhibitorLogotype",
						setEmptyIfNull(jsonObject
								.getString("ExhibitorLogotype")));
				values.put("LinkedInPage", setEmptyIfNull(jsonObject
						.getString("LinkedInPage")));
				values.put("UserHomepage", setEmptyIfNull(jsonObject
						.getString("UserHomepage")));
				jsonObject.getInt("Roles");
				// Roles is read as an int and stored as a number. Search methods test it both with
				// = and with bit masks such as Roles & 8.
				values.put("Roles", jsonObject.getInt("Roles"));

				if (!jsonObject.getString("UserPicture").equals("http://")) {
					values.put("UserPicture",
							setEmptyIfNull(jsonObject
									.getString("UserPicture")));
				} else {
					values.put("UserPicture",
							setEmptyIfNull(null));
				}
				values.put("StandNo", setEmptyIfNull(jsonObject
						.getString("StandNo")));
				values.put("UserProfileSettings", setEmptyIfNull(jsonObject
						.getString("UserProfileSettings")));
				values.put("USstate", setEmptyIfNull(jsonObject
						.getString("USstate")));
				values.put("ZipCode", setEmptyIfNull(jsonObject
						.getString("ZipCode")));
				values.put("Address", setEmptyIfNull(jsonObject
						.getString("Address")));
				values.put("AddressLine2", setEmptyIfNull(jsonObject
						.getString("AddressLine2")));
				values.put("ShowCheckIn", setEmptyIfNull(jsonObject
						.getString("ShowCheckIn")));
				values.put("Category", setEmptyIfNull(jsonObject
						.getString("Category")));
				values.put("InstagramPage", setEmptyIfNull(jsonObject
						.getString("InstagramPage")));
				// MapLocations is stored as JSON text and is required: a value that is not an
				// array skips the person.
				values.put("MapLocations", jsonObject
						.getJSONArray("MapLocations").toString());
				values.put("RepresentativeRole",
						setEmptyIfNull(jsonObject
								.getString("RepresentativeRole")));
				values.put("RepresentedBy", setEmptyIfNull(jsonObject
						.getString("RepresentedBy")));
				values.put("Snapchat", setEmptyIfNull(jsonObject
						.getString("Snapchat")));
				values.put("Youtube", setEmptyIfNull(jsonObject
						.getString("Youtube")));
				// optString returns an empty string when GripId is missing, so this column never
				// makes a person fail.
				values.put("GripId", jsonObject.optString("GripId"));

				String userID = jsonObject.getString("UserID");
				// Updates first and inserts only when no row matched. A stored person keeps the
				// columns not listed here, such as isFriend and automatch.
				int res = dataBase.update("PersonTable", values,
						"UserID" + " = ?", new String[] { userID });
				if (res == 0) {
					dataBase.insert("PersonTable", null, values);
				}

			} catch (Exception e) {
				Log.d("JSON", "FAILED USER JSON CONVERSION");
				e.printStackTrace();
			}

		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();

		return true;
	}

	/**
	 * Updates the given columns of one person; the caller decides which columns change.
	 */
	public void updatePerson(String userID, ContentValues values) {
		open();
		dataBase.update("PersonTable", values, "UserID"
				+ " = ?", new String[] { userID });
		close();
	}

	/**
	 * Plain insert with no key check. Roles is stored twice, as UserType and as Roles, and any
	 * missing key leaves the person unsaved.
	 */
	public void insertPerson(JSONObject person) {

		try {
			open();
			ContentValues values = new ContentValues();

			values.put("UserID", person.getString("UserID"));
			values.put("FirstName",
					person.getString("FirstName"));
			values.put("LastName",
					person.getString("LastName"));
			values.put("Title", person.getString("Title"));
			values.put("CompanyName",
					person.getString("CompanyName"));
			values.put("Description",
					person.getString("Description"));
			values.put("UserPicture",
					person.getString("UserPicture"));
			values.put("Country", person.getString("Country"));
			values.put("Phone", person.getString("Phone"));
			values.put("Email", person.getString("Email"));
			values.put("UserTwitter", person.getString("UserTwitter"));
			values.put("UserFacebook",
					person.getString("UserFacebook"));
			values.put("FbUserID",
					person.getString("FbUserID"));
			values.put("LinkedInID",
					person.getString("LinkedInID"));
			values.put("AdminLvlID",
					person.getString("AdminLvlID"));
			values.put("DateCreated",
					person.getString("DateCreated"));
			values.put("GUID", person.getString("GUID"));
			values.put("NetworkActivated",
					person.getString("NetworkActivated"));
			values.put("Password", person.getString("Password"));
			values.put("StandNo", person.getString("StandNo"));
			values.put("TestUser",
					person.getString("TestUser"));
			values.put("UserType", person.getString("Roles"));
			values.put("UserProfileSettings",
					person.getString("UserProfileSettings"));
			values.put("DocumentLink",
					person.getString("DocumentLink"));
			values.put("SponsorLevelID", person.getString("SponsorLevelID").toUpperCase());
			values.put("Logotype", person.getString("Logotype"));
			values.put("LinkedInPage", person.getString("LinkedInPage"));
			values.put("UserHomepage", person.getString("UserHomepage"));
			
			values.put("Roles", person.getString("Roles"));
			
			dataBase.insert("PersonTable", null, values);

			close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Cursor getAllUsers() {
		open();

		return dataBase.rawQuery("SELECT * FROM " + "PersonTable",
				null);
	}
	
    public Cursor getAllMembers() {
        open();
        return dataBase.rawQuery("SELECT * FROM " + "PersonTable", null);
    }

	/**
	 * Member search by role, interests and free text. roles is written into the SQL unquoted and
	 * compared with =, so it must be a single numeric role. location is not used.
	 */
	public Cursor getMembersBySearch(String roles, String text,
			String interests, String location) {

        open();
        text.trim();
        interests.trim();
        // Splitting the interests
        final String[] splitInterests = interests.split(",");

        String query = "(";

        // Each interest adds one condition matching active members of that role whose
        // UserProfileSettings contains the interest text. The conditions are joined with OR and
        // the trailing OR is removed; e.g. roles 4 with interests 7,9 gives two conditions.
        for (int i = 0; i < splitInterests.length; i++) {
            query += ("Roles" + " = " + roles + " AND " + "NetworkActivated" + " = 'true' AND "
                    + "UserProfileSettings" + " LIKE '%" + escapeLiteral(splitInterests[i]) + "%' OR ");
        }
        // cutting last "OR " and adding ")" to complete the query
        query = query.substring(0, query.length() - 3);
        query += (")");

        EzLog.d(TAG, "Query = " + query);
        String wordQuery = "";

        // The text group is appended with AND and searches names, company, title, contact and
        // address fields with LIKE '%text%'.
        if (!text.equals("")) {
            // escape quotes in the search text for the SQL literal
            text = text.replace("'", "''");
            wordQuery = (" AND ("
                    + "Roles" + " = " + roles + " AND " + "NetworkActivated" + " = 'true' AND "
                    + "FirstName" + " LIKE " + "'%" + text + "%' OR ");
            wordQuery += ("LastName" + " LIKE " + "'%" + text + "%' OR ");
            wordQuery += ("CompanyName" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Title" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Phone" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Email" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("USstate" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Country" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("ZipCode" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("City" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Address" + " LIKE '%" + text + "%' OR ");
            wordQuery += ("Description" + " LIKE '%" + text + "%')");

        }
        String firstName = "FirstName";
        // Lists for role 2 are ordered by CompanyName, all others by FirstName, both
        // case-insensitively.
        if (roles.equals("2")) {
            firstName = "CompanyName";
        } else if (roles.equals("4")) {
            firstName = "FirstName";
        }
        String masterQuery = " WHERE " + query;
        if (!text.equals("")) {
            masterQuery += wordQuery;
        }
        masterQuery += " ORDER BY " + firstName + " COLLATE NOCASE";

        EzLog.d(TAG, "MASTERQUERY = " + masterQuery);

        return dataBase.rawQuery("SELECT * FROM " + "PersonTable" + masterQuery, null);
	}
	
    
    /**
     * Business-card style search. Every roles value takes the same switch branch, whose filter is
     * a bit test: roles 4 matches any Roles value with bit 4 set, such as 12 (8+4), but not 8. A
     * non-numeric roles makes parseInt throw before any query runs.
     */
    public Cursor getPeopleBySearchForBusinessCard(String roles, String text,
            String interests, String location) {

        open();
        text.trim();
        interests.trim();
        final int rolsInt = Integer.parseInt(roles);
        String rolesQuery = "Roles";
        
        String query = "(";
        String interestQuery = "";
        String wordQuery = "";
        String masterQuery = "";
        String orderQuery = "";
        
        
        switch (rolsInt) {
        case 1: case 2: case 4: case 8: default:
        	rolesQuery += " & " + roles + " !=0";
        	
        	query += rolesQuery; 
        	query += ")";
        	// For the speakers-with-moderators list, the bit test is replaced by an exact IN list
        	// of the given role plus 32, 10 and 9.
        	if(location.equalsIgnoreCase("speakerswithmoderators")) query = "(" + "Roles" + " IN (" + roles + ", 32, 10, 9))";
        	
        	Log.i("roles", query + "");
        	
            // Splitting the interests
            final String[] splitInterests = interests.split(",");

            // Interest conditions are built as in getMembersBySearch and joined to the role filter
            // with AND.
            interestQuery = " AND (";

            for (int i = 0; i < splitInterests.length; i++) {
                interestQuery += ("NetworkActivated" + " = 'true' AND "
                        + "UserProfileSettings" + " LIKE '%" + escapeLiteral(splitInterests[i]) + "%' OR ");
            }
            interestQuery = interestQuery.substring(0, interestQuery.length() - 3);
            interestQuery += (")");

            EzLog.d(TAG, "Query = " + interestQuery);

            if (!text.equals("")) {
                // escape quotes in the search text for the SQL literal
                text = escapeLiteral(text);
                wordQuery = (" AND ("
                        + "Roles" + " = " + roles + " AND " + "NetworkActivated" + " = 'true' AND "
                        + "FirstName" + " LIKE " + "'%" + text + "%' OR ");
                wordQuery += ("LastName" + " LIKE " + "'%" + text + "%' OR ");
                wordQuery += ("CompanyName" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Title" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Phone" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Email" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("USstate" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Country" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("ZipCode" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("City" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Address" + " LIKE '%" + text + "%' OR ");
                wordQuery += ("Description" + " LIKE '%" + text + "%')");

            }
            String firstName = "FirstName";
            if (roles.equals("1")) {
                firstName = "CompanyName";
            } else if (roles.equals("4")) {
            	firstName = "FirstName";
            }
            
            String businessCardQuery = "";
            
            // For business cards only isFriend = 1 is used, and the role and interest filters are
            // left out.
            if(location.equals("businesscards")) {
            	businessCardQuery = "(" + "isFriend" + " = 1)";
            }
            
            orderQuery += " ORDER BY " + firstName + " COLLATE NOCASE";
            
            // Chooses what forms the WHERE clause. Role 4 uses the role filter alone, with no
            // interests and no ORDER BY. Business cards use the friend filter. Every other role
            // combines the role filter, interests and ordering.
            if(roles.equals("4")) {
            	masterQuery = " WHERE " + query;
            } else {
            	if(location.equals("businesscards")) {
                	masterQuery = " WHERE " + businessCardQuery + orderQuery;
                }else {
	            	masterQuery = " WHERE " + query + interestQuery + orderQuery;
                }
            }
            EzLog.d(TAG, "MASTERQUERY = " + masterQuery);
            final Cursor cursor = dataBase.rawQuery("SELECT * FROM " + "PersonTable" + masterQuery, null);
            cursor.getCount();
            
        	return cursor;
        }
    }
    
    /**
     * Members variant: passes true, so names sort case-insensitively.
     */
    public Cursor getMembersPeopleBySearch(String roles, String location,
            String interests, String text) {

        return getPeopleBySearch(roles, location, interests, text, true);
        
    }
    
    /**
     * Arguments are passed on by position. location becomes the private method's filter (the
     * search text), interests becomes its categories, and text becomes its listType.
     */
    public Cursor getPeopleBySearch(String roles, String location,
            String interests, String text) {
        return getPeopleBySearch(roles, location, interests, text, false);
        
    }

    /**
     * Gets a list of the people with the specified filter and role.
     * @param roles the role id
     * @param filter the search
     * @param categories the categories
     * @param listType the list type, e.g. "businesscards" which shows only connections, or "speakerswithmoderators".
     * @return a list of all the matching people.
     */
    private Cursor getPeopleBySearch(String roles, String filter, String categories, String listType, boolean listAlphabetically) {

        open();
        filter.trim();
        categories.trim();

        int roleVal;
        String rolesQuery = new String();
        // roles must parse as an int. It is used directly as the bit mask below, while roleVal (0
        // to 1, 1 to 2, 2 to 4, 3 to 8) only feeds the ordering choice.
        int userTypeNumber = Integer.parseInt(roles);

        switch (userTypeNumber) {
            case 0:
                roleVal = 1;
                break;
            case 1:
                roleVal = 2;
                break;
            case 2:
                roleVal = 4;
                break;
            case 3:
                roleVal = 8;
                break;
            default:
                roleVal = 0;
                break;
        }

        // Bit test with the raw roles value: roles 8 matches Roles 8, 9, 10 and 11, but not 2.
        rolesQuery = "(" + "Roles" + " & " + userTypeNumber + " !=0";
        rolesQuery = rolesQuery + ")";

        if(listType.equalsIgnoreCase("speakerswithmoderators")){

            //DIRECT BIT FILTERING
            //32 == moderator
            //8 == speaker
            //10, 9, 11 == moderator + speaker

            rolesQuery = "(" + "Roles" + " IN (" + userTypeNumber + ", 32, " + 10 + ", " + 9 + ", " + 11 +  "))";

        }
        Log.i("roles", rolesQuery + "");

        String[] catSplit = categories.split(",");
        String categoryQuery = " AND" + " (";
        List<String> categoryArgs = new ArrayList<String>();
        for (int i = 0; i < catSplit.length; i++) {
            // Categories are bound through ? placeholders. categoryArgs holds one %text% value per
            // placeholder, in the same order.
            categoryQuery = categoryQuery + "NetworkActivated" + " = " + "'true'" + " AND" + " UserProfileSettings" + " LIKE ?" + " OR ";
            categoryArgs.add("%" + catSplit[i] + "%");
        }

        categoryQuery = categoryQuery.substring(0, categoryQuery.length() - 3);
        categoryQuery = categoryQuery + ")";
        EzLog.d(TAG, "Query = " + categoryQuery);

        String nameQuery = new String();
        if (!filter.equals("")) {
            nameQuery = nameQuery + " AND" + " (";
            // The name filter is escaped and written inline as a literal rather than bound, so
            // queryArgs only ever carries category values.
            filter = "'%" + escapeLiteral(filter) + "%'";
            nameQuery = nameQuery + "Roles = " + roles + " AND " + "NetworkActivated = " + "'true'" + " AND " + "FirstName" + " LIKE " + filter +
                    " OR " + "LastName" + " LIKE " + filter +
                    " OR " + "CompanyName" + " LIKE " + filter +
                    " OR " + "Title" + " LIKE " + filter +
                    " OR " + "Phone" + " LIKE " + filter +
                    " OR " + "Email" + " LIKE " + filter +
                    " OR " + "USstate" + " LIKE " + filter +
                    " OR " + "Country" + " LIKE " + filter +
                    " OR " + "ZipCode" + " LIKE " + filter +
                    " OR " + "City" + " LIKE " + filter +
                    " OR " + "Address" + " LIKE " + filter +
                    " OR " + "Description" + " LIKE " + filter;
            nameQuery = nameQuery + ")";
        }

        String businessCardQuery = new String();

        if(listType.equals("businesscards")) {
            businessCardQuery = "(" + "isFriend" + " = 1" + ")";
        }

        String order = " ORDER BY ";

        // Role 2 sorts by CompanyName and other roles by FirstName; listAlphabetically then adds
        // case-insensitive collation.
        if(roles.equalsIgnoreCase("2")){
            order = order + "CompanyName"+ " COLLATE NOCASE";
        } else if (roleVal == 4) {
            if(listAlphabetically){
                order = order + "FirstName";
            } else {
                order = order + "SortOrder";
            }
        } else {
            order = order + "FirstName";

        }

        if(listAlphabetically){
            order = order + " COLLATE NOCASE";
        }

        String query = "";
        String[] queryArgs = null;

        // Only the last branch includes categoryQuery and its ? placeholders, so only there are
        // category values bound. The other two branches pass null because their SQL has no
        // placeholders.
        if(roles.equalsIgnoreCase("2")){
            query = " WHERE " + rolesQuery + nameQuery + order;
        } else if (listType.equals("businesscards")) {
            // Business cards replace the role filter with isFriend = 1 and skip categories.
            query = " WHERE " + businessCardQuery + nameQuery + order;
        } else {
            query = " WHERE " + rolesQuery + categoryQuery + nameQuery + order;
            queryArgs = categoryArgs.toArray(new String[0]);
        }

        EzLog.d(TAG, "MASTERQUERY = " + query);
        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable" + query, queryArgs);
        c.getCount();

        return c;
    }

    /**
     * Searches people with Roles 0 by name and category, with every value bound as a parameter.
     * With a filter, the SQL reads Roles = 0 AND FirstName LIKE ? OR LastName LIKE ?, followed by
     * the category conditions.
     */
    public Cursor getPeopleBySearchAndType(String filter, String categories) {
        open();
        filter.trim();
        categories.trim();

        // An empty categories string still gives one piece, so selectQuery always has at least one
        // placeholder.
        String[] catSplit = categories.split(",");

        String selectQuery = "";
        List<String> categoryArgs = new ArrayList<String>();
        for (int i = 0; i < catSplit.length; i++) {
            selectQuery = selectQuery + "UserProfileSettings" + " LIKE ?" + " OR ";
            categoryArgs.add("%" + catSplit[i] + "%");
        }

        selectQuery = selectQuery.substring(0, selectQuery.length() - 3);
        EzLog.d(TAG, "Query = " + selectQuery);
        EzLog.d(TAG, "filter = " + filter + " .. categories = " + categories);

        Cursor cursor;
        if (!filter.equals("")) {
            String searchKeyword = "%" + filter + "%";
            String[] searchArgs = new String[]{searchKeyword, searchKeyword};

            if (!categories.equals("")) {
                // Arguments follow the placeholder order: the keyword twice, then one value per
                // category.
                List<String> combinedArgs = new ArrayList<String>();
                combinedArgs.add(searchKeyword);
                combinedArgs.add(searchKeyword);
                combinedArgs.addAll(categoryArgs);
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 0 " + "AND" + " FirstName LIKE ?" + " OR" + " LastName" + " LIKE ?" + " AND " + selectQuery + " ORDER BY FirstName COLLATE NOCASE", combinedArgs.toArray(new String[0]));
            } else {
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 0 " + "AND" + " FirstName LIKE ?" + " OR" + " LastName" + " LIKE ?" + " ORDER BY FirstName COLLATE NOCASE", searchArgs);
            }

            return cursor;
        } else {
            // Without a filter, an empty list or [] returns every Roles 0 person ordered by first
            // name.
            if (!categories.equals("") && !categories.equals("[]"))
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 0 " + "AND " + selectQuery + " ORDER BY FirstName COLLATE NOCASE", categoryArgs.toArray(new String[0]));
            else
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 0 ORDER BY FirstName COLLATE NOCASE", null);

            return cursor;
        }
    }

    /**
     * Gets a cursor over the person with the specified id.
     * @param userID the id of the person.
     * @return the cursor over the matching rows.
     */
    public Cursor getPersonByID(String userID){
        open();

        Cursor cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE UserID = ?", new String[]{String.valueOf(userID)});
        
        return cursor;
    }

    /**
     * Fetches a person into a JSON object.
     * @param userID the user's id
     * @return the created JSON object, empty if no person matches.
     */
    public JSONObject getPersonJSONByID(String userID) {
        // Copies the first matching person into a JSONObject; no match returns an empty object.
        // org.json's put with a null value removes the key, so columns that are NULL in the row
        // are absent from the result instead of present as null.
        open();

        Cursor cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE UserID = ?", new String[]{userID});
        JSONObject jsonResults = new JSONObject();

        if (cursor.moveToFirst()) {
            try {
                jsonResults.put("AdminLvlID", cursor.getString(cursor.getColumnIndex("AdminLvlID")));
                jsonResults.put("Address", cursor.getString(cursor.getColumnIndex("Address")));
                jsonResults.put("automatch", cursor.getString(cursor.getColumnIndex("automatch")));
                jsonResults.put("isSynced", cursor.getString(cursor.getColumnIndex("isSynced")));
                jsonResults.put("City", cursor.getString(cursor.getColumnIndex("City")));
                jsonResults.put("CompanyName", cursor.getString(cursor.getColumnIndex("CompanyName")));
                jsonResults.put("ConfirmationCode", cursor.getString(cursor.getColumnIndex("ConfirmationCode")));
                jsonResults.put("Country", cursor.getString(cursor.getColumnIndex("Country")));
                jsonResults.put("DateCreated", cursor.getString(cursor.getColumnIndex("DateCreated")));
                jsonResults.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
                jsonResults.put("DocumentLink", cursor.getString(cursor.getColumnIndex("DocumentLink")));
                jsonResults.put("Email", cursor.getString(cursor.getColumnIndex("Email")));
                jsonResults.put("UserFacebook", cursor.getString(cursor.getColumnIndex("UserFacebook")));
                jsonResults.put("FbUserID", cursor.getString(cursor.getColumnIndex("FbUserID")));
                jsonResults.put("SponsorLevelID", cursor.getString(cursor.getColumnIndex("SponsorLevelID")));
                jsonResults.put("GUID", cursor.getString(cursor.getColumnIndex("GUID")));
                jsonResults.put("UserHomepage", cursor.getString(cursor.getColumnIndex("UserHomepage")));
                jsonResults.put("UserID", cursor.getString(cursor.getColumnIndex("UserID")));
                jsonResults.put("UserPictureBase64", cursor.getString(cursor.getColumnIndex("UserPictureBase64")));
                jsonResults.put("UserPicture", cursor.getString(cursor.getColumnIndex("UserPicture")));
                jsonResults.put("UserProfileSettings", cursor.getString(cursor.getColumnIndex("UserProfileSettings")));
                jsonResults.put("isFriend", cursor.getString(cursor.getColumnIndex("isFriend")));
                jsonResults.put("LinkedInID", cursor.getString(cursor.getColumnIndex("LinkedInID")));
                jsonResults.put("LinkedInPage", cursor.getString(cursor.getColumnIndex("LinkedInPage")));
                jsonResults.put("LogotypeBase64", cursor.getString(cursor.getColumnIndex("LogotypeBase64")));
                jsonResults.put("Logotype", cursor.getString(cursor.getColumnIndex("Logotype")));
                jsonResults.put("MapLocations", cursor.getString(cursor.getColumnIndex("MapLocations")));
                jsonResults.put("FirstName", cursor.getString(cursor.getColumnIndex("FirstName")));
                jsonResults.put("LastName", cursor.getString(cursor.getColumnIndex("LastName")));
                jsonResults.put("NetworkActivated", cursor.getString(cursor.getColumnIndex("NetworkActivated")));
                jsonResults.put("OtherSystemUserID", cursor.getString(cursor.getColumnIndex("OtherSystemUserID")));
                jsonResults.put("Password", cursor.getString(cursor.getColumnIndex("Password")));
                jsonResults.put("Phone", cursor.getString(cursor.getColumnIndex("Phone")));
                jsonResults.put("PhoneAreaCode", cursor.getString(cursor.getColumnIndex("PhoneAreaCode")));
                jsonResults.put("ProjectUsers", cursor.getString(cursor.getColumnIndex("ProjectUsers")));
                jsonResults.put("StandNo", cursor.getString(cursor.getColumnIndex("StandNo")));
                jsonResults.put("TestUser", cursor.getString(cursor.getColumnIndex("TestUser")));
                jsonResults.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                jsonResults.put("UserTwitter", cursor.getString(cursor.getColumnIndex("UserTwitter")));
                jsonResults.put("UserEvents", cursor.getString(cursor.getColumnIndex("UserEvents")));
                // UserType is filled from Roles, so both keys carry the same value.
                jsonResults.put("UserType", cursor.getString(cursor.getColumnIndex("Roles")));
                jsonResults.put("USstate", cursor.getString(cursor.getColumnIndex("USstate")));
                jsonResults.put("ZipCode", cursor.getString(cursor.getColumnIndex("ZipCode")));
                jsonResults.put("Roles", cursor.getString(cursor.getColumnIndex("Roles")));
                jsonResults.put("GripId", cursor.getString(cursor.getColumnIndex("GripId")));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        close();

        return jsonResults;
    }

    /**
     * Fetches a person into a JSON object.
     * @param gripId grip id
     * @return the created JSON object, empty if no person matches.
     */
    public JSONObject getPersonJSONByGripID(String gripId) {
        // Same mapping as getPersonJSONByID, but selected by GripId; this variant returns without
        // calling close().
        open();

        Cursor cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE GripId = ?", new String[]{gripId});
        JSONObject jsonResults = new JSONObject();

        if (cursor.moveToFirst()) {
            try {
                jsonResults.put("AdminLvlID", cursor.getString(cursor.getColumnIndex("AdminLvlID")));
                jsonResults.put("Address", cursor.getString(cursor.getColumnIndex("Address")));
                jsonResults.put("automatch", cursor.getString(cursor.getColumnIndex("automatch")));
                jsonResults.put("isSynced", cursor.getString(cursor.getColumnIndex("isSynced")));
                jsonResults.put("City", cursor.getString(cursor.getColumnIndex("City")));
                jsonResults.put("CompanyName", cursor.getString(cursor.getColumnIndex("CompanyName")));
                jsonResults.put("ConfirmationCode", cursor.getString(cursor.getColumnIndex("ConfirmationCode")));
                jsonResults.put("Country", cursor.getString(cursor.getColumnIndex("Country")));
                jsonResults.put("DateCreated", cursor.getString(cursor.getColumnIndex("DateCreated")));
                jsonResults.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
                jsonResults.put("DocumentLink", cursor.getString(cursor.getColumnIndex("DocumentLink")));
                jsonResults.put("Email", cursor.getString(cursor.getColumnIndex("Email")));
                jsonResults.put("UserFacebook", cursor.getString(cursor.getColumnIndex("UserFacebook")));
                jsonResults.put("FbUserID", cursor.getString(cursor.getColumnIndex("FbUserID")));
                jsonResults.put("SponsorLevelID", cursor.getString(cursor.getColumnIndex("SponsorLevelID")));
                jsonResults.put("GUID", cursor.getString(cursor.getColumnIndex("GUID")));
                jsonResults.put("UserHomepage", cursor.getString(cursor.getColumnIndex("UserHomepage")));
                jsonResults.put("UserID", cursor.getString(cursor.getColumnIndex("UserID")));
                jsonResults.put("UserPictureBase64", cursor.getString(cursor.getColumnIndex("UserPictureBase64")));
                jsonResults.put("UserPicture", cursor.getString(cursor.getColumnIndex("UserPicture")));
                jsonResults.put("UserProfileSettings", cursor.getString(cursor.getColumnIndex("UserProfileSettings")));
                jsonResults.put("isFriend", cursor.getString(cursor.getColumnIndex("isFriend")));
                jsonResults.put("LinkedInID", cursor.getString(cursor.getColumnIndex("LinkedInID")));
                jsonResults.put("LinkedInPage", cursor.getString(cursor.getColumnIndex("LinkedInPage")));
                jsonResults.put("LogotypeBase64", cursor.getString(cursor.getColumnIndex("LogotypeBase64")));
                jsonResults.put("Logotype", cursor.getString(cursor.getColumnIndex("Logotype")));
                jsonResults.put("MapLocations", cursor.getString(cursor.getColumnIndex("MapLocations")));
                jsonResults.put("FirstName", cursor.getString(cursor.getColumnIndex("FirstName")));
                jsonResults.put("LastName", cursor.getString(cursor.getColumnIndex("LastName")));
                jsonResults.put("NetworkActivated", cursor.getString(cursor.getColumnIndex("NetworkActivated")));
                jsonResults.put("OtherSystemUserID", cursor.getString(cursor.getColumnIndex("OtherSystemUserID")));
                jsonResults.put("Password", cursor.getString(cursor.getColumnIndex("Password")));
                jsonResults.put("Phone", cursor.getString(cursor.getColumnIndex("Phone")));
                jsonResults.put("PhoneAreaCode", cursor.getString(cursor.getColumnIndex("PhoneAreaCode")));
                jsonResults.put("ProjectUsers", cursor.getString(cursor.getColumnIndex("ProjectUsers")));
                jsonResults.put("StandNo", cursor.getString(cursor.getColumnIndex("StandNo")));
                jsonResults.put("TestUser", cursor.getString(cursor.getColumnIndex("TestUser")));
                jsonResults.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                jsonResults.put("UserTwitter", cursor.getString(cursor.getColumnIndex("UserTwitter")));
                jsonResults.put("UserEvents", cursor.getString(cursor.getColumnIndex("UserEvents")));
                jsonResults.put("UserType", cursor.getString(cursor.getColumnIndex("Roles")));
                jsonResults.put("USstate", cursor.getString(cursor.getColumnIndex("USstate")));
                jsonResults.put("ZipCode", cursor.getString(cursor.getColumnIndex("ZipCode")));
                jsonResults.put("Roles", cursor.getString(cursor.getColumnIndex("Roles")));
                jsonResults.put("GripId", cursor.getString(cursor.getColumnIndex("GripId")));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonResults;
    }

    /**
     * Gets the people whose user ids are in the specified array.
     * @param userIDArray the user ids
     * @return the cursor over the matching people.
     */
    public Cursor getPeopleByIDs(String[] userIDArray){
        // Builds one ? per id, e.g. three ids give (?,?,?), and binds the array directly. An empty
        // array gives IN (), which SQLite accepts and which matches no row.
        open();
        // One bind placeholder per id
        String placeholders = TextUtils.join(",", Collections.nCopies(userIDArray.length, "?"));
        Cursor matchCursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE UserID IN " + "(" + placeholders + ")", userIDArray);

        return matchCursor;
    }


    /**
     * Stores the match percentages of the given people in the automatch column.
     * @param dataArray the match entries with "Userid" and "Matchpercent"
     */
    public void automatchPeople(JSONArray dataArray){

        EzLog.d(TAG, "Attempting to update people automatch in DB.");

        open();
        dataBase.beginTransaction();

        //Clear all automatch values before setting the new ones
        ContentValues initialize = new ContentValues();
        initialize.put("automatch", "");
        // Every person's automatch is cleared first, inside the same transaction, so people
        // missing from the new data end up with an empty value.
        dataBase.update("PersonTable", initialize, null, null);

        EzLog.d(TAG, "Updated all user automatch to be zero....");
        for(int i = 0; i < dataArray.length(); i++){
            try {

                ContentValues valueUserAutoMatches = new ContentValues();
                JSONObject matchEntry = dataArray.getJSONObject(i);
                String autoMatch = matchEntry.getString("Matchpercent");
                EzLog.d(TAG, "AUTOMATCH matchpercent = " + autoMatch);

                //Max length 5 characters e.g. "50.25"

                try{
                    // Keeps at most five characters: 50.2567 becomes 50.25. A shorter value makes
                    // substring throw StringIndexOutOfBoundsException, and the fallback keeps the
                    // first three characters: 7.5 stays 7.5, but 12.5 becomes 12. with its dot.
                    autoMatch = autoMatch.substring(0, 5);
                    EzLog.d(TAG, "AUTOMATCH matchpercent AFTER substring = " + autoMatch);
                } catch (IndexOutOfBoundsException e){
                    EzLog.d(TAG, "AUTOMATCH substring index 4 failed! Substringen to index 3 instead. value = " + autoMatch);
                    autoMatch = autoMatch.substring(0, Math.min(3, autoMatch.length()));
                }

                valueUserAutoMatches.put("automatch", autoMatch);
                String uid = matchEntry.getString("Userid");
                String[] uidArr = new String[1];
                uidArr[0] = uid;

                // A Userid with no stored person updates nothing; no row is inserted for it.
                int rowsupdated = dataBase.update("PersonTable", valueUserAutoMatches, "UserID" + " = ?", uidArr);

                EzLog.d(TAG, "AutomatchPeople() - Rows updated = "+rowsupdated+" - Uid = " +uid+" - Matchpercent = "+ matchEntry.getString("Matchpercent"));

            } catch (JSONException e) {
                EzLog.e(TAG, "Failed to automatch person.");
                e.printStackTrace();
            }
        }

        // Committed even if some entries failed; those people keep the empty value set above.
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
        EzLog.d(TAG, "end automtahc for people in DB.");
    }

    /**
     * Returns people of one role whose automatch text starts with 0. or 1., highest first. The
     * order is textual, so 1.0 sorts above 0.95, and values such as 50.25 never match.
     */
    public Cursor getAutomatchedPeople(String roles){
        open();

        // rowstring is only used to print the query; the real query binds roles twice.
        String rowstring = "'" + roles + "'";
        String roleArg = String.valueOf(roles);
        Cursor corsur = dataBase.rawQuery("SELECT * FROM PersonTable WHERE " + "Roles" + " = ?" + " AND " + "automatch" + " LIKE '0.%' OR "
                + "Roles" + " = ?" + " AND " + "automatch" + " LIKE '1.%' ORDER BY " + "automatch" + " DESC ", new String[]{roleArg, roleArg});

        EzLog.d(TAG, "AUTOMATCH RAWQUERY = SELECT * FROM PersonTable WHERE " + "Roles" + " = " + rowstring + " AND " + "automatch" + " LIKE '0.%' OR "
                + "Roles" + " = " + rowstring + " AND " + "automatch" + " LIKE '1.%' ORDER BY " + "automatch" + " DESC ");

        return corsur;
    }

    /**
     * Gets a list of the speakers
     * @return list of speakers.
     */
    public Cursor getSpeakers(){
        open();

        // Exact Roles = 8, unlike getSpeakersArray, which uses a bit test.
        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 ORDER BY FirstName", null);

        return c;
    }

    /**
     * Gets the speakers among the specified users.
     * @param userIDArray comma separated user ids
     * @return the cursor over the matching speakers.
     */
    public Cursor getSpeakersArray(String userIDArray){
        // Bit test: any person with bit 8 set in Roles matches, e.g. Roles 10 or 12.
        String rolesQuery = "(" + "Roles" + " & " + "8" + " !=0";
        rolesQuery = rolesQuery + ")";

        open();

        // splitIdList trims each piece and strips one pair of outer quotes, so 12, '7' binds as 12
        // and 7.
        String[] ids = splitIdList(userIDArray);
        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE " + rolesQuery + " AND " + "UserID" + " IN " + "(" + placeholders(ids.length) + ")", ids);

        return c;
    }

    /**
     * Gets the moderators among the specified users.
     * @param userIDArray comma separated user ids
     * @return the cursor over the matching moderators.
     */
    public Cursor getModeratorsArray(String userIDArray){
        // Same as getSpeakersArray but with bit 2, so Roles 2, 3, 6 or 10 match.
        String rolesQuery = "(" + "Roles" + " & " + "2" + " !=0";
        rolesQuery = rolesQuery + ")";

        open();

        String[] ids = splitIdList(userIDArray);
        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE " + rolesQuery + " AND " + "UserID" + " IN " + "(" + placeholders(ids.length) + ")", ids);

        return c;
    }

    /**
     * Gets the speakers from the specified filter
     * @param filter the search
     * @return the speakers matching the filter
     */
    public Cursor getSpeakersBySearch(String filter){

        // With categories fixed to an empty string, the result is speakers (Roles 8) whose first
        // or last name contains the filter, ordered case-insensitively. An empty filter returns
        // all speakers.
        open();
        filter.trim();
        String categories = "";

        String[] catSplit = categories.split(",");

        String selectQuery = "";
        for (int i = 0; i < catSplit.length; i++) {
            selectQuery = selectQuery + "Roles" + " = 8" + " AND " + "UserProfileSettings" + " LIKE '%" + catSplit[i] + "%'" + " OR ";
        }

        selectQuery = selectQuery.substring(0, selectQuery.length() - 3);
        EzLog.d(TAG, "Query = " + selectQuery);
        EzLog.d(TAG, "filter = " + filter + " .. categories = " + categories);

        Cursor cursor;
        if (!filter.equals("")) {
            String searchKeyword = "%" + filter + "%";
            String[] searchArgs = new String[]{searchKeyword, searchKeyword};

            if (!categories.equals("")) {
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 " + "AND" + " FirstName LIKE ?" + " OR Roles = 8 " + "AND" + " LastName" + " LIKE ?" + " AND " + selectQuery + " ORDER BY FirstName COLLATE NOCASE", searchArgs);
            } else {
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 " + "AND" + " FirstName LIKE ?" + " OR Roles = 8 " + "AND" + " LastName" + " LIKE ?" + " ORDER BY FirstName COLLATE NOCASE", searchArgs);
            }

            return cursor;
        } else {
            if (!categories.equals("") && !categories.equals("[]"))
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 " + "AND " + selectQuery + " ORDER BY FirstName COLLATE NOCASE", null);
            else
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 ORDER BY FirstName COLLATE NOCASE", null);

            return cursor;
        }
    }

    /**
     * Gets the agenda items from a speaker.
     * @param filter the search parameter
     * @return the agenda item.
     */
    public Cursor getAgendasForSpeaker(String filter){

        // Substring match on the Speakers text, so a filter of 12 also matches an agenda whose
        // Speakers contains 112 or 120.
        String searchKeyword = "%" + filter + "%";
        open();
        Cursor cursor = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE Speakers LIKE ?;", new String[]{searchKeyword});

        return cursor;
    }


    // Friends
    /**
     * Counts the friend entries.
     * @return the number of friend entries.
     */
    public int countFriends (){
        // Counts through a full SELECT and getCount; the ORDER BY does not change the number.
        open();

        String countQuery = "SELECT * FROM PersonTable WHERE isFriend =  1  ORDER BY FirstName";
        Cursor countCursor = dataBase.rawQuery(countQuery, null);
        int count = 0;

        if(countCursor != null)
            count = countCursor.getCount();

        close();
        return count;
    }


    /**
     * Get friends
     * @return friend cursor
     */
    public Cursor getFriends(){
        open();

        String getFriendsQuery = "SELECT * FROM PersonTable WHERE isFriend =  1  ORDER BY FirstName";
        Cursor userCursor = dataBase.rawQuery(getFriendsQuery, null);

        return userCursor;
    }

    /**
     * Allows user to add friends.
     * @param id the user id of the person to befriend.
     * @return true if success, false otherwise.
     */
    public boolean insertFriend(String id){

        // Returns true when at least one row has that UserID; an unknown id returns false and
        // changes nothing.
        open();
        ContentValues updateValues = new ContentValues();
        updateValues.put("isFriend", "1");
        int rows = dataBase.update("PersonTable",  updateValues,"UserID = ?", new String[]{String.valueOf(id)});
        close();

        boolean result = false;

        if(rows >= 1){
            result = true;
        }

        return result;
    }


    /**
     * Gets the friend with the specified confirmation code.
     * @param id the confirmation code.
     * @return the cursor over the matching friend.
     */
    public Cursor getFriendByOtherSystemIDConfirmationCode(String id){
        open();

        String getFriendsQuery = "SELECT * FROM PersonTable WHERE " + "isFriend" + " =  " + 1 + " AND "
                + "ConfirmationCode" + " = ?";
        Cursor userCursor = dataBase.rawQuery(getFriendsQuery, new String[]{String.valueOf(id)});
        return userCursor;
    }

    /**
     * Marks the person with the specified confirmation code as a friend.
     * @param ocs the confirmation code of the person.
     * @return true if successfull, false otherwise.
     */
    public Boolean insertFriendByOtherSystemIDConfirmationCode(String ocs){
        // Sets isFriend on every person with that ConfirmationCode; returns true when at least one
        // row changed.
        String code = String.valueOf(ocs);
        open();

        ContentValues updateValues = new ContentValues();
        updateValues.put("isFriend", "1");
        int rows = dataBase.update("PersonTable",  updateValues,"ConfirmationCode = ?", new String[]{code});
        close();

        Boolean result;
        if(rows >= 1){
            result = true;
        }else {
            result = false;
        }

        return result;
    }

    /**
     * Clears the friend flag on all people.
     */
    public void removeUserFriends(){
        // Clears isFriend for all people but leaves isSynced as it is; removeFriendsAll clears
        // both.
        open();
        ContentValues updateValues = new ContentValues();
        updateValues.put("isFriend", "0");
        dataBase.update("PersonTable", updateValues, null, null);
        close();
    }

    /**
     * Marks the people with the specified user ids as friends.
     * @param array comma separated user ids.
     */
    public void insertFriendsArray(String array){
        // Marks each listed UserID as a friend through one bound IN list, e.g. "4", 9 binds 4 and
        // 9.
        EzLog.d(TAG, "Friendsarray = " + array);
        open();

        //Update isfriend on row
        ContentValues updateValues = new ContentValues();
        updateValues.put("isFriend", "1");
        String[] ids = splitIdList(array);
        dataBase.update("PersonTable", updateValues, "UserID" + " IN(" + placeholders(ids.length) + ")", ids);
        close();
    }

	
	/**
	 * Same effect as removeUserFriends.
	 */
	public void removeMemberFriends() {
		open();
		ContentValues cv = new ContentValues();
		cv.put("isFriend", "0");
		dataBase.update("PersonTable", cv, null, null);
		close();
	}

	/**
	 * The whole string is bound as a single UserID, so only a person whose UserID equals the
	 * entire argument is marked.
	 */
	public void insertMembersFriendsArray( String array ) {
		EzLog.d(TAG, "MembersFriendsarray = " + array);
		open();
	    ContentValues cv = new ContentValues();
	    cv.put( "isFriend", "1" );
		dataBase.update("PersonTable", cv, "UserID = ?", new String[]{ array });
		close();
	}
	
	/**
	 *  Confirm synchronization of members friends. This marks the given users as synced (1)
	 *  in the local DB.
	 */
	public boolean confirmSyncFriends( String usersArray ) {
		EzLog.d(TAG, "Confirm friends array = " + usersArray);
		open();
		ContentValues cv = new ContentValues();
		cv.put( "isSynced", "1" );
		final String[] userIDs = splitIdList(usersArray);
		dataBase.update("PersonTable", cv, "UserID IN(" + placeholders(userIDs.length) + ")", userIDs);
	    close();
		return true;
	}
	
	/**
	 * Clears both isFriend and isSynced for one person.
	 */
	public void removeFriend(String id) {
		open();
		ContentValues cv = new ContentValues();
		cv.put( "isFriend", "0" );
		cv.put( "isSynced", "0" );
		dataBase.update("PersonTable", cv, "UserID = ?", new String[]{ id });
		close();
	}
	
	/**
	 * Resets the friend and sync state of all members.
	 */
	public void removeFriendsAll() {
		open();
		ContentValues cv = new ContentValues();
		cv.put( "isFriend", "0" );
		cv.put( "isSynced", "0" );
		dataBase.update("PersonTable", cv, null, null);
		close();
	}
	
	/**
	 * Upserts messages keyed on MessageId in one transaction. A message with a missing key is
	 * skipped, and the rest are committed.
	 */
	public void updateAllMessages( JSONArray array ) {
		final int length = array.length();
		open();
		dataBase.beginTransaction();
		for( int i = 0; i < length; i++ ) {
			try {
				ContentValues cv = new ContentValues();
				final JSONObject jsonObject = array.getJSONObject(i);
				
				cv.put("MessageId", jsonObject.getString("MessageId"));
				cv.put("FromUserID", jsonObject.getString("FromUserID"));
				cv.put("ToUserID", jsonObject.getString("ToUserID"));
				cv.put("Content", jsonObject.getString("Content"));
				cv.put("DateCreated", jsonObject.getString("DateCreated"));
				cv.put("FirstName", jsonObject.getString("FirstName"));
				cv.put("LastName", jsonObject.getString("LastName"));
				cv.put("CompanyName", jsonObject.getString("CompanyName"));
				cv.put("UserPicture", jsonObject.getString("UserPicture"));
				
				final int rowsAffected = dataBase.update("MessageTable", cv, "MessageId = ?", new String[]{ jsonObject.getString("MessageId") });
	
				if ( rowsAffected == 0 ) {
					dataBase.insert("MessageTable", null, cv);
					EzLog.d(TAG, "MSGz - inserted new message");
				}
				
				EzLog.d(TAG, "MSGz - rows effected = " + rowsAffected);
			} catch (JSONException e) {
				EzLog.d(TAG, "MSGz - JSONException in DB - " + e.getMessage());
				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	/**
	 * Plain insert; unlike updateAllMessages, it adds a row even when the MessageId is already
	 * stored.
	 */
	public void insertMessage( JSONObject jsonObject ) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("MessageId", jsonObject.getString("MessageId"));
			cv.put("FromUserID", jsonObject.getString("FromUserID"));
			cv.put("ToUserID", jsonObject.getString("ToUserID"));
			cv.put("Content", jsonObject.getString("Content"));
			cv.put("DateCreated", jsonObject.getString("DateCreated") );
			cv.put("FirstName", jsonObject.getString("FirstName"));
			cv.put("LastName", jsonObject.getString("LastName"));
			cv.put("CompanyName", jsonObject.getString("CompanyName"));
			cv.put("UserPicture", jsonObject.getString("UserPicture"));
			dataBase.insert("MessageTable", null, cv);
			close();
			EzLog.d(TAG, "inserted message into DB!");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Cursor getMessages() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM MessageTable WHERE FromUserID != 44237 ORDER BY DateCreated ASC", null);
		return c;
	}
	
	/**
	 * Takes the MessageId of the row with the highest _id, the most recently inserted row when _id
	 * grows on insert. Returns null when the table is empty.
	 */
	public String getLatestMessageID() {
		open();
		final String query = "SELECT * FROM MessageTable ORDER BY _id DESC";
		Cursor c = dataBase.rawQuery(query, null);
		
		String msgID = null;
		if( c.moveToFirst() ) {
			msgID = c.getString(c.getColumnIndex("MessageId"));
		}
		c.close();
		close();
		
		return msgID;
	}
	
	/**
	 * Both directions of a conversation: rows sent by the given user or sent to them.
	 */
	public Cursor getMessagesFrom( String fromUserID ) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM MessageTable WHERE FromUserID = ? OR ToUserID = ? ORDER BY DateCreated", new String[]{ fromUserID, fromUserID });
		return c;
	}
	
	public void deleteMessages() {
		open();
		dataBase.delete("MessageTable", null, null);
		close();
	}
	
	public void deleteUsers() {
		open();
		dataBase.delete("PersonTable", null, null);
		close();
	}
	
	public void updateAllEvents( JSONArray array ) {
		final int length = array.length();
		open();
		dataBase.beginTransaction();
		for( int i = 0; i < length; i++ ) {
			try {
				ContentValues cv = new ContentValues();
				final JSONObject jsonObject = array.getJSONObject(i);

				final int rowsAffected = dataBase.update("MessageTable", cv, "MessageId = ?", new String[]{ jsonObject.getString("MessageId") });
	
				if ( rowsAffected == 0 ) {
					dataBase.insert("MessageTable", null, cv);
					EzLog.d(TAG, "MSGz - inserted new message");
				}
				
				EzLog.d(TAG, "MSGz - rows effected = " + rowsAffected);
			} catch (JSONException e) {
				EzLog.d(TAG, "MSGz - JSONException in DB - " + e.getMessage());
				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}

	/**
	 * Upserts one guide keyed on ImageUrl, with SortOrder stored as an int. Returns false on any
	 * exception, including a non-numeric SortOrder.
	 */
	public boolean insertGuide( JSONObject jsonObject ) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("Name", jsonObject.getString("Name"));
			cv.put("SortOrder", Integer.parseInt( jsonObject.getString("SortOrder") ));
			cv.put("ImageUrl", jsonObject.getString("ImageUrl"));
			
			final int rowsAffected = dataBase.update("GuideTable", cv, "ImageUrl = ?", new String[]{ jsonObject.getString("ImageUrl") });

			if ( rowsAffected == 0 ) {
				dataBase.insert("GuideTable", null, cv);
			}
			close();
		} catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public Cursor getAllGuides() {
		Cursor cursor = null;
	
		open();
		cursor = dataBase.rawQuery("SELECT * FROM GuideTable", null);
		
		return cursor;
	}
	
	/**
	 * Upserts one info item keyed on InfoContentID; returns false on any exception and true
	 * otherwise.
	 */
	public boolean insertInfo( JSONObject jsonObject ) {
		final String PKEY = "InfoContentID";
		
		EzLog.d(TAG, "jsonObject info = " + jsonObject.toString());
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put(PKEY, jsonObject.getString(PKEY) );
			cv.put("Topic", jsonObject.getString("Topic") );
			cv.put("Content", jsonObject.getString("Content") );
			cv.put("ContentType", jsonObject.getString("ContentType") );
			cv.put("ExternalPage", jsonObject.getString("ExternalPage") );
			cv.put("LoadOutsideOfApp", jsonObject.getString("LoadOutsideOfApp") );
			cv.put("Sorting", jsonObject.getString("Sorting") );
			cv.put("DocumentLink", jsonObject.getString("DocumentLink") );
			
			final int rowsAffected = dataBase.update("InfoTable", cv, PKEY + " = ?", new String[]{ jsonObject.getString(PKEY) });

			if ( rowsAffected == 0 ) {
				dataBase.insert("InfoTable", null, cv);
			}
			
			EzLog.d(TAG, "UPDATED INFO WITH CONTENTTYPE = " + jsonObject.getString("ContentType"));
			
			close();
		} catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public Cursor getInfoByID( String id ) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM InfoTable WHERE InfoContentID = ?", new String[]{ id } );
		return c;
	}
	
	/**
	 * Items of one ContentType, ordered by the Sorting text.
	 */
	public Cursor getInfo( String type ) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM InfoTable WHERE ContentType = ? ORDER BY Sorting", new String[]{ type } );
		return c;
	}
	
	public Cursor getAllInfo() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM InfoTable", null);
		return c;
	}
	
	public void removeAllInterests() {
		try {
			open();
			dataBase.delete( "InterestsTable", null, null );
			close();
		} catch ( SQLException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Upserts one interest keyed on ProfileSettingValueID; the parameter is a single object
	 * despite its name.
	 */
	public void insertInterest( JSONObject jsonArray ) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put( "ProfileSettingValueID", jsonArray.getString("ProfileSettingValueID"));
			cv.put( "ValueLabel", jsonArray.getString("ValueLabel") );
			
			final int rowsAffected = dataBase.update("InterestsTable", cv, "ProfileSettingValueID = ?", new String[]{ jsonArray.getString("ProfileSettingValueID") });

			if ( rowsAffected == 0 ) {
				dataBase.insert("InterestsTable", null, cv);
			}
			
			close();
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The id is read with getInt and stored as its decimal text, while the update binds the
	 * getString value. Both give the same text for an integer such as 7.
	 */
	public void insertCategories( JSONObject jsonArray ) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put( "EventInfoCategoryID", String.valueOf(jsonArray.getInt("EventInfoCategoryID")) );
			cv.put( "CategoryName", jsonArray.getString("CategoryName") );
			
			final int rowsAffected = dataBase.update("CategorysTable", cv, "EventInfoCategoryID = ?", new String[]{ jsonArray.getString("EventInfoCategoryID") });

			if ( rowsAffected == 0 ) {
				dataBase.insert("CategorysTable", null, cv);
			}
			
			close();
			EzLog.d(TAG, "CATEGORYY inserted ID - " + jsonArray.getInt("EventInfoCategoryID"));
		} catch ( JSONException e ) {
			EzLog.d(TAG, "CATEGORYY Failed to INSERT!");
			e.printStackTrace();
		}
	}
	
	public Cursor getInterests() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM InterestsTable", null);
		return c;
	}
	
	public Cursor getCategories() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM CategorysTable", null);
		return c;
	}
	
	/**
	 * Accepts JSON-style text: [3, 5] loses its brackets, splitIdList trims the pieces, and the
	 * ids are bound as 3 and 5. On an SQLException the method returns null.
	 */
	public Cursor getInterestNamesByArray( String interestsArray ) {
		open();
		Cursor c = null;
		String interestsList = interestsArray.replace("[", "");
		interestsList = interestsList.replace("]", "");
		
		try {
			final String[] interestIDs = splitIdList(interestsList);
			c = dataBase.rawQuery("SELECT * FROM InterestsTable WHERE ProfileSettingValueID IN (" + placeholders(interestIDs.length) + ")", interestIDs);
		} catch (SQLException e) {
			e.printStackTrace();
			EzLog.e(TAG, "Failed to get interest names by Array.");
		}
		
		return c;
	}
	
	/**
	 * Same as getInterestNamesByArray, but brackets are not removed, so the list must be plain
	 * comma-separated ids.
	 */
	public Cursor getCategoryNamesByArray( String categoryArray ) {
		open();
		Cursor c = null;
		String categoryList = categoryArray;
		
		try {
			final String[] categoryIDs = splitIdList(categoryList);
			c = dataBase.rawQuery("SELECT * FROM CategorysTable WHERE EventInfoCategoryID IN (" + placeholders(categoryIDs.length) + ")", categoryIDs);
		} catch (SQLException e) {
			e.printStackTrace();
			EzLog.e(TAG, "Failed to get category names by Array.");
		}
		
		return c;
	}
	
	/**
	 * Replaces all locations with the array's strings in one transaction. A single ContentValues
	 * holding only LocationName is reused, and each put overwrites the previous name.
	 */
	public void updateLocations( JSONArray array ) {
		try {
			open();
			dataBase.beginTransaction();
			dataBase.delete("LocationsTable", null, null);
			
			final ContentValues cv = new ContentValues();
			for ( int i = 0; i < array.length(); i++ ) {
				cv.put("LocationName", array.getString(i));
				dataBase.insert("LocationsTable", null, cv);
				EzLog.d(TAG, "inserted " + array.getString(i) + "into DB!");
			}
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
			close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Cursor getLocations() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM LocationsTable", null);
		return c;
	}
	
	/**
	 * Upserts photos keyed on PictureID, storing Published as 1 or 0. A photo with a missing key
	 * is skipped, and the rest are committed.
	 */
	public void updateAllPhotos( JSONArray photoArray ) {
		final int length = photoArray.length();
		EzLog.d(TAG, "PhotoArray length = " + length);
		open();
		dataBase.beginTransaction();
		for( int i = 0; i < length; i++ ) {
			try {
				ContentValues cv = new ContentValues();
				final JSONObject jsonObject = photoArray.getJSONObject(i);
				
				cv.put("PictureID", jsonObject.getString("PictureID"));
				cv.put("Picture", jsonObject.getString("Picture"));
				cv.put("Comment", jsonObject.getString("Comment"));
				cv.put("DateCreated", jsonObject.getString("DateCreated"));
				
				if( jsonObject.getBoolean("Published") ) {
					cv.put( "Published", "1" );
				} else {
					cv.put( "Published", "0" );
				}
				
				final int rowsAffected = dataBase.update("PhotosTable", cv, "PictureID = ?", new String[]{ jsonObject.getString("PictureID") });
				
				if ( rowsAffected == 0 ) {
					dataBase.insert("PhotosTable", null, cv);
					EzLog.d(TAG, "PHOTO.. INSERTED A NEW PHOTO!!!!!!!!!!!!!!!!");
				}
				
				EzLog.d(TAG, "Photo loop.");
			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE PHOTO IN DB");
				e.printStackTrace();
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	public Cursor getPhotos() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PhotosTable ORDER BY DateCreated DESC", null);
		return c;
	}
	
	/**
	 * Only photos stored with Published 1, newest first by DateCreated text.
	 */
	public Cursor getPublishedPhotos() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM PhotosTable WHERE Published = 1 ORDER BY DateCreated DESC", null);
		return c;
	}
	
	/**
	 * Deletes all photos, then constructs a RESTManager for the context; the NullPointerException
	 * catch covers both steps.
	 */
	public void emergencyWipePhotos() {
		try {
			open();
			dataBase.delete("PhotosTable", null, null);
			close();
			
			new RESTManager(context);
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public Cursor getDocuments() {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM DocumentsTable ORDER BY Sorting ASC", null);
		return c;
	}
	
	public Cursor getDocument( String id ) {
		open();
		Cursor c = dataBase.rawQuery("SELECT * FROM DocumentsTable WHERE DocumentID = ?", new String[]{ String.valueOf(id) });
		return c;
	}
	
	/**
	 * Upserts documents keyed on DocumentID without a transaction, so each row is written on its
	 * own. Any exception for one document is logged, and the loop continues.
	 */
	public void updateDocuments( JSONArray documentsArray ) {
		
		open();
		for( int i = 0; i < documentsArray.length(); i++ ) {
			try {
				JSONObject currentArrayObject = documentsArray.getJSONObject(i);
				ContentValues cv = new ContentValues();
				
				cv.put( "DocumentID", currentArrayObject.getString("DocumentID") );
				cv.put( "DocumentName", currentArrayObject.getString("DocumentName") );
				cv.put( "DocumentLink", currentArrayObject.getString("DocumentLink") );
				cv.put( "MimeType", currentArrayObject.getString("MimeType") );
				cv.put( "LastChanged", currentArrayObject.getString("LastChanged") );
				cv.put( "Sorting", currentArrayObject.getString("Sorting") );
				
				final int rowsAffected = dataBase.update("DocumentsTable", cv, "DocumentID = ?", new String[]{ currentArrayObject.getString("DocumentID") });
				
				if ( rowsAffected == 0 ) {
					dataBase.insert("DocumentsTable", null, cv);
				}
			} catch ( Exception e ) {
				Log.d("Updating Documents", "Something wrong with JSONArray from server.");
			}
		}
		close();
	}
	
	/**
	 * Despite the parameter name, the value is matched against DocumentID.
	 */
	public void deleteDocument( String documentName )  {
		open();
		dataBase.delete( "DocumentsTable", "DocumentID = ?", new String[]{ documentName } );
		close();
	}
	
	/**
	 * Lists only the id, name and building of each floorplan, leaving out the image data;
	 * deleteBuilding walks this list to find the floorplans to clean up.
	 */
	public Cursor getFloorplanListForBuilding( String buildingID ) {
		open();
		return dataBase.rawQuery("SELECT FloorID, CustomFloorPlanName, BuildingID FROM FloorplansTable WHERE BuildingID = ?", new String[]{ buildingID });
	}
	
	public Cursor getFloorplanByID( String floorplanID ) {
		open();
		return dataBase.rawQuery("SELECT * FROM FloorplansTable WHERE FloorID = ?", new String[]{ floorplanID });
	}
	
	public Cursor getAllFloorplan() {
		open();
		return dataBase.rawQuery("SELECT * FROM FloorplansTable", null);
	}
	
	public Cursor getAllFloorplanIDs() {
		open();
		return dataBase.rawQuery("SELECT FloorID FROM FloorplansTable", null);
	}
	
	/**
	 * Same pattern as deleteNonExistingAgendas: stored floorplan ids missing from the new list are
	 * deleted together with their pins and areas.
	 */
	public void deleteNonExistingFloorplans( ArrayList<String> newFloorplansArray ) {
		ArrayList<String> floorplanIDsToDeleteAL = new ArrayList<String>();
		Cursor floorplanIDsCursor = getAllFloorplanIDs();
		
		if( floorplanIDsCursor.moveToFirst() ) {
			do {
				floorplanIDsToDeleteAL.add(floorplanIDsCursor.getString( floorplanIDsCursor.getColumnIndex("FloorID") ));
			} while ( floorplanIDsCursor.moveToNext() );
		}

		for ( String fullID : newFloorplansArray ) {
			if( floorplanIDsToDeleteAL.contains(fullID) ) {
				floorplanIDsToDeleteAL.remove(fullID);
			}
		}
		
		if( floorplanIDsToDeleteAL.size() > 0 ) {
			for ( String currentID : floorplanIDsToDeleteAL ) {
				deleteFloorplan(currentID);
			}
		}

		floorplanIDsCursor.close();
	}
	
	/**
	 * deletes a floorplan by its ID and also removes its' associated markers and areas
	 * @param floorplanID ID of the floorplan to delete
	 */
	public void deleteFloorplan( String floorplanID ) {
		open();
		dataBase.delete( "FloorplansTable", "FloorID = ?", new String[]{floorplanID} );
		dataBase.delete( "PinsTable", "FloorPlanID = ?", new String[]{floorplanID} );
		dataBase.delete( "AreasTable", "FloorPlanID = ?", new String[]{floorplanID} );
		close();
	}
	
	/**
	 * updates a floorplan with properties supplied json object
	 * @param floorplanJO floorplan properties from the server
	 */
	public void updateFloorplan( JSONObject floorplanJO ) {
		open();
		
		try {
			ContentValues cv = new ContentValues();
			// The server's ImageID is stored as FloorID and is the upsert key.
			cv.put( "FloorID", floorplanJO.getString("ImageID") );
			cv.put( "CustomFloorPlanName", floorplanJO.getString("CustomFloorPlanName") );
			cv.put( "ImageBase64", floorplanJO.getString("ImageBase64") );
			cv.put( "BuildingID", floorplanJO.getString("BuildingID") );

			EzLog.d( TAG, "FLOORPLAN JSON STRING = " + floorplanJO.toString() );
			
			String defaultPlan;
			// DefaultPlan is stored as 1 or 0; getFloorplanDefault selects the rows with 1.
			if ( floorplanJO.getBoolean("DefaultPlan") ) {
				defaultPlan = "1";
			} else {
				defaultPlan = "0";
			}
			EzLog.d( TAG, "Set the DEFAULT FLOOR to " + defaultPlan );
			
			cv.put( "DefaultPlan", defaultPlan );
			
			final int rowsAffected = dataBase.update("FloorplansTable", cv, "FloorID = ?", new String[]{ floorplanJO.getString("ImageID") });
			
			if ( rowsAffected == 0 ) {
				dataBase.insert("FloorplansTable", null, cv);
			}
			
			// This log reads FloorID from the object. If that key is missing, the JSONException is
			// thrown after the upsert, so the row is still written.
			EzLog.d( TAG, "floorplan ID inserted = " + floorplanJO.getString("FloorID") );
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		close();
	}

	public Cursor getFloorplanDefault() {
		
		EzLog.d( TAG, "TABLE = FloorplansTable .. DEFAULT = DefaultPlan" );
		
		open();
		return dataBase.rawQuery("SELECT * FROM FloorplansTable WHERE DefaultPlan = 1", null );
	}


	public Cursor getBuildings() {
		open();
		return dataBase.rawQuery("SELECT * FROM BuildingsTable", null);
	}
	/**
	 * Stored building ids missing from the new list are removed through deleteBuilding, which also
	 * cleans up their floorplans, pins and areas.
	 */
	public void deleteNonExistingBuildings( ArrayList<String> newBuildingsArray ) {
		ArrayList<String> buildingIDsToDeleteAL = new ArrayList<String>();
		Cursor buildingIDsCursor = getBuildings();
		
		if( buildingIDsCursor.moveToFirst() ) {
			do {
				buildingIDsToDeleteAL.add(buildingIDsCursor.getString( buildingIDsCursor.getColumnIndex("BuildingID") ));
			} while ( buildingIDsCursor.moveToNext() );
		}

		for ( String fullID : newBuildingsArray ) {
			if( buildingIDsToDeleteAL.contains(fullID) ) {
				buildingIDsToDeleteAL.remove(fullID);
			}
		}
		
		if( buildingIDsToDeleteAL.size() > 0 ) {
			for ( String currentID : buildingIDsToDeleteAL ) {
				deleteBuilding(currentID);
			}
		}

		buildingIDsCursor.close();
	}
	/**
	 * Deletes a building by its ID and also removes its' associated floorplans,
	 * markers and areas
	 * @param buildingID ID of the building to delete
	 */
	public void deleteBuilding( String buildingID ) {
		open();
		dataBase.delete( "BuildingsTable", "BuildingID = ?", new String[]{buildingID} );
		// The floorplan ids must be read before the floorplan rows are deleted below, because pins
		// and areas are found only through them.
		Cursor floorplansForBuilding = getFloorplanListForBuilding(buildingID);
		if( floorplansForBuilding.moveToFirst() ) {
			do {
				final String floorplanID = floorplansForBuilding.getString(floorplansForBuilding.getColumnIndex("FloorID"));
				dataBase.delete( "PinsTable", "FloorPlanID = ?", new String[]{floorplanID} );
				dataBase.delete( "AreasTable", "FloorPlanID = ?", new String[]{floorplanID} );
			} while (floorplansForBuilding.moveToNext());
		}
		dataBase.delete( "FloorplansTable", "BuildingID = ?", new String[]{buildingID} );
		floorplansForBuilding.close();
		
		close();
	}
	
	/**
	 * Turns a comma-separated ID string into bind values. Each piece is trimmed, and one pair of
	 * matching outer quotes is removed if present. Example: "\"12\", '7',3" gives ["12", "7",
	 * "3"]. A piece of one character is kept as is, even if it is a quote. The result is never
	 * empty: "" gives one empty element, so callers always bind at least one value. null gives an empty array.
	 */
	private static String[] splitIdList( String list ) {
		if ( list == null ) {
			return new String[0];
		}
		final String[] parts = list.split(",");
		for ( int i = 0; i < parts.length; i++ ) {
			String part = parts[i].trim();
			if ( part.length() >= 2 && ( ( part.startsWith("\"") && part.endsWith("\"") ) || ( part.startsWith("'") && part.endsWith("'") ) ) ) {
				part = part.substring(1, part.length() - 1);
			}
			parts[i] = part;
		}
		return parts;
	}

	/**
	 * Builds count comma-separated ? marks: 3 gives ?,?,? and 0 gives an empty string.
	 */
	private static String placeholders( int count ) {
		final StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < count; i++ ) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * Empties each listed table one by one, without a transaction.
	 */
	public void clearAllDatabaseTables() {
		open();
		dataBase.delete( "AgendaTable", null, null );
	    dataBase.delete( "CategorysTable", null, null );
	    dataBase.delete( "FloorplansTable", null, null );
	    dataBase.delete( "FragmentTable", null, null );
	    dataBase.delete( "BuildingsTable", null, null );
	    dataBase.delete( "GamificationTable", null, null );
	    dataBase.delete( "GamificationSeminarsTable", null, null );
	    dataBase.delete( "GeofencesTable", null, null );
	    dataBase.delete( "HomeNewContentTable", null, null );
	    dataBase.delete( "InfoTable", null, null );
	    dataBase.delete( "InterestsTable", null, null );
	    dataBase.delete( "LocationsTable", null, null );
	    dataBase.delete( "MessageTable", null, null );
	    dataBase.delete( "ModuleTable", null, null );
	    dataBase.delete( "NotesTable", null, null );
	    dataBase.delete( "OffersTable", null, null );
	    dataBase.delete( "PhotosTable", null, null );
	    dataBase.delete( "PinsTable", null, null );
	    dataBase.delete( "AreasTable", null, null );
	    dataBase.delete( "PositionEventsTable", null, null );
	    dataBase.delete( "PushMessagesTable", null, null );
	    dataBase.delete( "SelfieTicketTable", null, null );
	    dataBase.delete( "SponsorTable", null, null );
	    dataBase.delete( "SponsorLevelsTable", null, null );
	    dataBase.delete( "PersonTable", null, null );
		close();
	}

    /**
     * Upserts a single building keyed on BuildingID; the parameter is one object.
     */
    public void updateBuildings(JSONObject jsonArray) {
        open();
        try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray;
                values.put("BuildingID", newsobj.getString("BuildingID"));
                values.put("BuildingName", newsobj.getString("BuildingName"));
                String[] whereArgs = new String[]{newsobj.getString("BuildingID")};
                int update = dataBase.update("BuildingsTable", values,
                        "BuildingID = ?", whereArgs);
            if(update ==0){
                dataBase.insert("BuildingsTable", null, values);
            }
            EzLog.d(TAG, "Added building with ID "+newsobj.getString("BuildingID"));
            } catch (JSONException e) {
            e.printStackTrace();
            }

        close();
    }

    /**
     * Clears the table only when the new array has content, so an empty response keeps the current
     * home content. The clear runs outside the transaction that writes the new rows.
     */
    public void updateHomeNewContents(JSONArray jsonArray) {
        int length = jsonArray.length();
        if(length>0) {
            open();
            dataBase.delete("HomeNewContentTable", null, null);
            close();
        }
        EzLog.d(TAG,"PinArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("BackgroundImg", newsobj.getString("BackgroundImg"));
                values.put("ButtonInterface", newsobj.getString("ButtonInterface"));
                // Buttons is stored as JSON text; getAllHomenewContents reads it back in slices.
                values.put("Buttons", newsobj.getJSONArray("Buttons").toString());
                values.put("ContentText", newsobj.getString("ContentText"));
                values.put("LastChanged", newsobj.getString("LastChanged"));
                values.put("MenuID", newsobj.getString("MenuID"));
                values.put("MenuTopic", newsobj.getString("MenuTopic"));
                values.put("Sorting", newsobj.getString("Sorting"));
                values.put("HtmlInterface", newsobj.getString("HtmlInterface"));
                int update = dataBase.update("HomeNewContentTable", values,
                        "MenuID = ?",null);
                if(update ==0){
                    dataBase.insert("HomeNewContentTable", null, values);
                }
                EzLog.d(TAG,"PIN loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE PIN IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Returns a cursor over every column except Buttons; the first row's Buttons text is appended
     * to builder instead. substr is 1-based, so slice t starts at t*1000000+1 (1, 1000001, 2000001
     * and so on), with at most 10 slices, or 10,000,000 characters. Reading in slices keeps each
     * value loaded through a cursor to at most a million characters.
     */
    public Cursor getAllHomenewContents(StringBuilder builder) {
        open();
        Cursor homecontents = null;
        homecontents = dataBase.rawQuery(
                "SELECT _id,MenuID,MenuTopic,ContentText,ButtonInterface," +
                        "HtmlInterface,LastChanged,Sorting " +
                        "FROM HomeNewContentTable", null);
        if(homecontents.getCount()>0) {
                if (homecontents.moveToFirst()) {
                    // Buttons is read in chunks of 1000000 characters into the builder
                    for(int t = 0; t<10;t++){
                        int start_pos = (t*1000000)+1;
                        Cursor temp = dataBase.rawQuery("SELECT substr" +
                                "(Buttons, "+ start_pos + ", 1000000)"
                                + " FROM HomeNewContentTable WHERE _id=" +
                                homecontents.getString(homecontents.getColumnIndex("_id")), null);
                        if(temp.moveToFirst()){
                            builder.append(temp.getString(0));
                        }else {
                            break;
                        }
                    }
                }
        }
        return homecontents;
    }

    /**
     * Upserts floor plan areas keyed on PinID in one transaction. The FloorPlanPinReferences array
     * is stored as JSON text in the PinTypeID column.
     */
    public void updateAllArea(JSONArray jsonArray) {
        int length = jsonArray.length();
        EzLog.d(TAG,"PinArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("PinID", newsobj.getString("PinID"));
                values.put("Xaxel", newsobj.getString("Xaxel"));
                values.put("Yaxel", newsobj.getString("Yaxel"));
                values.put("width", newsobj.getString("width"));
                values.put("height", newsobj.getString("height"));
                values.put("PinTypeID", newsobj.getJSONArray("FloorPlanPinReferences").toString());
                values.put("FloorPlanID", newsobj.getString("FloorPlanID"));
                String[] whereArgs = new String[]{newsobj.getString("PinID")};
                int update = dataBase.update("AreasTable", values,
                        "PinID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("AreasTable", null, values);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * A null id binds no value, leaving the ? as NULL. Since = NULL is never true, the cursor is
     * then empty.
     */
    public Cursor loadAreasByTypeFor(String floorPlanID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM AreasTable WHERE FloorPlanID = ?",
                floorPlanID == null ? null : new String[]{floorPlanID});
        return c;
    }

    public Cursor loadAreasByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM AreasTable WHERE PinID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor loadAllAreas() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM AreasTable",
                null);
        return c;
    }

    public Cursor getReferencesForArea(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM AreasTable WHERE PinID = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    /**
     * Same as updateAllArea but for point pins, without width and height.
     */
    public void updateAllPins(JSONArray jsonArray) {
        int length = jsonArray.length();
        EzLog.d(TAG,"PinArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("PinID", newsobj.getString("PinID"));
                values.put("Xaxel", newsobj.getString("Xaxel"));
                values.put("Yaxel", newsobj.getString("Yaxel"));
                values.put("PinTypeID", newsobj.getJSONArray("FloorPlanPinReferences").toString());
                values.put("FloorPlanID", newsobj.getString("FloorPlanID"));
                String[] whereArgs = new String[]{newsobj.getString("PinID")};
                int update = dataBase.update("PinsTable", values,
                        "PinID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("PinsTable", null, values);
                }
                EzLog.d(TAG,"PIN loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE PIN IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadPinsByTypeFor(String floorPlanID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PinsTable WHERE FloorPlanID = ?",
                floorPlanID == null ? null : new String[]{floorPlanID});
        return c;
    }

    public Cursor loadPinsByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PinsTable WHERE PinID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor loadAllPins() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable",
                null);
        return c;
    }

    public Cursor getReferencesForPin(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM PinsTable WHERE PinID = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    /**
     * Compares pinArray, the JSON text of an agenda's MapLocations, with the whole id value, so it
     * matches only when the stored text is exactly that value.
     */
    public Cursor getAgendasForPin(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM AgendaTable WHERE pinArray = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    public Cursor getExibitorsForPin(String id, int interval) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM PersonTable WHERE Roles = 8 AND CPEXIBITORS HAR INGEN PIN!.. pinID",
                null);
        return pins;
    }


    /**
     * removeAllIbeacons empties the table first, with its own open and close, so the upsert below
     * only merges duplicates of a BeaconID within this array.
     */
    public void updateAllIbeacons(JSONArray jsonArray) {
        removeAllIbeacons();
        int length = jsonArray.length();
        EzLog.d(TAG,"IbeaconArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("BeaconID", newsobj.getString("BeaconID"));
                values.put("ProximityUUID", newsobj.getString("ProximityUUID"));
                values.put("Major", newsobj.getString("Major"));
                values.put("Minor", newsobj.getString("Minor"));
                String[] whereArgs = new String[]{newsobj.getString("BeaconID")};
                int update = dataBase.update("IbeaconsTable", values,
                        "BeaconID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("IbeaconsTable", null, values);
                }
                EzLog.d(TAG,"IBEACON loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE IBEACON IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadIbeacons() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconsTable",
                null);
        return c;
    }

    public Cursor loadIbeaconsByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM IbeaconsTable WHERE BeaconID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor getReferencesForIbeacon(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM IbeaconsTable WHERE BeaconID = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    /**
     * Looks up the position event for a beacon id, scanning groups in row order. The first group
     * whose BeaconIds contains the id decides: it returns that group's first PositionEventIds
     * entry, or -1 when that list is empty. With no match the result is 0, or -1 if an earlier
     * group had no beacons or unreadable JSON. Example: groups [3,4] to [20] and [5] to [] give 20
     * for id 4 and -1 for id 5.
     */
    public int getPositionEventForIbeacon(int id) {
        int positionEventID = 0;
        open();
        Cursor pins = dataBase.rawQuery(
                "SELECT * FROM IbeaconGroupsTable",
                null);
        if(pins.getCount()>0){
            if(pins.moveToFirst()){
                do {
                    try {
                        JSONArray beaconIds = new JSONArray(pins.getString(pins.getColumnIndex("BeaconIds")));
                        if(beaconIds.length()>0){
                            for(int i = 0; i<beaconIds.length();i++){
                                if(id==beaconIds.getInt(i)){
                                    // first group containing the beacon decides the result
                                    JSONArray positionEventIds = new JSONArray(pins.getString(pins.getColumnIndex("PositionEventIds")));
                                    if(positionEventIds.length()>0){
                                        return positionEventIds.getInt(0);
                                    }
                                    return -1;
                                }
                            }
                        }else{
                            positionEventID = -1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        positionEventID = -1;
                    }
                }while (pins.moveToNext());
            }
        }


        return positionEventID;
    }

    public void removeAllIbeacons(){
        try {
            open();
            dataBase.delete("IbeaconsTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Same clear-then-upsert as updateAllIbeacons, keyed on BeaconGroupID. Both id lists are
     * stored as JSON text for getPositionEventForIbeacon to parse.
     */
    public void updateAllIbeaconGroups(JSONArray jsonArray) {
        removeAllIbeaconGroups();
        int length = jsonArray.length();
        EzLog.d(TAG,"IbeaconGroupArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("BeaconGroupID", newsobj.getString("BeaconGroupID"));
                values.put("BeaconIds", newsobj.getJSONArray("BeaconIds").toString());
                values.put("PositionEventIds", newsobj.getJSONArray("PositionEventIds").toString());
                String[] whereArgs = new String[]{newsobj.getString("BeaconGroupID")};
                int update = dataBase.update("IbeaconGroupsTable", values,
                        "BeaconGroupID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("IbeaconGroupsTable", null, values);
                }
                EzLog.d(TAG,"IBEACON loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE IBEACONGROUP IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadIbeaconGroupsByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM IbeaconGroupsTable WHERE BeaconGroupID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public void removeAllIbeaconGroups(){
        try {
            open();
            dataBase.delete("IbeaconGroupsTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same clear-then-upsert, keyed on GeofenceID, with the Events array stored as JSON text.
     */
    public void updateAllGeofences(JSONArray jsonArray) {
        removeAllGeofences();
        int length = jsonArray.length();
        EzLog.d(TAG,"GeofenceArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("GeofenceID", newsobj.getString("GeofenceID"));
                values.put("Xaxel", newsobj.getString("Xaxel"));
                values.put("Yaxel", newsobj.getString("Yaxel"));
                values.put("Width", newsobj.getString("Width"));
                values.put("Height", newsobj.getString("Height"));
                values.put("FloorPlanID", newsobj.getString("FloorPlanID"));
                values.put("Events", newsobj.getJSONArray("Events").toString());
                String[] whereArgs = new String[]{newsobj.getString("GeofenceID")};
                int update = dataBase.update("GeofencesTable", values,
                        "GeofenceID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("GeofencesTable", null, values);
                }
                EzLog.d(TAG,"IBEACON loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE GEOFENCE IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadGeofencesByTypeFor(String floorPlanID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM GeofencesTable WHERE FloorPlanID = ?",
                floorPlanID == null ? null : new String[]{floorPlanID});
        return c;
    }

    public Cursor loadGeofencesByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM GeofencesTable WHERE GeofenceID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor getReferencesForGeofence(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM GeofencesTable WHERE GeofenceID = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    public void removeAllGeofences(){
        try {
            open();
            dataBase.delete("GeofencesTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears all push messages, then inserts each one without a key check.
     */
    public void updateAllPushMessages(JSONArray jsonArray) {
        removeAllPushMessages();
        int length = jsonArray.length();
        EzLog.d(TAG,"PositionEventsArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("Id", newsobj.getString("Id"));
                values.put("DateCreated", newsobj.getString("DateCreated"));
                values.put("Message", newsobj.getString("Message"));
                values.put("Topic", newsobj.getString("Topic"));
                dataBase.insert("PushMessagesTable", null, values);
                EzLog.d(TAG,"POSITIONEVENT loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE POSITIONEVENT IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadAllPushMessages() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable",
                null);
        return c;
    }

    public Cursor getLatestNotification() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC",
                null);
        return c;
    }

    /**
     * Returns the DateCreated of the row with the highest _id, or null when there are no rows; the
     * message and id read alongside are not returned.
     */
    public String getLatestNotificationDate() {
        open();
        String notificationDate = null;
        String notificationMessage = null;
        String notificationID = null;
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC",
                null);
        if (c.moveToFirst()) {
            notificationDate = c.getString(c.getColumnIndex("DateCreated"));
            notificationMessage = c.getString(c.getColumnIndex("Message"));
            notificationID = c.getString(c.getColumnIndex("Id"));
        }
        c.close();
        close();
        return notificationDate;
    }

    /**
     * Same as getLatestNotificationDate, but returns the Id.
     */
    public String getLatestNotificationID() {
        open();
        String notificationDate = null;
        String notificationMessage = null;
        String notificationID = null;
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC",
                null);
        if (c.moveToFirst()) {
            notificationDate = c.getString(c.getColumnIndex("DateCreated"));
            notificationMessage = c.getString(c.getColumnIndex("Message"));
            notificationID = c.getString(c.getColumnIndex("Id"));
        }
        c.close();
        close();
        return notificationID;
    }


    /**
     * Clears and rebuilds position events. Every event starts with HasViewed 0, so viewed state
     * does not survive a refresh.
     */
    public void updateAllPositionEvents(JSONArray jsonArray) {
        removeAllPositionEvents();
        int length = jsonArray.length();
        EzLog.d(TAG,"PositionEventsArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("PositionEventID", newsobj.getString("PositionEventID"));
                values.put("Image", newsobj.getString("Image"));
                values.put("LinkText", newsobj.getString("LinkText"));
                values.put("StartTime", newsobj.getString("StartTime"));
                values.put("Repeating", newsobj.getString("Repeating"));
                values.put("UserID", newsobj.getString("UserID"));
                values.put("OnEnter", newsobj.getString("OnEnter"));
                values.put("Url", newsobj.getString("Url"));
                values.put("SortOrder", newsobj.getString("SortOrder"));
                values.put("EndTime", newsobj.getString("EndTime"));
                values.put("EventIds", newsobj.getJSONArray("EventIds").toString());
                values.put("HasViewed","0");
                String[] whereArgs = new String[]{newsobj.getString("PositionEventID")};
                int update = dataBase.update("PositionEventsTable", values,
                        "PositionEventID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("PositionEventsTable", null, values);
                }
                Log.i(TAG,"POSITIONEVENT loop.");
            } catch (JSONException e) {
                Log.i(TAG,"FAILED TO INSERT OR UPDATE POSITIONEVENT IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Marks the event as viewed (HasViewed 1) before selecting it, so the returned row already
     * shows the new flag.
     */
    public Cursor loadAndUpdatePositionEventsByID(String ID) {
        open();
        // mark the position event as viewed

        ContentValues values = new ContentValues();
        values.put("HasViewed","1");

        String[] whereArgs = new String[]{ID};
        int update = dataBase.update("PositionEventsTable", values,
                "PositionEventID = ?", whereArgs);
        if(update ==0){
            EzLog.d(TAG,"INSERTED Note with ID = "+whereArgs);
        }else{
            EzLog.d(TAG,"Updated PositionEvent with ID = "+whereArgs);
        }


        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PositionEventsTable WHERE PositionEventID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor loadPositionEventByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PositionEventsTable WHERE PositionEventID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }
    public Cursor loadViewedPositionEvents() {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PositionEventsTable WHERE HasViewed = 1",
                null);
        return c;
    }

    /**
     * Sets HasViewed back to 0 for each stored event, one update per row. loadAllPositionEvents
     * calls open() again, and the database is left open afterwards.
     */
    public void resetPositionEvents(){
        open();
        // mark every position event as not viewed
        ContentValues values = new ContentValues();
        values.put("HasViewed","0");
        Cursor c = loadAllPositionEvents();
        if(c.moveToFirst()){
            do {
                String[] whereArgs = new String[]{c.getString(c.getColumnIndex("PositionEventID"))};
                int update = dataBase.update("PositionEventsTable", values,
                        "PositionEventID = ?", whereArgs);
                if(update ==0){
                    EzLog.d(TAG,"INSERTED Note with ID = "+whereArgs);
                }else{
                    EzLog.d(TAG,"Updated PositionEvent with ID = "+whereArgs);
                }
            }while (c.moveToNext());
        }
    }

    public Cursor loadAllPositionEvents() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PositionEventsTable",
                null);
        return c;
    }

    public void removeAllPositionEvents(){
        try {
            open();
            dataBase.delete("PositionEventsTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void removeAllPushMessages(){
        try {
            open();
            dataBase.delete("PushMessagesTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the table, then upserts each entry keyed on FloorPlanID. Besides the individual
     * columns, the whole entry is kept in base64Json as Base64 of its UTF-8 JSON text.
     */
    public void updateGaltaNor(JSONArray galtanorArray){
        this.removeGaltaNor();
        int arraylength = galtanorArray.length();
        EzLog.d(TAG, "galtanorArray length = " + arraylength);
        open();
        dataBase.beginTransaction();
        for(int i = 0; i < arraylength; i++){
            try {
                ContentValues cValues = new ContentValues();
                JSONObject jObj = galtanorArray.getJSONObject(i);
                cValues.put("FloorPlanID", jObj.getString("FloorPlanID"));
                cValues.put("dataDate", jObj.getString("dataDate"));
                cValues.put("name", jObj.getString("name"));
                cValues.put("venueId", jObj.getString("venueId"));
                cValues.put("mapVersionId", jObj.getString("mapVersionId"));
                cValues.put("mapId", jObj.getString("mapId"));
                cValues.put("customerId", jObj.getString("customerId"));

                JSONArray floors = jObj.getJSONArray("floors");
                cValues.put("floors", floors.toString());

                try {
                    String orginal = jObj.toString();
                    byte[] data = orginal.getBytes("UTF-8");
                    // Base64.DEFAULT inserts a line break every 76 output characters, so the
                    // stored text contains newlines.
                    String encoded = Base64.encodeToString(data, Base64.DEFAULT);
                    cValues.put("base64Json", encoded);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    cValues.put("base64Json", "");
                }

                String galtanorId = jObj.getString("FloorPlanID");
                String where = "FloorPlanID" + " = ?";
                String[] args = {galtanorId};
                int affected = dataBase.update("GaltaNorDataTable", cValues, where, args);
                if(affected == 0){
                    dataBase.insert("GaltaNorDataTable", null, cValues);
                }
                EzLog.d(TAG, "GaltaNor loop.");
            } catch (JSONException e){
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE GaltaNor IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadGaltaNorByID(String flooplanID){
        open();
        String sql = "SELECT * FROM " + "GaltaNorDataTable" + " WHERE " + "FloorPlanID" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{flooplanID});
        return c;
    }

    public void removeGaltaNor(){
        try {
            open();
            dataBase.delete("GaltaNorDataTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAllSponsorLevels(JSONArray sponsorLevelArray){
        // Same clear-then-upsert pattern as updateGaltaNor, keyed on SponsorLevelID.
        this.removeSponsorlevels();
        int arraylength = sponsorLevelArray.length();
        EzLog.d(TAG, "sponsorlevelsArray length = " + arraylength);
        open();
        dataBase.beginTransaction();
        for(int i = 0; i < arraylength; i++){
            try {
                ContentValues cValues = new ContentValues();
                JSONObject jObj = sponsorLevelArray.getJSONObject(i);
                cValues.put("SponsorLevelID", jObj.getString("SponsorLevelID"));
                cValues.put("Name", jObj.getString("Name"));
                cValues.put("SortOrder", jObj.getString("SortOrder"));
                cValues.put("Color", jObj.getString("Color"));

                String sponsorLevelId = jObj.getString("SponsorLevelID");
                String where = "SponsorLevelID" + " = ?";
                String[] args = {sponsorLevelId};
                int affected = dataBase.update("SponsorLevelsTable", cValues, where, args);
                if(affected == 0){
                    dataBase.insert("SponsorLevelsTable", null, cValues);
                }
                EzLog.d(TAG, "SponsorLevel loop.");
            } catch (JSONException e){
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE SponsorLevel IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadAllSponsorlevels(){
        open();
        String sql = "SELECT * FROM " + "SponsorLevelsTable" + " ORDER BY " + "SortOrder" + " ASC";
        Cursor c = dataBase.rawQuery(sql, null);
        return c;
    }

    public void removeSponsorlevels(){
        try {
            open();
            dataBase.delete("SponsorLevelsTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the tickets, then for each entry downloads the image at Url and stores it as Base64,
     * keyed on Type. Each download runs while the transaction is open. An IOException skips that
     * ticket, and a non-200 response stores null in Base64.
     */
    public void updateAllSelfieTickets(JSONArray selfieArray){
        this.removeSelfieTickets();
        int arraylength = selfieArray.length();
        EzLog.d(TAG, "selfieticketsArray length = " + arraylength);
        open();
        dataBase.beginTransaction();
        String base64;
        for(int i = 0; i < arraylength; i++){
            try {
                ContentValues cValues = new ContentValues();
                JSONObject jObj = selfieArray.getJSONObject(i);
                cValues.put("Type", jObj.getString("Type"));
                cValues.put("Url", jObj.getString("Url"));
                base64 = getUrlContent(jObj.getString("Url"));
                cValues.put("Base64", base64);

                String type = jObj.getString("Type");
                String where = "Type" + " = ?";
                String[] args = {type};
                int affected = dataBase.update("SelfieTicketTable", cValues, where, args);
                if(affected == 0){
                    dataBase.insert("SelfieTicketTable", null, cValues);
                }
            } catch (JSONException e){
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE SelfieTicket IN DB");
                e.printStackTrace();
            } catch (IOException e){
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Fetches a URL and returns the body as Base64 text; only status 200 gives a result, and any
     * other status returns null. An IOException while reading the body is caught and also gives
     * null, but one from opening, connecting or reading the status code is thrown to the caller.
     * The calling thread blocks for the whole download.
     */
    public String getUrlContent(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setUseCaches(false);
        c.connect();

        if (c.getResponseCode() == 200){
            byte[] data = null;
            try {
                InputStream inputStream = new BufferedInputStream(c.getInputStream());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int b;
                // Reads byte by byte through the buffered stream, holding the whole body in memory
                // before encoding.
                while((b = inputStream.read()) != -1){
                    bos.write(b);
                }
                bos.flush();
                data = bos.toByteArray();

                c.disconnect();
                inputStream.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (data == null) {
                return null;
            }
            return Base64.encodeToString(data, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    public Cursor loadAllSelfieTickets(){
        open();
        String sql = "SELECT * FROM " + "SelfieTicketTable";
        Cursor c = dataBase.rawQuery(sql, null);
        return c;
    }

    public Cursor loadSelfieTicketByType(String type){
        open();
        String sql = "SELECT * FROM " + "SelfieTicketTable" + " WHERE " + "Type" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{type});

        return c;
    }

    /**
     * The table argument is used as the Type value to match; the method always writes to
     * SelfieTicketTable.
     */
    public void updateSelfieTicket(String table, ContentValues cv){
        open();
        String where = "Type" + " = ?";
        String[] args = {table};
        int affected = dataBase.update("SelfieTicketTable", cv, where, args);
        close();
    }

    public void removeSelfieTickets(){
        try {
            open();
            dataBase.delete("SelfieTicketTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts each offer with no key check. The table is not cleared here; removeAllOffers empties
     * it.
     */
    public void updateAllOffers(JSONArray offersArray){
        int arraylength = offersArray.length();
        EzLog.d(TAG, "offersarray length = " + arraylength);
        open();
        dataBase.beginTransaction();
        for(int i = 0; i < arraylength; i++){
            try {
                ContentValues cValues = new ContentValues();
                JSONObject jObj = offersArray.getJSONObject(i);
                cValues.put("Description", jObj.getString("Description"));
                cValues.put("DocumentLink", jObj.getString("DocumentLink"));
                cValues.put("Image", jObj.getString("Image"));
                cValues.put("Interests", jObj.getString("Interests"));
                cValues.put("LastChanged", jObj.getString("LastChanged"));
                cValues.put("Name", jObj.getString("Name"));
                cValues.put("OfferID", jObj.getString("OfferID"));
                cValues.put("Type", jObj.getString("Type"));
                cValues.put("UserID", jObj.getString("UserID"));

                dataBase.insert("OffersTable", null, cValues);
            } catch (JSONException e){
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE Offers IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadOffersByID(String UserID){
        open();
        String sql = "SELECT * FROM " + "OffersTable" + " WHERE " + "UserID" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{UserID});
        return c;
    }

    /**
     * Parses a comma-separated id list into one bound placeholder per id. Example: 4, 9,12 gives
     * ?,?,? with arguments 4, 9 and 12, because spaces after each comma are skipped. As in
     * getAgendasByIDs, a trailing comma reads past the end and throws.
     */
    public Cursor loadOffersByAutoMatch(String ids){
        String newStr = "";
        ArrayList<String> idArgs = new ArrayList<>();

        int index = 0;

        ArrayList<Integer> indexList =  findCommas(ids);

        for(int i : indexList){
            newStr += "?,";
            idArgs.add(ids.substring(index, i));
            // skip the spaces that follow the comma
            while(ids.toCharArray()[i+1] == ' '){
                i += 1;
            }
            index = i + 1;
        }

        newStr += "?";
        idArgs.add(ids.substring(index, ids.length()));
        String sql = "SELECT * FROM " + "OffersTable" + " WHERE " + "OfferID" + " IN (" + newStr + ")";
        open();
        Cursor c = dataBase.rawQuery(sql, idArgs.toArray(new String[0]));
        Log.i("sql", c.getCount() + "");
        return c;
    }

    /**
     * Indices of every comma, in order: 1,2, 3 gives [1, 3].
     */
    private ArrayList<Integer> findCommas(String ids) {
        ArrayList<Integer> commas = new ArrayList<>();
        int index = 0;
        for(char c : ids.toCharArray()){
            if(c == ',')
                commas.add(index);
            index++;
        }
        return commas;
    }

    public Cursor loadOffersByLocalID(String ID){
        open();
        String sql = "SELECT * FROM " + "OffersTable" + " WHERE " + "_id" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{ID});

        return c;
    }

    /**
     * Upserts notes of one type from the server, keyed on noteIdParent (the server's UserID), so
     * each parent keeps one note row and a later entry for the same parent overwrites it. Every
     * note is marked unsynced. Returns false for an empty array, but the empty transaction is
     * still committed.
     */
    public boolean updateNoteFromAPI(JSONArray noteArray, String noteType){
        open();
        dataBase.beginTransaction();
        boolean result = true;
        if(noteArray.length() > 0){
            for(int i = 0; i < noteArray.length(); i++){
                try {
                    ContentValues cValues = new ContentValues();
                    JSONObject jObj = noteArray.getJSONObject(i);
                    cValues.put("noteIdParent", jObj.getString("UserID"));
                    cValues.put("noteText", jObj.getString("Text"));
                    cValues.put("noteType", noteType);
                    cValues.put("noteIsSynced", "0");
                    cValues.put("ProjectID", RESTManager.PROJID);

                    String parentId = jObj.getString("UserID");
                    String where = "noteIdParent" + " = ?";
                    String[] args = {parentId};
                    int affected = dataBase.update("NotesTable", cValues, where, args);
                    if(affected == 0){
                        dataBase.insert("NotesTable", null, cValues);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    EzLog.d("UPDATING NOTE", "Failed to update note");
                }
            }
        } else {
            result = false;
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
        return result;
    }

    /**
     * Upserts one note keyed on noteIdParent only. type is written but not matched, so the row for
     * that parent is overwritten whatever its previous type. Always returns true.
     */
    public boolean updateNoteLocal(String ID, String type, String content){
        open();
        ContentValues cValues = new ContentValues();
        cValues.put("noteIdParent", ID);
        cValues.put("noteType", type);
        cValues.put("noteText", content);
        cValues.put("noteIsSynced", "0");
        cValues.put("ProjectID", RESTManager.PROJID);

        String parentId = ID;
        String where = "noteIdParent" + " = ?";
        String[] args = {parentId};
        int affected = dataBase.update("NotesTable", cValues, where, args);
        if(affected == 0){
            EzLog.d(TAG, "Updated Note with ID = " + ID);
            dataBase.insert("NotesTable", null, cValues);
        } else {
            EzLog.d(TAG, "INSERTED Note with ID = " + ID);

        }
        close();
        return true;
    }

    /**
     * Plain insert of a new note, allowing several notes per parent. insert returns the new row
     * id, or -1 on failure. Always returns true.
     */
    public boolean saveNote(String ID, String type, String content){
        open();
        ContentValues cValues = new ContentValues();
        cValues.put("noteIdParent", ID);
        cValues.put("noteType", type);
        cValues.put("noteText", content);
        cValues.put("noteIsSynced", "0");
        cValues.put("ProjectID", RESTManager.PROJID);

        String parentId = ID;
        String[] args = {parentId};
        int id = (int) dataBase.insert("NotesTable", null, cValues);
        if(id == 0){
            EzLog.d(TAG, "Inserted new Note with ID = " + ID);
            dataBase.insert("NotesTable", null, cValues);
        }

        close();
        return true;
    }

    /**
     * Gets the notes whose text matches the given content string.
     * The parent ID and note type are not used in the query.
     *
     * @param parentID
     * @param noteType
     * @param content
     * @return
     */
    public Cursor getNoteWithParentIDAndType(String parentID, String noteType, String content){
        open();
        String sql = "SELECT * FROM " + "NotesTable" + " WHERE " + "noteText" +
                " LIKE ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{content});
        return c;
    }

    /**
     * Exact match on both parent and type.
     */
    public Cursor getNoteWithParentIDAndType(String parentID, String noteType){
        open();
        String sql = "SELECT * FROM " + "NotesTable" + " WHERE " + "noteIdParent" + " = ?" +
                " AND " + "noteType" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{parentID, noteType});
        return c;
    }

    public Cursor getAllUserNotes(String noteType){
        open();
        String sql = "SELECT * FROM " + "NotesTable" + " WHERE " + "noteType" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{noteType});
        return c;
    }

    /**
     * Counts all notes of a parent, whatever their type.
     */
    public int getNoteCount(String noteID){
        open();
        String sql = "SELECT * FROM " + "NotesTable" + " WHERE " + "noteIdParent" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{noteID});

        int ret = c.getCount();

        return ret;
    }

    /**
     * Joins notes to agendas on EventID = noteIdParent, so only notes whose parent is a stored
     * agenda appear, each with that agenda's name and start time.
     */
    public Cursor getAgendaNotes(){
        open();
        String sql = "SELECT NotesTable.*, AgendaTable.EventID, AgendaTable.ShortName, AgendaTable.StartTime" +
                " FROM NotesTable, AgendaTable WHERE " +
                "AgendaTable.EventID = NotesTable.noteIdParent";

        Cursor c = dataBase.rawQuery(sql, null);

        return c;
    }

    public Cursor getUserNotes(){
        open();
        String sql = "SELECT NotesTable.*, PersonTable.UserID, PersonTable.FirstName, PersonTable.LastName, PersonTable.CompanyName" +
                " FROM NotesTable, PersonTable WHERE " +
                "PersonTable.UserID = NotesTable.noteIdParent";

        Cursor c = dataBase.rawQuery("SELECT * FROM " + "NotesTable", null);
        Log.i("DBWRITER USERNOTES", sql);
        return c;
    }

    /**
     * Resets automatch state on agendas (isAutomatch 0) and on people (automatch empty).
     */
    public void wipeAutomatch() {
        open();
        ContentValues cv = new ContentValues();
        cv.put("isAutomatch", "0");
        dataBase.update("AgendaTable", cv, null, null);

        cv = new ContentValues();
        cv.put("automatch", "");
        dataBase.update("PersonTable", cv, null, null);

        close();
    }

    /**
     * Empties each listed table. Every delete has its own NullPointerException catch, so if
     * dataBase is null each step logs and the method still runs to the end.
     */
    public void databaseARMAGEDDONwipe(){
        open();
        if(dataBase == null){
            EzLog.e(TAG, "DATABASE IS NULL!!!!!!");
        }

        EzLog.d(TAG, "Testing nullpointer for ModuleTable");

        try {
            dataBase.delete("ModuleTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("FragmentTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("InfoTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("AgendaTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("InterestsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("LocationsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("MessageTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("PersonTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("PhotosTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // Senion-Tables
        try {
            dataBase.delete("BuildingsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("FloorplansTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("PinsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("AreasTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // iBeacon-Tables
        try {
            dataBase.delete("IbeaconsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("IbeaconGroupsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("PushMessagesTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("GaltaNorDataTable", null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Selfie ticket
        try {
            dataBase.delete("SelfieTicketTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        EzLog.d(TAG, "DELETED EVERYTHING!");

        close();
    }

    /**
     * Exhibitor search, fixed to Roles 2 and ordered by CompanyName. Despite its name, roles holds
     * category texts matched against UserProfileSettings, and each piece becomes one bound %piece%
     * value.
     */
    public Cursor getExibitorsBySearch(String firstname, String roles) {

        open();

        firstname = firstname.trim();
        roles = roles.trim();

        String[] rolesArr = roles.split(",");

        String s = "";
        ArrayList<String> roleArgs = new ArrayList<>();

        for(int i = 0; i < rolesArr.length; i++){
            s += "Roles" + " = " + "2" + " AND " + "UserProfileSettings" + " LIKE ?" + " OR ";
            roleArgs.add("%" + rolesArr[i] + "%");
        }
        String query = s.substring(0, s.length() - 3);
        EzLog.d(TAG, "Query = " + query);

        EzLog.d(TAG, "filter = " + firstname + " .. categories = " + roles);

        if(!firstname.equals("")){
            String filter = "%" + firstname + "%";
            String[] args = {filter, filter};

            if(!roles.equals("")){
                String sql = "SELECT * FROM " + "PersonTable" + " WHERE " +
                        "Roles" + " = " + "2" + " AND " + "FirstName" + " LIKE ?" + " OR " +
                        "Roles" + " = " + "2" + " AND " + "LastName" + " LIKE ?" + " AND " +
                        query + " ORDER BY " + "CompanyName" + " COLLATE NOCASE";
                ArrayList<String> allArgs = new ArrayList<>();
                allArgs.add(filter);
                allArgs.add(filter);
                // Arguments follow the placeholder order: the name filter twice, then one value
                // per category.
                allArgs.addAll(roleArgs);
                Cursor c = dataBase.rawQuery(sql, allArgs.toArray(new String[0]));
                return c;
            } else {
                String sql = "SELECT * FROM " + "PersonTable" + " WHERE " +
                        "Roles" + " = " + "2" + " AND " + "FirstName" + " LIKE ?" + " OR " +
                        "Roles" + " = " + "2" + " AND " + "LastName" + " LIKE ?" +
                        " ORDER BY " + "CompanyName" + " COLLATE NOCASE";
                Cursor c = dataBase.rawQuery(sql, args);
                return c;
            }
        } else {
            if(!roles.equals("") && !roles.equals("[]")){
                String sql = "SELECT * FROM " + "PersonTable" + " WHERE " +
                        "Roles" + " = " + "2" + " AND " + query +
                        " ORDER BY " + "CompanyName" + " COLLATE NOCASE";
                Cursor c = dataBase.rawQuery(sql, roleArgs.toArray(new String[0]));
                return c;
            } else {
                String sql = "SELECT * FROM " + "PersonTable" + " WHERE " +
                        "Roles" + " = " + "2" + " ORDER BY " + "CompanyName" + " COLLATE NOCASE";
                Cursor c = dataBase.rawQuery(sql, null);
                return c;
            }
        }
    }

    /**
     * Normalises server text: null becomes empty, everything else is trimmed, and the literal
     * placeholders null, (null) and <null> become empty. Example: "  null " gives "".
     */
    private String setEmptyIfNull(String s){
        if(s == null)
            s = "";
        s = s.trim();

        if(s.equals("null") || s.equals("(null)") || s.equals("<null>"))
            s = "";

        return s;
    }

    /**
     * Upserts lobby projects keyed on ProjectID without a transaction. Each project is marked
     * active, and PublicEvent is stored as 1 or 0. An entry missing a key is logged and skipped.
     */
    public void updateProjectLobby(JSONArray lobbyArray){
        open();

        Log.i(TAG, "updateProjectLobby");

        ArrayList<String> usedIDs = new ArrayList<>();
        ArrayList<String> check = new ArrayList<>();

        for(int i = 0; i < lobbyArray.length(); i++){
            try {
                Log.i(TAG, "updateProjectLobby - Lobbyarray size = " + lobbyArray.length() + "");
                JSONObject jObj = lobbyArray.getJSONObject(i);

                Log.i(TAG, "updateProjectLobby - ID = " + jObj.getString("ProjectID"));
                Log.i(TAG, "updateProjectLobby - NAME = " + jObj.getString("AppName"));
                Log.i(TAG, "updateProjectLobby - ICON = " + jObj.getString("Icon"));

                ContentValues cValues = new ContentValues();

                cValues.put("ProjectID", jObj.getString("ProjectID"));
                cValues.put("AppName", jObj.getString("AppName"));
                cValues.put("ProjectName", jObj.getString("ProjectName"));
                cValues.put("Icon", jObj.getString("Icon"));
                cValues.put("Banner", jObj.getString("Banner"));
                cValues.put("BannerIsIcon", jObj.getString("BannerIsIcon"));
                cValues.put("RegistrationUrl", jObj.getString("RegistrationUrl"));
                cValues.put("active", "1");

                if(jObj.getBoolean("PublicEvent") == true)
                    cValues.put("PublicEvent", 1 + "");
                else
                    cValues.put("PublicEvent", 0 + "");

                String projID = jObj.getString("ProjectID");
                String where = "ProjectID" + " = ?";
                String[] args = {projID};

                int affected = dataBase.update("ProjectLobbyTable", cValues, where, args);

                if(affected == 0){
                    EzLog.d(TAG, "Updated LOBBY ITEM with ID");
                    dataBase.insert("ProjectLobbyTable", null, cValues);
                } else {
                    EzLog.d(TAG, "INSERTED lobby ITEM.");
                }

                usedIDs.add(jObj.getString("ProjectID"));

            } catch (JSONException e){
                EzLog.e(TAG, "Failed to read JSON data from Lobby Item.");
                e.printStackTrace();
            }
        }

        close();
    }

	
	
	
	/**
	 * Syncs lobby projects from the object's Apps array in one transaction. It upserts each app,
	 * downloads its banner when needed, and deletes stored projects that are no longer listed. The
	 * whole object is also kept in SPConstants.LOBBYDATA.
	 */
	public void updateProjectLobby2(JSONObject lobbyItem) {
		
		SPConstants.LOBBYDATA = lobbyItem;
		
		ArrayList<String> oldUniqueLobbyIds = new ArrayList<String>();
		ArrayList<String> newUniqueLobbyIds = new ArrayList<String>();
		ArrayList<String> oldUniqueLobbyBannerStrings = new ArrayList<String>();
		ArrayList<String> removeUniqueLobbyIds = new ArrayList<String>();
		
		// The stored projects and their banner URLs are read before the transaction starts and
		// compared with the new list below.
		Cursor lobbyCursor = getLobbyAllActive();
		
		if (lobbyCursor.moveToFirst()) {
			do {
				oldUniqueLobbyBannerStrings.add(lobbyCursor.getString(lobbyCursor.getColumnIndex("Banner")));
				oldUniqueLobbyIds.add(lobbyCursor.getString(lobbyCursor.getColumnIndex("ProjectID")));
			} while (lobbyCursor.moveToNext());
			
		}	
		
		boolean hasLobbyItems = false;
		if(lobbyCursor.getCount() > 0)
			hasLobbyItems = true;
		
		
		open();
		
		this.dataBase.beginTransaction();
		
		Log.i(TAG, "updateProjectLobby");
		
		JSONArray lobbyArray = null;
		ArrayList<String> lobbyItemIds = new ArrayList<String>();
		try {
			lobbyArray = lobbyItem.getJSONArray("Apps");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		for (int n = 0; n < lobbyArray.length(); n++) {
			
			try {
				ContentValues values = new ContentValues();
				JSONObject box = lobbyArray.getJSONObject(n);
				
				Log.i(TAG, "updateProjectLobby - ID = " + box.getString("ProjectID"));
				Log.i(TAG, "updateProjectLobby - NAME = " + box.getString("AppName"));
				
				String base64 = "";
				box.getString("Banner");
				boolean exists = false;
				
				// Download the banner only when no stored lobby item already uses it
				if(hasLobbyItems){
					
					// A download happens only when the banner is non-empty and matches none of the
					// stored banner URLs, which is checked after the last comparison. When it does
					// match, Base64 is not put, so the update keeps the image already stored for
					// that project.
					for(int i = 0; i < oldUniqueLobbyBannerStrings.size(); i++){
						
						if(	(box.getString("Banner") != null ) && !box.getString("Banner").equalsIgnoreCase("")){
						
							if(oldUniqueLobbyBannerStrings.get(i).equalsIgnoreCase(box.getString("Banner")))
								exists = true;
							
							if(i >= oldUniqueLobbyBannerStrings.size() - 1){
								if(!exists){
									// getUrlContent blocks on the network while the transaction is
									// open; a null result is stored as an empty string.
									base64 = getUrlContent(box.getString("Banner"));

									if(base64 == null)
										base64 = "";
									
									values.put("Base64", base64);
								}
							}
						}
					}
				} else {
					// With no stored projects, every non-empty banner is downloaded.
					if(	(box.getString("Banner") != null ) && !box.getString("Banner").equalsIgnoreCase("")){
						
						base64 = getUrlContent(box.getString("Banner"));
						
						if(base64 == null)
							base64 = "";
						
						values.put("Base64", base64);
					}
				}
				
				newUniqueLobbyIds.add(box.getString("ProjectID"));
				

				values.put("ProjectID", box.getString("ProjectID"));
				values.put("AppName", box.getString("AppName"));
				values.put("ProjectName", box.getString("ProjectName"));
				values.put("Banner", box.getString("Banner"));
				values.put("BannerIsIcon", box.getString("BannerIsIcon"));
				values.put("RegistrationUrl", box.getString("RegistrationUrl"));
				values.put("active", "1");
				
				if (box.getBoolean("PublicEvent"))
					values.put("PublicEvent", "1");
				else 
					values.put("PublicEvent", "0");
				
				String[] updateProjectID = { box.getString("ProjectID") };

				// ProjectID is the key. The upsert does not touch the recent column, so
				// setLobbyRecent's timestamp survives refreshes.
				int numRows = this.dataBase.update("ProjectLobbyTable", values,
						"ProjectID = ?", updateProjectID);
				if (numRows == 0) {
					EzLog.d(TAG, "Updated LOBBY ITEM with ID");
					this.dataBase.insert("ProjectLobbyTable", null, values);

				} else {	
					EzLog.d(TAG, "INSERTED lobby ITEM.");
				}
				lobbyItemIds.add(box.getString("ProjectID"));

				
			} catch (JSONException e) {
				EzLog.e(TAG, "Failed to read JSON data from Lobby Item.");
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}
		}

		// Collect stored lobby items that are no longer in the response
		for(int j = 0; j < oldUniqueLobbyIds.size(); j++){
			
			// An old id is queued for removal only when the inner loop reaches the last new id
			// without a case-insensitive match. Example: old A, B and new b queues A and keeps B.
			// With no new ids, the inner loop never runs and nothing is removed.
			for(int h = 0; h < newUniqueLobbyIds.size(); h++){
				
				if(newUniqueLobbyIds.get(h).equalsIgnoreCase(oldUniqueLobbyIds.get(j)))
					break;
				
				if(h == newUniqueLobbyIds.size() -1)
					removeUniqueLobbyIds.add(oldUniqueLobbyIds.get(j));
				
			}
		}
		
		
		if(removeUniqueLobbyIds.size() > 0){
			
			for(int r = 0; r < removeUniqueLobbyIds.size(); r++){
				
				this.dataBase.delete("ProjectLobbyTable", "ProjectID = ?", new String[] { String.valueOf(removeUniqueLobbyIds.get(r)) });
				
			}
		}

		// An app whose parsing failed before its ProjectID was added to newUniqueLobbyIds counts
		// as absent, so its stored row is deleted above.
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();

		
	}
	
	/**
	 * Same query as getLobbyAllActive and getLobbyRecent: every lobby row, with no filter on
	 * active and no ordering by recent.
	 */
	public Cursor getLobbyEverything(){

		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;
	}
	
	public void deleteLobbyAllActive(){
		open();
		this.dataBase.delete("ProjectLobbyTable", null, null);
		close();
	}
	
	public Cursor getLobbyAllActive(){

		open();
		
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;
	}
	
	public Cursor getNotifMessage(String messageID){
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT " + "Message" + " FROM " + "PushMessagesTable" + " WHERE " + "Id" + " = ?", new String[] { String.valueOf(messageID) });
		
		return c;
	}
	
	public Cursor getLobbyRecent(){
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ProjectLobbyTable", null);

		return c;
	}
	
	/**
	 * Stores the current time in milliseconds in the recent column for that project.
	 */
	public void setLobbyRecent(String projectID){

		open();
		ContentValues values = new ContentValues();
		values.put("recent", System.currentTimeMillis());
		String[] updateActive = { projectID };
		this.dataBase.update("ProjectLobbyTable", values, "ProjectID = ?",
				updateActive);
		
		close();
	}

	
	public Cursor getLandingButtons(){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM LandingpageButtonTable", null);

		return c;
	}
	
	/**
	 * Upserts landing buttons keyed on IntroLinkID in one transaction; a button missing a key is
	 * skipped.
	 */
	public void updateLandingButtons(JSONArray buttonJSONArray){
		
		int buttonArrayLength = buttonJSONArray.length();
		
		EzLog.d(TAG, "ButtonArray length = " + buttonArrayLength);

		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < buttonArrayLength; n++) {
			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = buttonJSONArray.getJSONObject(n);
				
				values.put("IntroLinkID", buttonJSON.getString("IntroLinkID"));
				values.put("Topic", buttonJSON.getString("Topic"));
				values.put("StyleCode", buttonJSON.getString("StyleCode"));
				values.put("btnImage", buttonJSON.getString("btnImage"));
				values.put("ContentType", buttonJSON.getString("ContentType"));
				values.put("Content", buttonJSON.getString("Content"));
				values.put("CustomerID", buttonJSON.getString("CustomerID"));

				String[] updateIntroLinkID = { buttonJSON.getString("IntroLinkID") };

				int numRows = this.dataBase.update("LandingpageButtonTable", values, "IntroLinkID = ?", updateIntroLinkID);
				if (numRows == 0) {
					
					this.dataBase.insert("LandingpageButtonTable", null, values);
					
				} 
					
				EzLog.d(TAG, "BUTTON loop.");

			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE LANDING BUTTON IN DB");
				e.printStackTrace();
			}

			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
	}
	
	
	/**
	 * Upserts the landing page keyed on IntroPageID and then its introLinks buttons, all in one
	 * transaction. The introLinks value is also kept as JSON text on the page row.
	 */
	public void updateLandingPage(JSONObject landingPageResponseObj){
		
		EzLog.d(TAG, "LANDINGG - object = " + landingPageResponseObj.toString());

		open();
		
		this.dataBase.beginTransaction();

		
		try {
			ContentValues values = new ContentValues();
			
			values.put("IntroPageID", landingPageResponseObj.getString("IntroPageID"));
			values.put("ConnectedtoCustomerID", landingPageResponseObj.getString("ConnectedtoCustomerID"));
			values.put("IntroTopic", landingPageResponseObj.getString("IntroTopic"));
			values.put("IntroText", landingPageResponseObj.getString("IntroText"));
			values.put("BackgroundImage", landingPageResponseObj.getString("BackgroundImage"));
			values.put("BackgroundColor", landingPageResponseObj.getString("BackgroundColor"));
			values.put("OverlayContentColor", landingPageResponseObj.getString("OverlayContentColor"));
			values.put("OverlayTransparentLvl", landingPageResponseObj.getString("OverlayTransparentLvl"));
			values.put("StartProjectID", landingPageResponseObj.getString("StartProjectID"));
			values.put("TemplateID", landingPageResponseObj.getString("TemplateID"));
			values.put("introLinks", landingPageResponseObj.getString("introLinks"));

			String[] updateIntroPageID = { landingPageResponseObj.getString("IntroPageID") };

			int numRows = this.dataBase.update("LandingpageTable", values, "IntroPageID = ?", updateIntroPageID);
			if (numRows == 0) {
				
				this.dataBase.insert("LandingpageTable", null, values);
				
			} 
		
		} catch (JSONException e) {
			EzLog.d(TAG, "LANDINGG FAILED TO INSERT OR UPDATE LANDINGPAGE IN DB - " + e.getMessage());
			e.printStackTrace();
		}
		
		
		EzLog.d(TAG, "LANDINGG LANDINGG - ENDING FIRST TRANSACTION");
		
		open();		
		
		try {
			
			// If introLinks is missing or not an array, the outer catch skips the buttons, but the
			// page row is still committed.
			JSONArray introLinksArray = landingPageResponseObj.getJSONArray("introLinks");
			
			int linksLength = introLinksArray.length();
			
			EzLog.d(TAG, "LANDINGG LANDINGG - IntroLinks: " + introLinksArray.toString());
			
			for (int n = 0; n < linksLength; n++) {
				
				EzLog.d(TAG, "LANDINGG Inserting a button!!");
				
				try {
					ContentValues values = new ContentValues();
	
					JSONObject buttonJSON = introLinksArray.getJSONObject(n);
					
					EzLog.d(TAG, "LANDINGG buttonJSON to string = " + buttonJSON.toString());
					
					values.put("IntroLinkID", buttonJSON.getString("IntroLinkID"));
					values.put("Topic", buttonJSON.getString("Topic"));
					values.put("StyleCode", buttonJSON.getString("StyleCode"));
					values.put("ContentType", buttonJSON.getString("ContentType"));
					values.put("Content", buttonJSON.getString("Content"));
					values.put("Sorting", buttonJSON.getString("Sorting"));
	
					String[] updateIntroLinkID = { buttonJSON.getString("IntroLinkID") };
	
					int numRows = this.dataBase.update("LandingpageButtonTable", values, "IntroLinkID = ?", updateIntroLinkID);
					if (numRows == 0) {
						
						this.dataBase.insert("LandingpageButtonTable", null, values);
						
					} 
						
					EzLog.d(TAG, "LANDINGG BUTTON loop.");
	
				} catch (JSONException e) {
					EzLog.d(TAG, "LANDINGG FAILED TO INSERT OR UPDATE LANDING BUTTON IN DB");
					e.printStackTrace();
				}
				
				
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		EzLog.d(TAG, "LANDINGG SUCESSFULLY INSERTED LANDINGPAGE TO DB");
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
	}	
	

	
	public Cursor getLandinpage(){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM LandingpageTable", null);

		return c;
	}
	
	

	/**
	 * Upserts sponsors keyed on SponsorID in one transaction; a sponsor missing a key is skipped.
	 */
	public void updateSponsors(JSONArray sponsorJSONArray){
		
		int sponsorArrayLength = sponsorJSONArray.length();
		
		EzLog.d(TAG, "SponsorArray length = " + sponsorArrayLength);

		
		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < sponsorArrayLength; n++) {
			
			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = sponsorJSONArray.getJSONObject(n);
				
				
				if(buttonJSON.getString("Content").length() > 4){
					if(buttonJSON.getString("Content").substring(0, 4).equals("http"))
						values.put("Content", buttonJSON.getString("Content"));
					else
						values.put("Content", "http://" + buttonJSON.getString("Content"));
					
				} else 
					values.put("Content", "");
				
				values.put("SponsorID", buttonJSON.getString("SponsorID"));
				values.put("Banner", buttonJSON.getString("Banner"));
				values.put("ModuleIDs", buttonJSON.getJSONArray("ModuleIDs").toString());
				// IsProjectSponsor is stored as 1 or 0; getSponsorsForModuleID matches the text
				// '1' to include project-wide sponsors.
				boolean isProjectSponsorStr  = buttonJSON.getBoolean("IsProjectSponsor");
				String set = "0";
				
				EzLog.d(TAG, "SPONSOR !!!!!! isProjectSponsor from JSON = " + isProjectSponsorStr);
				if(isProjectSponsorStr){
					set = "1";
					EzLog.d(TAG, "SPONSOR !!!!!! set isProjectSponsorStr to " + set);
				}
				
				values.put("IsProjectSponsor", set);
				
				
				String[] updateID = { buttonJSON.getString("SponsorID") };

				int numRows = this.dataBase.update("SponsorTable", values, "SponsorID = ?", updateID);
				if (numRows == 0) {
					
					this.dataBase.insert("SponsorTable", null, values);
					
				} 
					
				EzLog.i(TAG, "Sponsor loop.");

			} catch (JSONException e) {
				EzLog.e(TAG, "FAILED TO INSERT OR UPDATE SPONSOR IN DB");
				e.printStackTrace();
			}

			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
		
	}
	
	/**
	 * count(*) always returns exactly one row, so moveToFirst and getInt(0) give 0 when the user
	 * has no offers.
	 */
	public int countoffers(String userId){
		int count = 0;
		open();
		
		String countQuery  = "select count(*) from OffersTable WHERE UserID = ?";
		Cursor cursor = this.dataBase.rawQuery(countQuery, new String[] { String.valueOf(userId) });
		cursor.moveToFirst();


		count = cursor.getInt(0);
		cursor.close();
		
	    return count;
		
		
	}
	
	/**
	 * ModuleIDs holds JSON array text, so the LIKE is a substring test: module 3 also matches [13]
	 * or [30]. Project sponsors are returned for every module.
	 */
	public Cursor getSponsorsForModuleID(String moduleID){
		open();
		
		
		Cursor c = this.dataBase.rawQuery("SELECT * FROM SponsorTable WHERE (ModuleIDs LIKE ?)" + " OR " +  "(IsProjectSponsor = '1')", new String[] { "%" + moduleID + "%" });

		return c;
	}
	
	
	/**
	 * Upserts products keyed on ProductID in one transaction; a product missing any key is
	 * skipped.
	 */
	public void updateProducts(JSONArray productsJSONArray){

		int productsLength = productsJSONArray.length();
		
		EzLog.d(TAG, "productsArray length = " + productsLength);
		
		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < productsLength; n++) {
			
			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = productsJSONArray.getJSONObject(n);
				
				values.put("ProductID", buttonJSON.getString("ProductID"));
				values.put("ProductCategories", buttonJSON.getString("ProductCategories"));
				values.put("Currency", buttonJSON.getString("Currency"));
				values.put("DateChanged", buttonJSON.getString("DateChanged"));
				values.put("DateCreated", buttonJSON.getString("DateCreated"));
				values.put("Description", buttonJSON.getString("Description"));
				values.put("ShortDesc", buttonJSON.getString("ShortDesc"));
				values.put("ProductName", buttonJSON.getString("ProductName"));
				values.put("OtherSystemSKU", buttonJSON.getString("OtherSystemSKU"));
				values.put("SortOrder", buttonJSON.getString("SortOrder"));
				values.put("Stock", buttonJSON.getString("Stock"));
				values.put("Thumbnail", buttonJSON.getString("Thumbnail"));
				values.put("UnitPrice", buttonJSON.getString("UnitPrice"));
				values.put("BigImage", buttonJSON.getString("BigImage"));
				values.put("ExternalLink", buttonJSON.getString("ExternalLink"));
				values.put("ExternalLinkText", buttonJSON.getString("ExternalLinkText"));
				
				
				String[] updateID = { buttonJSON.getString("ProductID") };

				int numRows = this.dataBase.update("ShoppingProducts", values, "ProductID = ?", updateID);
				if (numRows == 0) {
					
					this.dataBase.insert("ShoppingProducts", null, values);
					
				} 
							

			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE PRODUCT IN DB");
				e.printStackTrace();
			}

			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
		
	}
	
	/**
	 * A null category, or the text null, selects products with no categories, i.e.
	 * ProductCategories exactly '[]'. Any other value is a substring match on the categories text,
	 * so 5 also matches 15.
	 */
	public Cursor getProductsByCategory(String category){
		open();
		Cursor c = null;
		
		if(category == null)
			category = "null";
		
		if(category.equals("null"))
			c = this.dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductCategories = '[]' ORDER BY SortOrder" , null);
		else
			c = this.dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductCategories LIKE ? ORDER BY SortOrder", new String[] { "%" + category + "%" });
		

		return c;
	}
	
	public Cursor getProductByID(String id){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductID = ?", new String[] { String.valueOf(id) });

		return c;		
	}
	
	
	public Cursor getProductsAll(){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingProducts ORDER BY SortOrder", null);

		return c;				
	}
	
	
	/**
	 * Upserts product categories keyed on ProductCategoryID in one transaction; a category missing
	 * a key is skipped.
	 */
	public void updateProductCategories(JSONArray categoryJSONArray){
		
		int categoryArrayLength = categoryJSONArray.length();
		
		EzLog.d(TAG, "categoryArray length = " + categoryArrayLength);
		
		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < categoryArrayLength; n++) {

			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = categoryJSONArray.getJSONObject(n);
				
				values.put("ProductCategoryID", buttonJSON.getString("ProductCategoryID"));
				values.put("ProductCategoryParentID", buttonJSON.getString("ProductCategoryParentID"));
				values.put("DateCreated", buttonJSON.getString("DateCreated"));
				values.put("DateChanged", buttonJSON.getString("DateChanged"));
				values.put("Description", buttonJSON.getString("Description"));
				values.put("ProductCategoryName", buttonJSON.getString("ProductCategoryName"));
				values.put("SortOrder", buttonJSON.getString("SortOrder"));
				
				EzLog.d(TAG, "PRODUCTCATEGORY idparent inserted as = " + buttonJSON.getString("ProductCategoryParentID"));

				
				String[] updateID = { buttonJSON.getString("ProductCategoryID") };

				int numRows = this.dataBase.update("ShoppingCategories", values, "ProductCategoryID = ?", updateID);
				if (numRows == 0) {
					
					this.dataBase.insert("ShoppingCategories", null, values);
					
				} 
					

			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CATEGORY IN DB");
				e.printStackTrace();
			}
			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
		
	}
	
	/**
	 * Children of one category. String.valueOf turns a null parent into the text null, which
	 * matches rows whose parent was stored as that text, as getString does for a JSON null.
	 */
	public Cursor getProductCategoriesByParent(String parentID){
		open();
		
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCategories WHERE ProductCategoryParentID = ?", new String[] { String.valueOf(parentID) });

		return c;				
	}
	
	
	/**
	 * Upserts carts keyed on ShoppingCartID. ShoppingCartActive is not written here, so a stored
	 * cart keeps its active flag.
	 */
	public void updateShoppingCarts(JSONArray cartJSONArray){
		int cartsArrayLength = cartJSONArray.length();
		
		EzLog.d(TAG, "cartsArray length = " + cartsArrayLength);
		
		open();
		
		this.dataBase.beginTransaction();
		
		for (int n = 0; n < cartsArrayLength; n++) {

			
			try {
				ContentValues values = new ContentValues();

				JSONObject buttonJSON = cartJSONArray.getJSONObject(n);
				
				values.put("ShoppingCartID", buttonJSON.getString("ShoppingCartID"));
				values.put("ShoppingCartStatusID", buttonJSON.getString("ShoppingCartStatusID"));
				values.put("TransactionTypeID", buttonJSON.getString("TransactionTypeID"));
				values.put("DatePaid", buttonJSON.getString("DatePaid"));
				values.put("DateChanged", buttonJSON.getString("DateChanged"));
				values.put("DateCreated", buttonJSON.getString("DateCreated"));

				
				String[] updateID = { buttonJSON.getString("ShoppingCartID") };

				int numRows = this.dataBase.update("ShoppingCarts", values, "ShoppingCartID = ?", updateID);
				if (numRows == 0) {
					
					this.dataBase.insert("ShoppingCarts", null, values);
					
				} 
					

			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CART IN DB");
				e.printStackTrace();
			}
			
		}
		
		this.dataBase.setTransactionSuccessful();
		this.dataBase.endTransaction();
		
		close();
		
	}
	
	/**
	 * The status is an int concatenated into the SQL.
	 */
	public Cursor getShoppingCartsByStatus(int status){
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartStatusID = " + status , null);

		return c;		
	}
	
	public Cursor getShoppingCartsAll(){
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCarts", null);

		return c;						
	}
	
	public Cursor getShoppingCartActive(){
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '1'", null);

		return c;										
	}
	
	public Cursor getShoppingCarts_INACTIVE(){
		
		
		open();
		Cursor c = this.dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '0'", null);

		return c;												
	}
	
	
	/**
	 * Replaces the active cart: any cart with ShoppingCartActive 1 is deleted first, then the new
	 * one is inserted as active. Returns false if a key was missing, and by then the old active
	 * cart is already gone.
	 */
	public boolean createShoppingCartLocallyFromAPI(JSONObject createdCartObj) {
		boolean success = false;
		
		open();
		
		String deleteWithWhere = "ShoppingCartActive" + " = ?";
		
		this.dataBase.delete("ShoppingCarts", deleteWithWhere, new String[] { "1" });
		
		try {
			
			ContentValues values = new ContentValues();
			
			values.put("ShoppingCartID", createdCartObj.getString("ShoppingCartID"));
			values.put("ShoppingCartStatusID", createdCartObj.getString("ShoppingCartStatusID"));
			values.put("TransactionTypeID", createdCartObj.getString("TransactionTypeID"));
			values.put("DateCreated", createdCartObj.getString("DateCreated"));
			values.put("ShoppingCartActive", "1");

			this.dataBase.insert("ShoppingCarts", null, values);
			
			EzLog.d(TAG, "SHOPPINGCART inserted to DB!!");
			success = true;
			
		} catch (JSONException e) {
			EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");
			e.printStackTrace();
		}
		
		close();
		
		
		return success;
		
	}

	
	// *****************************************************************************************
	// ************************************** SHOPPINGCART *************************************
	// *****************************************************************************************

	public boolean setShoppingCartCompletedAndInactive(String completedStatusID) {
		boolean saved = false;
		open();
		try {
			    // The pattern Z formats the zone offset as a sign and four digits, e.g. +0100.
			    SimpleDateFormat offset = new SimpleDateFormat("Z");
			    Date now = new Date();
			    
			    long milliseconds = now.getTime();
			    // e.g. /Date(1448796120000+0100)/
			    String parsed = "/Date(" + String.valueOf(milliseconds) + offset.format(now) + ")/";
			    
			    EzLog.d(TAG, "HISTORYDATE .. String parsed = " + parsed);
					ContentValues cartActiveArgs = new ContentValues();
					
					cartActiveArgs.put("ShoppingCartActive", "0");
					cartActiveArgs.put("ShoppingCartStatusID", completedStatusID);
					cartActiveArgs.put("DateChanged", parsed);		
					
					int completedCarts = dataBase.update("ShoppingCarts", cartActiveArgs,
							"ShoppingCartActive = ?", 
							new String[] {"1"});
					if (completedCarts > 0) {
						saved = true;
						EzLog.d(TAG, "SHOPPINGCART - SET ACTIVE SHOPPING CART TO ACTIVE = 0 .. rows effected was " + completedCarts);
					}
					else {
						EzLog.e(TAG, "SHOPPINGCART - failed to set active shoppingcart to deactive!!");
					}
		} catch(NullPointerException error) {
			error.printStackTrace();
		}
		
		close();
		return saved;
	}

	/**<b><code>createCartRowsLocallyFromAPI</code></b>								
	 * <i><b>- creates, or updates through API String, the shoppingCartRows locally</b></i><br>
	 **/
	public boolean createCartRowsLocallyFromAPI(JSONArray cartsRowArray) {
		int length = cartsRowArray.length();
		EzLog.d(TAG, "cartsRowArray length = " + length);
			
		JSONObject jsonObject;
		ContentValues cartRowArgs;
		boolean isUpdated = false;
		open();
		
		dataBase.delete("ShoppingCartRows", "ShoppingCartActive = ?", new String[] {"1"});
		
		dataBase.beginTransaction();				
		for (int i = 0; i < length; i++) {
			try {
				cartRowArgs = new ContentValues();
				jsonObject = cartsRowArray.getJSONObject(i);
				cartRowArgs.put("ShoppingCartRowID", jsonObject.getString("ShoppingCartRowID"));
				
				// CREATING NEW
				cartRowArgs.put("ShoppingCartRowLocalIdentifier", String.valueOf(System.currentTimeMillis()));
				
	
				cartRowArgs.put("Currency", jsonObject.getString("Currency"));
				cartRowArgs.put("ProductID", jsonObject.getString("ProductID"));
				cartRowArgs.put("UnitPrice", jsonObject.getString("UnitPrice"));
				cartRowArgs.put("Units", jsonObject.getString("Units"));
				cartRowArgs.put("DateChanged", jsonObject.getString("DateChanged"));
				cartRowArgs.put("DateCreated", jsonObject.getString("DateCreated"));
				
				cartRowArgs.put("DateCreated", jsonObject.getString("DateCreated"));
				cartRowArgs.put("verified", "1");
				cartRowArgs.put("ShoppingCartActive", "1");		
				
				int isCartRowUpdated = dataBase.update("ShoppingCartRows", cartRowArgs,	"ShoppingCartRowID = ?", new String[] {jsonObject.getString("ShoppingCartRowID")});
				
				if (isCartRowUpdated == 0) {				// if zero we are inserting
					dataBase.insert("ShoppingCartRows", null, cartRowArgs);		
				}		
				isUpdated = true;			
			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");
				e.printStackTrace();					
			}
		}
		
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return isUpdated;
	}
		
	/**
	 * Upserts rows keyed on the local identifier the client already holds; the verified and active
	 * flags are not touched.
	 */
	public void updateShoppingCartRowsLocally(JSONArray cartsRowArray) {
		int length = cartsRowArray.length();
		EzLog.d(TAG, "CPCARTROW cartRowArray length = " + length);
		JSONObject jsonObject;
		ContentValues cartRowArgs;
		open();
		dataBase.beginTransaction();		
		
		for (int i = 0; i < length; i++) {
			try {
				cartRowArgs = new ContentValues();
				jsonObject = cartsRowArray.getJSONObject(i);
				cartRowArgs.put("ShoppingCartRowLocalIdentifier", jsonObject.getString("ShoppingCartRowLocalIdentifier"));	
																
				cartRowArgs.put("Currency", jsonObject.getString("Currency"));
				cartRowArgs.put("ProductID", jsonObject.getString("ProductID"));
				cartRowArgs.put("UnitPrice", jsonObject.getString("UnitPrice"));
				cartRowArgs.put("Units", jsonObject.getString("Units"));
				cartRowArgs.put("DateChanged", jsonObject.getString("DateChanged"));
				cartRowArgs.put("DateCreated", jsonObject.getString("DateCreated"));				
				
				int isCartRowUpdated = dataBase.update("ShoppingCartRows", cartRowArgs,	"ShoppingCartRowLocalIdentifier = ?", 
						new String[] {jsonObject.getString("ShoppingCartRowLocalIdentifier")});
				EzLog.d(TAG, "CPCARTROW cartRows updagted = " + isCartRowUpdated);
				if (isCartRowUpdated == 0) {
					dataBase.insert("ShoppingCartRows", null,	cartRowArgs);
				}				
				EzLog.d(TAG, "CPCARTROW inserted to DB");
			} catch (JSONException e) {
				EzLog.d(TAG, "FAILED TO INSERT OR UPDATE CARTROW IN DB");
				e.printStackTrace();			
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	/**
	 * Does not call open(), so dataBase must already be open.
	 */
	public Cursor getShoppingCartRowsAllActive() {
		return dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE ShoppingCartActive = '1'", null);
	}
	
	/**
	 * Rows moved to a finished cart by setActiveCartRowsParentAndInactive.
	 */
	public Cursor getShoppingCartRowsAllForInactiveCart(String cartID) {
		return dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE BelongsToCart = ?",
				new String[] {String.valueOf(cartID)});
	}
	
	public Cursor getShoppingCartRowActiveByProductID(String productID) {		
		open();
		return dataBase.rawQuery("SELECT * FROM ShoppingCartRows WHERE ProductID = ?"
				+ " AND ShoppingCartActive = '1'", new String[] {String.valueOf(productID)});
	}
	
	public void setCartRowActive(String localIdentifier, boolean active) {
		open();
		ContentValues cartRowsArgs = new ContentValues();
		cartRowsArgs.put("ShoppingCartActive", active ? 1 : 0);
		dataBase.update("ShoppingCartRows", cartRowsArgs, 
				"ShoppingCartRowLocalIdentifier = ?", 
				new String[] {String.valueOf(localIdentifier)});
		close();	
		EzLog.d(TAG, "CartRow active = " + (active ? 1 : 0));
	}
	
	/**
	 * Moves every active row to the given cart by setting BelongsToCart and clearing the active
	 * flag; getShoppingCartRowsAllForInactiveCart reads them back by that id.
	 */
	public void setActiveCartRowsParentAndInactive(String cartID) {
		open();
		ContentValues cartRowsValues = new ContentValues();
		cartRowsValues.put("BelongsToCart", cartID);
		cartRowsValues.put("ShoppingCartActive", "0");
		int rowsEffected = dataBase.update("ShoppingCartRows", cartRowsValues, 
				"ShoppingCartActive = '1'", null);
		
		close();
	
		EzLog.d(TAG, "CartRows got parent " + cartID + " number of rows effected = " + rowsEffected);
	}
	
	public void setCartRowVerified(String localIdentifier, boolean verified) {
		open();
		ContentValues cartRowsArgs = new ContentValues();
		cartRowsArgs.put("verified", verified ? 1 : 0);
		dataBase.update("ShoppingCartRows", cartRowsArgs, 
				"ShoppingCartRowLocalIdentifier = ?", 
				new String[] {String.valueOf(localIdentifier)});
		close();
	
		EzLog.d(TAG, "CartRow verified = " + (verified ? 1 : 0));
	}


	public Cursor getSingleCursorForProduct(String productID) {
		return dataBase.rawQuery("SELECT * FROM ShoppingProducts WHERE ProductID = ?",
				new String[] {String.valueOf(productID)});
	}

	/**
	 * Sets status 2 on the active cart; isActiveCartEditable treats status 2 as locked.
	 */
	public boolean lockActiveShoppingCart() {
		boolean isUpdated = false;
		open();
		ContentValues cartArgs = new ContentValues();
		cartArgs.put("ShoppingCartStatusID", "2");
		int cartUpdated = dataBase.update("ShoppingCarts", cartArgs, "ShoppingCartActive = '1'", null);		
		close();
		if (cartUpdated > 0) {
			isUpdated = true;
		}		
		return isUpdated;
	}
	
	/**
	 * True unless an active cart exists with status 2; having no active cart counts as editable.
	 */
	public boolean isActiveCartEditable() {
		boolean isEditable = true;
		open();
		Cursor itemsCursor = dataBase.rawQuery("SELECT * FROM ShoppingCarts WHERE ShoppingCartActive = '1'", null);
		if (itemsCursor.moveToFirst()) {
			if(itemsCursor.getString(itemsCursor.getColumnIndex("ShoppingCartStatusID")).equals("2")) {
				//cart is locked!
				isEditable = false;
				EzLog.d(TAG, "SHOPPINGCART - CART WAS LOCKED!!");
			}else{
				//cart is unlocked
				EzLog.d(TAG, "SHOPPINGCART - CART WAS UNLOCKED!!");
			}
		}
		close();
		
		return isEditable;
	}
	
	
	// *****************************************************************************************
	// ************************************** EXECUTESQL ***************************************
	// *****************************************************************************************
	
	public boolean executeSQL(String rawSQL, String[] whereArgs) {
		boolean succeded = false;
		open();
		dataBase.beginTransaction();
		try {
			dataBase.rawQuery(rawSQL, whereArgs);
			dataBase.setTransactionSuccessful();
			succeded = true; // will only get here if no errors were caught above
		} catch (SQLException error) {
			error.printStackTrace();
		}		
		dataBase.endTransaction();
		close();		
		return succeded;
	}
	
	// *****************************************************************************************
	// ************************************** DELETE STRINGS ***********************************
	// *****************************************************************************************
	
	public void deleteArray(String table, String columnToCompare, ArrayList<String> nameList) {
		open();
		dataBase.beginTransaction();
		int deleted = 0;
		
		try {
			for (String string : nameList) {
				deleted = dataBase.delete(table, columnToCompare + " =?", new String[]{string});	
				EzLog.d(TAG, "deleted " + deleted + " from " + table);
			}
		}
		catch (SQLException error) {
			error.printStackTrace();
		}	
		finally {
			dataBase.setTransactionSuccessful();
		}
		dataBase.endTransaction();		
		close();
	}
	
	public void deleteByID(String tabel, String columnToCompare, String id) {
		open();
		dataBase.delete(tabel, columnToCompare + " =?", new String[]{id});		
		close();
	}
	
	// *****************************************************************************************
	// ************************************** MEMBERS INFO **********************************
	// *****************************************************************************************
	
	public boolean insertMembersInfo(JSONObject jsonObject) {
				boolean saved = true;
				EzLog.d(TAG, "jsonObject info = " + jsonObject.toString());
				try {
					open();					
					ContentValues cartRowArgs = new ContentValues();
					cartRowArgs.put("InfoContentID", jsonObject.getString("InfoContentID"));
					cartRowArgs.put("Topic", jsonObject.getString("Topic"));
					cartRowArgs.put("Content", jsonObject.getString("Content"));
					cartRowArgs.put("ContentType", jsonObject.getString("ContentType"));
					cartRowArgs.put("isDownloadedData", "1");
					try {
						cartRowArgs.put("Sorting", jsonObject.getString("Sorting"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						cartRowArgs.put("DocumentLink", jsonObject.getString("DocumentLink"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					int isCartRowUpdated = dataBase.update("MembersInfoTable", cartRowArgs,
							"InfoContentID = ?", 
							new String[] {jsonObject.getString("InfoContentID")});
					
					if (isCartRowUpdated == 0) {
						dataBase.insert("MembersInfoTable", null, cartRowArgs);
					}
					EzLog.d(TAG, "UPDATED INFO WITH CONTENTTYPE = " + jsonObject.getString("ContentType"));
					close();	
				} catch (JSONException e) {
					saved = false;
					e.printStackTrace();					
				}
			
			return saved;		
	}
	
	public Cursor getMembersInfoByID(String ID) {		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersInfoTable WHERE InfoContentID = ?",
				new String[] {String.valueOf(ID)});	
		return infocursor;
	}
	
	/**
	 * Hämtar filtrerad registrerad data från databasen via en cursor.
	 * Ordnad efter Sorting
	 * 
	 * @param contentType	ContentType att ladda med
	 * 
	 * @return cursor
	 */
	public Cursor getMembersInfo(String contentType) {		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersInfoTable WHERE ContentType = ? ORDER BY Sorting",
				new String[] {String.valueOf(contentType)});	
		return infocursor;
	}
	
	public Cursor getAllMembersInfo() {		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersInfoTable ORDER BY Sorting", null);	
		return infocursor;
	}
	
	// *****************************************************************************************
	// ************************************** MEMBERS AGENDA ***********************************
	// *****************************************************************************************
	
	
	public boolean updateAllMembersAgendas(JSONObject jsonObject) {    
		boolean isUpdated = false; 	
		
		try {		
			open();
			ContentValues cartRowArgs = new ContentValues();
			
			cartRowArgs.put("Address", jsonObject.getString("Address"));
			cartRowArgs.put("AddressLine2", jsonObject.getString("AddressLine2"));
			cartRowArgs.put("City", jsonObject.getString("City"));
			cartRowArgs.put("ContactEmail", jsonObject.getString("ContactEmail"));
			cartRowArgs.put("ContactName", jsonObject.getString("ContactName"));
			cartRowArgs.put("ContactPhone", jsonObject.getString("ContactPhone"));
			cartRowArgs.put("Country", jsonObject.getString("Country"));
			cartRowArgs.put("Description", jsonObject.getString("Description"));
			cartRowArgs.put("EndDateTime", jsonObject.getString("EndDateTime"));
			cartRowArgs.put("Id", jsonObject.getString("Id"));
			cartRowArgs.put("Location", jsonObject.getString("Location"));
			cartRowArgs.put("LocationName", jsonObject.getString("LocationName"));
			cartRowArgs.put("Name", jsonObject.getString("Name"));
			cartRowArgs.put("PostalCode", jsonObject.getString("PostalCode"));
			cartRowArgs.put("ProjectID", jsonObject.getString("ProjectID"));	
			cartRowArgs.put("Registered", jsonObject.getString("Registered"));
			cartRowArgs.put("StartDateTime", jsonObject.getString("StartDateTime"));
			
			if (jsonObject.getString("Name").equals("Payroll Workshop - October 30, 2015")) {
				String debugText = jsonObject.getString("Id") + "- data got";
			}

			int isCartRowUpdated = dataBase.update("MembersAgendaTable", cartRowArgs,
					"Id = ?", 
					new String[] {jsonObject.getString("Id")});
			
			if (isCartRowUpdated == 0) {
				dataBase.insert("MembersAgendaTable", null, cartRowArgs);
			}
			dataBase.getPath();
			close();
			isUpdated = true;
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		return isUpdated;
	}
	
	/**
	 * Returns true when the first MembersInfoTable row has isDownloadedData 1, and false when the
	 * table is empty or the flag differs. Only the first row is checked.
	 */
	public boolean getIsNotAllDataDownloaded() {
		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersInfoTable", null);
		if (infocursor.moveToFirst()) {
			final String isDataDownloaded = infocursor.getString(infocursor.getColumnIndex("isDownloadedData"));
			if (isDataDownloaded.equalsIgnoreCase("1")) {
				return true;
			}
		}
		infocursor.close();
		
		return false;
	}	
	
	
	/**
	 * Ordered by the StartDateTime text, newest first when descending is true.
	 */
	public Cursor getAllMembersAgendas(boolean descending) {		
		open();
		Cursor infocursor;
		if (descending) {
			infocursor = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime DESC", null);	
		} else {
			infocursor = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime ASC", null);	
		}
		
		return infocursor;
	}
	
	public Cursor getAllMembersAgendas() {		
		open();
		Cursor infocursor;
		infocursor = dataBase.rawQuery("SELECT * FROM MembersAgendaTable ORDER BY StartDateTime ASC", null);	

		return infocursor;
	}
	
	public void removeAllMembersAgendas() {
		open();
		// This clears MembersAgendaTable.
		dataBase.delete("MembersAgendaTable", null, null);
		close();
	}
	
	public void removeAllOffers() {
		open();
		dataBase.delete("OffersTable", null, null);
		close();	
	}

	public Cursor getMembersAgendaByID(String ID) {		
		open();
		Cursor infocursor = dataBase.rawQuery("SELECT * FROM MembersAgendaTable WHERE Id = ?",
				new String[] {String.valueOf(ID)});	
		return infocursor;
	}
	
	public Cursor getAllNewMembersData() {
		open();
		return dataBase.rawQuery("SELECT * FROM PersonTable", null);
	}
	
	/**
	 * Updates members from cursor
	 * @param cursor 
	 */
	public void updateMembersUserDao(Cursor cursor) {	
		ContentValues userArgs = new ContentValues();
		if (cursor.getCount() < 1) {
			return;
		}		
		open();
		dataBase.beginTransaction();					

			if (cursor.moveToFirst()) {
				final String mapLocations = cursor.getString(cursor.getColumnIndex("City"))
						+  " " + cursor.getString(cursor.getColumnIndex("Country"))
						+ cursor.getString(cursor.getColumnIndex("USstate"));
				do {
					userArgs.put("FirstName", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("FirstName"))));
					userArgs.put("LastName", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("LastName"))));
					userArgs.put("City", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("City"))));	
					userArgs.put("Country", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("Country"))));
					
					try {	
					userArgs.put("PhoneAreaCode", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("PhoneAreaCode"))));
					} catch (Exception e) {
						e.printStackTrace();
					}
					userArgs.put("USstate", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("USstate"))));
					userArgs.put("ZipCode", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("ZipCode"))));
					userArgs.put("Address", setEmptyIfNull(cursor.getString(cursor.getColumnIndex("Address"))));
					userArgs.put("MapLocations", cursor.getString(cursor.getColumnIndex("MapLocations")));
					
					int isUserCreated = dataBase.update("PersonTable", userArgs,
							"UserID = ?",
							new String[] {cursor.getString(cursor.getColumnIndex("UserID"))});
					
					if (isUserCreated == 0) {
						dataBase.insert("PersonTable", null, userArgs);									
					}
				} while (cursor.moveToNext());			
			}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
	}
	
	/**
	 * Upserts the address subset of each member keyed on UserID; other columns of a stored person
	 * keep their values. MapLocations must be an array, or the member is skipped. Always returns
	 * true.
	 */
	public boolean updateAllNewMembers(JSONArray usersArray) {
		ContentValues userArgs = new ContentValues();
		JSONArray jsonProductRowArray;
		
		
		int usersLength = usersArray.length();
		JSONObject jsonUsr;
		
		open();
		dataBase.beginTransaction();					
		for (int i = 0; i < usersLength; i++) {
			try {
				jsonUsr = usersArray.getJSONObject(i);
				
				userArgs.put("UserID", jsonUsr.getString("UserID"));
				userArgs.put("FirstName", setEmptyIfNull(jsonUsr.getString("FirstName")));
				userArgs.put("LastName", setEmptyIfNull(jsonUsr.getString("LastName")));
				userArgs.put("City", setEmptyIfNull(jsonUsr.getString("City")));	
				userArgs.put("Country", setEmptyIfNull(jsonUsr.getString("Country")));
				try {	
					userArgs.put("PhoneAreaCode", setEmptyIfNull(jsonUsr.getString("PhoneAreaCode")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				userArgs.put("USstate", setEmptyIfNull(jsonUsr.getString("USstate")));
				userArgs.put("ZipCode", setEmptyIfNull(jsonUsr.getString("ZipCode")));
				userArgs.put("Address", setEmptyIfNull(jsonUsr.getString("Address")));
				jsonProductRowArray = jsonUsr.getJSONArray("MapLocations");
				userArgs.put("MapLocations", jsonProductRowArray.toString());
		
				
				int isUserCreated = dataBase.update("PersonTable", userArgs,
						"UserID = ?",
						new String[] {jsonUsr.getString("UserID")});
				
				if (isUserCreated == 0) {
					dataBase.insert("PersonTable", null, userArgs);									
				}	
			
			} catch (JSONException e) {
				e.printStackTrace();					
				e.printStackTrace();				
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return true;
	}
	
	/**
	 * Upserts the fuller member profile keyed on UserID. Roles is stored here as trimmed text,
	 * while updateAllPeople stores it as an int. Always returns true.
	 */
	public boolean updateAllMembers(JSONArray usersArray) {
		ContentValues userArgs = new ContentValues();
		JSONArray jsonProductRowArray;
		
		
		int usersLength = usersArray.length();
		JSONObject jsonUsr;
		
		open();
		dataBase.beginTransaction();					
		for (int i = 0; i < usersLength; i++) {
			try {
				jsonUsr = usersArray.getJSONObject(i);
				
				userArgs.put("UserID", jsonUsr.getString("UserID"));
				userArgs.put("FirstName", setEmptyIfNull(jsonUsr.getString("FirstName")));
				userArgs.put("LastName", setEmptyIfNull(jsonUsr.getString("LastName")));
				userArgs.put("Title", setEmptyIfNull(jsonUsr.getString("Title")));
				userArgs.put("CompanyName", setEmptyIfNull(jsonUsr.getString("CompanyName")));
				userArgs.put("City", setEmptyIfNull(jsonUsr.getString("City")));	
				userArgs.put("Description", setEmptyIfNull(jsonUsr.getString("Description")));
				userArgs.put("Country", setEmptyIfNull(jsonUsr.getString("Country")));
				userArgs.put("Phone", setEmptyIfNull(jsonUsr.getString("Phone")));
				try {	
					userArgs.put("PhoneAreaCode", setEmptyIfNull(jsonUsr.getString("PhoneAreaCode")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				userArgs.put("Email", setEmptyIfNull(jsonUsr.getString("Email")));
				userArgs.put("UserTwitter", setEmptyIfNull(jsonUsr.getString("UserTwitter")));
				userArgs.put("UserFacebook", setEmptyIfNull(jsonUsr.getString("UserFacebook")));
				userArgs.put("FbUserID", setEmptyIfNull(jsonUsr.getString("FbUserID")));
				userArgs.put("LinkedInID", setEmptyIfNull(jsonUsr.getString("LinkedInID")));
				userArgs.put("NetworkActivated", setEmptyIfNull(jsonUsr.getString("NetworkActivated")));
				userArgs.put("DocumentLink", setEmptyIfNull(jsonUsr.getString("DocumentLink")));
				userArgs.put("Logotype", setEmptyIfNull(jsonUsr.getString("Logotype")));
				userArgs.put("LinkedInPage", setEmptyIfNull(jsonUsr.getString("LinkedInPage")));
				userArgs.put("UserHomepage", setEmptyIfNull(jsonUsr.getString("UserHomepage")));
				if (!jsonUsr.getString("UserPicture").equals("http://")) {
					userArgs.put("UserPicture", setEmptyIfNull(jsonUsr.getString("UserPicture")));
				} else {
					userArgs.put("UserPicture", setEmptyIfNull(null));
				}
				userArgs.put("StandNo", setEmptyIfNull(jsonUsr.getString("StandNo")));
				userArgs.put("UserProfileSettings", setEmptyIfNull(jsonUsr.getString("UserProfileSettings")));
				userArgs.put("USstate", setEmptyIfNull(jsonUsr.getString("USstate")));
				userArgs.put("ZipCode", setEmptyIfNull(jsonUsr.getString("ZipCode")));
				userArgs.put("Address", setEmptyIfNull(jsonUsr.getString("Address")));
				userArgs.put("Roles", setEmptyIfNull(jsonUsr.getString("Roles")));
				jsonProductRowArray = jsonUsr.getJSONArray("MapLocations");
				userArgs.put("MapLocations", jsonProductRowArray.toString());
		
				
				int isUserCreated = dataBase.update("PersonTable", userArgs,
						"UserID = ?",
						new String[] {jsonUsr.getString("UserID")});

								
				
				if (isUserCreated == 0) {
					dataBase.insert("PersonTable", null, userArgs);									
				}	
			
			} catch (JSONException e) {
				e.printStackTrace();					
				e.printStackTrace();				
			}
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		close();
		return true;
	}
	
	/**
	 * Counts the people with isFriend 1, then closes the database.
	 */
	public int countMembersFriends() {
		open();
		Cursor friendsCursor;
		friendsCursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend =  1  ORDER BY FirstName", null);
		int friendsCount = friendsCursor.getCount();
		close();
		return friendsCount;
	}
	
	/**
	 * Returns only users that are marked as friends
	 * 
	 * @return Users cursor()
	 */
	public Cursor getMembersFriends() {
		open();
		Cursor friendsCursor;
		friendsCursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE isFriend = 1 ORDER BY FirstName", null);
		return friendsCursor;
	}
	
}

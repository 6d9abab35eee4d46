/*
 * Keeps a local SQLite table of agenda events and fills it from a REST calendar endpoint. The
 * column-name constants build CREATE_TABLE and are shared with the database helper _db. update()
 * asks DAOBase for an array response, and updateInDB(JSONArray) writes the events one at a time.
 * deleteIdArray removes rows whose Id column matches the ids the server sends.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class MembersAgendaDAO extends DAOBase {
	public final static String TABLE = "MembersAgendaTable";

	static public final String ID_LOCAL = "_id";
	public static final String ADDRESS = "Address";
	public static final String ADDRESSLINE2 = "AddressLine2";
	public static final String CITY = "City";
	public static final String CONTACTEMAIL = "ContactEmail";
	public static final String CONTACTNAME = "ContactName";
	public static final String CONTACTPHONE = "ContactPhone";
	public static final String COUNTRY = "Country";
	public static final String DESCRIPTION = "Description";
	public static final String ENDDATETIME = "EndDateTime";
	/**
	 * EVENTID maps to the server's "Id" field. It is the key passed to DAOBase and the column used
	 * for deletes, and like every column here it is TEXT.
	 */
	public static final String EVENTID = "Id";
	public static final String LOCATION = "Location";
	public static final String LOCATIONNAME = "LocationName";
	public static final String NAME = "Name";
	public static final String POSTALCODE = "PostalCode";
	public static final String PROJECTID = "ProjectID";
	public static final String REGISTERED = "Registered";
	public static final String STARTDATETIME = "StartDateTime";

	/**
	 * _id is a local autoincrement key. Every server value, including dates and ids, is stored as
	 * TEXT, so comparisons against these columns are string comparisons.
	 */
	public final static String CREATE_TABLE = 
		    "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
				+ ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ADDRESS + " TEXT, "
				+ ADDRESSLINE2 + " TEXT, "
				+ CITY + " TEXT, "
				+ CONTACTEMAIL + " TEXT, "
				+ CONTACTNAME + " TEXT, "
				+ CONTACTPHONE + " TEXT, "
				+ COUNTRY + " TEXT, "
				+ DESCRIPTION + " TEXT, "
				+ ENDDATETIME + " TEXT, "
				+ EVENTID + " TEXT, "
				+ LOCATION + " TEXT, "
				+ LOCATIONNAME + " TEXT, "
				+ NAME + " TEXT, "
				+ POSTALCODE + " TEXT, "
				+ PROJECTID + " TEXT, "
				+ REGISTERED + " TEXT, "
				+ STARTDATETIME + " TEXT"	
				+ ");";
	public MembersAgendaDAO(Context context) {
	    super(context, TABLE, EVENTID);
	}

	@Override
	public String getRestURL() {
		return RESTManager.BASE_URL + "/Projects/140/calendar";
	}
	
	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	/**
	 * Left empty because update() only requests array responses for this table.
	 */
	@Override
	public void updateInDB(JSONObject obj) {
	}

	@Override
	public void updateInDB(JSONArray objArr) {
		try {
			int arrLength = objArr.length();
			for (int i = 0; i < arrLength; i++) {
				// Each element is handed to _db on its own. If element i is not a JSONObject, the
				// exception ends the loop: elements before i stay written and the rest are
				// skipped.
				_db.updateAllMembersAgendas(objArr.getJSONObject(i));
			}
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void deleteIdArray(JSONArray arr) {
		// The arraylist containing the values to delete from db
		ArrayList<String> list = new ArrayList<String>();
		// Loop through the JSONArray and add all ids
		for (int i = 0; i < arr.length(); i++) {
			try {
				// Ids become strings because Id is a TEXT column. An entry that is not an int is
				// logged and left out, so [3, "x", 7] deletes "3" and "7".
				list.add(String.valueOf(arr.getInt(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Call the delete in DB function which will pass the parameter on to next step
		_db.deleteArray(TABLE, EVENTID, list);
	}
}

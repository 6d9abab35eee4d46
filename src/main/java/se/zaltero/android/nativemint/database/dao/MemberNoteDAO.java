/*
 * Declares MemberNotesTable, which holds a parent id, note type, text and synced flag for each
 * row. Its REST hooks are inert: getRestURL returns null, update returns false without calling the
 * base class, and both updateInDB overloads do nothing. This class therefore never fetches or
 * writes notes itself.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DAO handles REST-calls and conversion of JSON-objects. 
 * 
 */
public class MemberNoteDAO extends DAOBase {
	
    /*
     *	CRUD table defined variables
     */
    public static final String TABLE = "MemberNotesTable";
    
    public static final String ID_LOCAL = 			    BaseColumns._ID;
    public static final String ID_PARENT = 			    "noteIdParent";
	public static final String TYPE =   			    "noteType";
	public static final String TEXT =  				    "noteText";
	public static final String IS_SYNCED = 			    "noteIsSynced";

	
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID_PARENT + " TEXT, "
			+ TYPE + " TEXT, "
			+ TEXT + " TEXT, "
			+ IS_SYNCED + " TEXT);";

	/**
	 * Default constructor
	 * @param context
	 */
	public MemberNoteDAO(Context context) {
		// The local autoincrement _id is given to the base class as the key column, because the
		// table has no server id column.
		super(context, TABLE, ID_LOCAL);
	}
	
	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public void updateInDB(JSONArray array) {
		
	}

	@Override
	public boolean update() {
		return false;
	}

	@Override
	public void updateInDB(JSONObject object) {
		
	}

}

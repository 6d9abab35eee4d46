/*
 * Declares the fragment table schema and column names. The sync hooks are inert: getRestURL
 * returns null, update returns false and both updateInDB methods do nothing. Note that the CONTENT
 * constant names a column called "filter".
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDAO extends DAOBase {
	public static final String TABLE = "FragmentTable";
	public static final String ID_LOCAL = "localID";
	public static final String ID = "id";
	public static final String CONTENT = "filter";
	public static final String POSITION = "position";
	public static final String HEADER = "header";
	public static final String TYPE = "type";
	public static final String BELONGS_TO_MODULE_ID = "belongsTo";
	
	/**
	 * localID is the autoincrement key; id, belongsTo, position, header, type and filter are all
	 * stored as text.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (" + ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ BELONGS_TO_MODULE_ID + " TEXT, "
			+ POSITION + " TEXT, "
			+ HEADER + " TEXT, "
			+ TYPE + " TEXT, "
			+ CONTENT + " TEXT);";

	
	public FragmentDAO(Context c) {
		super(c, TABLE, ID);
	}

	@Override
	public void updateInDB(JSONArray json) {
	}
	
	@Override
	public void updateInDB(JSONObject json) {
		
	}

	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public boolean update() {
		return false;
	}
}

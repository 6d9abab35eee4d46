/*
 * Holds label key names for the document and poll buttons and a table name, but no CREATE_TABLE
 * statement. The constructor's TABLE parameter hides the static field, so the table name and ID
 * the caller passes go to the base class. Every sync method is an empty stub.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomButtonLabelDAO extends DAOBase {
	
	public static final String DOCUMENT = "DocumentButton";
	public static final String POLL = "PollButton";
	
	public static final String TABLE = "CustomLabelButtonTable";
	
	public CustomButtonLabelDAO(Context context, String TABLE, String ID) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public boolean update() {
		return false;
	}

	@Override
	public void updateInDB(JSONObject jsonResponse) {
	}

	@Override
	public void updateInDB(JSONArray jsonResponse) {

	}

}

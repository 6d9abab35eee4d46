/*
 * Syncs the documents list: update fetches a JSON array from the project's documents endpoint and
 * hands it to DBWriter.updateDocuments. The table schema is declared alongside.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class DocumentsDAO extends DAOBase {
	public static final String TABLE = "DocumentsTable";
	public static final String ID_LOCAL = "_id";
	public static final String ID = "DocumentID";
	public static final String NAME = "DocumentName";
	public static final String LINK = "DocumentLink";
	public static final String MIME_TYPE = "MimeType";
	public static final String LAST_CHANGED = "LastChanged";
	public static final String SORTING = "Sorting";

	/**
	 * Local autoincrement key plus text columns, including the server's DocumentID, which is not
	 * unique here.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (" + ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ NAME + " TEXT, "
			+ LINK + " TEXT, "
			+ MIME_TYPE + " TEXT, "
			+ LAST_CHANGED + " TEXT, "
			+ SORTING + " TEXT);";
	
	public DocumentsDAO(Context c) {
		super(c, TABLE, ID);
	}

	@Override
	public void updateInDB(JSONArray json) {
		_db.updateDocuments(json);		
	}
	
	/**
	 * Ignored, because update always requests an array.
	 */
	@Override
	public void updateInDB(JSONObject json) {
		
	}

	@Override
	public String getRestURL() {
		// Sends the stored last-changed value as lastUpdate, or "000" when none is stored, so the
		// server can limit the reply to changes.
		return RESTManager.BASE_URL + "/projects/"+RESTManager.PROJID+"/documents?lastUpdate="+getLastChanged();
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.ARRAY);
	}
}

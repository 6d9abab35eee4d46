/*
 * Keeps the push message history in PushMessagesTable. update fetches a JSON array from the
 * project's push endpoint through DAOBase.updateDBFromAPI. That array reaches
 * updateInDB(JSONArray), which passes it whole to the database writer. Id is UNIQUE in the table,
 * so an insert of an Id that is already stored cannot add a second row.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;

public class PushMessagesDAO extends DAOBase{

	public static final String CREATE_TABLE  = "CREATE TABLE IF NOT EXISTS PushMessagesTable " +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT, Id TEXT UNIQUE, DateCreated TEXT, Message TEXT, Topic TEXT);";

	public static final String TABLE = "PushMessagesTable";

	public static final String LOCAL_ID = "_id";
	public static final String ID = "Id";
	public static final String DATECREATED = "DateCreated";
	public static final String TOPIC = "Topic";
	public static final String MESSAGE = "Message";
	public static final String HASVIEWED = "HasViewed";


	public PushMessagesDAO(Context context) {
		// Id, the message id from the server, is the key column given to DAOBase.
		super(context, TABLE, ID);
	}

	@Override
	public void updateInDB(JSONArray messages) {

		// The whole array is handed over in one call; the writer decides how existing rows are
		// treated.
		_db.updateAllPushMessages(messages);

	}

	@Override
	public void updateInDB(JSONObject module) {

	}

	/**
	 * This always asks for the full history, with lastUpdate=0. The latest notification date
	 * is read but not used.
	 */
	@Override
	public String getRestURL() {

		String password = spHolder.getString("GlobalPassword");
		new DBWriter(context).getLatestNotificationDate();
		// The logged URL leaves out the password part of the query.
		Log.i("resturl",RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/push?lastUpdate=0");
		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/push?lastUpdate=0&globalPassword=" + Uri.encode(password);
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

}

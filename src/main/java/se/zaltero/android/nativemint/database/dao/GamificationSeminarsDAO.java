/*
 * Declares the per-seminar gamification table: check-in, document, evaluation and poll points,
 * plus flags for whether each applies. The class does no sync of its own: update returns false and
 * both updateInDB methods do nothing. getRestURL still builds a gamification URL with
 * base64=false, which nothing here calls.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class GamificationSeminarsDAO extends DAOBase{
	
	public GamificationSeminarsDAO(Context context) {
		// The key column given to DAOBase is localID, so deleteId and deleteIdArray match local
		// row keys rather than SeminarID.
		super(context, TABLE, ID_LOCAL);
	}

	public static final String TABLE = "GamificationSeminarsTable";
	public static final String ID_LOCAL = "localID";
	public static final String SEMINARID = "SeminarID";
	public static final String CHECKINPOINTS = "CheckInPoints";
	public static final String DOCUMENTPOINTS = "DocumentPoints";
	public static final String EVALUATIONPOINTS = "EvaluationPoints";
	public static final String CHECKINCODE = "CheckInCode";
	public static final String HASCHECKINCODE = "HasCheckInPoints";
	public static final String HASDOCUMENTCODE = "HasDocumentPoints";
	public static final String HASEVALUATIONCODE = "HasEvaluationPoints";
	public static final String HASPOLLPOINTS = "HasPollPoints";
	public static final String POLLPOINTS = "PollPoints";

	/**
	 * Every column is text, including the point counts and the Has* flags. The constants
	 * HASCHECKINCODE, HASDOCUMENTCODE and HASEVALUATIONCODE map to the columns HasCheckInPoints,
	 * HasDocumentPoints and HasEvaluationPoints.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE+ " ("
			+ ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ SEMINARID + " TEXT, "
			+ CHECKINPOINTS + " TEXT, "
			+ DOCUMENTPOINTS + " TEXT, "
			+ EVALUATIONPOINTS + " TEXT, "
			+ CHECKINCODE + " TEXT, "
			+ HASCHECKINCODE + " TEXT, "
			+ HASDOCUMENTCODE + " TEXT, "
			+ HASEVALUATIONCODE + " TEXT, "
			+ HASPOLLPOINTS + " TEXT, "
			+ POLLPOINTS + " TEXT);";

	@Override
	public String getRestURL() {
		spHolder.getString("GlobalPassword");
		return 	RESTManager.BASE_URL + "/Projects/"
				+RESTManager.PROJID
				+"/gamification?base64=false";
	}

	@Override
	public boolean update() {
		return false;
	}

	@Override
	public void updateInDB(JSONArray json) {
		
	}

	@Override
	public void updateInDB(JSONObject json) {
		
	}
}

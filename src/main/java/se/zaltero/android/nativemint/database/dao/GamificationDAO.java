/*
 * Syncs gamification settings as a single JSON object from the project's gamification endpoint.
 * The request asks for base64 images and passes the stored global password. The parsed object goes
 * to DBWriter twice, once for the gamification row and once for seminar data.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class GamificationDAO extends DAOBase{
	
	public GamificationDAO(Context context) {
		// The key column given to DAOBase is the local autoincrement key, so deleteId matches
		// localID values.
		super(context, TABLE, ID_LOCAL);
	}

	public static final String TABLE = "GamificationTable";
	public static final String ID_LOCAL = "localID";
	public static final String EARNIMAGE = "EarnPointsImage";
	public static final String POINTSIMAGE = "PointsAddedImage";
	public static final String EARNIMAGEBASE64 = "EarnPointsImagebase64";
	public static final String POINTSIMAGEBASE64 = "PointsAddedImagebase64";
	public static final String SEMINARS = "Seminars";


	/**
	 * Holds both image references and their Base64 forms, plus the seminars data as text.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE+ " ("
			+ ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ EARNIMAGE + " TEXT, "
			+ POINTSIMAGE + " TEXT, "
			+ EARNIMAGEBASE64 + " TEXT, "
			+ POINTSIMAGEBASE64 + " TEXT, "
			+ SEMINARS + " TEXT);";

	@Override
	public void updateInDB(JSONObject json) {
		// The same object feeds both writes, so each DBWriter method reads its own part of it.
		_db.updateGamification(json);
		_db.updateGamificationSeminar(json);
	}

	@Override
	public String getRestURL() {
		// Uri.encode escapes the stored password for use as a query value.
		String password = spHolder.getString("GlobalPassword");
		return 	RESTManager.BASE_URL + "/Projects/"
				+RESTManager.PROJID
				+"/gamification?base64=true&globalPassword=" + Uri.encode(password);
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(DAOBase.ResponseJSON.OBJECT);
	}

	/**
	 * Ignored, because update requests an object.
	 */
	@Override
	public void updateInDB(JSONArray json) {
		
	}

}

/*
 * Declares SponsorLevelsTable and its column names. ProjectDAO.getProject passes sponsor levels
 * from the project reply to the database writer. The sync hooks here return null and false and do
 * nothing with responses.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class SponsorLevelDAO extends DAOBase{

	/**
	 * SponsorLevelID is UNIQUE, so a level id can occupy only one row.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + SponsorLevelDAO.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			SponsorLevelDAO.ID + " TEXT UNIQUE, " +
			SponsorLevelDAO.NAME + " TEXT, " +
			SponsorLevelDAO.COLOR + " TEXT, " +
			SponsorLevelDAO.SORTORDER + " TEXT" +
			");";

	public SponsorLevelDAO(Context context){
		// TABLE and ID are declared below this constructor, which works because they are
		// compile-time constants.
		super(context, TABLE, ID);
	}

	public static final String TABLE = "SponsorLevelsTable";
	public static final String LOCAL_ID = "_id";
	public static final String ID = "SponsorLevelID";
	public static final String NAME = "Name";
	public static final String COLOR = "Color";
	/**
	 * SortOrder is TEXT, so ordering by it in SQL compares strings: "10" sorts before "9" unless
	 * the column is cast.
	 */
	public static final String  SORTORDER = "SortOrder";


	@Override
	public void updateInDB(JSONArray response) {

	}

	@Override
	public void updateInDB(JSONObject response) {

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

/*
 * Syncs sponsors from the project's Sponsors endpoint into SponsorTable. update goes through
 * DAOBase.updateDBFromAPI with an object reply, which lands in updateInDB(JSONObject). There the
 * Sponsors array goes to the database writer and the banner change interval goes to shared
 * preferences. The request carries getLastChanged as lastUpdate, and deleteIdArray overrides the
 * DAOBase hook for removed ids.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import com.zalribex.ez.database.EzSPHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class SponsorDAO extends DAOBase {

	/**
	 * Column names come from the constants below, so renaming a constant renames the column in
	 * newly created databases.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + SponsorDAO.TABLE + " " +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + SponsorDAO.ID + " TEXT, " + SponsorDAO.IMAGE + " TEXT, " + SponsorDAO.CONTENT + " TEXT, " + SponsorDAO.MODULE_IDS + " TEXT, " + SponsorDAO.IS_PROJECTSPONSOR + " TEXT);";
	public static final String TABLE = "SponsorTable";
	public static final String ID_LOCAL = "_id";
	public static final String ID = "SponsorID";
	public static final String IMAGE = "Banner";
	public static final String CONTENT = "Content";
	public static final String MODULE_IDS = "ModuleIDs";
	public static final String IS_PROJECTSPONSOR = "IsProjectSponsor";


	public SponsorDAO(Context context) {
		// SponsorID is the key column given to DAOBase.
		super(context, TABLE, ID);
	}

	@Override
	public void updateInDB(JSONArray response) {

	}

	@Override
	public void updateInDB(JSONObject response) {
		// If Sponsors is missing, nothing is written. If only BannerChangeIntervall is missing,
		// the sponsors are already updated and the interval keeps its old value.
		try {

			//response sponsor-array. update db with sponsors
			JSONArray jsonArray = response.getJSONArray("Sponsors");
			_db.updateSponsors(jsonArray);

			// The key keeps the reply's spelling "Intervall", so readers of this preference must
			// use the same string.
			new EzSPHolder(context).putString("BannerChangeIntervall", response.getString("BannerChangeIntervall"));


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteIdArray(JSONArray idArray) {
		// Each entry's ModuleID and SponsorID go into two arrays at the same index. An entry that
		// fails to parse leaves null in one or both arrays at its index.
		String[] modulezId = new String[idArray.length()];
		String[] id = new String[idArray.length()];

		for(int i = 0;  i < idArray.length(); i++) {
			try {
				JSONObject arrayObject = idArray.getJSONObject(i);
				modulezId[i] = arrayObject.getString("ModuleID");
				id[i] = arrayObject.getString("SponsorID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getRestURL() {
		String authpassword = spHolder.getString("GlobalPassword");
		// lastUpdate carries getLastChanged from DAOBase, and the password is URL-encoded as in
		// the other DAOs.
		return RESTManager.BASE_URL + "/Projects/" + RESTManager.PROJID + "/Sponsors?lastUpdate=" + getLastChanged() + "&globalPassword="+Uri.encode(authpassword);
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.OBJECT);
	}
}

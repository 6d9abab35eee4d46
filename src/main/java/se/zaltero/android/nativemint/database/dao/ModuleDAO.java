/*
 * Fetches the project's module list over REST and hands it to the local database. update asks
 * DAOBase for an array response. The array form of updateInDB passes that array to
 * _db.updateModules, while the object form does nothing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * DAO handles REST-calls and conversion of JSON-objects.
 *
 */
public class ModuleDAO extends DAOBase {

	/*
	 *	CRUD table defined variables
	 */
	public static final String TABLE = "ModuleTable";

	public static final String LOCAL_ID = "localID";
	public static final String ID = "ModuleID";
	public static final String NAME = "ModuleName";
	public static final String ICON = "Icon";
	public static final String COLOR = "CustomMenuColor";
	public static final String SORTING = "Sorting";
	public static final String ENTRYVIEW = "entryview";

	/**
	 * Every column except the local id is TEXT, Sorting included, so SQLite orders Sorting as
	 * text; for example, "10" sorts before "9".
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ NAME + " TEXT, "
			+ ICON + " TEXT, "
			+ COLOR + " TEXT, "
			+ SORTING + " TEXT, "
			+ ENTRYVIEW + " TEXT);";

	public ModuleDAO(Context context) {
		super(context, TABLE, ID);
	}

	/**
	 * lastUpdate is fixed at 0: updateModules replaces the whole table, so it needs the full list.
	 */
	@Override
	public String getRestURL() {
		// The global password from preferences is sent as a query parameter, and Uri.encode
		// escapes characters such as & or = in it.
		String password = spHolder.getString("GlobalPassword");

		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/modules?lastUpdate=" + "0" + "&globalPassword=" + Uri.encode(password);
	}

	@Override
	public void updateInDB(JSONArray array) {
		_db.updateModules(array);
	}

	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	@Override
	public void updateInDB(JSONObject object) { }
}

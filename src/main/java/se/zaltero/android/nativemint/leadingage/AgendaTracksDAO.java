/*
 * Defines the local SQLite table for agenda tracks and the REST endpoint that supplies them, and
 * passes the table name and the TrackID key column to DAOBase.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.dao.DAOBase;

public class AgendaTracksDAO extends DAOBase {
	
	public static final String TABLE = "AgendaTracksTable";
	
	public static final String ID_LOCAL = BaseColumns._ID;	
	public static final String TRACKID = "TrackID";
	public static final String COLOR = "Color";
	public static final String NAME = "Name";
	public static final String SORTORDER = "SortOrder";

    public AgendaTracksDAO(Context ctx) { super(ctx, TABLE, TRACKID); }

    @Override
    public String getRestURL() {
        // The URL is rebuilt from RESTManager's base URL and project id on each call.
        return RESTManager.BASE_URL + "/Projects/"+RESTManager.PROJID+"/tracks";
    }

    @Override
    public void updateInDB(JSONArray array) {

    }

    @Override
	public void updateInDB(JSONObject jso) {
	}

    @Override
    public boolean update() {
        return updateDBFromAPI(ResponseJSON.ARRAY);
    }

    /**
     * Every column except the local id is TEXT, so SQLite compares SortOrder as strings and "10"
     * sorts before "9".
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
            +ID_LOCAL+" INTEGER PRIMARY KEY AUTOINCREMENT, "
            +COLOR+" TEXT, "
            +NAME+" TEXT, "
            +SORTORDER+" TEXT, "
            +TRACKID+" TEXT);";
	
}

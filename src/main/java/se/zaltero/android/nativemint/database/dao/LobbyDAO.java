package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * DAO handles REST-calls and conversion of JSON-objects.
 *
 */
public class LobbyDAO extends DAOBase {
    /*
     *	CRUD table defined variables
     */
	public static final String TABLE = "ProjectLobbyTable";
    
    /**
     * Unlike the other tables, _id here is plain TEXT with no primary key or autoincrement.
     */
    public static final String ID_LOCAL = 		"_id";
    public static final String ID = 			"ProjectID";
	public static final String ACTIVE =         "active";
	public static final String RECENT =         "recent";
	public static final String NAME = 			"AppName";
    public static final String PROJECTNAME = 	"ProjectName";
    public static final String PUBLICEVENT = 	"PublicEvent";
    public static final String BASE64 = 		"Base64";
    public static final String BannerIsIcon = 	"BannerIsIcon";
    public static final String REGISTRATIONURL= "RegistrationUrl";
    public static final String Banner = 		"Banner";
	public static final String ICON = 			"Icon";

	public static final String CREATE_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ ID_LOCAL + " TEXT, "
			+ ID + " TEXT, "
			+ NAME + " TEXT, "
			+ PROJECTNAME + " TEXT, "
			+ PUBLICEVENT + " TEXT, "
			+ ACTIVE + " TEXT, "
			+ RECENT + " TEXT, "
			+ Banner + " TEXT, "
			+ REGISTRATIONURL + " TEXT, "
			+ BannerIsIcon + " TEXT, "
			+ BASE64 + " TEXT, "
			+ ICON + " TEXT);";

	/**
	 * Default constructor
	 * @param context
	 */
	public LobbyDAO(Context context) {
		super(context, TABLE, ID);
	}
	
	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {
        // Lists the customer's apps; no global password or lastUpdate is sent.
        return RESTManager.BASE_URL + "/customers/"+RESTManager.CUSTOMERID+"/apps";
	}

	/**
	 * This will be called to update the database with the results of a successful REST-call.
	 */
	@Override
	public void updateInDB(JSONObject object) {
		_db.updateProjectLobby2(object);
	}
	
	/**
	 * Calls super with enabled response update
	 */
	@Override
	public boolean update() {
        // The apps response is read as one JSON object and passed to updateProjectLobby2.
        return updateDBFromAPI(ResponseJSON.OBJECT);
    }

	@Override
	public void updateInDB(JSONArray array) { }

}

/*
 * Defines LandingpageButtonTable, whose columns hold a button's label, style code, image, content
 * type, owning customer id, sort position and content; IntroLinkID is the key column given to the
 * base class. getRestURL targets the project's themes endpoint with an empty lastUpdate,
 * base64=false and the encoded global password. update requests an array response, but both
 * updateInDB overloads are empty, so this class writes nothing it receives through update.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * DAO handles REST-calls and conversion of JSON-objects.
 *
 */
public class LandingPageButtonDAO extends DAOBase {

    /*
     *	CRUD table defined variables
     */

	public static final String TABLE = "LandingpageButtonTable";
    
    public static final String ID_LOCAL =    			BaseColumns._ID;
    public static final String ID = 					"IntroLinkID";
	public static final String TEXT = 					"Topic";
	public static final String COLOR =					"StyleCode";
	public static final String IMAGE =					"btnImage";
    public static final String FUNCTION = 				"ContentType";
    public static final String BELONGSTO = 				"CustomerID";
    public static final String POSITION = 				"Sorting";
    public static final String CONTENT =                   "Content";
	
	

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ TEXT + " TEXT, "
			+ COLOR + " TEXT, "
			+ IMAGE + " TEXT, "
			+ FUNCTION + " TEXT, "
			+ BELONGSTO + " TEXT, "
			+ POSITION + " TEXT, "
			+ CONTENT + " TEXT);";

	/**
	 * Default constructor
	 * @param context
	 */
	public LandingPageButtonDAO(Context context) {
		super(context, TABLE, ID);
	}

	
	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {

        String password = spHolder.getString("GlobalPassword");

		// lastUpdate is sent empty, so the request carries no value from getLastChanged; the
		// password is percent-encoded for the query string.
		return RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/themes?lastUpdate=&base64=false&globalPassword="+Uri.encode(password);
	}

	
	/**
	 * Calls super with enabled response update
	 */
	@Override
	public boolean update() {
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

	@Override
	public void updateInDB(JSONArray array) { }
	@Override
	public void updateInDB(JSONObject object) { }

}

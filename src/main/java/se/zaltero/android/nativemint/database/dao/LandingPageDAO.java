/*
 * Syncs a customer's intro page into LandingpageTable, keyed for the base class by IntroPageID.
 * Unlike the project-scoped DAOs, getRestURL is built from RESTManager.CUSTOMERID and the
 * last-change value and sends no global password. update asks the base class for an object
 * response, which updateInDB(JSONObject) passes whole to the database helper's updateLandingPage.
 * The array overload is empty.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * DAO handles REST-calls and conversion of JSON-objects.
 *
 */
public class LandingPageDAO extends DAOBase {

    /*
     *	CRUD table defined variables
     */
	public static final String TABLE = "LandingpageTable";
    
    public static final String ID_LOCAL =     			BaseColumns._ID;
    public static final String ID = 					"IntroPageID";
	/**
	 * CREATE_TABLE lists CustomerID before ConnectedtoCustomerID, so the column order in the table
	 * differs from the order of declarations here. Any code that reads columns by position rather
	 * than by name must follow CREATE_TABLE.
	 */
	public static final String ID_PARENT_CUSTOMER = 	"ConnectedtoCustomerID";
	public static final String ID_CUSTOMER =			"CustomerID";
	public static final String TITLE =   				"IntroTopic";
	public static final String TEXT =   				"IntroText";
	public static final String BACKGROUND_IMAGE = 		"BackgroundImage";
	public static final String BACKGROUND_COLOR = 		"BackgroundColor";
	public static final String OVERYLAY_COLOR =         "OverlayContentColor";
	public static final String OVERYLAY_ALPHA =         "OverlayTransparentLvl";
	public static final String STARTPROJECT_ID =        "StartProjectID";
	public static final String INTROLINKS =             "introLinks";
	public static final String TEMPLATE_ID =            "TemplateID";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ID + " TEXT, "
			+ ID_CUSTOMER + " TEXT, "
			+ ID_PARENT_CUSTOMER + " TEXT, "
			+ TITLE + " TEXT, "
			+ TEXT + " TEXT, "
			+ BACKGROUND_IMAGE + " TEXT, "
			+ BACKGROUND_COLOR + " TEXT, "
			+ OVERYLAY_COLOR + " TEXT, "
			+ OVERYLAY_ALPHA + " TEXT, "
			+ STARTPROJECT_ID + " TEXT, "
			+ INTROLINKS + " TEXT, "
			+ TEMPLATE_ID + " TEXT);";

	/**
	 * Default constructor
	 * @param context
	 */
	public LandingPageDAO(Context context) {
		super(context, TABLE, ID);
	}

	
	/**
	 * @return the REST URL
	 */
	@Override
	public String getRestURL() {
		// getLastChanged is appended without Uri.encode, so its value goes into the query exactly
		// as it is returned.
		return RESTManager.BASE_URL + "/Customers/"+ RESTManager.CUSTOMERID + "/IntroPage?lastUpdate="+getLastChanged();
	}
	
	/**
	 * This will be called to update the database with the results of a successful REST-call.
	 */
	@Override
	public void updateInDB(JSONObject object) {
		_db.updateLandingPage(object);
	}
	
	/**
	 * Calls super with enabled response update
	 */
	@Override
	public boolean update() {
        return updateDBFromAPI(ResponseJSON.OBJECT);
    }

	@Override
	public void updateInDB(JSONArray array) { }

}

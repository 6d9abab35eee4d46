/*
 * Pulls the shop's categories, products and shopping period from the ShoppingInfo endpoint.
 * updateSettings checks the network, then fetches the data set through DAOBase.getJSONObject. It
 * writes categories and then products through DBWriter, and stores the start and end dates in
 * preferences under their column names. The ShoppingSettings table is declared here, but this call
 * puts the dates in spHolder rather than in that table. The DAOBase sync hooks return null and
 * false.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;

public class ShoppingSettingsDAO extends DAOBase{



	/**
	 * Has no IF NOT EXISTS, so it must only run when ShoppingSettings is absent.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + ShoppingSettingsDAO.TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" ShoppingStartDate TEXT," +
			" ShoppingEndDate TEXT" +
			");";

	public static final String TABLE = "ShoppingSettings";

	public static final String ID_LOCAL = "_id";
	public static final String DATE_START = "ShoppingStartDate";
	public static final String DATE_END = "ShoppingEndDate";


	public ShoppingSettingsDAO(Context context) {
		super(context, TABLE, ID_LOCAL);
	}



	@Override
	public void updateInDB(JSONArray response) {

	}

	@Override
	public void updateInDB(JSONObject response) {

	}

	/**
	 * Returns true only after all four values are read and passed on. It returns false when
	 * offline, when the fetch gives null, or when a key is missing.
	 */
	public boolean updateSettings() {



		/** CHECKS CONNECTIVITY **/
		if (!networkAvailable())
			return false;
		/** CHECKS CONNECTIVITY **/

		//create http request url
		String urlString =  RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/ShoppingInfo" + "?lastUpdate=" + 0;
		JSONObject jsonObject = getJSONObject(urlString);

		if (jsonObject == null)
			return false;

		/** INSERTS THE INFORMATION INTO THE DATABASE */
		//product categories inserted into sqlite. update product-table

		try {
			DBWriter writer = new DBWriter(context);
			// Categories are written before products. If Products is missing, the categories are
			// already updated and false is returned.
			writer.updateProductCategories(jsonObject.getJSONArray("ProductCategories"));
			writer.updateProducts(jsonObject.getJSONArray("Products"));

			// The column-name constants double as preference keys, so the start date is stored
			// under "ShoppingStartDate". A missing end date leaves the new start date beside an
			// old end date.
			spHolder.putString(DATE_START, jsonObject.getString(DATE_START));
			spHolder.putString(DATE_END, jsonObject.getString(DATE_END));


		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		//successful api-call with actual data
		return true;
	}




	/*****************
	 *
	 * REST-SERVICE BELOW *
	 *
	 *****************/



	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public boolean update() {
		return false;
	}


}

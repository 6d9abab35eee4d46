/*
 * Declares the ShoppingCarts table and calls the shopping cart REST endpoints directly.
 * createShoppingCartInAPI sends the given cart JSON and returns the server's reply as a
 * JSONObject. lockShoppingCartInAPIandDB sends a status change for a cart id and locks the active
 * cart locally through DBWriter, but only when the server answers with an empty body. Both wait on
 * the calling thread, polling every 100 ms until the VolleyUtility request returns. getRestURL and
 * update return null and false, so carts are never pulled through DAOBase.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.database.DBWriter;

public class ShoppingCartDAO extends DAOBase{

	/**
	 * Without IF NOT EXISTS this statement must only run when the table is absent; SQLite rejects
	 * it if ShoppingCarts already exists.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + ShoppingCartDAO.TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" ShoppingCartID TEXT," +
			" ShoppingCartLocalIdentifier TEXT," +
			" ShoppingCartStatusID TEXT," +
			" TransactionTypeID TEXT," +
			" DatePaid TEXT," +
			" ShoppingCartActive TEXT," +
			" DateChanged TEXT," +
			" DateCreated TEXT" +
			");";

	public static final String TABLE = "ShoppingCarts";

	public static final String ID_LOCAL = "_id";
	public static final String ID_MINTAPI = "ShoppingCartID";
	public static final String LOCALIDENTIFIER = "ShoppingCartLocalIdentifier";
	public static final String STATUS = "ShoppingCartStatusID";
	public static final String TRANSACTIONTYPE = "TransactionTypeID";
	public static final String DATE_PAID = "DatePaid";
	public static final String ACTIVE = "ShoppingCartActive";
	public static final String DATE_CHANGED = "DateChanged";
	public static final String DATE_CREATED = "DateCreated";


	public ShoppingCartDAO(Context context) {
		super(context, TABLE, ID_LOCAL);
	}



	/**
	 * Returns null when the reply cannot be parsed as JSON or the call throws a
	 * NullPointerException, so callers must check for null.
	 */
	public JSONObject createShoppingCartInAPI(JSONObject jsonData) {

		//create post string
		String urlString = RESTManager.BASE_URL + "/Projects/"+ RESTManager.PROJID + "/" + "ShoppingCarts";

		try {
			VolleyUtility mVolley = new VolleyUtility(context);
			mVolley.addOnQueue(urlString, jsonData, 1);
			// Waits in 100 ms sleeps until the request has returned, so the calling thread stays
			// busy for the whole round trip.
			while(!mVolley.isReturned()){
				try{ Thread.sleep(100); } catch(Exception e){}
			}

			//get response string
			String str_response = mVolley.getStringReturn();

			// Any non-JSON reply, including an empty body, throws here and leads to the null
			// return below.
			return new JSONObject(str_response);


		} catch(NullPointerException e) {
			EzLog.d(TAG, "SHOPPINGCART - Something went wrong when doing the API call.");
			e.printStackTrace();
		} catch (JSONException e) {
			EzLog.d(TAG, "SHOPPINGCART - Something went wrong when doing the API call.");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *
	 * @return the result of locking the active cart in the database if the API answers with "", otherwise false.
	 */

	public boolean lockShoppingCartInAPIandDB(String shoppingCartID) {

		//create request string
		String urlString = RESTManager.BASE_URL + "/ShoppingCarts/" +shoppingCartID+"&shoppingCartStatusID=2?password=";

		try {
			VolleyUtility mVolley = new VolleyUtility(context);
			// The reply body alone decides what happens next. No parsed status is read.
			mVolley.addOnQueue(urlString, 2);
			while(!mVolley.isReturned()){
				try{ Thread.sleep(100); } catch(Exception e){}
			}

			//get response string
			String response = mVolley.getStringReturn();

			EzLog.d(TAG, "SHOPPINGCART - RESPONSE FOR LOCK = "+response);
			// Only an empty body counts as success. Any other text leaves the local cart unlocked
			// and returns false. A null body throws here and is caught, which also gives false.
			if(response.equals("")) {
				// The local lock goes through DBWriter on the active cart, not on shoppingCartID,
				// and its result becomes this method's result.
				return new DBWriter(context).lockActiveShoppingCart();
			}

		} catch(NullPointerException e) {
			EzLog.d(TAG, "SHOPPINGCART - Something went wrong when doing the API call.");
			e.printStackTrace();
		}
		return false;
	}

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

	/**
	 * Returns false for any input, with no request made.
	 */
	public boolean sendPayOnSiteConfirmation(String userId, String mintUserId, String shoppingCartId){
		return false;
	}

}

/*
 * Declares the ShoppingCartRows table and exposes its column names as constants for code that
 * reads and writes rows. The DAOBase sync hooks do nothing: getRestURL gives null, update gives
 * false and both updateInDB overloads are empty. Rows are therefore never filled from the REST API
 * through this class.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCartRowDAO extends DAOBase {


	/**
	 * Has no IF NOT EXISTS, so it must only run when the table is absent. UnitPrice and Units are
	 * TEXT, so SQL sums or comparisons on them work on strings unless cast.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + ShoppingCartRowDAO.TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" ShoppingCartRowID TEXT," +
			" ShoppingCartRowLocalIdentifier TEXT," +
			" BelongsToCart TEXT," +
			" Currency TEXT," +
			" ProductID TEXT," +
			" UnitPrice TEXT," +
			" Units TEXT," +
			" DateChanged TEXT," +
			" DateCreated TEXT," +
			" ShoppingCartActive TEXT," +
			" verified TEXT" +
			");";

	public static final String TABLE = "ShoppingCartRows";

	public static final String ID_LOCAL = "_id";
	public static final String ID_MINTAPI = "ShoppingCartRowID";
	public static final String LOCALIDENTIFIER = "ShoppingCartRowLocalIdentifier";
	public static final String BELONGS_TO_CART= "BelongsToCart";
	public static final String CURRENCY = "Currency";
	public static final String PRODUCT_ID = "ProductID";
	public static final String UNIT_PRICE = "UnitPrice";
	public static final String UNIT_AMOUNT = "Units";
	public static final String DATE_CHANGED = "DateChanged";
	public static final String DATE_CREATED = "DateCreated";
	public static final String ACTIVE = "ShoppingCartActive";
	public static final String VERIFIED = "verified";


	public ShoppingCartRowDAO(Context context) {
		// Binds the DAO to ShoppingCartRows with _id as its key column.
		super(context, TABLE, ID_LOCAL);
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



}

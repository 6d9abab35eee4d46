/*
 * Defines the local schema for shopping products, covering price, currency, stock, images and
 * external links, without any sync logic: getRestURL returns null, update() returns false and the
 * two updateInDB overloads are empty.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDAO extends DAOBase{
	
	public static final String TABLE = "ShoppingProducts";
	public static final String ID_LOCAL = "_id";
	
	public static final String ID =  	"ProductID";
	public static final String NAME = 		"ProductName";
	public static final String DESCRIPTION = 	"Description";
	public static final String DESCRIPTION_SHORT = 	"ShortDesc";
	/**
	 * Price and stock are TEXT like every other column, so SQLite compares and sorts them as
	 * strings unless a query casts them; for example, "10" sorts before "9".
	 */
	public static final String UNITPRICE = 	"UnitPrice";
	public static final String CURRENCY = 	"Currency";
	/**
	 * A product's categories fit in one TEXT column; the schema has no separate link table or
	 * foreign key to ShoppingCategories.
	 */
	public static final String CATEGORIES = 	"ProductCategories";
	public static final String STOCK = 	"Stock";
	public static final String THUMBNAIL = 	"Thumbnail";
	public static final String SORTORDER=  	"SortOrder";
	public static final String DATE_CHANGED = 	"DateChanged";
	public static final String DATE_CREATED = 	"DateCreated";
	public static final String IMAGE_BIG = 	"BigImage";
	public static final String EXTERNAL_LINK = 	"ExternalLink";
	public static final String EXTERNAL_LINKTEXT= "ExternalLinkText";
	public static final String OTHERSYSTEM_SKU = "OtherSystemSKU";

	
	/**
	 * Plain CREATE TABLE, so it fails with an SQLite error if ShoppingProducts already exists.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE + " (" +
							ID_LOCAL + 			" INTEGER PRIMARY KEY AUTOINCREMENT, " +
							ID + 				" TEXT, " + 
							NAME + 				" TEXT, " + 
							DESCRIPTION +		" TEXT, " + 
							DESCRIPTION_SHORT +	" TEXT, " + 
							UNITPRICE + 		" TEXT, " +
							CURRENCY + 			" TEXT, " +
							CATEGORIES +		" TEXT, " +
							STOCK + 			" TEXT, " +
							THUMBNAIL + 		" TEXT, " +
							SORTORDER + 		" TEXT, " +
							DATE_CHANGED + 		" TEXT, " +
							DATE_CREATED + 		" TEXT, " +
							IMAGE_BIG + 		" TEXT, " +
							EXTERNAL_LINK + 	" TEXT, " +
							EXTERNAL_LINKTEXT + " TEXT, " +
							OTHERSYSTEM_SKU + 	" TEXT" +
			");";

	public ProductDAO(Context context) {
		// ProductID is passed to the base class as the id column.
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public void updateInDB(JSONObject json) {
		
	}

	@Override
	public void updateInDB(JSONArray json) {
		
	}

	@Override
	public boolean update() {
		return false;
	}

}

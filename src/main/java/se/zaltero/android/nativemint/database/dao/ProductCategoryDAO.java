/*
 * Defines the schema for shopping categories, with a parent category id column, but has no sync:
 * getRestURL returns null, update() reports false and both updateInDB overloads are empty.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategoryDAO extends DAOBase{
	
	public static final String TABLE = "ShoppingCategories";
	public static final String ID_LOCAL = "_id";
	
	public static final String ID =  	"ProductCategoryID";
	public static final String ID_PARENT =  	"ProductCategoryParentID";
	public static final String NAME = 		"ProductCategoryName";
	public static final String DESCRIPTION = 	"Description";
	public static final String DATE_CHANGED = 	"DateChanged";
	public static final String DATE_CREATED = 	"DateCreated";
	public static final String SORTORDER=  	"SortOrder";

	
	/**
	 * Uses plain CREATE TABLE without IF NOT EXISTS, so running it on a database that already has
	 * ShoppingCategories raises an SQLite error, unlike the photo, pin and position-event tables.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE + " (" +
							ID_LOCAL + 			" INTEGER PRIMARY KEY AUTOINCREMENT, " +
							ID + 				" TEXT, " + 
							ID_PARENT + 		" TEXT, " + 
							NAME + 				" TEXT, " + 
							DESCRIPTION +		" TEXT, " + 
							DATE_CHANGED + 		" TEXT, " +
							DATE_CREATED + 		" TEXT, " +
							SORTORDER + 		" TEXT" +
			");";

	public ProductCategoryDAO(Context context) {
		// ProductCategoryID, not _id, is the id column given to the base class.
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

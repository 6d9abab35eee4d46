/*
 * Declares the local pins table, with coordinate, floor-plan and pin-type columns, but does no
 * syncing: getRestURL gives null, update() returns false and both updateInDB overloads do nothing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinDAO extends DAOBase{
	
	public static final String TABLE = "PinsTable";
	public static final String LOCAL_ID = "_id";
	
	public static final String ID = "PinID";
	public static final String X = "Xaxel";
	public static final String Y = "Yaxel";
	public static final String BELONGS_TO = "FloorPlanID";
	public static final String REFERENCES = "PinTypeID";
	
	/**
	 * Every value, including the X and Y coordinates, is stored as TEXT.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
							LOCAL_ID + 			" INTEGER PRIMARY KEY AUTOINCREMENT, " +
							ID + 				" TEXT, " + 
							X + 				" TEXT, " + 
							Y + 				" TEXT, " +
							REFERENCES + 		" TEXT, " +
							BELONGS_TO + 		" TEXT" + 
			");";

	public PinDAO(Context context) {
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

/*
 * Reads floor plan rows through DBWriter and turns the first row of a cursor into a Floorplan,
 * copying five columns as strings. getFloor looks a plan up by ID. getDefaultFloor asks for the
 * default plan; if none comes back, it takes the first ID from the list of all plans and looks
 * that one up. Both return null when no row is found.
 */
package se.zaltero.android.nativemint.map;

import android.content.Context;
import android.database.Cursor;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.DBWriter;

public class FloorLoader {

	DBWriter db;
	int floorID;
	Context context;
	private String TAG = this.getClass().getSimpleName();

	public FloorLoader(Context context) {
		this.context = context;
		db = new DBWriter(context);
	}
	
	public Floorplan getFloor(String floorID) {
		
		Cursor cur = db.getFloorplanByID(floorID);
		Floorplan plan = null;
		
		if(cur.moveToFirst()){
			
			// Every column is read with getString, so the DefaultPlan flag reaches Floorplan as
			// text rather than as a boolean.
			String id = cur.getString(cur.getColumnIndex("FloorID"));
			String name = cur.getString(cur.getColumnIndex("CustomFloorPlanName"));
			String imageBase64 = cur.getString(cur.getColumnIndex("ImageBase64"));
			String belongsto = cur.getString(cur.getColumnIndex("BuildingID"));
			String isDefault = cur.getString(cur.getColumnIndex("DefaultPlan"));
			
			plan = new Floorplan(id, name, imageBase64, belongsto, isDefault);
		}
		cur.close();
		return plan;
	}

	/**
	 * returns the default floor plan
	 */
	public Floorplan getDefaultFloor() {
		
		// A count of zero here means the fallback branch below will run.
		Cursor cur = db.getFloorplanDefault();
		Floorplan plan = null;
		
		EzLog.d(TAG, "DEFAULT FLOOR CURSOR = " + cur.getCount());
		if(cur.moveToFirst()){
			
			String id = cur.getString(cur.getColumnIndex("FloorID"));
			String name = cur.getString(cur.getColumnIndex("CustomFloorPlanName"));
			String imageBase64 = cur.getString(cur.getColumnIndex("ImageBase64"));
			String belongsto = cur.getString(cur.getColumnIndex("BuildingID"));
			String isDefault = cur.getString(cur.getColumnIndex("DefaultPlan"));
			
			plan = new Floorplan(id, name, imageBase64, belongsto, isDefault);
		} else {
			// can't find the default plan, just get the first one then!
			cur = db.getAllFloorplanIDs();
			if(cur.moveToFirst()) {		
				// Only the ID is read from this cursor; the full row comes from a second query by
				// that ID.
				String id = cur.getString(cur.getColumnIndex("FloorID"));
				cur = db.getFloorplanByID(id);
				if (cur.moveToFirst()) {
					id = cur.getString(cur.getColumnIndex("FloorID"));
					String name = cur.getString(cur.getColumnIndex("CustomFloorPlanName"));
					String imageBase64 = cur.getString(cur.getColumnIndex("ImageBase64"));
					String belongsto = cur.getString(cur.getColumnIndex("BuildingID"));
					String isDefault = cur.getString(cur.getColumnIndex("DefaultPlan"));
					plan = new Floorplan(id, name, imageBase64, belongsto, isDefault);
				}
			}
		}
		
		cur.close();
		db.close();
		return plan;
	}

	
	
}

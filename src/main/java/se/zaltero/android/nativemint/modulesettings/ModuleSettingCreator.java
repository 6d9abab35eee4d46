/*
 * Builds a ModuleSetting from the local database. Each overload first reads the module row with
 * the given ID, then turns the rows of a fragment query into FragmentSetting objects and appends
 * them in cursor order. The overloads differ in which rows they use and in how the header or extra
 * data is filled. The plain one can prepend tracks and uppercases type 20 headers, the agenda one
 * filters by an agenda number, the headerChange one overrides every header, and the automatch one
 * hands a JSON object to each fragment. The result is kept in the ms field, which persists between
 * calls on the same creator.
 */
package se.zaltero.android.nativemint.modulesettings;

import android.content.Context;
import android.database.Cursor;

import com.zalribex.ez.debug.EzLog;

import java.util.Locale;

import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.fragments.FragmentSetting;

public class ModuleSettingCreator {

	/**
	 * Shared by all overloads; a call replaces it only when a module row is found, otherwise it
	 * still holds the instance from an earlier call (or null on the first call) and the fragments
	 * below are added to that.
	 */
	ModuleSetting ms = null;
    private String TAG = "ModuleSettingsCreator";
	
	public ModuleSetting getModuleSetting(Context context, String moduleId) {
		
		DBWriter db = new DBWriter(context);
		Cursor c = db.getModulesWithID(moduleId);
 		
		
		if (c.moveToFirst()) {
			ms = new ModuleSetting(c.getString(c.getColumnIndex("ModuleID")),
										c.getString(c.getColumnIndex("ModuleName")),
										c.getString(c.getColumnIndex("entryview")),
										c.getString(c.getColumnIndex("CustomMenuColor")));
			c.close();
		}
		db.close();
	
		Cursor cursortracks = db.getAllTracks(); 
		
		if (cursortracks.moveToFirst()){
			do {
				// The ID test sits inside the loop, so every track row is visited for any module,
				// but only module "36" turns them into fragments, each with type 20 and filter
				// "23". These come before the rows from the fragment query, so they take the
				// lowest indexes in getFragmentSetting.
				if (moduleId.equalsIgnoreCase("36")) {	
					FragmentSetting fs = new FragmentSetting(cursortracks.getString(cursortracks.getColumnIndex("TrackID")),cursortracks.getString(cursortracks.getColumnIndex("SortOrder")),cursortracks.getString(cursortracks.getColumnIndex("Name")), 20, "23");
					ms.addFragmentSetting(fs);
					
				};
				
				
			} while(cursortracks.moveToNext());
			cursortracks.close();
		}
		

		Cursor cursor = db.getFragmentSettingsForModule(moduleId); 
		
		String lang = Locale.getDefault().getDisplayLanguage();
		lang = lang.toLowerCase();

 		
		if (cursor.moveToFirst()){
			do {
				// The type column is compared as text here but passed to FragmentSetting as an int
				// below; for type 20 the stored header is uppercased, so "my agenda" becomes "MY
				// AGENDA", while other types keep the header as stored.
				if (cursor.getString(cursor.getColumnIndex("type")).equalsIgnoreCase("20")) {
					
					FragmentSetting fs = null;
					String header1 = cursor.getString(cursor.getColumnIndex("header"));
					String[] headers = header1.split("\\s+");

					header1 = header1.toUpperCase();
					fs = new FragmentSetting(cursor.getString(cursor.getColumnIndex("id")),
													 cursor.getString(cursor.getColumnIndex("position")),
													 header1,
													 cursor.getInt(cursor.getColumnIndex("type")),
													 cursor.getString(cursor.getColumnIndex("filter")));
					
					ms.addFragmentSetting(fs);
					
				}else{
				
					FragmentSetting fs = new FragmentSetting(cursor.getString(cursor.getColumnIndex("id")),
															 cursor.getString(cursor.getColumnIndex("position")),
															 cursor.getString(cursor.getColumnIndex("header")),
															 cursor.getInt(cursor.getColumnIndex("type")),
															 cursor.getString(cursor.getColumnIndex("filter")));
	
					ms.addFragmentSetting(fs);
					
				}
					
				EzLog.d(TAG, "Addad a Fragment!");
				
			} while(cursor.moveToNext());
			db.close();
			cursor.close();
		
		}
		
		else
			db.close();
		
		// Returns the object held in ms; a later call on this creator that finds no module row
		// appends its fragments to this same object.
		return ms;
	}

    public ModuleSetting getModuleSetting(Context context, String moduleId, int agenda) {

        DBWriter db = new DBWriter(context);
        Cursor c = db.getModulesWithID(moduleId);


        if (c.moveToFirst()) {
            ms = new ModuleSetting(c.getString(c.getColumnIndex("ModuleID")),
                    c.getString(c.getColumnIndex("ModuleName")),
                    c.getString(c.getColumnIndex("entryview")),
                    c.getString(c.getColumnIndex("CustomMenuColor")));
            c.close();
        }
        db.close();


        // The agenda number is turned into text for the query, and rows are added with their
        // stored headers and no type-specific handling.
        Cursor cursor = db.getFragmentSettingsForModuleAgenda(moduleId, Integer.toString(agenda));


        if (cursor.moveToFirst()) {
            do {
                FragmentSetting fs = new FragmentSetting(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("position")),
                        cursor.getString(cursor.getColumnIndex("header")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("filter")));

                ms.addFragmentSetting(fs);

                EzLog.d(TAG, "Addad a Fragment!");

            } while (cursor.moveToNext());
            db.close();
            cursor.close();

        } else
            db.close();

        return ms;
    }

    public ModuleSetting getModuleSetting(Context context, String moduleId, String headerChange) {

        DBWriter db = new DBWriter(context);
        Cursor c = db.getModulesWithID(moduleId);


        if (c.moveToFirst()) {
            ms = new ModuleSetting(c.getString(c.getColumnIndex("ModuleID")),
                    c.getString(c.getColumnIndex("ModuleName")),
                    c.getString(c.getColumnIndex("entryview")),
                    c.getString(c.getColumnIndex("CustomMenuColor")));
            c.close();
        }
        db.close();


        Cursor cursor = db.getFragmentSettingsForModule(moduleId);


        if (cursor.moveToFirst()) {
            do {
                // Every fragment gets headerChange instead of its stored header, so getHeaders on
                // the result returns that one string once per row.
                FragmentSetting fs = new FragmentSetting(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("position")),
                        headerChange,
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("filter")));

                ms.addFragmentSetting(fs);

                EzLog.d(TAG, "Addad a Fragment!");

            } while (cursor.moveToNext());
            db.close();
            cursor.close();

        } else
            db.close();

        return ms;
    }

    public ModuleSetting getModuleSetting(Context context, String moduleId, JSONObject automatch) {

        DBWriter db = new DBWriter(context);
        Cursor c = db.getModulesWithID(moduleId);

        if (c.moveToFirst()) {
            ms = new ModuleSetting(c.getString(c.getColumnIndex("ModuleID")),
                    c.getString(c.getColumnIndex("ModuleName")),
                    c.getString(c.getColumnIndex("entryview")),
                    c.getString(c.getColumnIndex("CustomMenuColor")));
            c.close();
        }
        db.close();

        Cursor cursor = db.getFragmentSettingsForModule(moduleId);


        if (cursor.moveToFirst()) {
            do {
                // The automatch object goes to each FragmentSetting; the ModuleSetting's own
                // automatch field is left untouched.
                FragmentSetting fs = new FragmentSetting(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("position")),
                        cursor.getString(cursor.getColumnIndex("header")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("filter")),
                        automatch);

                ms.addFragmentSetting(fs);

                EzLog.d(TAG, "Addad a Fragment!");

            } while (cursor.moveToNext());
            db.close();
            cursor.close();

        } else
            db.close();

        return ms;
    }

}

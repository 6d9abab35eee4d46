package se.zaltero.android.nativemint.database;

import android.content.Context;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.fragments.FragmentGenerator;

/**
 * Class created to handle and summarize database middleware
 * Or at least the everyday tasks of inserting rest responses and retrieving them.
 */
public class DBManager {

    /**
     * One tag is used for this class's own logs.
     */
    private final String TAG = "Updater_DB";
    Context context;
    DBWriter db;

    public DBManager(Context context) {
        this.db = new DBWriter(context);
        this.context = context;
    }

    /**
     * Insert all modules received from the server into the database
     */
    public void updateModulesInDB(JSONArray modulearray) {
        try {
            if (modulearray.length() > 0) {
                db.deleteAllModuleData();
                db.close();
                // This is always true here, because the outer check above already passed.
                if (modulearray.length() > 0) {
                    JSONArray innerArray = modulearray.getJSONArray(0);
                    for (int a = 0, moduleCount = innerArray.length(); a < moduleCount; a++) {
                        db.insertModule(innerArray.getJSONObject(a));
                        EzLog.i("RESTDBUPDATER", "Inserted Module into DB.");
                    }
                }

            }
        } catch (JSONException e) {
            // A malformed or null response is printed and dropped. Modules deleted before the
            // failure stay deleted.
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Generates the agenda date fragments and inserts agendas received from the server into the database,
     * tagging each event with its day number.
     */
    public void updateAgendasAndGenereteDateFragments(JSONArray agendaJSONArray) {
        // Date fragments are saved before any events are inserted. A JSON failure below therefore
        // still leaves the new fragments in place.
        JSONArray agendaFragments = new FragmentGenerator(context).generateAgendaFragmentsDates(agendaJSONArray);
        db.updateFragments(agendaFragments);

        try {
            // Each inner array is one day, and y is its zero-based index. For example, the third
            // inner array gets dayno "2".
            for (int y = 0, dayCount = agendaJSONArray.length(); y < dayCount; y++) {
                JSONArray innerArray = agendaJSONArray.getJSONArray(y);
                for (int x = 0, eventCount = innerArray.length(); x < eventCount; x++) {
                    EzLog.v("Updater_DB", "Inserting event.");
                    JSONObject temp = innerArray.getJSONObject(x);
                    // This changes the caller's JSON objects in place by adding the day number as
                    // a string.
                    temp.put("dayno", String.valueOf(y));
                }
                // One call is made per day, with that day's whole inner array.
                db.updateAllAgendas(innerArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the automatch data for people
     *
     * @param JSONperson JSONArray of people
     */
    public void updatePeopleAutomatch(JSONArray JSONperson) {
        db.automatchPeople(JSONperson);
    }
}

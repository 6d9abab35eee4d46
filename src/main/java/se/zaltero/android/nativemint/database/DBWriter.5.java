package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBWriter {

    private String TAG = getClass().getSimpleName();
    /* Database fields */
    public SQLiteDatabase dataBase;

    /**
     * This takes a single building object, not an array. It updates the row by BuildingID and
     * inserts the row when nothing matched.
     */
    public void updateBuildings(JSONObject jsonArray) {
        open();
        try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray;
                values.put("BuildingID", newsobj.getString("BuildingID"));
                values.put("BuildingName", newsobj.getString("BuildingName"));
                String[] whereArgs = new String[]{newsobj.getString("BuildingID")};
                // Update-then-insert acts as an upsert keyed on BuildingID. A row is inserted only
                // when the update matched zero rows.
                int update = dataBase.update("BuildingsTable", values,
                        "BuildingID = ?", whereArgs);
            if(update ==0){
                dataBase.insert("BuildingsTable", null, values);
            }
            EzLog.d(TAG, "Added building with ID "+newsobj.getString("BuildingID"));
            } catch (JSONException e) {
            e.printStackTrace();
            }

        close();
    }

    public void updateHomeNewContents(JSONArray jsonArray) {
        int length = jsonArray.length();
        // The old content is cleared only when the new array has entries, so an empty response
        // keeps the stored home content.
        if(length>0) {
            open();
            // This delete runs in its own open/close before the transaction opens. If the later
            // inserts fail, the table stays empty.
            dataBase.delete("HomeNewContentTable", null, null);
            close();
        }
        EzLog.d(TAG,"PinArray length = "+length);
        open();
        // All rows go in one transaction. It is marked successful even when some entries threw
        // JSONException, so a partial set is committed.
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("BackgroundImg", newsobj.getString("BackgroundImg"));
                values.put("ButtonInterface", newsobj.getString("ButtonInterface"));
                values.put("Buttons", newsobj.getJSONArray("Buttons").toString());
                values.put("ContentText", newsobj.getString("ContentText"));
                values.put("LastChanged", newsobj.getString("LastChanged"));
                values.put("MenuID", newsobj.getString("MenuID"));
                values.put("MenuTopic", newsobj.getString("MenuTopic"));
                values.put("Sorting", newsobj.getString("Sorting"));
                values.put("HtmlInterface", newsobj.getString("HtmlInterface"));
                int update = dataBase.update("HomeNewContentTable", values,
                        "MenuID = ?",null);
                if(update ==0){
                    dataBase.insert("HomeNewContentTable", null, values);
                }
                EzLog.d(TAG,"PIN loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE PIN IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor getAllHomenewContents(StringBuilder builder) {
        open();
        Cursor homecontents = null;
        homecontents = dataBase.rawQuery(
                "SELECT _id,MenuID,MenuTopic,ContentText,ButtonInterface," +
                        "HtmlInterface,LastChanged,Sorting " +
                        "FROM HomeNewContentTable", null);
        if(homecontents.getCount()>0) {
                if (homecontents.moveToFirst()) {
                    // Buttons is read in chunks of 1000000 characters into the builder
                    for(int t = 0; t<10;t++){
                        // SQLite substr is 1-based, so pass t reads from (t*1000000)+1: t=0 starts
                        // at 1 and t=1 starts at 1000001. Ten passes cap what lands in the builder
                        // at 10,000,000 characters.
                        int start_pos = (t*1000000)+1;
                        // Only the Buttons value of the row the main cursor sits on is read, which
                        // is the first row returned. Buttons is left out of the main SELECT and is
                        // pulled piecewise here into the caller's builder instead.
                        Cursor temp = dataBase.rawQuery("SELECT substr" +
                                "(Buttons, "+ start_pos + ", 1000000)"
                                + " FROM HomeNewContentTable WHERE _id=" +
                                homecontents.getString(homecontents.getColumnIndex("_id")), null);
                        if(temp.moveToFirst()){
                            builder.append(temp.getString(0));
                        }else {
                            break;
                        }
                    }
                }
        }
        // The returned cursor stays positioned on its first row and is not closed here, so the
        // caller must close it.
        return homecontents;
    }

    /**
     * Entries are upserted by PinID. Rows whose PinID is absent from the array are kept, because
     * this table is never cleared here.
     */
    public void updateAllArea(JSONArray jsonArray) {
        int length = jsonArray.length();
        EzLog.d(TAG,"PinArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("PinID", newsobj.getString("PinID"));
                values.put("Xaxel", newsobj.getString("Xaxel"));
                values.put("Yaxel", newsobj.getString("Yaxel"));
                values.put("width", newsobj.getString("width"));
                values.put("height", newsobj.getString("height"));
                // The FloorPlanPinReferences array is stored as its JSON text in the PinTypeID
                // column.
                values.put("PinTypeID", newsobj.getJSONArray("FloorPlanPinReferences").toString());
                values.put("FloorPlanID", newsobj.getString("FloorPlanID"));
                String[] whereArgs = new String[]{newsobj.getString("PinID")};
                int update = dataBase.update("AreasTable", values,
                        "PinID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("AreasTable", null, values);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * The cursor is returned open, and the caller closes it.
     */
    public Cursor loadAreasByTypeFor(String floorPlanID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM AreasTable WHERE FloorPlanID = ?",
                floorPlanID == null ? null : new String[]{floorPlanID});
        return c;
    }

    public Cursor loadAreasByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM AreasTable WHERE PinID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor loadAllAreas() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM AreasTable",
                null);
        return c;
    }

    public Cursor getReferencesForArea(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM AreasTable WHERE PinID = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    /**
     * This upserts by PinID into PinsTable inside one transaction. Existing pins not in the array
     * are left in place.
     */
    public void updateAllPins(JSONArray jsonArray) {
        int length = jsonArray.length();
        EzLog.d(TAG,"PinArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("PinID", newsobj.getString("PinID"));
                values.put("Xaxel", newsobj.getString("Xaxel"));
                values.put("Yaxel", newsobj.getString("Yaxel"));
                // The reference array is kept as JSON text, so readers must parse PinTypeID again.
                values.put("PinTypeID", newsobj.getJSONArray("FloorPlanPinReferences").toString());
                values.put("FloorPlanID", newsobj.getString("FloorPlanID"));
                String[] whereArgs = new String[]{newsobj.getString("PinID")};
                int update = dataBase.update("PinsTable", values,
                        "PinID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("PinsTable", null, values);
                }
                EzLog.d(TAG,"PIN loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE PIN IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadPinsByTypeFor(String floorPlanID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PinsTable WHERE FloorPlanID = ?",
                floorPlanID == null ? null : new String[]{floorPlanID});
        return c;
    }

    public Cursor loadPinsByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PinsTable WHERE PinID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor loadAllPins() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PinsTable",
                null);
        return c;
    }

    public Cursor getReferencesForPin(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM PinsTable WHERE PinID = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    public Cursor getAgendasForPin(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM AgendaTable WHERE pinArray = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    /**
     * The cursor is returned open, and the caller closes it.
     */
    public Cursor getExibitorsForPin(String id, int interval) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM PersonTable WHERE Roles = 8 AND CPEXIBITORS HAR INGEN PIN!.. pinID",
                null);
        return pins;
    }


    /**
     * The table is emptied first, in a separate open/close outside the transaction. After this
     * call only the beacons from this array remain.
     */
    public void updateAllIbeacons(JSONArray jsonArray) {
        removeAllIbeacons();
        int length = jsonArray.length();
        EzLog.d(TAG,"IbeaconArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("BeaconID", newsobj.getString("BeaconID"));
                values.put("ProximityUUID", newsobj.getString("ProximityUUID"));
                values.put("Major", newsobj.getString("Major"));
                values.put("Minor", newsobj.getString("Minor"));
                String[] whereArgs = new String[]{newsobj.getString("BeaconID")};
                // Because the table was just cleared, the update matches only a BeaconID repeated
                // earlier in this same array, and the later entry wins.
                int update = dataBase.update("IbeaconsTable", values,
                        "BeaconID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("IbeaconsTable", null, values);
                }
                EzLog.d(TAG,"IBEACON loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE IBEACON IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadIbeacons() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM IbeaconsTable",
                null);
        return c;
    }

    public Cursor loadIbeaconsByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM IbeaconsTable WHERE BeaconID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor getReferencesForIbeacon(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM IbeaconsTable WHERE BeaconID = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    public int getPositionEventForIbeacon(int id) {
        // The result is 0 when no group lists the beacon. It is -1 once any scanned group has an
        // empty or unparseable BeaconIds, and that -1 stays unless a later match returns first.
        int positionEventID = 0;
        open();
        Cursor pins = dataBase.rawQuery(
                "SELECT * FROM IbeaconGroupsTable",
                null);
        if(pins.getCount()>0){
            if(pins.moveToFirst()){
                do {
                    try {
                        JSONArray beaconIds = new JSONArray(pins.getString(pins.getColumnIndex("BeaconIds")));
                        if(beaconIds.length()>0){
                            for(int i = 0; i<beaconIds.length();i++){
                                // Groups are scanned in table order, and the first group whose
                                // BeaconIds holds the id decides the result.
                                if(id==beaconIds.getInt(i)){
                                    // first group containing the beacon decides the result
                                    JSONArray positionEventIds = new JSONArray(pins.getString(pins.getColumnIndex("PositionEventIds")));
                                    if(positionEventIds.length()>0){
                                        // Only the first PositionEventId of the matching group is
                                        // used. A matching group with no position events gives -1.
                                        return positionEventIds.getInt(0);
                                    }
                                    return -1;
                                }
                            }
                        }else{
                            positionEventID = -1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        positionEventID = -1;
                    }
                }while (pins.moveToNext());
            }
        }


        return positionEventID;
    }

    /**
     * An SQLException is caught and printed, so callers go on to insert even if the clear failed.
     */
    public void removeAllIbeacons(){
        try {
            open();
            dataBase.delete("IbeaconsTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The groups are replaced wholesale: the clear comes first, then inserts. BeaconIds and
     * PositionEventIds are stored as JSON text and read back by getPositionEventForIbeacon.
     */
    public void updateAllIbeaconGroups(JSONArray jsonArray) {
        removeAllIbeaconGroups();
        int length = jsonArray.length();
        EzLog.d(TAG,"IbeaconGroupArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("BeaconGroupID", newsobj.getString("BeaconGroupID"));
                // getPositionEventForIbeacon reads this array with getInt, so its elements must be
                // integers.
                values.put("BeaconIds", newsobj.getJSONArray("BeaconIds").toString());
                values.put("PositionEventIds", newsobj.getJSONArray("PositionEventIds").toString());
                String[] whereArgs = new String[]{newsobj.getString("BeaconGroupID")};
                int update = dataBase.update("IbeaconGroupsTable", values,
                        "BeaconGroupID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("IbeaconGroupsTable", null, values);
                }
                EzLog.d(TAG,"IBEACON loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE IBEACONGROUP IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadIbeaconGroupsByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM IbeaconGroupsTable WHERE BeaconGroupID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public void removeAllIbeaconGroups(){
        try {
            open();
            dataBase.delete("IbeaconGroupsTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The geofences are replaced wholesale. Events is kept as JSON text.
     */
    public void updateAllGeofences(JSONArray jsonArray) {
        removeAllGeofences();
        int length = jsonArray.length();
        EzLog.d(TAG,"GeofenceArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("GeofenceID", newsobj.getString("GeofenceID"));
                values.put("Xaxel", newsobj.getString("Xaxel"));
                values.put("Yaxel", newsobj.getString("Yaxel"));
                values.put("Width", newsobj.getString("Width"));
                values.put("Height", newsobj.getString("Height"));
                values.put("FloorPlanID", newsobj.getString("FloorPlanID"));
                values.put("Events", newsobj.getJSONArray("Events").toString());
                String[] whereArgs = new String[]{newsobj.getString("GeofenceID")};
                int update = dataBase.update("GeofencesTable", values,
                        "GeofenceID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("GeofencesTable", null, values);
                }
                EzLog.d(TAG,"IBEACON loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE GEOFENCE IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadGeofencesByTypeFor(String floorPlanID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM GeofencesTable WHERE FloorPlanID = ?",
                floorPlanID == null ? null : new String[]{floorPlanID});
        return c;
    }

    public Cursor loadGeofencesByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM GeofencesTable WHERE GeofenceID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor getReferencesForGeofence(String id) {
        open();
        Cursor pins = null;
        pins = dataBase.rawQuery(
                "SELECT * FROM GeofencesTable WHERE GeofenceID = ?",
                id == null ? null : new String[]{id});
        return pins;
    }

    public void removeAllGeofences(){
        try {
            open();
            dataBase.delete("GeofencesTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The table is cleared first, so each message is a plain insert with no key check. A repeated
     * Id gives two rows.
     */
    public void updateAllPushMessages(JSONArray jsonArray) {
        removeAllPushMessages();
        int length = jsonArray.length();
        EzLog.d(TAG,"PositionEventsArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("Id", newsobj.getString("Id"));
                values.put("DateCreated", newsobj.getString("DateCreated"));
                values.put("Message", newsobj.getString("Message"));
                values.put("Topic", newsobj.getString("Topic"));
                // _id grows with insert order, so the last message in the array becomes the
                // "latest" one.
                dataBase.insert("PushMessagesTable", null, values);
                EzLog.d(TAG,"POSITIONEVENT loop.");
            } catch (JSONException e) {
                EzLog.d(TAG,"FAILED TO INSERT OR UPDATE POSITIONEVENT IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadAllPushMessages() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable",
                null);
        return c;
    }

    public Cursor getLatestNotification() {
        open();
        // The newest row comes first because it has the highest _id. The caller reads the first
        // row and closes the cursor.
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC",
                null);
        return c;
    }

    /**
     * This returns the DateCreated of the newest message, or null when the table is empty. The
     * cursor is closed here.
     */
    public String getLatestNotificationDate() {
        open();
        String notificationDate = null;
        String notificationMessage = null;
        String notificationID = null;
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC",
                null);
        if (c.moveToFirst()) {
            notificationDate = c.getString(c.getColumnIndex("DateCreated"));
            notificationMessage = c.getString(c.getColumnIndex("Message"));
            notificationID = c.getString(c.getColumnIndex("Id"));
        }
        c.close();
        close();
        return notificationDate;
    }

    /**
     * This returns the Id of the newest message, or null when the table is empty.
     */
    public String getLatestNotificationID() {
        open();
        String notificationDate = null;
        String notificationMessage = null;
        String notificationID = null;
        Cursor c = dataBase.rawQuery("SELECT * FROM PushMessagesTable ORDER BY _id DESC",
                null);
        if (c.moveToFirst()) {
            notificationDate = c.getString(c.getColumnIndex("DateCreated"));
            notificationMessage = c.getString(c.getColumnIndex("Message"));
            notificationID = c.getString(c.getColumnIndex("Id"));
        }
        c.close();
        close();
        return notificationID;
    }


    /**
     * The table is cleared before the inserts, so every stored event is new and HasViewed restarts
     * at 0 on each sync.
     */
    public void updateAllPositionEvents(JSONArray jsonArray) {
        removeAllPositionEvents();
        int length = jsonArray.length();
        EzLog.d(TAG,"PositionEventsArray length = "+length);
        open();
        dataBase.beginTransaction();
        for (int i = 0; i < length; i++) {
            try {
                ContentValues values = new ContentValues();
                JSONObject newsobj = jsonArray.getJSONObject(i);
                values.put("PositionEventID", newsobj.getString("PositionEventID"));
                values.put("Image", newsobj.getString("Image"));
                values.put("LinkText", newsobj.getString("LinkText"));
                values.put("StartTime", newsobj.getString("StartTime"));
                values.put("Repeating", newsobj.getString("Repeating"));
                values.put("UserID", newsobj.getString("UserID"));
                values.put("OnEnter", newsobj.getString("OnEnter"));
                values.put("Url", newsobj.getString("Url"));
                values.put("SortOrder", newsobj.getString("SortOrder"));
                values.put("EndTime", newsobj.getString("EndTime"));
                values.put("EventIds", newsobj.getJSONArray("EventIds").toString());
                // The viewed flag is local state. It is set to "0" here and to "1" by
                // loadAndUpdatePositionEventsByID.
                values.put("HasViewed","0");
                String[] whereArgs = new String[]{newsobj.getString("PositionEventID")};
                int update = dataBase.update("PositionEventsTable", values,
                        "PositionEventID = ?", whereArgs);
                if(update ==0){
                    dataBase.insert("PositionEventsTable", null, values);
                }
                Log.i(TAG,"POSITIONEVENT loop.");
            } catch (JSONException e) {
                Log.i(TAG,"FAILED TO INSERT OR UPDATE POSITIONEVENT IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadAndUpdatePositionEventsByID(String ID) {
        open();
        // mark the position event as viewed

        ContentValues values = new ContentValues();
        // The flag is written before the SELECT below, so the returned row already shows HasViewed
        // = 1.
        values.put("HasViewed","1");

        String[] whereArgs = new String[]{ID};
        // When no row has this id, nothing is inserted. Only the log line differs.
        int update = dataBase.update("PositionEventsTable", values,
                "PositionEventID = ?", whereArgs);
        if(update ==0){
            EzLog.d(TAG,"INSERTED Note with ID = "+whereArgs);
        }else{
            EzLog.d(TAG,"Updated PositionEvent with ID = "+whereArgs);
        }


        // The returned cursor is left open for the caller.
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PositionEventsTable WHERE PositionEventID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }

    public Cursor loadPositionEventByID(String ID) {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PositionEventsTable WHERE PositionEventID = ?",
                ID == null ? null : new String[]{ID});
        return c;
    }
    public Cursor loadViewedPositionEvents() {
        open();
        Cursor c = dataBase.rawQuery(
                "SELECT * FROM PositionEventsTable WHERE HasViewed = 1",
                null);
        return c;
    }

    /**
     * Each event is reset with its own update while the loop walks a cursor over all events. The
     * cursor comes from loadAllPositionEvents.
     */
    public void resetPositionEvents(){
        open();
        // mark every position event as not viewed
        ContentValues values = new ContentValues();
        values.put("HasViewed","0");
        // This cursor is not closed in this method.
        Cursor c = loadAllPositionEvents();
        if(c.moveToFirst()){
            do {
                String[] whereArgs = new String[]{c.getString(c.getColumnIndex("PositionEventID"))};
                int update = dataBase.update("PositionEventsTable", values,
                        "PositionEventID = ?", whereArgs);
                if(update ==0){
                    EzLog.d(TAG,"INSERTED Note with ID = "+whereArgs);
                }else{
                    EzLog.d(TAG,"Updated PositionEvent with ID = "+whereArgs);
                }
            }while (c.moveToNext());
        }
    }

    public Cursor loadAllPositionEvents() {
        open();
        Cursor c = dataBase.rawQuery("SELECT * FROM PositionEventsTable",
                null);
        return c;
    }

    public void removeAllPositionEvents(){
        try {
            open();
            dataBase.delete("PositionEventsTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void removeAllPushMessages(){
        try {
            open();
            dataBase.delete("PushMessagesTable", null, null);
            close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

}

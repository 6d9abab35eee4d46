package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import com.zalribex.ez.debug.EzLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class DBWriter {

    public SQLiteDatabase dataBase;
    private String TAG = getClass().getSimpleName();

    public void updateGaltaNor(JSONArray galtanorArray){
        // The table is cleared before the loop, and outside its transaction, so every row present
        // afterwards comes from this array; if the array is empty the table is left empty.
        this.removeGaltaNor();
        int arraylength = galtanorArray.length();
        EzLog.d(TAG, "galtanorArray length = " + arraylength);
        open();
        // The transaction groups all writes into one commit. A JSONException skips only that
        // element, and setTransactionSuccessful is called regardless, so the rows that were read
        // are committed.
        dataBase.beginTransaction();
        for(int i = 0; i < arraylength; i++){
            try {
                ContentValues cValues = new ContentValues();
                JSONObject jObj = galtanorArray.getJSONObject(i);
                cValues.put("FloorPlanID", jObj.getString("FloorPlanID"));
                cValues.put("dataDate", jObj.getString("dataDate"));
                cValues.put("name", jObj.getString("name"));
                cValues.put("venueId", jObj.getString("venueId"));
                cValues.put("mapVersionId", jObj.getString("mapVersionId"));
                cValues.put("mapId", jObj.getString("mapId"));
                cValues.put("customerId", jObj.getString("customerId"));

                JSONArray floors = jObj.getJSONArray("floors");
                cValues.put("floors", floors.toString());

                // Stores the whole element as UTF-8 Base64 next to the separate columns; falls
                // back to an empty string if the encoding is not available.
                try {
                    String orginal = jObj.toString();
                    byte[] data = orginal.getBytes("UTF-8");
                    String encoded = Base64.encodeToString(data, Base64.DEFAULT);
                    cValues.put("base64Json", encoded);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    cValues.put("base64Json", "");
                }

                String galtanorId = jObj.getString("FloorPlanID");
                String where = "FloorPlanID" + " = ?";
                String[] args = {galtanorId};
                // Update-then-insert keyed on FloorPlanID. Because the table was cleared first, a
                // second element with the same FloorPlanID overwrites the earlier one instead of
                // adding a row.
                int affected = dataBase.update("GaltaNorDataTable", cValues, where, args);
                if(affected == 0){
                    dataBase.insert("GaltaNorDataTable", null, cValues);
                }
                EzLog.d(TAG, "GaltaNor loop.");
            } catch (JSONException e){
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE GaltaNor IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Opens the database and returns a live cursor without closing it; the caller owns the cursor.
     * The same applies to every load and get method that returns a Cursor.
     */
    public Cursor loadGaltaNorByID(String flooplanID){
        open();
        String sql = "SELECT * FROM " + "GaltaNorDataTable" + " WHERE " + "FloorPlanID" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{flooplanID});
        return c;
    }

    public void removeGaltaNor(){
        try {
            open();
            dataBase.delete("GaltaNorDataTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAllSponsorLevels(JSONArray sponsorLevelArray){
        // Same clear-then-upsert pattern as updateGaltaNor, keyed on SponsorLevelID.
        this.removeSponsorlevels();
        int arraylength = sponsorLevelArray.length();
        EzLog.d(TAG, "sponsorlevelsArray length = " + arraylength);
        open();
        dataBase.beginTransaction();
        for(int i = 0; i < arraylength; i++){
            try {
                ContentValues cValues = new ContentValues();
                JSONObject jObj = sponsorLevelArray.getJSONObject(i);
                cValues.put("SponsorLevelID", jObj.getString("SponsorLevelID"));
                cValues.put("Name", jObj.getString("Name"));
                cValues.put("SortOrder", jObj.getString("SortOrder"));
                cValues.put("Color", jObj.getString("Color"));

                String sponsorLevelId = jObj.getString("SponsorLevelID");
                String where = "SponsorLevelID" + " = ?";
                String[] args = {sponsorLevelId};
                int affected = dataBase.update("SponsorLevelsTable", cValues, where, args);
                if(affected == 0){
                    dataBase.insert("SponsorLevelsTable", null, cValues);
                }
                EzLog.d(TAG, "SponsorLevel loop.");
            } catch (JSONException e){
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE SponsorLevel IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadAllSponsorlevels(){
        open();
        // SortOrder is stored from getString, so if the column has text affinity the ordering is
        // textual; for example "10" sorts before "9".
        String sql = "SELECT * FROM " + "SponsorLevelsTable" + " ORDER BY " + "SortOrder" + " ASC";
        Cursor c = dataBase.rawQuery(sql, null);
        return c;
    }

    public void removeSponsorlevels(){
        try {
            open();
            dataBase.delete("SponsorLevelsTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAllSelfieTickets(JSONArray selfieArray){
        // Clear-then-upsert keyed on Type. An IOException from the download skips that element,
        // like a JSON error.
        this.removeSelfieTickets();
        int arraylength = selfieArray.length();
        EzLog.d(TAG, "selfieticketsArray length = " + arraylength);
        open();
        dataBase.beginTransaction();
        String base64;
        for(int i = 0; i < arraylength; i++){
            try {
                ContentValues cValues = new ContentValues();
                JSONObject jObj = selfieArray.getJSONObject(i);
                cValues.put("Type", jObj.getString("Type"));
                cValues.put("Url", jObj.getString("Url"));
                // Runs a blocking HTTP download for each ticket while the transaction is open. A
                // null result (a non-200 response or a read failure) is stored as-is in Base64.
                base64 = getUrlContent(jObj.getString("Url"));
                cValues.put("Base64", base64);

                String type = jObj.getString("Type");
                String where = "Type" + " = ?";
                String[] args = {type};
                int affected = dataBase.update("SelfieTicketTable", cValues, where, args);
                if(affected == 0){
                    dataBase.insert("SelfieTicketTable", null, cValues);
                }
            } catch (JSONException e){
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE SelfieTicket IN DB");
                e.printStackTrace();
            } catch (IOException e){
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    /**
     * Returns the response body as Base64, or null when the status is anything other than 200 or
     * reading the body fails. A connection failure throws IOException to the caller.
     */
    public String getUrlContent(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setUseCaches(false);
        c.connect();

        if (c.getResponseCode() == 200){
            byte[] data = null;
            try {
                InputStream inputStream = new BufferedInputStream(c.getInputStream());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int b;
                // Reads one byte at a time; the BufferedInputStream keeps this from becoming one
                // system call per byte.
                while((b = inputStream.read()) != -1){
                    bos.write(b);
                }
                bos.flush();
                data = bos.toByteArray();

                c.disconnect();
                inputStream.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (data == null) {
                return null;
            }
            return Base64.encodeToString(data, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    public Cursor loadAllSelfieTickets(){
        open();
        String sql = "SELECT * FROM " + "SelfieTicketTable";
        Cursor c = dataBase.rawQuery(sql, null);
        return c;
    }

    public Cursor loadSelfieTicketByType(String type){
        open();
        String sql = "SELECT * FROM " + "SelfieTicketTable" + " WHERE " + "Type" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{type});

        return c;
    }

    public void updateSelfieTicket(String table, ContentValues cv){
        open();
        String where = "Type" + " = ?";
        // The parameter named table is used as the Type key, not as a table name; the update
        // always targets SelfieTicketTable.
        String[] args = {table};
        int affected = dataBase.update("SelfieTicketTable", cv, where, args);
        close();
    }

    public void removeSelfieTickets(){
        try {
            open();
            dataBase.delete("SelfieTicketTable", null, null);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers are never cleared here and are inserted without an update check, so calling this
     * again adds duplicate OfferID rows unless the schema prevents it.
     */
    public void updateAllOffers(JSONArray offersArray){
        int arraylength = offersArray.length();
        EzLog.d(TAG, "offersarray length = " + arraylength);
        open();
        dataBase.beginTransaction();
        for(int i = 0; i < arraylength; i++){
            try {
                ContentValues cValues = new ContentValues();
                JSONObject jObj = offersArray.getJSONObject(i);
                cValues.put("Description", jObj.getString("Description"));
                cValues.put("DocumentLink", jObj.getString("DocumentLink"));
                cValues.put("Image", jObj.getString("Image"));
                cValues.put("Interests", jObj.getString("Interests"));
                cValues.put("LastChanged", jObj.getString("LastChanged"));
                cValues.put("Name", jObj.getString("Name"));
                cValues.put("OfferID", jObj.getString("OfferID"));
                cValues.put("Type", jObj.getString("Type"));
                cValues.put("UserID", jObj.getString("UserID"));

                dataBase.insert("OffersTable", null, cValues);
            } catch (JSONException e){
                EzLog.d(TAG, "FAILED TO INSERT OR UPDATE Offers IN DB");
                e.printStackTrace();
            }
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
    }

    public Cursor loadOffersByID(String UserID){
        open();
        String sql = "SELECT * FROM " + "OffersTable" + " WHERE " + "UserID" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{UserID});
        return c;
    }

    /**
     * Takes a comma-separated list of OfferIDs and returns the matching offers; the cursor count
     * is logged, which runs the query once up front.
     */
    public Cursor loadOffersByAutoMatch(String ids){
        String newStr = "";
        ArrayList<String> idArgs = new ArrayList<>();

        int index = 0;

        // Each comma adds one "?" placeholder and one argument, so "a, b,c" becomes "IN (?,?,?)"
        // with args "a", "b", "c"; the last id follows the loop. An empty ids string still yields
        // one empty-string argument.
        ArrayList<Integer> indexList =  findCommas(ids);

        for(int i : indexList){
            newStr += "?,";
            // Takes the text from the previous start up to the comma, without trimming; spaces
            // before a comma stay part of the id.
            idArgs.add(ids.substring(index, i));
            // skip the spaces that follow the comma
            while(ids.toCharArray()[i+1] == ' '){
                i += 1;
            }
            index = i + 1;
        }

        newStr += "?";
        idArgs.add(ids.substring(index, ids.length()));
        String sql = "SELECT * FROM " + "OffersTable" + " WHERE " + "OfferID" + " IN (" + newStr + ")";
        open();
        Cursor c = dataBase.rawQuery(sql, idArgs.toArray(new String[0]));
        Log.i("sql", c.getCount() + "");
        return c;
    }

    private ArrayList<Integer> findCommas(String ids) {
        ArrayList<Integer> commas = new ArrayList<>();
        int index = 0;
        for(char c : ids.toCharArray()){
            if(c == ',')
                commas.add(index);
            index++;
        }
        return commas;
    }

    public Cursor loadOffersByLocalID(String ID){
        open();
        String sql = "SELECT * FROM " + "OffersTable" + " WHERE " + "_id" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{ID});

        return c;
    }

    public boolean updateNoteFromAPI(JSONArray noteArray, String noteType){
        open();
        dataBase.beginTransaction();
        boolean result = true;
        // An empty array writes nothing and returns false; a non-empty array returns true even if
        // some elements failed to parse.
        if(noteArray.length() > 0){
            for(int i = 0; i < noteArray.length(); i++){
                try {
                    ContentValues cValues = new ContentValues();
                    JSONObject jObj = noteArray.getJSONObject(i);
                    // Notes are keyed by parent (UserID) only, so a note of a different noteType
                    // for the same parent is overwritten. Every write marks the note as unsynced
                    // ("0").
                    cValues.put("noteIdParent", jObj.getString("UserID"));
                    cValues.put("noteText", jObj.getString("Text"));
                    cValues.put("noteType", noteType);
                    cValues.put("noteIsSynced", "0");
                    cValues.put("ProjectID", RESTManager.PROJID);

                    String parentId = jObj.getString("UserID");
                    String where = "noteIdParent" + " = ?";
                    String[] args = {parentId};
                    int affected = dataBase.update("NotesTable", cValues, where, args);
                    if(affected == 0){
                        dataBase.insert("NotesTable", null, cValues);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    EzLog.d("UPDATING NOTE", "Failed to update note");
                }
            }
        } else {
            result = false;
        }
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
        return result;
    }

    public boolean updateNoteLocal(String ID, String type, String content){
        open();
        ContentValues cValues = new ContentValues();
        cValues.put("noteIdParent", ID);
        cValues.put("noteType", type);
        cValues.put("noteText", content);
        cValues.put("noteIsSynced", "0");
        cValues.put("ProjectID", RESTManager.PROJID);

        String parentId = ID;
        String where = "noteIdParent" + " = ?";
        String[] args = {parentId};
        // Upsert keyed on noteIdParent alone; the log messages are swapped compared with the
        // branch actually taken.
        int affected = dataBase.update("NotesTable", cValues, where, args);
        if(affected == 0){
            EzLog.d(TAG, "Updated Note with ID = " + ID);
            dataBase.insert("NotesTable", null, cValues);
        } else {
            EzLog.d(TAG, "INSERTED Note with ID = " + ID);

        }
        close();
        return true;
    }

    public boolean saveNote(String ID, String type, String content){
        open();
        ContentValues cValues = new ContentValues();
        cValues.put("noteIdParent", ID);
        cValues.put("noteType", type);
        cValues.put("noteText", content);
        cValues.put("noteIsSynced", "0");
        cValues.put("ProjectID", RESTManager.PROJID);

        String parentId = ID;
        String[] args = {parentId};
        // insert returns the new row id, or -1 on failure, so the id == 0 branch is not reached
        // for a normal rowid table; the note is inserted once.
        int id = (int) dataBase.insert("NotesTable", null, cValues);
        if(id == 0){
            EzLog.d(TAG, "Inserted new Note with ID = " + ID);
            dataBase.insert("NotesTable", null, cValues);
        }

        close();
        return true;
    }

    /**
     * Gets the notes whose text matches the given content string.
     * The parent ID and note type are not used in the query.
     *
     * @param parentID
     * @param noteType
     * @param content
     * @return
     */
    public Cursor getNoteWithParentIDAndType(String parentID, String noteType, String content){
        open();
        // The LIKE pattern is the caller's content with no wildcards added, so only whole-text
        // matches (case-insensitive for ASCII) are returned unless the caller includes % or _.
        String sql = "SELECT * FROM " + "NotesTable" + " WHERE " + "noteText" +
                " LIKE ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{content});
        return c;
    }

    public Cursor getNoteWithParentIDAndType(String parentID, String noteType){
        open();
        String sql = "SELECT * FROM " + "NotesTable" + " WHERE " + "noteIdParent" + " = ?" +
                " AND " + "noteType" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{parentID, noteType});
        return c;
    }

    public Cursor getAllUserNotes(String noteType){
        open();
        String sql = "SELECT * FROM " + "NotesTable" + " WHERE " + "noteType" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{noteType});
        return c;
    }

    public int getNoteCount(String noteID){
        open();
        String sql = "SELECT * FROM " + "NotesTable" + " WHERE " + "noteIdParent" + " = ?";
        Cursor c = dataBase.rawQuery(sql, new String[]{noteID});

        // The cursor is neither returned nor closed.
        int ret = c.getCount();

        return ret;
    }

    public Cursor getAgendaNotes(){
        open();
        String sql = "SELECT NotesTable.*, AgendaTable.EventID, AgendaTable.ShortName, AgendaTable.StartTime" +
                " FROM NotesTable, AgendaTable WHERE " +
                "AgendaTable.EventID = NotesTable.noteIdParent";

        Cursor c = dataBase.rawQuery(sql, null);

        return c;
    }

    public Cursor getUserNotes(){
        open();
        String sql = "SELECT NotesTable.*, PersonTable.UserID, PersonTable.FirstName, PersonTable.LastName, PersonTable.CompanyName" +
                " FROM NotesTable, PersonTable WHERE " +
                "PersonTable.UserID = NotesTable.noteIdParent";

        // Runs a plain select on NotesTable; the join built in sql is only logged.
        Cursor c = dataBase.rawQuery("SELECT * FROM " + "NotesTable", null);
        Log.i("DBWRITER USERNOTES", sql);
        return c;
    }

    /**
     * Clears automatch flags on every agenda row and every person row; the rows themselves remain.
     */
    public void wipeAutomatch() {
        open();
        ContentValues cv = new ContentValues();
        cv.put("isAutomatch", "0");
        dataBase.update("AgendaTable", cv, null, null);

        cv = new ContentValues();
        cv.put("automatch", "");
        dataBase.update("PersonTable", cv, null, null);

        close();
    }

    /**
     * Deletes the rows of the listed tables, but the tables themselves remain. Each delete catches
     * only NullPointerException, so a missing table (SQLiteException) stops the method before
     * close().
     */
    public void databaseARMAGEDDONwipe(){
        open();
        if(dataBase == null){
            EzLog.e(TAG, "DATABASE IS NULL!!!!!!");
        }

        EzLog.d(TAG, "Testing nullpointer for ModuleTable");

        try {
            dataBase.delete("ModuleTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("FragmentTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("InfoTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("AgendaTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("InterestsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("LocationsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("MessageTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("PersonTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("PhotosTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // Senion-Tables
        try {
            dataBase.delete("BuildingsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("FloorplansTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("PinsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("AreasTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // iBeacon-Tables
        try {
            dataBase.delete("IbeaconsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("IbeaconGroupsTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("PushMessagesTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        try {
            dataBase.delete("GaltaNorDataTable", null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Selfie ticket
        try {
            dataBase.delete("SelfieTicketTable", null, null);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        EzLog.d(TAG, "DELETED EVERYTHING!");

        close();
    }

    public Cursor getExibitorsBySearch(String firstname, String roles) {

        open();

        firstname = firstname.trim();
        roles = roles.trim();

        // Roles are split on commas without trimming each part, so "a, b" produces the pattern "%
        // b%" for the second role. An empty roles string still splits into one empty entry, which
        // becomes the pattern "%%".
        String[] rolesArr = roles.split(",");

        String s = "";
        ArrayList<String> roleArgs = new ArrayList<>();

        for(int i = 0; i < rolesArr.length; i++){
            s += "Roles" + " = " + "2" + " AND " + "UserProfileSettings" + " LIKE ?" + " OR ";
            roleArgs.add("%" + rolesArr[i] + "%");
        }
        // Drops the trailing " OR " down to "... LIKE ? " (three characters removed, leaving one
        // space). With roles "a,b" the result is "Roles = 2 AND UserProfileSettings LIKE ? OR
        // Roles = 2 AND UserProfileSettings LIKE ?".
        String query = s.substring(0, s.length() - 3);
        EzLog.d(TAG, "Query = " + query);

        EzLog.d(TAG, "filter = " + firstname + " .. categories = " + roles);

        if(!firstname.equals("")){
            String filter = "%" + firstname + "%";
            String[] args = {filter, filter};

            if(!roles.equals("")){
                // AND binds tighter than OR in SQL, so the role conditions attach only to the
                // LastName branch; a FirstName match is returned whatever its roles.
                String sql = "SELECT * FROM " + "PersonTable" + " WHERE " +
                        "Roles" + " = " + "2" + " AND " + "FirstName" + " LIKE ?" + " OR " +
                        "Roles" + " = " + "2" + " AND " + "LastName" + " LIKE ?" + " AND " +
                        query + " ORDER BY " + "CompanyName" + " COLLATE NOCASE";
                ArrayList<String> allArgs = new ArrayList<>();
                allArgs.add(filter);
                allArgs.add(filter);
                allArgs.addAll(roleArgs);
                Cursor c = dataBase.rawQuery(sql, allArgs.toArray(new String[0]));
                return c;
            } else {
                String sql = "SELECT * FROM " + "PersonTable" + " WHERE " +
                        "Roles" + " = " + "2" + " AND " + "FirstName" + " LIKE ?" + " OR " +
                        "Roles" + " = " + "2" + " AND " + "LastName" + " LIKE ?" +
                        " ORDER BY " + "CompanyName" + " COLLATE NOCASE";
                Cursor c = dataBase.rawQuery(sql, args);
                return c;
            }
        } else {
            // "[]" counts as no roles only here; when a name filter is present the role query is
            // still built from "[]".
            if(!roles.equals("") && !roles.equals("[]")){
                String sql = "SELECT * FROM " + "PersonTable" + " WHERE " +
                        "Roles" + " = " + "2" + " AND " + query +
                        " ORDER BY " + "CompanyName" + " COLLATE NOCASE";
                Cursor c = dataBase.rawQuery(sql, roleArgs.toArray(new String[0]));
                return c;
            } else {
                String sql = "SELECT * FROM " + "PersonTable" + " WHERE " +
                        "Roles" + " = " + "2" + " ORDER BY " + "CompanyName" + " COLLATE NOCASE";
                Cursor c = dataBase.rawQuery(sql, null);
                return c;
            }
        }
    }

    /**
     * Maps null, blank, and the literal text forms "null", "(null)", "<null>" to an empty string;
     * everything else is returned trimmed.
     */
    private String setEmptyIfNull(String s){
        if(s == null)
            s = "";
        s = s.trim();

        if(s.equals("null") || s.equals("(null)") || s.equals("<null>"))
            s = "";

        return s;
    }

    /**
     * Upserts lobby entries keyed on ProjectID and marks each one active. Rows that are missing
     * from the array are left untouched; usedIDs is collected but not used afterwards.
     */
    public void updateProjectLobby(JSONArray lobbyArray){
        open();

        Log.i(TAG, "updateProjectLobby");

        ArrayList<String> usedIDs = new ArrayList<>();
        ArrayList<String> check = new ArrayList<>();

        for(int i = 0; i < lobbyArray.length(); i++){
            try {
                Log.i(TAG, "updateProjectLobby - Lobbyarray size = " + lobbyArray.length() + "");
                JSONObject jObj = lobbyArray.getJSONObject(i);

                Log.i(TAG, "updateProjectLobby - ID = " + jObj.getString("ProjectID"));
                Log.i(TAG, "updateProjectLobby - NAME = " + jObj.getString("AppName"));
                Log.i(TAG, "updateProjectLobby - ICON = " + jObj.getString("Icon"));

                ContentValues cValues = new ContentValues();

                cValues.put("ProjectID", jObj.getString("ProjectID"));
                cValues.put("AppName", jObj.getString("AppName"));
                cValues.put("ProjectName", jObj.getString("ProjectName"));
                cValues.put("Icon", jObj.getString("Icon"));
                cValues.put("Banner", jObj.getString("Banner"));
                cValues.put("BannerIsIcon", jObj.getString("BannerIsIcon"));
                cValues.put("RegistrationUrl", jObj.getString("RegistrationUrl"));
                cValues.put("active", "1");

                // getBoolean also accepts the strings "true" and "false"; PublicEvent is stored as
                // the text "1" or "0".
                if(jObj.getBoolean("PublicEvent") == true)
                    cValues.put("PublicEvent", 1 + "");
                else
                    cValues.put("PublicEvent", 0 + "");

                String projID = jObj.getString("ProjectID");
                String where = "ProjectID" + " = ?";
                String[] args = {projID};

                int affected = dataBase.update("ProjectLobbyTable", cValues, where, args);

                if(affected == 0){
                    // The log messages are swapped compared with the branch actually taken:
                    // affected == 0 means a new row is inserted.
                    EzLog.d(TAG, "Updated LOBBY ITEM with ID");
                    dataBase.insert("ProjectLobbyTable", null, cValues);
                } else {
                    EzLog.d(TAG, "INSERTED lobby ITEM.");
                }

                usedIDs.add(jObj.getString("ProjectID"));

            } catch (JSONException e){
                EzLog.e(TAG, "Failed to read JSON data from Lobby Item.");
                e.printStackTrace();
            }
        }

        close();
    }

}

package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBWriter {

    private String TAG = getClass().getSimpleName();
    public SQLiteDatabase dataBase;


    /**
     * Gets a list of the people with the specified filter and role.
     * @param roles the role id
     * @param filter the search
     * @param categories the categories
     * @param listType the list type, e.g. "businesscards" which shows only connections, or "speakerswithmoderators".
     * @return a list of all the matching people.
     */
    private Cursor getPeopleBySearch(String roles, String filter, String categories, String listType, boolean listAlphabetically) {

        open();
        filter.trim();
        categories.trim();

        int roleVal;
        String rolesQuery = new String();
        int userTypeNumber = Integer.parseInt(roles);

        switch (userTypeNumber) {
            case 0:
                roleVal = 1;
                break;
            case 1:
                roleVal = 2;
                break;
            case 2:
                roleVal = 4;
                break;
            case 3:
                roleVal = 8;
                break;
            default:
                roleVal = 0;
                break;
        }

        rolesQuery = "(" + "Roles" + " & " + userTypeNumber + " !=0";
        rolesQuery = rolesQuery + ")";

        if(listType.equalsIgnoreCase("speakerswithmoderators")){

            //DIRECT BIT FILTERING
            //32 == moderator
            //8 == speaker
            //10, 9, 11 == moderator + speaker

            rolesQuery = "(" + "Roles" + " IN (" + userTypeNumber + ", 32, " + 10 + ", " + 9 + ", " + 11 +  "))";

        }
        Log.i("roles", rolesQuery + "");

        String[] catSplit = categories.split(",");
        String categoryQuery = " AND" + " (";
        List<String> categoryArgs = new ArrayList<String>();
        for (int i = 0; i < catSplit.length; i++) {
            categoryQuery = categoryQuery + "NetworkActivated" + " = " + "'true'" + " AND" + " UserProfileSettings" + " LIKE ?" + " OR ";
            categoryArgs.add("%" + catSplit[i] + "%");
        }

        categoryQuery = categoryQuery.substring(0, categoryQuery.length() - 3);
        categoryQuery = categoryQuery + ")";
        EzLog.d(TAG, "Query = " + categoryQuery);

        String nameQuery = new String();
        if (!filter.equals("")) {
            nameQuery = nameQuery + " AND" + " (";
            filter = "'%" + filter + "%'";
            nameQuery = nameQuery + "Roles = " + roles + " AND " + "NetworkActivated = " + "'true'" + " AND " + "FirstName" + " LIKE " + filter +
                    " OR " + "LastName" + " LIKE " + filter +
                    " OR " + "CompanyName" + " LIKE " + filter +
                    " OR " + "Title" + " LIKE " + filter +
                    " OR " + "Phone" + " LIKE " + filter +
                    " OR " + "Email" + " LIKE " + filter +
                    " OR " + "USstate" + " LIKE " + filter +
                    " OR " + "Country" + " LIKE " + filter +
                    " OR " + "ZipCode" + " LIKE " + filter +
                    " OR " + "City" + " LIKE " + filter +
                    " OR " + "Address" + " LIKE " + filter +
                    " OR " + "Description" + " LIKE " + filter;
            nameQuery = nameQuery + ")";
        }

        String businessCardQuery = new String();

        if(listType.equals("businesscards")) {
            businessCardQuery = "(" + "isFriend" + " = 1" + ")";
        }

        String order = " ORDER BY ";

        if(roles.equalsIgnoreCase("2")){
            order = order + "CompanyName"+ " COLLATE NOCASE";
        } else if (roleVal == 4) {
            if(listAlphabetically){
                order = order + "FirstName";
            } else {
                order = order + "SortOrder";
            }
        } else {
            order = order + "FirstName";

        }

        if(listAlphabetically){
            order = order + " COLLATE NOCASE";
        }

        String query = "";
        String[] queryArgs = null;

        if(roles.equalsIgnoreCase("2")){
            query = " WHERE " + rolesQuery + order;
        } else if (listType.equals("businesscards")) {
            query = " WHERE " + businessCardQuery + order;
        } else {
            query = " WHERE " + rolesQuery + categoryQuery + order;
            queryArgs = categoryArgs.toArray(new String[0]);
        }

        EzLog.d(TAG, "MASTERQUERY = " + query);
        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable" + query, queryArgs);
        c.getCount();

        return c;
    }

    public Cursor getPeopleBySearchAndType(String filter, String categories) {
        open();
        filter.trim();
        categories.trim();

        String[] catSplit = categories.split(",");

        String selectQuery = "";
        List<String> categoryArgs = new ArrayList<String>();
        for (int i = 0; i < catSplit.length; i++) {
            selectQuery = selectQuery + "UserProfileSettings" + " LIKE ?" + " OR ";
            categoryArgs.add("%" + catSplit[i] + "%");
        }

        selectQuery = selectQuery.substring(0, selectQuery.length() - 3);
        EzLog.d(TAG, "Query = " + selectQuery);
        EzLog.d(TAG, "filter = " + filter + " .. categories = " + categories);

        Cursor cursor;
        if (!filter.equals("")) {
            String searchKeyword = "%" + filter + "%";
            String[] searchArgs = new String[]{searchKeyword, searchKeyword};

            if (!categories.equals("")) {
                List<String> combinedArgs = new ArrayList<String>();
                combinedArgs.add(searchKeyword);
                combinedArgs.add(searchKeyword);
                combinedArgs.addAll(categoryArgs);
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 0 " + "AND" + " FirstName LIKE ?" + " OR" + " LastName" + " LIKE ?" + " AND " + selectQuery + " ORDER BY FirstName COLLATE NOCASE", combinedArgs.toArray(new String[0]));
            } else {
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 0 " + "AND" + " FirstName LIKE ?" + " OR" + " LastName" + " LIKE ?" + " ORDER BY FirstName COLLATE NOCASE", searchArgs);
            }

            close();
            return cursor;
        } else {
            if (!categories.equals("") && !categories.equals("[]"))
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 0 " + "AND " + selectQuery + " ORDER BY FirstName COLLATE NOCASE", categoryArgs.toArray(new String[0]));
            else
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 0 ORDER BY FirstName COLLATE NOCASE", null);

            close();
            return cursor;
        }
    }

    /**
     * Gets a cursor over the person with the specified id.
     * @param userID the id of the person.
     * @return the cursor over the matching rows.
     */
    public Cursor getPersonByID(String userID){
        open();

        Cursor cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE UserID = ?", new String[]{String.valueOf(userID)});
        
        return cursor;
    }

    /**
     * Fetches a person into a JSON object.
     * @param userID the user's id
     * @return the created JSON object, empty if no person matches.
     */
    public JSONObject getPersonJSONByID(String userID) {
        open();

        Cursor cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE UserID = ?", new String[]{userID});
        JSONObject jsonResults = new JSONObject();

        if (cursor.moveToFirst()) {
            try {
                jsonResults.put("AdminLvlID", cursor.getString(cursor.getColumnIndex("AdminLvlID")));
                jsonResults.put("Address", cursor.getString(cursor.getColumnIndex("Address")));
                jsonResults.put("automatch", cursor.getString(cursor.getColumnIndex("automatch")));
                jsonResults.put("isSynced", cursor.getString(cursor.getColumnIndex("isSynced")));
                jsonResults.put("City", cursor.getString(cursor.getColumnIndex("City")));
                jsonResults.put("CompanyName", cursor.getString(cursor.getColumnIndex("CompanyName")));
                jsonResults.put("ConfirmationCode", cursor.getString(cursor.getColumnIndex("ConfirmationCode")));
                jsonResults.put("Country", cursor.getString(cursor.getColumnIndex("Country")));
                jsonResults.put("DateCreated", cursor.getString(cursor.getColumnIndex("DateCreated")));
                jsonResults.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
                jsonResults.put("DocumentLink", cursor.getString(cursor.getColumnIndex("DocumentLink")));
                jsonResults.put("Email", cursor.getString(cursor.getColumnIndex("Email")));
                jsonResults.put("UserFacebook", cursor.getString(cursor.getColumnIndex("UserFacebook")));
                jsonResults.put("FbUserID", cursor.getString(cursor.getColumnIndex("FbUserID")));
                jsonResults.put("SponsorLevelID", cursor.getString(cursor.getColumnIndex("SponsorLevelID")));
                jsonResults.put("GUID", cursor.getString(cursor.getColumnIndex("GUID")));
                jsonResults.put("UserHomepage", cursor.getString(cursor.getColumnIndex("UserHomepage")));
                jsonResults.put("UserID", cursor.getString(cursor.getColumnIndex("UserID")));
                jsonResults.put("UserPictureBase64", cursor.getString(cursor.getColumnIndex("UserPictureBase64")));
                jsonResults.put("UserPicture", cursor.getString(cursor.getColumnIndex("UserPicture")));
                jsonResults.put("UserProfileSettings", cursor.getString(cursor.getColumnIndex("UserProfileSettings")));
                jsonResults.put("isFriend", cursor.getString(cursor.getColumnIndex("isFriend")));
                jsonResults.put("LinkedInID", cursor.getString(cursor.getColumnIndex("LinkedInID")));
                jsonResults.put("LinkedInPage", cursor.getString(cursor.getColumnIndex("LinkedInPage")));
                jsonResults.put("LogotypeBase64", cursor.getString(cursor.getColumnIndex("LogotypeBase64")));
                jsonResults.put("Logotype", cursor.getString(cursor.getColumnIndex("Logotype")));
                jsonResults.put("MapLocations", cursor.getString(cursor.getColumnIndex("MapLocations")));
                jsonResults.put("FirstName", cursor.getString(cursor.getColumnIndex("FirstName")));
                jsonResults.put("LastName", cursor.getString(cursor.getColumnIndex("LastName")));
                jsonResults.put("NetworkActivated", cursor.getString(cursor.getColumnIndex("NetworkActivated")));
                jsonResults.put("OtherSystemUserID", cursor.getString(cursor.getColumnIndex("OtherSystemUserID")));
                jsonResults.put("Password", cursor.getString(cursor.getColumnIndex("Password")));
                jsonResults.put("Phone", cursor.getString(cursor.getColumnIndex("Phone")));
                jsonResults.put("PhoneAreaCode", cursor.getString(cursor.getColumnIndex("PhoneAreaCode")));
                jsonResults.put("ProjectUsers", cursor.getString(cursor.getColumnIndex("ProjectUsers")));
                jsonResults.put("StandNo", cursor.getString(cursor.getColumnIndex("StandNo")));
                jsonResults.put("TestUser", cursor.getString(cursor.getColumnIndex("TestUser")));
                jsonResults.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                jsonResults.put("UserTwitter", cursor.getString(cursor.getColumnIndex("UserTwitter")));
                jsonResults.put("UserEvents", cursor.getString(cursor.getColumnIndex("UserEvents")));
                jsonResults.put("UserType", cursor.getString(cursor.getColumnIndex("Roles")));
                jsonResults.put("USstate", cursor.getString(cursor.getColumnIndex("USstate")));
                jsonResults.put("ZipCode", cursor.getString(cursor.getColumnIndex("ZipCode")));
                jsonResults.put("Roles", cursor.getString(cursor.getColumnIndex("Roles")));
                jsonResults.put("GripId", cursor.getString(cursor.getColumnIndex("GripId")));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        close();

        return jsonResults;
    }

    /**
     * Fetches a person into a JSON object.
     * @param gripId grip id
     * @return the created JSON object, empty if no person matches.
     */
    public JSONObject getPersonJSONByGripID(String gripId) {
        open();

        Cursor cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE GripId = ?", new String[]{gripId});
        JSONObject jsonResults = new JSONObject();

        if (cursor.moveToFirst()) {
            try {
                jsonResults.put("AdminLvlID", cursor.getString(cursor.getColumnIndex("AdminLvlID")));
                jsonResults.put("Address", cursor.getString(cursor.getColumnIndex("Address")));
                jsonResults.put("automatch", cursor.getString(cursor.getColumnIndex("automatch")));
                jsonResults.put("isSynced", cursor.getString(cursor.getColumnIndex("isSynced")));
                jsonResults.put("City", cursor.getString(cursor.getColumnIndex("City")));
                jsonResults.put("CompanyName", cursor.getString(cursor.getColumnIndex("CompanyName")));
                jsonResults.put("ConfirmationCode", cursor.getString(cursor.getColumnIndex("ConfirmationCode")));
                jsonResults.put("Country", cursor.getString(cursor.getColumnIndex("Country")));
                jsonResults.put("DateCreated", cursor.getString(cursor.getColumnIndex("DateCreated")));
                jsonResults.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
                jsonResults.put("DocumentLink", cursor.getString(cursor.getColumnIndex("DocumentLink")));
                jsonResults.put("Email", cursor.getString(cursor.getColumnIndex("Email")));
                jsonResults.put("UserFacebook", cursor.getString(cursor.getColumnIndex("UserFacebook")));
                jsonResults.put("FbUserID", cursor.getString(cursor.getColumnIndex("FbUserID")));
                jsonResults.put("SponsorLevelID", cursor.getString(cursor.getColumnIndex("SponsorLevelID")));
                jsonResults.put("GUID", cursor.getString(cursor.getColumnIndex("GUID")));
                jsonResults.put("UserHomepage", cursor.getString(cursor.getColumnIndex("UserHomepage")));
                jsonResults.put("UserID", cursor.getString(cursor.getColumnIndex("UserID")));
                jsonResults.put("UserPictureBase64", cursor.getString(cursor.getColumnIndex("UserPictureBase64")));
                jsonResults.put("UserPicture", cursor.getString(cursor.getColumnIndex("UserPicture")));
                jsonResults.put("UserProfileSettings", cursor.getString(cursor.getColumnIndex("UserProfileSettings")));
                jsonResults.put("isFriend", cursor.getString(cursor.getColumnIndex("isFriend")));
                jsonResults.put("LinkedInID", cursor.getString(cursor.getColumnIndex("LinkedInID")));
                jsonResults.put("LinkedInPage", cursor.getString(cursor.getColumnIndex("LinkedInPage")));
                jsonResults.put("LogotypeBase64", cursor.getString(cursor.getColumnIndex("LogotypeBase64")));
                jsonResults.put("Logotype", cursor.getString(cursor.getColumnIndex("Logotype")));
                jsonResults.put("MapLocations", cursor.getString(cursor.getColumnIndex("MapLocations")));
                jsonResults.put("FirstName", cursor.getString(cursor.getColumnIndex("FirstName")));
                jsonResults.put("LastName", cursor.getString(cursor.getColumnIndex("LastName")));
                jsonResults.put("NetworkActivated", cursor.getString(cursor.getColumnIndex("NetworkActivated")));
                jsonResults.put("OtherSystemUserID", cursor.getString(cursor.getColumnIndex("OtherSystemUserID")));
                jsonResults.put("Password", cursor.getString(cursor.getColumnIndex("Password")));
                jsonResults.put("Phone", cursor.getString(cursor.getColumnIndex("Phone")));
                jsonResults.put("PhoneAreaCode", cursor.getString(cursor.getColumnIndex("PhoneAreaCode")));
                jsonResults.put("ProjectUsers", cursor.getString(cursor.getColumnIndex("ProjectUsers")));
                jsonResults.put("StandNo", cursor.getString(cursor.getColumnIndex("StandNo")));
                jsonResults.put("TestUser", cursor.getString(cursor.getColumnIndex("TestUser")));
                jsonResults.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                jsonResults.put("UserTwitter", cursor.getString(cursor.getColumnIndex("UserTwitter")));
                jsonResults.put("UserEvents", cursor.getString(cursor.getColumnIndex("UserEvents")));
                jsonResults.put("UserType", cursor.getString(cursor.getColumnIndex("Roles")));
                jsonResults.put("USstate", cursor.getString(cursor.getColumnIndex("USstate")));
                jsonResults.put("ZipCode", cursor.getString(cursor.getColumnIndex("ZipCode")));
                jsonResults.put("Roles", cursor.getString(cursor.getColumnIndex("Roles")));
                jsonResults.put("GripId", cursor.getString(cursor.getColumnIndex("GripId")));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonResults;
    }

    /**
     * Gets the people whose user ids are in the specified array.
     * @param userIDArray the user ids
     * @return the cursor over the matching people.
     */
    public Cursor getPeopleByIDs(String[] userIDArray){
        open();
        // One bind placeholder per id
        String placeholders = TextUtils.join(",", Collections.nCopies(userIDArray.length, "?"));
        Cursor matchCursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE UserID IN " + "(" + placeholders + ")", userIDArray);

        return matchCursor;
    }


    /**
     * Stores the match percentages of the given people in the automatch column.
     * @param dataArray the match entries with "Userid" and "Matchpercent"
     */
    public void automatchPeople(JSONArray dataArray){

        EzLog.d(TAG, "Attempting to update people automatch in DB.");

        open();
        dataBase.beginTransaction();

        //Clear all automatch values before setting the new ones
        ContentValues initialize = new ContentValues();
        initialize.put("automatch", "");
        dataBase.update("PersonTable", initialize, null, null);

        EzLog.d(TAG, "Updated all user automatch to be zero....");
        for(int i = 0; i < dataArray.length(); i++){
            try {

                ContentValues valueUserAutoMatches = new ContentValues();
                JSONObject matchEntry = dataArray.getJSONObject(i);
                String autoMatch = matchEntry.getString("Matchpercent");
                EzLog.d(TAG, "AUTOMATCH matchpercent = " + autoMatch);

                //Max length 5 characters e.g. "50.25"

                try{
                    autoMatch = autoMatch.substring(0, 5);
                    EzLog.d(TAG, "AUTOMATCH matchpercent AFTER substring = " + autoMatch);
                } catch (IndexOutOfBoundsException e){
                    EzLog.d(TAG, "AUTOMATCH substring index 4 failed! Substringen to index 3 instead. value = " + autoMatch);
                    autoMatch = autoMatch.substring(0, 3);
                }

                valueUserAutoMatches.put("automatch", autoMatch);
                String uid = matchEntry.getString("Userid");
                String[] uidArr = new String[1];
                uidArr[0] = uid;

                int rowsupdated = dataBase.update("PersonTable", valueUserAutoMatches, "UserID" + " = ?", uidArr);

                EzLog.d(TAG, "AutomatchPeople() - Rows updated = "+rowsupdated+" - Uid = " +uid+" - Matchpercent = "+ matchEntry.getString("Matchpercent"));

            } catch (JSONException e) {
                EzLog.e(TAG, "Failed to automatch person.");
                e.printStackTrace();
            }
        }

        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
        close();
        EzLog.d(TAG, "end automtahc for people in DB.");
    }

    public Cursor getAutomatchedPeople(String roles){
        open();

        String rowstring = "'" + roles + "'";
        String roleArg = String.valueOf(roles);
        Cursor corsur = dataBase.rawQuery("SELECT * FROM PersonTable WHERE " + "Roles" + " = ?" + " AND " + "automatch" + " LIKE '0.%' OR "
                + "Roles" + " = ?" + " AND " + "automatch" + " LIKE '1.%' ORDER BY " + "automatch" + " DESC ", new String[]{roleArg, roleArg});

        EzLog.d(TAG, "AUTOMATCH RAWQUERY = SELECT * FROM PersonTable WHERE " + "Roles" + " = " + rowstring + " AND " + "automatch" + " LIKE '0.%' OR "
                + "Roles" + " = " + rowstring + " AND " + "automatch" + " LIKE '1.%' ORDER BY " + "automatch" + " DESC ");

        return corsur;
    }

    /**
     * Gets a list of the speakers
     * @return list of speakers.
     */
    public Cursor getSpeakers(){
        open();

        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 ORDER BY FirstName", null);

        return c;
    }

    /**
     * Gets the speakers among the specified users.
     * @param userIDArray comma separated user ids
     * @return the cursor over the matching speakers.
     */
    public Cursor getSpeakersArray(String userIDArray){
        String rolesQuery = "(" + "Roles" + " & " + "8" + " !=0";
        rolesQuery = rolesQuery + ")";

        open();

        String[] ids = splitIdList(userIDArray);
        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE " + rolesQuery + " AND " + "UserID" + " IN " + "(" + placeholders(ids.length) + ")", ids);

        return c;
    }

    /**
     * Gets the moderators among the specified users.
     * @param userIDArray comma separated user ids
     * @return the cursor over the matching moderators.
     */
    public Cursor getModeratorsArray(String userIDArray){
        String rolesQuery = "(" + "Roles" + " & " + "2" + " !=0";
        rolesQuery = rolesQuery + ")";

        open();

        String[] ids = splitIdList(userIDArray);
        Cursor c = dataBase.rawQuery("SELECT * FROM PersonTable WHERE " + rolesQuery + " AND " + "UserID" + " IN " + "(" + placeholders(ids.length) + ")", ids);

        return c;
    }

    /**
     * Gets the speakers from the specified filter
     * @param filter the search
     * @return the speakers matching the filter
     */
    public Cursor getSpeakersBySearch(String filter){

        open();
        filter.trim();
        String categories = "";

        String[] catSplit = categories.split(",");

        String selectQuery = "";
        for (int i = 0; i < catSplit.length; i++) {
            selectQuery = selectQuery + "Roles" + " = 8" + " AND " + "UserProfileSettings" + " LIKE '%" + catSplit[i] + "%'" + " OR ";
        }

        selectQuery = selectQuery.substring(0, selectQuery.length() - 3);
        EzLog.d(TAG, "Query = " + selectQuery);
        EzLog.d(TAG, "filter = " + filter + " .. categories = " + categories);

        Cursor cursor;
        if (!filter.equals("")) {
            String searchKeyword = "%" + filter + "%";
            String[] searchArgs = new String[]{searchKeyword, searchKeyword};

            if (!categories.equals("")) {
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 " + "AND" + " FirstName LIKE ?" + " OR Roles = 8 " + "AND" + " LastName" + " LIKE ?" + " AND " + selectQuery + " ORDER BY FirstName COLLATE NOCASE", searchArgs);
            } else {
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 " + "AND" + " FirstName LIKE ?" + " OR Roles = 8 " + "AND" + " LastName" + " LIKE ?" + " ORDER BY FirstName COLLATE NOCASE", searchArgs);
            }

            return cursor;
        } else {
            if (!categories.equals("") && !categories.equals("[]"))
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 " + "AND " + selectQuery + " ORDER BY FirstName COLLATE NOCASE", null);
            else
                cursor = dataBase.rawQuery("SELECT * FROM PersonTable WHERE Roles = 8 ORDER BY FirstName COLLATE NOCASE", null);

            return cursor;
        }
    }

    /**
     * Gets the agenda items from a speaker.
     * @param filter the search parameter
     * @return the agenda item.
     */
    public Cursor getAgendasForSpeaker(String filter){

        String searchKeyword = "%" + filter + "%";
        open();
        Cursor cursor = dataBase.rawQuery("SELECT * FROM AgendaTable WHERE Speakers LIKE ?;", new String[]{searchKeyword});

        return cursor;
    }


    // Friends
    /**
     * Counts the friend entries.
     * @return the number of friend entries.
     */
    public int countFriends (){
        open();

        String countQuery = "SELECT * FROM PersonTable WHERE isFriend =  1  ORDER BY FirstName";
        Cursor countCursor = dataBase.rawQuery(countQuery, null);
        int count = 0;

        if(countCursor != null)
            count = countCursor.getCount();

        close();
        return count;
    }


    /**
     * Get friends
     * @return friend cursor
     */
    public Cursor getFriends(){
        open();

        String getFriendsQuery = "SELECT * FROM PersonTable WHERE isFriend =  1  ORDER BY FirstName";
        Cursor userCursor = dataBase.rawQuery(getFriendsQuery, null);

        return userCursor;
    }

    /**
     * Allows user to add friends.
     * @param id the user id of the person to befriend.
     * @return true if success, false otherwise.
     */
    public boolean insertFriend(String id){

        open();
        ContentValues updateValues = new ContentValues();
        updateValues.put("isFriend", "1");
        int rows = dataBase.update("PersonTable",  updateValues,"UserID = ?", new String[]{String.valueOf(id)});
        close();

        boolean result = false;

        if(rows >= 1){
            result = true;
        }

        return result;
    }


    /**
     * Gets the friend with the specified confirmation code.
     * @param id the confirmation code.
     * @return the cursor over the matching friend.
     */
    public Cursor getFriendByOtherSystemIDConfirmationCode(String id){
        open();

        String getFriendsQuery = "SELECT * FROM PersonTable WHERE " + "isFriend" + " =  " + 1 + " AND "
                + "ConfirmationCode" + " = ?";
        Cursor userCursor = dataBase.rawQuery(getFriendsQuery, new String[]{String.valueOf(id)});
        return userCursor;
    }

    /**
     * Marks the person with the specified confirmation code as a friend.
     * @param ocs the confirmation code of the person.
     * @return true if successfull, false otherwise.
     */
    public Boolean insertFriendByOtherSystemIDConfirmationCode(String ocs){
        String code = String.valueOf(ocs);
        open();

        ContentValues updateValues = new ContentValues();
        updateValues.put("isFriend", "1");
        int rows = dataBase.update("PersonTable",  updateValues,"ConfirmationCode = ?", new String[]{code});
        close();

        Boolean result;
        if(rows >= 1){
            result = true;
        }else {
            result = false;
        }

        return result;
    }

    /**
     * Clears the friend flag on all people.
     */
    public void removeUserFriends(){
        open();
        ContentValues updateValues = new ContentValues();
        updateValues.put("isFriend", "0");
        dataBase.update("PersonTable", updateValues, null, null);
        close();
    }

    /**
     * Marks the people with the specified user ids as friends.
     * @param array comma separated user ids.
     */
    public void insertFriendsArray(String array){
        EzLog.d(TAG, "Friendsarray = " + array);
        open();

        //Update isfriend on row
        ContentValues updateValues = new ContentValues();
        updateValues.put("isFriend", "1");
        String[] ids = splitIdList(array);
        dataBase.update("PersonTable", updateValues, "UserID" + " IN(" + placeholders(ids.length) + ")", ids);
        close();
    }

    private static String[] splitIdList(String list) {
        if (list == null) {
            return new String[0];
        }
        String[] ids = list.split(",");
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            if (id.length() >= 2
                    && ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1);
            }
            ids[i] = id;
        }
        return ids;
    }

    private static String placeholders(int count) {
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }
}

/*
 * Keeps the local person table and the project's participant REST calls together. The constants
 * name the columns, and CREATE_TABLE builds the SQLite table from them. update() asks the DAOBase
 * machinery to refresh from getRestURL() expecting a JSON array, and updateInDB(JSONArray) passes
 * such arrays to _db.updateAllPeople. The other public methods call the server directly to create
 * a user, fetch the current user, update a profile and look up existing user ids. Each builds its
 * URL from RESTManager.BASE_URL and RESTManager.PROJID.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zalribex.ez.debug.EzLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.HTTPClientUtility;
import se.zaltero.android.nativemint.connection.RESTManager;

public class UserDAO extends DAOBase {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name rather than
     * UserDAO.
     */
    private final String TAG = this.getClass().getSimpleName();

    public static final String TABLE = "PersonTable";

    /**
     * Local autoincrement key, kept apart from the server's user id in ID, which the constructor
     * hands to the base class as the key column.
     */
    public static final String LOCAL_ID = "_id";
    public static final String ID = "UserID";
    public static final String UUID = "UUID"; //Also in PersonTable
    public static final String NAME = "UserName";
    public static final String NAME_FIRST = "FirstName";
    public static final String NAME_LAST = "LastName";
    public static final String TITLE = "Title";
    public static final String ADMIN_LVL_ID = "AdminLvlID";
    public static final String COMPANY = "CompanyName";
    public static final String DESCRIPTION = "Description";

    public static final String IMAGE_URL = "UserPicture";
    public static final String IMAGE_BASE64 = "UserPictureBase64";

    public static final String EXHIBITORLOGOTYPE_URL = "ExhibitorLogotype";
    public static final String LOGOTYPE_URL = "Logotype";
    public static final String LOGOTYPE_BASE64 = "LogotypeBase64";

    public static final String INTERESTS = "UserProfileSettings";
    public static final String TWITTER = "UserTwitter";
    public static final String FACEBOOK = "UserFacebook";
    public static final String LINKEDIN = "LinkedInID";
    public static final String YOUTUBE = "Youtube";
    public static final String SNAPCHAT = "Snapchat";
    public static final String INSTAGRAMPAGE = "InstagramPage";
    public static final String LINKEDINPAGE = "LinkedInPage";
    public static final String COUNTRY = "Country";
    public static final String CITY = "City";
    public static final String PHONE = "Phone";
    public static final String PHONEAREACODE = "PhoneAreaCode";
    public static final String EMAIL = "Email";

    public static final String DOCUMENT_LINK = "DocumentLink";
    public static final String PROJECT_USERS = "ProjectUsers";
    public static final String GUID = "GUID";
    public static final String NETWORK_ACTIVATED = "NetworkActivated";
    public static final String PASSWORD = "Password";
    public static final String STAND_NO = "StandNo";
    public static final String TESTUSER = "TestUser";
    public static final String USEREVENTS = "UserEvents";
    public static final String USERTYPE = "UserType";
    public static final String FRIENDS = "UserRelations";
    public static final String IS_FRIEND = "isFriend";
    public static final String FACEBOOK_UID = "FbUserID";
    public static final String BUSINESSCARD_SYNCED = "isSynced";
    public static final String MAPLOCATIONS = "MapLocations";
    public static final String OTHERSYSTEMID = "OtherSystemUserID";
    public static final String CONFIRMATIONCODE = "ConfirmationCode";
    public static final String USSTATE = "USstate";
    public static final String ZIPCODE = "ZipCode";
    public static final String ADDRESS = "Address";
    public static final String SPONSORLEVELID = "SponsorLevelID";
    public static final String GRADE = "Grade";
    public static final String DATECREATED = "DateCreated";
    public static final String SORTORDER = "SortOrder";
    public static final String GRIPID = "GripId";
    public static final String HOMEPAGE = "UserHomepage";
    public static final String SHOWCHECKIN = "ShowCheckIn";
    public static final String ADDRESS2 = "AddressLine2";
    public static final String CATEGORY = "Category";
    public static final String ROLES = "Roles";
    public static final String REPRESENTATIVEROLE = "RepresentativeRole";
    public static final String REPRESENTEDBY = "RepresentedBy";
    public static final String AUTOMATCH = "automatch";

    /**
     * IF NOT EXISTS lets this run on every open without error, but it never adds new columns to a
     * table that already exists. Most columns are TEXT; SORTORDER is INT and ROLES is INTEGER, so
     * only those compare numerically. Some constants above, such as NAME and FRIENDS, have no
     * column here.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE + " ("
                    + LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ID + " TEXT, "
                    + UUID + " TEXT, "
                    + NAME_FIRST + " TEXT, "
                    + NAME_LAST + " TEXT, "
                    + TITLE + " TEXT, "
                    + COMPANY + " TEXT, "
                    + DESCRIPTION + " TEXT, "
                    + IMAGE_URL + " TEXT, "
                    + IMAGE_BASE64 + " TEXT, "
                    + COUNTRY + " TEXT, "
                    + CITY + " TEXT, "
                    + PHONE + " TEXT, "
                    + PHONEAREACODE + " TEXT, "
                    + EMAIL + " TEXT, "
                    + INTERESTS + " TEXT, "
                    + TWITTER + " TEXT, "
                    + FACEBOOK + " TEXT, "
                    + FACEBOOK_UID + " TEXT, "
                    + LINKEDIN + " TEXT, "
                    + ADMIN_LVL_ID + " TEXT, "
                    + DATECREATED + " TEXT, "
                    + GUID + " TEXT, "
                    + NETWORK_ACTIVATED + " TEXT, "
                    + PASSWORD + " TEXT, "
                    + PROJECT_USERS + " TEXT, "
                    + STAND_NO + " TEXT, "
                    + TESTUSER + " TEXT, "
                    + USEREVENTS + " TEXT, "
                    + USERTYPE + " TEXT, "
                    + IS_FRIEND + " TEXT, "
                    + BUSINESSCARD_SYNCED + " TEXT, "
                    + MAPLOCATIONS + " TEXT, "
                    + OTHERSYSTEMID + " TEXT, "
                    + CONFIRMATIONCODE + " TEXT, "
                    + USSTATE + " TEXT, "
                    + ZIPCODE + " TEXT, "
                    + ADDRESS + " TEXT, "
                    + DOCUMENT_LINK + " TEXT, "
                    + SPONSORLEVELID + " TEXT, "
                    + SORTORDER + " INT, "
                    + GRADE + " TEXT, "
                    + LOGOTYPE_URL + " TEXT, "
                    + EXHIBITORLOGOTYPE_URL + " TEXT, "
                    + LOGOTYPE_BASE64 + " TEXT, "
                    + LINKEDINPAGE + " TEXT, "
                    + GRIPID + " TEXT, "
                    + HOMEPAGE + " TEXT, "
                    + SHOWCHECKIN + " TEXT, "
                    + ADDRESS2 + " TEXT, "
                    + CATEGORY + " TEXT, "
                    + INSTAGRAMPAGE + " TEXT, "
                    + ROLES + " INTEGER, "
                    + YOUTUBE + " TEXT, "
                    + REPRESENTATIVEROLE + " TEXT, "
                    + REPRESENTEDBY + " TEXT, "
                    + SNAPCHAT + " TEXT, "
                    + AUTOMATCH + " TEXT);";

    public UserDAO(Context context) {
        // The base class gets this table and UserID as its key column, not the local _id.
        super(context, TABLE, ID);
    }

    @Override
    public String getRestURL() {

        // The password is URI-encoded so characters such as & or = cannot split the query string.
        // The masking below replaces this encoded form, so for a password a&b it looks for a%26b,
        // the text actually present in the path.
        String globalPass = Uri.encode(spHolder.getString("GlobalPassword"));

        String path;
        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {
            path = RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/participants"
                    + "?globalPassword=" + globalPass;
        } else {
            path = RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/participants"
                    + "?globalPassword=" + globalPass;
        }
        // The global password is masked before logging
        Log.i("getusers", "" + path.replace("globalPassword=" + globalPass, "globalPassword=***"));
        return path;
    }

    @Override
    public void updateInDB(JSONArray jsonData) {

        // The whole participant array goes to the database helper in one call.
        this._db.updateAllPeople(jsonData);
    }

    @Override
    public void updateInDB(JSONObject jsonData) {

    }

    @Override
    public boolean update() {
        // ARRAY matches the participants endpoint, whose response is handled by the JSONArray
        // overload of updateInDB.
        return updateDBFromAPI(ResponseJSON.ARRAY);
    }

    /**
     * Posts the participant JSON to the project's users endpoint and returns the raw response body
     * as the new user's id. If offline it returns "-1". If post returns null, or throws before
     * assigning, it returns the initial empty string. Callers can therefore tell no network apart
     * from a failed request.
     */
    public String createNewUser(JSONObject jsonParticipant) {
        String globalPass = spHolder.getString("GlobalPassword");

        String path = RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/users";

        String newUserCreatedId = "";

        // Log stuff
        Map<String, String> params = new HashMap<>();
        // END LOG

        if (networkAvailable()) {
            EzLog.d(TAG, "Attemting to send JSON");
            try {
                // The response body is taken as the id text as-is; nothing here checks that it is
                // numeric.
                newUserCreatedId = HTTPClientUtility.getInstance(context).post(path, jsonParticipant);
                if (newUserCreatedId != null) {
                    EzLog.d(TAG, "Responsex from create new user = " + newUserCreatedId);
                } else {
                    return "";
                }
                //Track API Log
                params.put("Network Status", networkAvailable() + "");
                // These entries only fill the local params map; nothing in this method sends or
                // stores it.
                params.put("URL", path);
                params.put("Credentials", jsonParticipant.toString());
                params.put("Response Data", newUserCreatedId);

            } catch (Exception e) {
                EzLog.d(TAG, "Failed to get UserID from the JSONObject going into new user in rest call..");
                e.printStackTrace();
                //Track API Log
                params.put("Exception", e.getMessage());

            }
        } else {
            // "-1" marks the offline case, unlike the "" returned when the request itself fails.
            newUserCreatedId = "-1";
            //Track API Log
            params.put("Network Status", networkAvailable() + "");
        }

        return newUserCreatedId;
    }

    //REST USER METHODS
    public JSONObject getUser(String authStringFromLogin) {

        String globalPass = spHolder.getString("GlobalPassword");
        // The project id is the only thing that varies in this path. The call carries no query
        // parameters.
        String path = RESTManager.BASE_URL + "/users/projects/" + RESTManager.PROJID;

        // No network check is made here; connectivity and errors are left to the base
        // getJSONObject.
        JSONObject ret = getJSONObject(path);

        return ret;
    }

    /**
     * Sends the whole profile as a PUT with the given auth string. It returns true as soon as put
     * returns, without looking at any response. A null updatedProfile throws a
     * NullPointerException at toString(), which is caught, so the result is false. Other unchecked
     * exceptions propagate. Offline, it returns false without trying.
     */
    public boolean updateProfile(JSONObject updatedProfile, String authString) {
        String globalPass = spHolder.getString("GlobalPassword");
        String address = RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/users";

        boolean resultOK = false;

        if (networkAvailable()) { // If true then you have access to the internet.
            try {
                EzLog.d(TAG, "updateProfile() adress = " + address);
                // Only whether an auth string exists is logged, never its value.
                EzLog.d(TAG, "updateProfile() auth set = " + (authString != null));
                EzLog.d(TAG, "updateProfile() updatedProfiler = " + updatedProfile);

                HTTPClientUtility.getInstance(context).put(address, authString, updatedProfile.toString());

                resultOK = true;
                EzLog.d(TAG, "updateProfile() resultOK = " + resultOK);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return resultOK;
    }

    /**
     * Asks the server for a user id matching any of the given identifiers. Because
     * orCondition=true, one match is enough. The result is the id string, "0" for no match, or
     * "-1" for offline, a null response, or an unusable answer.
     */
    public String checkIfUserExists(String email, String facebook, String linkedin, String twitter) {

        String globalPass = spHolder.getString("GlobalPassword");

        // A null identifier becomes the placeholder "x". Every query parameter is then present and
        // encodable, and Uri.encode never receives null.
        String emailAddress = email == null ? "x" : email;
        String facebookAddress = facebook == null ? "x" : facebook;
        String linkedinAddress = linkedin == null ? "x" : linkedin;
        String twitterAddress = twitter == null ? "x" : twitter;

        String path = RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/userids?email=" + Uri.encode(emailAddress)
                + "&facebook=" + Uri.encode(facebookAddress) + "&linkedin=" + Uri.encode(linkedinAddress)
                + "&twitter=" + Uri.encode(twitterAddress) + "&orCondition=true";

        String response;

        if (networkAvailable()) { // If true then you have access to the internet.
            // getStringFromAPI is the base-class helper. A null result skips the parsing below and
            // ends at "-1".
            response = getStringFromAPI(path);
            EzLog.d(TAG, "RESPONSE FROM FB CHECK = " + response);

            if (response != null) {
                try {
                    // Throws if the response is not a number
                    Integer.valueOf(response);

                    //Check to see if you actually can use the response as a userID. Longer than 1 character means its a userID
                    if(response.length() > 1) {
                        EzLog.d(TAG, "Returning true. User exists.");
                        return response;

                    } else if (response.equals("0")){
                        EzLog.d(TAG, "Returning false. No user exists.");
                        return "0";
                    }

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                // Reached for single non-zero digits and for non-numeric text, both ending in
                // "-1".
                EzLog.d(TAG, "Returning false because the result was neither 1 or 0. Response = " + response);
            }
        }
        return "-1";
    }
}

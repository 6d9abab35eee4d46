/*
 * Abstract base for data-access objects that fetch JSON from a REST endpoint through VolleyUtility
 * and write it into the local database through DBWriter. A subclass supplies getRestURL, both
 * updateInDB overloads and update. The subclasses here either return false from update or call
 * updateDBFromAPI. That method checks connectivity, sends the request (with auth when the profile
 * is signed in) and blocks the calling thread until the reply arrives. It then passes the body to
 * finalizeDatabaseUpdate. The raw body and its expected JSON shape stay in instance fields between
 * calls, so finalization can be deferred. Per-class last-changed values live in shared preferences
 * through EzSPHolder, keyed by the class name.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.IDAOObject;

/**
 * Shared base for the DAOs; each instance owns its own DBWriter and EzSPHolder, created in the
 * constructor.
 */
public abstract class DAOBase implements IDAOObject {

    /**
     * Tells finalizeDatabaseUpdate and updateDBFromAPIEx whether to parse the response body as a
     * JSONArray or a JSONObject.
     */
    public enum ResponseJSON {OBJECT, ARRAY};

    /**
     * Simple name of the concrete subclass. It serves as the log tag and as the preference key for
     * the last-changed value. updateDBFromAPIEx also compares it, ignoring case, against "UserDAO"
     * and "PushMessagesDAO" to pick the request path.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context context;
    protected DBWriter _db;
    protected EzSPHolder spHolder;

    /**
     * Body of the most recent request and the shape it should be parsed as. finalizeDatabaseUpdate
     * reads both, so a later finalize call uses whatever the last request left here.
     */
    protected String JSONStringFromAPI = "";
    protected ResponseJSON JSONStringFromAPIResponseType = ResponseJSON.OBJECT;

    /**
     * Default passed by updateDBFromAPI. When false, the fetched body is only stored, and the
     * caller must call finalizeDatabaseUpdate afterwards to write it to the database.
     */
    public boolean doAutoDatabaseFinalization = true;

    /**
     * Table and key-column names used by deleteId and deleteIdArray.
     */
    protected String TABLE;
    protected String ID;

    public DAOBase(Context c, String table, String id) {
        this.context = c;
        this._db = new DBWriter(c);
        this.spHolder = new EzSPHolder(context);

        this.TABLE = table;
        this.ID = id;
    }

    /* Methods that all daos can use */

    public void deleteIdArray(JSONArray array){
        // Each element is read as an int and turned into a string. Elements that are not ints are
        // logged and skipped, so [3, "x", 7] deletes ids "3" and "7".
        ArrayList<String> arrayList = new ArrayList<String>();
        for(int i = 0; i<array.length(); i++){
            try {
                arrayList.add(String.valueOf(array.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this._db.deleteArray(TABLE, ID, arrayList);
    }

    /**
     * Deletes the rows in TABLE whose ID column equals the given value.
     */
    public void deleteId(String id){
        this._db.deleteByID(TABLE, ID, id);
    }

    /**
     * Builds a quoted SQL-style list: {"a","b"} gives ('a','b'), and an empty array gives ('').
     */
    public String formatArray(String[] array) {
        return "('" + TextUtils.join("','", array) + "')";
    }

    /**
     * Uses the instance's doAutoDatabaseFinalization flag to decide whether the body is written
     * right away.
     */
    public boolean updateDBFromAPI(ResponseJSON displayAs) {
        return updateDBFromAPIEx(displayAs, doAutoDatabaseFinalization);
    }


    /**
     * Returns false with no request when there is no network. Otherwise the return value is the
     * request's success flag, except in the UserDAO/PushMessagesDAO signed-in path. That path
     * returns true as soon as the reply parses, before the database write has run.
     */
    public boolean updateDBFromAPIEx(ResponseJSON displayAs, Boolean autoFinaliseDB) {
        VolleyUtility mReq;
        mReq = new VolleyUtility(context);
        String url = getRestURL();

        EzLog.d(TAG, "JSONNULL - call: " + getRestURL());

        if (!networkAvailable()){
            EzLog.e(TAG, "No connection when trying to call "+url);
            return false;
        }

        ProfileManager profm = new ProfileManager(context);

        // The auth string is built even when not signed in, but only the signed-in branches send
        // it.
        String auth = profm.getB64Auth(profm.getUserName(), profm.getPassword());
        // Recorded so that a deferred finalizeDatabaseUpdate parses the body in the same shape.
        JSONStringFromAPIResponseType = displayAs;

        if(!TAG.equalsIgnoreCase("UserDAO") && !TAG.equalsIgnoreCase("PushMessagesDAO")){ // all DAOs except UserDAO and PushMessagesDAO

            if(profm.isSignedIn()){
                mReq.addOnQueueWithAuth(url, auth);
            }else{
                mReq.addOnQueue(url);
            }

            // Polls every 100 ms until VolleyUtility reports a reply, blocking this thread.
            // Exceptions, including interrupts, are swallowed, so the loop ends only when
            // isReturned is true.
            while (!mReq.isReturned()){
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }

            // Stored for finalizeDatabaseUpdate rather than parsed here.
            JSONStringFromAPI = mReq.getStringReturn();

        }else if(profm.isSignedIn()){ // special case for UserDAO and PushMessagesDAO
            // UserDAO and PushMessagesDAO take this path only when signed in. When not signed in,
            // they fall to the unauthenticated branch below.
            mReq.addOnQueueWithAuth(url, auth);

            while (!mReq.isReturned()){
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }

            // This body is not stored in JSONStringFromAPI. A null reply returns false at once,
            // skipping finalization.
            final String str = mReq.getStringReturn();
            if(str == null){
                return false;
            }

            // the database update is posted to the main thread
            try {
                if(displayAs == ResponseJSON.ARRAY){
                    final JSONArray arr = new JSONArray(str);

                    // updateInDB runs later on the main thread, so the true returned next does not
                    // mean the database has been updated yet.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateInDB(arr);
                        }
                    });
                    return true;
                }else{
                    final JSONObject obj = new JSONObject(str);

                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateInDB(obj);
                        }
                    });
                    return true;
                }
            } catch (JSONException e) {
                // On a parse failure, control falls through to finalization, which then works on
                // whatever JSONStringFromAPI held from an earlier call.
                e.printStackTrace();
            }

        }else {
            mReq.addOnQueue(url);

            while (!mReq.isReturned()){
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }

            JSONStringFromAPI = mReq.getStringReturn();
        }// end unauthenticated requests

        // Here finalization runs on the calling thread, unlike the posted update in the signed-in
        // special case.
        if(autoFinaliseDB)
            finalizeDatabaseUpdate();

        // Reflects only the request's success. Parse or database errors are swallowed by
        // finalizeDatabaseUpdate and do not change it.
        return mReq.getIsSuccess();
    }

    /**
     * Parses the stored body in the stored shape and passes it to the matching updateInDB. A body
     * that is not valid JSON of that shape, and any exception thrown by updateInDB, are silently
     * ignored, so nothing is written.
     */
    public void finalizeDatabaseUpdate() {
        try{
            if(JSONStringFromAPIResponseType == ResponseJSON.ARRAY){
                JSONArray arr = new JSONArray(JSONStringFromAPI);

                if(arr != null){
                    updateInDB(arr);
                }
            }else if(JSONStringFromAPIResponseType == ResponseJSON.OBJECT){
                JSONObject obj = new JSONObject(JSONStringFromAPI);

                if(obj != null){
                    updateInDB(obj);
                }
            }
        }catch(Exception e){
        }
    }


    /**
     * Sends a GET without auth and blocks until the reply arrives. Returns null when offline or
     * when the body does not parse as an array. The raw body still replaces JSONStringFromAPI.
     */
    public JSONArray getJSONArray(String url) {
        VolleyUtility mReq = new VolleyUtility(context);
        if (!networkAvailable()){
            EzLog.e(TAG, "No connection when trying to call "+url);
            return null;
        }

        mReq.addOnQueue(url);

        while (!mReq.isReturned()){
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        JSONStringFromAPI = mReq.getStringReturn();

        JSONArray result = null;

        try {
            result = new JSONArray(JSONStringFromAPI);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Same blocking fetch, returning the raw body, or null when offline. It also overwrites
     * JSONStringFromAPI.
     */
    public String getStringFromAPI(String url) {
        VolleyUtility mReq = new VolleyUtility(context);
        if (!networkAvailable()){
            EzLog.e(TAG, "No connection when trying to call "+url);
            return null;
        }

        mReq.addOnQueue(url);

        while (!mReq.isReturned()){
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        JSONStringFromAPI = mReq.getStringReturn();

        return JSONStringFromAPI;
    }

    /**
     * Object counterpart of getJSONArray; returns null when offline or on a parse failure.
     */
    public JSONObject getJSONObject(String url) {
        VolleyUtility mReq = new VolleyUtility(context);
        if (!networkAvailable()){
            EzLog.e(TAG, "No connection when trying to call "+url);
            return null;
        }

        mReq.addOnQueue(url);

        while (!mReq.isReturned()){
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        JSONStringFromAPI = mReq.getStringReturn();

        JSONObject result = null;

        try {
            result = new JSONObject(JSONStringFromAPI);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Any 2xx code is OK: 204 returns true. A 401 shows a toast, sets the "GlobalPasswordRequired"
     * preference to true and returns false. Any other code, such as 500, or a null response or
     * status line returns false.
     */
    protected boolean responseOK(HttpResponse httpResponse) {
        int statusCode;
        try{
            statusCode = httpResponse.getStatusLine().getStatusCode();

            EzLog.d(TAG, "statusCode for "+TAG+" = "+statusCode);

            if(statusCode >= 200 && statusCode <= 299){ // There are several status codes starting with 2
                return true;
            }else if(statusCode == 401){
                Toast.makeText(context, "Authorization failed!", Toast.LENGTH_SHORT).show();
                spHolder.putBoolean("GlobalPasswordRequired", true);

                return false;

            }else{
                return false;
            }
        }catch(NullPointerException e){
            e.printStackTrace();
            return false;
        }
    }


    /**
     * A null response or header array ends the method quietly; each header's name and value go to
     * separate log lines.
     */
    protected void logHeaders(HttpResponse httpResponse, String s) {
        // All this helper method does is it logs the response headers, for debugging purposes.
        EzLog.d(TAG, "Headerz called = "+s);
        try{
            for (Header header : httpResponse.getAllHeaders()) {

                try{
                    EzLog.d(TAG, "Headerz name = "+header.getName());
                }catch(NullPointerException e){
                    e.printStackTrace();
                }

                try{
                    EzLog.d(TAG, "Headerz value = "+header.getValue());
                }catch(NullPointerException e){
                    e.printStackTrace();
                }
            }
        }catch(NullPointerException e){
            return;
        }
    }

    /**
     * Returns true when the active network is connected or connecting, so a CONNECTING state also
     * counts. It returns false when there is no active network.
     */
    protected boolean networkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        if (netInfo != null && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
            return true;
        }

        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        }

        return true;
    }


    /* Explicitly declared methods that all subclasses must implement */
    public abstract void updateInDB(JSONArray json);
    public abstract void updateInDB(JSONObject json);

    /**
     * Called by updateDBFromAPIEx to build the request URL; subclasses may embed getLastChanged in
     * it.
     */
    public abstract String getRestURL();

    /**
     * Entry point for a sync; subclasses here either call updateDBFromAPI or return false.
     */
    public abstract boolean update();


    /**
     * Save result header time to shared preferences.
     */
    protected void setLastChanged(HttpResponse httpResponse) {
        // Reads the "ServerTime" header and stores it under TAG. getFirstHeader returns null when
        // the header is absent, which makes this line throw a NullPointerException.
        String time = httpResponse.getFirstHeader("ServerTime").getValue();
        spHolder.putString(TAG, time);
        EzLog.d(TAG, "LASTCHANGEDz - set "+TAG+ " to " + time);
    }

    /**
     * Get last changed date from shared preferences.
     */
    protected String getLastChanged() {
        // Returns "000" when the stored value equals "". Otherwise it returns the value
        // URL-encoded for a query string, so "a b:c" becomes "a+b%3Ac". If encoding fails, it
        // falls back to "000".
        String key = this.TAG;

        String value = spHolder.getString(key);
        if (value.equals("")) {
            return "000";
        } else {
            String realValue = "";
            try {
                realValue = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                realValue = "000";
                e.printStackTrace();
            }
            EzLog.d(TAG, "LASTCHANGEDz - retrieved "+key +" with value "+realValue);
            return realValue;
        }
    }


    /**
     * Removes the value that setLastChanged stored under TAG.
     */
    public void resetLastChanged() {
        this.spHolder.delete(TAG);
    }
}

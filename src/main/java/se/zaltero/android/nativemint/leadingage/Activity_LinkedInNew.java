/*
 * Signs a user in through LinkedIn, then creates or signs into the matching app account and opens
 * the home screen. onCreate starts a LinkedIn session. On auth success, getProfileInfo fetches the
 * profile JSON, stores it in profileDataJson and starts SigningTask. That task reads the fields on
 * the UI thread, registers or signs in on a background thread, and then routes to Activity_Home or
 * back to Activity_Login. Because profileDataJson is only assigned just before the task starts,
 * the task must not run before a successful profile response.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.HomeNewContentDAO;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.ModuleDAO;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_LinkedInNew extends Activity {

    /**
     * Holds this instance so the anonymous listeners and the inner task can use it as their
     * Context.
     */
    private Activity activity;
    private JSONObject profileDataJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signinbckgrnd_linkedin);

        activity = this;

        // Auth errors only show a toast and leave the user on this screen, so no profile request
        // is made.
        LISessionManager.getInstance(getApplicationContext()).init(activity, buildScope(), new AuthListener() {

            @Override
            public void onAuthSuccess() {
                getProfileInfo();
            }

            @Override
            public void onAuthError(LIAuthError error) {
                Toast.makeText(
                        activity, "Unable to get valid token, Please try again."
                        , Toast.LENGTH_LONG).show();
            }
        }, true);
        // Runs right after session init starts and does not wait for auth to finish.
        generateHashkey();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result of the LinkedIn sign-in screen back to the session manager so the
        // AuthListener above receives success or error.
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
    }

    private Scope buildScope() {
        // The email-address permission is needed for the email-address field requested in
        // getProfileInfo, which the task then uses as both email and username.
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    private void getProfileInfo() {

        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        // The field selector asks for exactly the keys read in onPreExecute: id, firstName,
        // lastName, pictureUrl and emailAddress.
        String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,picture-url,email-address)";

        apiHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse apiResponse) {
                profileDataJson = apiResponse.getResponseDataAsJson();
                new SigningTask().execute();
            }

            @Override
            public void onApiError(LIApiError liApiError) {
                Toast.makeText(
                        activity, "Unable to process request, Please try again."
                        , Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of the fixed package name, one line
     * per signature, under the tag "HASH".
     */
    public void generateHashkey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("se.zaltero.android.nativemint.jmg18", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("HASH", info.packageName, null);
                Log.d("HASH", Base64.encodeToString(md.digest(), Base64.NO_WRAP), null);
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LinkedIn", "onResume() called!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("LinkedIn", "onDestroy()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the login screen rather than only closing this one.
        startActivity(new Intent(this, Activity_Login.class));
        finish();
        super.onBackPressed();
    }

    private class SigningTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the UI thread.
         */
        boolean sucess;
        /**
         * These helpers are built when the task is constructed in onApiSuccess, before any
         * background work starts.
         */
        InfoDAO infoDAO = new InfoDAO(activity);
        ModuleDAO moduleDao = new ModuleDAO(activity);
        HomeNewContentDAO homeNewContentDAO = new HomeNewContentDAO(activity);
        ProgressDialog progressDialog = new ProgressDialog(activity, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);

        RESTManager restMgr = new RESTManager(activity);
        ProfileManager profileMgr = new ProfileManager(activity);
        EzSPHolder spHolder = new EzSPHolder(activity);

        /**
         * Empty defaults let doInBackground skip account creation when the JSON lacks fields.
         */
        String id = "",
                first_name = "",
                last_name = "",
                email = "",
                image_url = "",
                password = "Password100";

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_logging_in));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The keys are read in order, so one JSONException leaves that field and every later
            // one empty. If "lastName" is missing, for example, id and first_name are kept, but
            // email and image_url stay "".
            try {
                id = profileDataJson.getString("id");
                first_name = profileDataJson.getString("firstName");
                last_name = profileDataJson.getString("lastName");
                email = profileDataJson.getString("emailAddress") + ".lnk";
                image_url = profileDataJson.getString("pictureUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            if (!isCancelled()) {
                if (restMgr.networkAvailable()) {

                    // Creation needs both email and first name. If either is empty, sucess stays
                    // false and the code goes straight to the sign-in fallback.
                    if (!email.equals("") && !first_name.equals("")) {
                        profileMgr.setEmail(email);
                        profileMgr.setNameFirst(first_name);
                        profileMgr.setUserName(email);
                        profileMgr.setPassword(password);
                        profileMgr.setImage(image_url);
                        // The LinkedIn id is stored through the setter named for a Facebook UID.
                        profileMgr.setFacebookUID(id);

                        sucess = profileMgr.createNewUserInREST(3);
                    }

                } else {
                    // Toasts must be shown on the UI thread
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Runs when creation failed, was skipped, or no network was found. It then signs
                // in with the same email and fixed password, for example when the account already
                // exists.
                if (!sucess) {
                    sucess = profileMgr.signInToMint(email, "Password100");

                    String userPicture = spHolder.getString("UserPicture");
                    // Replaces the LinkedIn picture with the one stored under "UserPicture".
                    profileMgr.setImage(userPicture);

                    if (sucess) {
                        // Only after a successful sign-in, loads events, messages and three
                        // content sets into local storage before the home screen opens. Only the
                        // first update call passes true.
                        restMgr.getUserEvents();
                        restMgr.getMessages();
                        restMgr.updateFromAPI(infoDAO, true, "ARRAY");
                        restMgr.updateFromAPI(moduleDao, false, "ARRAY");
                        restMgr.updateFromAPI(homeNewContentDAO, false, "ARRAY");
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the cancellation check, so it closes even when the
            // task was cancelled.
            progressDialog.dismiss();
            if (!isCancelled()) {

                if (sucess) {
                    AdapterContentLoader adapterContentLoader = new AdapterContentLoader(activity);
                    // Module "1" provides the header and color for the home screen. If it is
                    // missing, Activity_Home starts without those extras.
                    se.zaltero.android.nativemint.adapters.Module module = adapterContentLoader.getModule("1");
                    Intent intent = new Intent(activity, Activity_Home.class);
                    if (module != null) {
                        intent.putExtra("header", module.getName());
                        intent.putExtra("moduleColor", module.getColor());
                    }
                    activity.startActivity(intent);
                    activity.finish();
                } else {

                    // Either failure path ends here with the same message, whether creation or
                    // sign-in failed.
                    Intent intent = new Intent(activity, Activity_Login.class);
                    startActivity(intent);
                    finish();

                    Toast.makeText(
                            activity, "Unable to create new account, Please contact support."
                            , Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}

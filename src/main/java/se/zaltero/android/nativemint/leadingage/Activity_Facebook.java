/*
 * Signs a user in through the Facebook SDK and turns the result into an account in the app's own
 * backend. onCreate registers a login callback and starts the login at once, and onActivityResult
 * hands the login screen's result back to the SDK so that callback can fire. On success, a Graph
 * "me" request fetches the profile fields and starts SigningTask. SigningTask first tries to
 * create a REST account from those fields, then falls back to signing in and refreshing local
 * data. It ends on the home screen or back on the login screen. Both callbacks and the task share
 * the activity fields profileInfoObject and activity.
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
import android.view.View;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.HomeNewContentDAO;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.ModuleDAO;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_Facebook extends BaseMenuActivity {

    private final static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static String fan_page_id = "YOUR_FAN_PAGE_ID";

    /**
     * The same permission list is used by the first login in onCreate and by the retry in onError.
     */
    String[] PERMISSIONS = new String[]{"public_profile", "user_hometown", "user_location", "user_photos", "email"};
    private ProfileManager profileMgr;

    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Read once in onCreate and never updated afterwards, because the token tracker below does
     * nothing. onError therefore sees the token that existed before this login began.
     */
    private AccessToken accessToken;
    private ProfileTracker profileTracker;


    private Profile profileInfo;
    private JSONObject profileInfoObject;

    private Activity activity;

    int requestCode;
    int resultCode;
    Intent data;
    Bundle mBundle;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signinbckgrnd_facebook);

        profileMgr = new ProfileManager(this);
        activity = this;

        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged( AccessToken oldToken, AccessToken newToken) {
            }
        };

        accessToken = AccessToken.getCurrentAccessToken();

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
            }
        };


        // Must be registered before logInWithReadPermissions below, or the login result would have
        // no listener.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                profileInfo = Profile.getCurrentProfile();

                // The Graph callback runs after login succeeds. It stores the returned JSON in
                // profileInfoObject before starting SigningTask, whose onPreExecute reads that
                // field, so the order of these two lines matters.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                Log.v("LoginActivity", response.toString());

                                profileInfoObject = object;

                                new SigningTask().execute();
                            }
                        });
                Bundle parameters = new Bundle();
                // These are the only fields requested. SigningTask reads just id, first_name,
                // last_name and email.
                parameters.putString("fields", "id,first_name,last_name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onError(FacebookException e) {

                // A retry happens only when both hold: the failure is an authorization error, and
                // a token already existed when the activity was created. Logging out first clears
                // that stale token so the new login starts fresh. Any other error leaves the
                // activity as it is.
                if ((e instanceof FacebookAuthorizationException)) {
                    if (accessToken != null) {
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(PERMISSIONS));
                    }
                }
            }

            @Override
            public void onCancel() {
                // A cancelled login takes the same path as the back button, which opens
                // Activity_Login.
                onBackPressed();
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(PERMISSIONS));
        generateHashkey();
    }

    /**
     * For each certificate the package is signed with, this computes a SHA digest and logs the
     * package name and the Base64 digest under the "HASH" tag. If the package name is not found,
     * the exception is caught and nothing is logged.
     */
    public void generateHashkey()
    {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("se.zaltero.android.nativemint.jmg18", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("HASH", info.packageName,null);
                Log.d("HASH", Base64.encodeToString(md.digest(), Base64.NO_WRAP),null);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK's login screen returns here. Without this forward to callbackManager, none of
        // the callbacks registered in onCreate would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
        // Logging out on destroy clears the SDK's current token, so the next visit to this
        // activity starts a new login.
        LoginManager.getInstance().logOut();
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
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Activity_Login is started and this activity is finished before the default back handling
        // runs.
        startActivity(new Intent(this, Activity_Login.class));
        finish();
        super.onBackPressed();
    }

    /**
     * Creates or signs in to the app's own account from the Graph profile, shows a blocking dialog
     * while it works, and then navigates. The fields below are set up when the task object is
     * built, and the activity field must already be set by then.
     */
    private class SigningTask extends  AsyncTask<String,Void,String> {

        InfoDAO infoDAO = new InfoDAO(activity);
        ModuleDAO moduleDao = new ModuleDAO(activity);
        HomeNewContentDAO homeNewContentDAO = new HomeNewContentDAO(activity);
        ProgressDialog progressDialog = new ProgressDialog(activity, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
        RESTManager restMgr = new RESTManager(activity);
        ProfileManager profileMgr = new ProfileManager(activity);
        EzSPHolder spHolder = new EzSPHolder(activity);
        String id = "";
        String first_name = "";
        String last_name = "";
        String email = "";
        String image_url = "";
        String password = "PASSWORD_PLACEHOLDER";
        /**
         * Starts false. It stays false when there is no network or when the email or first name is
         * empty, and in each of those cases the sign-in fallback below runs.
         */
        boolean sucess;

        @Override
        protected void onPreExecute() {
            progressDialog
                    .setMessage(activity
                            .getResources()
                            .getString(
                                    R.string.com_itmmobile_mint_logging_in)
                    );
            // Making the dialog non-cancelable keeps the user on this screen until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            try {
                // The fields are read in order, and a missing key throws out of the block early.
                // For example, if "email" is absent, email keeps its "" default and image_url is
                // never set, which makes the account-creation step below skip.
                id = profileInfoObject.getString("id");
                first_name = profileInfoObject.getString("first_name");
                last_name = profileInfoObject.getString("last_name");
                email = profileInfoObject.getString("email")+".fb";
                image_url = "http://graph.facebook.com/"+id+"/picture?type=large";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            if (!isCancelled()) {

                // -- 1. Attempt to create a new account from the given information

                if(restMgr.networkAvailable()){
                    if (!email.equals("") && !first_name.equals("")) {
                        profileMgr.setEmail(email);
                        profileMgr.setNameFirst(first_name);
                        profileMgr.setNameLast(last_name);
                        profileMgr.setUserName(email);
                        profileMgr.setPassword(password);
                        profileMgr.setImage(image_url);
                        profileMgr.setFacebookUID(id);

                        // The value returned here decides whether the sign-in fallback runs.
                        sucess = profileMgr.createNewUserInREST(3);
                    }
                }else{
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast
                                    .makeText(

                                            activity,
                                            activity
                                                    .getResources()
                                                    .getString(
                                                            R.string.com_itmmobile_mint_no_internet_connection),
                                            Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Step 2 runs whenever creation did not succeed, including when it was skipped for
                // lack of network.
                if(!sucess){
                    // -- 2. Creating failed, sign in to the existing account instead
                    sucess = profileMgr.signInToMint(email, "PASSWORD_PLACEHOLDER");

                    // This picture is applied right after the sign-in attempt, before its result
                    // is checked, and it replaces the Graph picture URL set during creation.
                    String userPicture = spHolder.getString("UserPicture");
                    profileMgr.setImage(userPicture);
                    if(sucess)
                    {
                        // The server data is refreshed only after a successful sign-in. A newly
                        // created account skips this block.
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

            // The dialog is dismissed first, so it never stays over the next screen.
            progressDialog.dismiss();
            Module module ;
            Intent intent;
            if (!isCancelled()) {
                if (sucess) {
                    // Get the default module and navigate to this.
                    module = new AdapterContentLoader(activity).getModule("1");
                    intent = new Intent(activity, Activity_Home.class);
                    // The header and color extras are added only when module "1" is found.
                    // Otherwise Activity_Home opens without them.
                    if (module != null) {
                        intent.putExtra("header", module.getName());
                        intent.putExtra("moduleColor", module.getColor());
                    }
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // Both creation and sign-in failed, so the user returns to the login screen
                    // with a toast.
                    intent = new Intent(Activity_Facebook.this, Activity_Login.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(activity, "Unable to create new account, Please contact support.", Toast.LENGTH_LONG).show();
                }
            }
            ((BaseMenuActivity) activity).setupRightMenu();
        }

    }






    @Override
    public void questionAnswerRestartDownloadSplash(boolean b) {

    }

    @Override
    protected View.OnClickListener getMenuButtonListener(String tag) {
        return null;
    }


}

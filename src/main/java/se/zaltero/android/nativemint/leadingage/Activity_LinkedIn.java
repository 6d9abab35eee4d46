/*
 * Signs a user in through LinkedIn OAuth, then either logs them into the app's REST backend or
 * creates a backend account from their LinkedIn profile. onCreate builds the OAuth service and API
 * client factory and opens Dialog_LinkedIn, whose verifier callback trades the verifier for an
 * access token, fetches the current profile and passes it to checkIfLinkedInIDExists. That method
 * stores the Person in the field p and starts CheckIdTask, which asks the server whether the
 * LinkedIn ID is known: a positive user id leads to sign-in, anything else to account creation.
 * CheckIdTask's onPostExecute then opens the home screen if the profile manager reports a
 * signed-in user, or the login screen otherwise. MyAsyncTask offers a browser-based path that
 * saves the request token and secret to shared preferences, and clearTokens wipes these after API
 * errors.
 */
package se.zaltero.android.nativemint.leadingage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientException;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Country;
import com.google.code.linkedinapi.schema.Location;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.Position;
import com.google.code.linkedinapi.schema.Positions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_LinkedIn;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Activity that drives the whole LinkedIn sign-in flow; it is finished once either the home or the
 * login screen has been started.
 */
public class Activity_LinkedIn extends Activity {

	// Declare important stuff
	public Person p;
	/**
	 * Holds the latest intent delivered through onNewIntent, such as a redirect back through the
	 * OAuth callback URL.
	 */
	Intent authFinishIntent;
	/**
	 * Client for the signed-in user, built from accessToken once the verifier has been exchanged.
	 */
	LinkedInApiClient client;
	LinkedInApiClientFactory factory;
	LinkedInOAuthService oAuthService;
	LinkedInAccessToken accessToken = null;
	LinkedInRequestToken liToken;
	TextView tv = null;
	/**
	 * Defaults to 4 when the starting intent has no "fromView" extra; CheckIdTask saves it to
	 * preferences after creating a new account.
	 */
	private int fromView;	// Used to know from which class we came (Login/Create)
	
	// LinkedIn Key's and strings
	public static String scopeParams = "rw_nus+r_basicprofile";
	public static final String OAUTH_CALLBACK_HOST = "litestcalback";
	public static String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";
	/**
	 * Callback URL handed to LinkedIn when requesting a token, built as scheme, "://" and host, so
	 * the redirect can come back to this app.
	 */
	public static String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME+"://"+OAUTH_CALLBACK_HOST;
	/**
	 * Name of the shared preferences file that holds the three token entries below; clearTokens
	 * removes all of them.
	 */
	static final String OAUTH_PREF = "LIKEDIN_OAUTH";
	static final String PREF_TOKEN = "token";
	static final String PREF_TOKENSECRET = "tokenSecret";
	static final String PREF_REQTOKENSECRET = "requestTokenSecret";
	
	/** onCreate **/
	@Override 
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signinbckgrnd_linkedin);
		
		// Both the OAuth service and the client factory use the same consumer key and secret from
		// RESTManager, so tokens from one work with the other.
		oAuthService = LinkedInOAuthServiceFactory.getInstance()
				.createLinkedInOAuthService(RESTManager.LINKEDIN_CONSUMER_KEY, 
											RESTManager.LINKEDIN_CONSUMER_SECRET);
		factory = LinkedInApiClientFactory.newInstance(RESTManager.LINKEDIN_CONSUMER_KEY, 
													   RESTManager.LINKEDIN_CONSUMER_SECRET);
		// Above API level 9, the thread policy is replaced with permitAll so that blocking network
		// calls made on the UI thread are not rejected by StrictMode.
		if (Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		
		// Must be read before CheckIdTask runs, because the create branch copies this value into
		// preferences.
		fromView = getIntent().getIntExtra("fromView", 4);
		
		// Read the tokens stored from the LinkedIn authorization page
        SharedPreferences prefs = getSharedPreferences(OAUTH_PREF, 0);
        String token = prefs.getString(PREF_TOKEN, null);
        String secret = prefs.getString(PREF_TOKENSECRET, null);
		
		// For detecting the hash-key
		generateHashkey();
		
		// Opens the LinkedIn dialog at once; the rest of the flow continues from its verifier
		// callback.
		linkedInLogin();
		
	}//end onCreate
	
	// Generate's hashkey
	public void generateHashkey() {
		try {
			// Reads the signing certificates of the app package and feeds each one into a SHA
			// digest; a missing package is caught and ignored.
			PackageInfo info = this.getPackageManager().getPackageInfo(
					"se.zaltero.android.nativemint.jmg18", 
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	/** onStart **/
	@Override
	public void onStart(){
		super.onStart();
	}//end onStart
	
	
	/** onStop **/
	@Override
	public void onStop(){
		super.onStop();
	}//end stop

	
	/** onResume **/
	@Override
	public void onResume(){
		super.onResume();
	}//end onResume
	
	
	/** onDestroy **/
	@Override
	public void onDestroy(){
		super.onDestroy();
				
	}//end onDestroy
	
	
	void startAutheniticate(){
	      // Starts the browser-based authorization path: MyAsyncTask fetches a request token off
	      // the UI thread and then opens the authorization URL.
	      new MyAsyncTask().execute();
	}
	
	/** clearTokens **/
	void clearTokens() {
	    // Removes the access token, its secret and the request token secret together, so the next
	    // run has to authorize again from the start.
	    getSharedPreferences(OAUTH_PREF, 0).edit()
	    .remove(PREF_TOKEN).remove(PREF_TOKENSECRET)
	    .remove(PREF_REQTOKENSECRET).commit();
	}	
	
	
	/** onPause **/
	@Override
	public void onPause(){
		super.onPause();
		
	}//end onPause
	
	
	/** ******* METHODS ****** **/
	
	/** linkedInLogin **/
	void linkedInLogin() {
		// The progress dialog is given to Dialog_LinkedIn before it is shown, so the login dialog
		// can manage it while the authorization page loads.
		final ProgressDialog pDialog = new ProgressDialog(this);
		Dialog_LinkedIn mLoginDialog = new Dialog_LinkedIn(this, pDialog);
		mLoginDialog.show();
		mLoginDialog.setVerifierListener(new Dialog_LinkedIn.OnVerifyListener() {
			
			@Override
			@SuppressLint("NewApi")
			public void onVerify(String verifier) {
				// Exchanges the verifier for an access token using the request token held by
				// Dialog_LinkedIn, then fetches the listed profile fields with a client from this
				// activity's factory; any failure in this block ends the activity.
				try {
					Log.i("LinkedinSample", "verifier: " + verifier);
				
					accessToken = Dialog_LinkedIn.oAuthService.getOAuthAccessToken(
							Dialog_LinkedIn.liToken, verifier);
					Dialog_LinkedIn.factory.createLinkedInApiClient(accessToken);
					client = factory.createLinkedInApiClient(accessToken);
					
				    // Fetch the profile fields needed for sign-in
					Person profile = client.getProfileForCurrentUser(
							EnumSet.of(ProfileField.ID, ProfileField.FIRST_NAME,
									ProfileField.PHONE_NUMBERS, ProfileField.LAST_NAME, 
									ProfileField.HEADLINE, ProfileField.INDUSTRY, 
									ProfileField.PICTURE_URL, ProfileField.DATE_OF_BIRTH, 
									ProfileField.LOCATION_NAME, ProfileField.MAIN_ADDRESS, 
									ProfileField.LOCATION_COUNTRY, ProfileField.LOCATION, 
									ProfileField.POSITIONS, ProfileField.EMAIL_ADDRESS));
					
					// The lookup runs only for a non-null profile; an API exception thrown while
					// starting it clears the stored tokens before finishing.
					if(profile != null) {
				        try {
							checkIfLinkedInIDExists(profile);
						} catch (LinkedInApiClientException e) {
							clearTokens();
							finish();
						}
					}
					
				} catch(Exception e) {
					Log.i("LinkedinSample", "error to get verifier");
					e.printStackTrace();
					finish();
				}
			}
		});
		
		//set progress dialog
		pDialog.setMessage("Loading...");
		// Cancelable, so the user can dismiss the loading message with the back button.
		pDialog.setCancelable(true);
		pDialog.show();
		
	}//END LINKEDIN LOGIN
	
	
	
	/** showCurrentUser **/
	void showCurrentUser(final LinkedInAccessToken accessToken){
      this.accessToken = accessToken;
      // Builds a fresh client from the given token; an API error clears the tokens, shows a long
      // toast and finishes so the next launch starts authorization again.
      final LinkedInApiClient client = factory.createLinkedInApiClient(accessToken);
      
      try {
    	  Person profile = client.getProfileForCurrentUser();
          checkIfLinkedInIDExists(profile);
        } catch (LinkedInApiClientException ex){
      	  	// Clear the auth_tokens, this will let user to try run the app again (and authenticate again).
          	clearTokens();
          	Toast.makeText(this, "Appliaction down due "+
        				"LinkedInApiClientException: "+ ex.getMessage()+
        				" Authokens cleared - try run application again.", Toast.LENGTH_LONG).show();
          	finish();
        }
    }// END SHOWCURRENTUSER
    
    
    // CHECK IF LINKEDIN-ID EXISTS
    private void checkIfLinkedInIDExists(Person p){
    	// The Person must be stored before the task starts, because CheckIdTask reads p from its
    	// background thread.
    	this.p = p;	// Save person data in member
								   // And start task..
    	new CheckIdTask().execute();
    }
    
    // MAKE A POST TO REST-SERVER
    public String postJson(String url, JSONObject data) {
    	// Sends data as a UTF-8 JSON body and returns the response body as text, or null if the
    	// request failed.
    	HttpClient httpClient = new DefaultHttpClient();
		 
    	HttpPost postMethod = new HttpPost(url);

        // "fail" marks a call that never got a response; a server body that is literally "fail" is
        // therefore also returned as null.
        String jsonReply = "fail";	// If no response default will be "fail"
        
		// Make server call
		try {
			StringEntity se;
			se = new StringEntity(data.toString(), "UTF-8");
			postMethod.setEntity(se);
			postMethod.setHeader("Content-type", "application/json");
			
			HttpResponse response = httpClient.execute(postMethod);
			//Get the data in the entity
            jsonReply = EntityUtils.toString(response.getEntity());
				
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(!jsonReply.equals("fail"))
			return jsonReply;
		
		// Request failed
		return null;
    }
    
    
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("LinkedIn", "onNewIntent() called.");
		authFinishIntent = intent;
	}
    
    
    
    
    
    // *** NULL SECURING FOR DATA COMMING FROM LINKEDIN ***/
  	private String nullSecure(String text){
  		// Turns a null from the LinkedIn profile into an empty string, so later fields can be
  		// filled without null checks; non-null text is returned unchanged.
  		if(text == null)
  			return "";
  		return text;
  	}
  	
	
	/*** ASYNC TASK'S ***/
	//****************** USER ASYNC ********************************** 
    private class ShowUserTask extends AsyncTask<Void, Void, Void> {
    	
		@Override
		protected void onPreExecute() {

		}//end pre

		@Override
		protected Void doInBackground(Void... params) {
			// Main task for doInBackground
			Log.d("LinkedIn", "showCurrentUser() called.");
	          
	          // Fetches the profile in two calls: the first asks only for the current user's ID,
	          // the second fetches first and last name by that ID.
	          LinkedInApiClient client = factory.createLinkedInApiClient(accessToken);
	          try {
	            Person profile = client.getProfileById(
	            		(client.getProfileForCurrentUser(EnumSet.of(ProfileField.ID))).getId(),
	            		EnumSet.of(ProfileField.FIRST_NAME, ProfileField.LAST_NAME));
	            System.out.println("IDDDDD"+profile.getId());
	            // Called from the background thread, so CheckIdTask is started from there rather
	            // than from the UI thread.
	            checkIfLinkedInIDExists(profile);
	            
	          } catch (LinkedInApiClientException ex){
	        	  // An api error happened, clear the tokens and restart the application!
	            clearTokens();
	            // On an API error the tokens are cleared and the user is sent back to the login
	            // screen.
	            Intent tempIntent = new Intent(Activity_LinkedIn.this, Activity_Login.class);
	            startActivity(tempIntent);
	            finish();
	          }
			// end main
			return null;
		}

		@Override
		protected void onPostExecute(Void results) {

		}// end post
    }//end ShowUserTask
    
    
	/** Check if user already created, if so log in.
	 * 	else do create with data supplied initially.
	 * @extends AsyncTask<Void, Void, Void> */
	private class CheckIdTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Loader dialog built when the task object is created, shown in onPreExecute and dismissed
		 * in onPostExecute.
		 */
		Dialog_Loader signinDialog = new Dialog_Loader(Activity_LinkedIn.this,
				getResources().getString(R.string.com_itmmobile_mint_logging_in));
		/**
		 * Assigned at the start of doInBackground, so it is never null by the time onPostExecute
		 * calls isSignedIn.
		 */
		private ProfileManager profileMgr;

		@Override
		protected void onPreExecute() {
			/* Show loader dialog */
			if(!isCancelled()){
				signinDialog.show();
			}
		}// end pre

		@Override
		protected Void doInBackground(Void... params) {
			// Main task for doInBackground
			profileMgr = new ProfileManager(Activity_LinkedIn.this);
        	
			RESTManager linkedinConnect = new RESTManager(Activity_LinkedIn.this);
			
			// The server answers with the matching user id as text; only the LinkedIn ID is sent,
			// the other lookup keys are null.
			String jsonReply = linkedinConnect.checkIfUserExists(null, null, p.getId(), null);
			EzLog.d("LinkedIN", "Repsonse from API if user exists = "+jsonReply);
			EzLog.d("LinkedIN", "LinkedInID = "+p.getId());
			
			
			// A reply such as "42" parses to 42 and takes the sign-in branch; "0", a negative
			// number, a non-numeric reply or null throw or fail the test, and a thrown
			// NumberFormatException reaches the outer catch, which finishes the activity.
			try{
				// Try to get response as int, if we can then login
				if(Integer.valueOf(jsonReply) > 0){
					try{
						// Log in user
						int userId = Integer.valueOf(jsonReply);
						new EzSPHolder(Activity_LinkedIn.this).putString("linkedInID", p.getId());
						
						
						// This local manager performs the sign-in with the server's stored
						// credentials, while the username and password below are set on the field
						// instance that onPostExecute queries.
						ProfileManager profileMgr = new ProfileManager(Activity_LinkedIn.this);
						// A reply without UserName or Password raises JSONException, which the
						// outer catch handles by finishing.
						JSONObject userProfile = linkedinConnect.getJSONObject(RESTManager.BASE_URL + "/user/"+RESTManager.PROJID+"/"+userId);
							
						profileMgr.signInToMint(userProfile.getString("UserName"), userProfile.getString("Password"));
						this.profileMgr.setUserName(p.getEmailAddress());
						this.profileMgr.setPassword("linkedInPwd");
						
						linkedinConnect.getMessages();
						// finish() only marks the activity to close; onPostExecute still runs
						// afterwards and starts the next screen.
						finish();
						
					}catch (NumberFormatException e){
						// Response was not an int and we fail.
						EzLog.d("LINKEDIN", "Response from check LinkedinID was not a numberr!");
						e.printStackTrace();
						finish();
					}
					
				}else{	// No existing user, create one from the LinkedIn profile
					Positions positions = p.getPositions();
					Location loc = p.getLocation();
					List<Position> posList = null;
					
					String firstname="", lastname="", countryCode="", company="", title="";
					
					try{
						posList = positions.getPositionList();
					}catch(Exception e){
						e.printStackTrace();
					}
					Company comp = null;
					Position pos = null;
					try{
						pos = posList.get(0);
						comp = pos.getCompany();
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// Current country-code
					Country country = (loc != null) ? loc.getCountry() : null;
					// Both location and country are checked, so a missing one gives an empty
					// country code.
					countryCode = (country != null) ? nullSecure(country.getCode()) : "";	// Short code
					
		            String city = (loc != null) ? nullSecure(loc.getName()) : "";
		            try{
		            	// If comp is null this throws before title is set, so title stays "" even
		            	// when a position exists.
		            	company = nullSecure(comp.getName());
		            	title = nullSecure(pos.getTitle());
		            }catch(NullPointerException e){
		            	e.printStackTrace();
		            }
		            
					// Before we create we're going to extract the persons name from the Person-object
					firstname = p.getFirstName();
					lastname = p.getLastName();
	            	
					// Copies the LinkedIn data into the profile manager before createNewUserInREST
					// sends it to the server; the password is the same fixed value used in the
					// sign-in branch.
					profileMgr.setNameFirst(firstname);
					profileMgr.setNameLast(lastname);
					profileMgr.setUserName(p.getEmailAddress());
					profileMgr.setPassword("linkedInPwd");
					profileMgr.setEmail(p.getEmailAddress());
					profileMgr.setImage(p.getPictureUrl());
					profileMgr.setLinkedIn(p.getId());
					profileMgr.setCompany(company);
					profileMgr.setTitle(title);
					profileMgr.setCountry(countryCode);
					profileMgr.createNewUserInREST(2);
					new EzSPHolder(Activity_LinkedIn.this).putString("linkedInID", p.getId());
					// Saved for the screens opened after account creation, together with the
					// LinkedIn ID on the line above.
					new EzSPHolder(Activity_LinkedIn.this).putInt("fromView", fromView);
					
					finish();
					
				}//end if-else
			
			}catch (NumberFormatException e){
				e.printStackTrace();
				finish();
			}catch (JSONException e){
				e.printStackTrace();
				finish();
			}
			
			return null;
		}//end main

		@Override
		protected void onPostExecute(Void results) {

			// Dismiss the loader dialog
			signinDialog.dismiss();
			
			Intent tempIntent;
			// On success, the home intent gets the header name and color of module "1" when that
			// module exists; on failure a toast is shown and the login screen opens.
			if(profileMgr.isSignedIn()){
				// Login successful, call activity Home with selected module
				tempIntent = new Intent(Activity_LinkedIn.this, Activity_Home.class);
				Module module = new AdapterContentLoader(Activity_LinkedIn.this).getModule("1");
				if (module != null) {
					tempIntent.putExtra("header", module.getName());
					tempIntent.putExtra("moduleColor", module.getColor());
				}
			}else{
				// Login attempt fail, call activity Login
				tempIntent = new Intent(Activity_LinkedIn.this, Activity_Login.class);
				Toast.makeText(Activity_LinkedIn.this, "Could not login", Toast.LENGTH_LONG).show();
			}
			startActivity(tempIntent);
			// Closes this activity whichever screen was started, so back navigation does not
			// return to the LinkedIn step.
			Activity_LinkedIn.this.finish();
		}// end post
		
	}//END CheckIdTask

    
	
	/**
	 * Requests an OAuth request token with the callback URL and prepares a browser intent for the
	 * authorization page.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Void>{
		
		Intent intent;

	@Override
      protected Void doInBackground(Void... params) {
      // Request a token and build the authorization URL
        LinkedInRequestToken requestToken = oAuthService.getOAuthRequestToken(OAUTH_CALLBACK_URL);
        // The token secret is appended to the authorization URL as an extra query parameter.
        String authorizationUrl = requestToken.getAuthorizationUrl() + "&oauth_token_secret=" +
                                      requestToken.getTokenSecret();
        
        getSharedPreferences(
        		OAUTH_PREF, 0).edit()
	        .putString(PREF_REQTOKENSECRET, requestToken.getTokenSecret()).commit();
        
        // The request token secret is saved under both PREF_REQTOKENSECRET and PREF_TOKENSECRET,
        // and the token under PREF_TOKEN.
        getSharedPreferences(OAUTH_PREF, 0).edit()
        .putString(PREF_TOKEN, requestToken.getToken())
        .putString(PREF_TOKENSECRET, requestToken.getTokenSecret())
        .commit();
          
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authorizationUrl));

        return null;
      }
      
     @Override
     protected void onPreExecute() {

		}//end pre

		@Override
		protected void onPostExecute(Void results) {
			// Runs on the UI thread once doInBackground has built the intent, so the browser is
			// opened only after the tokens are saved.
			startActivity(intent);
		}// end post

    }// END MyAsyncTask
	
}//end class

package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalribex.ez.debug.EzLog;
import com.easy.facebook.android.apicall.GraphApi;
import com.easy.facebook.android.data.User;
import com.easy.facebook.android.error.EasyFacebookError;
import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Login through the FBLoginManager library. On success it fills id, name, facebookPage and
 * profilepicture from the Graph account info.
 */
public class Activity_Facebook_backup extends Activity implements LoginListener {

	/******************* Facebook variables *******************/
	// FB Manager class
	private FBLoginManager fbLoginManager;
	// FB app id String
	public final String MINT_FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	// FB permission List
	String[] permissions = new String[] { "user_about_me", "user_hometown",
			"user_location", "user_photos", "user_website",
			"user_work_history", "email" };
	// Log tag
	private final String TAG = "Activity_Facebook";
	// String's to be used, for various purposes
	String id, name, facebookPage, homepage, profilepicture, bio;

	private ProfileManager profileManager;

	/**********************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signinbckgrnd_facebook);
		profileManager = new ProfileManager(this);

		connectToFacebook();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		EzLog.d(TAG, "FACEBOOK: requestcode = "
				+ requestCode);
		EzLog.d(TAG, "FACEBOOK: resultCode= " + resultCode);
		EzLog.d(TAG, "FACEBOOK: data= " + data);
		try {
			// fbLoginManager turns the activity result into a loginSuccess or loginFail callback.
			// A NullPointerException there is only logged, and the activity stays open.
			fbLoginManager.loginSuccess(data);
		} catch (NullPointerException e) {
			EzLog.d(TAG,
					"Failed to get facbook, nullpointer exeption in onactivityresult!");
			e.printStackTrace();
		}

	}

	public void connectToFacebook() {

		// Creating Facebook Login Manager object by passing the appId and
		// permission list
		fbLoginManager = new FBLoginManager(this, R.layout.activity_splash,
				MINT_FB_APP_ID, permissions);
		// Loading the existing facebook auth holding instance
		fbLoginManager.loadFacebook();

		// Checking if there is existing facebook auth holding instance
		if (fbLoginManager.existsSavedFacebook()) {
			fbLoginManager.loadFacebook();// If exist then load it
		} else {
			fbLoginManager.login();// If not exist then login
		}

	}

	/******************* Facebook Interface implementation *******************/

	@Override
	public void loginSuccess(Facebook facebook) {

		// Creating Obejct of GraphAPI class
		GraphApi graphApi = new GraphApi(facebook);

		// Creating Object of Use class
		User u = new User();

		try {// Getting the account info of the current user
			u = graphApi.getMyAccountInfo();

			name = u.getName();

			id = u.getId();

			facebookPage = u.getLink();

			profilepicture = "https://graph.facebook.com/" + id + "/picture";

		} catch (EasyFacebookError e) {
			EzLog.d(TAG, "EasyFacebook Error....");
			EzLog.d(TAG, e.toString());
		}

	}

	@Override
	public void logoutSuccess() {
		fbLoginManager.displayToast("Logout Success!");
	}

	@Override
	public void loginFail() {
		// Every login failure is shown as a missing internet connection.
		fbLoginManager.displayToast("No connection to the internet.");
	}

	/**********************************************************/

	@Override
	public void onPause() {
		super.onPause();

	}

}

// Stand-in for com.easy.facebook.android.facebook.FBLoginManager (EasyFacebook SDK): signs in the user given by the System properties stub.facebook.id (and .first_name, .last_name, .link) and keeps the session in the activity's "EasyFacebook" preferences.
package com.easy.facebook.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.UUID;

public class FBLoginManager {

	private final Activity activity;
	private final LoginListener listener;
	private final SharedPreferences session;

	/** The activity is the LoginListener; the login layout and the app's id and permissions serve no local login. */
	public FBLoginManager(Activity activity, int layoutId, String appId, String[] permissions) {
		this.activity = activity;
		this.listener = (LoginListener) activity;
		this.session = activity.getSharedPreferences("EasyFacebook", Activity.MODE_PRIVATE);
	}

	public boolean existsSavedFacebook() {
		return session.contains("access_token");
	}

	/** Hands a saved session to the listener. */
	public void loadFacebook() {
		if (existsSavedFacebook()) listener.loginSuccess(new Facebook(session.getString("access_token", null)));
	}

	public void login() {
		loginSuccess(null);
	}

	/** Completes a login: the stub.facebook.id user is signed in and saved, with none set the login fails. */
	public void loginSuccess(Intent data) {
		if (System.getProperty("stub.facebook.id") == null) {
			listener.loginFail();
			return;
		}
		String token = UUID.randomUUID().toString();
		session.edit().putString("access_token", token).apply();
		listener.loginSuccess(new Facebook(token));
	}

	public void displayToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}

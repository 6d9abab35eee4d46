// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK 4.x): signs in the user given by the System properties stub.facebook.<graph field> (stub.facebook.id, .first_name, .last_name, .email, ...).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

	private static final String PREFIX = "stub.facebook.";
	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (!FacebookSdk.isInitialized()) throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
		if (instance == null) instance = new LoginManager();
		return instance;
	}

	/**
	 * Keeps only the callback and ignores the CallbackManager, which in the SDK passes the login's
	 * activity result on to it.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/** Answers on the main thread: success for the user in the stub.facebook.* properties, cancel when no stub.facebook.id is set. */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		// Ignores the activity and permissions and opens no login screen, whereas the SDK answers
		// only after its login activity returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject user = signedInUser();
				if (user != null) {
					AccessToken token = new AccessToken(user);
					AccessToken.setCurrentAccessToken(token);
					Profile.setCurrentProfile(new Profile(user.optString("id"), user.optString("first_name"), user.optString("last_name")));
					if (callback != null) callback.onSuccess(new LoginResult(token));
				} else if (callback != null) callback.onCancel();
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	private static JSONObject signedInUser() {
		if (System.getProperty(PREFIX + "id") == null) return null;
		JSONObject user = new JSONObject();
		try {
			for (String name : System.getProperties().stringPropertyNames())
				if (name.startsWith(PREFIX)) user.put(name.substring(PREFIX.length()), System.getProperty(name));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return user;
	}
}

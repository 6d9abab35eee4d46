// Stand-in for com.linkedin.platform.LISessionManager (LinkedIn Mobile SDK): signs in the member whose id is in the System property stub.linkedin.id, with no LinkedIn app.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

	private static LISessionManager instance;

	private boolean valid;

	public static synchronized LISessionManager getInstance(Context context) {
		if (instance == null) instance = new LISessionManager();
		return instance;
	}

	synchronized boolean isValid() {
		return valid;
	}

	/** Answers on the main thread: success when a member is set, else the user cancelled. */
	public void init(Activity activity, Scope scope, final AuthListener listener, boolean showGoToAppStoreDialog) {
		// Ignores showGoToAppStoreDialog; the SDK offers the store when the LinkedIn app is
		// missing.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (LISessionManager.this) {
					valid = System.getProperty("stub.linkedin.id") != null;
				}
				if (isValid()) listener.onAuthSuccess();
				else listener.onAuthError(new LIAuthError("USER_CANCELLED"));
			}
		});
	}

	/** The stand-in starts no LinkedIn app, so no activity result is its own. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}

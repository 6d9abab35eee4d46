// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK 4.x).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		// Only keeps the context, whereas the real SDK also loads the app id from the manifest
		// here.
		applicationContext = context.getApplicationContext();
	}

	public static synchronized boolean isInitialized() {
		return applicationContext != null;
	}
}

// Stand-in for com.facebook.AccessToken (Facebook Android SDK 4.x): the token the stand-in login hands out, with the user it is for.
package com.facebook;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AccessToken {

	private static AccessToken current;
	static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

	final JSONObject user;

	/** user: the Graph fields of the user the token is for. */
	public AccessToken(JSONObject user) {
		this.user = user;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		AccessToken old = current;
		current = token;
		// Unlike the SDK: immediate, even when unchanged.
		for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(trackers)) tracker.onCurrentAccessTokenChanged(old, token);
	}
}

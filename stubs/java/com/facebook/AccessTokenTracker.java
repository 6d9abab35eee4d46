// Stand-in for com.facebook.AccessTokenTracker (Facebook Android SDK 4.x).
package com.facebook;

/** Tracks from construction until stopTracking(). */
public abstract class AccessTokenTracker {

	public AccessTokenTracker() {
		synchronized (AccessToken.class) {
			AccessToken.trackers.add(this);
		}
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void stopTracking() {
		synchronized (AccessToken.class) {
			AccessToken.trackers.remove(this);
		}
	}
}

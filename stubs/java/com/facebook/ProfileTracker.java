// Stand-in for com.facebook.ProfileTracker (Facebook Android SDK 4.x).
package com.facebook;

/** Tracks from construction until stopTracking(). */
public abstract class ProfileTracker {

	public ProfileTracker() {
		synchronized (Profile.class) {
			Profile.trackers.add(this);
		}
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
		synchronized (Profile.class) {
			Profile.trackers.remove(this);
		}
	}
}

// Stand-in for com.facebook.Profile (Facebook Android SDK 4.x): the signed-in user's public profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile {

	private static Profile current;
	static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();

	final String id, firstName, lastName;

	public Profile(String id, String firstName, String lastName) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public static synchronized Profile getCurrentProfile() {
		return current;
	}

	public static synchronized void setCurrentProfile(Profile profile) {
		Profile old = current;
		current = profile;
		// Calls every tracker at once, even for an unchanged profile; the SDK sends trackers only
		// changes, by local broadcast.
		for (ProfileTracker tracker : new ArrayList<ProfileTracker>(trackers)) tracker.onCurrentProfileChanged(old, profile);
	}
}

// Stand-in for com.facebook.CallbackManager (Facebook Android SDK 4.x).
package com.facebook;

import android.content.Intent;

/** The stand-in login starts no Facebook activity, so no activity result is ever one of its own. */
public class CallbackManager {

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}

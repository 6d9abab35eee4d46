// Stand-in for com.facebook.FacebookAuthorizationException (Facebook Android SDK 4.x).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}

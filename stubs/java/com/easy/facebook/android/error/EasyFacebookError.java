// Stand-in for com.easy.facebook.android.error.EasyFacebookError (EasyFacebook SDK).
package com.easy.facebook.android.error;

public class EasyFacebookError extends Exception {

	public EasyFacebookError(String message) {
		super(message);
	}
}

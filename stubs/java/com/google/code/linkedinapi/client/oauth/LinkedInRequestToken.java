// Stand-in for com.google.code.linkedinapi.client.oauth.LinkedInRequestToken (linkedin-j).
package com.google.code.linkedinapi.client.oauth;

public class LinkedInRequestToken {

	private final String token, tokenSecret, authorizationUrl;

	LinkedInRequestToken(String token, String tokenSecret, String authorizationUrl) {
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.authorizationUrl = authorizationUrl;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getAuthorizationUrl() {
		return authorizationUrl;
	}
}

// Stand-in for com.google.code.linkedinapi.client.oauth.LinkedInOAuthService (linkedin-j): OAuth 1.0a against a local member, the one whose id is in the System property stub.linkedin.id.
package com.google.code.linkedinapi.client.oauth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LinkedInOAuthService {

	/** request token -> the verifier its authorization gave */
	private static final Map<String, String> verifiers = new HashMap<String, String>();

	LinkedInOAuthService() {
	}

	/**
	 * The member authorizes at once, so the authorization URL is the callback URL with the token and,
	 * when a member is signed in (stub.linkedin.id set), the verifier.
	 */
	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		String token = UUID.randomUUID().toString(), url = callbackUrl + (callbackUrl.contains("?") ? "&" : "?") + "oauth_token=" + token;
		if (System.getProperty("stub.linkedin.id") != null) {
			String verifier = UUID.randomUUID().toString();
			synchronized (verifiers) {
				verifiers.put(token, verifier);
			}
			url += "&oauth_verifier=" + verifier;
		}
		return new LinkedInRequestToken(token, UUID.randomUUID().toString(), url);
	}

	/**
	 * A missing or wrong verifier throws IllegalArgumentException here, where linkedin-j throws
	 * LinkedInOAuthServiceException.
	 */
	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
		synchronized (verifiers) {
			if (oauthVerifier == null || !oauthVerifier.equals(verifiers.remove(requestToken.getToken())))
				throw new IllegalArgumentException("oauth_problem=permission_unknown");
		}
		return new LinkedInAccessToken();
	}
}

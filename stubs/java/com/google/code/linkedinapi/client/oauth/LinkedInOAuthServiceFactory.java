// Stand-in for com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory (linkedin-j).
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {

	private static final LinkedInOAuthServiceFactory instance = new LinkedInOAuthServiceFactory();

	public static LinkedInOAuthServiceFactory getInstance() {
		return instance;
	}

	/**
	 * Ignores both; linkedin-j's service signs with them.
	 */
	public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
		return new LinkedInOAuthService();
	}
}

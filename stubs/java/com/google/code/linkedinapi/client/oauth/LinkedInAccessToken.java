// Stand-in for com.google.code.linkedinapi.client.oauth.LinkedInAccessToken (linkedin-j).
package com.google.code.linkedinapi.client.oauth;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LinkedInAccessToken {

	private static final Set<String> issued = new HashSet<String>();

	private final String token = UUID.randomUUID().toString();

	LinkedInAccessToken() {
		synchronized (issued) {
			issued.add(token);
		}
	}

	/** True for a token the stand-in's OAuth service handed out. */
	public boolean isValid() {
		synchronized (issued) {
			return issued.contains(token);
		}
	}
}

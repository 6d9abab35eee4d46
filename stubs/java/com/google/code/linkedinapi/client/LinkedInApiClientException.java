// Stand-in for com.google.code.linkedinapi.client.LinkedInApiClientException (linkedin-j).
package com.google.code.linkedinapi.client;

public class LinkedInApiClientException extends RuntimeException {

	public LinkedInApiClientException(String message) {
		super(message);
	}
}

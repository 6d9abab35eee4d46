// Stand-in for com.linkedin.platform.errors.LIAuthError (LinkedIn Mobile SDK).
package com.linkedin.platform.errors;

public class LIAuthError {

	private final String message;

	public LIAuthError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}

// Stand-in for com.google.code.linkedinapi.schema.Country (linkedin-j).
package com.google.code.linkedinapi.schema;

public class Country {

	private final String code;

	public Country(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}

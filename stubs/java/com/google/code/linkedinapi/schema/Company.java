// Stand-in for com.google.code.linkedinapi.schema.Company (linkedin-j).
package com.google.code.linkedinapi.schema;

public class Company {

	private final String name;

	public Company(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

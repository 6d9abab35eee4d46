// Stand-in for com.google.code.linkedinapi.schema.Position (linkedin-j).
package com.google.code.linkedinapi.schema;

public class Position {

	private final Company company;
	private final String title;

	public Position(Company company, String title) {
		this.company = company;
		this.title = title;
	}

	public Company getCompany() {
		return company;
	}

	public String getTitle() {
		return title;
	}
}

// Stand-in for com.google.code.linkedinapi.schema.Location (linkedin-j).
package com.google.code.linkedinapi.schema;

public class Location {

	private final String name;
	private final Country country;

	public Location(String name, Country country) {
		this.name = name;
		this.country = country;
	}

	public String getName() {
		return name;
	}

	public Country getCountry() {
		return country;
	}
}

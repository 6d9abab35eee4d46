// Stand-in for com.google.code.linkedinapi.schema.Person (linkedin-j): a member profile holding the fields that were asked for.
package com.google.code.linkedinapi.schema;

/**
 * Holds far fewer fields than linkedin-j's Person, which also has a headline and an industry.
 */
public class Person {

	private final String id, firstName, lastName, emailAddress, pictureUrl;
	private final Positions positions;
	private final Location location;

	public Person(String id, String firstName, String lastName, String emailAddress, String pictureUrl, Positions positions, Location location) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.emailAddress = emailAddress;
		this.pictureUrl = pictureUrl;
		this.positions = positions;
		this.location = location;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public Positions getPositions() {
		return positions;
	}

	public Location getLocation() {
		return location;
	}
}

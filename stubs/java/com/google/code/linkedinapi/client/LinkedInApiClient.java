// Stand-in for com.google.code.linkedinapi.client.LinkedInApiClient (linkedin-j): the signed-in member is read from the System properties stub.linkedin.<field>: id, first-name, last-name, email-address, picture-url, location, country-code, company, title.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Country;
import com.google.code.linkedinapi.schema.Location;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.Position;
import com.google.code.linkedinapi.schema.Positions;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class LinkedInApiClient {

	private final LinkedInAccessToken accessToken;

	LinkedInApiClient(LinkedInAccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public Person getProfileForCurrentUser() {
		// HEADLINE is requested but never filled, because this Person takes no headline.
		return getProfileForCurrentUser(EnumSet.of(ProfileField.ID, ProfileField.FIRST_NAME, ProfileField.LAST_NAME, ProfileField.HEADLINE));
	}

	public Person getProfileForCurrentUser(Set<ProfileField> fields) {
		String id = field("id");
		if (accessToken == null || !accessToken.isValid() || id == null) throw new LinkedInApiClientException("Invalid access token");
		List<Position> positions = new ArrayList<Position>();
		if (field("company") != null || field("title") != null) positions.add(new Position(new Company(field("company")), field("title")));
		boolean location = fields.contains(ProfileField.LOCATION) || fields.contains(ProfileField.LOCATION_NAME) || fields.contains(ProfileField.LOCATION_COUNTRY);
		// Positions holds at most one entry, built from the company and title properties, whereas
		// the API returns every position.
		return new Person(fields.contains(ProfileField.ID) ? id : null,
				fields.contains(ProfileField.FIRST_NAME) ? field("first-name") : null,
				fields.contains(ProfileField.LAST_NAME) ? field("last-name") : null,
				fields.contains(ProfileField.EMAIL_ADDRESS) ? field("email-address") : null,
				fields.contains(ProfileField.PICTURE_URL) ? field("picture-url") : null,
				fields.contains(ProfileField.POSITIONS) ? new Positions(positions) : null,
				location ? new Location(field("location"), new Country(field("country-code"))) : null);
	}

	/**
	 * Finds only the signed-in member and throws for any other id, whereas the API looks up that
	 * member.
	 */
	public Person getProfileById(String id, Set<ProfileField> fields) {
		Person person = getProfileForCurrentUser(EnumSet.of(ProfileField.ID));
		if (!person.getId().equals(id)) throw new LinkedInApiClientException("Member " + id + " not found");
		return getProfileForCurrentUser(fields);
	}

	private static String field(String name) {
		return System.getProperty("stub.linkedin." + name);
	}
}

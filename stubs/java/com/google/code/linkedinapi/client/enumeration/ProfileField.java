// Stand-in for com.google.code.linkedinapi.client.enumeration.ProfileField (linkedin-j).
package com.google.code.linkedinapi.client.enumeration;

/**
 * Fewer constants than linkedin-j's enum.
 */
public enum ProfileField {
	ID, FIRST_NAME, LAST_NAME, HEADLINE, INDUSTRY, PICTURE_URL, DATE_OF_BIRTH, PHONE_NUMBERS, MAIN_ADDRESS,
	LOCATION, LOCATION_NAME, LOCATION_COUNTRY, POSITIONS, EMAIL_ADDRESS
}

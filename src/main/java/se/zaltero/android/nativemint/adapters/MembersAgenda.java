package se.zaltero.android.nativemint.adapters;

/**
 * One members-calendar event. Rows whose id is "header" are section headers; eventId is the
 * event's own ID. dayNo is set later by the list adapter. The other constructor arguments are
 * the row's remaining columns, which no caller reads back.
 */
public class MembersAgenda {

	private String id, city, endDateTime, eventId, location, name, startDateTime, dayNo;

	/**
	 * Only id, city, end time, eventId, location, name and start time are kept; the other
	 * arguments are dropped, so nothing here returns them.
	 */
	public MembersAgenda(String id, String header, String address, String addressLine2, String city, String contactEmail,
			String contactName, String contactPhone, String country, String description, String endDateTime,
			String eventId, String location, String locationName, String name, String postalCode, String projectID,
			String registered, String startDateTime, String registrationID, boolean isRegistered) {
		this.id = id;
		this.city = city;
		this.endDateTime = endDateTime;
		this.eventId = eventId;
		this.location = location;
		this.name = name;
		this.startDateTime = startDateTime;
	}

	public String getId() {
		return id;
	}

	public String getEventId() {
		return eventId;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getLocation() {
		return location;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public String getDayNo() {
		return dayNo;
	}

	/**
	 * dayNo stays null until this is called; no constructor sets it.
	 */
	public void setDayNo(String dayNo) {
		this.dayNo = dayNo;
	}
}

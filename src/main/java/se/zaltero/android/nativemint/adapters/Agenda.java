package se.zaltero.android.nativemint.adapters;

/**
 * One agenda event as the lists show it. Rows whose id is "header" are section headers, with
 * their text in the header field.
 */
public class Agenda {

	/**
	 * All values are kept as the text given. Times and the day number are not parsed.
	 */
	private String id, header, description, startTime, endTime, location, interests, categories, category, dayNo;
	private boolean automatch;

	/**
	 * Eleven positional arguments, most of them strings. Two swapped values compile without
	 * complaint.
	 */
	public Agenda(String id, String header, String description, String startTime, String endTime, String location,
			String interests, String categories, String category, String dayNo, boolean automatch) {
		this.id = id;
		this.header = header;
		this.description = description;
		this.startTime = startTime;
		this.endTime = endTime;
		this.location = location;
		this.interests = interests;
		this.categories = categories;
		this.category = category;
		this.dayNo = dayNo;
		this.automatch = automatch;
	}

	public String getId() {
		return id;
	}

	public String getHeader() {
		return header;
	}

	public String getDescription() {
		return description;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getLocation() {
		return location;
	}

	public String getCategory() {
		return category;
	}

	public String getDayNo() {
		return dayNo;
	}
}

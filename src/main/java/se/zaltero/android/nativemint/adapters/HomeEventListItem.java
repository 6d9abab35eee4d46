/*
 * Holds the text of one list row together with a Type that maps to view types 0 to 6. The
 * constructor fixes the displayed fields. Category, start and end times and the note and favourite
 * flags are filled in afterwards through setters.
 */
package se.zaltero.android.nativemint.adapters;

/**
 * Row of the home event list and of the right menu. Its Type picks the row layout, so getType()
 * gives the type's value as the list's view type.
 */
public class HomeEventListItem {

	public enum Type {
		/**
		 * Values run 0 to 6 without gaps, so a new constant should take 7 to keep each row kind on
		 * its own view type.
		 */
		SEPARATOR(0), MESSAGE(1), EVENT_NOTE(2), USER_NOTE(3), EVENT(4), MYAGENDA(5), MYCONTACTS(6);

		private final int value;

		Type(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private String imageURL, header, time, content, location, fromID, category, startTime, endTime;
	private Type type;
	private boolean hasNote, isAddedToFavorite;

	/**
	 * category, startTime and endTime stay null, and both flags stay false, until their setters
	 * run.
	 */
	public HomeEventListItem(String imageURL, String header, String time, String content, String location, String fromID, Type type) {
		this.imageURL = imageURL;
		this.header = header;
		this.time = time;
		this.content = content;
		this.location = location;
		this.fromID = fromID;
		this.type = type;
	}

	public int getType() {
		// type must be non-null because it is dereferenced here; for example, USER_NOTE gives 3.
		return type.getValue();
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getHeader() {
		return header;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getLocation() {
		return location;
	}

	public String getFromID() {
		return fromID;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean getHasNote() {
		return hasNote;
	}

	public void setHasNote(boolean hasNote) {
		this.hasNote = hasNote;
	}

	public boolean getIsAddedToFavorite() {
		return isAddedToFavorite;
	}

	public void setIsAddedToFavorite(boolean isAddedToFavorite) {
		this.isAddedToFavorite = isAddedToFavorite;
	}
}

package se.zaltero.android.nativemint.adapters;

/**
 * Gallery picture, held as base64 text, with its ID, comment and date.
 */
public class Photo {

	String base64, id, comment, date;

	/**
	 * id and date are stored, but only the picture and comment have getters.
	 */
	public Photo(String base64, String id, String comment, String date) {
		this.base64 = base64;
		this.id = id;
		this.comment = comment;
		this.date = date;
	}

	public String getBase64() {
		return base64;
	}

	public String getComment() {
		return comment;
	}
}

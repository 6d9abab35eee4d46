/*
 * Holds one message as nine strings fixed at construction, with getters and no setters, and is
 * Serializable so it can be written out along with its holder.
 */
package se.zaltero.android.nativemint.adapters;

import java.io.Serializable;

/**
 * One message with its sender's name, company and picture. Serializable, as Conversation holds it.
 */
public class Message implements Serializable {

	/**
	 * Fixed at 1; changing it makes earlier serialized Message data fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String messageID, fromID, toID, message, time, fromName, fromNameLast, fromCompany, fromImageURL;

	/**
	 * Arguments are stored in the order of the field list; all are String, so a swapped pair still
	 * compiles and silently mislabels the message.
	 */
	public Message(String messageID, String fromID, String toID, String message, String time, String fromName,
			String fromNameLast, String fromCompany, String fromImageURL) {
		this.messageID = messageID;
		this.fromID = fromID;
		this.toID = toID;
		this.message = message;
		this.time = time;
		this.fromName = fromName;
		this.fromNameLast = fromNameLast;
		this.fromCompany = fromCompany;
		this.fromImageURL = fromImageURL;
	}

	public String getMessageID() {
		return messageID;
	}

	public String getFromID() {
		return fromID;
	}

	public String getToID() {
		return toID;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

	public String getFromName() {
		return fromName;
	}

	public String getFromNameLast() {
		return fromNameLast;
	}

	public String getFromCompany() {
		return fromCompany;
	}

	public String getFromImageURL() {
		return fromImageURL;
	}
}

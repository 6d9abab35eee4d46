/*
 * Holds a user survey made of a free-text comment and a list of answered questions, reported as an
 * ANDROID_USER_SURVEY record. Writing goes through UserSurveyAdapter.writeFields, which also emits
 * the static objectId and objectVersion. equals and hashCode compare the comment and the list
 * contents.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UserSurvey implements LogData {
	
	static String objectId = "24fce496-3514-44c7-9da6-15f0d17c44c1";
	static Version objectVersion = new Version("1.0.0");
	private static LogRecordType logType = LogRecordType.ANDROID_USER_SURVEY;
	
	protected String comment;
	protected List<AbstractAnswer> questions;
	
	/**
	 * Starts with an empty comment and an empty list rather than nulls, so the adapter's validate
	 * and its write loop accept a fresh survey.
	 */
	public UserSurvey() {
		comment = "";
		questions = new ArrayList<AbstractAnswer>();
	}

	/**
	 * Keeps the given list reference without copying, so later changes to that list show up in
	 * this survey.
	 */
	public UserSurvey(String comment, List<AbstractAnswer> questions) {
		this.comment = comment;
		this.questions = questions;
	}

	@Override
	public final LogRecordType getType() {
		return logType;
	}
	
	@Override
	public void writeTo(JsonWriter writer) throws JsonException, IOException{
		UserSurveyAdapter adapter = new UserSurveyAdapter();
		adapter.writeFields(writer, this);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		UserSurvey other = (UserSurvey) obj;
		if (comment == null) {
			if (other.comment != null) return false;
		} else {
			if (!comment.equals(other.comment)) return false;
		}
		if (questions == null) {
			if (other.questions != null) return false;
		} else {
			if (!questions.equals(other.questions)) return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 31 + ((comment == null) ? 0 : comment.hashCode());
		result = 31 * result + ((questions == null) ? 0 : questions.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		return "LogDataUserSurvey [" +
			"comment=" + comment +
			", questions=" + questions +
			"]";
	}
}

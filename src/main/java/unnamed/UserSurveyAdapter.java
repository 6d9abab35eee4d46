/*
 * Parses and writes UserSurvey JSON, where comment is a string and questions is an array of
 * objects, each with a questionType label and an answerInt id. readField turns each object into
 * the matching question subclass. validate requires both fields, and build wraps them in a
 * UserSurvey.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UserSurveyAdapter extends JsonAdapter {
	
	private String comment = null;
	private List<AbstractAnswer> questions = null;
	
	@Override
	public JsonObject build() throws SLIndoorLocationException {
		return new UserSurvey(comment, questions);
	}
	
	@Override
	public void validate() throws SLMissingJsonFieldException {
		if (comment == null) { throw new SLMissingJsonFieldException("comment object is missing"); }
		if (questions == null) { throw new SLMissingJsonFieldException("questions object is missing"); }
	}
	
	@Override
	public void write(JsonWriter writer, JsonObject obj) throws JsonException, IOException {
		UserSurveyAdapter.writeFields(writer, (UserSurvey)obj);
	}
	
	@Override
	public boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if ("comment".equals(name)) {
			this.comment = reader.getText();
		}
		else if ("questions".equals(name)) {
			// encodes the list of questions as an array
			// each question is an object
			questions = new ArrayList<AbstractAnswer>();
			
			// type is declared outside the loops, so it carries over to a following object that
			// lacks questionType; within one object, questionType must come before answerInt, as
			// writeFields emits it.
			QuestionType type = null;
			String curName;
			// Expects the reader on the array's start token: each outer step consumes an object
			// start, and each inner step lands on a field name before nextToken moves to its
			// value.
			while (reader.nextToken() != JsonToken.END_ARRAY) {
				while (reader.nextToken() != JsonToken.END_OBJECT) {
					curName = reader.getCurrentName();
					reader.nextToken();
					if ("questionType".equals(curName)) {
						try {
							type = QuestionType.parse(reader.getText());
						} catch (IllegalArgumentException e) {
							type = QuestionType.UNKNOWN;
						}
					} else if ("answerInt".equals(curName)) {
						if (type == null) {
							throw new SLIndoorLocationException("type field is missing!");
						}

						AbstractAnswer answer = null;
						// For example, questionType "positioning_performance" with answerInt 3
						// yields a PositioningPerformanceQuestion holding DECENT; an UNKNOWN type
						// adds nothing to the list.
						switch (type) {
							case FOLLOWED_DEFINED_PATH:
								answer = new FollowedDefinedPathQuestion(reader.getIntValue());
								break;
							case POSITIONING_PERFORMANCE:
								answer = new PositioningPerformanceQuestion(reader.getIntValue());
								break;
							default:
								reader.skipChildren();
								break;
						}
						if (answer != null) {
							questions.add(answer);
						}
					} else {
						reader.skipChildren();
					}
				}
			}
		}
		else {
			// Returns false for other names, including the objectId and objectVersion that
			// writeFields adds.
			return false;
		}
		return true;
	}

	public static void writeFields(JsonWriter writer, UserSurvey us) throws JsonException, IOException {
		writer.writeStringField("comment", us.comment);
		
		writer.writeArrayFieldStart("questions");
			// A null questions list throws NullPointerException here; validate and the default
			// UserSurvey constructor keep it non-null.
			for (AbstractAnswer answer : us.questions) {
				writer.writeStartObject();
					writer.writeStringField("questionType", answer.getCategory().label);
					writer.writeIntField("answerInt", answer.getAnswer().getId());
				writer.writeEndObject();
			}
		writer.writeEndArray();
		
		writer.writeStringField("objectId", UserSurvey.objectId);
		writer.writeStringField("objectVersion", UserSurvey.objectVersion.toString());
	}
}

/*
 * Represents one survey answer about following the marked path, created either empty with the
 * UNDEFINED answer or from a stored integer id.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public final class FollowedDefinedPathQuestion extends AbstractAnswer {
	
	public FollowedDefinedPathQuestion() {
		this(FollowedDefinedPathAnswer.UNDEFINED);
	}
	
	/**
	 * writeFields stores getId, so the 4 written for YES_BUT_NOT_UNTIL_END comes back here and is
	 * looked up among the answer constants by findById.
	 */
	public FollowedDefinedPathQuestion(int answerId) throws SLIndoorLocationException {
		this((FollowedDefinedPathAnswer) findById(answerId, FollowedDefinedPathAnswer.getValues()));
	}
	
	private FollowedDefinedPathQuestion(FollowedDefinedPathAnswer answer) {
		super(
			"Did you walk along the red line?",
			QuestionType.FOLLOWED_DEFINED_PATH,
			answer
			);
	}

	@Override
	public String toString() {
		return "FollowedDefinedPathQuestion [answer=" + answer + "]";
	}
}

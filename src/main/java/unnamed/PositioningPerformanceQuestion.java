/*
 * Represents one survey answer rating the positioning, created empty with UNDEFINED or from a
 * stored integer id.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public final class PositioningPerformanceQuestion extends AbstractAnswer {
	
	public PositioningPerformanceQuestion() {
		this(PositioningPerformanceAnswer.UNDEFINED);
	}
	
	/**
	 * The id is the answerInt that UserSurveyAdapter reads, for example 3 for DECENT; findById
	 * looks it up among the answer constants, and the result is cast to
	 * PositioningPerformanceAnswer.
	 */
	public PositioningPerformanceQuestion(int answerId) throws SLIndoorLocationException {
		this((PositioningPerformanceAnswer) findById(answerId, PositioningPerformanceAnswer.getValues()));
	}
	
	private PositioningPerformanceQuestion(PositioningPerformanceAnswer answer) {
		super(
			"How did the positioning work?",
			QuestionType.POSITIONING_PERFORMANCE,
			answer
			);
	}

	@Override
	public String toString() {
		return "PositioningPerformanceQuestion [answer=" + answer + "]";
	}
}

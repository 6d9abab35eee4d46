/*
 * Defines the answers to the positioning-quality survey question, each with the id that getId
 * returns and surveys store as answerInt.
 */
package unnamed;

public enum PositioningPerformanceAnswer implements Identifiable {
	
	/**
	 * The ids are not contiguous: no constant has 2, and UNDEFINED uses -1.
	 */
	EXCELLENT("Excellent", 5, true),
	GOOD("Good", 4, true),
	DECENT("Decent", 3, true),
	BAD("Bad", 1, true),
	IGNORE("Ignore", 0, true),
	
	UNDEFINED("Undefined", -1, false),
	;
	
	private final int value;
	
	PositioningPerformanceAnswer(String displayName, int value, boolean validated) {
		this.value = value;
	}

	public static PositioningPerformanceAnswer[] getValues() {
		return PositioningPerformanceAnswer.values().clone();
	}
	
	@Override
	public final int getId() {
		return value;
	}
}

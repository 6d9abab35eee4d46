/*
 * Defines the answers to the path-following survey question, each identified by the integer getId
 * returns and surveys store as answerInt.
 */
package unnamed;

public enum FollowedDefinedPathAnswer implements Identifiable {
	
	YES("Yes", 5, true),
	YES_BUT_NOT_UNTIL_END("Yes, but not until end", 4, true),
	NO("No", 0, true),
	
	UNDEFINED("Undefined", -1, false),
	;
	
	private final int value;
	
	FollowedDefinedPathAnswer(String displayName, int value, boolean validated) {
		this.value = value;
	}

	public static FollowedDefinedPathAnswer[] getValues() {
		return FollowedDefinedPathAnswer.values().clone();
	}
	
	@Override
	public final int getId() {
		return value;
	}
}

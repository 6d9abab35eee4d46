/*
 * Names the kinds of survey question. The label is what UserSurveyAdapter writes as questionType
 * and what parse matches, ignoring case, when reading.
 */
package unnamed;

public enum QuestionType {
	
    FOLLOWED_DEFINED_PATH("FOLLOWED_DEFINED_PATH"),
    POSITIONING_PERFORMANCE("POSITIONING_PERFORMANCE"),
    UNKNOWN("UNKNOWN")
    ;
    
    final String label;
    
    QuestionType(String label) {
    	this.label = label;
    }
    
    /**
     * Unmatched or null text throws IllegalArgumentException, which UserSurveyAdapter catches and
     * replaces with UNKNOWN.
     */
    public static QuestionType parse(String s) {
		for (QuestionType type : getValues()) {
			if (type.label.equalsIgnoreCase(s)) {
				return type;
			}
		}
		throw new IllegalArgumentException();
	}
    
    public static QuestionType[] getValues() {
    	return QuestionType.values().clone();
    }
}

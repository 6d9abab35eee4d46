// Stand-in for twitter4j.Status (Twitter4J 2.2).
package twitter4j;

public class Status {

	private final String text;

	Status(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}

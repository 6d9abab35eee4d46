// Stand-in for twitter4j.User (Twitter4J 2.2).
package twitter4j;

/**
 * Twitter4J's User is an interface; this stub is a class holding only two fields.
 */
public class User {

	private final String name, description;

	User(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}

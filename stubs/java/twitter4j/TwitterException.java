// Stand-in for twitter4j.TwitterException (Twitter4J 2.2).
package twitter4j;

/**
 * Unlike Twitter4J, there is no getStatusCode(); the code appears only in the message.
 */
public class TwitterException extends Exception {

	public TwitterException(String message) {
		super(message);
	}
}

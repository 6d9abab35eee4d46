// Stand-in for twitter4j.TwitterFactory (Twitter4J 2.2).
package twitter4j;

public class TwitterFactory {

	public Twitter getInstance() {
		return new Twitter();
	}
}

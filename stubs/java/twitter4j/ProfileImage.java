// Stand-in for twitter4j.ProfileImage (Twitter4J 2.2).
package twitter4j;

public class ProfileImage {

	/** The one image size the stand-in has. */
	public static final String NORMAL = "normal";

	private final String url;

	ProfileImage(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}

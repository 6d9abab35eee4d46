// Stand-in for twitter4j.auth.RequestToken (Twitter4J 2.2).
package twitter4j.auth;

public class RequestToken {

	private final String token, authenticationURL;

	public RequestToken(String token, String authenticationURL) {
		this.token = token;
		this.authenticationURL = authenticationURL;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Twitter4J gives Twitter's authenticate page here; this stub gives back whatever URL it was
	 * built with.
	 */
	public String getAuthenticationURL() {
		return authenticationURL;
	}
}

// Stand-in for twitter4j.Twitter (Twitter4J 2.2): a local Twitter with one user, from the System properties stub.twitter.screen_name, .name, .description and .profile_image_url; statuses posted here make the timeline.
package twitter4j;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class Twitter {

	/** Every status posted, newest first. */
	private static final List<Status> timeline = new ArrayList<Status>();

	private String consumerKey, token, verifier;
	private AccessToken accessToken;

	Twitter() {
	}

	public void setOAuthConsumer(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
	}

	/** The user authorizes at once: the authentication URL is the callback URL with the verifier, or with "denied" when no user is set. */
	public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
		if (consumerKey == null) throw new TwitterException("OAuth consumer key/secret combination not supplied");
		token = UUID.randomUUID().toString();
		verifier = System.getProperty("stub.twitter.screen_name") == null ? null : UUID.randomUUID().toString();
		String sep = callbackURL.contains("?") ? "&" : "?";
		return new RequestToken(token, callbackURL + sep + (verifier == null ? "denied=" + token : "oauth_token=" + token + "&oauth_verifier=" + verifier));
	}

	/** Exchanges this instance's last request token and its verifier for the user's access token. */
	public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException {
		if (requestToken == null || !requestToken.getToken().equals(token)) throw new TwitterException("401: Invalid request token");
		if (verifier == null || !verifier.equals(oauthVerifier)) throw new TwitterException("401: Invalid oauth_verifier parameter");
		verifier = null;
		return new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString(), System.getProperty("stub.twitter.screen_name"));
	}

	public void setOAuthAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public User showUser(String screenName) throws TwitterException {
		user(screenName);
		return new User(System.getProperty("stub.twitter.name"), System.getProperty("stub.twitter.description"));
	}

	public ProfileImage getProfileImage(String screenName, String size) throws TwitterException {
		user(screenName);
		return new ProfileImage(System.getProperty("stub.twitter.profile_image_url"));
	}

	public Status updateStatus(String text) throws TwitterException {
		authorized();
		Status status = new Status(text);
		synchronized (timeline) {
			timeline.add(0, status);
		}
		return status;
	}

	public List<Status> getFriendsTimeline() throws TwitterException {
		authorized();
		synchronized (timeline) {
			return new ArrayList<Status>(timeline);
		}
	}

	private static void user(String screenName) throws TwitterException {
		if (screenName == null || !screenName.equals(System.getProperty("stub.twitter.screen_name"))) throw new TwitterException("404: User not found");
	}

	private void authorized() throws TwitterException {
		if (accessToken == null) throw new TwitterException("401: Authentication credentials were missing or incorrect");
	}
}

package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.twitter.MemoryStrings;

import twitter4j.ProfileImage;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterLogin extends Activity implements MemoryStrings {

    private final String TAG = getClass().getSimpleName();

    //Credentials

    public static final String consumerKey = "YOUR_CONSUMER_KEY";	//consumer key of the app registered on Twitter
    public static final String consumerSecret = "YOUR_CONSUMER_SECRET";	//consumer secret of the app registered on Twitter

    private final String CALLBACKURL = "mint://callback";; //callback the OAuth flow returns to
    EzSPHolder spHolder;
    private Twitter twitter;
    private RequestToken requestToken;


    String twitterStringValue;
    private String twitterURLValue;



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before spHolder is set; the browser opens for authorization and the result arrives
        // later through onNewIntent.
        OAuthLogin();
        spHolder = new EzSPHolder(this);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    void OAuthLogin() {
        // The token request goes over the network, so it runs on its own thread; the browser and
        // the error toast are handed back to the UI thread.
        new Thread() {
            public void run() {
                final String authURL;
                try {
                    twitter = new TwitterFactory().getInstance();
                    //Set Twitter4J to use the app credentials
                    twitter.setOAuthConsumer(consumerKey, consumerSecret);
                    // The request token must stay in this field; the callback step exchanges it for an
                    // access token.
                    requestToken = twitter.getOAuthRequestToken(CALLBACKURL);
                    authURL = requestToken.getAuthenticationURL();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authURL)));
                        }
                    });
                } catch (final TwitterException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(TwitterLogin.this, "ERROR with OAuthLogin: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    Log.e("in Main.OAuthLogin", e.getMessage());
                }
            }
        }.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();

        String verifier = uri != null ? uri.getQueryParameter("oauth_verifier") : null;

        // Only intents whose data starts with the callback URL are handled; any other intent is
        // ignored.
        if (uri != null && uri.toString().startsWith(CALLBACKURL)) {
            final String oauthVerifier = verifier;

            // The token exchange and the profile requests go over the network, so they run on
            // their own thread; the next screen, finish and the error toast are handed back to the
            // UI thread.
            new Thread() {
                public void run() {
                    try {
                        //gets the oauth access token and stores it for later use
                        final AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
                        String Username = accessToken.getScreenName();
                         String Description=twitter.showUser(Username).getDescription();
                         // Each showUser call is a separate network request for the same user.
                         String Name=twitter.showUser(Username).getName();


                        // Token, secret and profile fields are stored before the status post, so they
                        // persist even if posting fails.
                        spHolder.putString("AccessToken.token", accessToken.getToken());
                        spHolder.putString("AccessToken.tokenSecret", accessToken.getTokenSecret());
                        spHolder.putString("preferencesTwitterUsername", Username);
                        spHolder.putString("preferencesTwitterDescription", Description);
                        spHolder.putString("preferencesTwitterName", Name);



                        twitter.setOAuthAccessToken(accessToken);


                        runOnUiThread(new Runnable() {
                            public void run() {
                                displayTimeLine(accessToken.getToken(), accessToken.getTokenSecret());


                                //now for each following call to Twitter you should use accessToken to operate and not requestToken (that is only for the first call to Twitter)
                                TwitterLogin.super.finish();
                                TwitterLogin.this.finish();
                                System.out.println("OnNewIntent gxrs");
                            }
                        });
                    } catch (final TwitterException e) {

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(TwitterLogin.this, "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                        Log.e("Main.onNewIntent", "" + e.getMessage());
                    }
                }
            }.start();
        }
    }


    /**
     * Posts the status only if twitterStringValue is set and imports profile fields only if
     * twitterURLValue is set; both fields are assigned nowhere in this class.
     */
    public void displayTimeLine(String accessToken, String accessTokenSecret) { //called after authentication; posts the pending status and imports the profile



        if (accessToken == null || accessTokenSecret == null) {
            Toast.makeText(this, "Not Verified", Toast.LENGTH_LONG).show();

        } else {
            try {


                if (twitterStringValue != null) {
                    twitter.updateStatus(twitterStringValue); //update the status on user's twitter account


                    // Reads the first friends-timeline entry; an empty timeline throws and is
                    // caught by the outer handler.
                    Toast.makeText(this, "Sent:" + twitter.getFriendsTimeline().get(0).getText(), Toast.LENGTH_LONG).show(); //return the status of user's friends to check if it actually worked
                    startActivity(new Intent(this, Activity_Menu.class));

                }
                if (twitterURLValue != null) {


                    try {

                        // The URL result is discarded; only the name and description are copied to
                        // the profile keys.
                        new TwitterFactory().getInstance().getProfileImage(spHolder.getString("preferencesTwitterUsername"), ProfileImage.NORMAL).getURL();
                        String twitterDescription = spHolder.getString("preferencesTwitterDescription");

                        spHolder.putString("preferencesMyProfileDescription", twitterDescription);

                        String twitterName= spHolder.getString("preferencesTwitterName");
                        spHolder.putString("preferencesMyProfileName", twitterName);
                        Toast.makeText(this, "Twitter Profile Imported", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Toast.makeText(this, "Twitter Import Failed", Toast.LENGTH_SHORT).show();

                    }

                    Log.v(TAG, "TwitterURL is not null");
                    startActivity(new Intent(this, Activity_Menu.class));


                } else {
                    startActivity(new Intent(this, Activity_Menu.class));
                }


            } catch (Exception e) {
                // gets here if there is some error
                Toast.makeText(this, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("Main.displayTimeline", "" + e.getMessage());

            }
        }
    }
}

/*
 * Drives sign-in through Facebook, LinkedIn and Twitter under Robolectric. Each test first sets
 * stub.* System properties that describe the service account, then runs the service screen and
 * checks where it leads. signInThrough runs one whole sign-in, reads the signed-in id and signs
 * out again. Calling it twice shows that the first pass creates a platform user and the second
 * signs that same user in. The @After hook removes every stub.* property, so one test's account
 * never reaches the next.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_LinkedIn;
import se.zaltero.android.nativemint.jmg18.R;

/** Sign-in with Facebook and LinkedIn creates the platform user or signs the known one in. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    private Activity login;

    @Before
    public void openLogin() {
        // The full first start runs before each test, so the login screen opens on an app that
        // already holds the downloaded event.
        TestEvent.firstStart();
        // an installed app is signed; the screens log its signature's hash
        shadowOf(TestEvent.app().getPackageManager()).getInternalMutablePackageInfo(TestEvent.app().getPackageName()).signatures = new Signature[]{new Signature("00")};
        // Kept as a field so that tests can click its buttons and build Intents with it as the
        // context.
        login = TestEvent.start(new Intent(TestEvent.app(), Activity_Login.class));
    }

    @After
    public void signOutOfTheServices() {
        // Any property whose name starts with "stub." is cleared, including ones a test set but
        // never read, such as the Twitter screen name.
        for (String name : System.getProperties().stringPropertyNames())
            if (name.startsWith("stub.")) System.clearProperty(name);
    }

    private static String screen(Intent intent) {
        // Only explicit Intents work here; an Intent without a component would throw.
        return intent.getComponent().getClassName();
    }

    /** Signs in through the screen the Intent names; returns the signed-in platform user's id. */
    private String signInThrough(Intent intent) {
        Activity a = TestEvent.start(intent);
        // Of the screens used here, only LinkedIn needs extra steps: its authorization page in a
        // dialog must redirect before the screen can finish.
        if (a instanceof Activity_LinkedIn) {
            // The shown list is copied so the loop is unaffected if handling the redirect shows or
            // dismisses dialogs.
            for (Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
                // ShadowDialog keeps every dialog shown during the test, so dialogs from an
                // earlier pass that are already closed are skipped.
                if (d instanceof Dialog_LinkedIn && d.isShowing()) {
                    // the authorization page redirects to the app's callback
                    WebView page = (WebView) d.findViewById(R.id.dialog_webview);
                    // Passing the page's last loaded URL to its WebViewClient simulates the page
                    // redirecting to the callback.
                    shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl());
                }
            }
        }
        // Whichever service is used, a successful sign-in must lead to Activity_Home.
        assertEquals(Activity_Home.class.getName(), screen(TestEvent.next(a)));
        ProfileManager pm = new ProfileManager(a);
        assertTrue(pm.isSignedIn());
        String id = pm.getID();
        // Signing out lets a second call prove that the id comes from looking up the known user,
        // not from a session left open.
        pm.signOut();
        return id;
    }

    @Test
    public void facebookCreatesTheNewUserThenSignsTheKnownOneIn() {
        System.setProperty("stub.facebook.id", "9001");
        System.setProperty("stub.facebook.first_name", "Fia");
        System.setProperty("stub.facebook.last_name", "Book");
        System.setProperty("stub.facebook.email", "fia@example.org");
        // The click only queues the Intent to Activity_Facebook; signInThrough starts it later.
        login.findViewById(R.id.btn_facebook).performClick();
        Intent facebook = TestEvent.next(login);
        assertEquals(Activity_Facebook.class.getName(), screen(facebook));
        String created = signInThrough(facebook);
        // A new user's id must parse as an integer greater than 200.
        assertTrue(Integer.parseInt(created) > 200);
        // The created account's login name is the Facebook e-mail with ".fb" appended.
        assertTrue(TestEvent.signIn("fia@example.org.fb", "PASSWORD_PLACEHOLDER"));
        // The first name in the profile comes from the stub.facebook.first_name property.
        assertEquals("Fia", new ProfileManager(login).getNameFirst());
        // A second pass through the same screen must return the same id, so the known user is
        // found instead of being created again.
        assertEquals(created, signInThrough(facebook));
    }

    @Test
    public void linkedInChecksTheIdThenCreatesOrSignsIn() {
        // The LinkedIn keys use hyphens (first-name) where the Facebook keys use underscores.
        System.setProperty("stub.linkedin.id", "li-77");
        System.setProperty("stub.linkedin.first-name", "Lin");
        System.setProperty("stub.linkedin.last-name", "Ked");
        System.setProperty("stub.linkedin.email-address", "lin@example.org");
        // LinkedIn is started directly rather than through a button on the login screen.
        Intent linkedIn = new Intent(login, Activity_LinkedIn.class);
        String created = signInThrough(linkedIn);
        assertTrue(Integer.parseInt(created) > 200);
        assertEquals(created, signInThrough(linkedIn));
    }

    @Test
    public void twitterExchangesTheRequestTokenForTheAccessToken() {
        System.setProperty("stub.twitter.screen_name", "tia");
        System.setProperty("stub.twitter.name", "Tia Tweet");
        // Because the Twitter class authorizes at once, the Intent that TwitterLogin starts for
        // the authentication URL already carries the callback with oauth_verifier. Handing that
        // Intent back through newIntent plays the browser returning to the app.
        ActivityController<TwitterLogin> twitter = Robolectric.buildActivity(TwitterLogin.class).setup();
        twitter.newIntent(TestEvent.next(twitter.get()));
        // Exchanging the request token for the access token leads to Activity_Menu.
        assertEquals(Activity_Menu.class.getName(), screen(TestEvent.next(twitter.get())));
        // The display name comes from stub.twitter.name and is stored under
        // preferencesTwitterName.
        assertEquals("Tia Tweet", new EzSPHolder(login).getString("preferencesTwitterName"));
    }

    @Test
    public void cancelledLoginGoesBackToLogin() {
        // No stub.facebook properties are set, so the Facebook screen has no account and must
        // return to the login screen.
        login.findViewById(R.id.btn_facebook).performClick();
        Activity facebook = TestEvent.start(TestEvent.next(login));
        assertEquals(Activity_Login.class.getName(), screen(TestEvent.next(facebook)));
    }
}

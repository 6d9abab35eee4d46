/*
 * Exercises signing in on Activity_Login through the platform's own sign-in and registration
 * dialog, both from the login screen and from the sign-in alternatives offered to a guest on the
 * messages page, and signing out from Home. Each test begins from a first start with the login
 * screen open. The submit helper fills whichever form is showing, chosen by how many values it
 * gets. signedIn then takes the next started screen, while refused reads the screen's started
 * activities, which stay empty when the form is rejected. Results are checked through
 * ProfileManager and, for new accounts, by signing in through TestEvent.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Alternatives;
import se.zaltero.android.nativemint.fragments.Fragment_List_Messages;
import se.zaltero.android.nativemint.jmg18.R;

/** The login screen, the platform sign-in and registration dialog, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The login screen opened before each test; the helpers read the screens it starts.
     */
    private Activity login;
    /**
     * The sign-in dialog, cached by the first submit so a later submit in the same test refills
     * the same dialog; it is set back to null whenever a new dialog has to be picked up.
     */
    private Dialog dialog;

    @Before
    public void openLogin() {
        // Every test starts from a first start with the login screen open.
        TestEvent.firstStart();
        login = TestEvent.start(new Intent(TestEvent.app(), Activity_Login.class));
    }

    /** Fills the open Dialog_SignIn_Mint's visible fields (first, last, e-mail, password), presses its button and waits. */
    private void submit(String... values) {
        Dialog d = dialog != null ? dialog : (dialog = ShadowDialog.getLatestDialog());
        int[] ids = values.length == 2 ? new int[]{R.id.mint_username, R.id.mint_password}
                : new int[]{R.id.mint_name, R.id.mint_lastname, R.id.mint_username, R.id.mint_password};
        for (int i = 0; i < ids.length; i++) ((EditText) d.findViewById(ids[i])).setText(values[i]);
        d.findViewById(R.id.mint_signin).performClick();
        // Waits for the sign-in request to finish before the caller checks its result.
        TestEvent.idle();
    }

    private Intent signedIn(String... values) {
        submit(values);
        return TestEvent.next(login);
    }

    private Intent refused(String... values) {
        submit(values);
        // getNextStartedActivity returns null when the form is rejected, which is what the tests
        // assert.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void goodSignInReachesHomeWithTheProfileStored() {
        login.findViewById(R.id.btn_mint).performClick();
        Intent next = signedIn("anna@example.org", "anna1");
        assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
        ProfileManager pm = new ProfileManager(login);
        assertTrue(pm.isSignedIn());
        assertEquals("101", pm.getID());
        assertEquals("Anna", pm.getNameFirst());
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefusedWithTheAppsMessage() {
        login.findViewById(R.id.btn_mint).performClick();
        // A wrong password starts no screen and shows the app's login-failure toast.
        assertNull(refused("anna@example.org", "wrong"));
        assertEquals(login.getString(R.string.com_itmmobile_mint_signin_mint_login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(new ProfileManager(login).isSignedIn());
        // Clears the recorded toast, so the next check must see a toast shown by the
        // empty-password attempt.
        ShadowToast.reset();
        assertNull(refused("anna@example.org", ""));
        assertEquals(login.getString(R.string.com_itmmobile_mint_signin_mint_login_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationCreatesTheUserOnTheServerAndSignsIn() {
        login.findViewById(R.id.btn_create).performClick();
        assertNull(refused("Gun", "", "gun@example.org", "gun1"));
        assertFalse(TestEvent.signIn("gun@example.org", "gun1"));
        // The cached registration dialog is filled again, this time completely.
        Intent next = signedIn("Gun", "Guest", "gun@example.org", "gun1");
        assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
        assertTrue(new ProfileManager(login).isSignedIn());
        assertTrue(TestEvent.signIn("gun@example.org", "gun1"));
        assertEquals("Guest", new ProfileManager(login).getNameLast());
    }

    /** A guest presses the send button of the messages page, then a button of the sign-in alternatives dialog it opens. */
    private static void pressSignInAlternative(Activity messages, int button) {
        // The first Fragment_List_Messages among the screen's fragments gets the press; the loop
        // stops after it.
        for (Fragment page : ((Activity_ContentDisplayer) messages).getSupportFragmentManager().getFragments()) {
            if (page instanceof Fragment_List_Messages) {
                ((Fragment_List_Messages) page).exeButtonPress();
                break;
            }
        }
        // Loops over a copy of the shown dialogs, so the list is not changed under the loop if a
        // click shows or dismisses a dialog; isShowing skips dialogs already closed.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d instanceof Dialog_SignIn_Alternatives && d.isShowing()) d.findViewById(button).performClick();
        }
    }

    @Test
    public void theMessagesSignInAlternativesSignInAndCreateAnAccount() {
        // Module "13" opened with EntryView 1 is the messages page; its colour is read from the
        // module itself.
        Intent messages = new Intent(login, Activity_ContentDisplayer.class).putExtra("moduleID", "13").putExtra("EntryView", 1)
                .putExtra("moduleColor", new AdapterContentLoader(login).getModule("13").getColor());
        Activity inbox = TestEvent.start(messages);
        pressSignInAlternative(inbox, R.id.btn_mint);
        // dialog is still null in this test, so submit picks up the sign-in dialog opened from the
        // alternatives.
        submit("anna@example.org", "anna1");
        assertEquals(Activity_Home.class.getName(), TestEvent.next(inbox).getComponent().getClassName());
        assertEquals("101", new ProfileManager(login).getID());

        // Signing out makes the next visit to the messages page offer the alternatives again.
        new ProfileManager(login).signOut();
        inbox = TestEvent.start(messages);
        pressSignInAlternative(inbox, R.id.btn_create);
        // Drops the cached sign-in dialog so the registration dialog opened just now is the one
        // filled.
        dialog = null;
        submit("Gun", "Guest", "gun@example.org", "gun1");
        assertEquals(Activity_Home.class.getName(), TestEvent.next(inbox).getComponent().getClassName());
        assertTrue(TestEvent.signIn("gun@example.org", "gun1"));
    }

    @Test
    public void signOutClearsTheProfileAndReturnsToLogin() {
        assertTrue(TestEvent.signIn("bo@example.org", "bo1"));
        // Without this flag, signing out would not be expected to lead back to the login screen.
        new EzSPHolder(login).putBoolean("RequireLoginPage", true); // as a project that requires login sets it
        Activity home = TestEvent.start(new Intent(login, Activity_Home.class));
        home.findViewById(R.id.back).performClick();
        // The back button opens a list dialog; item 0 leads to a confirmation whose positive
        // button signs out.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent signOut = TestEvent.next(home);
        assertEquals(Activity_SignOut.class.getName(), signOut.getComponent().getClassName());
        ProfileManager pm = new ProfileManager(home);
        assertFalse(pm.isSignedIn());
        // After sign-out the stored first name reads as an empty string.
        assertEquals("", pm.getNameFirst());
        assertEquals(Activity_Login.class.getName(), TestEvent.next(TestEvent.start(signOut)).getComponent().getClassName());
    }
}

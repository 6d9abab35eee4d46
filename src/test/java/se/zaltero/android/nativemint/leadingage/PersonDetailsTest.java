/*
 * Walks from Home to the exhibitor list, opens an exhibitor's details and uses the options sheet
 * to add and then remove that exhibitor's business card. Each change is checked on the server
 * through serverCards, and the addition is also checked in the business-card list screen. The
 * helpers of PeopleTest locate and read the people lists.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;

/** An exhibitor's details from the exhibitor list, and its options sheet adding and removing the business card. */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailsTest {

    /** The signed-in user's business cards as the platform keeps them (RESTManager.getUser, off the main thread). */
    static String serverCards(final Context c) throws Exception {
        // A one-element array carries the result out of the lambda, which may only capture
        // effectively final variables.
        final JSONArray[] out = new JSONArray[1];
        // The request runs on its own thread and join waits for it; if "UserRelations" is absent,
        // optJSONArray gives null and the toString below throws NullPointerException.
        Thread t = new Thread(() -> out[0] = new RESTManager(c).getUser("").optJSONArray("UserRelations"));
        t.start();
        t.join();
        return out[0].toString();
    }

    private static Dialog options(Activity_Person_Details details) {
        // The right menu button opens the options sheet as the newest dialog.
        details.findViewById(R.id.menu_right_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailsShowThePersonAndTheBusinessCardIsAddedAndRemoved() throws Exception {
        Intent homeIntent = TestEvent.firstStart();
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        Activity_Home home = (Activity_Home) TestEvent.start(homeIntent);
        // Module "9" is the exhibitor list; Home starts it, and TestEvent.next picks up that
        // intent.
        home.gotoModule("9", "#339966");
        Activity_People exhibitors = (Activity_People) TestEvent.start(TestEvent.next(home));
        PeopleTest.list(exhibitors).performItemClick(null, 0, 0);
        Intent shown = shadowOf(exhibitors).getNextStartedActivity();
        Activity_Person_Details details = (Activity_Person_Details) TestEvent.start(shown);
        assertEquals("Exhibit Co", ((TextView) details.findViewById(R.id.person_details_name)).getText().toString());

        TextView card = (TextView) options(details).findViewById(R.id.businesscard);
        assertEquals("Add to business cards", card.getText().toString());
        // Pressing the entry adds the card on the server; the next line waits for that request,
        // then the card's ID "103" must be among the server's relations.
        card.performClick();
        TestEvent.idle();
        assertTrue(serverCards(home).contains("103"));
        // userType "1" with the name "businesscards" opens the list of saved cards, which must now
        // hold "103".
        Activity_People cards = (Activity_People) TestEvent.start(new Intent(home, Activity_People.class)
                .putExtra("userType", "1").putExtra("userTypeName", "businesscards"));
        assertTrue(PeopleTest.ids(cards).contains("103"));

        // The details screen is started again from the same intent so the options sheet reflects
        // the card already added.
        details = (Activity_Person_Details) TestEvent.start(shown);
        card = (TextView) options(details).findViewById(R.id.businesscard);
        assertEquals("Remove from business cards", card.getText().toString());
        card.performClick();
        TestEvent.idle();
        assertFalse(serverCards(home).contains("103"));
        // Removing the card also finishes the details screen.
        assertTrue(details.isFinishing());
    }
}

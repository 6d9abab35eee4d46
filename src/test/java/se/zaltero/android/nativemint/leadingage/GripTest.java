/*
 * One Robolectric test switches between two signed-in users to check that grip choices reach the
 * server. Each user skips one card and marks interest in the next, and the connections screen then
 * lists the person both sides chose. The same grip intent is started again after every sign-in, so
 * the card stack is loaded for the current user. topCard() reads the name on the first card of the
 * swipe view's adapter, and name() does the same for any adapter.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.jmg18.R;

/** Grip (module 37): cards of suggested people, choices posted to the server, mutual choices as connections. */
@RunWith(RobolectricTestRunner.class)
public class GripTest {

    @Test
    public void choicesArePostedAndAMutualOneAppearsInConnections() {
        Intent home = TestEvent.firstStart();
        TestEvent.signIn("dana@example.org", "dana1");
        BaseMenuActivity menu = (BaseMenuActivity) TestEvent.start(home);
        TestEvent.idle();
        menu.gotoModule("37", "CC6633");
        Intent gripIntent = TestEvent.next(menu);

        Activity grip = TestEvent.start(gripIntent);
        TestEvent.idle();
        assertEquals("Anna Attendee", topCard(grip));
        // Skip and interested both remove the top card, so the next suggestion comes up.
        grip.findViewById(R.id.skip).performClick();
        TestEvent.idle();
        assertEquals("Bo Visitor", topCard(grip));
        grip.findViewById(R.id.interested).performClick();
        TestEvent.idle();
        assertEquals("Carl Exhibitor", topCard(grip));

        // The second user marks interest in the first user, which makes that choice mutual.
        TestEvent.signIn("bo@example.org", "bo1");
        grip = TestEvent.start(gripIntent);
        TestEvent.idle();
        assertEquals("Anna Attendee", topCard(grip));
        grip.findViewById(R.id.skip).performClick();
        TestEvent.idle();
        assertEquals("Dana Speaker", topCard(grip));
        grip.findViewById(R.id.interested).performClick();
        TestEvent.idle();

        grip.findViewById(R.id.menu_right_button_secondary).performClick();
        Activity_Grip_Connections connections = (Activity_Grip_Connections) TestEvent.start(TestEvent.next(grip));
        TestEvent.idle();
        // Exactly one connection is listed: the user both sides chose.
        assertEquals(1, connections.adapter.getCount());
        assertEquals("Dana Speaker", name(connections.adapter));

        // Back as the first user, the stack resumes after the two cards already answered.
        TestEvent.signIn("dana@example.org", "dana1");
        grip = TestEvent.start(gripIntent);
        TestEvent.idle();
        assertEquals("Carl Exhibitor", topCard(grip));
    }

    private static String topCard(Activity grip) {
        return name(((SwipeFlingAdapterView) grip.findViewById(R.id.frame)).getAdapter());
    }

    private static String name(Adapter cards) {
        // getView with a null parent builds the first card without any list around it.
        return ((TextView) cards.getView(0, null, null).findViewById(R.id.name)).getText().toString();
    }
}

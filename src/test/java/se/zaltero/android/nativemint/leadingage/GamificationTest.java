/*
 * Robolectric tests of the gamification module (31), where a typed code or a nearby beacon checks
 * the user in. The user's points are read through a fresh server sign-in before and after, so each
 * test checks the real gain. checkIn() clears the last alert, enters a code, clicks the check-in
 * button and idles until either an alert appears or the earn-points view is gone, so callers can
 * tell a refusal from a success. The beacon test uses SelfieTicketTest to switch Bluetooth on and
 * place a beacon.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;

@RunWith(RobolectricTestRunner.class)
public class GamificationTest {

    /** Sends the code and waits for the answer: the refusal dialog or the points image in place of the earn-points one. */
    private static void checkIn(Activity_Gamification screen, String code) {
        // Without the reset, an alert from an earlier check-in would end the wait at once.
        ShadowAlertDialog.reset();
        ((EditText) screen.findViewById(R.id.gamificationCode)).setText(code);
        screen.findViewById(R.id.btnManualCheckin).performClick();
        GalleryTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null || screen.findViewById(R.id.earnpoints).getVisibility() == View.GONE);
    }

    @Test
    public void aWrongCodeIsRefusedAndASeminarsCodeChecksInForItsPoints() throws Exception {
        Activity_Gamification screen = (Activity_Gamification) GalleryTest.open("31", "bo@example.org", "bo1");
        // optInt reads the starting points as 0 when the field is absent, while the later getInt
        // requires the field.
        int points = new RESTManager(screen).signInToMintNew("bo@example.org", "bo1").optInt("Points");
        ImageView pointsAdded = (ImageView) screen.findViewById(R.id.pointsadded);
        // the points-added image is the project's, downloaded with the event
        assertEquals(120, ((BitmapDrawable) pointsAdded.getDrawable()).getBitmap().getWidth());

        // A refused code brings an alert titled No Points Added and leaves the earn-points view
        // shown.
        checkIn(screen, "NOPE26");
        assertEquals("No Points Added", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.earnpoints).getVisibility());

        checkIn(screen, "OPEN26");
        assertEquals(View.VISIBLE, pointsAdded.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.earnpoints).getVisibility());
        // The accepted code adds 10 points, so 50 before gives 60 after.
        assertEquals(points + 10, new RESTManager(screen).signInToMintNew("bo@example.org", "bo1").getInt("Points"));
    }

    @Test
    public void aBeaconOfAPositionEventChecksInForItsSeminarsPoints() throws Exception {
        // Bluetooth is switched on before the module opens.
        new SelfieTicketTest().bluetoothOn();
        Activity_Gamification screen = (Activity_Gamification) GalleryTest.open("31", "bo@example.org", "bo1");
        int points = new RESTManager(screen).signInToMintNew("bo@example.org", "bo1").optInt("Points");
        SelfieTicketTest.eventBeaconNear(); // beacon 1202: position event 1401, of seminar 201
        GalleryTest.until(() -> screen.findViewById(R.id.earnpoints).getVisibility() == View.GONE);
        assertEquals("CONGRATULATIONS!", ((TextView) screen.findViewById(R.id.headertext)).getText().toString());
        assertEquals(points + 10, new RESTManager(screen).signInToMintNew("bo@example.org", "bo1").getInt("Points"));
    }
}

package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

/** A contact's QR code, scanned through the zxing integration, comes back to Home and adds that user. */
@RunWith(RobolectricTestRunner.class)
public class ContactScanTest {

    /**
     * This is the result intent of the zxing scanner; SCAN_RESULT and SCAN_RESULT_FORMAT are the
     * extras the integration reads back.
     */
    private static Intent scanned(String contents) {
        return new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
    }

    @Test
    public void aScannedContactCodeAddsThatUser() throws Exception {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        // Signed out, another system's badge is refused.
        shadowOf(home).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned("C102^7^XYZ"));
        // While signed out, the refusal is the sign-in prompt toast, and nothing is added.
        assertEquals(home.getString(R.string.com_itmmobile_mint_home_qr_scanner_signin), ShadowToast.getTextOfLatestToast());
        assertTrue(TestEvent.signIn("erik@example.org", "erik1"));

        // A Mint id badge: the user becomes a business card here and its details open.
        shadowOf(home).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned("MINTID:104"));
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Person_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("104", details.getStringExtra("personID"));
        // A first start leaves no friends, so the one Mint id badge gives a count of exactly 1.
        assertEquals(1, new DBWriter(home).countFriends());

        // Another system's badge: its confirmation code goes to the platform, which adds that user.
        shadowOf(home).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned("C102^7^XYZ"));
        // The confirmation code goes to the platform in the background, so the looper must run
        // before the toast is read.
        TestEvent.idle();
        assertEquals("Scan sucessful", ShadowToast.getTextOfLatestToast());
        assertTrue(PersonDetailsTest.serverCards(home).contains("102"));
    }
}

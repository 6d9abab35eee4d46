/*
 * Edits the phone field of the signed-in user's profile, reached from Home's edit button, and
 * checks that the change reaches the server. The edit goes through the add-info dialog, and the
 * updated label is checked at once. The upload service recorded as started is then built and run
 * by hand. serverProfile fetches the user from the server on a separate thread and is polled until
 * the new value appears.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;

/** The profile from the right menu's edit button: a field edited in Fragment_Profile is uploaded and read back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static JSONObject serverProfile(final Context c) throws Exception {
        // The array lets the background thread hand its result back; join makes the read below
        // wait for it.
        final JSONObject[] out = new JSONObject[1];
        Thread t = new Thread(() -> out[0] = new RESTManager(c).getUser(""));
        t.start();
        t.join();
        return out[0];
    }

    @Test
    public void aProfileEditIsSavedToTheServerAndReadBack() throws Exception {
        Intent homeIntent = TestEvent.firstStart();
        assertTrue(TestEvent.signIn("bo@example.org", "bo1"));
        Activity_Home home = (Activity_Home) TestEvent.start(homeIntent);
        home.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        Activity_Edit_Profile profile = (Activity_Edit_Profile) TestEvent.start(edit);
        TestEvent.idle();
        // Tapping the phone row opens the add-info dialog; its go button updates the row to
        // "Phone: " followed by the number.
        profile.findViewById(R.id.fragment_profile_phone).performClick();
        Dialog addInfo = ShadowDialog.getLatestDialog();
        ((EditText) addInfo.findViewById(R.id.addinfo_edittext)).setText("0701234567");
        addInfo.findViewById(R.id.addinfo_btn_go).performClick();
        assertEquals("Phone: 0701234567", ((TextView) profile.findViewById(R.id.fragment_profile_phone)).getText().toString());

        // Fragment_Profile starts the upload service; it runs as Android would run it.
        Intent service = shadowOf(profile.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the recorded intent is used to create the
        // service and deliver one start command.
        Robolectric.buildService(Service_ProfileUpdater.class, service).create().startCommand(0, 1);
        // Polls the server up to 100 times, 100 ms apart, about 10 seconds in all, until the phone
        // matches; the assert below reports the failure if it never does.
        for (int i = 0; i < 100 && !"0701234567".equals(serverProfile(home).optString("Phone")); i++) Thread.sleep(100);
        assertEquals("0701234567", serverProfile(home).optString("Phone"));
    }
}

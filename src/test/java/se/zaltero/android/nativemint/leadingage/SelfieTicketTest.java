/*
 * Checks how the selfie ticket (module "29") gets checked in: by beacon region entry, by beacon
 * scan from Home, and by two manual code dialogs. Before each test, location and Bluetooth
 * permissions are granted and Bluetooth LE is switched on. Beacon check-ins are confirmed in the
 * local "checkInSelfieTicket" flag and in the server's check-in list, read by signing in again. A
 * region exit must add a zone exit entry.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;

@RunWith(RobolectricTestRunner.class)
public class SelfieTicketTest {

    /** A device with Bluetooth LE switched on and the app's location and Bluetooth permissions. */
    @Before
    public void bluetoothOn() {
        shadowOf((Application) TestEvent.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        shadowOf(TestEvent.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** The ticket is checked in (locally, and lastly on the server, before the zone entry of the beacon). */
    private static void assertCheckedIn(String beaconId) throws Exception {
        // Waits for the local flag; the assertion after it makes a timeout fail visibly.
        GalleryTest.until(() -> new EzSPHolder(TestEvent.app()).getBoolean("checkInSelfieTicket"));
        assertTrue(new EzSPHolder(TestEvent.app()).getBoolean("checkInSelfieTicket"));
        // Signing in again is how the server's check-ins are read back.
        JSONArray visits = new RESTManager(TestEvent.app()).signInToMintNew("anna@example.org", "anna1").getJSONArray("CheckIns");
        int last = visits.length() - 1;
        // The last two entries must be a "checkins" record followed by the zone entry. For beacon
        // "1201" the last entry needs Id "1201" and Action "entry"; its Kind is not checked.
        assertEquals("checkins", visits.getJSONObject(last - 1).getString("Kind"));
        assertEquals("zones/" + beaconId + "/entry", "zones/" + visits.getJSONObject(last).getString("Id") + "/" + visits.getJSONObject(last).getString("Action"));
    }

    @Test
    public void enteringABeaconRegionOfTheEventOnTheTicketChecksItInAndLeavingItReportsTheExit() throws Exception {
        Activity_SelfieTicketOptimized ticket = (Activity_SelfieTicketOptimized) GalleryTest.open("29", "anna@example.org", "anna1");
        BeaconManager beacons = BeaconManager.getInstanceForApplication(ticket);
        // The ticket registers its regions with BeaconManager asynchronously, so the test waits
        // until any are monitored.
        GalleryTest.until(() -> !beacons.getMonitoredRegions().isEmpty());
        // The region the ticket should monitor: unique ID "1201", major 1 and minor 1.
        Region hallA = new Region("1201", Identifier.parse("f7826da6-4fa2-4e98-8024-bc5b71e0893e"), Identifier.fromInt(1), Identifier.fromInt(1));
        assertTrue(beacons.getMonitoredRegions().contains(hallA));

        // Calls every registered notifier directly, as a region entry would.
        for (MonitorNotifier notifier : beacons.getMonitoringNotifiers()) notifier.didEnterRegion(hallA);
        assertCheckedIn("1201");
        // Once checked in, the ticket hides its check-in buttons.
        assertEquals(View.GONE, ticket.findViewById(R.id.selfieticket_btn_layout).getVisibility());

        // The exit must add a last entry of Kind "zones", Id "1201" and Action "exit".
        for (MonitorNotifier notifier : beacons.getMonitoringNotifiers()) notifier.didExitRegion(hallA);
        TestEvent.idle();
        JSONArray visits = new RESTManager(ticket).signInToMintNew("anna@example.org", "anna1").getJSONArray("CheckIns");
        JSONObject last = visits.getJSONObject(visits.length() - 1);
        assertEquals("zones/1201/exit", last.getString("Kind") + "/" + last.getString("Id") + "/" + last.getString("Action"));
    }

    /** Types a code into the ticket's code dialog and presses its check-in button. */
    private static void enter(Dialog code, String text) {
        ((EditText) code.findViewById(R.id.selfieticket_password)).setText(text);
        code.findViewById(R.id.selfieticket_btn_signin).performClick();
    }

    @Test
    public void theTicketChecksInWithTheLastFourOfTheUsersUuidOnly() {
        Activity_SelfieTicketOptimized ticket = (Activity_SelfieTicketOptimized) GalleryTest.open("29", "anna@example.org", "anna1");
        ticket.findViewById(R.id.btnManualUUID).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        // "0101" is four characters but not the end of anna's UUID, so it is refused with the
        // missing-UUID toast.
        enter(code, "0101");
        assertEquals(ticket.getString(R.string.com_itmmobile_mint_selfieticket_valid_uuid_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(new EzSPHolder(ticket).getBoolean("checkInSelfieTicket"));

        // "uuid-101" ends in "-101", so these four characters are accepted and the dialog closes.
        enter(code, "-101"); // anna's UUID is uuid-101
        assertTrue(new EzSPHolder(ticket).getBoolean("checkInSelfieTicket"));
        assertFalse(code.isShowing());
    }

    @Test
    public void theTicketShowsItsQrCodeAndChecksInWithTheManualCheckInCodeOnly() {
        Activity_SelfieTicketOptimized ticket = (Activity_SelfieTicketOptimized) GalleryTest.open("29", "anna@example.org", "anna1");
        // The ticket's QR image is cached in the files directory under the project ID followed by
        // the chart request.
        assertTrue(new File(ticket.getFilesDir(), "1294_chart?chs=200x200&cht=qr&chl=uuid-101").length() > 0); // the QR image the sign-in fetched from the chart server
        ticket.findViewById(R.id.btnShowHideQrcode).performClick();
        // After the press the button shows the hide label, so the code is visible.
        assertEquals(ticket.getString(R.string.com_itmmobile_mint_selfieticket_button_hide_qrcode), ((TextView) ticket.findViewById(R.id.btnShowHideQrcode)).getText().toString());
        ticket.findViewById(R.id.btnManualCheckin).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        // Only "7102" is accepted as the manual check-in code; "7101" leaves the ticket unchecked
        // and shows the missing-code toast.
        enter(code, "7101");
        assertEquals(ticket.getString(R.string.com_itmmobile_mint_selfieticket_valid_code_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(new EzSPHolder(ticket).getBoolean("checkInSelfieTicket"));

        enter(code, "7102");
        assertTrue(new EzSPHolder(ticket).getBoolean("checkInSelfieTicket"));
        assertFalse(code.isShowing());
    }

    /** A BLE scan finds the event's beacon 1202, 1 m away. */
    static void eventBeaconNear() {
        // iBeacon advertisement: Apple's manufacturer data with the app's proximity UUID, major 1, minor 2, 1 m power -59
        byte[] uuid = {0x6E, 0x42, (byte) 0xF6, (byte) 0x8A, (byte) 0xD0, (byte) 0xD1, 0x46, 0x7B, (byte) 0xA2, 0x3E, (byte) 0x9D, 0x11, (byte) 0xFA, 0x74, 0x6E, 0x43};
        // The advertisement bytes are built by hand, with unset positions left at zero.
        byte[] ad = new byte[30];
        ad[0] = 26; ad[1] = (byte) 0xFF; ad[2] = 0x4C; ad[3] = 0x00; ad[4] = 0x02; ad[5] = 0x15;
        System.arraycopy(uuid, 0, ad, 6, 16);
        ad[23] = 1; ad[25] = 2; ad[26] = (byte) -59;
        // ScanRecord is made from the raw bytes through its static parseFromBytes, reached with
        // Robolectric's reflection helper.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes", ClassParameter.from(byte[].class, ad));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The scanner shadow returns this result, with signal -59 and timestamp 0, to the next
        // scan Home runs.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -59, 0));
    }

    @Test
    public void homesBeaconScanChecksTheTicketInNearAnEventBeacon() throws Exception {
        Intent next = TestEvent.firstStart();
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        eventBeaconNear();
        TestEvent.start(next); // Home's scan timer starts the first scan after 100 ms
        // The scan result from eventBeaconNear must check the ticket in under beacon "1202".
        assertCheckedIn("1202");
    }
}

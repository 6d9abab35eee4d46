package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;

import com.zalribex.ez.database.EzSPHolder;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;

@RunWith(RobolectricTestRunner.class)
public class SelfieTicketTest {

    @Test
    public void enteringABeaconRegionOfTheEventReportsTheZoneAndChecksTheTicketIn() throws Exception {
        shadowOf((Application) TestEvent.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        shadowOf(TestEvent.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity_SelfieTicketOptimized ticket = (Activity_SelfieTicketOptimized) GalleryTest.open("29", "anna@example.org", "anna1");
        BeaconManager beacons = BeaconManager.getInstanceForApplication(ticket);
        Region hallA = new Region("1201", Identifier.parse("f7826da6-4fa2-4e98-8024-bc5b71e0893e"), Identifier.fromInt(1), Identifier.fromInt(1));
        assertTrue(beacons.getMonitoredRegions().contains(hallA));

        for (MonitorNotifier notifier : beacons.getMonitoringNotifiers()) notifier.didEnterRegion(hallA);
        TestEvent.idle();
        assertTrue(new EzSPHolder(ticket).getBoolean("checkInSelfieTicket"));
        assertEquals(View.GONE, ticket.findViewById(R.id.selfieticket_btn_layout).getVisibility());
        JSONArray visits = new RESTManager(ticket).signInToMintNew("anna@example.org", "anna1").getJSONArray("CheckIns");
        assertEquals("checkins", visits.getJSONObject(0).getString("Kind"));
        assertEquals("zones/1201/entry", "zones/" + visits.getJSONObject(1).getString("Id") + "/" + visits.getJSONObject(1).getString("Action"));
    }
}

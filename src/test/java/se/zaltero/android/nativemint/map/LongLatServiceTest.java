/*
 * Runs LongLatService under Robolectric against a local QpsServer and checks that the position it
 * works out is posted to that server. Two preference sets point it at the server, the wifi shadow
 * returns a single access point, and the service is started with the user and project extras.
 * Robolectric only records service starts, so the test then loops: it drains the main looper, runs
 * each requested start on one RemotePositioningService, and stops once the server holds a report
 * or 15 seconds pass. Finally it checks that no toast appeared and reads the report's fields.
 */
package se.zaltero.android.nativemint.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.talvimex.qps.PositioningTest;
import com.talvimex.qps.RemotePositioningService;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import stubs.qps.QpsServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PositioningTest.ShadowNamedWifiLock.class)
public class LongLatServiceTest {

    @Test
    public void postsThePositionsItReceives() throws Exception {
        QpsServer server = new QpsServer();
        Application app = RuntimeEnvironment.getApplication();
        // Both preference sets name the same server: reports go to its http URL, positioning to
        // its bare host.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("position_report_server", "http://" + server.host()).commit();
        app.getSharedPreferences("AbstractPositioningService", 0).edit().putString("qps_server", server.host()).putString("qps_customer_id", "123")
                .putString("qps_site_id", "0").putString("qps_switch_floor_queue_size", "1").putString("qps_switch_floor_queue_time_tollerance", "30").commit();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // One scan result (-60 dBm at 2412 MHz, wifi channel 1) gives the positioning a reading to
        // work from.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("venue", "00:1a:2b:3c:4d:04", "", -60, 2412)));

        // as Activity_Map.startPositioningService starts it for a signed-in user
        ServiceController<LongLatService> service = Robolectric.buildService(LongLatService.class,
                new Intent(app, LongLatService.class).putExtra("userID", 101).putExtra("projID", 1294)).create().startCommand(0, 1);
        // the host's part: it runs the positioning service the timer's requests start
        ServiceController<RemotePositioningService> positioning = null;
        // Polls every 10 ms until the server has a report, failing once 15 seconds have passed.
        for (long until = System.currentTimeMillis() + 15000; server.reports.isEmpty(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > until) fail("nothing posted");
            // the looper runs before a start, so a scan's results come a loop (10 ms) after its request, not in its millisecond
            shadowOf(Looper.getMainLooper()).idle();
            // Each requested start is run by hand; the first builds the positioning service and
            // later ones reuse it, so that one instance keeps its state across starts.
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
                if (positioning == null) positioning = Robolectric.buildService(RemotePositioningService.class, start).create();
                positioning.get().onStartCommand(start, 0, 1);
            }
        }

        // the update interval came from the server: no "not available" notice
        assertNull(ShadowToast.getTextOfLatestToast());
        // uid and pid echo the intent extras 101 and 1294.
        Map<String, String> report = server.reports.get(0);
        assertEquals("101", report.get("uid"));
        assertEquals("1294", report.get("pid"));
        // Coordinates arrive as text, so they are parsed and compared within 1e-6 degrees.
        assertEquals(59.3295, Double.parseDouble(report.get("lat")), 1e-6);
        assertEquals(18.069, Double.parseDouble(report.get("lng")), 1e-6);
        service.destroy();
        positioning.destroy();
        server.stop();
    }
}

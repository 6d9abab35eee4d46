package com.talvimex.qps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.ShadowWifiManager;

import stubs.qps.QpsServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PositioningTest.ShadowNamedWifiLock.class)
public class PositioningTest {
	/** Robolectric's Wi-Fi lock has no binder, which the real toString() (logged by WifiSignalRetriever) reads */
	@Implements(WifiManager.WifiLock.class)
	public static class ShadowNamedWifiLock extends ShadowWifiManager.ShadowWifiLock {
		@Implementation
		@Override
		public String toString() {
			return "WifiLock";
		}
	}

	private QpsServer server;
	private Application app;
	private WifiManager wifi;
	private ServiceController<? extends Service> service;
	private int startId;

	@Before
	public void setUp() throws Exception {
		server = new QpsServer();
		app = RuntimeEnvironment.getApplication();
		// the settings RemotePositioningService reads before its resources: the server points at the stand-in
		app.getSharedPreferences("AbstractPositioningService", 0).edit().putString("qps_server", server.host())
				.putString("qps_customer_id", "123").putString("qps_site_id", "0")
				.putString("qps_switch_floor_queue_size", "1").putString("qps_switch_floor_queue_time_tollerance", "30").commit();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is on unless a test turns it off.
		wifi.setWifiEnabled(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** sets the Wi-Fi scan results (BSSID, dBm pairs), requests a position and returns the service's broadcast */
	private Intent request(Object... scan) throws InterruptedException {
		List<ScanResult> results = new ArrayList<>();
		// Arguments come in BSSID, dBm pairs. An odd count fails at scan[i + 1]; no arguments give
		// an empty scan.
		for (int i = 0; i < scan.length; i += 2) {
			results.add(ShadowScanResult.newInstance("venue", (String) scan[i], "", (Integer) scan[i + 1], 2412));
		}
		shadowOf(wifi).setScanResults(results);
		// Cleared so that only this request's broadcast can be returned.
		shadowOf(app).clearBroadcastIntents();
		while (service != null && ((WakefulTaskService) service.get()).hasTasks()) Thread.sleep(5);
		assertEquals(1, PositioningManager.get(app).requestPosition());
		deliverStartedServices();
		// a real scan takes a while: results from the request's own millisecond count as stale (WifiSignalRetriever)
		Thread.sleep(2);
		for (long until = System.currentTimeMillis() + 15000; System.currentTimeMillis() < until; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				// Either POSITION or UNKNOWN ends the wait; the dots are escaped for the regex.
				if (i.getAction().matches("com\\.talvimex\\.qps\\.(POSITION|UNKNOWN)")) return i;
			}
		}
		fail("no position broadcast");
		// Never reached, as fail throws, but the method still needs a return.
		return null;
	}

	/** the host's part: runs the intents PositioningManager started in the positioning service */
	@SuppressWarnings("unchecked")
	private void deliverStartedServices() {
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
			// The service is built once, from the first intent's component, unless a test built it
			// already. Later intents reach the same instance.
			if (service == null) {
				try {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(start.getComponent().getClassName()), start).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			// onStartCommand as the system calls it: the controller's startCommand also runs the main looper, which would hand the scan's results over in the request's millisecond
			service.get().onStartCommand(start, 0, ++startId);
		}
	}

	@Test
	public void scanNearKnownAccessPointsBroadcastsTheirWeightedCentroid() throws Exception {
		// the phone is on 2G in the table's cell 4711, at -73 dBm (asu 20)
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(1, 4711);
		phone.setCellLocation(cell);
		service = Robolectric.buildService(RemotePositioningService.class).create();
		phone.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Arrays.asList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());

		Intent position = request("00:1a:2b:3c:4d:01", -50, "00:1a:2b:3c:4d:02", -50, "00:1a:2b:3c:4d:03", -70);

		// levels are sent as dBm + 113: Wi-Fi 63, 63, 43, cell 40
		assertEquals("com.talvimex.qps.POSITION", position.getAction());
		// The weights are 63 + 63 + 43 + 40 = 209. The first two access points share latitude
		// 59.3293, the third has 59.3295, and the cell 59.3294.
		assertEquals((63 * 59.3293 * 2 + 43 * 59.3295 + 40 * 59.3294) / 209, position.getDoubleExtra("LATITUDE", 0), 1e-6);
		assertEquals((63 * 18.0686 + 63 * 18.0690 + 43 * 18.0688 + 40 * 18.0688) / 209, position.getDoubleExtra("LONGITUDE", 0), 1e-6);
		assertEquals("1", position.getStringExtra("MAP"));
		assertEquals("RemotePositioningService", position.getStringExtra("SOURCE"));
		assertNotNull(app.getSharedPreferences("AbstractPositioningService", 0).getString("qps_user_id", null));
	}

	@Test
	public void wifiOffBroadcastsUnknownWithWifiOff() throws Exception {
		wifi.setWifiEnabled(false);

		Intent unknown = request("00:1a:2b:3c:4d:01", -50);

		assertEquals("com.talvimex.qps.UNKNOWN", unknown.getAction());
		assertTrue(unknown.getBooleanExtra("WIFI_OFF", false));
		// With Wi-Fi off, the service never signs in to the server.
		assertEquals(0, server.signIns);
	}

	@Test
	public void noLocationOrFailedRequestBroadcastsUnknown() throws Exception {
		// no access point of the scan is known to the server
		Intent unknown = request("00:99:99:99:99:99", -40);
		assertEquals("com.talvimex.qps.UNKNOWN", unknown.getAction());
		// An unknown position with no ERROR extra means the server answered but matched nothing.
		assertFalse(unknown.hasExtra("ERROR"));

		// a known access point, but the site chosen through PositioningManager has other access points
		PositioningManager.get(app).updateSite("1");
		// Runs the intent that updateSite started, so the new site applies to the next request.
		deliverStartedServices();
		assertEquals("com.talvimex.qps.UNKNOWN", request("00:1a:2b:3c:4d:01", -50).getAction());

		// the server is gone
		server.stop();
		unknown = request("00:1a:2b:3c:4e:01", -50);
		assertEquals("com.talvimex.qps.UNKNOWN", unknown.getAction());
		// When the server cannot be reached, UNKNOWN carries an ERROR message.
		assertNotNull(unknown.getStringExtra("ERROR"));
	}

	@Test
	public void expiredTokenSignsInAgainOnce() throws Exception {
		assertEquals("com.talvimex.qps.POSITION", request("00:1a:2b:3c:4d:04", -60).getAction());
		assertEquals(1, server.signIns);

		server.expireTokens();
		Intent position = request("00:1a:2b:3c:4d:04", -60);
		assertEquals("com.talvimex.qps.POSITION", position.getAction());
		assertEquals("2", position.getStringExtra("MAP"));
		assertEquals(2, server.signIns);

		// a fresh token that is refused too is not retried
		server.tokenLifetimeMs = -1;
		server.expireTokens();
		Intent unknown = request("00:1a:2b:3c:4d:04", -60);
		assertEquals("com.talvimex.qps.UNKNOWN", unknown.getAction());
		assertEquals("Unauthorized token", unknown.getStringExtra("ERROR"));
		assertEquals(3, server.signIns);
	}

	@Test
	public void dummyServiceAlternatesItsConfiguredPositions() throws Exception {
		PackageManager pm = app.getPackageManager();
		// Enabling the dummy service and disabling the remote one selects which class
		// PositioningManager starts. deliverStartedServices builds whatever class the intent
		// names.
		pm.setComponentEnabledSetting(new ComponentName(app, DummyPositioningService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
		pm.setComponentEnabledSetting(new ComponentName(app, RemotePositioningService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

		// Both requests use empty scans, since the dummy service ignores them.
		Intent first = request(), second = request();

		assertEquals("DummyPositioningService", first.getStringExtra("SOURCE"));
		assertEquals(59.3295, first.getDoubleExtra("LATITUDE", 0), 1e-9);
		assertEquals("2", first.getStringExtra("MAP"));
		assertEquals(18.0686, second.getDoubleExtra("LONGITUDE", 0), 1e-9);
		// one estimate on map 1 does not yet switch the floor the queue has accepted
		assertEquals("2", second.getStringExtra("MAP"));
	}
}

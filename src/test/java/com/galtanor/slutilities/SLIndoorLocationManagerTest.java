/*
 * Robolectric tests that drive SLIndoorLocationManager, SLCacheHandler and the service path
 * against a local NavigationServer stub, which setUp starts and points NavigationSettings at and
 * tearDown stops. One shared listener appends callbacks to synchronized lists, and each test waits
 * on those lists with await, which pumps the main looper until a condition holds or 15 seconds
 * pass. The helpers at, levelsAt and hear place points in metres on the sample map and fake Wi-Fi
 * scans whose levels match a spot on a given floor, so locations, geofences and paths can be
 * checked against known geometry.
 */
package com.galtanor.slutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.geometries.SLRectangle;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.service.SLBroadcastReceiver;
import com.galtanor.slutilities.service.SLConsumer;
import com.galtanor.slutilities.service.SLIndoorLocationService;
import com.galtanor.slutilities.service.SLServiceManager;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLPath;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import stubs.navigation.NavigationServer;
import unnamed.NavigationSettings;

@RunWith(RobolectricTestRunner.class)
public class SLIndoorLocationManagerTest {
    /** latitude and longitude of the sample map's origin (node 1, floor 0) */
    static final double LAT0 = 59.3293, LON0 = 18.0686;

    NavigationServer server;
    Application app;
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    final List<SLCoordinate3D> locations = Collections.synchronizedList(new ArrayList<SLCoordinate3D>());

    /**
     * The listener reads headings and motions, declared further down; this works because the
     * callbacks touch those fields only after construction has finished.
     */
    final SLIndoorLocationManagerListener listener = new SLIndoorLocationManagerListener() {
        public void didUpdateLocation(SLCoordinate3D coordinate, double uncertainty, SLLocationStatus status) {
            locations.add(coordinate);
        }
        public void didUpdateHeading(double headingDeg, SLHeadingStatus status) {
            headings.add(headingDeg);
        }
        public void didUpdateMotionType(SLMotionType motionType) {
            motions.add(motionType);
        }
        public void didFinishLoadingManager() {
            events.add("loaded");
        }
        public void errorWhileLoadingManager(String errorMessage) {
            // The "error " prefix lets tests compare the whole list as text, e.g. [error Missing
            // MapKeyPointerInfo!].
            events.add("error " + errorMessage);
        }
        public void errorWifiNotEnabled() {}
        public void errorBleNotEnabled() {}
    };
    final List<Double> headings = Collections.synchronizedList(new ArrayList<Double>());
    final List<SLMotionType> motions = Collections.synchronizedList(new ArrayList<SLMotionType>());

    @Before
    public void setUp() throws Exception {
        server = new NavigationServer();
        // Every test gets a fresh stub server, set in the settings singleton before any manager or
        // cache handler is created.
        NavigationSettings.getInstance().serverAddress = server.address();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** runs the main looper until done() holds */
    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Each round runs the tasks queued on the main looper, checks done, and sleeps 10 ms;
        // after 15,000 ms the test fails.
        for (long until = System.currentTimeMillis() + 15000; System.currentTimeMillis() < until; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
        }
        fail("timed out");
    }

    SLIndoorLocationManager loadedManager() throws Exception {
        SLIndoorLocationManager manager = new SLIndoorLocationManager(app, "map-1", "customer-1");
        manager.registerListener(listener);
        // Returns on the first event, loaded or error; the caller asserts which one it was.
        await(() -> !events.isEmpty());
        return manager;
    }

    @Test
    public void loadsTheSampleMapFromTheServerAndReportsItLoadedOrAnUnknownMapKey() throws Exception {
        SLIndoorLocationManager manager = loadedManager();

        assertEquals("[loaded]", events.toString());
        assertEquals("v1", manager.getMapVersionId());
        // The first load downloads v1.sln from the stub server.
        assertEquals("[v1.sln]", server.downloads.toString());

        events.clear();
        new SLIndoorLocationManager(app, "no-such-map", "customer-1").registerListener(listener);
        await(() -> !events.isEmpty());
        assertEquals("[error Missing MapKeyPointerInfo!]", events.toString());
        // The unknown map key reports an error and adds no download.
        assertEquals("[v1.sln]", server.downloads.toString());
    }

    /** a point of the sample map, metres north and east of its origin */
    static SLCoordinate3D at(double north, double east, int floor) {
        // Divides metres by 111,132 per degree of latitude; east offsets also divide by cos(LAT0),
        // since a degree of longitude shrinks with latitude. For example, 20 m north adds about
        // 0.00018 degrees.
        return new SLCoordinate3D(LAT0 + north / 111_132.0, LON0 + east / (111_132.0 * Math.cos(Math.toRadians(LAT0))), new FloorNr(floor));
    }

    /** the levels of the sample map's access points x metres along the corridor of the given floor */
    static int[] levelsAt(double x, int floor) {
        // Each level starts at -40 dBm, loses 1.2 per metre from its access point's end of the
        // corridor and 30 more on the other floor, and (int) truncates toward zero. For example,
        // levelsAt(2, 1) gives -72, -115, -42, -85.
        return new int[] {(int) (-40 - 1.2 * x - (floor == 0 ? 0 : 30)), (int) (-40 - 1.2 * (40 - x) - (floor == 0 ? 0 : 30)),
                (int) (-40 - 1.2 * x - (floor == 1 ? 0 : 30)), (int) (-40 - 1.2 * (40 - x) - (floor == 1 ? 0 : 30))};
    }

    /** the sample map's four access points (floor 0 west, east; floor 1 west, east) heard at the given levels */
    void hear(int... levels) {
        String[] bssids = {"00:11:22:33:44:0a", "00:11:22:33:44:0b", "00:11:22:33:44:1a", "00:11:22:33:44:1b"};
        List<ScanResult> scan = new ArrayList<>();
        // All four share an SSID and a 2412 MHz frequency; only the BSSID order has to match the
        // order of the levels.
        for (int i = 0; i < 4; i++) scan.add(ShadowScanResult.newInstance("hall", bssids[i], "", levels[i], 2412));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(scan);
        // Setting results alone notifies nobody; receivers registered for
        // SCAN_RESULTS_AVAILABLE_ACTION react to this broadcast.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Test
    public void wifiScansMatchingTheRadioMapGiveALocationOnTheirFloor() throws Exception {
        SLIndoorLocationManager manager = loadedManager();
        manager.startNavigation();

        // halfway along floor 1: its access points at -64 dBm, those of floor 0 at -94 dBm
        await(() -> {
            // The scan is re-sent on every poll until the condition holds.
            hear(levelsAt(20, 1));
            return !locations.isEmpty();
        });

        SLCoordinate3D location = locations.get(locations.size() - 1);
        // At x = 20 the floor-1 levels are 30 dB stronger than those of floor 0, so the floor must
        // be 1.
        assertEquals(1, location.getFloorNr().integerValue().intValue());
        // 20 m north of the origin, within 5 m
        assertEquals(LAT0 + 20 / 111_132.0, location.getLatitude(), 5 / 111_132.0);
        // confirmed locations are uploaded in a device session
        await(() -> {
            hear(levelsAt(20, 1));
            synchronized (server.uploads) {
                for (String[] upload : server.uploads) {
                    if (upload[0].equals("/uploadlocation")) return true;
                }
            }
            return false;
        });
        manager.stopNavigation();
    }

    @Test
    public void walkingIntoARectangleGeofenceReportsEnterAndLeave() throws Exception {
        SLIndoorLocationManager manager = loadedManager();
        final List<String> fences = Collections.synchronizedList(new ArrayList<String>());
        SLGeofencing geofencing = manager.getGeofencingManager();
        geofencing.addListener(new SLGeofencingListener() {
            public void didEnterGeometry(SLGeometry geometry) {
                fences.add("enter " + geometry.getGeometryId());
            }
            public void didLeaveGeometry(SLGeometry geometry) {
                fences.add("leave " + geometry.getGeometryId());
            }
        });
        // the west end of floor 1's corridor
        geofencing.addGeometry(new SLRectangle(new SLGeometryId("west"), at(-3, -5, 1), at(8, -5, 1), at(-3, 5, 1)));
        // The three corners span -3 to 8 m north and -5 to 5 m east on floor 1, so x = 2 lies
        // inside and x = 38 outside.
        manager.startNavigation();

        await(() -> {
            hear(levelsAt(2, 1));
            return !fences.isEmpty();
        });
        // Walking to x = 38 must then add a leave event, making two entries.
        await(() -> {
            hear(levelsAt(38, 1));
            return fences.size() > 1;
        });

        assertEquals("[enter west, leave west]", fences.toString());
        manager.stopNavigation();
    }

    @Test
    public void cacheHandlerDownloadsANewerMapVersionAndKeepsAnUnchangedOne() throws Exception {
        // The cache handler reports through its own listener into the same events list.
        SLCacheHandler cache = new SLCacheHandler(app);
        cache.registerListener(new SLCacheHandlerListener() {
            public void downloadUpdatedCacheDataIfAvailableFinished() {
                events.add("finished");
            }
            public void downloadUpdatedCacheDataIfAvailableError(String error) {
                events.add("error " + error);
            }
        });

        cache.downloadUpdatedCacheDataIfAvailable("map-1", "customer-1");
        await(() -> events.size() == 1);
        cache.downloadUpdatedCacheDataIfAvailable("map-1", "customer-1");
        await(() -> events.size() == 2);
        // The second call finds the version unchanged and downloads nothing.
        assertEquals("[v1.sln]", server.downloads.toString());

        // After the server publishes v2, the third call downloads v2.sln, and the old v1.sln file
        // is deleted from app storage.
        server.publish("map-1", "v2");
        cache.downloadUpdatedCacheDataIfAvailable("map-1", "customer-1");
        await(() -> events.size() == 3);

        assertEquals("[finished, finished, finished]", events.toString());
        assertEquals("[v1.sln, v2.sln]", server.downloads.toString());
        assertTrue(app.getFileStreamPath("v2.sln").exists());
        assertFalse(app.getFileStreamPath("v1.sln").exists());
    }

    @Test
    public void shortestPathFollowsTheCorridor() throws Exception {
        SLIndoorLocationManager manager = loadedManager();

        // from 3 m east of the corridor at 5 m to the corridor at 32 m: 3 m across, 27 m along
        SLPath path = manager.getShortestPath(at(5, 3, 0), at(32, 0, 0));

        // The two legs add up to 3 + 27 = 30 m, checked within 1 cm.
        assertEquals(30, path.getLength(), 0.01);
    }

    @Test
    public void mockLocationsReachTheListenerInTurnButNotDuringNavigation() throws Exception {
        SLIndoorLocationManager manager = loadedManager();

        manager.startMockupLocation(Arrays.asList(new SLLocationState(at(1, 0, 0), 2, SLLocationStatus.CONFIRMED),
                new SLLocationState(at(2, 0, 1), 3, SLLocationStatus.UNCONFIRMED)), 20);
        // A third location means the list started over from its first state, so the states are
        // played in turn and repeat.
        await(() -> locations.size() >= 3);
        manager.stopMockupLocation();

        // at() builds a fresh coordinate on each call, so this comparison relies on
        // SLCoordinate3D.equals comparing by value.
        assertEquals(Arrays.asList(at(1, 0, 0), at(2, 0, 1), at(1, 0, 0)), locations.subList(0, 3));
        manager.startNavigation();
        // Once navigation has started, a mock location is refused with SLIndoorLocationException.
        try {
            manager.startMockupLocation(new SLLocationState(at(1, 0, 0), 2, SLLocationStatus.CONFIRMED));
            fail("mockup during navigation");
        } catch (SLIndoorLocationException expected) {
        }
        manager.stopNavigation();
    }

    @Test
    public void serviceStartedThroughTheServiceManagerBroadcastsLocationsGeofencesAndGeomessages() throws Exception {
        // In the service path, the receiver and consumer record into events, the service manager
        // starts the service, and the test acts as the host by building that service by hand.
        SLServiceManager services = SLServiceManager.getInstance(app);
        SLBroadcastReceiver receiver = new SLBroadcastReceiver() {
            public void didUpdateLocation(SLCoordinate3D coordinate, double uncertainty, SLLocationStatus status) {
                locations.add(coordinate);
            }
            public void didUpdateHeading(double headingDeg, SLHeadingStatus status) {}
            public void didUpdateMotionType(SLMotionType motionType) {}
            public void didFinishLoadingManager() {
                events.add("loaded");
            }
            public void errorWhileLoadingManager(String errorMessage) {
                events.add("error " + errorMessage);
            }
            public void errorWifiNotEnabled() {}
            public void errorBleNotEnabled() {}
            public void didEnterGeometry(SLGeometry geometry) {
                events.add("enter " + geometry.getGeometryId());
            }
            public void didLeaveGeometry(SLGeometry geometry) {
                events.add("leave " + geometry.getGeometryId());
            }
            @Override
            public void didEnterGeomessage(String title, String message) {
                events.add("message " + title + ": " + message);
            }
        };
        SLConsumer consumer = new SLConsumer() {
            public void didBindToService() {
                events.add("bound");
            }
            public Context getContext() {
                return app;
            }
        };
        services.registerReceiver(receiver);
        services.start("map-1", "customer-1");
        // the host's part: it runs the started service and hands its binder to the binding
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services by itself, so the intent is taken from the
        // shadow and the service is created and given one start command.
        ServiceController<SLIndoorLocationService> service = Robolectric.buildService(SLIndoorLocationService.class, start).create().startCommand(0, 1);
        // Registering the service's binder lets the later bindService connect to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SLIndoorLocationService.class), service.get().onBind(start));
        // Binding waits for loaded, which fixes loaded, bound as the first two events.
        await(() -> events.contains("loaded"));
        services.bindService(consumer);
        await(() -> events.contains("bound"));

        services.addGeometry(new SLRectangle(new SLGeometryId("west"), at(-3, -5, 1), at(8, -5, 1), at(-3, 5, 1)));
        await(() -> {
            hear(levelsAt(2, 1));
            return events.contains("enter west");
        });
        await(() -> {
            hear(levelsAt(38, 1));
            // The five events are loaded, bound, enter west, leave west and the geomessage; the
            // last two are checked with containsAll rather than by position.
            return events.size() == 5;
        });

        assertEquals("[loaded, bound, enter west]", events.subList(0, 3).toString());
        assertTrue(events.containsAll(Arrays.asList("leave west", "message Lounge: Coffee upstairs")));
        // The last broadcast location is on floor 1, where the scans placed it.
        assertEquals(1, locations.get(locations.size() - 1).getFloorNr().integerValue().intValue());
        // Teardown runs in reverse: unbind, unregister, stop, then destroy the built service.
        services.unbindService(consumer);
        services.unregisterReceiver(receiver);
        services.stop();
        service.destroy();
    }

    @Test
    public void motionSensorsGiveHeadingAndMotionTypeOnceLocated() throws Exception {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors exist before the manager is created and navigation starts.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        SLIndoorLocationManager manager = loadedManager();
        manager.startNavigation();
        await(() -> {
            hear(levelsAt(20, 0));
            // A location and a motion type must both be reported before any sensor events are
            // sent.
            return !locations.isEmpty() && !motions.isEmpty();
        });

        // lying flat, the field pointing to magnetic north along the phone's top
        final long[] time = {System.nanoTime()};
        await(() -> {
            // Each poll sends one accelerometer and one magnetometer event with the same
            // timestamp, 20 ms (20,000,000 ns) after the previous pair.
            time[0] += 20_000_000;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0, 0, 9.81f}).setTimestamp(time[0]).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[] {0, 15, -45}).setTimestamp(time[0]).build());
            return !headings.isEmpty();
        });

        // The unchanging readings are expected to report STANDING.
        assertEquals(SLMotionType.STANDING, motions.get(motions.size() - 1));
        double heading = headings.get(headings.size() - 1);
        // The heading must be within 30 degrees of north on either side, allowing for the wrap at
        // 0/360.
        assertTrue("heading " + heading, heading < 30 || heading > 330);
        manager.stopNavigation();
    }
}

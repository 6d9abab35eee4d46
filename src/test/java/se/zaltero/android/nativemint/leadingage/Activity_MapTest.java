/*
 * Robolectric tests of the map screen, run on the app's test event with a local NavigationServer.
 * Each test builds Activity_Map through an ActivityController, drives it with a position, clicks,
 * touches, or changed database rows and settings, and then checks what was drawn, started, shown
 * or posted. Positions come from an SLIndoorLocationService built inside the test, and its binder
 * is registered with the shadow application before the activity resumes. The first test destroys
 * that service and stops its server at the end, because threads left running would feed the tests
 * that follow.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtanor.slutilities.service.SLIndoorLocationService;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.dialogs.Dialog_Zone;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.map.IconManager;
import se.zaltero.android.nativemint.map.LongLatService;
import se.zaltero.android.nativemint.map.Map;
import stubs.navigation.NavigationServer;
import unnamed.MotionSource;
import unnamed.NavigationSettings;

@RunWith(RobolectricTestRunner.class)
public class Activity_MapTest {

    @Test
    public void showsThePositionItIsGivenAndTheZoneOfTheGeofenceItEnters() throws Exception {
        NavigationServer navigation = new NavigationServer();
        // NavigationSettings is a process-wide singleton, so it must point at the local server
        // before the activity is built.
        NavigationSettings.getInstance().serverAddress = navigation.address();
        TestEvent.start(TestEvent.firstStart());
        // The sign-in has to happen before create, because the assertion right after create
        // expects LongLatService to have started already.
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        Application app = (Application) TestEvent.app();
        ActivityController<Activity_Map> controller = Robolectric.buildActivity(Activity_Map.class,
                new Intent(app, Activity_Map.class).putExtra("userID", 101)).create();
        // for a signed-in user the map starts the positioning service too
        assertEquals(LongLatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the host's part: it runs the service the map started, here with a position to give, and hands its binder to the binding
        Intent start = shadowOf(app).getNextStartedService();
        // 32.5 m north and 20 m west of the sample hall's origin, on its ground floor: in geofence 1501 (position event 1401)
        SLCoordinate3D here = new SLCoordinate3D(59.3293 + 32.5 / 111_132.0, 18.0686 - 20 / (111_132.0 * Math.cos(Math.toRadians(59.3293))), new FloorNr(0));
        start.putExtra(SLIndoorLocationService.MOCKUPLOCATION, new SLLocationState(here, 3, SLLocationStatus.CONFIRMED));
        SLIndoorLocationService service = Robolectric.buildService(SLIndoorLocationService.class, start).create().startCommand(0, 1).get();
        // The binder is registered before start and resume run, so a bind made in those steps
        // receives this service instead of nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SLIndoorLocationService.class), service.onBind(start));
        controller.start().postCreate(null).resume().visible();
        // Polls the scheduler until the map's y position is within 0.5 of 17.5, or until 15 s of
        // wall time pass. The loop itself never fails, so a timeout only shows up in the drawing
        // assertions below.
        for (long until = System.currentTimeMillis() + 15000; Math.abs(Activity_Map.map.pos.getY() - 17.5) > 0.5 && System.currentTimeMillis() < until; ) {
            TestEvent.idle();
        }
        Map map = Activity_Map.map;
        Canvas canvas = new Canvas();
        map.draw(canvas);

        // the floor plan's origin is its pixel (40, 50), at 1 pixel a metre, north up: the dot is drawn on (20, 17.5)
        ShadowCanvas.CirclePaintHistoryEvent dot = shadowOf(canvas).getDrawnCircle(1);
        // The dot is the second circle drawn (index 1). Its (20, 17.5) is the origin pixel (40,
        // 50) minus the offsets, 40 − 20 m west and 50 − 32.5 m north, because pixel y grows
        // downward. Both values are then scaled by scaleFactor and shifted by the map's pan, with
        // 1 px tolerance.
        assertEquals(map.getAdjustedXpos() + 20 * Activity_Map.scaleFactor, dot.centerX, 1);
        assertEquals(map.getAdjustedYpos() + 17.5 * Activity_Map.scaleFactor, dot.centerY, 1);

        // the library's positioning finds the same place (its mockup skips the geofence check): the map enters the geofence,
        // the stand-in keeps the entry as the map reports it, and the zone dialog shows the event's image, whose tap opens its page
        service.getLocationManager().onLocation(here, 3, SLLocationStatus.CONFIRMED, MotionSource.WIFI);
        // The zone dialog opens asynchronously after the geofence entry, so the test waits for it
        // before it queries the server.
        GalleryTest.until(() -> ShadowDialog.getLatestDialog() instanceof Dialog_Zone);
        // A fresh sign-in returns the user's CheckIns, and the last entry is the one the map just
        // reported.
        JSONArray visits = new RESTManager(app).signInToMintNew("anna@example.org", "anna1").getJSONArray("CheckIns");
        JSONObject last = visits.getJSONObject(visits.length() - 1);
        // Joining Kind, Id and Action lets one assertion check all three fields of the check-in.
        assertEquals("geofences/1401/entry", last.getString("Kind") + "/" + last.getString("Id") + "/" + last.getString("Action"));
        Dialog zone = ShadowDialog.getLatestDialog();
        // A 48-pixel width shows that the event's image was set as the zone image's background.
        assertEquals(48, ((BitmapDrawable) zone.findViewById(R.id.zoneimage).getBackground()).getBitmap().getWidth());
        zone.findViewById(R.id.zoneimage).performClick();
        assertEquals("https://sponsor.example.org", shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview)).getLastLoadedUrl());
        // the mockup's thread would go on broadcasting positions into the tests that follow
        service.onDestroy();
        // The server is stopped so that its port and thread do not outlive this test.
        navigation.stop();
    }

    @Test
    public void theMapMenusCancelEntryOpensNoPin() throws Exception {
        NavigationServer navigation = new NavigationServer();
        NavigationSettings.getInstance().serverAddress = navigation.address();
        TestEvent.start(TestEvent.firstStart());
        ActivityController<Activity_Map> controller = Robolectric.buildActivity(Activity_Map.class,
                new Intent(TestEvent.app(), Activity_Map.class).putExtra("userID", 101)).create();
        TestEvent.idle();
        // a pin 2849 on the floor shown
        List<Integer> opened = new ArrayList<>();
        // Registers pin 2849 with a callback that records every opened id, so a pin opened by
        // mistake would appear in the list.
        IconManager.INSTANCE.updateIconOrCreate(2849, "[]", null, 0, 0, (id, linked) -> opened.add(id), false, "");
        controller.get().findViewById(R.id.menu_right_button_secondary).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose map, Cancel
        // An empty list means the Cancel choice opened no pin.
        assertTrue(opened.isEmpty());
        controller.destroy();
        navigation.stop();
    }

    @Test
    public void aPinThatIsNotThereGoesHomeWithTheLoadFailedNotice() throws Exception {
        TestEvent.start(TestEvent.firstStart());
        ActivityController<Activity_Map> controller = Robolectric.buildActivity(Activity_Map.class,
                new Intent(TestEvent.app(), Activity_Map.class).putExtra("pinID", "999")).create();
        // An unknown pinID sends the user to Activity_Home with the load-failed toast and finishes
        // the map, instead of showing an empty map.
        assertEquals(Activity_Home.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(TestEvent.app().getString(R.string.com_itmmobile_mint_map_loading_map_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void closingTheMapStopsItsRefresher() throws Exception {
        TestEvent.start(TestEvent.firstStart());
        // The live threads are captured before create, so the loop below can tell the map's
        // RefresherThread from threads left by earlier tests.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<Activity_Map> controller = Robolectric.buildActivity(Activity_Map.class,
                new Intent(TestEvent.app(), Activity_Map.class)).create();
        Thread refresher = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof Activity_Map.RefresherThread && !before.contains(t)) refresher = t;
        }
        controller.destroy();
        // join waits at most 5 s, so a refresher that ignores destroy fails the assertion instead
        // of hanging the run.
        refresher.join(5000);
        assertFalse(refresher.isAlive());
    }

    @Test
    public void draggingBeforeTheMapHasComeStartsNoSecondDownload() throws Exception {
        TestEvent.firstStart("1295"); // an event whose map is not on the device
        ActivityController<Activity_Map> controller = Robolectric.buildActivity(Activity_Map.class,
                new Intent(TestEvent.app(), Activity_Map.class)).create();
        long t = SystemClock.uptimeMillis();
        // A down at (100, 300) followed 20 ms later by a 20 px move to the right is a drag that
        // arrives while the map is still downloading.
        controller.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        controller.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 300, 0));
        int loaders = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof Dialog_Loader) loaders++;
        }
        // Exactly one Dialog_Loader among all the dialogs shown means the drag did not start a
        // download of its own.
        assertEquals(1, loaders);
        TestEvent.idle();
        controller.destroy();
    }

    @Test
    public void aMapDownloadThatFailedIsTriedAgainOnTheNextOpening() throws Exception {
        TestEvent.start(TestEvent.firstStart());
        // the map is not on the device, and the first opening finds no server
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TestEvent.app().getDatabasePath(DBConstants.DBNAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Emptying FloorplansTable forces the map to download its floor plan.
        db.delete("FloorplansTable", null, null);
        db.close();
        // Binding port 0 and then closing the socket gives a local port with nothing listening, so
        // the first opening's request is refused at once.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(TestEvent.app());
        settings.edit().putString(RESTManager.BASE_URL_PREFERENCE, "http://127.0.0.1:" + closed.getLocalPort()).commit();
        Intent open = new Intent(TestEvent.app(), Activity_Map.class);
        ActivityController<Activity_Map> first = Robolectric.buildActivity(Activity_Map.class, open).create();
        TestEvent.idle();
        first.destroy();

        // The real base URL is restored and the same Intent is reused, so the second opening has
        // to retry the download rather than keep the failure. The "Ground floor" header shows that
        // the floor plan arrived.
        settings.edit().putString(RESTManager.BASE_URL_PREFERENCE, TestEvent.SERVER.baseUrl()).commit();
        ActivityController<Activity_Map> second = Robolectric.buildActivity(Activity_Map.class, open).create();
        TestEvent.idle();
        assertEquals("Ground floor", ((TextView) second.get().findViewById(R.id.top_bar_header)).getText().toString());
        second.destroy();
    }

    @Test
    public void aBuildingThatCannotBeReadIsToldAndTheFloorStillShows() throws Exception {
        TestEvent.start(TestEvent.firstStart());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TestEvent.app().getDatabasePath(DBConstants.DBNAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Every row's base64Json becomes text that cannot be decoded, so reading the building info
        // fails.
        db.execSQL("UPDATE GaltaNorDataTable SET base64Json = 'not base64!'");
        db.close();
        ActivityController<Activity_Map> controller = Robolectric.buildActivity(Activity_Map.class,
                new Intent(TestEvent.app(), Activity_Map.class)).create();
        assertEquals("BuildingInfoFile could not be parsed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Even after the parse-error alert, the floor's header is filled in.
        assertEquals("Ground floor", ((TextView) controller.get().findViewById(R.id.top_bar_header)).getText().toString());
        controller.destroy();
    }
}

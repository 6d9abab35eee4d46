/*
 * Exercises the floor-plan map screen: each test starts from the first-start menu activity, opens
 * module 7 through gotoModule and reads the FloorplanView's private fields by reflection to find
 * pins and to place touches. The tests switch floors through the chooser dialog, tap a pin and
 * open the person and session it lists, drag a press off a pin before tapping an area, and follow
 * an agenda session's location to a map showing only its pin. The touch helper turns an image
 * point into view coordinates from the view's image size, zoom and camera position, so the view
 * must already hold its image.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.jmg18.R;

@RunWith(RobolectricTestRunner.class)
public class MapOptimizedTest {

    /**
     * Set anew by setUp before each test; map() and the location test both start their screens
     * from it.
     */
    private BaseMenuActivity home;

    @Before
    public void setUp() {
        // The cast assumes the first-start intent resolves to a BaseMenuActivity; any other screen
        // fails here with a ClassCastException.
        home = (BaseMenuActivity) TestEvent.start(TestEvent.firstStart());
        TestEvent.idle();
    }

    @Test
    public void opensOnTheDefaultFloorWithItsPinsAndShowsAnotherFloorsPins() {
        Activity map = map();
        assertEquals("Ground floor", header(map));
        // ids keeps the order of the view's _pins list, so the default floor must hold exactly
        // pins 801 and 802 in that order.
        assertEquals(Arrays.asList(801, 802), ids(view(map)));

        // view(map) is read again after the floor change, so the check sees whatever view and pin
        // list the root layout holds afterwards.
        map.findViewById(R.id.menu_right_button_secondary).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Ground floor, First floor, Cancel
        assertEquals("First floor", header(map));
        assertEquals(Arrays.asList(803), ids(view(map)));
    }

    @Test
    public void tappingAPinListsItsSessionsAndPeopleAndOpensOne() {
        Activity map = map();
        // tap sends DOWN and UP at one point, just above the first pin's stored position.
        tap(view(map), pins(view(map)).get(0));
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(list).getItems()) items.add(item.toString());
        // The list holds the pin's person, then its session, then Cancel, so index 1 below is the
        // session and index 0 later is the person.
        assertEquals(Arrays.asList("Dana Speaker", "Opening keynote", "Cancel"), items);

        shadowOf(list).clickOnItem(1);
        // getNextStartedActivity takes the next queued intent, so each check reads the intent
        // started by the click just made.
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(Activity_Agenda_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("201", details.getStringExtra("eventID"));
        // The pin is tapped again to raise a new list, whose index 0 opens the person.
        tap(view(map), pins(view(map)).get(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent person = shadowOf(map).getNextStartedActivity();
        assertEquals(Activity_Person_Details.class.getName(), person.getComponent().getClassName());
        assertEquals("104", person.getStringExtra("personID"));
    }

    @Test
    public void aTapOnAnAreaAfterAPressDraggedOffAPinShowsTheArea() {
        Activity map = map();
        map.findViewById(R.id.menu_right_button_secondary).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // First floor: pin 803, area 851
        FloorplanView view = view(map);
        FloorplanPin pin = pins(view).get(0);
        // The press starts on the pin and moves 40 image pixels sideways before lifting, so it
        // must not act as a pin tap.
        touch(view, MotionEvent.ACTION_DOWN, pin.x, pin.y - 1);
        touch(view, MotionEvent.ACTION_MOVE, pin.x + 40, pin.y - 1);
        touch(view, MotionEvent.ACTION_UP, pin.x + 40, pin.y - 1);
        // (20, 47) is an image point on this floor's area; the list holding one entry and Cancel
        // shows the dragged press left no pin choice behind.
        touch(view, MotionEvent.ACTION_DOWN, 20, 47);
        touch(view, MotionEvent.ACTION_UP, 20, 47);
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) items.add(item.toString());
        assertEquals(Arrays.asList("Erik Speaker", "Cancel"), items);
    }

    @Test
    public void aSessionsLocationOpensTheMapOnItsPin() {
        // Starts the details screen of session 201 directly, with an empty header extra.
        Intent i = new Intent(home, Activity_Agenda_Details.class).putExtra("eventID", "201").putExtra("header", "");
        Activity details = TestEvent.start(i);
        // The location row asks for the map with gotoPin set; that intent is then started as it
        // stands.
        details.findViewById(R.id.locationLayout).performClick();
        Intent goTo = shadowOf(details).getNextStartedActivity();
        assertTrue(goTo.getBooleanExtra("gotoPin", false));

        List<FloorplanPin> pins = pins(view(TestEvent.start(goTo)));
        assertEquals(801, pins.get(0).id);
        // The session's pin 801 comes first, is visible and ignores opacity, while the floor's
        // other pin is hidden.
        assertTrue(pins.get(0).isVisible && pins.get(0).disregardOpacity);
        assertFalse(pins.get(1).isVisible);
    }

    /** Module 7 as the app's menus open it. */
    private Activity map() {
        // The color argument is passed as given; the intent gotoModule starts is run and then
        // idled so the map is laid out.
        home.gotoModule("7", "CC6633");
        Activity map = TestEvent.start(shadowOf(home).getNextStartedActivity());
        TestEvent.idle();
        return map;
    }

    private static String header(Activity map) {
        return ((TextView) map.findViewById(R.id.top_bar_header)).getText().toString();
    }

    private static FloorplanView view(Activity map) {
        // Assumes the FloorplanView is the first child of the root FrameLayout.
        return (FloorplanView) ((FrameLayout) map.findViewById(R.id.root_layout)).getChildAt(0);
    }

    private static List<FloorplanPin> pins(FloorplanView view) {
        // Returns the list object the view holds when called, so callers fetch it again after
        // anything that may change the pins.
        return field(view, "_pins");
    }

    private static List<Integer> ids(FloorplanView view) {
        List<Integer> ids = new ArrayList<>();
        for (FloorplanPin pin : pins(view)) ids.add(pin.id);
        return ids;
    }

    /** A finger on the pin's tip, where the view draws it. */
    private static void tap(FloorplanView view, FloorplanPin pin) {
        // One image pixel above the pin's y, the point the javadoc calls its tip.
        touch(view, MotionEvent.ACTION_DOWN, pin.x, pin.y - 1);
        touch(view, MotionEvent.ACTION_UP, pin.x, pin.y - 1);
    }

    /** A finger at the image's point (x, y), where the view draws it. */
    private static void touch(FloorplanView view, int action, float x, float y) {
        // The view point is the image centre plus the offset from it scaled by _cameraZoom, plus
        // the camera pan: for an image 400 wide, zoom 2 and _cameraPosX 10, image x 150 maps to
        // 200 + (150 - 200) * 2 + 10 = 110.
        Bitmap image = field(view, "_image");
        float zoom = field(view, "_cameraZoom");
        // Down time and event time are both the current uptime; the last argument of obtain is the
        // meta state, 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, image.getWidth() / 2f + (x - image.getWidth() / 2f) * zoom + (Float) field(view, "_cameraPosX"),
                image.getHeight() / 2f + (y - image.getHeight() / 2f) * zoom + (Float) field(view, "_cameraPosY"), 0));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(View view, String name) {
        try {
            // getDeclaredField finds only fields declared on FloorplanView itself, and
            // setAccessible lets private ones be read.
            Field f = FloorplanView.class.getDeclaredField(name);
            f.setAccessible(true);
            // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller,
            // for example where touch unboxes a Float.
            return (T) f.get(view);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test with this unchecked exception instead of a
            // checked one.
            throw new IllegalStateException(e);
        }
    }
}

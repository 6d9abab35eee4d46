/*
 * Checks the home screen in its templates, the left menu, gotoModule's routing, the right menu and
 * logout. home() starts Home after a first start, signing in first when asked; started() idles,
 * then drains every intent the activity has queued and returns the last one's class, so each check
 * sees only what the action just before it started. SCREENS maps module ids to the screens they
 * should open and drives the gotoModule loop. setHomeContent rewrites HomeNewContentTable directly
 * in the database, and the test then restarts Home with its own intent so the new template is
 * used.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

/** Home in its three templates, the left menu and gotoModule's module ids, the right menu and logout. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** The screen each sample module opens; a module with several pages opens the child list first. */
    private static final Map<String, Class<?>> SCREENS = new HashMap<>();

    static {
        // A flat array of alternating module id and class; several ids map to Activity_People.
        Object[] pairs = {"1", Activity_Home.class, "3", Activity_Agenda.class, "4", Activity_People.class,
                "35", Activity_People.class, "9", Activity_People.class, "17", Activity_People.class,
                "5", Activity_Gallery_Grid.class, "7", Activity_MapOptimized.class, "20", Activity_DocumentsList.class,
                "15", Activity_Automatch.class, "37", Activity_Grip.class, "16", Activity_QRScan.class,
                "29", Activity_SelfieTicketOptimized.class, "31", Activity_Gamification.class};
        // Steps by two over id and class pairs; an odd length would throw
        // ArrayIndexOutOfBoundsException. HashMap order is unspecified, so the gotoModule loop may
        // visit ids in any order.
        for (int i = 0; i < pairs.length; i += 2) SCREENS.put((String) pairs[i], (Class<?>) pairs[i + 1]);
    }

    /** The first start, Anna signed in when asked, then Home. */
    private static Activity_Home home(boolean signedIn) {
        Intent home = TestEvent.firstStart();
        // Sign-in happens after the first-start intent is built and before Home starts, so Home
        // starts signed in.
        if (signedIn) assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        Activity_Home a = (Activity_Home) TestEvent.start(home);
        TestEvent.idle();
        return a;
    }

    /** The class of the last screen the activity started since the last call, or null. */
    private static String started(Activity a) {
        TestEvent.idle();
        Intent last = null;
        // Pops queued intents until none remain; last keeps the final one.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) last = i;
        // null when the activity started nothing since the last drain.
        return last == null ? null : last.getComponent().getClassName();
    }

    private static void setHomeContent(String column, String value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        DBWriter db = new DBWriter(TestEvent.app());
        db.open();
        // A null where clause updates every row of the table.
        db.dataBase.update("HomeNewContentTable", v, null, null);
        db.close();
    }

    @Test
    public void homeShowsTheEventsModulesAndUpcomingItems() {
        Activity_Home a = home(false);
        String[] names = {"Agenda", "Attendees", "Info", "Exhibitors", "Map", "Automatch"};
        int[] buttons = {R.id.home_button_1, R.id.home_button_2, R.id.home_button_3, R.id.home_button_4, R.id.home_button_5, R.id.home_button_6};
        // The six buttons carry the sample modules' names, in order.
        for (int i = 0; i < 6; i++) assertEquals(names[i], ((Button) a.findViewById(buttons[i])).getText().toString());
        assertEquals("Home", ((TextView) a.findViewById(R.id.top_bar_header)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility()); // the event's sponsor banner

        // the agenda has a page a day: its button opens the child list, whose first page opens the agenda
        a.findViewById(R.id.home_button_1).performClick();
        Intent childList = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_HomeNew_ChildList.class.getName(), childList.getComponent().getClassName());
        Activity days = TestEvent.start(childList);
        ((ListView) days.findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertEquals(Activity_Agenda.class.getName(), started(days));

        // the upcoming-events template lists the dashboard's coming sessions; a tap opens its details
        setHomeContent("ButtonInterface", "false");
        a = (Activity_Home) TestEvent.start(a.getIntent());
        ListView events = (ListView) a.findViewById(R.id.event_list);
        // The dashboard has exactly one upcoming session.
        assertEquals(1, events.getAdapter().getCount());
        HomeEventListItem keynote = (HomeEventListItem) events.getAdapter().getItem(0);
        assertEquals("Opening keynote", keynote.getContent());
        assertEquals("Hall A", keynote.getLocation());
        events.performItemClick(null, 0, 0);
        assertEquals(Activity_Agenda_Details.class.getName(), started(a));

        // the web template shows the home content's HTML
        setHomeContent("HtmlInterface", "true");
        a = (Activity_Home) TestEvent.start(a.getIntent());
        WebView web = (WebView) a.findViewById(R.id.home_new_webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Welcome to Sample Expo 2027"));
    }

    @Test
    public void leftMenuAndGotoModuleStartEachModulesScreen() {
        Activity_Home a = home(true);
        ExpandableListView menu = (ExpandableListView) a.findViewById(R.id.exp_list);
        ExpandableListAdapter groups = menu.getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            String name = (String) groups.getGroup(g);
            shown.add(name);
            // All groups are collapsed first, so clicking group g expands it instead of collapsing
            // it, and its first child sits at the flat position just after it.
            for (int c = 0; c < groups.getGroupCount(); c++) menu.collapseGroup(c);
            int pos = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
            menu.performItemClick(null, pos, groups.getGroupId(g));
            // A group with children opens its first child; one without opens directly.
            if (groups.getChildrenCount(g) > 0) menu.performItemClick(null, pos + 1, 0);
            String screen = started(a);
            // Messages opens the right sliding menu instead of a screen; showContent(false) closes
            // it so the next group click reaches the content.
            if (name.equals("Messages")) {
                assertNull(screen);
                assertTrue(a.getSlidingMenu().isSecondaryMenuShowing());
                a.getSlidingMenu().showContent(false);
            } else if (name.equals("Info")) {
                assertEquals(Activity_Info.class.getName(), screen);
            }
        }
        // containsAll allows menu entries beyond the listed ones.
        assertTrue(shown.containsAll(List.of("Home", "Info", "Agenda", "Attendees", "Speakers", "Exhibitors", "Sponsors", "Gallery",
                "Map", "Documents", "Messages", "Automatch", "Grip", "QR", "Ticket", "Gamification")));
        assertFalse(shown.contains("Zones")); // no menu entry

        for (Map.Entry<String, Class<?>> e : SCREENS.entrySet()) {
            a.gotoModule(e.getKey(), "");
            String screen = started(a);
            // Agenda has a page a day, so gotoModule opens the child list, as in the home test.
            if (e.getKey().equals("3")) assertEquals(Activity_HomeNew_ChildList.class.getName(), screen);
            else if (e.getKey().equals("20")) assertNull(screen); // documents open from the left menu only
            else assertEquals(e.getKey(), e.getValue().getName(), screen);
        }
    }

    @Test
    public void rightMenuListsTheUsersMessagesAndNotes() {
        Activity_Home a = home(true);
        a = (Activity_Home) TestEvent.start(a.getIntent()); // every second start refreshes in the background: Anna's messages come
        TestEvent.idle();
        // Adds a note for the signed-in user, so the notes section has a row to show.
        new DBWriter(a).saveNote("104", "2", "Ask Dana for the slides");
        a.findViewById(R.id.menu_right_button).performClick();
        assertTrue(a.getSlidingMenu().isSecondaryMenuShowing());

        ListView list = (ListView) a.findViewById(R.id.list);
        // a section opens on a tap of its header ("message", "note_user" are the headers' keys)
        openSection(list, "message");
        openSection(list, "note_user");
        List<String> rows = new ArrayList<>();
        // Rows are read after both sections have opened; containsAll ignores the header rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((HomeEventListItem) list.getAdapter().getItem(i)).getContent());
        assertTrue(rows.containsAll(List.of("See you at the keynote?", "Ask Dana for the slides")));
    }

    @Test
    public void guestsRightMenuShowsATappedNotification() {
        Activity_Home a = home(false);
        a.findViewById(R.id.menu_right_button).performClick();
        ListView list = (ListView) a.findViewById(R.id.list);
        openSection(list, "notification");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks every row whose type is EVENT; the alert checked below is the one raised by
            // the last such click.
            if (((HomeEventListItem) list.getAdapter().getItem(i)).getType() == HomeEventListItem.Type.EVENT.getValue()) list.performItemClick(null, i, i);
        }
        assertEquals("Registration opens at 08:00 in Hall A.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void openSection(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Header rows are recognised by their image URL holding the section key.
            if (key.equals(((HomeEventListItem) list.getAdapter().getItem(i)).getImageURL())) {
                int before = list.getAdapter().getCount();
                list.performItemClick(null, i, i);
                // Waits up to 100 idles for the row count to change; if no header has the key, the
                // method returns without opening anything.
                for (int t = 0; t < 100 && list.getAdapter().getCount() == before; t++) TestEvent.idle(); // the filter publishes from its own thread
                return;
            }
        }
    }

    @Test
    public void logoutSignsOutAndGoesToSignOut() {
        Activity_Home a = home(true);
        a.findViewById(R.id.menu_right_button).performClick();
        // The right menu's back button opens a choice list; item 0 leads to a confirmation,
        // accepted with the positive button.
        a.findViewById(R.id.back).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Activity_SignOut.class.getName(), started(a));
        assertFalse(new ProfileManager(a).isSignedIn());
        // Logout also finishes Home.
        assertTrue(a.isFinishing());
    }

    @Test
    public void unsupportedModuleIdSaysSo() throws Exception {
        Activity_Home a = home(false);
        // Inserts module 12 with an entry view, so it is known to the database but has no screen.
        new DBWriter(a).insertModule(new JSONObject().put("ModuleID", "12").put("ModuleName", "Checkout").put("entryview", "1"));
        a.gotoModule("12", "");
        // Nothing is started; a toast reports the unsupported module instead.
        assertNull(started(a));
        assertEquals("Module not supported. Please contact the support for this application.", ShadowToast.getTextOfLatestToast());
    }
}

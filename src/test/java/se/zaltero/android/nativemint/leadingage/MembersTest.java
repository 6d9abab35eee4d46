/*
 * Drives the members build end to end: before each test the members project is chosen,
 * Activity_Init is run, and the landing screen it starts becomes the base for pressing buttons and
 * following started intents. The tests sign in through the members dialog, read the people menu's
 * tabs and delete a note, switch the calendar between its two lists and walk the detail tabs,
 * check news and course pages loaded into web views, end the news loading cover, update a profile
 * through the DAO, and refuse a wrong password. The rows, texts and names helpers flatten list
 * views into strings, so one assertion compares a whole list.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.zaltero.android.nativemint.RealTabHost;
import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.MembersAgenda;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.OrigMembersUserDAO;
import se.zaltero.android.nativemint.jmg18.R;

/** The members build (qualifier mcc002 switches R.string.landingpage and Memberapp on), members project 140. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc002", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MembersTest {

    // Set by openLanding before each test; every test starts its screens from it.
    private Activity landing;

    @Before
    public void openLanding() {
        // The project is chosen before Activity_Init is built, so the init screen starts with it.
        TestEvent.point("140");
        // setup() takes the activity through create, start and resume; TestEvent.next returns the
        // intent it started.
        Intent next = TestEvent.next(Robolectric.buildActivity(Activity_Init.class).setup().get());
        // Fails early if init routes anywhere but the landing page.
        assertEquals(Activity_Landing.class.getName(), next.getComponent().getClassName());
        landing = TestEvent.start(next);
    }

    /** Presses the landing page's members button and signs in through Dialog_SignIn_Members; the screen that follows. */
    private Activity signIn(String user, String pass) {
        landing.findViewById(R.id.activity_landing_btn_members).performClick();
        Activity login = TestEvent.start(shadowOf(landing).getNextStartedActivity());
        // The login screen's button opens the sign-in dialog that the next lines fill in and
        // submit.
        login.findViewById(R.id.btn_mint).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.mint_username)).setText(user);
        ((EditText) d.findViewById(R.id.mint_password)).setText(pass);
        d.findViewById(R.id.mint_signin).performClick();
        // Idling lets the sign-in work queued by the click finish before the caller looks at what
        // was started.
        TestEvent.idle();
        // The login activity is returned so the caller can read what it started next, or check
        // that it started nothing.
        return login;
    }

    /** The texts of each row of a tab's list. */
    private static String rows(FragmentActivity menu, String tab) {
        // Idling first lets the tab's fragment create its view before getView is called.
        TestEvent.idle();
        ListView list = (ListView) menu.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.listView);
        // populateItems makes the ListView build its row views, so getChildCount counts them.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        // List.toString gives the "[a, b]" form the assertions compare against.
        return rows.toString();
    }

    private static String texts(View v) {
        // A TextView contributes its own text, even when that text is empty.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // Empty texts are skipped and the rest are joined with single spaces: a row holding
            // texts "A", "" and "B" gives "A B".
            if (!t.isEmpty()) b.append(b.length() == 0 ? "" : " ").append(t);
        }
        // A view that is neither a TextView nor a ViewGroup yields "".
        return b.toString();
    }

    @Test
    public void memberSeesMembersFriendsAndNotesAndDeletesANote() {
        Activity login = signIn("maja@example.org", "maja1");
        // A successful sign-in starts the members people menu from the login screen.
        Intent people = TestEvent.next(login);
        assertEquals(Activity_MembersPeopleMenu.class.getName(), people.getComponent().getClassName());
        FragmentActivity menu = (FragmentActivity) TestEvent.start(people);
        TestEvent.idle();
        FragmentTabHost tabs = (FragmentTabHost) menu.findViewById(R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals("[Maja Member, Nils Member]", rows(menu, "search"));
        tabs.setCurrentTabByTag("friends");
        assertEquals("[Nils Member]", rows(menu, "friends"));
        tabs.setCurrentTabByTag("notes");
        assertEquals("[Nils Member Ask Nils about the cloud course]", rows(menu, "notes"));
        ListView notes = (ListView) menu.getSupportFragmentManager().findFragmentByTag("notes").getView().findViewById(R.id.listView);
        // The first note row's delete button asks for confirmation; the positive button confirms
        // it.
        notes.getChildAt(0).findViewById(R.id.deleteNote).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEvent.idle();
        // The note is checked as gone both from the list's adapter and from the notes the REST API
        // returns.
        assertEquals(0, notes.getAdapter().getCount());
        assertEquals(0, new RESTManager(menu).getAllUserNotesFromAPI().length());
    }

    @Test
    public void calendarShowsUpcomingAndPastEventsAndDetails() {
        landing.findViewById(R.id.activity_landing_btn_calender).performClick();
        Activity calendar = TestEvent.start(shadowOf(landing).getNextStartedActivity());
        ListView list = (ListView) calendar.findViewById(R.id.list);
        // By default the calendar lists the one upcoming event.
        assertEquals("[Members breakfast]", names(list));
        calendar.findViewById(R.id.menu_right_button).performClick();
        // Option 2 switches to past events; option 1 switches back, so row 0 clicked below is the
        // upcoming event.
        ShadowDialog.getLatestDialog().findViewById(R.id.calendar_option_2).performClick();
        assertEquals("[Spring course day]", names(list));
        ShadowDialog.getLatestDialog().findViewById(R.id.calendar_option_1).performClick();

        shadowOf(list).performItemClick(0);
        FragmentActivity details = (FragmentActivity) TestEvent.start(shadowOf(calendar).getNextStartedActivity());
        TestEvent.idle();
        assertEquals("Members breakfast", ((TextView) details.findViewById(R.id.header)).getText().toString());
        FragmentTabHost tabs = (FragmentTabHost) details.findViewById(android.R.id.tabhost);
        // Each tab is selected and idled so its fragment has a view; no one has signed in here, so
        // the registered tab shows the sign-in prompt.
        for (String tab : new String[]{"location", "export", "contact", "registered"}) {
            tabs.setCurrentTabByTag(tab);
            TestEvent.idle();
            View shown = details.getSupportFragmentManager().findFragmentByTag(tab).getView();
            if (tab.equals("location")) assertTrue(shown.findViewById(R.id.mapview) instanceof MapView);
            if (tab.equals("registered")) assertTrue(texts(shown).contains("Please sign in under Members"));
        }
    }

    @Test
    public void newsAndCoursesShowTheMembersProjectsInfo() {
        landing.findViewById(R.id.activity_landing_btn_news).performClick();
        Activity news = TestEvent.start(shadowOf(landing).getNextStartedActivity());
        TestEvent.idle();
        // The news page's HTML must end with the project's news paragraph.
        assertTrue(shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.endsWith("<p>Benefits for members.</p>"));

        landing.findViewById(R.id.activity_landing_btn_courses).performClick();
        Activity courses = TestEvent.start(shadowOf(landing).getNextStartedActivity());
        ListView list = (ListView) courses.findViewById(R.id.membersinfolist);
        shadowOf(list).populateItems();
        // texts joins the two course rows into one string.
        assertEquals("Cloud course Leadership day", texts(list));
        // Index 1 is the second course, whose page is checked below.
        shadowOf(list).performItemClick(1);
        Activity course = TestEvent.start(shadowOf(courses).getNextStartedActivity());
        TestEvent.idle();
        assertTrue(shadowOf((WebView) course.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.endsWith("<p>One day for team leads, 8 Oct.</p>"));
    }

    @Test
    public void newsLoadingCoverEndsWhenThePageHasLoaded() {
        landing.findViewById(R.id.activity_landing_btn_news).performClick();
        Activity news = TestEvent.start(shadowOf(landing).getNextStartedActivity());
        TestEvent.idle();
        // a simple page's progress reports, as Robolectric's WebView gives them on a successful load
        WebView web = (WebView) news.findViewById(R.id.webview);
        // Feeds the chrome client a load's progress steps in order; after 100 the loading cover
        // must be INVISIBLE.
        for (int progress : new int[] {10, 40, 80, 100}) shadowOf(web).getWebChromeClient().onProgressChanged(web, progress);
        assertEquals(View.INVISIBLE, news.findViewById(R.id.loading_background).getVisibility());
    }

    private static String names(ListView list) {
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        // Reads the adapter's MembersAgenda items rather than row views, so the names come from
        // the data itself.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((MembersAgenda) list.getAdapter().getItem(i)).getName());
        return names.toString();
    }

    @Test
    public void aMembersProfileUpdateReachesThePlatform() throws Exception {
        OrigMembersUserDAO dao = new OrigMembersUserDAO(landing);
        // The auth value is built from the member's email and password.
        String auth = new ProfileManager(landing).getB64Auth("maja@example.org", "maja1");
        assertTrue(dao.updateProfile(new JSONObject().put("City", "Lund"), auth));
        // The full member list is fetched back from the DAO's REST URL; city stays null if no
        // entry has UserID 141, which fails the check.
        JSONArray members = dao.getJSONArray(dao.getRestURL());
        String city = null;
        for (int i = 0; i < members.length(); i++)
            if (members.getJSONObject(i).getString("UserID").equals("141")) city = members.getJSONObject(i).getString("City");
        assertEquals("Lund", city);
    }

    @Test
    public void wrongMemberPasswordIsRefused() {
        Activity login = signIn("maja@example.org", "wrong");
        assertEquals("Could not log you in", ShadowToast.getTextOfLatestToast());
        // A refused sign-in shows the toast and starts no screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}

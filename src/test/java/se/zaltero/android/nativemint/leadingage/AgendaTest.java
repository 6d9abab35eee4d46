/*
 * Robolectric tests of the sample event's agenda screens: listing by day and track, session
 * details, My agenda, notes, evaluations, documents and the search dialog. setUp starts the home
 * activity for each test. The private helpers reach each screen the way a user would, through the
 * left menu's Agenda group, the right menu, list rows and the options sheet, and they start each
 * next activity through TestEvent and idle the scheduler. Results are read from the adapters
 * behind the lists, from the local database, and from the test server over HTTP with get, which
 * adds Basic authorisation when it is given a user.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    private BaseMenuActivity home;

    @Before
    public void setUp() {
        // Each test starts on a fresh first-start home screen, idled so that its menus are filled.
        home = (BaseMenuActivity) TestEvent.start(TestEvent.firstStart());
        TestEvent.idle();
    }

    @Test
    public void listsTheSessionsByDayAndTrack() {
        assertEquals(Arrays.asList("Opening keynote", "Design workshop"), sessions(day(0)));
        Activity agenda = day(1);
        // Day 1, the second child of the Agenda group, holds the other two sessions.
        assertEquals(Arrays.asList("Security in practice", "Closing panel"), sessions(agenda));

        agenda.findViewById(R.id.menu_right_button_secondary).performClick();
        // After the track filter, the day-1 screen lists one session from each day, so the
        // filtered list spans both days.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Show all, Business, Tech, Cancel
        assertEquals(Arrays.asList("Opening keynote", "Security in practice"), sessions(agenda));
    }

    @Test
    public void detailsShowTheSessionsSpeakers() {
        // Row 1 of day 1 is "Closing panel", as the header assertion below confirms.
        Activity details = details(day(1), 1);
        LinearLayout speakers = details.findViewById(R.id.speaker_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < speakers.getChildCount(); i++) {
            // Children without a name view are skipped, so only speaker rows are counted.
            TextView name = speakers.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString());
        }
        assertEquals(Arrays.asList("Dana Speaker", "Erik Speaker"), names);
        assertEquals("Closing panel", ((TextView) details.findViewById(R.id.header)).getText().toString());
    }

    @Test
    public void detailsOfASessionNotInTheAgendaSayFailedAndClose() {
        // eventID "999" matches no session, so the details screen shows the failure toast and
        // finishes.
        Activity details = TestEvent.start(new Intent(home, Activity_Agenda_Details.class).putExtra("eventID", "999").putExtra("header", ""));
        assertEquals("Failed to load agenda!", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void addingToMyAgendaShowsItThereAndRemovingTakesItOut() {
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        Activity details = details(day(0), 0);
        // my_agenda works as a toggle. The first tap adds the session, and the second tap, on a
        // freshly opened details screen, removes it.
        options(details, R.id.my_agenda);
        assertEquals(Arrays.asList("Opening keynote"), sessions(myAgenda()));

        options(details(day(0), 0), R.id.my_agenda);
        assertEquals(new ArrayList<String>(), sessions(myAgenda()));
    }

    @Test
    public void aNoteIsSavedEditedAndDeletedLocallyAndOnTheServer() throws Exception {
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        Activity details = details(day(0), 0);
        // Each note call opens the note dialog anew and saves, and the checks read both the local
        // table and the server.
        note(details, "Bring questions");
        assertEquals("Bring questions", localNote());
        assertEquals("Bring questions", serverNote());

        note(details, "Bring two questions");
        assertEquals("Bring two questions", localNote());
        assertEquals("Bring two questions", serverNote());

        // Saving empty text deletes the note in both places rather than storing an empty note.
        note(details, "");
        assertEquals(null, localNote());
        assertEquals(null, serverNote());
    }

    @Test
    public void anEvaluationIsPosted() throws Exception {
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        Dialog evaluation = options(details(day(0), 0), R.id.evaluation);
        ((RatingBar) evaluation.findViewById(R.id.dialog_evaluation_rating_speaker)).setRating(4);
        ((RatingBar) evaluation.findViewById(R.id.dialog_evaluation_rating_content)).setRating(3);
        ((RatingBar) evaluation.findViewById(R.id.dialog_evaluation_rating_relevance)).setRating(5);
        ((EditText) evaluation.findViewById(R.id.dialog_evaluation_comments_et)).setText("Clear talk");
        // The post runs in the background, so idling lets it reach the server before the server is
        // queried.
        evaluation.findViewById(R.id.dialog_evaluation_btn_evaluate).performClick();
        TestEvent.idle();

        JSONArray posted = new JSONArray(get("/projects/1294/evaluations", null));
        JSONObject last = posted.getJSONObject(posted.length() - 1);
        // The last posted evaluation carries session 201 and user 101. The speaker rating 4
        // arrives as ValueQuestion1 and the comment as TextQuestion1.
        assertEquals("201", last.getString("EventID"));
        assertEquals("101", last.getString("UserID"));
        assertEquals(4, last.getInt("ValueQuestion1"));
        assertEquals("Clear talk", last.getString("TextQuestion1"));
        // The dialog closes after a successful post.
        assertFalse(evaluation.isShowing());
    }

    @Test
    public void theSessionsDocumentOpensAndEarnsItsPoints() throws Exception {
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        // Points are read before the document opens, so the check is a difference of 5 and holds
        // whatever points the user already had.
        int before = points("101");
        Activity details = details(day(0), 0);
        options(details, R.id.document);
        Intent reader = shadowOf(details).getNextStartedActivity();
        assertEquals(Activity_DocumentReader.class.getName(), reader.getComponent().getClassName());
        // The reader is handed the session's document link under the server's base URL.
        assertEquals(TestEvent.SERVER.baseUrl() + "/images/banner.png", reader.getStringExtra("documentreaderUrl"));
        assertEquals(before + 5, points("101"));
    }

    /**
     * Scans the participants for the UserID. A missing user gives -1, and a missing Points field
     * gives 0 through optInt.
     */
    private static int points(String user) throws Exception {
        JSONArray people = new JSONArray(get("/projects/1294/participants", null));
        for (int i = 0; i < people.length(); i++)
            if (people.getJSONObject(i).getString("UserID").equals(user)) return people.getJSONObject(i).optInt("Points");
        return -1;
    }

    @Test
    public void aSearchByWordAndCategoryNarrowsTheList() {
        // Unlike day(), this opens the module screen directly, and its list is read by
        // pageSessions.
        Activity agenda = TestEvent.start(new Intent(home, Activity_ContentDisplayer.class).putExtra("moduleID", "3").putExtra("moduleColor", "#996633").putExtra("agendaPosition", 2)); // FragmentGenerator puts day 1 at position 2
        TestEvent.idle();
        assertEquals(Arrays.asList("Opening keynote", "Design workshop"), pageSessions(agenda));

        // The word "keynote" together with the category "Keynote" leaves only the opening keynote.
        search(agenda, "keynote", "Keynote");
        assertEquals(Arrays.asList("Opening keynote"), pageSessions(agenda));
        ListView list = agenda.findViewById(R.id.listView);
        // Tapping row 0 opens a dialog rather than a new activity, and the dialog is headed with
        // the session's name.
        list.performItemClick(null, 0, 0);
        assertEquals("Opening keynote", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agenda_header)).getText().toString());

        agenda.findViewById(R.id.mintbutton).performClick(); // clears the search
        TestEvent.idle();
        // "workshop" only matches a session outside the Keynote category, so the empty result
        // shows that the word and the category must both match.
        search(agenda, "workshop", "Keynote");
        assertEquals(new ArrayList<String>(), pageSessions(agenda));
    }

    @Test
    public void aCheckedLocationScrolledOutAndBackStaysCheckedAndIsSearched() {
        Activity agenda = TestEvent.start(new Intent(home, Activity_ContentDisplayer.class).putExtra("moduleID", "3").putExtra("moduleColor", "#996633").putExtra("agendaPosition", 2));
        TestEvent.idle();
        agenda.findViewById(R.id.mintbutton).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ListView locations = search.findViewById(R.id.dialog_search_agenda_listview_locations);
        // Measuring and laying out the list by hand gives it a 400 × 30 px viewport, so only the
        // top row is built.
        locations.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        locations.layout(0, 0, 400, 30); // shorter than a row: scrolling recycles it
        CheckBox hallA = locations.getChildAt(0).findViewById(R.id.item_list_checkbox_checkbox);
        assertEquals("Hall A", hallA.getText().toString());
        hallA.setChecked(true);
        // Two 29 px scrolls move Hall A's row out of view, and its view is recycled for another
        // location. Scrolling back rebinds it, so the check mark has to come from the adapter's
        // own state and not from the old view.
        for (int by : new int[]{29, 29, -29, -29}) locations.scrollListBy(by); // Hall A's row leaves and comes back
        CheckBox shown = locations.getChildAt(0).findViewById(R.id.item_list_checkbox_checkbox);
        assertEquals("Hall A", shown.getText().toString());
        assertTrue(shown.isChecked());
        search.findViewById(R.id.dialog_search_person_btn_search).performClick();
        // When the search runs, the checked location is saved as "Hall A" under
        // userSearchAgendaLocations.
        assertEquals("Hall A", new EzSPHolder(agenda).getString("userSearchAgendaLocations"));
    }

    private static void search(Activity agenda, String words, String category) {
        agenda.findViewById(R.id.mintbutton).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.dialog_search_agenda_edittext)).setText(words);
        ListView categories = search.findViewById(R.id.dialog_search_agenda_listview_categories);
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            // Each row is built by getView with no recycled view, so every category is reached
            // even if the list was never laid out.
            CheckBox box = categories.getAdapter().getView(i, null, categories).findViewById(R.id.item_list_checkbox_checkbox);
            // Only the box whose label equals category is checked, and the others keep their
            // state.
            if (box.getText().toString().equals(category)) box.setChecked(true);
        }
        search.findViewById(R.id.dialog_search_person_btn_search).performClick();
        TestEvent.idle();
    }

    /** The agenda list of the page the module screen shows. */
    private static List<String> pageSessions(Activity agenda) {
        ListView list = agenda.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Agenda row = (Agenda) list.getAdapter().getItem(i);
            // Rows marked with the id "header" are headings, not sessions, and are left out.
            if (!row.getId().equals("header")) names.add(row.getHeader());
        }
        return names;
    }

    /** The left menu's Agenda group, one day's child. */
    private Activity day(int day) {
        ExpandableListView menu = home.findViewById(R.id.exp_list);
        int group = 0;
        while (!"Agenda".equals(menu.getExpandableListAdapter().getGroup(group))) group++;
        menu.expandGroup(group);
        // The child's packed position is turned into the flat position that performItemClick
        // expects, which counts expanded groups and their children.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, day)), 0);
        Activity agenda = TestEvent.start(shadowOf(home).getNextStartedActivity());
        TestEvent.idle();
        return agenda;
    }

    /** The right menu's My agenda row. */
    private Activity myAgenda() {
        // The right menu is built again before it is read, so its rows are the ones setupRightMenu
        // produces at this point.
        home.setupRightMenu();
        ListView menu = home.findViewById(R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((HomeEventListItem) menu.getAdapter().getItem(i)).getType() == HomeEventListItem.Type.MYAGENDA.getValue())
                menu.performItemClick(null, i, 0);
        Activity agenda = TestEvent.start(shadowOf(home).getNextStartedActivity());
        TestEvent.idle();
        return agenda;
    }

    private static ListView list(Activity agenda) {
        // The list is found as a sibling of the clear button, through their common parent.
        return ((View) agenda.findViewById(R.id.clear).getParent()).findViewById(R.id.list);
    }

    private static List<String> sessions(Activity agenda) {
        ListView list = list(agenda);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Agenda row = (Agenda) list.getAdapter().getItem(i);
            if (!row.getId().equals("header")) names.add(row.getHeader());
        }
        return names;
    }

    private static Activity details(Activity agenda, int row) {
        // The click only records an activity start in the shadow, and TestEvent.start then builds
        // that activity.
        list(agenda).performItemClick(null, row, 0);
        Activity details = TestEvent.start(shadowOf(agenda).getNextStartedActivity());
        TestEvent.idle();
        return details;
    }

    /** Opens the options sheet and taps one of its rows; the dialog that opens then. */
    private static Dialog options(Activity details, int option) {
        // The options sheet opens as a dialog, so the option row is looked up in the latest
        // dialog.
        details.findViewById(R.id.menu_right_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        TestEvent.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void note(Activity details, String text) {
        Dialog note = options(details, R.id.note);
        ((EditText) note.findViewById(R.id.dialog_note_text)).setText(text);
        note.findViewById(R.id.dialog_note_btn).performClick();
        TestEvent.idle();
    }

    private static String localNote() {
        // Looks up the note with parent "201" and type "1", the same type that the server query
        // below asks for.
        Cursor c = new DBWriter(TestEvent.app()).getNoteWithParentIDAndType("201", "1");
        // When there is no row the result is null, which is what the tests expect after a
        // deletion.
        String text = c.moveToFirst() ? c.getString(c.getColumnIndex("noteText")) : null;
        c.close();
        return text;
    }

    private static String serverNote() throws Exception {
        // The notes endpoint is called with the user's credentials, and the entry carrying "201"
        // in its UserID field is taken.
        JSONArray notes = new JSONArray(get("/projects/1294/notes?type=1", "anna@example.org:anna1"));
        for (int i = 0; i < notes.length(); i++)
            if (notes.getJSONObject(i).getString("UserID").equals("201")) return notes.getJSONObject(i).getString("Text");
        return null;
    }

    static String get(String path, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestEvent.SERVER.baseUrl() + path).openConnection();
        // The "user:password" string is Base64-encoded after "Basic ", as the HTTP Basic scheme
        // requires.
        if (user != null) c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = c.getInputStream()) {
            // Reads the whole body as UTF-8. An error status makes getInputStream throw, which
            // fails the calling test.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

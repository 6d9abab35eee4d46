/*
 * Checks the people modules reached from Home, plus two screens of the legacy content displayer.
 * open() starts Home, calls gotoModule and starts the intent it produced; list() finds the list
 * next to the search field, and ids() reads each row's Person id from the adapter, header rows
 * included. The tests cover which users each module lists, text search and clear, the legacy
 * search dialog filtering a pager tab, an exhibitor search fragment added by hand, a sponsor's
 * page, and an empty partners tab.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.fragments.Fragment_List_Exibitor_Search;
import se.zaltero.android.nativemint.jmg18.R;

/** The people modules from Home: attendees, exhibitors, sponsors and speakers, their search, a sponsor's page. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    static ListView list(Activity_People people) {
        // The list is looked up through the search layout's parent, so it is the list beside the
        // search field.
        return ((View) people.findViewById(R.id.search_layout).getParent()).findViewById(R.id.list);
    }

    static List<String> ids(Activity_People people) {
        return ids(list(people));
    }

    static List<String> ids(ListView list) {
        List<String> out = new ArrayList<>();
        // Every adapter item is cast to Person, including header rows such as the sponsors'
        // "header" entry.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Person) list.getAdapter().getItem(i)).getId());
        return out;
    }

    /** Home opens the module's screen, as its menu does. */
    static Activity_People open(String module) {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        home.gotoModule(module, "#3366CC");
        // TestEvent.next(home) is the intent gotoModule just started.
        return (Activity_People) TestEvent.start(TestEvent.next(home));
    }

    @Test
    public void eachPeopleModuleListsItsUserType() {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        // Each row is a module id followed by its expected person ids; module 17 starts with a
        // header row.
        String[][] expected = {{"4", "101", "102"}, {"9", "103"}, {"17", "header", "106"}, {"35", "104", "105"}};
        for (String[] e : expected) {
            home.gotoModule(e[0], "#3366CC");
            Activity_People people = (Activity_People) TestEvent.start(TestEvent.next(home));
            // subList(1, ...) drops the module id, which serves as the failure message; the same
            // Home is reused for every module.
            assertEquals(e[0], Arrays.asList(e).subList(1, e.length), ids(people));
        }
    }

    @Test
    public void searchNarrowsTheList() {
        Activity_People people = open("4");
        ((EditText) people.findViewById(R.id.search)).setText("bo");
        TestEvent.idle();
        assertEquals(Arrays.asList("102"), ids(people));
        people.findViewById(R.id.clear).performClick();
        TestEvent.idle();
        assertEquals(Arrays.asList("101", "102"), ids(people));
    }

    /** The legacy menu's attendee module (4): a name typed in the search dialog of its "Visitors" tab narrows the list. */
    @Test
    public void theSearchDialogNarrowsAPeopleTab() {
        TestEvent.firstStart();
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        // Module 4 with entry view 2 opens the legacy tabbed display.
        Activity shown = TestEvent.start(new Intent(TestEvent.app(), Activity_ContentDisplayer.class).putExtra("moduleID", "4")
                .putExtra("EntryView", 2).putExtra("moduleColor", "#3366CC"));
        // mintbutton opens the person search dialog filled in below.
        shown.findViewById(R.id.mintbutton).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.dialog_search_person_edittext)).setText("bo");
        search.findViewById(R.id.dialog_search_person_btn_search).performClick();
        TestEvent.idle();
        // The pager adapter's third page, the Visitors tab, is the one asserted.
        Fragment visitors = ((FragmentStatePagerAdapter) ((ViewPager) shown.findViewById(R.id.viewpager)).getAdapter()).getItem(2);
        assertEquals(Arrays.asList("102"), ids((ListView) visitors.getView().findViewById(R.id.listView)));
    }

    /** The exhibitor search list in the legacy menu lists the event's exhibitors. */
    @Test
    public void theExhibitorSearchListShowsTheExhibitors() {
        TestEvent.firstStart();
        FragmentActivity shown = (FragmentActivity) TestEvent.start(new Intent(TestEvent.app(), Activity_ContentDisplayer.class)
                .putExtra("moduleID", "9").putExtra("moduleColor", "#339966"));
        Fragment exhibitors = Fragment_List_Exibitor_Search.newInstance("exhibitors");
        // commitNow adds the fragment synchronously, so its list can be read right away.
        shown.getSupportFragmentManager().beginTransaction().add(exhibitors, "exhibitors").commitNow();
        assertEquals(Arrays.asList("103"), ids((ListView) exhibitors.getView().findViewById(R.id.listView)));
    }

    @Test
    public void aSponsorOpensItsPage() {
        Activity_People people = open("17");
        // Position 1 because position 0 is the header row (module 17 lists "header", then 106).
        list(people).performItemClick(null, 1, 1);
        Intent page = shadowOf(people).getNextStartedActivity();
        assertEquals(Activity_Sponsor.class.getName(), page.getComponent().getClassName());
        Activity_Sponsor sponsor = (Activity_Sponsor) TestEvent.start(page);
        assertEquals("Gold Sponsor Inc", ((TextView) sponsor.findViewById(R.id.name)).getText().toString());
    }

    /** The legacy menu's sponsor module (17): its "Partners" tab lists a role nobody in the event has and shows the "no partners" header. */
    @Test
    public void aSponsorTabWithNobodyShowsTheNoPartnersHeader() {
        TestEvent.firstStart();
        Activity shown = TestEvent.start(new Intent(TestEvent.app(), Activity_ContentDisplayer.class).putExtra("moduleID", "17").putExtra("moduleColor", "#996633"));
        TestEvent.idle();
        ListView partners = shown.findViewById(R.id.listView);
        // Asks the adapter for row 0's view directly, without laying out the list; it must show
        // the no-partners text.
        View header = partners.getAdapter().getView(0, null, partners);
        assertEquals(shown.getString(R.string.com_itmmobile_mint_no_partners), ((TextView) header.findViewById(R.id.name)).getText().toString());
    }
}

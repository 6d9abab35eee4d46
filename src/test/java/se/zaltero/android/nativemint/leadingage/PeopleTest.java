package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.jmg18.R;

/** The people modules from Home: attendees, exhibitors, sponsors and speakers, their search, a sponsor's page. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    static ListView list(Activity_People people) {
        return ((View) people.findViewById(R.id.search_layout).getParent()).findViewById(R.id.list);
    }

    static List<String> ids(Activity_People people) {
        ListView list = list(people);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Person) list.getAdapter().getItem(i)).getId());
        return out;
    }

    /** Home opens the module's screen, as its menu does. */
    static Activity_People open(String module) {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        home.gotoModule(module, "#3366CC");
        return (Activity_People) TestEvent.start(TestEvent.next(home));
    }

    @Test
    public void eachPeopleModuleListsItsUserType() {
        Activity_Home home = (Activity_Home) TestEvent.start(TestEvent.firstStart());
        String[][] expected = {{"4", "101", "102"}, {"9", "103"}, {"17", "header", "106"}, {"35", "104", "105"}};
        for (String[] e : expected) {
            home.gotoModule(e[0], "#3366CC");
            Activity_People people = (Activity_People) TestEvent.start(TestEvent.next(home));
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

    @Test
    public void aSponsorOpensItsPage() {
        Activity_People people = open("17");
        list(people).performItemClick(null, 1, 1);
        Intent page = shadowOf(people).getNextStartedActivity();
        assertEquals(Activity_Sponsor.class.getName(), page.getComponent().getClassName());
        Activity_Sponsor sponsor = (Activity_Sponsor) TestEvent.start(page);
        assertEquals("Gold Sponsor Inc", ((TextView) sponsor.findViewById(R.id.name)).getText().toString());
    }
}

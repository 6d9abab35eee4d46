/*
 * Robolectric tests for the automatch module: a user signs in, Home's menu opens module 15,
 * interests are toggled, and the match button either starts the results screen or, with no
 * interest picked, shows a toast. automatch() does this shared setup and returns the started
 * module screen. The results screen is a ViewPager of five list pages. list() turns to a page and
 * reaches its fragment's list, and rows() reads one text view from every row, so each page can be
 * compared with an ordered list of expected texts.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.jmg18.R;

/** Automatch (module 15): interests, the server's matches on the result pages, an offer's details. */
@RunWith(RobolectricTestRunner.class)
public class AutomatchTest {

    /** Erik (interest Design) signs in and opens Automatch from Home's module list. */
    private static Activity automatch() {
        Intent home = TestEvent.firstStart();
        TestEvent.signIn("erik@example.org", "erik1");
        BaseMenuActivity menu = (BaseMenuActivity) TestEvent.start(home);
        TestEvent.idle();
        // gotoModule only fires an intent; TestEvent.next takes it from the menu and
        // TestEvent.start launches it.
        menu.gotoModule("15", "3366CC");
        return TestEvent.start(TestEvent.next(menu));
    }

    @Test
    public void pickedInterestsMatchPeopleSessionsAndOffersAndAnOfferOpensItsDetails() {
        Activity automatch = automatch();
        ListView interests = automatch.findViewById(R.id.automatch_list);
        // Row 0 must be the Cloud interest before its toggle is switched on.
        View cloud = interests.getAdapter().getView(0, null, interests);
        assertEquals("Cloud", ((TextView) cloud.findViewById(R.id.interest_name)).getText().toString());
        cloud.findViewById(R.id.toggle).performClick();
        automatch.findViewById(R.id.automatchBtn).performClick();

        // The results screen is started from the automatch screen's intent and idled so its pages
        // load; pages 0 to 2 are read by their name view, page 3 by the list header and page 4 by
        // the offer name, as each page uses its own row layout.
        Activity results = TestEvent.start(TestEvent.next(automatch));
        TestEvent.idle();
        ViewPager pager = results.findViewById(R.id.view_pager);
        assertEquals(Arrays.asList("Anna Attendee", "Bo Visitor"), rows(pager, 0, R.id.name));
        assertEquals(Arrays.asList("Exhibit Co"), rows(pager, 1, R.id.name));
        assertEquals(Arrays.asList("Dana Speaker"), rows(pager, 2, R.id.name));
        assertEquals(Arrays.asList("Opening keynote", "Design workshop", "Closing panel"), rows(pager, 3, R.id.item_list_header));
        assertEquals(Arrays.asList("Cloud starter kit"), rows(pager, 4, R.id.automatch_list_offer_name));

        ListView offers = list(pager, 4);
        // Position 0 picks the single offer, and the details screen is then started from the
        // intent the results screen fired.
        offers.performItemClick(offers.getChildAt(0), 0, 0);
        Activity details = TestEvent.start(TestEvent.next(results));
        assertEquals("Cloud starter kit", ((TextView) details.findViewById(R.id.text1)).getText().toString());
        assertEquals("Exhibit Co", ((TextView) details.findViewById(R.id.text2)).getText().toString());
        assertEquals("Free trial for visitors", ((TextView) details.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void matchingWithNoInterestPickedAsksForOne() {
        Activity automatch = automatch();
        // The all-off control reacts to a touch release rather than a click, so an ACTION_UP event
        // is dispatched to switch the interests off.
        automatch.findViewById(R.id.btnAutomatchAllOff).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        automatch.findViewById(R.id.automatchBtn).performClick();

        assertEquals("Choose at least one interest", ShadowToast.getTextOfLatestToast());
        TestEvent.idle();
        // Idling first lets any pending start run, so a null next activity shows that no results
        // screen was started.
        assertNull(org.robolectric.Shadows.shadowOf(automatch).getNextStartedActivity());
    }

    private static ListView list(ViewPager pager, int page) {
        pager.setCurrentItem(page, false);
        TestEvent.idle();
        // The page is made current and the looper idled first, so the fragment that
        // instantiateItem hands back already has a view to search.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().findViewById(R.id.list);
    }

    /** The texts of one view of each row on a result page. */
    private static List<String> rows(ViewPager pager, int page, int id) {
        ListView list = list(pager, page);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through getView instead of taken from the list's children, so every
            // row is read even if the list never laid them out.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }
}

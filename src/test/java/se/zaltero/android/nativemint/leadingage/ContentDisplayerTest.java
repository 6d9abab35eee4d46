/*
 * A Robolectric test of the legacy path into a module. The mint sign-in screen is filled in and
 * submitted, the menu it starts lists modules in a grid, and picking module 10 starts
 * Activity_ContentDisplayer. The test then checks that the container shows one SwipeyTabs tab per
 * fragment and that a drag on the ViewPager turns to the second page and moves the highlight to
 * its tab.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabs;

@RunWith(RobolectricTestRunner.class)
public class ContentDisplayerTest {

    /** Legacy sign-in, then the grid menu opens the shop module; its two fragments are tabs and a swipe turns the page. */
    @Test
    public void legacyMenuOpensModuleAsSwipeableTabs() {
        TestEvent.firstStart();
        Activity signIn = TestEvent.start(new Intent(TestEvent.app(), Activity_Signin_Mint.class));
        ((EditText) signIn.findViewById(R.id.activity_signin_mint_et_user)).setText("anna@example.org");
        ((EditText) signIn.findViewById(R.id.activity_signin_mint_et_password)).setText("anna1");
        // A successful sign-in starts the menu, which TestEvent.next takes from the sign-in
        // screen.
        signIn.findViewById(R.id.activity_signin_mint_btn_signin).performClick();
        Activity menu = TestEvent.start(TestEvent.next(signIn));

        GridView grid = menu.findViewById(R.id.activity_menu_listview);
        // The grid position of module 10 is found by its id, so the test does not depend on where
        // the module sits in the grid.
        int shop = 0;
        while (!((Module) grid.getAdapter().getItem(shop)).getId().equals("10")) shop++;
        // A null view still lets performItemClick call the grid's item listener with the position.
        grid.performItemClick(null, shop, shop);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity_ContentDisplayer.class.getName(), next.getComponent().getClassName());

        Activity shown = TestEvent.start(next);
        TestEvent.idle();
        // The first child of the tab strip is the row of tab labels.
        LinearLayout tabs = (LinearLayout) ((SwipeyTabs) shown.findViewById(R.id.swipeytabs)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Shop", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("History", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = shown.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(pager.findViewById(R.id.fragment_shopping_listview));

        pager.beginFakeDrag();
        // Ten drags of a tenth of the pager's width each, to the left, add up to one full page and
        // settle on page 1.
        for (int i = 0; i < 10; i++) pager.fakeDragBy(-pager.getWidth() / 10f);
        pager.endFakeDrag();
        TestEvent.idle();
        assertEquals(1, pager.getCurrentItem());
        // The current tab is drawn at full alpha and the other one faded.
        assertEquals(1f, tabs.getChildAt(1).getAlpha(), 0f);
        assertTrue(tabs.getChildAt(0).getAlpha() < 1f);
    }
}

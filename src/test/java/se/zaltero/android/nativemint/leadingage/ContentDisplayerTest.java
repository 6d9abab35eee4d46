package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.jmg18.R;

@RunWith(RobolectricTestRunner.class)
public class ContentDisplayerTest {

    @Test
    public void legacyMenuOpensModuleAsTabs() {
        TestEvent.firstStart();
        Activity menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
        GridView grid = menu.findViewById(R.id.activity_menu_listview);
        int shop = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Module) grid.getAdapter().getItem(i)).getId().equals("10")) shop = i;
        }
        assertTrue(shop >= 0);
        grid.performItemClick(null, shop, shop);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity_ContentDisplayer.class.getName(), next.getComponent().getClassName());
        Activity shown = TestEvent.start(next);
        TestEvent.idle();
        ViewPager pager = shown.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        TestEvent.idle();
        assertEquals(1, pager.getCurrentItem());
    }
}

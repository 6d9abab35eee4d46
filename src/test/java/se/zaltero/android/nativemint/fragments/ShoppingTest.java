package se.zaltero.android.nativemint.fragments;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.zaltero.android.nativemint.TestEvent;
import se.zaltero.android.nativemint.adapters.Adapter_Products;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    private static Activity_ContentDisplayer shop() {
        Intent intent = new Intent(TestEvent.app(), Activity_ContentDisplayer.class).putExtra("moduleID", "10").putExtra("moduleColor", "#339966");
        Activity_ContentDisplayer shop = (Activity_ContentDisplayer) TestEvent.start(intent);
        TestEvent.idle();
        return shop;
    }

    @Test
    public void payOnSiteMovesTheCartToTheHistory() {
        TestEvent.firstStart();
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        Activity_ContentDisplayer shop = shop();
        ListView catalogue = shop.findViewById(R.id.fragment_shopping_listview);
        Adapter_Products products = (Adapter_Products) catalogue.getAdapter();
        int dayPass = 0;
        while (!products.getProductCategoryItem(dayPass).getName().equals("Day pass")) dayPass++;
        catalogue.performItemClick(null, dayPass, dayPass);
        Dialog detail = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.shoppingbutton).performClick();
        TestEvent.idle();
        assertEquals("$25.00", ((TextView) shop.findViewById(R.id.shoppingsum)).getText().toString());

        shop.findViewById(R.id.shoppingbutton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_checkout_payOnSite).performClick();
        Dialog payOnSite = waitForDialog(R.id.dialog_payonsite_passkey);
        EditText key = payOnSite.findViewById(R.id.dialog_payonsite_passkey);
        key.setText("PAY00");
        payOnSite.findViewById(R.id.dialog_payonsite_btn_confirm).performClick();
        TestEvent.idle();
        assertEquals("Could not confirm payment", ShadowToast.getTextOfLatestToast());
        assertTrue(payOnSite.isShowing());

        key.setText("pay26");
        payOnSite.findViewById(R.id.dialog_payonsite_btn_confirm).performClick();
        TestEvent.idle();
        assertFalse(payOnSite.isShowing());
        assertEquals("$0.00", ((TextView) shop.findViewById(R.id.shoppingsum)).getText().toString());

        ViewPager pager = shop().findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        TestEvent.idle();
        ListView history = pager.findViewById(R.id.fragment_info_list_listview);
        assertEquals(1, history.getAdapter().getCount());
    }

    private static Dialog waitForDialog(int viewId) {
        for (int i = 0; i < 200; i++) {
            TestEvent.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.findViewById(viewId) != null) return d;
        }
        throw new AssertionError("no dialog");
    }
}

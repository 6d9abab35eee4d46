/*
 * Robolectric tests that drive the shop module's screen against the test server set up by
 * TestEvent. They add products through catalogue rows and the product dialog, check the cart total
 * label, and run checkout both as pay-on-site and as PayPal. shop() opens the module container,
 * row() finds a product's row by name and builds it through the adapter, and text() reads a label.
 * Each test calls firstStart and signs in before opening the shop. The pay-on-site test must keep
 * its steps in order, since opening checkout locks the cart that later steps act on.
 */
package se.zaltero.android.nativemint.fragments;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import se.zaltero.android.nativemint.shopping.CartManager;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    /** The shop module (10) in the container, as the legacy menu and the checkout's "buy more" open it. */
    private static Activity_ContentDisplayer shop() {
        // The extras pick the shop module and its colour; the activity is started and then idled
        // so its fragments' views, including the catalogue list, exist before callers look them
        // up.
        Intent intent = new Intent(TestEvent.app(), Activity_ContentDisplayer.class).putExtra("moduleID", "10").putExtra("moduleColor", "#339966");
        Activity_ContentDisplayer shop = (Activity_ContentDisplayer) TestEvent.start(intent);
        TestEvent.idle();
        return shop;
    }

    /** The catalogue row of a product, laid out by the list. */
    private static View row(ListView catalogue, String name) {
        Adapter_Products products = (Adapter_Products) catalogue.getAdapter();
        // Scans items from index 0 until the name matches, so the name must be in the catalogue.
        int i = 0;
        while (!products.getProductCategoryItem(i).getName().equals(name)) i++;
        // A view from getView(i, null, ...) is freshly bound to item i, so its plus button acts on
        // that product, and a second call shows the updated amount, as the check after the first
        // click relies on.
        return products.getView(i, null, catalogue);
    }

    private static String text(Activity_ContentDisplayer shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    /**
     * Products added by the row's plus and by the detail dialog make the cart total; checkout syncs and locks the cart on
     * the server; a wrong pass key is refused, the right one confirms and the cart moves to the history.
     */
    @Test
    public void cartIsPaidOnSiteAndMovesToTheHistory() {
        TestEvent.firstStart();
        assertTrue(TestEvent.signIn("anna@example.org", "anna1"));
        Activity_ContentDisplayer shop = shop();
        ListView catalogue = shop.findViewById(R.id.fragment_shopping_listview);
        // One T-shirt makes the total $15.00.
        row(catalogue, "Expo T-shirt").findViewById(R.id.item_list_product_plus).performClick();
        assertEquals("$15.00", text(shop, R.id.shoppingsum));
        assertEquals("1", ((TextView) row(catalogue, "Expo T-shirt").findViewById(R.id.item_list_product_amount)).getText().toString());
        // The day pass is found by name and clicked as a list item, which opens its detail dialog
        // instead of using the row's plus.
        int dayPass = 0;
        while (!((Adapter_Products) catalogue.getAdapter()).getProductCategoryItem(dayPass).getName().equals("Day pass")) dayPass++;
        catalogue.performItemClick(null, dayPass, dayPass);
        // The dialog's own button, found in the latest dialog, adds the day pass to the cart.
        ShadowDialog.getLatestDialog().findViewById(R.id.shoppingbutton).performClick();
        // Worked total: $15.00 plus the day pass gives $40.00, so the day pass is $25.00, the Sum
        // the PayPal test expects.
        assertEquals("$40.00", text(shop, R.id.shoppingsum));

        // The same id names the checkout button on the shop screen and the add button in the
        // product dialog; which view is searched decides which one is clicked.
        shop.findViewById(R.id.shoppingbutton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_checkout_payOnSite).performClick();
        // The pay-on-site dialog appears only after a background step, so the loop idles up to 100
        // times and keeps the first latest dialog that has a pass-key field; if none appears,
        // payOnSite stays null and the next lookup throws.
        Dialog payOnSite = null;
        for (int i = 0; i < 100 && payOnSite == null; i++) {
            TestEvent.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d.findViewById(R.id.dialog_payonsite_passkey) != null) payOnSite = d;
        }
        // The transaction value shown is the cart id, which must be all digits and is later looked
        // for in the history row.
        String cartId = ((TextView) payOnSite.findViewById(R.id.dialog_payonsite_transaction_value)).getText().toString();
        assertTrue(cartId.matches("\\d+"));
        // With checkout started the cart is locked, so the plus button only brings a Cart is
        // Locked toast.
        row(catalogue, "Expo T-shirt").findViewById(R.id.item_list_product_plus).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cart is Locked"));

        EditText key = payOnSite.findViewById(R.id.dialog_payonsite_passkey);
        // A wrong key shows a failure toast and leaves the dialog open.
        key.setText("PAY00");
        payOnSite.findViewById(R.id.dialog_payonsite_btn_confirm).performClick();
        TestEvent.idle();
        assertEquals("Could not confirm payment", ShadowToast.getTextOfLatestToast());
        assertTrue(payOnSite.isShowing());

        // The accepted key closes the dialog and brings the shown total back to $0.00.
        key.setText("pay26");
        payOnSite.findViewById(R.id.dialog_payonsite_btn_confirm).performClick();
        TestEvent.idle();
        assertFalse(payOnSite.isShowing());
        assertEquals("$0.00", text(shop, R.id.shoppingsum));

        // A new shop screen is opened so the history page is built after the payment; page 1 of
        // the pager is History.
        ViewPager pager = shop().findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        TestEvent.idle();
        ListView history = pager.findViewById(R.id.fragment_info_list_listview);
        assertEquals(1, history.getAdapter().getCount());
        View order = history.getAdapter().getView(0, null, history);
        assertTrue(((TextView) order.findViewById(R.id.item_list_shopping_history_cart)).getText().toString().contains(cartId));
        // The history row shows the sum as a plain number, so $40.00 appears as 40.0.
        assertEquals("40.0", ((TextView) order.findViewById(R.id.item_list_shopping_history_sum)).getText().toString());
    }

    /** Checkout with PayPal syncs the cart and hands the browser the online payment page for it (a stand-in here). */
    @Test
    public void payPalCheckoutOpensThePaymentPageForTheCart() {
        TestEvent.firstStart();
        assertTrue(TestEvent.signIn("bo@example.org", "bo1"));
        Activity_ContentDisplayer shop = shop();
        row((ListView) shop.findViewById(R.id.fragment_shopping_listview), "Day pass").findViewById(R.id.item_list_product_plus).performClick();
        shop.findViewById(R.id.shoppingbutton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_checkout_paypal).performClick();
        // TestEvent.next takes the intent that checkout started from the shop screen.
        Intent browser = TestEvent.next(shop);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Sum=25.00 is the day pass alone, the Orderid is the active cart id read through a new
        // CartManager, and the query ends with the user's e-mail percent-encoded, so the at sign
        // becomes %40.
        assertTrue(browser.getDataString().startsWith(TestEvent.SERVER.baseUrl() + "/payments/paypal/PayPalSend.aspx?Article=TEST&Sum=25.00&Orderid="
                + new CartManager(shop).getActiveCartID() + "&"));
        assertTrue(browser.getDataString().endsWith("&Email=bo%40example.org"));
    }
}

/*
 * Shows the shopping cart as a full-screen checkout dialog with its products, a total, and buttons
 * to pay by PayPal, pay on site, or keep shopping. Amount edits in the product list come back
 * through changeAmount, which writes the cart only while it is editable, reloads the products,
 * notifies the InterestingEvent listener and refreshes the total. A payment button stores its
 * choice in paymentType, checks that the cart total is not zero, and starts MyAsyncTask. That task
 * syncs the cart in the background and then either opens a PayPal address in the browser or opens
 * Dialog_PayOnSite. The pay-on-site button stays visible only while the current time falls between
 * two stored shopping dates.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzIntents;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Products;
import se.zaltero.android.nativemint.adapters.ProductCategoryItem;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.Interface_ProductAmountChange;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;
import se.zaltero.android.nativemint.shopping.CartManager;
import se.zaltero.android.nativemint.shopping.PayPalAdressFormatter;

public class Dialog_Checkout extends Dialog implements Interface_ProductAmountChange, View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    String color;

    Activity activity;
    Adapter_Products adapter;
    CartManager cartMgr;
    InterestingEvent ie;
    ListView productList;
    TextView sumTV;
    Button btnPaypal, btnPayOnSite, buyMore;
    EzSPHolder spHolder;

    int theme;
    boolean searchIsActive;

    /**
     * Stays 0 until a payment button is pressed, and MyAsyncTask reads it both in doInBackground
     * and in onPostExecute to choose the sync mode and the next screen.
     */
    int paymentType = 0;
    final int PAYMENT_TYPE_PAYPAL = 1;
    final int PAYMENT_TYPE_ONSITE = 2;

    public Dialog_Checkout(Activity activity, InterestingEvent ie) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkout);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        this.activity = activity;
        cartMgr = new CartManager(this.activity);
        // Must be assigned before shouldShowPayOnSite runs below, because that method reads the
        // shopping dates from this field.
        spHolder = new EzSPHolder(this.activity);
        this.ie = ie;

        productList = (ListView) findViewById(R.id.dialog_checkout_listview);
        sumTV = (TextView) findViewById(R.id.dialog_checkout_sum);
        btnPaypal = (Button) findViewById(R.id.dialog_checkout_paypal);
        btnPayOnSite = (Button) findViewById(R.id.dialog_checkout_payOnSite);
        buyMore = (Button) findViewById(R.id.dialog_checkout_buymore);

        btnPaypal.setOnClickListener(this);
        buyMore.setOnClickListener(this);

        // Show payonSite button only within the shopping period
        if(shouldShowPayOnSite()) {
            btnPayOnSite.setOnClickListener(this);
        } else {
            // Hiding the button also hides the "or" label between the two payment options, so no
            // separator is left behind.
            btnPayOnSite.setVisibility(View.GONE);
            TextView or = (TextView) findViewById(R.id.dialog_checkout_or);
            or.setVisibility(View.GONE);
        }


        EzSPHolder spHolder = new EzSPHolder(activity);

        theme = spHolder.getInt("theme");

        // Builds the adapter and shows the total, which changeAmount later relies on when it
        // updates the existing adapter.
        updateAdapter();
    }

    private void updateAdapter() {
        ArrayList<ProductCategoryItem> array = getProducts();
        EzLog.d(TAG, "CART in dialog the productArray has " + array.size() + " amount of items :D");

        // Passing this dialog as the amount-change listener is what routes the list's quantity
        // edits to changeAmount.
        adapter = new Adapter_Products(activity, array, color, this, false);

        productList.setAdapter(adapter);

        setSum();
    }

    private void setSum() {
        // The true variant of the sum is used for display, while initSync and the PayPal address
        // use the false variant.
        String sumString = cartMgr.calculateCartSum(true);
        sumTV.setText(sumString);
    }

    @Override
    public void changeAmount(String productId, String amount) {
        DBWriter dbWriter = new DBWriter(activity);
        // A locked cart changes nothing; the user only sees a toast, and the list and total stay
        // as they were.
        if(dbWriter.isActiveCartEditable()) {
            // Both ids arrive as strings, so a non-numeric value makes Integer.valueOf throw a
            // NumberFormatException.
            cartMgr.updateOrCreateCartRow(Integer.valueOf(productId), Integer.valueOf(amount));

            // Products are reloaded from storage rather than edited in place, so the list shows
            // the cart exactly as written.
            ArrayList<ProductCategoryItem> array = getProducts();
            adapter.updateProductList(array);
            adapter.notifyDataSetChanged();
            // Tells the owner of the dialog that the cart changed, for example so it can refresh
            // its own cart display.
            ie.interestingEvent();
            setSum();
        } else {
            Toast.makeText(activity, "Cart is Locked. Please complete your purchase or wait for confirmation.", Toast.LENGTH_LONG).show();
        }


    }

    private ArrayList<ProductCategoryItem> getProducts() {
        AdapterContentLoader acl = new AdapterContentLoader(activity);
        ArrayList<ProductCategoryItem> array = acl.getProductsForCheckout();
        return array;
    }

    private void generateAndSendJson() {
        MyAsyncTask mAsyncTask = new MyAsyncTask();
        mAsyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.dialog_checkout_paypal:
                // paymentType is set before initSync so the background task syncs with the chosen
                // method.
                paymentType = PAYMENT_TYPE_PAYPAL;
                initSync();
                break;
            case R.id.dialog_checkout_payOnSite:
                paymentType = PAYMENT_TYPE_ONSITE;
                initSync();
                break;
            case R.id.dialog_checkout_buymore:
                // Opens the content screen with module id "10" and closes the checkout so the user
                // can add more products.
                Intent intent = new Intent(activity, Activity_ContentDisplayer.class);
                intent.putExtra("moduleID", "10");
                activity.startActivity(intent);
                dismiss();
            default:
                break;
        }

    }

    // Validate cart and start syncCart
    private void initSync() {
        String checksum = cartMgr.calculateCartSum(false);
        EzLog.d(TAG, "CHECKSUM = " + checksum);
        // A total starting with "0", such as "0", is treated as an empty cart, and no sync is
        // started.
        if (!checksum.startsWith("0")) {
            generateAndSendJson();
        } else {
            Toast.makeText(activity, "Cart is empty", Toast.LENGTH_SHORT).show();
        }
    }

    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        Dialog_Loader dialogLoader;
        boolean sucess;

        @Override
        protected void onPreExecute() {
            // The loader dialog is created before the background work and dismissed at the end of
            // onPostExecute, whether the sync succeeds or fails.
            dialogLoader = new Dialog_Loader(activity, "Syncing Shopping Cart");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The network or database sync runs off the main thread, and its result is kept in
            // sucess for onPostExecute.
            sucess = cartMgr.syncCart(paymentType);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Here we will handle the logic for opening the web browser.
            if(sucess) {
                String activeCartID = cartMgr.getActiveCartID();
                // Without an active cart id nothing is opened; only the loader is dismissed and
                // the checkout stays visible.
                if(activeCartID != null) {
                    switch (paymentType) {
                        case PAYMENT_TYPE_PAYPAL:
                            // The PayPal address is built from the unformatted cart sum and the
                            // active cart id, then extended with the profile's zip code, email and
                            // phone.
                            PayPalAdressFormatter ppaf = new PayPalAdressFormatter(activity, "TEST", cartMgr.calculateCartSum(false), activeCartID);
                            ProfileManager profileManager = new ProfileManager(activity);
                            ppaf.addZipCode(profileManager.getZipCode());
                            ppaf.addEmail(profileManager.getEmail());
                            ppaf.addPhone(profileManager.getPhone());

                            String adress = ppaf.generateCompleteAdress();

                            // If no address can be generated, the browser is not opened and the
                            // checkout stays open.
                            if (adress != null) {
                                EzLog.d(TAG, "SHOPPINGCART - PayPalAdress = " + adress);
                                EzIntents intents = new EzIntents(activity);
                                intents.startBrowser(adress);

                                dismiss();
                            }
                            break;
                        case PAYMENT_TYPE_ONSITE:
                            // The same InterestingEvent listener is passed on, so the pay-on-site
                            // dialog can report events to the same owner.
                            new Dialog_PayOnSite(activity, ie).show();
                            dismiss();
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // A failed sync is only logged, so the user stays on the checkout and can press a
                // payment button again.
                EzLog.e(TAG, "FAILED TO SYNC CART!!!");
            }
            dialogLoader.dismiss();
        }
    }

    private boolean shouldShowPayOnSite() {
        String startDate = spHolder.getString("ShoppingStartDate");
        String endDate = spHolder.getString("ShoppingEndDate");

        EzLog.d(TAG, "DATECALC - StartDate for payonSite = " + startDate);
        EzLog.d(TAG, "DATECALC - EndDate for payonSite = " + endDate);

        // The check compares the current time in milliseconds against the stored start and end
        // strings.
        return new EzUnixTime().isTimeWithinDates(startDate, System.currentTimeMillis(), endDate);
    }
}

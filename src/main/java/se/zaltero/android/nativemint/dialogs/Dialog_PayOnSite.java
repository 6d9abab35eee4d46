/*
 * Shows the active cart's products, total and cart id beside the user's name, and confirms an
 * on-site payment with a pass key. The confirm button is drawn gray while the pass key field is
 * empty, and it starts verification only when the field has text. Verification runs in a
 * background task that sends the cart id, a fixed "3" and the upper-cased key to the server. On
 * success the cart is saved to history, the listener is notified and the dialog closes; otherwise
 * the button is re-enabled for another try.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Products_PayonSite;
import se.zaltero.android.nativemint.adapters.ProductCategoryItem;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.shopping.CartManager;

public class Dialog_PayOnSite extends Dialog implements View.OnClickListener{
    private final String TAG = getClass().getSimpleName();
    Activity activity;
    InterestingEvent ie;
    ListView productList;
    Adapter_Products_PayonSite adapter;
    CartManager cartMgr;
    ProfileManager profileMgr;
    TextView sumTV, name, transactionID;
    EditText password;
    Button confirm;
    String color;
    EzSPHolder spHolder;
    int theme;
    boolean searchIsActive;

    public Dialog_PayOnSite(Activity activity, InterestingEvent ie) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payonsite);
        // The dialog fills the screen in both directions.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.activity = activity;
        this.ie = ie;
        this.cartMgr = new CartManager(this.activity);
        profileMgr = new ProfileManager(this.activity);

        LinearLayout transactionLL = (LinearLayout) findViewById(R.id.dialog_payonsite_transactionid_layout);
        new Utils(activity);
        transactionLL.setBackgroundColor(Utils.getThemeColor("ThemeColor"));
        name = (TextView) findViewById(R.id.dialog_payonsite_name);
        productList = (ListView) findViewById(R.id.dialog_payonsite_listview);
        sumTV = (TextView) findViewById(R.id.dialog_payonsite_sum);
        transactionID = (TextView) findViewById(R.id.dialog_payonsite_transaction_value);
        confirm = (Button) findViewById(R.id.dialog_payonsite_btn_confirm);

        password = (EditText) findViewById(R.id.dialog_payonsite_passkey);
        // Switches the confirm button's drawable as the key is typed; an empty field gets the gray
        // one.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    confirmButtonShouldBeGray(false);
                } else {
                    confirmButtonShouldBeGray(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        confirm.setOnClickListener(this);

        new Utils(this.activity);
        // This theme colour is replaced right away by confirmButtonShouldBeGray(true), which sets
        // a drawable background.
        confirm.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));

        // Starts gray because the pass key field is empty when the dialog opens.
        confirmButtonShouldBeGray(true);
        name.setText(profileMgr.getNameFirst() + " " + profileMgr.getNameLast());
        transactionID.setText(cartMgr.getActiveCartID());
        theme = new EzSPHolder(activity).getInt("theme");
        updateAdapter();
    }

    /** Method to update adapter in the list.
     */
    private void updateAdapter() {

        // Rebuilds the list and the total from the same cart state, so the two shown values match.
        ArrayList<ProductCategoryItem> cartList = this.getProducts();
        this.adapter = new Adapter_Products_PayonSite(this.activity, cartList, color);
        productList.setAdapter(this.adapter);

        setSum();                                   //set SUM field
    }

    private void setSum() {
        // The cart manager computes the total as a string, which is shown unchanged.
        String sum = cartMgr.calculateCartSum(true);
        sumTV.setText(sum);
    }


    /** Method to return the list of products in the cart.
     * @return List of products added to cart.
     */
    private ArrayList<ProductCategoryItem> getProducts(){
        AdapterContentLoader acl = new AdapterContentLoader(this.activity);
        return acl.getProductsForCheckout();
    }


    /** Async method which hits the REST API to verify pass key.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * The loader dialog is created before the request and dismissed in onPostExecute whatever
         * the outcome.
         */
        Dialog_Loader dialogLoader;
        boolean sucess;

        @Override
        protected void onPreExecute() {
            dialogLoader = new Dialog_Loader(activity, "Verifing pass key");
        }

        @Override
        protected Void doInBackground(Void... params) {
            RESTManager resManager = new RESTManager(activity);
            // Upper-casing the key means "ab12" is sent as "AB12". The field is read on the worker
            // thread.
            sucess = resManager.sendPayOnSiteConfirmation(cartMgr.getActiveCartID(), "3", String.valueOf(password.getText()).toUpperCase());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On failure the button is re-enabled so the user can retry; on success it stays
            // disabled while the dialog closes.
            if(sucess){
                cartMgr.saveCartToHistory();
                ie.interestingEvent();
                Dialog_PayOnSite.this.dismiss();
                Toast.makeText(activity, "Sucess! Added to payment history", Toast.LENGTH_LONG).show();
            } else{
                Toast.makeText(activity, "Could not confirm payment", Toast.LENGTH_LONG).show();
                confirm.setEnabled(true);
            }
            dialogLoader.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.dialog_payonsite_btn_confirm:
                // Disabling the button before starting the task stops a second request while one
                // is running; onPostExecute re-enables it only on failure.
                if(password.getText().length()>0){
                    confirm.setEnabled(false);
                    new MyAsyncTask().execute();
                }
                break;
        }
    }

    /** Method to set color of the confirm button.
     * @param gray if this value if true, set gray colored button.
     */
    private void confirmButtonShouldBeGray(boolean gray){
        if(gray){
            confirm.setBackgroundResource(R.drawable.button_payonsite_gray);
        } else{
            confirm.setBackgroundResource(R.drawable.button_payonsite);
        }
    }
}

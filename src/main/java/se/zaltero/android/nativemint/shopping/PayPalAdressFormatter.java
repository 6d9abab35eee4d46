/*
 * Builds a PayPal payment URL. The base address comes from the default shared preference
 * "payment_base_url", falling back to a string resource. The constructor takes the three required
 * values, turning null into empty. Optional zip code, phone and email are set through the add
 * methods before generateCompleteAdress joins everything into a query string, URL-encoding each
 * value.
 */
package se.zaltero.android.nativemint.shopping;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zalribex.ez.debug.EzLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import se.zaltero.android.nativemint.jmg18.R;

public class PayPalAdressFormatter {
    private final String TAG = this.getClass().getSimpleName();

    private final String ADRESS;
    Context context;
    String article = "";
    String sum = "";
    String orderID = "";
    String zipCode = "";
    String phone = "";
    String email = "";

    public PayPalAdressFormatter(Context context, String article, String sum, String orderID) {

        this.context = context;
        // The fixed path ends in "?", so the first parameter can follow it directly.
        ADRESS = PreferenceManager.getDefaultSharedPreferences(context).getString("payment_base_url", context.getString(R.string.payment_base_url)) + "/payments/paypal/PayPalSend.aspx?";
        this.article = ifNullReplaceWithEmpty(article);
        this.sum = ifNullReplaceWithEmpty(sum);
        this.orderID = ifNullReplaceWithEmpty(orderID);

    }

    /**
     * These setters store the value as given; it must not be null, because generateCompleteAdress
     * calls equals on it.
     */
    public void addZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void addPhone(String phone) {
        this.phone = phone;
    }

    public void addEmail(String email) {
        this.email = email;
    }

    public String generateCompleteAdress() {
        String completeAdress = null;

        // Returns null if any required value is empty. For example, sum "" gives null. Optional
        // values are appended only when they are non-empty.
        if (article.equals("") || sum.equals("") || orderID.equals("")) {
            // a required parameter is missing
        } else {
            // First without optional params
            completeAdress = ADRESS + "Article=" + encodeParam(article) + "&Sum=" + encodeParam(sum) + "&Orderid=" + encodeParam(orderID);
            //Add the optional ones
            if (!zipCode.equals("")) completeAdress = completeAdress + "&Zipcode=" + encodeParam(zipCode);
            if (!phone.equals("")) completeAdress = completeAdress + "&Phone=" + encodeParam(phone);
            if (!email.equals("")) completeAdress = completeAdress + "&Email=" + encodeParam(email);
        }

        EzLog.d(TAG, "Adress fxr ALEX = " + completeAdress);
        return completeAdress;
    }

    private String encodeParam(String value) {
        try {
            // Encodes as UTF-8, so "a b&c" becomes "a+b%26c" and cannot break the query string.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }

    private String ifNullReplaceWithEmpty(String Input) {
        String strOUtput;

        if (Input == null) {
            strOUtput = "";
            return strOUtput;
        } else {
            return Input;
        }
    }
}

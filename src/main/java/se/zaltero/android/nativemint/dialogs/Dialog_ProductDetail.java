/*
 * Shows one product's details with its images, price and an "Add to Cart" button. The constructor
 * calls loadAndSetProductInfo(), which reads the product row through DBWriter, formats the price,
 * fills the views and reads the current cart quantity from CartManager. It must run before the
 * externalLink check and the price label in the constructor, because those fields are only set
 * there. When the product has an external link, tapping the top image starts a video through
 * EzIntents. The cart button adds one unit when the active cart is editable, then notifies the
 * InterestingEvent listener and dismisses the dialog.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzIntents;

import java.text.DecimalFormat;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.shopping.CartManager;

public class Dialog_ProductDetail extends Dialog implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    Activity context;
    InterestingEvent ie;

    RelativeLayout masterLayout;
    ImageView topImage, topImageVideoIcon, productIcon;
    TextView header, headerDescription, headerPrice, description;
    /**
     * Filled from the product row. price is replaced by its two-decimal form, and amount holds the
     * cart quantity as a string.
     */
    String base64_topImage, base64_productIcon, headerString, headerDescriptionString,
            price, descriptionString, amount, externalLink;
    String id;
    CartManager cartMgr;

    public Dialog_ProductDetail(Activity context, String productID, InterestingEvent ie) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_productdetail);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.context = context;
        this.ie = ie;
        this.id = productID;

        cartMgr = new CartManager(context);

        masterLayout = (RelativeLayout) findViewById(R.id.productdetail_masterlayout);
        topImage = (ImageView) findViewById(R.id.productdetail_topimage);
        topImageVideoIcon = (ImageView) findViewById(R.id.productdetail_topimage_videoicon);
        productIcon = (ImageView) findViewById(R.id.productdetail_producticon);
        header = (TextView) findViewById(R.id.productdetail_header);
        headerDescription = (TextView) findViewById(R.id.productdetail_headerdescription);
        headerPrice = (TextView) findViewById(R.id.productdetail_headerprice);
        description = (TextView) findViewById(R.id.productdetail_description);
        TextView shoppingSum = (TextView) findViewById(R.id.shoppingsum);
        Button shoppingButton = (Button) findViewById(R.id.shoppingbutton);
        new Utils(context);
        shoppingButton.setBackgroundColor(Utils.getThemeColor("ThemeColor"));

        loadAndSetProductInfo(id);
        // A link stored as an empty string or the literal text "null" counts as absent. In that
        // case the video icon is hidden and the top image gets no click listener, so the top-image
        // case in onClick() can only fire when a link exists.
        if (externalLink.equals("") || externalLink.equals("null")) {
            topImageVideoIcon.setVisibility(View.GONE);
        } else {
            topImage.setOnClickListener(this);
        }

        shoppingSum.setText("$" + price);
        shoppingButton.setText("Add to Cart");
        shoppingButton.setOnClickListener(this);

    }

    private void loadAndSetProductInfo(String productID) {
        DBWriter db = new DBWriter(context);
        Cursor pCursor = db.getProductByID(productID);
        // Columns are read only if a product row exists; otherwise the string fields keep their
        // earlier values.
        if (pCursor.moveToFirst()) {
            base64_productIcon = pCursor.getString(pCursor.getColumnIndex("Thumbnail"));
            headerString = pCursor.getString(pCursor.getColumnIndex("ProductName"));
            headerDescriptionString = pCursor.getString(pCursor.getColumnIndex("ShortDesc"));
            price = pCursor.getString(pCursor.getColumnIndex("UnitPrice"));
            descriptionString = pCursor.getString(pCursor.getColumnIndex("Description"));
            base64_topImage = pCursor.getString(pCursor.getColumnIndex("BigImage"));
            externalLink = pCursor.getString(pCursor.getColumnIndex("ExternalLink"));

            EzLog.d(TAG, "PRODUCT External Link = " + externalLink);

            try {
                // Formats the price with exactly two fraction digits. For example, "12.5" becomes
                // "12.50", and in an English locale "1234.5" becomes "1,234.50" because
                // DecimalFormat groups digits. If parsing fails, the raw string is kept.
                float priceFloat = Float.valueOf(price);
                DecimalFormat decFormat = new DecimalFormat();
                decFormat.setMinimumFractionDigits(2);
                decFormat.setMaximumFractionDigits(2);
                price = decFormat.format(priceFloat);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        pCursor.close();
        db.close();

        //set the texfields
        header.setText(headerString);
        // The short description is shown only when it is not the literal text "null"; otherwise
        // the view keeps its layout default.
        if (!headerDescriptionString.equals("null")) {
            headerDescription.setText(headerDescriptionString);
        }
        headerPrice.setText("Item Price: $" + price);
        description.setText(descriptionString);

        //set the images
        EzGraphicsFactory graphics = new EzGraphicsFactory();
        // Both images are stored as encoded strings in the row and decoded into drawables by
        // EzGraphicsFactory.
        topImage.setBackgroundDrawable(graphics.decodeImageByteStringtoBitmapDrawable(base64_topImage));
        productIcon.setBackgroundDrawable(graphics.decodeImageByteStringtoBitmapDrawable(base64_productIcon));

        // Reads the quantity already in the cart once, at construction. A result of the literal
        // text "null" is treated as zero, so the first add for a product writes quantity 1.
        amount = cartMgr.getAmountForProduct(productID);
        if (amount.equals("null")) {
            amount = "0";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.productdetail_topimage:
                new EzIntents(context).startVideo(externalLink);
                break;
            case R.id.shoppingbutton:
                // Adding is allowed only while DBWriter reports the active cart as editable;
                // otherwise a toast explains the lock and nothing is written.
                if (new DBWriter(context).isActiveCartEditable()) {
                    CartManager cartMgr = new CartManager(context);
                    // Writes the stored quantity plus one. For example, amount "2" becomes row
                    // quantity 3. Because the dialog dismisses after each add, each opening of the
                    // dialog adds a single unit. Both amount and id must be numeric strings for
                    // Integer.valueOf to succeed.
                    int newamount = Integer.valueOf(amount) + 1;
                    cartMgr.updateOrCreateCartRow(Integer.valueOf(id), newamount);
                    // The listener is notified after the cart row is updated, so any refresh it
                    // triggers can see the new quantity.
                    ie.interestingEvent();
                    Toast.makeText(context, "Added to Cart", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    Toast.makeText(context, "Cart is Locked. Please complete your purchase or wait for confirmation.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}

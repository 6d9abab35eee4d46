package se.zaltero.android.nativemint.shopping;

import android.content.Context;
import android.database.Cursor;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;

/**
 * This class handles the cart rows and the shopping cart,
 * both in the local database and in the API.
 */

public class CartManager {
    private final String TAG = this.getClass().getSimpleName();

    RESTManager                     restMgr;
    DBWriter                        db;
    Context                         context;

    /**
     * Each instance opens its own DBWriter and RESTManager.
     */
    public CartManager(Context mContext) {
        this.context = mContext;
        db = new DBWriter(mContext);
        restMgr = new RESTManager(mContext);
    }

    /**
     *
     * @param productId
     * @param amount if amount = 0 then cartRow will be set to 0 units.
     * @return always false
     */
    public boolean updateOrCreateCartRow(int productId, int amount)
    {


        // Rules: no active row and amount > 0 creates a row. The same unit count does nothing. A
        // different count rewrites the row under its existing identifier. amount <= 0 with a row
        // sets Units to "0" and keeps the row. amount <= 0 without a row does nothing.
        JSONObject  thisProduct;
        // The string "null" is the marker for "no row found". It is compared against below.
        String localIdentifierString ="null";

        // Get the row from db
        thisProduct = getCartRowJSONForProduct(String.valueOf(productId));

        // When no row exists, thisProduct is null and the NullPointerException is caught here. The
        // identifier stays "null".
        try {
            localIdentifierString = thisProduct.getString("ShoppingCartRowLocalIdentifier");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }

                //Create or update cart row
        if (thisProduct == null && amount > 0)
        {
                // ADD a new row with the proper amount
            String newLocalIdentifierString = insertOrUpdateNewCartRowInDB(null, productId, amount);

                // And mark it as not yet verified
            db.setCartRowVerified(newLocalIdentifierString, false);
        }
        else
        {
            try {
                if(amount > 0)
                {
                    if(String.valueOf(amount).equals(thisProduct.getString("Units")))
                    {
                    // DO NOTHING IF THE AMOUNT WAS THE SAME AS BEFORE
                    }
                    else
                    {
                        // Reusing the local identifier updates the existing row in place. Price
                        // and currency are read again from the product table.
                        insertOrUpdateNewCartRowInDB(String.valueOf(localIdentifierString), productId, amount);
                    }
                }
                else if(!localIdentifierString.equals("null"))
                {
                    // UPDATE the old row to 0 units
                    thisProduct.put("Units", "0");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(thisProduct);
                    db.updateShoppingCartRowsLocally(jsonArray);
                    db.setCartRowVerified(localIdentifierString,false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Writes a cart row for the product with its price and currency to the DB.
     *
     * @param localIdentifier
     * @param productId
     * @param amount
     * @return The ID of the updated row.
     */
    private String insertOrUpdateNewCartRowInDB(String localIdentifier,int productId, int amount)
    {

        if(localIdentifier == null)
        {
            // A new row is keyed by the current time in milliseconds, as a string.
            localIdentifier = String.valueOf(System.currentTimeMillis());
        }

        String			price = "";
        String			currency = "";


        // If the product is not found, price and currency are written as empty strings.
        Cursor thisFetchedProduct = db.getProductByID(String.valueOf(productId));

        if(thisFetchedProduct.moveToFirst())
        {
            price       = thisFetchedProduct.getString(thisFetchedProduct.getColumnIndex(	"UnitPrice"));
            currency    = thisFetchedProduct.getString(thisFetchedProduct.getColumnIndex(	"Currency"));
        }
        JSONObject thisRow = new JSONObject();

        try
        {
            thisRow.put("ShoppingCartRowLocalIdentifier", 		localIdentifier );
            thisRow.put("Currency",                 currency);       		// Currency 	String ISO for price
            thisRow.put("ProductID", 				String.valueOf(productId));             // INTEGER
            thisRow.put("UnitPrice", 				price);                  		// Price
            thisRow.put("Units", 			String.valueOf(amount) );  	// Units 	Number Units purchased
            thisRow.put("DateChanged", 			"");                  			// DATETIME
            thisRow.put("DateCreated", 			"");                  			// DATETIME

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray thisCartRowArray = new JSONArray();
        thisCartRowArray.put(thisRow);

        db.updateShoppingCartRowsLocally(thisCartRowArray);


        // Mark the row as active and not yet verified
        db.setCartRowActive(localIdentifier, true);
        db.setCartRowVerified(localIdentifier, false);

        return localIdentifier;
    }


    /**
     * Returns a cartRow with the prod.ID from the parameter.
     * Looks in the active rows in db for a row containing the specific prod.ID
     *
     * Method returns null
     * IF it fails to find a row matching the prodID
     */
    private JSONObject getCartRowJSONForProduct(String ProdID) {


        // Only the first active row for the product is used. Returns null when none exists or the
        // JSON build fails. The cursor and db are closed on both paths.
        JSONObject returnJSONProdObj = new JSONObject();

        // Find matching cartRow locally
        Cursor cursorShoppingRowActive = db.getShoppingCartRowActiveByProductID(ProdID);

        if( cursorShoppingRowActive.moveToFirst())
        {

            try {

                // Fill the jsonObject with the data from the productInCarRow
                returnJSONProdObj.put("ShoppingCartRowLocalIdentifier", cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("ShoppingCartRowLocalIdentifier")));
                returnJSONProdObj.put("Currency", cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("Currency")));
                returnJSONProdObj.put("ProductID", cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("ProductID")));
                returnJSONProdObj.put("UnitPrice", cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("UnitPrice")));
                returnJSONProdObj.put("Units", cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("Units")));
                returnJSONProdObj.put("DateChanged", cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("DateChanged")));
                returnJSONProdObj.put("DateCreated", cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("DateCreated")));

                cursorShoppingRowActive.close();
                db.close();
                return returnJSONProdObj;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            EzLog.d(TAG, "CPCARTROW - getCartRowJSONForProduct() cursor was empty!");

        }

        cursorShoppingRowActive.close();
        db.close();
        return null;

    }



    /**
     * Returns the number of scanned units of the specified product ID.
     * @param prodID The ID of the product we want the amount for.
     */
    public String getAmountForProduct(String prodID){

        // Returns "0" when there is no row or Units is not an integer. For example, "3" is
        // returned as is, while "2.5" or "abc" become "0".
        String holderString = "0";

        JSONObject jsonProdObj;


        jsonProdObj = getCartRowJSONForProduct(prodID);


        try {
            holderString = jsonProdObj.getString("Units");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }

        try
        {
            // Only check that the amount is a number
            Integer.valueOf(holderString);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return "0";
        }

	  	return holderString;
    }





    public boolean syncCart(int syncMode){

        boolean cartSyncReturn = false;

        // A stored ShoppingCartID is reused. A null or empty one posts with a null ID, so no
        // ShoppingCartID field is sent.
        Cursor cursorShopAct = db.getShoppingCartActive();
        //
        // Check if the active local cart HAS been created in API before. in that case used stored cartID
        if ( cursorShopAct.moveToFirst()){

            String cartIDString = cursorShopAct.getString(cursorShopAct.getColumnIndex("ShoppingCartID"));

            if (cartIDString == null) {
                cartIDString = "";
            }

            // WE HAVE previously created the cart in API and DB
            // Try and create the cart in APi with our old cartId
            if (!cartIDString.equals("")) {

                cartSyncReturn = createCartinAPI(cartIDString,syncMode);

            }
            // Create a NEW null - CartID since the DB does not know of any
            else{
                // Here we create the cart with cartID = null and try post it with the API
                cartSyncReturn = createCartinAPI(null,syncMode);
            }

        }

        // CREATE A NEW CART IF IT HAS NOT BEEN CREATED BEFORE
        else{

            // Here we create the cart with cartID = null and try post it with the API
            cartSyncReturn = createCartinAPI(null,syncMode);
        }

        return cartSyncReturn;
    }




    /**
     Posts the active cart rows to the API,
     writes the returned cart and its rows to the DB
     and then locks the cart.
     */
    public boolean createCartinAPI(String APIcartID, int transactionType){

        // Returns true only when rows are posted, the API answers, the cart and its rows are
        // written locally and the lock succeeds. Every earlier failure returns false.
        JSONObject  jsonShoppingCart    = new JSONObject();
        JSONArray   jsonShoppingCartRowsArray = new JSONArray();
        boolean     everythingVerified = false;

        // Build a JSON object for every active cart row
        Cursor cursorShopRowsAct = db.getShoppingCartRowsAllActive();

        if (cursorShopRowsAct.moveToFirst()){
            do{
                try {

                    JSONObject aShoppingCartRow = new JSONObject();
                    String rowAPIID = cursorShopRowsAct.getString(cursorShopRowsAct.getColumnIndex("ShoppingCartRowID"));

                    // A row with no API ID is sent without ShoppingCartRowID.
                    if (rowAPIID == null || rowAPIID.equals("null")) {
                        // row not yet known to the API
                    }
                    else {
                        aShoppingCartRow.put("ShoppingCartRowID", Integer.valueOf(rowAPIID));
                        EzLog.d(TAG, "SHOPPINGCART - CartRow had API ID = " + rowAPIID);
                    }

                    // Every row is sent with "$" as currency, whatever currency is stored locally.
                    aShoppingCartRow.put("Currency", "$");
                    aShoppingCartRow.put("ProductID", Integer.valueOf(cursorShopRowsAct.getString(cursorShopRowsAct.getColumnIndex("ProductID"))));
                    aShoppingCartRow.put("UnitPrice", Float.valueOf(cursorShopRowsAct.getString(cursorShopRowsAct.getColumnIndex("UnitPrice"))));
                    aShoppingCartRow.put("Units", Integer.valueOf(cursorShopRowsAct.getString(cursorShopRowsAct.getColumnIndex("Units"))));

                    // Rows with 0 or fewer units are left out. A row whose numbers do not parse
                    // throws NumberFormatException above and is also left out.
                    int checkThisValue = aShoppingCartRow.getInt("Units");
                    if (checkThisValue > 0) {
                        jsonShoppingCartRowsArray.put(aShoppingCartRow);

                        EzLog.d(TAG, "SHOPPINGCART - Added a cartRow to the ROW array!");
                    } else {
                        EzLog.d(TAG, "SHOPPINGCART - Did not add new row to cart when creating a cart in APi since the row amount was 0!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }while (cursorShopRowsAct.moveToNext());
            try {

                if (APIcartID != null) {
                    // Only JSONException is caught here, so a non-numeric APIcartID throws
                    // NumberFormatException to the caller.
                    jsonShoppingCart.put("ShoppingCartID", Integer.valueOf(APIcartID));

                    EzLog.d(TAG, "SHOPPINGCART - APIID = " + APIcartID);
                }
                else {
                    EzLog.d(TAG, "SHOPPINGCART - APIID did not exist.");
                }


                // syncMode 1 sends TransactionTypeID 3, and syncMode 2 sends 1. Any other value
                // sends no TransactionTypeID.
                if(transactionType == 1) {
                    jsonShoppingCart.put("TransactionTypeID", 3);
                }else if(transactionType == 2) {
                    jsonShoppingCart.put("TransactionTypeID", 1);
                }

                jsonShoppingCart.put("ShoppingCartStatusID", 2);

                // The array may be empty if every active row had 0 units. The cart is still
                // posted.
                jsonShoppingCart.put("ShoppingCartRows", jsonShoppingCartRowsArray);
                EzLog.d(TAG, "SHOPPINGCART - Added the array of ROWS to the shoppingcart!");

        }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else {
            // No active rows, nothing to post
            return everythingVerified;
        }

        // Post the cart to the API
        JSONObject returnShoppingCartVerified = restMgr.createShoppingCartInAPI(jsonShoppingCart);

        if (returnShoppingCartVerified != null) {
            EzLog.d(TAG, "SHOPPINGCART - Got Verified shoppingcart!");
        }
        else {
            return everythingVerified;
        }

        boolean returnMsgcall = false;

        // Order matters: rows are written only if the cart was inserted, and the cart is locked
        // only if both writes succeeded.
        returnMsgcall = db.createShoppingCartLocallyFromAPI(returnShoppingCartVerified);
        if (returnMsgcall) {
            EzLog.d(TAG, "SHOPPINGCART - Sucessfully inserted verified shoppingcart!");
            // Reset so that a failed row write leaves the flag false.
            returnMsgcall = false;

        try {
            boolean arrayOfRowsVerified = db.createCartRowsLocallyFromAPI(returnShoppingCartVerified.getJSONArray("ShoppingCartRows"));
                returnMsgcall = arrayOfRowsVerified;
            EzLog.d(TAG, "SHOPPINGCART - Sucessfully wrote shoppingcartRows to DB! = " + arrayOfRowsVerified);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        }

            if (returnMsgcall) {
                EzLog.d(TAG, "SHOPPINGCART - Seems legit. Everything should be verified.");

                everythingVerified = lockCartInAPI();
            }
            else
                EzLog.d(TAG, "SHOPPINGCART - something failed. Did not sucessfully verify eveything");

        return everythingVerified;
    }





    /**
     * Calculates the total sum of the cart.
     * if withCurrency then add "$" before the string.
     *
     */
    public String calculateCartSum(boolean withCurrency){
        // Sums UnitPrice × Units over active rows with two decimals. For example, 2 × 1.50 + 1 ×
        // 0.99 gives "3.99", or "$3.99" with currency. A price that does not parse counts as 0.
        // Separators follow the default locale.
        float sumFloat = 0;

        db.open();
        Cursor cursorShoppingRowActive = db.getShoppingCartRowsAllActive();

        EzLog.d(TAG, "SUMSUM Cursor count" + cursorShoppingRowActive.getCount());

        if( cursorShoppingRowActive.moveToFirst())
        {
            do {
                float halfSum = (float) 0.0;
                try {
                    String holderString = cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("UnitPrice"));
                    if(holderString.equals("null"))
                    {
                        // PRICE NULL
                    }
                    // A "null" price reaches Float.valueOf, which throws. The row is then priced
                    // at 0.
                    halfSum = Float.valueOf(holderString);

                } catch (NumberFormatException e) {
                    EzLog.d(TAG, "SUMSUM failed to convert the string");
                    e.printStackTrace();
                }
                String holderString2 = cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("Units"));
                float amount = Float.valueOf(holderString2);
                halfSum = halfSum * amount;
                sumFloat = sumFloat + halfSum;

            }while (cursorShoppingRowActive.moveToNext());
        }
        cursorShoppingRowActive.close();
        db.close();
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        String formatedString = df.format(sumFloat);
        String returnString="";
        if(withCurrency) returnString = "$" +formatedString;
        else returnString = formatedString;

        return returnString;
    }






    /**
     * calculates the sum of the first active cart row for the specified product ID.
     *
     */
    public String calculateSumForProduct(String prodID){

        // Uses only the first active row for the product. Always prefixed "$", and "$0.00" when
        // there is no row.
        float sumFloat = 0;

        db.open();
        Cursor cursorShoppingRowActive = db.getShoppingCartRowActiveByProductID(prodID);

        EzLog.d(TAG, "SUMSUM Cursor count" + cursorShoppingRowActive.getCount());
        float price = (float) 0.0;

        if( cursorShoppingRowActive.moveToFirst())
        {
                try {
                    String holderString = cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("UnitPrice"));
                    if(holderString.equals("null"))
                    {
                        // PRICE NULL
                    }
                    price = Float.valueOf(holderString);


                } catch (NumberFormatException e) {
                    EzLog.d(TAG, "SUMSUM failed to convert the string");
                    e.printStackTrace();
                }

                String holderString2 = cursorShoppingRowActive.getString(cursorShoppingRowActive.getColumnIndex("Units"));
                float amount = Float.valueOf(holderString2);
                sumFloat = sumFloat + (price * amount);
        }

        cursorShoppingRowActive.close();
        db.close();
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        String formatedString = df.format(sumFloat);
        String returnString = "$" +formatedString;

        return  returnString;
    }






    /**
     * Returns the active cartID, regardless of whether the cart has been verified.
     * Returns null if there is no active cart.
     */
    public String getActiveCartID(){

        // Also null when the active cart's ShoppingCartID column is null.
        String resultString = null;

        Cursor cursorShopActive = db.getShoppingCartActive();

        if ( cursorShopActive.moveToFirst()){
            String CartID = cursorShopActive.getString(cursorShopActive.getColumnIndex("ShoppingCartID"));
            resultString = CartID;
        }

        cursorShopActive.close();
        db.close();
        return resultString;
    }



    /**
     * Locks the active cart in the API and DB to prevent further editing of the cart,
     * and stores the locked cart ID locally.
     *
     * @return true if success locking cart
     */
    public boolean lockCartInAPI(){

        boolean validCartInAPI          = false;
        String ActiveCartID             = getActiveCartID();

        // The ID is passed on as is, even when null because there is no active cart.
        validCartInAPI = restMgr.lockShoppingCartInAPIandDB(ActiveCartID);

        // The call succeeded. Only then update the cached value internally
        if (validCartInAPI)
        {
            EzSPHolder ezSP = new EzSPHolder(context);
            // The locked cart ID is cached under "shoppingCartLocked" only after the API call
            // succeeds.
            ezSP.putString("shoppingCartLocked", ActiveCartID);
        }

        return validCartInAPI;
    }




    /**
     * Saving the shoppingcart to historic shoppingcarts.
     * Sets the active cart rows and the cart inactive and marks the cart as completed.
     * @return true if the cart was saved
     */
    public boolean saveCartToHistory() {

        // Rows are moved to the cart before it is marked completed. This runs whether or not the
        // status update below succeeds.
        db.setActiveCartRowsParentAndInactive(getActiveCartID());
        boolean isInactiveCartSaved = false;

        // Completed status ID = 3
        isInactiveCartSaved = db.setShoppingCartCompletedAndInactive("3");
        if(isInactiveCartSaved)
        {
            EzSPHolder ezSP = new EzSPHolder(context);
            // Cleared to an empty string rather than removed.
            ezSP.putString("shoppingCartLocked", "");
        }
        EzLog.d(TAG, "SHOPPINGCART - CLEARED THE ACTIVE CART! ALL SHOULD BE DONE.");

        return isInactiveCartSaved;
    }
}

package se.zaltero.android.nativemint.adapters;

/**
 * One earlier shopping cart: its ID, total amount, number of items, status and date of change.
 */
public class Item_Shopping_History {

	String cartID, totalAmount, numItems, status, dateChanged;

	/**
	 * Every value arrives as text, amount and item count included, so parsing and formatting are
	 * left to the reader.
	 */
	public Item_Shopping_History(String cartID, String totalAmount, String numItems, String status, String dateChanged) {
		this.cartID = cartID;
		this.totalAmount = totalAmount;
		this.numItems = numItems;
		this.status = status;
		this.dateChanged = dateChanged;
	}

	public String getCartID() {
		return cartID;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getNumItems() {
		return numItems;
	}

	public String getStatus() {
		return status;
	}

	public String getDateChanged() {
		return dateChanged;
	}
}

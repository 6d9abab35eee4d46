/*
 * Declares a callback that takes a product identifier and an amount, both as strings.
 */
package se.zaltero.android.nativemint.interfaces;

public interface Interface_ProductAmountChange{
	public void changeAmount(String prouctID, String amount);
}

/*
 * Read-only adapter for the receipt list. Each row shows one item's name, its amount, and its unit
 * price with currency, with no buttons or callbacks. Rows are recycled, and each view is set again
 * on every bind.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.jmg18.R;

/**
 * Read-only cart rows of the pay-on-site receipt: product name, amount and unit price.
 */
public class Adapter_Products_PayonSite extends BaseAdapter {

	private ArrayList<ProductCategoryItem> items;
	private LayoutInflater inflater;
	private String color;

	public Adapter_Products_PayonSite(Activity activity, ArrayList<ProductCategoryItem> items, String color) {
		this.items = items;
		this.color = color;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must be non-null, since size() is called on it directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView != null ? convertView : inflater.inflate(R.layout.item_list_product_payonsite, null);
		ProductCategoryItem item = items.get(position);
		((TextView) vi.findViewById(R.id.item_list_product_payonsite_name)).setText(item.getName());
		TextView amount = (TextView) vi.findViewById(R.id.item_list_product_payonsite_amount);
		// The amount is printed as stored: "2" shows as "2 x", and a null amount shows as "null
		// x".
		amount.setText(item.getAmount() + " x");
		// A null color leaves the layout's default text color. The same color applies to every
		// row, so recycled rows never need it reset.
		if (color != null) amount.setTextColor(Color.parseColor(color));
		((TextView) vi.findViewById(R.id.item_list_product_payonsite_price)).setText(item.getUnitPrice() + " " + item.getCurrency());
		return vi;
	}
}

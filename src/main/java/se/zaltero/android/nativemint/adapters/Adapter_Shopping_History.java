/*
 * Adapter for the purchase-history list: each row shows one past cart's change date, its cart id
 * with status, its row count and its total. The id/status and count lines come from the activity's
 * format strings, so their wording and argument order live in the string resources.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.jmg18.R;

/**
 * Past purchases, one row per ordered cart: date, cart id, status, number of rows and total.
 */
public class Adapter_Shopping_History extends BaseAdapter {

	private ArrayList<Item_Shopping_History> history;
	private LayoutInflater inflater;
	/**
	 * Held to format the cart and count lines through getString.
	 */
	private Activity activity;

	public Adapter_Shopping_History(Activity activity, ArrayList<Item_Shopping_History> history) {
		this.activity = activity;
		this.history = history;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must not be null, as size() is called on it directly.
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView != null ? convertView : inflater.inflate(R.layout.item_list_shopping_history, null);
		// Rows are recycled; all four text views are set on each bind, so none keeps the previous
		// entry's text.
		Item_Shopping_History item = history.get(position);
		((TextView) vi.findViewById(R.id.item_list_shopping_history_date)).setText(item.getDateChanged());
		((TextView) vi.findViewById(R.id.item_list_shopping_history_cart)).setText(activity.getString(R.string.shopping_history_cart, item.getCartID(), item.getStatus()));
		((TextView) vi.findViewById(R.id.item_list_shopping_history_items)).setText(activity.getString(R.string.shopping_history_items, item.getNumItems()));
		((TextView) vi.findViewById(R.id.item_list_shopping_history_sum)).setText(item.getTotalAmount());
		return vi;
	}
}

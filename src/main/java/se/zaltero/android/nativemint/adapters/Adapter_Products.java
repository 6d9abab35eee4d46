/*
 * Feeds a list view from product and category items. getView fills a recycled or new row and hides
 * the thumbnail, price and amount controls for categories. For products it shows the cart amount
 * and wires the minus and plus buttons to send the new amount to the host callback. The adapter
 * never changes amounts itself: a new value shows only after the host passes a list to
 * updateProductList and the view is refreshed.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.util.ArrayList;

import se.zaltero.android.nativemint.interfaces.Interface_ProductAmountChange;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Product and category rows. A product row shows its thumbnail, name, price and cart amount with
 * minus/plus buttons that report the new amount to the host; a category row shows only its name.
 * The catalogue (showDescription true) also shows each row's description; the checkout does not.
 */
public class Adapter_Products extends BaseAdapter {

	private ArrayList<ProductCategoryItem> items;
	private LayoutInflater inflater;
	private String color;
	private Interface_ProductAmountChange amountChange;
	private boolean showDescription;
	private EzGraphicsFactory graphics = new EzGraphicsFactory();

	public Adapter_Products(Activity activity, ArrayList<ProductCategoryItem> items, String color, Interface_ProductAmountChange amountChange, boolean showDescription) {
		this.items = items;
		this.color = color;
		this.amountChange = amountChange;
		this.showDescription = showDescription;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void updateProductList(ArrayList<ProductCategoryItem> items) {
		this.items = items;
	}

	public ProductCategoryItem getProductCategoryItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before the data arrives; getItem
		// still needs a list.
		return items == null ? 0 : items.size();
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
		// Recycled rows keep every view state from their last item, so each branch below sets
		// visibility and text again instead of relying on layout defaults.
		View vi = convertView != null ? convertView : inflater.inflate(R.layout.item_list_product, null);
		final ProductCategoryItem item = items.get(position);

		((TextView) vi.findViewById(R.id.item_list_product_name)).setText(item.getName());
		TextView description = (TextView) vi.findViewById(R.id.item_list_product_description);
		description.setText(item.getDescription());
		// Hidden in checkout mode or when the item has no description.
		description.setVisibility(showDescription && item.getDescription() != null ? View.VISIBLE : View.GONE);

		View amountLayout = vi.findViewById(R.id.item_list_product_amountlayout);
		ImageView image = (ImageView) vi.findViewById(R.id.item_list_product_image);
		TextView price = (TextView) vi.findViewById(R.id.item_list_product_price);
		if (item.isCategory()) {
			// Category rows return before the thumbnail, price and listener code, so all
			// product-only views are hidden here.
			amountLayout.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			price.setText("");
			return vi;
		}
		amountLayout.setVisibility(View.VISIBLE);
		image.setVisibility(View.VISIBLE);
		// A missing thumbnail clears the image, so a recycled row does not keep the previous
		// product's picture.
		image.setImageBitmap(item.getThumbnailBase64() == null ? null : graphics.decodeImageByteStringtoBitmap(item.getThumbnailBase64()));
		price.setText(item.getUnitPrice() + " " + item.getCurrency());

		// The cart keeps a missing amount as the text "null", which counts as 0.
		final int amount = item.getAmount() == null || item.getAmount().equals("null") ? 0 : Integer.valueOf(item.getAmount());
		TextView amountTV = (TextView) vi.findViewById(R.id.item_list_product_amount);
		amountTV.setText(String.valueOf(amount));
		// Color.parseColor takes forms like "#RRGGBB" and throws IllegalArgumentException on an
		// unparseable string.
		if (color != null) amountTV.setTextColor(Color.parseColor(color));

		// Both listeners capture this row's amount at bind time: with amount 2, minus reports "1"
		// and plus reports "3". Minus does nothing at 0, so amounts never go below zero from here.
		vi.findViewById(R.id.item_list_product_minus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (amount > 0) amountChange.changeAmount(item.getID(), String.valueOf(amount - 1));
			}
		});
		vi.findViewById(R.id.item_list_product_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				amountChange.changeAmount(item.getID(), String.valueOf(amount + 1));
			}
		});
		return vi;
	}
}

/*
 * Shows each Item_Pin's pin text in an item_list_infolist row, reusing rows through a ViewHolder
 * kept as the view's tag. Callers get the item behind a row from getPinItem, because getItem
 * returns only a fixed string and getItemId returns 0 for every row.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_PinContent extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();
	Context context;
	public ViewHolder holder;
	private ArrayList<Item_Pin> pinItems;
	private LayoutInflater inflater = null;
	View itemView;
	int theme;

	public Adapter_PinContent(Context context, ArrayList<Item_Pin> pinItems) {
		this.context = context;
		// Reads the "theme" int from preferences once, at construction.
		theme = new EzSPHolder(context)
				.getInt("theme");
		this.pinItems = pinItems;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// pinItems must not be null, since its size is read for every count.
		return pinItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		itemView = convertView;

		// Inflates and builds the holder only for a new row. A recycled row reuses its tagged
		// holder and gets just its title text reset.
		if (convertView == null) {

			itemView = inflater.inflate(R.layout.item_list_infolist, null);
			holder = new ViewHolder();
			holder.title = (TextView) itemView
					.findViewById(R.id.item_list_info_title);
			holder.background = (LinearLayout) itemView
					.findViewById(R.id.item_list_info_background);
			itemView.setTag(holder);

		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		holder.title.setText(pinItems.get(position).getPinText());

		int tag = theme;
		

		return itemView;
	}

	
	/**
	 * Returns the Item_Pin at the row position, throwing IndexOutOfBoundsException for a position
	 * outside the list.
	 */
	public Item_Pin getPinItem(int position) {
		return pinItems.get(position);
	}
	

	public class ViewHolder {
		public TextView title;
		public LinearLayout background;
	}

	

	@Override
	public String getItem(int arg0) {
		// Returns the same fixed string for every position, so row data must come from getPinItem.
		return "DONT CALL THIS";
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

}

/*
 * Lists floor plans by name, one recycled row per plan, and reads the theme setting once at
 * construction. getItem yields a plan's ID rather than its name, so callers get the ID for a
 * clicked position.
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

public class Adapter_Floorplan extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();
	
	private ArrayList<Item_Floorplan> floorplans;

	private LayoutInflater inflater = null;

	Context context;
	/**
	 * The theme is read from stored preferences when the adapter is created. This instance does
	 * not pick up later changes to the setting.
	 */
	int theme;

	public Adapter_Floorplan(Context c, ArrayList<Item_Floorplan> floorplans) {
		super();
		context = c;
		theme = new EzSPHolder(c).getInt("theme");
		this.floorplans = floorplans;

		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return floorplans.size();
	}

	@Override
	public String getItem(int position) {
		return floorplans.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These shared fields are reassigned on each getView call, so they hold only the most recently
	 * bound row.
	 */
	View vi;
	public ViewHolder holder;

	public class ViewHolder{

		public TextView title;
		public LinearLayout background;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		vi = convertView;

		if (convertView == null) {

			vi = inflater.inflate(R.layout.item_list_floorplan, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.item_list_floorplan_name);
			holder.background = (LinearLayout) vi.findViewById(R.id.item_list_floorplan_background);

			vi.setTag(holder);

			holder = (ViewHolder) vi.getTag();
		} else 
			holder = (ViewHolder) vi.getTag();

		holder.title.setText(floorplans.get(position).getName());

		// Only theme 1 replaces the row background with the white selector. For other themes the
		// row keeps the background from its layout.
		if(theme == 1){
			holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_list_selector_white));
		}

		return vi;
	}
}

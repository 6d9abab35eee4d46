/*
 * Lists fragment settings by header text for quick navigation, one recycled row each. getItem
 * returns a setting's position string, so a clicked list index maps to that value.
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

import se.zaltero.android.nativemint.fragments.FragmentSetting;
import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Fragment_QuickNavigation extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();
	
	Context context;

	private LayoutInflater inflater = null;

	ArrayList<FragmentSetting> fragmentSettings;
	
	/**
	 * The theme is read from stored preferences once, at construction.
	 */
	int theme;

	public Adapter_Fragment_QuickNavigation(Context c, ArrayList<FragmentSetting> fragmentSettings) {

		context = c;

		this.fragmentSettings = fragmentSettings;
		
		theme = new EzSPHolder(c).getInt("theme");

		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fragmentSettings.size();
	}

	@Override
	public String getItem(int position) {
		return fragmentSettings.get(position).getPosition();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These fields are overwritten on each getView call, so they refer only to the most recently
	 * bound row.
	 */
	View vi;
	public ViewHolder holder;

	public class ViewHolder {

		public TextView name;
		public LinearLayout background;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		vi = convertView;

		// A new row is inflated once and its views are cached in a ViewHolder set as its tag.
		// Recycled rows reuse that holder, and only the header text is rebound.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.item_list_info, null);

			holder = new ViewHolder();

			holder.background = (LinearLayout) vi.findViewById(R.id.item_list_info_background);
			holder.name = (TextView) vi.findViewById(R.id.item_list_info_title);

			vi.setTag(holder);

			holder = (ViewHolder) vi.getTag();
		} else 
			holder = (ViewHolder) vi.getTag();

		holder.name.setText(fragmentSettings.get(position).getHeader());
		
		
		return vi;
	}
}

package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Building spinner: one row per building, showing its name; the names array only sizes the
 * adapter, the rows are drawn from the buildings.
 */
public class Adapter_Spinner extends ArrayAdapter<String> {

	private ArrayList<Item_Building> buildings;

	public Adapter_Spinner(Context context, int layout, String[] names, ArrayList<Item_Building> buildings) {
		// names sets getCount, while rows index buildings. buildings needs at least as many
		// entries as names.
		super(context, layout, names);
		this.buildings = buildings;
	}

	public String getBuildingID(int position) {
		return buildings.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a TextView is reused. The layout given to the constructor is not used for these
		// rows.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		row.setPadding(20, 20, 20, 20);
		row.setText(buildings.get(position).getName());
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows are drawn the same way as the selected row.
		return getView(position, convertView, parent);
	}
}

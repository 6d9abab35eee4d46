/*
 * Lists categories as checkboxes and records which ones the user has ticked. getView binds each
 * recycled row and restores its tick from checkedcategories while the listener is detached. It
 * then reattaches the adapter as listener, so later taps reach onCheckedChanged, which adds or
 * removes the category's ID. Preset IDs given to the constructor are ticked once each through that
 * listener, so they land in checkedcategories just like user ticks. getClickedArray turns the
 * current set into one comma-joined string.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Categories extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	private final String TAG = this.getClass().getSimpleName();
	
	private ArrayList<Item_Checkbox> categories;
	
	private LayoutInflater inflater = null;

	/**
	 * Preset category IDs. When null, no row is pre-ticked.
	 */
	String[] selectedcategories = null;

	/**
	 * IDs of ticked categories, in tick order. A copy-on-write list lets onCheckedChanged remove
	 * entries while it iterates over the list.
	 */
	private CopyOnWriteArrayList<String> checkedcategories;

	/**
	 * IDs whose preset tick has already been applied. Without it, scrolling a row back into view
	 * would re-tick a category the user has since unticked.
	 */
	private ArrayList<String> presetapplied = new ArrayList<String>();
	
	Context context;
	int theme;
	
	public Adapter_Categories(Context c, ArrayList<Item_Checkbox> categories, String[] selected) {
		super();
		context = c;
		this.categories = categories;
		checkedcategories = new CopyOnWriteArrayList<String>();
		selectedcategories = selected;
		theme = new EzSPHolder(c).getInt("theme");
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public String getItem(int position) {
		return categories.get(position).getLabel();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Joins the ticked IDs with commas. For ["3", "7"] the loop builds ",3,7" and the leading
	 * comma is cut, giving "3,7". With nothing ticked the result is an empty string.
	 */
	public String getClickedArray(){
		
		
		String s = "";
		
		for (int i = 0; i < checkedcategories.size(); i++) {
			
			s = s + "," + checkedcategories.get(i);
			
		}
		
		if(s.length() > 0){
			
			s = s.substring(1);
			
		}
		
		EzLog.d(TAG, "Checkstring = " + s);
		
		return s;
		
	}
	
	View vi;
	public ViewHolder holder;
	public class ViewHolder{

		public CheckBox category;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		vi = convertView;

		if (convertView == null) {

			vi = inflater.inflate(R.layout.item_list_checkbox, null);

			holder = new ViewHolder();

			holder.category = (CheckBox) vi.findViewById(R.id.item_list_checkbox_checkbox);

			vi.setTag(holder);

			holder = (ViewHolder) vi.getTag();
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.category.setText(categories.get(position).getLabel());

		// The checkbox tag carries the category ID, which onCheckedChanged reads back to know
		// which category changed.
		holder.category.setTag(categories.get(position).getId());

		// The listener is detached during the reset and restore below, so recycling a row does not
		// change checkedcategories.
		holder.category.setOnCheckedChangeListener(null);

		// The reset comes first because a recycled row may still show the tick of the category it
		// displayed before.
		holder.category.setChecked(false);
		
		for(String o : checkedcategories){

			EzLog.d(TAG, "CATEGORYADAPTER --- Checked ID = " + o);
			EzLog.d(TAG, "CATEGORYADAPTER --- getId() = " + categories.get(position).getId());

			if(o.equals(categories.get(position).getId())){

				EzLog.d(TAG, "CATEGORYADAPTER --- Setting checked = true");

				holder.category.setChecked(true);
			}
		}

		// The listener is attached before the preset step so the preset ticks below are recorded
		// in checkedcategories.
		holder.category.setOnCheckedChangeListener(this);

		//Check the categories from a preset.
		if(selectedcategories != null){
			for(String s : selectedcategories){
				EzLog.d(TAG, "Category being checked is = " + categories.get(position).getId());
				EzLog.d(TAG, "Value being checked is = " + s);
				if(categories.get(position).getId().equals(s) && !presetapplied.contains(s)){
					presetapplied.add(s);
					holder.category.setChecked(true);
					EzLog.d(TAG, "value and category matched.");
				}
			}
		}

		return vi;
	}

	/**
	 * Ticking appends the tag's ID. Unticking removes every entry equal to that ID, so duplicates
	 * are all cleared.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(isChecked){
			checkedcategories.add(buttonView.getTag().toString());
		}else{
			for(String s : checkedcategories){
				if(s.equals(buttonView.getTag().toString())){
					checkedcategories.remove(s);
				}
			}
		}

	}
}

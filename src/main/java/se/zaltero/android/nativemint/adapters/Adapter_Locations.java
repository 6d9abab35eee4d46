/*
 * Shows location strings as checkboxes and keeps the checked ones in checkedLocations, which
 * getClickedArray joins with commas. Each location string serves as its own key, both as the
 * checkbox tag and as the stored value. getView restores a recycled row's state from
 * checkedLocations and then applies selectedLocations. User checks reach onCheckedChanged, which
 * adds or removes the string.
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

public class Adapter_Locations extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

	private final String TAG = this.getClass().getSimpleName();
	private LayoutInflater inflater = null;
	/**
	 * Never assigned in this class, so the preselect loop in getView runs only if other code sets
	 * it.
	 */
	String[] selectedLocations = null;
	Context context;
	private ArrayList<String> locations;
	private CopyOnWriteArrayList<String> checkedLocations;
	View vi;
	int theme;
	
	public class ViewHolder{ 
		public CheckBox location;
	}
	public ViewHolder holder;
	
	/**
	 * Nothing is checked at start; checkedLocations begins empty.
	 */
	public Adapter_Locations(Context context, ArrayList<String> locations){
		this.context = context;
		this.locations = locations;
		this.checkedLocations = new CopyOnWriteArrayList<String>();
		EzSPHolder localSP = new EzSPHolder(context);
  		theme = localSP.getInt("theme");
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public String getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Joins with a leading comma and then strips it, so ["north","south"] gives "north,south"; an
	 * empty list gives "".
	 */
	public String getClickedArray(){
		String checkstring = "";
		for(int i=0;i<checkedLocations.size();i++){
			checkstring += "," + checkedLocations.get(i);
		}
		if(checkstring.length()>0){
			checkstring = checkstring.substring(1);
		}
		
		EzLog.d(TAG, "Checkstring = " + checkstring);
		
		return checkstring;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		vi = convertView;
		   
        if (convertView == null){
        	vi = inflater.inflate(R.layout.item_list_checkbox, null);
	     		holder = new ViewHolder();
	     		holder.location = (CheckBox)vi.findViewById(R.id.item_list_checkbox_checkbox);
	     				     		
	     		vi.setTag(holder);
        }else{
         	 holder=(ViewHolder)vi.getTag(); 
        }

        holder.location.setText(this.locations.get(position));
        // The listener is detached while the checked state is restored from checkedLocations, so
        // recycling a row does not change checkedLocations.
        holder.location.setOnCheckedChangeListener(null);
        holder.location.setChecked(checkedLocations.contains(this.locations.get(position)));
        holder.location.setTag(this.locations.get(position));
        holder.location.setOnCheckedChangeListener(this);
        
       

        // Matches are checked on every bind, so a selected location that was unchecked is checked
        // again, and re-added through onCheckedChanged, when its row is next bound.
        if(selectedLocations!= null){
        	for( String value : selectedLocations){
        		EzLog.d(TAG, "Location being checked is = " + this.locations.get(position));
        		EzLog.d(TAG, "Value being checked is = " + value);
        	
        		if(this.locations.get(position).equals(value)){
        			holder.location.setChecked(true);
        			EzLog.d(TAG, "value and category matched.");
        		}
        	}
        }
     	       
		
		// No case changes the row, so theme has no visible effect.
		switch(theme){
        case 2:
        	break;
    	case 3:
    		break;
    	case 4:
    		break;
		}
		
    	return vi;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
    		EzLog.d(TAG, "checkedCategoryArray size before add = " + checkedLocations.size());
			// Plain add is enough because the listener fires only when the state changes, so a row
			// that is already checked is never added again.
			checkedLocations.add(buttonView.getTag().toString());
    		EzLog.d(TAG, "Added " + buttonView.getTag().toString() + " to checkedCategoryArray..");
    		EzLog.d(TAG, "checkedCategoryArray size after add = " + checkedLocations.size());
    	}else{
    		EzLog.d(TAG, "checkedCategoryArray size before remove = " + checkedLocations.size());
    		// The snapshot iterator of CopyOnWriteArrayList allows removal during the loop, and
    		// every equal entry is removed.
    		for(String s : checkedLocations){
    			if(s.equals(buttonView.getTag().toString())){
    				checkedLocations.remove(s);
    			}
    		}
    		EzLog.d(TAG, "checkedCategoryArray size after remove = " + checkedLocations.size());
    	}
	}
	
}

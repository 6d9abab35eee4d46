/*
 * Shows a list of interests as checkboxes and keeps the ids of the checked ones in
 * checkedinterests, which getClickedArray joins into one comma-separated string. getView binds
 * each row by clearing the recycled checkbox and tagging it with the item's id. It then re-checks
 * the row from checkedinterests and, on the id's first bind only, from the preselected ids. Every
 * check change, whether made by the user or by getView, goes through onCheckedChanged, which adds
 * or removes the tagged id.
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
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Interests extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

	private final String TAG = this.getClass().getSimpleName();
	private LayoutInflater inflater = null;
	/**
	 * Ids to show as checked at first; compared against each item's getId().
	 */
	String[] selectedinterests = null;
	Context context; 
	private ArrayList<Item_Checkbox> interests;
	/**
	 * Ids of the checked rows, in the order they were checked; onCheckedChanged is the only method
	 * shown that changes it.
	 */
	private CopyOnWriteArrayList<String> checkedinterests;
	/**
	 * Preselected ids already applied once; add returns false for an id seen before.
	 */
	private final HashSet<String> appliedselectedinterests = new HashSet<String>();
	View vi; 
	int theme;
	
	public class ViewHolder{ 
		public CheckBox category;
	}
	/**
	 * One holder field shared by all rows, so it only points at the row most recently bound.
	 */
	public ViewHolder holder;
	
	public Adapter_Interests(Context context, ArrayList<Item_Checkbox> interests, String[] selectedinterests){
		this.context = context;
		this.interests = interests;
		this.checkedinterests = new CopyOnWriteArrayList<String>();
		this.selectedinterests = selectedinterests;
		EzSPHolder localSP = new EzSPHolder(context);
  		// Read here but not used by any branch of the theme switch in getView.
  		theme = localSP.getInt("theme");
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return interests.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the label, while checkedinterests and the checkbox tag use the item's id.
		return interests.get(position).getLabel();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Joins with a leading comma and then strips it, so ["3","7"] gives ",3,7" and then "3,7"; an
	 * empty list gives "".
	 */
	public String getClickedArray(){
		String checkstring = "";
		for(int i=0;i<checkedinterests.size();i++){
			checkstring += "," + checkedinterests.get(i);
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
		   
        // A new row is inflated only when there is no view to recycle; otherwise its holder is
        // read back from the view tag.
        if (convertView == null){
        	vi = inflater.inflate(R.layout.item_list_checkbox, null);
	     		holder = new ViewHolder();
	     		holder.category = (CheckBox)vi.findViewById(R.id.item_list_checkbox_checkbox);
	     				     		
	     		vi.setTag(holder);
        }else{
         	 holder=(ViewHolder)vi.getTag(); 
        }

        holder.category.setText(this.interests.get(position).getLabel());
        // The listener is detached while clearing, so a recycled row starts unchecked without
        // removing any saved id from checkedinterests.
        holder.category.setOnCheckedChangeListener(null);
        holder.category.setChecked(false);
        holder.category.setTag(this.interests.get(position).getId());
        // The listener is set before the checks below, so each programmatic check in this
        // method also edits checkedinterests.
        holder.category.setOnCheckedChangeListener(this);
        
        // setChecked(true) here fires onCheckedChanged, whose addIfAbsent keeps the id from being
        // stored twice.
        for(String checkedInterestID : checkedinterests){
 
        	EzLog.d(TAG, "CATEGORYADAPTER --- Checked ID = " + checkedInterestID);
        	EzLog.d(TAG, "CATEGORYADAPTER --- getId() = " + interests.get(position).getId());
        	if(checkedInterestID.equals(interests.get(position).getId())){
        		EzLog.d(TAG, "CATEGORYADAPTER --- Setting checked = true");
        		holder.category.setChecked(true);
        	}
        }   

        if(selectedinterests!= null){
        	for( String value : selectedinterests){
        		EzLog.d(TAG, "Category being checked is = " + this.interests.get(position).getId());
        		EzLog.d(TAG, "Value being checked is = " + value);
        	
        		if(this.interests.get(position).getId().equals(value) && appliedselectedinterests.add(value)){
        			// Ids in selectedinterests are checked on their first bind only, so unchecking
        			// one still holds when the row scrolls back into view.
        			holder.category.setChecked(true);
        			EzLog.d(TAG, "value and category matched.");
        		}
        	}
        }
     	       
		
		// Each case only breaks, so the theme does not change the row.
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
    		// addIfAbsent prevents duplicates when getView re-checks an id that is already stored.
    		checkedinterests.addIfAbsent(buttonView.getTag().toString());
    	}else{
    		// CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop is
    		// allowed, and every entry equal to the tag is removed.
    		for(String s : checkedinterests){
    			if(s.equals(buttonView.getTag().toString())){
    				checkedinterests.remove(s);
    			}
    		}
    	}
	}
	
}

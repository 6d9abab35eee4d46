/*
 * Shows one row per interest name, each with a toggle, and keeps a parallel list of
 * name/"true"/"false" pairs saying which interests are chosen. The pairs start from the
 * comma-separated interests saved in the profile, and the caller can reset them, set them all on
 * or off, or change them one at a time by toggling. Setting a toggle from stored state is marked
 * with a "preset" tag, so that only user changes notify the registered listener.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Automatch extends ArrayAdapter<String> {
	private String[] interests;
	/**
	 * Holds one pair per index of interests, named after interests[i], so every index-based read
	 * and write stays aligned with the rows.
	 */
	public ArrayList<NameValuePair> choosenInterests;
	private Context context;
	int theme;
	public interface OnAutomatchPresetChanged { void doAction(); 	}
	private OnAutomatchPresetChanged toggleListener = null;
	private ArrayList<NameValuePair> interestsArray;
	
	private LinearLayout interestLayout;
	private TextView setInterestView;
	private ToggleButton  toggle;
	
	
	public Adapter_Automatch(Context c, int resource, int textViewResourceId, ArrayList<NameValuePair> interestsList, String[] objects) {
		super(c, resource, textViewResourceId, objects);
		this.context = c;
		this.interests = objects;
		
		choosenInterests = new ArrayList<NameValuePair>();
		this.interestsArray=interestsList;
		setInterestList();
	}

	/**
	 * Marks interest i as chosen when interestsArray[i]'s name exactly equals one of the saved
	 * comma-separated names; for example, settings "Golf,Wine" mark only entries named "Golf" or
	 * "Wine".
	 */
	private void setInterestList(){
		
		String settings = new ProfileManager(context).getInterests();
		String[] s=settings.split(",");
		
		for (int i =0; i < interests.length; i++) {
			boolean isSet=false; 
			for (int j=0; j < s.length; j++) {
				
				// interestsArray must have at least as many entries as interests, or get(i)
				// throws.
				if(interestsArray.get(i).getName().equals(s[j])) {
					isSet=true;
				}
			}
			
			if(isSet) {
				choosenInterests.add(new BasicNameValuePair(interests[i], "true"));
			} else {
				choosenInterests.add(new BasicNameValuePair(interests[i], "false"));
			}
			
		}
	}
	
	@Override
	public int getCount() {
		
		return interests.length;
	}
	
	/**
	 * Replaces every pair with the same value and redraws, so all toggles show on or all show off.
	 */
	public void setAllValue(boolean change) {
		for (int i =0; i < choosenInterests.size(); i++) {
			choosenInterests.set(i, new BasicNameValuePair(interests[i], change ? "true" : "false"));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Clearing first is needed because setInterestList appends, which would otherwise double the
	 * list.
	 */
	public void setFromSettings() {
		choosenInterests.clear();
		setInterestList();
		notifyDataSetChanged();
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v =  vi.inflate(R.layout.edit_profile_info_interest, null);
			}
			// These fields are overwritten on every getView call, so they refer only to the row
			// bound last.
			interestLayout			=	(LinearLayout) 	v.findViewById(R.id.interest_layout);
			setInterestView	  =	(TextView) 		v.findViewById(R.id.interest_name);
			toggle					=	(ToggleButton)	v.findViewById(R.id.toggle);
			
			String defaultLangValue=Locale.getDefault().getDisplayLanguage();
			String current=defaultLangValue.toLowerCase();
			// Picks the toggle artwork from the default locale's display language name; for
			// languages matching neither check, the toggle keeps its layout background.
			if (current.contains("us") || current.contains("english")) {
	    		toggle.setBackgroundResource(R.drawable.toggle_selector);
	    	} else if (current.contains("sv") || current.contains("svenska")) {
	    		toggle.setBackgroundResource(R.drawable.toggle_selector_sv);
	    	}
			
			setTextColorList();
		
			
		
			setInterestView.setText(interests[position]);
			
			// set toggle on click
			toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					if(isChecked) {
						choosenInterests.set(position, new BasicNameValuePair(interests[position], "true"));
					} else {
						choosenInterests.set(position, new BasicNameValuePair(interests[position], "false"));
					}
					
					// The "preset" tag marks a programmatic change, so the pair is still updated
					// but toggleListener is not called; the tag is then cleared so that later taps
					// do call it.
					if(toggleListener!=null && !buttonView.getTag().toString().equals("preset")) {
						toggleListener.doAction();
					}
					buttonView.setTag("");
					
				}
				
			});
			
			// set toggles from settings
			if(choosenInterests.get(position).getValue().equals("true")) {
				toggle.setTag("preset");
				toggle.setChecked(true);
			} else {
				toggle.setTag("preset");
				toggle.setChecked(false);
			}
			// Clears the tag in case setChecked did not change the state and so never reached the
			// listener.
			toggle.setTag("");
		
			return v;
	}
	
	public void setToggleListener(OnAutomatchPresetChanged toggleListener) {
		this.toggleListener = toggleListener;
	}
	
	
	/**
	 * Only reloads the theme number into the field; no colors are applied here.
	 */
	private void setTextColorList() {
		
		EzSPHolder ezSP= new EzSPHolder(context);
		theme=ezSP.getInt("theme");
	}
}

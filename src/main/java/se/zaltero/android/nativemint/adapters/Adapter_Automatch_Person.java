/*
 * Turns automatch results into list rows for people or exhibitors. Each pair in objects holds a
 * person id as its name and a numeric match percent as its value. The constructor runs sortList
 * once, which looks up each id in the local database, builds Person objects and appends them to
 * sortedPersons. Runs of equal percent are sorted by company or id within the run. getView,
 * getCount and getItem all read modifiedPersons, which starts as the same list as sortedPersons
 * and is swapped for a name-filtered subset by the filter. When objects is empty, one info row
 * takes the place of the list.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Adapter_Automatch_Person extends BaseAdapter implements Filterable
{
	private Activity activity;
	private List<NameValuePair> objects;
	private DBWriter db;
	private ViewHolder h;
	/**
	 * Chooses both the sort key in sortList (company instead of id) and the exhibitor layout
	 * branch in getView; it is fixed for the adapter's lifetime.
	 */
	private boolean isExhibitor  = false;
	/**
	 * Full sorted result, built once in the constructor and never changed afterwards; every filter
	 * pass starts from it.
	 */
	private ArrayList<Person> sortedPersons;
	/**
	 * The list currently on screen; positions passed to getView and getItem index into it, not
	 * into objects.
	 */
	private ArrayList<Person> modifiedPersons;
	/**
	 * True whenever objects is non-empty, even if no id was found in the database; in that case
	 * the list is empty and getCount returns 0 rather than the info row.
	 */
	private boolean matchesFound;
  
	@SuppressWarnings("unchecked")
	public Adapter_Automatch_Person (final Activity activity, final int textViewResourceId, 
			int textViewResourceId2, final List<NameValuePair> objects, boolean isExhibitor) 
	{
		this.activity = activity;
		this.objects = objects;
		h = new ViewHolder();
		// sortList closes this after every lookup, inside its loop.
		db = new DBWriter(activity);
		this.isExhibitor = isExhibitor;
		// Must exist before sortList runs, since sortList only appends to it.
		sortedPersons = new ArrayList<Person>();
	
		
		if(objects.size() == 0)
			matchesFound = false;
		else
		{
			// Order the objects before returning.
			sortList();
			matchesFound = true;
		}
		
		// Both fields refer to the same list object until a filter publishes a new list.
		modifiedPersons = sortedPersons;
	}
	
	
	/**
	 * Runs on the constructor's thread and queries the database once per entry in objects.
	 */
	private void sortList()
	{
		List<Person> 			personObject 		= new ArrayList<Person>();
		Person 					person;
		Cursor 					c;
		
		for (int i = 0; i < objects.size(); i++) 
		{
			String pid =  			objects.get(i).getName();
			// The value is parsed as a double and rounded, so "67.5" becomes 68 and "67.4" becomes
			// 67; a non-numeric value throws NumberFormatException and aborts construction.
			int percent = (int) Math.round(Double.valueOf(Double.parseDouble(objects.get(i).getValue())));
			
			c = db.getPersonByID(pid);
			
			// Ids with no database row are skipped, so personObject can be shorter than objects,
			// and the objects index no longer matches a person's position.
			if(c.moveToFirst())
			{
				// Get additional information from database based on user ID.
				String firstName 		= c.getString(c.getColumnIndex("FirstName"));
				String lastName 		= c.getString(c.getColumnIndex("LastName"));
				
				// Add the user to the list of object-users.
				person = new Person(pid, firstName, lastName, Integer.toString(percent), 0);
				person.setCompany(c.getString(c.getColumnIndex("CompanyName")));
				person.setTitle(c.getString(c.getColumnIndex("Title")));
				person.setStandNo(c.getString(c.getColumnIndex("StandNo")));
				person.setCity(c.getString(c.getColumnIndex("City")));
				person.setRoles(c.getString(c.getColumnIndex("Roles")));
				person.setCountry(c.getString(c.getColumnIndex("Country")));
				String address = "";
				// Address and AddressLine2 are joined with ", " when both are non-empty; either
				// one alone is used as is; with neither the address stays "". Example: "Main St"
				// and "Suite 4" give "Main St, Suite 4".
				if(c.getString(c.getColumnIndex("Address")) != null && !c.getString(c.getColumnIndex("Address")).equalsIgnoreCase(""))
				{
					address = c.getString(c.getColumnIndex("Address"));
					if(c.getString(c.getColumnIndex("AddressLine2")) != null  && !c.getString(c.getColumnIndex("AddressLine2")).equalsIgnoreCase(""))
						address += ", " + c.getString(c.getColumnIndex("AddressLine2"));
				}
				else if(c.getString(c.getColumnIndex("AddressLine2")) != null)
					if(!c.getString(c.getColumnIndex("AddressLine2")).equalsIgnoreCase(""))
						address = c.getString(c.getColumnIndex("AddressLine2"));
				person.setAddress(address);
				person.setState(c.getString(c.getColumnIndex("USstate")));
				person.setProfilePicture(c.getString(c.getColumnIndex("UserPicture")));
				person.setExhibitorLogotype(c.getString(c.getColumnIndex("ExhibitorLogotype")));
				personObject.add(person);
			}
			else
				System.out.println("No user found for " + pid);
			
			// The cursor and database are closed on every iteration, found or not.
			c.close();
			db.close();
		}
		
		// Group persons with the same percentage and sort each group by company or id.
		if(personObject.isEmpty())
			return;
		// Groups consecutive persons with the same percent; equal percents that are not adjacent
		// stay in separate runs. Example: percents 90, 90, 75, 90 give runs [90, 90], [75], [90],
		// appended in that order, each sorted by itself.
		int 				currentPercent = Integer.parseInt(personObject.get(0).getAutomatchPercent());
		List<Person> 			sortAl = new ArrayList<Person>();
		for (int i = 0; i < personObject.size(); i++) 
		{
			if(currentPercent == Integer.parseInt(personObject.get(i).getAutomatchPercent()))
				sortAl.add(personObject.get(i));
			else
			{
				// When the percent changes, the finished run is sorted case-insensitively and
				// appended, then a new run starts with the current person.
				Collections.sort(sortAl, new Comparator<Person>() 
				{
					@Override
					public int compare(Person object1, Person object2) 
					{
						if(isExhibitor)
							return object1.getCompany().compareToIgnoreCase(object2.getCompany());
						else
							return object1.getId().compareToIgnoreCase(object2.getId());
					};
				});
				
				sortedPersons.addAll(sortAl);
				sortAl.clear();
				currentPercent = Integer.parseInt(personObject.get(i).getAutomatchPercent());
				sortAl.add(personObject.get(i));
			}
		}
		// The last run is never flushed inside the loop, so it is sorted and appended here.
		Collections.sort(sortAl, new Comparator<Person>() 
		{
			@Override
			public int compare(Person object1, Person object2) 
			{
				if(isExhibitor)
					return object1.getCompany().compareToIgnoreCase(object2.getCompany());
				else
					return object1.getId().compareToIgnoreCase(object2.getId());
			};
		});
		
		sortedPersons.addAll(sortAl);
		sortAl.clear();
	}
	
	
	/**
	 * The info layout or the person layout is chosen by matchesFound, and position indexes
	 * modifiedPersons.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// If there are no matches, show that message.
		if(!matchesFound)
		{
			// The info row is inflated fresh on each call and any convertView is ignored.
			convertView = inflater.inflate(R.layout.item_list_info, null);
			TextView text = (TextView) convertView.findViewById(R.id.item_list_info_title);
			text.setText(activity.getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message));
		}
		// If the view is inflated for the first time, bind views to local variable.
		else
		{
			if (convertView == null) 
				convertView = inflater.inflate(R.layout.item_list_person, null);
			
			// h is one shared holder refilled for every row, so its fields point at the view being
			// bound only during this call.
			bindViews(convertView);
			
			// The theme color is drawn over the banner background with SRC_ATOP and then made
			// partly transparent with alpha 150.
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(new Utils(activity).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP);
		    h.mainLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_list_selector_white));
			
			// Set type specific attributes.
			h.name.setText(modifiedPersons.get(position).getName_full());
			h.automatchBanner.setVisibility(View.VISIBLE);
			Drawable bgBasic = h.automatchBanner.getBackground();
			bgBasic.setColorFilter(colorFilter);
			bgBasic.setAlpha(150);
			h.automatchPercent.setVisibility(View.VISIBLE);
			// Text shrinks to 14 below 10 and to 11 at exactly 100. For 10 to 99 the size is not
			// set here.
			int percent = Integer.parseInt(modifiedPersons.get(position).getAutomatchPercent());
			if(percent < 10)
				h.automatchPercent.setTextSize(14);
			else if(percent == 100)
				h.automatchPercent.setTextSize(11);
			h.automatchPercent.setText(String.valueOf(percent) + "%");
			
			// A placeholder is shown first so a recycled view never keeps another person's image
			// while loading.
			h.image.setImageResource(isExhibitor ? R.drawable.noexhibitor : R.drawable.nopic);
			
			// Set tags in images to avoid reusing problems in list view.
			h.image.setTag(modifiedPersons.get(position).getId());
			if(isExhibitor)
			{
				// For exhibitors the logotype is loaded as a general image; any exception falls
				// back to loading it as a profile image.
				try
				{
					ImageHandler.getInstance(activity).loadGeneralImage(modifiedPersons.get(position).getId(), modifiedPersons.get(position).getExhibitorLogotype(),
							modifiedPersons.get(position).getFacebook(), h.image);
				}
				catch (Exception e) 
				{
					ImageHandler.getInstance(activity).loadProfileImage(modifiedPersons.get(position).getId(), modifiedPersons.get(position).getExhibitorLogotype(),
							modifiedPersons.get(position).getFacebook(), h.image);
				}
				// In exhibitor mode the company replaces the full name set above.
				h.name.setText(modifiedPersons.get(position).getCompany());
				h.name.setTextColor(Color.BLACK);
				
				h.attr1Layout.setVisibility(View.VISIBLE);
		    	h.attr1Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pin, 0, 0, 0);
		    	
		    	// Non-empty parts are joined with ", " in the order Address, City, Country, State,
		    	// without a leading comma. Example: Address "1 Quay", empty City and Country,
		    	// State "CA" gives "1 Quay, CA"; only State "CA" gives "CA".
		    	String address = "";
		    	
		    	// Create the address-string depending on what information that is provided.
		    	if(!modifiedPersons.get(position).getAddress().equals(""))
		    	{
		    		address += modifiedPersons.get(position).getAddress();
		    		
		    		if(!modifiedPersons.get(position).getCity().equals(""))
		    		{
		    			address += ", " + modifiedPersons.get(position).getCity();
		    			
		    			if(!modifiedPersons.get(position).getCountry().equals(""))
		        		{
		        			address += ", " + modifiedPersons.get(position).getCountry();
		        			
		        			if(!modifiedPersons.get(position).getState().equals(""))
		        				address += ", " + modifiedPersons.get(position).getState();
		        		}
		    		}
	    			else
	    			{
	    				if(!modifiedPersons.get(position).getCountry().equals(""))
	        			{
	        				address += ", " + modifiedPersons.get(position).getCountry();
	        				
	        				if(!modifiedPersons.get(position).getState().equals(""))
	        					address += ", " + modifiedPersons.get(position).getState();
	        			}
	        			else if(!modifiedPersons.get(position).getState().equals(""))
	        				address += ", " + modifiedPersons.get(position).getState();
	    			}
		    	}
		    	// The address-value didn't exist
	    		else
	    		{
	    			if(!modifiedPersons.get(position).getCity().equals(""))
	        		{
	        			address += modifiedPersons.get(position).getCity();
	        			
	        			if(!modifiedPersons.get(position).getCountry().equals(""))
	        			{
	        				address += ", " + modifiedPersons.get(position).getCountry();
	        				
	        				if(!modifiedPersons.get(position).getState().equals(""))
	        					address += ", " + modifiedPersons.get(position).getState();
	        			}			
	        			else if(!modifiedPersons.get(position).getState().equals(""))
	        				address += ", " + modifiedPersons.get(position).getState();
	        		} 
	    			else
	    			{
	    				if(!modifiedPersons.get(position).getCountry().equals(""))
	        			{
	        				address += modifiedPersons.get(position).getCountry();
	        				
	        				if(!modifiedPersons.get(position).getState().equals(""))
	        					address += ", " + modifiedPersons.get(position).getState();
	        			}    			
	        			else if(!modifiedPersons.get(position).getState().equals(""))
	        				address += modifiedPersons.get(position).getState();
	    			}
	    		}
		    	 
		    	// Show the booth attribute.
		    	h.attr2Layout.setVisibility(View.VISIBLE);
		    	h.attr2Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_2_smaller, 0, 0, 0);
		    	
		    	// Set the values of the two attributes.
		    	h.attr1.setText(address);
		    	// The booth value is the stand number read from the StandNo column.
		    	h.attr2.setText(modifiedPersons.get(position).getStandNo());
		    	
		    	// Set the labels of the two attributes; the colon is only added when the value is not empty.
		    	if(h.attr1.getText() == "")
		    		h.attr1Label.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_LOCATION));
		    	else
		    		h.attr1Label.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_LOCATION)+ ": ");
		    	
		    	if(h.attr2.getText() == "")
		    		h.attr2Label.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH));
		    	else
		    		h.attr2Label.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH)+ ": ");
			}
			else
			{
				// For attendees the catch block repeats the same profile-image call once.
				try
				{
					ImageHandler.getInstance(activity).loadProfileImage(modifiedPersons.get(position).getId(), modifiedPersons.get(position).getProfilePicture(),
							modifiedPersons.get(position).getFacebook(), h.image);
				}
				catch (Exception e) 
				{
					ImageHandler.getInstance(activity).loadProfileImage(modifiedPersons.get(position).getId(), modifiedPersons.get(position).getProfilePicture(),
							modifiedPersons.get(position).getFacebook(), h.image);
				}
				
				// Set the labels and their respecting information.
				if(!modifiedPersons.get(position).getCompany().equals(""))
				{
					h.attr1Layout.setVisibility(View.VISIBLE);
					h.attr1Label.setText("");
					h.attr1Label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					h.attr1.setText(modifiedPersons.get(position).getCompany());
				}
				else
					h.attr1Layout.setVisibility(View.GONE);
				
				// Same rule as the company row: an empty title hides the row, otherwise only the
				// value shows.
				if(!modifiedPersons.get(position).getTitle().equals(""))
				{
					h.attr2Layout.setVisibility(View.VISIBLE);
					h.attr2Label.setText("");
					h.attr2Label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					h.attr2.setText(modifiedPersons.get(position).getTitle());
				}
				else
					h.attr2Layout.setVisibility(View.GONE);
			}
		}
		 
		return convertView;
	}
	
	// Bind the xml-layout to local variables as an optimization on menu scroll.
	private void bindViews(View v)
	{
		h.attr1 = (TextView) 				v.findViewById(R.id.attr_1);
  		h.attr1Label = (TextView) 			v.findViewById(R.id.attr_1_label);
  		h.attr1Layout = (LinearLayout) 		v.findViewById(R.id.attr_1_layout);
  		h.attr2 = (TextView) 				v.findViewById(R.id.attr_2);
  		h.attr2Label = (TextView) 			v.findViewById(R.id.attr_2_label);
  		h.attr2Layout = (LinearLayout) 		v.findViewById(R.id.attr_2_layout);
  		h.automatchBanner = (ImageView) 	v.findViewById(R.id.automatch_banner);
  		h.automatchPercent = (TextView) 	v.findViewById(R.id.automatch_percent);
  		h.image = (ImageView) 				v.findViewById(org.altbeacon.beacon.R.id.image);
  		h.name = (TextView) 				v.findViewById(R.id.name);
  		h.mainLayout = (RelativeLayout) 	v.findViewById(R.id.main_layout);
	}
	
	
	// Caches the UI in order to avoid calls to findViewById on every list item.
	private class ViewHolder 
	{
		private ImageView automatchBanner;
		private TextView automatchPercent;
		private TextView attr1;
		private TextView attr1Label;
		private LinearLayout attr1Layout;
		private TextView attr2;
		private TextView attr2Label;
		private LinearLayout attr2Layout;
		private TextView name;
		private ImageView image;
		private RelativeLayout mainLayout;
	}
	
  	
  	/**
  	 * With no matches one row is reported for the info message; a null modifiedPersons gives 0.
  	 */
  	@Override
	public int getCount() 
	{
		try{return matchesFound ? modifiedPersons.size() : 1;} 
  		catch(NullPointerException e){return 0;}
	}


	// The no-match info row is not clickable; callers index their match lists by position.
	@Override
	public boolean isEnabled(int position) 
	{
		return matchesFound;
	}


	@Override
	public Person getItem(int position) 
	{
		// With no matches the list is empty, so asking for the info row at position 0 throws
		// IndexOutOfBoundsException.
		return modifiedPersons.get(position);
	}
	

	@Override
	public long getItemId(int position) 
	{
		return position;
	}


	/**
	 * A new Filter is made per call; Android runs performFiltering on a worker thread and
	 * publishResults on the UI thread.
	 */
	@Override
	public Filter getFilter() 
	{
		return new Filter() 
	    {
	        @SuppressWarnings({ "unchecked" })
	 
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) 
	        {
	            // Only the visible list is replaced; sortedPersons keeps the full result for later
	            // searches.
	            modifiedPersons = (ArrayList<Person>) results.values;
	            notifyDataSetChanged();
	        }
	 
	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) 
	        {
	            FilterResults results = new FilterResults();
	            ArrayList<Person> FilteredArrayNames = new ArrayList<Person>();
	 
	            // Keep the persons whose full name contains the search string.
	            String tempName = constraint.toString().toLowerCase();
	 
	            Person p;
	            // Searching sortedPersons rather than modifiedPersons means each new search string
	            // filters the full list, so deleting characters widens the results again.
	            for (int i = 0; i < sortedPersons.size(); i++) 
	            {
	                p = sortedPersons.get(i);
	                if (p.getName_full().toLowerCase().contains(tempName)) 
	                {
	                	FilteredArrayNames.add(p);
	                }
	            }
	 
	            results.count = FilteredArrayNames.size();
	            results.values = FilteredArrayNames;
	 
	            return results;
	        }
	    };
	}
}

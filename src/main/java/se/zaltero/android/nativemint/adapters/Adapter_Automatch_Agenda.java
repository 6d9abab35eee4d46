package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

/**
 * List adapter for agenda automatch results. Rows come from modifiedAgendas; the match percent for
 * a row is read from objects at the item's position in agendas, so those two lists must stay
 * index-aligned.
 */
public class Adapter_Automatch_Agenda extends BaseAdapter implements Filterable 
{
	
	private Context context;
	private ViewHolder h;
	private View view;
	private EzUnixTime unixConverter;
	private List<NameValuePair> objects;
	
	
	private ArrayList<Agenda> agendas;
	private ArrayList<Agenda> modifiedAgendas;
	
	
	
	
	
	@SuppressWarnings("unchecked")
	public Adapter_Automatch_Agenda (final Context context, final int textViewResourceId, 
									int textViewResourceId2, final List<NameValuePair> objects, ArrayList<Agenda> agendasList) 
	{

		this.objects = objects;
		this.context = context;
		this.h = new ViewHolder();
		this.unixConverter = new EzUnixTime();
		
		agendas = agendasList; 
		// Both fields start as the same list; filtering only replaces modifiedAgendas, so agendas
		// remains the unfiltered source.
		modifiedAgendas = agendas;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A single "no"/"match" pair at position 0 marks an empty result and is shown as an info
		// row instead of an agenda item.
		if(position == 0 && objects.get(position) != null && objects.get(position).getName().equals("no") && objects.get(position).getValue().equals("match"))
		{
			view = inflater.inflate(R.layout.item_list_info, null);
			TextView text = (TextView) view.findViewById(R.id.item_list_info_title);
			text.setText(context.getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message));
		}
		// If the layout is inflated the first time, cache the layout and its relevant parts in order to
		// save future inflating. Bind the xml-layout to local variables. See bindViews() for details.
		else
		{
			if(convertView == null)
				view = inflater.inflate(R.layout.item_list_agenda, null);
			else
				view = convertView;
			
			bindViews();
		
			// Rows whose id is "header" are section titles: time, location and percent views are
			// hidden and the row gets the theme color.
			if(modifiedAgendas.get(position).getId().equals("header"))
			{
				h.time.setVisibility(View.GONE);
				h.timeEnd.setVisibility(View.GONE);
				h.location.setVisibility(View.GONE);
				h.automatchBanner.setVisibility(View.GONE);
				h.automatchPercent.setVisibility(View.GONE);
				
				h.header.setText(modifiedAgendas.get(position).getHeader());
				h.header.setTextColor(Color.WHITE);
				
				h.background.setBackgroundColor(new Utils(context).getThemeColor("ThemeColor"));
			}
			else
			{
				// The percent is parsed from the value in objects at the item's position in the
				// unfiltered agendas list. A non-numeric value throws NumberFormatException. Example:
				// "67.5" rounds to 68.
				int percent = (int) Math.round(Double.valueOf(Double.parseDouble(objects.get(agendas.indexOf(modifiedAgendas.get(position))).getValue())));
				
				// Recycled rows may come from a header, so every view hidden there is made visible
				// again here.
				h.time.setVisibility(View.VISIBLE);
				h.timeEnd.setVisibility(View.VISIBLE);
				h.time.setTextColor(new Utils(context).getThemeColor("ThemeSecondColor"));
				h.location.setVisibility(View.VISIBLE);
				h.automatchBanner.setVisibility(View.VISIBLE);
				h.automatchPercent.setVisibility(View.VISIBLE);
				
				h.header.setText(modifiedAgendas.get(position).getHeader());
				h.header.setTextColor(context.getResources().getColor(R.color.Black));
				h.time.setText(unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getStartTime()));
				h.timeEnd.setText(unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getEndTime()));
				// A location stored as the text "null" is shown as "-"; a real null leaves
				// whatever text the recycled row had.
				if(modifiedAgendas.get(position).getLocation() != null)
					h.location.setText(modifiedAgendas.get(position).getLocation().equals("null") ? "-" : modifiedAgendas.get(position).getLocation());
				
				// Text size is only changed for one-digit values and 100 so the label fits the
				// banner; other values keep the last size set on the recycled view.
				if(percent < 10)
					h.automatchPercent.setTextSize(14);
				else if(percent == 100)
					h.automatchPercent.setTextSize(11);
				
				h.automatchPercent.setText(String.valueOf(percent) + "%");
			}
		}
		
		return view;
	}
	
	
	// Bind the xml-layout to local variables as an optimization on menu scroll.
	private void bindViews()
	{
		// Lookups run on every getView call and overwrite the single shared holder, so h always
		// refers to the row most recently bound.
		h.automatchBanner = (ImageView) view.findViewById(R.id.item_list_automatch_banner);
		h.automatchPercent = (TextView) view.findViewById(R.id.item_list_automatch_percent);
		h.background = (RelativeLayout) view.findViewById(R.id.item_list_automatch_masterlayout);
		h.header = (TextView) view.findViewById(R.id.item_list_automatch_header);
		h.location = (TextView) view.findViewById(R.id.item_list_automatch_location);
		h.time = (TextView) view.findViewById(R.id.item_list_automatch_time);
		h.timeEnd = (TextView) view.findViewById(R.id.item_list_automatch_time_end);
	}
	
	
	@Override
	public int getCount() 
	{
		// With no agenda list the count falls back to the size of objects.
		if(modifiedAgendas == null)
		{
			if(objects != null)
				return objects.size();
			else
				return 0;
		}
		else
			return modifiedAgendas.size();
	}


	@Override
	public Agenda getItem(int position) 
	{
		return modifiedAgendas.get(position);
	}
	

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	
	@Override
	public Filter getFilter() 
	{
		return new Filter_agenda();
	}
	

	private class Filter_agenda extends Filter 
	{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) 
        {
            FilterResults filterResults = new FilterResults();
            ArrayList<Agenda> tempList = new ArrayList<Agenda>();
            // Matching is case-insensitive substring on the agenda header; an empty constraint
            // keeps every item.
            String tempName = constraint.toString().toLowerCase();
            
            // Constraint is the search-string the user is typing
            // Seek matches from the original list and add to temp-list
            for(int i = 0; i < agendas.size(); i++)
            {
            	Agenda agenda = agendas.get(i);
            	
            	// Headers are kept unconditionally here and pruned below once their sections are
            	// known.
            	if(agenda.getId().equals("header"))
        		{
        			tempList.add(agenda);
        			continue;
        		}
            	
            	if(agenda.getHeader().toLowerCase().contains(tempName))
            		tempList.add(agenda);
            }
            
            // Drop headers that are followed by another header or end the list
            for(int i = 0; i < tempList.size(); i++)
            {
            	// A header directly followed by another header has no matching items; removing it
            	// and stepping i back rechecks the new element at i.
            	if(tempList.get(i).getId().equals("header") && i + 1 < tempList.size() && tempList.get(i + 1).getId().equals("header"))
            	{
            		tempList.remove(i);
            		i--;
            		continue;
            	}
            	
            	// A trailing header has no items after it and is dropped.
            	if(i == tempList.size() -1 && tempList.get(i).getId().equals("header"))
            		tempList.remove(i);
            }
            
            filterResults.count = tempList.size();
            filterResults.values = tempList;
            return filterResults;
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void publishResults(CharSequence constraint, FilterResults results) 
        {
            modifiedAgendas = (ArrayList<Agenda>) results.values;
            notifyDataSetChanged();
        }
    }

	
	// Caches the UI in order to avoid calls to findViewById on every list item.
	private class ViewHolder 
	{
		private RelativeLayout headerLayout;
		private RelativeLayout background;
		private TextView header;
		private TextView location;
		private TextView time;
		private TextView timeEnd;
		private ImageView automatchBanner;
		private TextView automatchPercent;
		
	}
}

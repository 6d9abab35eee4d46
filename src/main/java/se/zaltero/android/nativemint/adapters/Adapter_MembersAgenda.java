/*
 * Fills an agenda list view from two lists, upcoming events and past events. The constructor
 * replaces a null list with a single "header" row and precomputes a day label for each event from
 * its start time. showAgendas switches which list modifiedAgendas shows and records the choice in
 * isPastEvent. That flag then decides which full list the name filter searches. getView draws
 * header rows as plain titles and event rows with date, times, location and alternating
 * backgrounds.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.SearchDefinition;
import se.zaltero.android.nativemint.other.Utils;

/**
 * Adapter that fills the agenda.
 */
public class Adapter_MembersAgenda extends BaseAdapter implements Filterable {

	private final String TAG = getClass().getSimpleName();
	private LayoutInflater inflater = null;

	/**
	 * agendas and agendasPast are the full lists the filter reads. modifiedAgendas is the
	 * displayed list, and modifiedAgendasPast is the past list that showAgendas(true) displays.
	 */
	private ArrayList<MembersAgenda> agendas, modifiedAgendas, agendasPast, modifiedAgendasPast;
	public ViewHolder holder;
	View vi;
	SearchDefinition searchDefinition;
	int theme;
	boolean projectHasInterests;
	EzUnixTime unixConverter;
	/**
	 * Set by showAgendas; it makes performFiltering search the past list instead of the upcoming
	 * one.
	 */
	boolean isPastEvent = false;

	boolean myAgendaEmptyHeader;

	boolean isMyAgenda;
	Context context;

	String moduleColor;


	/**
	 * The adapter is filling list views with items (MembersAgenda)
	 *
	 * @param context     Activity context for the adapter
	 * @param agendas     An array of MembersAgenda
	 * @param agendasPast An array of MembersAgenda that have passed
	 * @param isMyAgenda  A boolean indicating wether the current adapter view is the users agenda
	 * @param color       String containing the primary color that the current project is using
	 * 
	 */
	public Adapter_MembersAgenda(Context context,ArrayList<MembersAgenda> agendas,
			ArrayList<MembersAgenda> agendasPast,boolean isMyAgenda,String color) {

		this.agendas = agendas;
		this.unixConverter = new EzUnixTime();

		searchDefinition = new SearchDefinition(context);
		EzSPHolder sp = new EzSPHolder(context);
		theme = sp.getInt("theme");
		projectHasInterests = sp.getBoolean("HasInterests");
		this.isMyAgenda = isMyAgenda;

		this.context = context;

		this.moduleColor = color;

		String[] a;

		// A null list becomes one header row. A non-null list, even an empty one, is used as
		// given.
		if(this.agendas != null){
			if(this.agendas.size() > 0){

				// The label from getNextDayFromunix is split on spaces. Only a result with exactly
				// three parts sets dayNo to newline, third part, newline, second part, so parts "X
				// Y Z" give "\nZ\nY". Other part counts leave dayNo unchanged.
				for(int i = 0; i < this.agendas.size(); i++){
					try{
						a = unixConverter.getNextDayFromunix(this.agendas.get(i).getStartDateTime()).split(" ");
						if (a.length == 3) {
							this.agendas.get(i).setDayNo("\n" + a[2] + "\n" + a[1]);
						}
					}catch(IndexOutOfBoundsException e){
						EzLog.d(TAG, "ArrayIndexoutOfBounds when adding header! ");
						e.printStackTrace();
					}
				}
				this.agendas = this.agendas;

				EzLog.d(TAG, "Added headers like a bows for my agenda!");
			}
		}else{
			this.agendas = new ArrayList<MembersAgenda>();
			// An id of "header" makes getView draw the row as a title, and the filter always keeps
			// it.
			this.agendas.add(0, new MembersAgenda("header", "Add events to calender.", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", false));
			myAgendaEmptyHeader = true;
		}

		if(agendasPast != null){
			this.agendasPast = agendasPast;
			if(agendasPast.size() > 0){

				for(int i = 0; i < agendasPast.size(); i++){
					try{
						a = unixConverter.getNextDayFromunix(agendasPast.get(i).getStartDateTime()).split(" ");
						if (a.length == 3) {
							// setDayNo changes the MembersAgenda objects in the caller's list in
							// place.
							agendasPast.get(i).setDayNo("\n" + a[2] + "\n" + a[1]);
						}
					}catch(IndexOutOfBoundsException e){
						EzLog.d(TAG, "ArrayIndexoutOfBounds when adding header! ");
						e.printStackTrace();
					}
				}
				this.agendasPast = agendasPast;

				EzLog.d(TAG, "Added headers like a bows for my agenda!");
			}
		}else{
			this.agendasPast = new ArrayList<MembersAgenda>();
			this.agendasPast.add(0, new MembersAgenda("header", "Add events to calender.", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", false));
			myAgendaEmptyHeader = true;
		}


		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both displayed lists start as the same objects as the full lists.
		modifiedAgendas = this.agendas;
		modifiedAgendasPast = this.agendasPast;
	}

	public int getCount(){ 
		try {
			// Returns 0 instead of failing when modifiedAgendas is null.
			return modifiedAgendas.size();
		} catch (NullPointerException e) {
			return 0;
		}

	}

	public MembersAgenda getItem(int position) {
		return modifiedAgendas.get(position);
	}

	/**
	 * true shows the past list; false shows the full upcoming list and discards any filter result
	 * currently shown. Each call then refreshes the view.
	 */
	public void showAgendas(boolean bool) {
		if(bool){
			modifiedAgendas = modifiedAgendasPast;

		}else{
			
			modifiedAgendas = agendas;
		}
		isPastEvent = bool;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_list_membersagenda, null);

			holder = new ViewHolder();
			holder.background = (RelativeLayout) vi.findViewById(R.id.item_list_masterlayout);
			holder.headerLayout = (LinearLayout) vi.findViewById(R.id.header_layout);
			holder.calenderdate = (TextView) vi.findViewById(R.id.item_list_calendar_date);
			holder.header = (TextView) vi.findViewById(R.id.item_list_header);
			holder.time = (TextView) vi.findViewById(R.id.item_list_time);	
			holder.timeEnd = (TextView) vi.findViewById(R.id.item_list_time_end);
			holder.location = (TextView) vi.findViewById(R.id.item_list_location);		

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();		
			
					// Header rows hide time, end time, location and the header layout. In theme 1
					// they use white text on the theme color.
					if(modifiedAgendas.get(position).getId().equals("header")){
						holder.time.setVisibility(View.GONE);
						holder.timeEnd.setVisibility(View.GONE);
						holder.location.setVisibility(View.GONE);
						holder.headerLayout.setVisibility(View.GONE);
						if(theme == 1){
							holder.header.setTextColor(Color.WHITE);
							holder.background.setBackgroundColor(new Utils(context).getThemeColor("ThemeColor"));           		
						}

						holder.header.setText(modifiedAgendas.get(position).getName());
						// The padding values are pixels as passed to setPadding.
						holder.header.setPadding(0, 20, 20, 03);
						
					}
					else {

						// Event rows alternate light gray for even positions and white for odd
						// ones, based on the displayed position.
						if (position % 2 == 0) {
							holder.background.setBackgroundColor(Color.parseColor("#ececec"));
						} else {
						    holder.background.setBackgroundColor(Color.WHITE);
						}
						
						holder.calenderdate.setVisibility(View.VISIBLE);
						String s = modifiedAgendas.get(position).getDayNo();
		            	holder.calenderdate.setText(s.toUpperCase());
		            	holder.time.setVisibility(View.VISIBLE);
		            	holder.timeEnd.setVisibility(View.VISIBLE);
		            	holder.time.setTextColor(new Utils(context).getThemeColor("ThemeColor"));
		            	holder.time.setTextColor(new Utils(context).getThemeColor("ThemeColor"));
		            	holder.location.setVisibility(View.VISIBLE);
		            	holder.header.setText(modifiedAgendas.get(position).getName());
						holder.header.setTextColor(Color.BLACK);
						holder.headerLayout.setVisibility(View.VISIBLE);
						// In theme 1, the alternating color is replaced by the white selector
						// drawable.
						if(theme == 1){
							
							holder.header.setTextColor(Color.BLACK);
							holder.background.setBackgroundResource(R.drawable.item_list_selector_white);
							
						}
						// Start and end times are formatted by EzUnixTime; the end time is
						// prefixed with " - ".
						holder.time.setText(unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getStartDateTime()));
						holder.timeEnd.setText(" - " + unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getEndDateTime()));
						// Location text is set only when getLocation() is non-null. A location
						// equal to the literal text "null" shows empty, and any other value shows
						// getCity().
						if(modifiedAgendas.get(position).getLocation() != null){
							holder.location.setText(modifiedAgendas.get(position).getLocation().equals("null") ? "" : modifiedAgendas.get(position).getCity());
						}
					}
				

		
		return vi;
	}

	@Override
	public Filter getFilter() {
		return new Filter(){

			@Override
			protected FilterResults performFiltering(CharSequence substring) {
				FilterResults results = new FilterResults();
				ArrayList<MembersAgenda> FilteredListAgenda = new ArrayList<MembersAgenda>();
				substring = substring.toString().toLowerCase();

				// The list searched follows the last showAgendas call, not the list currently
				// displayed.
				if(isPastEvent){
					for (int i = 0; i < agendasPast.size() ; i++) {
						MembersAgenda agenda = agendasPast.get(i);
						if(agenda.getId().equals("header")){
							FilteredListAgenda.add(agenda);
						}
						else if (agenda.getName().toLowerCase().contains(substring)) {
							
							FilteredListAgenda.add(agenda);
						}
					}
				}
				else{
					for (int i = 0; i < agendas.size() ; i++) {
						MembersAgenda agenda = agendas.get(i);
						if(agenda.getId().equals("header")){
							FilteredListAgenda.add(agenda);
						}
						else if (agenda.getName().toLowerCase().contains(substring)) {
							FilteredListAgenda.add(agenda);
						}
					}
				}
				// Drop headers directly followed by another header, and a trailing header
				for(int i = 0; i < FilteredListAgenda.size();){

					// Removals do not advance i. For example, [H1,e,H2] keeps H1 and e, then drops
					// the trailing H2, leaving [H1,e].
					if(FilteredListAgenda.get(i).getId().equals("header") && i + 1 < FilteredListAgenda.size() && FilteredListAgenda.get(i+1).getId().equals("header")){
						FilteredListAgenda.remove(i);
					}else if(i == FilteredListAgenda.size() - 1 && FilteredListAgenda.get(i).getId().equals("header")){
						FilteredListAgenda.remove(i);
					}
					else{
						i++;
					}

				}
				results.count = FilteredListAgenda.size();
				results.values = FilteredListAgenda;
				return results;
				
			}

			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				// Only the displayed list is replaced. A later showAgendas call discards this
				// result.
				modifiedAgendas = (ArrayList<MembersAgenda>) results.values;
				
				Adapter_MembersAgenda.this.notifyDataSetChanged();
			}



		};
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child views of one inflated agenda row, attached through setTag.
	 */
	private class ViewHolder {
		private LinearLayout headerLayout;
		private TextView calenderdate;
		private TextView header;
		private TextView time;
		private TextView timeEnd;
		private TextView location;
		private RelativeLayout background;
		private TextView interests;
	}
}

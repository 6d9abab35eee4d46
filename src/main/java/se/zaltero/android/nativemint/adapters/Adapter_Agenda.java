/*
 * Feeds a ListView with agenda rows, adding one header row per day to the personal agenda and
 * placeholder header rows when no list exists. refreshList rebuilds the full list `agendas`,
 * reloading the personal agenda when needed, and resets the shown list `modifiedAgendas` to it.
 * getView binds each shown row and scans the starred-event and note cursors to choose the star and
 * pen icons. getFilter narrows the shown list by text while keeping headers. The `holder` field is
 * the row getView bound last, and updateItem, updateFavorite and updateNote draw their icons on
 * it.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.SearchDefinition;
import se.zaltero.android.nativemint.other.Utils;

public class Adapter_Agenda extends BaseAdapter implements Filterable {
	
	/**
	 * Simple class name, used as the log tag for every EzLog and Log call here.
	 */
	private final String TAG = this.getClass().getSimpleName();
	Context context;
	private LayoutInflater inflater = null;
	/**
	 * Full list that the filter reads from; in the personal agenda it holds the sorted events with
	 * day header rows mixed in.
	 */
	private ArrayList<Agenda> agendas;
	boolean isMyAgenda;
	String moduleColor;
	View vi;
	public ViewHolder holder;
	boolean myAgendaEmptyHeader;
	EzUnixTime unixConverter;
	SearchDefinition searchDefinition;
	
	int theme;
	// automatch
	boolean isAutomatch=false;
	/**
	 * Until a filter publishes, this is the very same list object as agendas, so removing from it
	 * also removes from agendas.
	 */
	private ArrayList<Agenda> modifiedAgendas; // used for filtering
	
	DBWriter db = null;
	String agendaID= null;
	String agendaNoteID= null;
	
	boolean isFromSpeaker = false, isFromRightMenuMyAgenda = false;
	/**
	 * The list passed to the constructor; refreshList never replaces it, so updateFavorite and
	 * updateNote search this list even after agendas is reloaded.
	 */
	private ArrayList<Agenda> items;
	/**
	 * Values are parsed as numbers and read by row position, so entry N must belong to shown row
	 * N.
	 */
	private List<NameValuePair> automatchResult = null;
	
	
	boolean projectHasInterests;
	
	// adapter setup
	public Adapter_Agenda(Context c, ArrayList<Agenda> agenda, boolean isMyAgenda, String color) {
		setupAdapter(c, agenda, isMyAgenda, color);
	}
	
	/**
	 * isFromSpeaker must be set before setupAdapter, because refreshList reads it to decide
	 * whether to reload the personal agenda.
	 */
	public Adapter_Agenda(Context c, ArrayList<Agenda> agenda, boolean isMyAgenda, String color, boolean speaker) {
		isFromSpeaker = speaker;
		setupAdapter(c, agenda, isMyAgenda, color);
	}
	
	/**
	 * Reads the theme number and the HasInterests flag from shared preferences, opens the database
	 * writer, then builds the list through refreshList.
	 */
	private void setupAdapter(Context c, ArrayList<Agenda> agenda, boolean isMyAgenda, String color) {
		this.agendas = agenda;
		
		unixConverter  = new  EzUnixTime ();
		searchDefinition= new SearchDefinition(c);
		items=agenda;
		EzSPHolder ezSP= new EzSPHolder(c);
		theme=ezSP.getInt("theme");
		projectHasInterests=ezSP.getBoolean("HasInterests");
		this.isMyAgenda = isMyAgenda;
		this.context = c;
		db = new DBWriter(c);	
		this.moduleColor=color;
		
		refreshList();
	}
	
		
	
	
	public void setIsAutomatch(boolean isAutomatch, ArrayList<NameValuePair> result) {
		this.isAutomatch = isAutomatch;
		this.automatchResult = result;
	}
	
	public void setIsFromSpeaker(boolean value) {
		isFromSpeaker = value;
	}
	
	public void setIsFromRightMenuMyAgenda(boolean value) {
		isFromRightMenuMyAgenda = value;
	}
	
	/**
	 * Rebuilds agendas, points the shown list back at it (dropping any filter) and notifies the
	 * view.
	 */
	public void refreshList() {	
		Cursor agendasFromDB= db.getAgendaMy();
		Cursor notesFromDB = db.getAgendaNotes();
		// Only the personal agenda outside the speaker screen is reloaded; all other lists keep
		// the list they were given.
		if (this.isMyAgenda && !isFromSpeaker) {			
			// Refresh ListView with content from database
			agendas=null;
			agendas = new AdapterContentLoader(context).getAgendaMy();	
		}
		
		//Sort equal daynumbers like a BOSS!
		if(agendas!=null) {
			if(agendas.size()>0 && isMyAgenda ) {
				if(agendas.size()!=1) {
					// Orders by dayNo as text, ignoring case, so "10" sorts before "2"; a single
					// item needs no sort.
					Collections.sort(agendas,new Comparator()
						{
						public int compare(Object a, Object b)
						{
							return ((Agenda)a).getDayNo().compareToIgnoreCase(((Agenda)b).getDayNo());
						}
						}
					);
				}
				
				EzLog.d(TAG, "Sorted it like a bows for my agenda!");
				// Starting at -1 makes the first event always get a header. Each dayNo must parse
				// as an integer, or Integer.valueOf throws.
				int currentDay=-1;
				ArrayList<Agenda> agendaListWithHeaders=new ArrayList<Agenda>();
				for (int i = 0; i < agendas.size(); i++) {
					EzLog.d(TAG, "Integer value of dayno is = " + Integer.valueOf(agendas.get(i).getDayNo()));
					int dayno= Integer.valueOf(agendas.get(i).getDayNo());
					// SET HEADER
					if(dayno!=currentDay) {
						EzLog.d(TAG, "Adding header. currentday before ++ is = " + currentDay);
						try {
							// A header row has id "header", and its title is the day text derived
							// from the event's start time; its start and end are set to the
							// current time.
							agendaListWithHeaders.add(new Agenda("header", unixConverter.getNextDayFromunix(agendas.get(i).getStartTime()), "header", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "header","[]","[]","header","header",false));
						} catch(IndexOutOfBoundsException e) {
							EzLog.d(TAG, "ArrayIndexoutOfBounds when adding header! ");
							e.printStackTrace();
						}
						currentDay=dayno;
					}
					
					
					// Add agendas to new arraylist
					agendaListWithHeaders.add((agendas.get(i)));
					Log.i(TAG, "Added headers like a bows for my agenda!" + String.valueOf(agendas.get(i)));
				}
				// set agendas
				agendas=agendaListWithHeaders;
			}
		} else {
			// Only a null list reaches this branch; an empty but non-null personal agenda stays
			// empty and gets no placeholder.
			agendas = new ArrayList<Agenda>();
			if(!isMyAgenda) {
				// A search-style list gets two header rows describing the search and how to find
				// more results.
				agendas.add(0, new Agenda("header",searchDefinition.getSearchSpecificationsForAgenda(),"","","","","","","","", false));
				agendas.add(1, new Agenda("header",searchDefinition.howToGetMoreAgendaResults(),"","","","","","","","", false));
			} else {
				String head=context.getResources().getString(R.string.com_itmmobile_mint_add_events_to_personal_agenda);
				agendas.add(0, new Agenda("header",head,"","","","","","","","", false));
				myAgendaEmptyHeader=true;
			}
		}
		
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		modifiedAgendas=agendas; // the filtered list starts as the full list
		
		// close cursors
		notesFromDB.close();
		agendasFromDB.close();
		
		notifyDataSetChanged();
	}
	
	
	/**
	 * Sets the star and pen icons for the item at position, but it draws them on holder, the row
	 * getView bound last. In the right-menu My Agenda case it then removes that item from the
	 * shown list.
	 */
	public void updateItem(int position) {
		Cursor agendasFromDB= db.getAgendaMy();
		Cursor notesFromDB = db.getAgendaNotes();
		
		// With an empty shown list, get(position) would throw, so the cursor scans are skipped.
		if(modifiedAgendas.size()>0){
		if(agendasFromDB.moveToFirst()) {
		    do {
			    	agendaID =agendasFromDB.getString(agendasFromDB.getColumnIndex("EventID"));
					// The star turns active on the first matching EventID and the loop stops; each
					// miss sets it back to inactive.
					if(agendaID.equalsIgnoreCase(modifiedAgendas.get(position).getId())) {
							
							holder.star.setImageResource(R.drawable.icon_star_active);
							break;
					} else {
						holder.star.setImageResource(R.drawable.icon_star_inactive);
					}
		       } while (agendasFromDB.moveToNext()); 
		}
		
		if(notesFromDB.moveToFirst()) {
		    do {
		    	agendaNoteID =notesFromDB.getString(notesFromDB.getColumnIndex("noteIdParent"));
				if(agendaNoteID.equalsIgnoreCase(modifiedAgendas.get(position).getId())) {
						holder.pen.setImageResource(R.drawable.icon_pen_active);
				    	break;
				} else {
					holder.pen.setImageResource(R.drawable.icon_pen_inactive);
				}
		    } while (notesFromDB.moveToNext()); 
		}
		}
		if(isFromRightMenuMyAgenda) {
			modifiedAgendas.remove(position);
		}
		
		agendasFromDB.close();
		notesFromDB.close();

		notifyDataSetChanged();
	}
	
	/**
	 * Returns 0 when the shown list has not been set yet.
	 */
	public int getCount() {
		try {
		    return modifiedAgendas.size();
		} catch (NullPointerException npe) {
			int ne=0;
		    return  ne;
		}
	}
	
	public Agenda getItem(int position) {
		return modifiedAgendas.get(position);
	}
	
	/**
	 * The position serves as the id, so ids change whenever the shown list is filtered or shrunk.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Reuses or inflates the row, tints the border with the theme color, then binds the row either
	 * as a header or as an event. Each call opens two new cursors and closes them at the end.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		vi = convertView;			
		if (convertView == null) {
			// New rows get a ViewHolder stored as the view tag, so recycled views skip the
			// findViewById lookups.
			vi = inflater.inflate(R.layout.item_list_agenda, null);
			
				holder = new ViewHolder();
				holder.background = (LinearLayout) vi
						.findViewById(R.id.item_list_masterlayout); // LinearLayout
				holder.headerLayout = (LinearLayout) vi
						.findViewById(R.id.header_layout); // LinearLayout
				holder.spaceLayout = (LinearLayout) vi
						.findViewById(R.id.spacing_layout); // LinearLayout
				holder.borderLayout = (LinearLayout) vi
						.findViewById(R.id.agenda_list_item_border_line); // LinearLayout
				holder.endTimeLayout = (LinearLayout) vi
						.findViewById(R.id.end_time_layout); // LinearLayout
				holder.header = (TextView) vi.findViewById(R.id.item_list_header); // Header
				holder.time = (TextView) vi.findViewById(R.id.item_list_time); // Time
				holder.date = (TextView) vi.findViewById(R.id.item_list_date); // Datum
				holder.timeEnd = (TextView) vi
						.findViewById(R.id.item_list_time_end); // TimeEnd
				holder.location = (TextView) vi
						.findViewById(R.id.item_list_location); // Location
				holder.interests = (TextView) vi.findViewById(R.id.interests); // Interest
																	// categories/Description
				holder.calendarDate = (TextView) vi
						.findViewById(R.id.item_list_calendar_date);
				holder.pen = (ImageView) vi.findViewById(R.id.agenda_pen_image); // Pen
				holder.star = (ImageView) vi.findViewById(R.id.agenda_star_image); // Star
				holder.percentBanner = (ImageView) vi
						.findViewById(R.id.automatch_banner); // polygon
				holder.percentText = (TextView) vi
						.findViewById(R.id.automatch_percent); // Percent
				vi.setTag(holder);
			holder = (ViewHolder) vi.getTag();
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		
		Cursor agendasFromDB= db.getAgendaMy();
		Cursor notesFromDB = db.getAgendaNotes();
		
		EzLog.d(TAG, "HEADER = " + modifiedAgendas.get(position).getHeader());
		
		Drawable border = holder.borderLayout.getBackground();
		new Utils(context);
		border.setColorFilter(Utils.getThemeColor("ThemeColor"), android.graphics.PorterDuff.Mode.SRC_ATOP);
		
		
		// is from automatch
		if(isAutomatch) {
			holder.percentBanner.setVisibility(View.VISIBLE);
			holder.percentText.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.VISIBLE);
			holder.spaceLayout.setVisibility(View.GONE);
			holder.pen.setVisibility(View.GONE);
			holder.star.setVisibility(View.GONE);
			holder.borderLayout.getBackground().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
			
						
			// The value string is rounded to a whole number, so "37.6" shows as 38%.
			int p = (int) Math.round(Double.valueOf(Double.parseDouble(automatchResult.get(position).getValue())));
			
			// A single digit gets size 14 and exactly 100 gets size 11; any other value keeps the
			// size left on the view, which may be a recycled row's size.
			if(p < 10) {
				holder.percentText.setTextSize(14);
			} else if (p == 100) {
				holder.percentText.setTextSize(11);
			}
			
			holder.percentText.setText(p + "%");
			new Utils(context);
			PorterDuffColorFilter color = new PorterDuffColorFilter(Utils.getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP);
			
			Drawable percent = holder.percentBanner.getBackground();
			percent.setColorFilter(color);
			// An alpha of 150 out of 255 makes the tinted banner partly transparent.
			percent.setAlpha(150);
						
			
		}
			
		// ------------- SET BACKGROUND AND FONT COLOR BASED ON THEME-----------------
		if( modifiedAgendas.get(position).getId().equals("header")) {
			holder.time.setVisibility(View.GONE);
			holder.timeEnd.setVisibility(View.GONE);
			holder.location.setVisibility(View.GONE);
			holder.interests.setVisibility(View.GONE);
			holder.headerLayout.setVisibility(View.GONE);
			holder.calendarDate.setVisibility(View.GONE);
			
			// Only theme 1 recolors headers: white text on a background tinted with
			// ThemeSecondColor.
			if(theme==1){
				holder.header.setTextColor(0xFFFFFFFF);
				new Utils(context);
				holder.background.getBackground().setColorFilter(Utils.getThemeColor("ThemeSecondColor"), PorterDuff.Mode.SRC_ATOP);
			} 
			holder.header.setText(modifiedAgendas.get(position).getHeader());
			holder.header.setPadding(0, 20, 20, 3);
		} else {
			// The calendar date is filled in, but it stays hidden for event rows.
			holder.calendarDate.setVisibility(View.GONE);
			holder.calendarDate.setText(unixConverter.getNextDayFromunix(modifiedAgendas.get(position).getStartTime()));
			holder.date.setText(unixConverter.getDayMonthYear(modifiedAgendas.get(position).getStartTime()).toUpperCase());
			holder.time.setVisibility(View.VISIBLE);
			holder.timeEnd.setVisibility(View.VISIBLE);
			
			
			String day = (modifiedAgendas.get(position).getDayNo());
			new Utils(context);
			holder.time.setTextColor(Utils.getThemeColor("ThemeColor"));
			holder.location.setVisibility(View.VISIBLE); 
			holder.interests.setVisibility(View.VISIBLE);
			holder.header.setText(modifiedAgendas.get(position).getHeader());
			holder.headerLayout.setVisibility(View.VISIBLE);	
			
			// Under theme 1, non-automatch rows alternate tints by position parity, while
			// automatch rows all get #efefef.
			if(theme==1){
				holder.header.setTextColor(0xFF000000);
				
				if(!isAutomatch) {
					if(position%2==0){
						holder.background.getBackground().setColorFilter(Color.parseColor("#efefef"), PorterDuff.Mode.SRC_ATOP);
						holder.endTimeLayout.setBackgroundColor(0xFFffffff);
					}
					else {
						holder.background.getBackground().setColorFilter(0xFFffffff, PorterDuff.Mode.SRC_ATOP);
						holder.endTimeLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
					}
				} else {
					holder.background.getBackground().setColorFilter(Color.parseColor("#efefef"), PorterDuff.Mode.SRC_ATOP);
				}
			}
			holder.time.setText(unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getStartTime()));
			holder.timeEnd.setText("- " + unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getEndTime()));
			
			// A null or empty location hides the field but keeps its space; the literal text
			// "null" shows as "-".
			if(modifiedAgendas.get(position).getLocation() == null || modifiedAgendas.get(position).getLocation().equalsIgnoreCase("")) {
				holder.location.setVisibility(View.INVISIBLE);
			} else {
				holder.location.setText(modifiedAgendas.get(position).getLocation().equals("null") ? "-" : modifiedAgendas.get(position).getLocation());
			}
				
				// The category follows the same rule as location: null or empty hides it, and
				// "null" shows as "-".
				if(modifiedAgendas.get(position).getCategory() == null || modifiedAgendas.get(position).getCategory().equalsIgnoreCase("")) {
					holder.interests.setVisibility(View.INVISIBLE);
				} else {
					holder.interests.setText(modifiedAgendas.get(position).getCategory());
				 	if(modifiedAgendas.get(position).getCategory() != null) holder.interests.setText(modifiedAgendas.get(position).getCategory().equals("null") ? "-" : modifiedAgendas.get(position).getCategory());
				} 
			
			int i = notesFromDB.getCount();
					
					
					if(modifiedAgendas.size()>0){
					// Reset first, because a recycled view still carries the previous row's icon,
					// and an empty cursor skips the loop.
					holder.star.setImageResource(R.drawable.icon_star_inactive);
					if(agendasFromDB.moveToFirst()) {
					    do {
						    	agendaID =agendasFromDB.getString(agendasFromDB.getColumnIndex("EventID"));
								if(agendaID.equalsIgnoreCase(modifiedAgendas.get(position).getId())) {
										
										holder.star.setImageResource(R.drawable.icon_star_active);
										break;
								} else {
									holder.star.setImageResource(R.drawable.icon_star_inactive);
								}
					       } while (agendasFromDB.moveToNext()); 
					}
					
					// The pen is reset the same way, then turns active when a note's noteIdParent
					// matches the event id.
					holder.pen.setImageResource(R.drawable.icon_pen_inactive);
					if(notesFromDB.moveToFirst()) {
					    do {
					    	agendaNoteID =notesFromDB.getString(notesFromDB.getColumnIndex("noteIdParent"));
					    	String duP = modifiedAgendas.get(position).getId();
							if(agendaNoteID.equalsIgnoreCase(modifiedAgendas.get(position).getId())) {
									holder.pen.setImageResource(R.drawable.icon_pen_active);
							    	break;
							} else {
								holder.pen.setImageResource(R.drawable.icon_pen_inactive);
							}
					    } while (notesFromDB.moveToNext()); 
					}
				}	
		}
		
		
		// Runs for every row after the theme tinting, so parity decides the final colors: position
		// 0 gets #efefef with a white end-time area, and position 1 gets white with #fafafa.
		if (position%2==0) {
			holder.background.setBackgroundColor(Color.parseColor("#efefef"));
			holder.endTimeLayout.setBackgroundColor(0xFFffffff);

		} else {
			holder.background.setBackgroundColor(0xFFffffff);
			holder.endTimeLayout.setBackgroundColor(Color.parseColor("#fafafa"));
		}
		
		agendasFromDB.close();
		notesFromDB.close();
	
		return vi;
	}
	
	
	
	
	private class ViewHolder {
		
		private LinearLayout background, headerLayout, spaceLayout, borderLayout, endTimeLayout;
		private TextView header, time, date, timeEnd, location, interests, calendarDate;
		private ImageView pen, star,percentBanner;
		private TextView  percentText;
	}
	
	/**
	 * Looks up id in items, ignoring case, and sets the star on the last bound row to match b; the
	 * view is notified even when nothing matches.
	 */
	public void updateFavorite(String id, boolean b){
		
		for(int x=0; x<items.size();x++){
			if(items.get(x).getId().equalsIgnoreCase(id)){
				if(b==true)
					holder.star.setImageResource(R.drawable.icon_star_active);
				else
					holder.star.setImageResource(R.drawable.icon_star_inactive);
				break;
			}
		}
      this.notifyDataSetChanged();
	}
	/**
	 * Looks up id in items the same way; b false sets the active pen, and b true sets the inactive
	 * one.
	 */
	public void updateNote(String id, boolean b){
		for(int x=0; x<items.size();x++){
			if(items.get(x).getId().equalsIgnoreCase(id)){
				if(!b)
					holder.pen.setImageResource(R.drawable.icon_pen_active);
				else
					holder.pen.setImageResource(R.drawable.icon_pen_inactive);
				break;
			}
		}
      this.notifyDataSetChanged();
	}

	
	/**
	 * Each call returns a new Filter that reads the full agendas list and replaces the shown list
	 * with its result.
	 */
	public Filter getFilter() {
		return new Filter() {

			// invoked on background thread
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				final ArrayList<Agenda> filtered = new ArrayList<Agenda>();
				// The match ignores case because both the constraint and the fields are
				// lowercased.
				String chars = constraint.toString().toLowerCase();

				for (int i = 0; i < agendas.size(); i++) {
					
					Agenda agenda = agendas.get(i);
					// Header rows always pass this step, so they can be pruned below once their
					// events are gone.
					if(agenda.getId().equals("header")) {
					filtered.add(agenda);
					} else if (agenda.getHeader().toLowerCase().contains(chars)
							|| agenda.getDescription().toLowerCase().contains(chars)) {
						filtered.add(agenda);
					}
				}
				// Drops a header followed by another header, and a header at the end. Example:
				// [H1, A, H2, H3, B, H4] becomes [H1, A, H3, B]; the i-- rechecks the header that
				// moved into slot i.
				for(int i=0; i<filtered.size(); i++) {
					if(filtered.get(i).getId().equals("header") && i+1 < filtered.size()) {
						if(filtered.get(i+1).getId().equals("header")) {
							filtered.remove(i);
							i--;
						}
						
					}else if(i == filtered.size()-1 && filtered.get(i).getId().equals("header"))
						filtered.remove(i);
				}
				results.count = filtered.size();
				results.values = filtered;

				return results;
			}

			// runs on ui Thread
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Replaces only the shown list; agendas remains the source for the next filter.
				modifiedAgendas = (ArrayList<Agenda>) results.values;
				notifyDataSetChanged();
			}

		};

	}
	
	
	
}

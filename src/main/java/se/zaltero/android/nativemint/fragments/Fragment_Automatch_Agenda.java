/*
 * A view-pager page that lists agenda events, either the user's own agenda or one day's agenda, or
 * the events named in an automatch JSON string. The host calls setContent, setFraments and
 * setPosition before the view is built, because onCreateView reads the fragment count and position
 * to choose the arrows and page dot. It then hands off to setupContent. That method either shows
 * the loaded agenda or turns the JSON's EventMatches into id and percent pairs, reads each event
 * from the database, sorts the events and drops duplicate headers. Tapping a row opens the details
 * activity. For the user's own agenda the list reloads when that activity returns with an update
 * flag.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Agenda;
import se.zaltero.android.nativemint.adapters.Adapter_Swipe;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Agenda_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_Automatch_Agenda extends Fragment {
	
	/**
	 * Turns an event's start time into the "header" extra sent to the details screen.
	 */
	private EzUnixTime unixConverter = new EzUnixTime();
	/**
	 * Request code for opening details from the user's own agenda; onActivityResult only reacts to
	 * this code.
	 */
	private static final int MY_AGENDA = 0;
	private ArrayList<Agenda> agendaArray;	// your content
	private Adapter_Automatch_Agenda aAutoAdapter;
	private Adapter_Agenda aAdapter;
    private LinearLayout headerLayout1 = null;
    private LinearLayout headerLayout2 = null;
    private Adapter_Swipe adapterSwipe = null;
    private boolean isMyAgenda;
    Activity activity;
    private ListView list;
    /**
     * Raw automatch JSON text from setContent; when it is null, setupContent shows the plain
     * agenda instead of matches.
     */
    String automatch;
    String moduleID;
    String moduleColor;
    String title;
    View viewRoot;
    private EditText search;
    private ArrayList<Fragment> fragments;
    private ImageView dotImage = null;
    TextView textView;
    /**
     * Stays -1 until setPosition is called; onCreateView indexes dotImages with it, so it must be
     * a valid page index by then.
     */
    int position = -1;
    private ArrayList<ImageView> dotImages=new ArrayList<ImageView>();


     /**
      * Stores the automatch text, module id, colour and title, then checks whether any agenda
      * exists: first the user's own, then the day from the "agendaDay" intent extra. It returns
      * false only when both lists are null or empty. The lists are not kept; onCreateView loads
      * them again.
      */
     public boolean setContent(String newAutomatch, String newModuleID,String newModuleColor, String newTitle, Activity act)
     { 
    	automatch = newAutomatch;
      	moduleID = newModuleID;
      	moduleColor = newModuleColor;
      	title = newTitle;
    	 AdapterContentLoader content;
      	content = new AdapterContentLoader(act);
      	ArrayList<Agenda> agendas = content.getAgendaMy();
      	if (agendas == null || agendas.size() < 1)
      	{
      		content = new AdapterContentLoader(act);
      		agendas = content.getAgenda(Integer.toString(act.getIntent().getIntExtra("agendaDay", -57)));
      	}	
      	if ( agendas == null || agendas.size() < 1)
      		return false;
      	else
      		return true;
     }
     
     public void setPosition(int pos)
     {
    	 position = pos;
     }
     public void setFraments(ArrayList<Fragment> frag)
     {
    	 fragments = frag;
     }
     public void setAdapterSwipe(Adapter_Swipe swipe)
     {
    	 adapterSwipe = swipe;
     }
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewRoot = inflater.inflate(R.layout.fragment_automatch_result, container, false);
        
        
        
        textView = (TextView)viewRoot.findViewById(R.id.titleText);
        
        activity = getActivity();
        // An extra of -1 selects the user's own agenda; any other value, including the default -57
        // when the extra is missing, is passed as a day string to getAgenda.
        int agendaDay = activity.getIntent().getIntExtra("agendaDay", -57); 

		if(agendaDay == -1){
			AdapterContentLoader content;
			content = new AdapterContentLoader(activity);
			agendaArray = content.getAgendaMy();
			isMyAgenda = true;
		}
		else{
			AdapterContentLoader content;
			content = new AdapterContentLoader(activity);
			agendaArray = content.getAgenda(Integer.toString(activity.getIntent().getIntExtra("agendaDay", -57)));
			isMyAgenda = false;
		}
		// With no agenda the fragment returns no view at all, so none of the header, dot or list
		// setup below runs.
		if(agendaArray == null){
			return null;
		}
		
	/******* Setting arrows depending on where in the Viewpager the Fragment is *************/
			if(position == 0){
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nextarrow, 0);
			}
			else if(position == fragments.size()-1){
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.backarrow, 0, 0, 0);
			}
		LinearLayout layout = (LinearLayout) viewRoot.findViewById(R.id.header_layout_1);
		LinearLayout layout2 = (LinearLayout) viewRoot.findViewById(R.id.header_layout_2);

			Utils utils = new Utils(activity);
			int color = utils.getThemeColor("ThemeColor");
			// SRC_ATOP keeps each header background's shape and paints the theme colour over it.
			// Alpha 200 out of 255 leaves it slightly see-through.
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			Drawable background = layout.getBackground();
			background.setColorFilter(colorFilter);
			background.setAlpha(200);
			Drawable background2 = layout2.getBackground();
			background2.setColorFilter(colorFilter);
			background2.setAlpha(200);
		
		// Empties the list so that a recreated view does not add a second set of dots after the
		// first.
		dotImages.removeAll(dotImages);
		// Only the first five pages have a dot view; later indices find none. The get(position)
		// below therefore needs position to be less than both five and the page count.
		for(int i = 0; i < fragments.size(); i++)
		{
			ImageView tempImage = null;
			switch(i){
				case 0:
					tempImage = (ImageView) viewRoot.findViewById(R.id.automatch_dot_1);
					break;
				case 1:
					tempImage = (ImageView) viewRoot.findViewById(R.id.automatch_dot_2);
					break;
				case 2:
					tempImage = (ImageView) viewRoot.findViewById(R.id.automatch_dot_3);
					break;
				case 3:
					tempImage = (ImageView) viewRoot.findViewById(R.id.automatch_dot_4);
					break;
				case 4:
					tempImage = (ImageView) viewRoot.findViewById(R.id.automatch_dot_5);
					break;
			}
			if(tempImage != null){
				dotImages.add(tempImage);
			}
		}
		for(int i = 0; i < dotImages.size(); i++){
			dotImages.get(i).setVisibility(View.VISIBLE);
		}
		dotImage = dotImages.get(position);
		PorterDuffColorFilter dotColorFilter;
	        // The current page's dot is tinted black at half opacity to set it apart from the
	        // other visible dots.
	        int dotColor = Color.parseColor("#000000");
		dotColorFilter = new PorterDuffColorFilter(dotColor, PorterDuff.Mode.SRC_ATOP);
		dotImage.setColorFilter(dotColorFilter);
		dotImage.setAlpha(.5f);
		dotImage.setVisibility(View.VISIBLE);
		
		textView.setText(title);
    	
        list = (ListView) viewRoot.findViewById(R.id.list);
        // Must run after list, activity and agendaArray are assigned, since setupContent reads all
        // three.
        setupContent();
        
        setupSearchBar();
        
        return viewRoot;
    }
    
    /**
     * Wires up a search field and a clear button, then hides both with GONE. The clear button
     * empties the field, and the editor listener consumes only the keyboard's search action.
     */
    private void setupSearchBar()
    {
    	search = (EditText) viewRoot.findViewById(R.id.searchList);
    	search.setHint(getResources().getString(R.string.com_itmmobile_mint_search));
    	search.setVisibility(View.GONE);
    	search.addTextChangedListener(new TextWatcher() { 
    		@Override
    		public void afterTextChanged(Editable s) { 
    			
    		} 
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
    			
    		} 
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) { 
    			activity.getIntent().getStringExtra("automatch");
    			}
    	}); 
    	search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		@Override
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    			// consume the keyboard's search action
    			return actionId == EditorInfo.IME_ACTION_SEARCH;
    		}
    	});
    	final Button clear = (Button) viewRoot.findViewById(R.id.clear);
    	clear.setVisibility(View.GONE);
    	try
		{
			// The clear button is tinted grey. Any exception here, for example when the button has
			// no background, only prints a stack trace and leaves the button untinted.
			PorterDuffColorFilter colorFilterRed = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
			clear.getBackground().setColorFilter(colorFilterRed);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    	clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search.setText("");
			}
		});
    }
    
    private void setupContent()
    {
        // Plain agenda mode. Rows whose id is "header" are section headers and do nothing when
        // tapped. Only the own-agenda case starts details for a result, so onActivityResult can
        // reload the list after edits.
        if(automatch == null){
        	
    		aAdapter = new Adapter_Agenda(activity, agendaArray, isMyAgenda, moduleColor);
    		list.setAdapter(aAdapter);
    		
        	 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	 			@Override
    	 			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    					Agenda event = (Agenda) parent.getAdapter().getItem(position);
	 				 	if (!event.getId().equals("header")) {
	 				 		if(isMyAgenda){
	 				 			Intent i = new Intent(activity, Activity_Agenda_Details.class);
	 				 			i.putExtra("header",unixConverter.getNextDayFromunix(event.getStartTime()));
		 						i.putExtra("eventID", event.getId());
		 						startActivityForResult(i,MY_AGENDA);
	 				 		}
	 				 		else{
	 				 			Intent i = new Intent(activity, Activity_Agenda_Details.class);
								i.putExtra("header",unixConverter.getNextDayFromunix(event.getStartTime()));
	    						i.putExtra("eventID", event.getId());
								i.putExtra("moduleColor", moduleColor);
								startActivity(i); 
	 				 		}
	 				 	}
    	 			}
        	 });
        }
        else{
        	JSONObject automatchJSON = null;
    		try {
    			automatchJSON = new JSONObject(automatch);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        	// Each pair holds an event id as its name and a match percent as its value. An empty
        	// match list becomes the single sentinel pair ("no","match").
        	ArrayList<NameValuePair> matches = extractCorrectDataFromJSON(automatchJSON);
        	final ArrayList<Agenda> allAgenda = getAgendas(matches);
        	final ArrayList<Agenda> finalAgendas = new ArrayList<Agenda>(); 
        	
        	if(allAgenda != null && allAgenda.size()>0){
        		// Sorting by header, ignoring case, puts events with the same header next to each
        		// other before the duplicate pass.
        		Collections.sort(allAgenda, new Comparator<Agenda>() {
        		    @Override
        		    public int compare(final Agenda object1, final Agenda object2) {
        		        return object1.getHeader().compareToIgnoreCase(object2.getHeader());
        		    }
        		} );
	        		// Keeps only the first event for each header, compared without case. For
	        		// example, sorted headers "10:00", "10:00", "11:00" leave two events, and the
	        		// second "10:00" is dropped. The inner loop rescans every saved event, so each
	        		// step costs up to the number of events kept so far.
	        		for(int i = 0; i < allAgenda.size(); i++){
	        			if(finalAgendas.size()>0){
	        				boolean isSaved = false;
	    	        		for(int b = 0; b < finalAgendas.size(); b++){
	    	        			if(finalAgendas.get(b).getHeader().equalsIgnoreCase(allAgenda.get(i).getHeader()))
	    	        				isSaved = true;
	    	        		}
	    	        		if(!isSaved){
	    	        			finalAgendas.add(allAgenda.get(i));
	    	        		} 
	        			}
	        			else{
	        				finalAgendas.add(allAgenda.get(i));
	        			}
	        		}
        		}
        	
        	// The adapter gets the de-duplicated events plus the full match list through
        	// setIsAutomatch. It is also published in the static SPConstants.ADAPTERAGENDA so
        	// other code can reach it.
        	aAdapter = new Adapter_Agenda(activity, finalAgendas, false, moduleColor);
    		SPConstants.ADAPTERAGENDA = aAdapter;
        	aAdapter.setIsAutomatch(true, matches);
    		list.setAdapter(aAdapter);
    		
    		
    		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	 			@Override
	 			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 				 // Reads finalAgendas by row position, which assumes the adapter shows exactly
	 				 // that list in the same order. The row position is also passed on to the
	 				 // details activity.
	 				 if (!finalAgendas.get(position).getId().equals("header")) {
	 						Intent i = new Intent(activity, Activity_Agenda_Details.class);
	 						i.putExtra("header",unixConverter.getNextDayFromunix(finalAgendas.get(position).getStartTime()));
	 						i.putExtra("eventID", finalAgendas.get(position).getId());
	 						i.putExtra("position", position);
	 						i.putExtra("moduleColor", moduleColor);
	 						startActivity(i); 
	 				 }
	 			}
    		});
        }
    }
	/**
	 * Fragment has no back-press callback of its own, so this only runs if the host calls it; it
	 * closes the whole host activity.
	 */
	public void onBackPressed()
	{
		activity.finish();
	}
	
	
	/**
	 * Reloads only when the MY_AGENDA request returns RESULT_OK and the "update" extra is true. It
	 * then re-reads the user's own agenda and replaces the adapter, so data must not be null in
	 * that case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == MY_AGENDA){
			if(resultCode == Activity.RESULT_OK){
				boolean update = data.getBooleanExtra("update", false);
				if(update){
					AdapterContentLoader content = new AdapterContentLoader(activity);
					agendaArray = content.getAgendaMy();
					aAdapter = new Adapter_Agenda(activity, agendaArray, isMyAgenda, moduleColor);
		    		list.setAdapter(aAdapter);
				}
			}
		}
	}
	/**
	 * Opens the database, looks up each match id except the "no" sentinel, and builds an Agenda
	 * from the first row found. Ids with no row are skipped. The result follows the order of the
	 * matches, and the database is closed before returning.
	 */
	private ArrayList<Agenda> getAgendas(ArrayList<NameValuePair> automatchArray)
	{
		ArrayList<Agenda> tempArray = new ArrayList<Agenda>();
		DBWriter dbw = new DBWriter(activity);
		dbw.open();
		
		if(automatchArray.size()>0)
		{
			for(int i = 0; i < automatchArray.size();i++)
			{
				if(!automatchArray.get(i).getName().equals("no"))
				{
					Cursor cursor = dbw.getAgendaByID(automatchArray.get(i).getName());
				 	if (cursor.moveToFirst())	
				 	{                                 
				 		String categories = cursor.getString(cursor.getColumnIndex("Categories"));
				 		String category = cursor.getString(cursor.getColumnIndex("Category"));
				 		String shortName = cursor.getString(cursor.getColumnIndex("ShortName"));
				 		// The StartTime column is passed as the header argument and EndTime as the
				 		// time argument.
				 		String header = cursor.getString(cursor.getColumnIndex("StartTime"));
				 		String time = cursor.getString(cursor.getColumnIndex("EndTime"));
				 		String description = cursor.getString(cursor.getColumnIndex("Description"));
				 		String location = cursor.getString(cursor.getColumnIndex("Location"));
				 		String interests = cursor.getString(cursor.getColumnIndex("Interests"));
				 		String day = cursor.getString(cursor.getColumnIndex("DayNumber"));
				 		
				 		Agenda temp = new Agenda(automatchArray.get(i).getName(), shortName, description, header, time, location, interests, categories, category, day, false);
						tempArray.add(temp);
				 	}
				}
			}
		}	
		dbw.close();
		return tempArray;
	}
	/**
	 * Turns each EventMatches element into an ("Eventid","Matchpercent") pair, so
	 * [{"Eventid":"12","Matchpercent":"80"}] gives ("12","80"). A missing array is logged and
	 * yields no pairs. A missing key leaves that field as "", and the pair is still added.
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject matchObject)
	{
		JSONArray matchArray = new JSONArray();
				
		try {
			matchArray = matchObject.getJSONArray("EventMatches");
		} catch (JSONException e) {
			e.printStackTrace();
		}
			ArrayList<NameValuePair> allMatches = new ArrayList<NameValuePair>();
		
			for(int i = 0; i < matchArray.length();i++)
			{
				String tempID = "", tempPercent = "";
				try {
					tempID = matchArray.getJSONObject(i).getString("Eventid");
					tempPercent = matchArray.getJSONObject(i).getString("Matchpercent");			
				} catch (JSONException e) {
					e.printStackTrace();
				}
					allMatches.add(new BasicNameValuePair(tempID,tempPercent));
			}
			
			// Guarantees at least one pair. getAgendas skips this "no" entry, which leaves an
			// empty event list.
			if(allMatches.isEmpty())
				allMatches.add(new BasicNameValuePair("no","match")); 		
			
			return allMatches;	
	}
	
	
}

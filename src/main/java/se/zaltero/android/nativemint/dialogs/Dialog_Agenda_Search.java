package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Categories;
import se.zaltero.android.nativemint.adapters.Adapter_Locations;
import se.zaltero.android.nativemint.adapters.Item_Checkbox;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

/**
 * Search dialog for agenda entries. Results are not returned directly: the filters are stored in
 * shared preferences and the host is told to reload through InterestingEvent.
 */
public class Dialog_Agenda_Search extends Dialog implements View.OnClickListener
{
	public static final int TYPE_PEOPLE = 1;
	public static final int TYPE_SPEAKERS = 2;
	private int type;
	private final String TAG = getClass().getSimpleName();
	//Our parent context is used when launching menus, toasts etc.
	Context context;
	
	//Interesting event used to send data to parents 
	InterestingEvent ie;
	
	//local calls to spholder.
	EzSPHolder spHolder;
	int theme;
	
	EditText wordSearch;
	
	Adapter_Categories adapter;
	Adapter_Locations adapterLocations;

	/**
	 * The name argument is not used by this constructor.
	 */
	public Dialog_Agenda_Search(Context context, InterestingEvent ie, String name) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_search_agenda);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		this.context = context;
		this.ie = ie;
				
		//Shared preferences
		spHolder = new EzSPHolder(context);
		
		//Set theme to the activities theme from sp
		theme = spHolder.getInt("theme");
		
		ListView categoriesList, locationsList;
		categoriesList = (ListView) findViewById(R.id.dialog_search_agenda_listview_categories);
		locationsList = (ListView) findViewById(R.id.dialog_search_agenda_listview_locations);
		
		Button searchBtn = (Button) findViewById(R.id.dialog_search_person_btn_search);		
		wordSearch = (EditText) findViewById(R.id.dialog_search_agenda_edittext);
		
		//Set IME options for edittext
		wordSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);	
		wordSearch.setImeActionLabel("SEARCH", EditorInfo.IME_ACTION_SEARCH);		
		//Set keylistener for edittext
		wordSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
		  @Override
		  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		  {
			  if (actionId == EditorInfo.IME_ACTION_SEARCH ) 
			  {
				 search();
			  }
			  // Returning false leaves the editor action unconsumed, so the IME's default handling
			  // still runs after search().
			  return false;
		  }
		});	
		
		//Set the listeners for various buttons.
		searchBtn.setOnClickListener(this);
		
		//Set button background to the theme color.
		searchBtn.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
		
		//All our available categories
		AdapterContentLoader loader = new AdapterContentLoader(context);
		ArrayList<Item_Checkbox> checkboxes = loader.getCategories();
		
		//Load all categories and set adapter to list
		adapter = new Adapter_Categories(context, checkboxes, null);		
		categoriesList.setAdapter(adapter);
		
		//All our available locations
		ArrayList<String> locations = new AdapterContentLoader(context).getLocations();
		
		adapterLocations = new Adapter_Locations(context, locations);
		locationsList.setAdapter(adapterLocations);
		
		//Get the various headers for convenience
		TextView categoryheader = (TextView) findViewById(R.id.dialog_search_agenda_categoryheader);
		TextView locationHeader = (TextView) findViewById(R.id.dialog_search_agenda_locationheader);
		
		int theme2 = theme;
		
		/**
		 * Check if we should really show the listview containers for categories and locations.
		 */
		if ( spHolder.getBoolean("HasCategories") == false )
		{
			((LinearLayout) findViewById(R.id.dialog_search_agenda_category_layout)).setVisibility(View.GONE);
		}
		
		if ( spHolder.getBoolean("HasAgendaLocations") == false )
		{
			((LinearLayout) findViewById(R.id.dialog_search_agenda_Location_layout)).setVisibility(View.GONE);
		}		
	}
		
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.dialog_search_person_btn_search:
			{				
				search();
			}
			break;			
		}
	}
	
	/**
	 * The order matters: every filter and the active flag are written before
	 * ie.interestingEvent(), so the host reads the new values when it reloads. The dialog is
	 * dismissed last.
	 */
	private void search()
	{
		//Set boolean to indicate we should update list when user returns.
		spHolder.putBoolean("updateadapters", true);
		
		String categories = adapter.getClickedArray();
		String locations = adapterLocations.getClickedArray();
		
		spHolder.putString("userSearchAgendaCategories", categories);
		spHolder.putString("userSearchAgendaLocations", locations);
		
		String search = wordSearch.getEditableText().toString(); 
		spHolder.putString("userSearchAgendaWords", search);
		
		spHolder.putBoolean("SearchAgendaActive", true);
		
		ie.interestingEvent();	
		
		dismiss();
	}		
}

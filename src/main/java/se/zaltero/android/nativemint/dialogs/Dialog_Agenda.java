/*
 * Shows one agenda event's details in a full-screen dialog without a title bar. The constructor
 * reads the event row by ID and fills the header, about, time and location views. It then resolves
 * the row's speaker, interest and category ID arrays through further DBWriter lookups. The strings
 * those lookups build decide which sections are hidden at the end, so they must run after the row
 * is read and before the visibility checks. Clicks open the options dialog, the evaluation dialog
 * or the map at the first pin. The options dialog gets this dialog as its callback, and
 * interestingEvent hands the event to EzCalendar; the back key dismisses the dialog and notifies
 * the parent's InterestingEvent.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzCalendar;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_MapOptimized;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Agenda extends Dialog implements View.OnClickListener, Animation.AnimationListener, InterestingEvent 
{
	private static String TAG = "Activity_Agenda";
	
	/**
	 * Speakers in the order their IDs appear in the row's Speakers array. getSpeakers always
	 * assigns a new list first, so this is non-null once the constructor has called it.
	 */
	ArrayList<Person> speakers;
	/**
	 * These start empty so getInterests and getCategories can append with += and the constructor
	 * can test equals("") to hide sections when nothing was found.
	 */
	String interestsDisplay = "", categoryDisplay = "";
	/**
	 * Created in the constructor and closed there after the row is read; refreshData queries it
	 * again.
	 */
	DBWriter db = null;
	
	//Theme management
	int theme;	
	
	//The parent activity
	Activity context;
	
	//Agenda identifiers
	String eventID, moduleColor;
	
	//An interesting event occurred used when we want to send data to the parents.
	InterestingEvent ie;
	
	//The dialogs various views
	Animation iconGrow, iconGrowLeft, iconShrinkLeft;
	/**
	 * Scrolled to the top both by a Runnable posted after layout and on every onStart.
	 */
	ScrollView sc;
	ImageButton menuBtn;
	/**
	 * Filled from the agenda row in the constructor and left null when no row matches eventID.
	 * pollWebLink, documentWebLink, showCheckIn and isMyAgenda are passed to the options dialog
	 * and reread by refreshData.
	 */
	String headerStr, aboutStr, rawUnixStartTime, rawUnixEndTime, startTime, endTime, speakersArrayStr, interestsArrayStr, 
		categoriesArrayStr, locationStr, pollWebLink, documentWebLink, showCheckIn;
	/**
	 * Parsed from the row's pinArray column. It stays null if that column is null or not valid
	 * JSON, which hides the map button and makes a map click do nothing.
	 */
	JSONArray mapLocations; 
	boolean isMyAgenda;
	ListView listView;
	
	//Icons for the listview
	Drawable minus, plus;
	
	/**
	 * Param 0 = Activity
	 * Param 1 = EventID
	 * Param 2 = Module color
	 * Param 3 = Interesting event
	 * */
	public Dialog_Agenda(Activity context, String eventID, String moduleColor, InterestingEvent ie)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_agenda_update);
		// Stretches the dialog window to the full width and height of the screen.
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);	
		
		//Get the current theme.
		EzSPHolder spholder = new EzSPHolder(context);
		// Theme 1 later selects the circle icons and a white scroll background.
		theme = spholder.getInt("theme");
				
		//Set parent activity and various ID's		
		this.context = context;
		this.eventID = eventID;
		this.ie = ie;
		this.moduleColor = moduleColor;
		
		EzUnixTime unixTime = new EzUnixTime();
		
		//Initate animations.
		iconGrow  = AnimationUtils.loadAnimation(context, R.anim.icon_grow_image);
		iconGrowLeft  = AnimationUtils.loadAnimation(context, R.anim.icon_grow_left);
		iconShrinkLeft  = AnimationUtils.loadAnimation(context, R.anim.icon_shrink_left);
		
		iconShrinkLeft.setAnimationListener(this);
		
		//Initiate various views
		TextView additionalData = (TextView) findViewById(R.id.dialog_agenda_header);
		TextView str = (TextView) findViewById(R.id.dialog_agenda_about);
		TextView locationTxt = (TextView) findViewById(R.id.dialog_agenda_location);
		TextView timeStartView = (TextView) findViewById(R.id.dialog_agenda_time);
		TextView timeEndView = (TextView) findViewById(R.id.dialog_agenda_timeend);
		sc = (ScrollView) findViewById(R.id.dialog_agenda_scrollview);
		menuBtn = (ImageButton) findViewById(R.id.dialog_agenda_update_menu_button);
		menuBtn.setOnClickListener(this);
		menuBtn.setColorFilter(new Utils(context).getThemeColor("ThemeSecondColor"));
		
		//Open DB and launch query.
		db = new DBWriter(context);
		Cursor cursor = db.getAgendaByID(eventID);
		
		// Only the first matching row is used; refreshData reads the same row in the same way.
		if ( cursor.moveToFirst() )
		{		
			headerStr = cursor.getString(cursor.getColumnIndex("ShortName"));
			aboutStr = cursor.getString(cursor.getColumnIndex("Description"));
			
			//Trim whitespaces in the front and back of the abstract.
			aboutStr = aboutStr.trim();
			
			additionalData.setText(headerStr);
								
			str.setText(aboutStr);
			
			rawUnixStartTime = cursor.getString(cursor.getColumnIndex("StartTime"));
			rawUnixEndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
			// The formatted strings are for display; the raw unix strings are kept for the
			// calendar export in interestingEvent.
			startTime = unixTime.getUnixDateFormated(rawUnixStartTime);
			endTime = unixTime.getUnixDateFormated(rawUnixEndTime);
			speakersArrayStr = cursor.getString(cursor.getColumnIndex("Speakers"));
			interestsArrayStr = cursor.getString(cursor.getColumnIndex("Interests"));
			categoriesArrayStr = cursor.getString(cursor.getColumnIndex("Categories"));
			locationStr = cursor.getString(cursor.getColumnIndex("Location"));
			pollWebLink = cursor.getString(cursor.getColumnIndex("PollWebLink"));
			documentWebLink = cursor.getString(cursor.getColumnIndex("DocumentLink"));
			showCheckIn = cursor.getString(cursor.getColumnIndex("ShowCheckIn"));
			try 
			{
				EzLog.d(TAG, "mapLocations = " + cursor.getString(cursor.getColumnIndex("pinArray") ));
				mapLocations = new JSONArray(cursor.getString(cursor.getColumnIndex("pinArray") ));
			} 
			catch (JSONException e) 
			{e.printStackTrace();} 
			catch (NullPointerException e) 
			{e.printStackTrace();}
			
			// An end time that formats to an empty string is shown as a dash.
			if ( endTime.equals("") )
			{
				endTime = "-";
			}
			timeStartView.setText(startTime);
			timeEndView.setText(endTime);		
			
			// The literal text "null" stored in Location is shown as a dash; an empty Location is
			// handled later by hiding the whole location row.
			locationTxt.setText(locationStr.equals("null") ? "-" : locationStr);
			
			String isMyAgendaString = cursor.getString(cursor.getColumnIndex("isMyAgenda"));
			
			// isMyAgenda keeps its default false unless the column is exactly "1"; "0" or null
			// leave it false.
			if ( isMyAgendaString != null && isMyAgendaString.equals("1"))
			{
				isMyAgenda = true;
			}
		}
		// The cursor and this DBWriter are closed before the helper methods open their own
		// DBWriter instances.
		cursor.close();
		db.close();						
		
		listView = (ListView) findViewById(R.id.dialog_agenda_speakerlistt);
		
		//Get data for speaker
		getSpeakers();
		Log.i("speakers", "" + speakers.size());
		Log.i("speakers", "" + speakers);
		TextView speaker = (TextView) findViewById(R.id.dialog_agenda_speaker_header);
		
		// The header text follows the count: two or more speakers give "SPEAKERS", exactly one
		// gives "SPEAKER", and none leaves the layout's text. Every branch sets speakerslayout to
		// GONE.
		if ( speakers.size() > 1 )
		{
			speaker.setText("SPEAKERS");
			((LinearLayout) findViewById(R.id.speakerslayout)).setVisibility(View.GONE);
		}
		else if ( speakers.size() == 1 )
		{
			speaker.setText("SPEAKER");
			((LinearLayout) findViewById(R.id.speakerslayout)).setVisibility(View.GONE);
		}
		else
		{
			((LinearLayout) findViewById(R.id.speakerslayout)).setVisibility(View.GONE);
		}
		
		getInterests();
		TextView interests = (TextView) findViewById(R.id.dialog_agenda_interests);
		
		// The interests text view is hidden when getInterests found no labels.
		if ( interestsDisplay != null && !interestsDisplay.equals("") )
		{			
			interests.setText(interestsDisplay);	
		}
		else
		{
			interests.setVisibility(View.GONE);
		}
		
		getCategories();
		TextView category = (TextView) findViewById(R.id.dialog_agenda_category);
		
		if ( categoryDisplay != null && !categoryDisplay.equals("") )
		{			
			category.setText(categoryDisplay);	
		}
		else
		{
			category.setVisibility(View.GONE);
		}		
		
		Button evalBtn = (Button) findViewById(R.id.dialog_agenda_btn_evaluate);
		evalBtn.setOnClickListener(this);
		
		//Should we show the evaluation button?
		if ( !spholder.getBoolean("HasEvaluation"))
		{
			evalBtn.setVisibility(View.GONE);
		}
		
		Button mapBtn = (Button) findViewById(R.id.dialog_agenda_btn_map);
		mapBtn.setOnClickListener(this);
		//Should we show the map button?
		try 
		{
			// INVISIBLE keeps the button's space in the layout. An empty pin array hides the
			// button. A null mapLocations throws NullPointerException, which is caught below with
			// the same result.
			if ( mapLocations.length() == 0)
			{
				mapBtn.setVisibility(View.INVISIBLE);
			}
			
		} 
		catch (NullPointerException e) 
		{
			e.printStackTrace();
			mapBtn.setVisibility(View.INVISIBLE);
		}
		
		//Set background for buttons
		evalBtn.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
		mapBtn.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));		
		
		//Scroll to top
		sc.post(new Runnable() 
		{
		    public void run() 
		    {
		    	sc.scrollTo(0, 0);
		    }
		});		
		
		/**
		 * Theme changes
		 */		
		context.getResources();
		ScrollView scrollContainer = (ScrollView) findViewById(R.id.dialog_agenda_scrollview);
		// Only theme 1 loads the circle icons and sets a white scroll background; for other themes
		// minus and plus stay null.
		if ( theme == 1 )
		{
			minus = context.getResources().getDrawable(R.drawable.btn_circle_icon_minus);
			plus =  context.getResources().getDrawable(R.drawable.btn_circle_icon_plus);	
			
			// The color resource is read as its string form and parsed into a color int.
			scrollContainer.setBackgroundColor(Color.parseColor(context.getResources().getString(R.color.White)));
		}
		
		TextView aboutHeader = (TextView) findViewById(R.id.dialog_person_header_about);
		TextView detailsHeader = (TextView) findViewById(R.id.dialog_agenda_details_header);
		TextView speakersHeader = (TextView) findViewById(R.id.dialog_agenda_speaker_header);
		
		aboutHeader.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
		detailsHeader.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
		speakersHeader.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
		
		LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.dialog_agenda_category_holder);
		LinearLayout interestsLayout = (LinearLayout) findViewById(R.id.dialog_agenda_interests_holder);
		LinearLayout locationLayout = (LinearLayout) findViewById(R.id.dialog_agenda_location_holder);
		
		// An empty Location hides the whole location row.
		if ( locationStr.equals(""))
		{
			locationLayout.setVisibility(View.GONE);
		}
		
		if ( categoryDisplay.equals(""))
		{
			categoryLayout.setVisibility(View.GONE);
		}
		
		if ( interestsDisplay.equals(""))
		{
			interestsLayout.setVisibility(View.GONE);
		}
		
		// An empty trimmed description hides the whole about section.
		if ( aboutStr.equals(""))
		{
			((LinearLayout) findViewById(R.id.profile_about_masterlayout)).setVisibility(View.GONE);
		}
		
		// The details section is dropped only when both the category and the interests holders are
		// hidden.
		if ( ( categoryLayout.getVisibility() == View.GONE ) && ( interestsLayout.getVisibility() == View.GONE ))
		{
			((LinearLayout) findViewById(R.id.dialog_agenda_details_masterlayout)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Re-reads only the options-related fields after the options dialog may have changed them. It
	 * reuses db, which the constructor already closed; DBWriter is expected to reopen on query.
	 * isMyAgenda is set again from the re-read row.
	 */
	public void refreshData()
	{
		Cursor cursor = db.getAgendaByID(eventID);
		
		if ( cursor.moveToFirst() )
		{				
			pollWebLink = cursor.getString(cursor.getColumnIndex("PollWebLink"));
			documentWebLink = cursor.getString(cursor.getColumnIndex("DocumentLink"));
			showCheckIn = cursor.getString(cursor.getColumnIndex("ShowCheckIn"));
			String isMyAgendaString = cursor.getString(cursor.getColumnIndex("isMyAgenda"));
			
			// The flag is reset first so that a row no longer holding "1" clears a flag set
			// earlier.
			isMyAgenda = false;
			if ( isMyAgendaString != null && isMyAgendaString.equals("1"))
			{
				isMyAgenda = true;
			}
		}
		cursor.close();
		
		db.close();				
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		// Resets the scroll each time the dialog starts, in addition to the scroll posted from the
		// constructor.
		sc.scrollTo(0, 0);
	}
	
	/**
	 * Handle back button being pressed.
	 * */	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{					
		switch (keyCode)
		{
	        // Back dismisses the dialog first, then notifies the parent through ie. The key is
	        // still passed to the superclass afterwards.
	        case KeyEvent.KEYCODE_BACK:
                finishActivity();   
                ie.interestingEvent();
	        break;
	    }		
		//pass on the rest.
		return super.onKeyDown(keyCode, event);
	} 
		
	/**
	 * Dismisses the dialog.
	 * */
	private void finishActivity()
	{	
		dismiss();
	}	
	
	/**
	 * Builds speakers from the bracketed ID list in speakersArrayStr. It strips the outer
	 * brackets, so "[12,7]" becomes "12,7", and passes that to getSpeakersArray. It makes a Person
	 * for each returned row, then walks the split IDs and copies the matching persons. The result
	 * follows the ID order of the row, not the cursor order, and an ID listed twice yields that
	 * person twice. "[]" leaves the list empty; otherwise speakersArrayStr is overwritten with the
	 * stripped form.
	 */
	private void getSpeakers()
	{
		speakers = new ArrayList<Person>();
		
		ArrayList<Person> allPersons = new ArrayList<Person>();
		
		//If our string are not empty, get speakers.
		if ( !speakersArrayStr.equals("[]"))
		{
			speakersArrayStr = speakersArrayStr.substring(1, speakersArrayStr.length()-1);
			speakers = new ArrayList<Person>();
			DBWriter db = new DBWriter(context);
			Cursor cursor = db.getSpeakersArray(speakersArrayStr);
			
			EzLog.d(TAG, "CURSOR OR SPEAKERS CONTAINS " + cursor.getCount());
			if ( cursor.moveToFirst() )
			{
				do
				{					
					Person person = new Person(cursor.getString(cursor.getColumnIndex("UserID")),
							cursor.getString(cursor.getColumnIndex("FirstName")), 
							cursor.getString(cursor.getColumnIndex("LastName")),
							cursor.getString(cursor.getColumnIndex("automatch")), new EzSPHolder(context).getInt("sortOrderUSerTypes"));			
					
					person.setProfilePicture(cursor.getString(cursor.getColumnIndex("UserPicture")));
					person.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					person.setFacebook(cursor.getString(cursor.getColumnIndex("UserFacebook")));
					person.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
					person.setCompany(cursor.getString(cursor.getColumnIndex("CompanyName")));
					person.setUserType(cursor.getString(cursor.getColumnIndex("Roles")));
					person.setCountry(cursor.getString(cursor.getColumnIndex("Country")));
					person.setCity(cursor.getString(cursor.getColumnIndex("City")));
					// The Roles column feeds both setUserType and setRoles.
					person.setRoles(cursor.getString(cursor.getColumnIndex("Roles")));
					allPersons.add(person);
		    	  
				}while (cursor.moveToNext());
				
				// Splitting "12,7" gives "12" and "7", which are compared with person.getId() by
				// exact string equality.
				String[] split = speakersArrayStr.split(",");
				
				for ( int counter = 0; counter < split.length; counter ++ )
				{
					for ( Person person : allPersons )
					{
						if ( person.getId().equals(split[counter]))
						{
							speakers.add(person);
						}
					}
				}
			}
			cursor.close();
			db.close();
		}
	}
	
	/**
	 * Turns categoriesArrayStr into a display string of category names. The brackets are stripped
	 * as in getSpeakers and the names are queried. Each name is appended with " , ", and cutting
	 * the last two characters then leaves "A , B " for names A and B. For "[]" it sets
	 * categoriesArrayStr to "" and leaves categoryDisplay empty, which later hides the category
	 * rows.
	 */
	private void getCategories()
	{		
		//If our string are not empty, get categories.
		if ( !categoriesArrayStr.equals("[]"))
		{
			categoriesArrayStr = categoriesArrayStr.substring(1, categoriesArrayStr.length()-1);
			
			EzLog.d(TAG, "Category String contains = " + categoriesArrayStr);
			DBWriter db = new DBWriter(context);
			Cursor cursor = db.getCategoryNamesByArray(categoriesArrayStr);
			
			EzLog.d(TAG, "CURSOR OR SPEAKERS CONTAINS " + cursor.getCount());
			
			if ( cursor.moveToFirst() )
			{
				do
				{			
					categoryDisplay += cursor.getString(cursor.getColumnIndex("CategoryName")) + " , ";
					EzLog.d(TAG, "Added a categories to display.. - " + cursor.getString(cursor.getColumnIndex("CategoryName")) + "<--");
				}
				while (cursor.moveToNext());
				
				//Remove trailing separator
				categoryDisplay = categoryDisplay.substring(0, categoryDisplay.length()-2);
				EzLog.d(TAG, ">>category DISPLAY contains = " + categoryDisplay );
			}
			
			cursor.close();
			db.close();
		}
		else
		{
			categoriesArrayStr = "";
		}
	}
	
	/**
	 * Works like getCategories but reads ValueLabel from getInterestNamesByArray into
	 * interestsDisplay. For "[]" it leaves both interestsArrayStr and interestsDisplay unchanged.
	 */
	private void getInterests()
	{
		//If our string are not empty, get interests.
		if ( !interestsArrayStr.equals("[]"))
		{
			interestsArrayStr = interestsArrayStr.substring(1, interestsArrayStr.length()-1);			
			
			EzLog.d(TAG, "Category String contains = " + interestsArrayStr);
			DBWriter db = new DBWriter(context);
			Cursor cursor = db.getInterestNamesByArray(interestsArrayStr);
			
			EzLog.d(TAG, "CURSOR OR SPEAKERS CONTAINS " + cursor.getCount());
			
			if ( cursor.moveToFirst() )
			{
				do
				{	
					EzLog.d(TAG, "Added a interest to display..");
					interestsDisplay += cursor.getString(cursor.getColumnIndex("ValueLabel")) + " , ";					
				}
				while (cursor.moveToNext());
				
				//Remove trailing separator
				interestsDisplay = interestsDisplay.substring(0, interestsDisplay.length()-2);
			}
			
			EzLog.d(TAG, ">>Interests DISPLAY contains = " + interestsDisplay );
			cursor.close();
			db.close();
		}			
	}

	@Override
	public void onClick(View view) 
	{	
		switch (view.getId())
		{
			case R.id.dialog_agenda_update_menu_button:
			{
				// Passes this dialog as the options dialog's InterestingEvent, so a callback from
				// it runs interestingEvent below. The option values passed here are the ones
				// refreshData rereads.
				new Dialog_Dialog_Options_Agenda(context , moduleColor, eventID, pollWebLink, this, headerStr, documentWebLink, showCheckIn, isMyAgenda, false).show();
				
			}
			break;
			case R.id.dialog_agenda_btn_evaluate:
			{
				Dialog_Evaluation dialog = new Dialog_Evaluation(context, eventID, moduleColor, headerStr);
				dialog.show();
			}
			break;
			case R.id.dialog_agenda_btn_map:
			{
				// A null pin array makes the click do nothing. One or more pins open the map at
				// the first pin's PinID, sent as the string extra "pinID". An empty array takes
				// neither branch and opens nothing.
				if ( mapLocations != null )
				{				
					JSONObject innerObject = null;
					
					EzLog.d(TAG, "MAPLOCATION For agenda count = " + mapLocations.length() );
					
					//If more than 1, take first and show it.
					if ( mapLocations.length() > 1)//We got an array with multiple locations, take the first one and show.
	    			{   
	        			try 
	        			{
							innerObject = mapLocations.getJSONObject(0);
							
							Intent intent = new Intent(context, Activity_MapOptimized.class);
							// getInt throws JSONException when PinID is missing or not numeric.
							// The exception is caught and startActivity is not reached.
							intent.putExtra("pinID", "" + innerObject.getInt("PinID"));
							context.startActivity(intent);
							
							EzLog.d(TAG, "MAPLOCATION for agenda pinID = " + innerObject.getInt("PinID") );
						} 
	        			catch (JSONException e) 
						{
							e.printStackTrace();
						}
	    			}
	    			//take the only item in the array.
	    			else if ( mapLocations.length() == 1 )//There is only one item in this array.
	    			{	    				
	        			try 
	        			{
							innerObject = mapLocations.getJSONObject(0);
							
							Intent intent = new Intent(context, Activity_MapOptimized.class);
							intent.putExtra("pinID", "" + innerObject.getInt("PinID"));
							context.startActivity(intent);
							
							EzLog.d(TAG, "MAPLOCATION for agenda pinID = " + innerObject.getInt("PinID") );
							
						} 
	        			catch (JSONException e) 
						{
							e.printStackTrace();
						}	    				
	    			}	    									
				}
			}
			break;						
			default:
		}
	}
	
	/**
	 * Runs when a dialog holding this as its callback fires. It hands the raw unix start and end
	 * strings (not the formatted ones), plus the title, description and location, to EzCalendar,
	 * which adds the event using the parent activity.
	 */
	@Override
	public void interestingEvent()
	{
		EzCalendar calObj = new EzCalendar();
		
		EzLog.d(TAG, "CALENDAR - starttime = " + rawUnixStartTime + " endtime = " + rawUnixEndTime);
		
		calObj.setTimeStart(rawUnixStartTime);
		calObj.setTimeEnd(rawUnixEndTime);
		calObj.setTitle(headerStr);
		calObj.setDescription(aboutStr);
		calObj.setLocation(locationStr);
		calObj.addToCalendar(context);
	}
	
	/**
	 * The three AnimationListener callbacks are empty, so the events of iconShrinkLeft cause no
	 * action.
	 */
	@Override
	public void onAnimationEnd(Animation arg0)
	{

	}
	
	@Override
	public void onAnimationRepeat(Animation arg0)
	{

	}
	
	@Override
	public void onAnimationStart(Animation arg0)
	{

	}
}

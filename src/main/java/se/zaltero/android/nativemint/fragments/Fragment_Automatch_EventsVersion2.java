/*
 * Shows one page of event automatch results among sibling result fragments. The caller supplies
 * the automatch JSON, module color, title, page position and the sibling list before the view is
 * created. onCreateView then sets the title arrows, page dots and header tint. It parses
 * "EventMatches" into pairs of event id and rounded percent, joins the ids into one string and
 * loads matching agenda rows from the database. Those rows are shown through Adapter_Agenda, and
 * tapping one opens its agenda details. Only the first five pages get a dot, and position must
 * index one of them.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.lazy.LazyImageLoadAdapter;
import se.zaltero.android.nativemint.leadingage.Activity_Agenda_Details;
import se.zaltero.android.nativemint.leadingage.Activity_OffersProducts_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_Automatch_EventsVersion2 extends Fragment
{
	private static final String TAG_VER = "ver";
	private static final String TAG_NAME = "name";
	private static final String TAG_API = "api";
	
	Activity activity;
	private EditText search;
	LazyImageLoadAdapter adapter;
	ListView list;
	TextView textView;
	/**
	 * Person whose offers getdata loads; nothing in this class changes it from 0.
	 */
	int peopleID=0;
	ArrayList<HashMap<String, String>> oslist =new ArrayList<HashMap<String,String>>();
	String title;
	View viewRoot;
	
	String automatch;
	String moduleID;
	String moduleColor;
	/**
	 * Pairs each matched event id with its rounded percent for the adapter, while eventidsList
	 * keeps only the ids for building the database query string.
	 */
	ArrayList<NameValuePair> eventids= new ArrayList<NameValuePair>();
	ArrayList<String> eventidsList= new ArrayList<String>();
	private DBWriter db = null;
	private ImageView dotImage = null;
	/**
	 * Stays -1 until setPosition; onCreateView uses it both to choose arrows and to index
	 * dotImages, so it must be set first.
	 */
	int position = -1;
	ArrayList<String> offerRowIds;
	private ArrayList<Fragment> fragments;
	private ArrayList<ImageView> dotImages = new ArrayList<ImageView>();
	
	/**
	 * Must be called before onCreateView, which parses automatch and reads the other three values
	 * there.
	 */
	public void setContent(String automatch, String moduleID, String moduleColor, String title){
		this.automatch = automatch;
		this.moduleID = moduleID;
		this.moduleColor = moduleColor;
		this.title = title;
	}
	
	
	public void setPosition(int pos){
		position = pos;
	}
	/**
	 * The list is used only for its size, which sets the number of dots and decides which page
	 * counts as last.
	 */
	public void setFraments(ArrayList<Fragment> fragments){
		this.fragments = fragments;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewRoot = inflater.inflate(R.layout.fragment_automatch_result, container, false);
		
		textView = (TextView)viewRoot.findViewById(R.id.titleText);
		
		// First page gets only a forward arrow on the right of the title, last page only a back
		// arrow on the left, and middle pages get neither. With a single page, position 0 matches
		// first, so only the forward arrow shows.
		if(position == 0){
			textView.setCompoundDrawablesWithIntrinsicBounds ( 0, 0, R.drawable.nextarrow, 0 );
		}
		else if (position == fragments.size()-1){
			textView.setCompoundDrawablesWithIntrinsicBounds ( R.drawable.backarrow, 0, 0, 0 );
		}
		
		// dotImages is a field that outlives the view, so dots from an earlier onCreateView are
		// dropped before refilling.
		dotImages.removeAll(dotImages);
		
		// Initializes and prepares dots images which indicate how many pages of fragments there are
		for(int i=0; i<fragments.size(); i++){
			ImageView dot = null;
			// The layout has five dot views, so pages past the fifth get no dot. With seven
			// fragments, dotImages holds five entries.
			switch (i) {
			case 0:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_1);
				break;
			case 1:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_2);
				break;
			case 2:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_3);
				break;
			case 3:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_4);
				break;
			case 4:
				dot = (ImageView) viewRoot.findViewById(R.id.automatch_dot_5);
				break;
			default:
				break;
			}
			
			if(dot!=null){
				dotImages.add(dot);
			}
		}
		
		//Sets visible for all elements
		for(int i = 0; i < dotImages.size(); i++){
			dotImages.get(i).setVisibility(View.VISIBLE);
		}
		
		//Highlights current fragment in dots images
		dotImage = dotImages.get(position);
		// SRC_ATOP keeps the dot's shape but paints it black, and the half alpha then marks the
		// current page.
		int color = Color.parseColor("#000000");
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		dotImage.setColorFilter(colorFilter);
		dotImage.setAlpha(0.5f);
		dotImage.setVisibility(View.VISIBLE);
		
		//Fetch activity
		activity=getActivity();
		
		//Header layouts
		LinearLayout header1 = (LinearLayout)viewRoot.findViewById(R.id.header_layout_1);
		LinearLayout header2 = (LinearLayout)viewRoot.findViewById(R.id.header_layout_2);
		
		//Create new Utils
		Utils utils = new Utils(activity);
		
		//Sets color to the header
		int headerColor = utils.getThemeColor("ThemeColor");
        // Both headers get the theme color with the same filter and alpha 200 of 255, leaving them
        // slightly see-through.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(headerColor, PorterDuff.Mode.SRC_ATOP);
        Drawable background = header1.getBackground();
        background.setColorFilter(filter);
        background.setAlpha(200);
        background = header2.getBackground();
        background.setColorFilter(filter);
        background.setAlpha(200);
        
        //Open db connection
        db = new DBWriter(activity);
		
        textView.setText(title);
        
		list = (ListView)viewRoot.findViewById(R.id.list);
		
		// A fresh list per view creation, so rows from an earlier view are not carried over.
		oslist = new ArrayList<HashMap<String,String>>();
		
		// Cleared first because both lists are fields; otherwise recreating the view would append
		// the same ids again.
		eventids.clear();
		eventidsList.clear();
		try {
			JSONObject ma = new JSONObject(automatch);
			JSONArray ma2 = (JSONArray)ma.get("EventMatches");
			for (int i = 0; i < ma2.length(); i++) {
			
				JSONObject obj = (JSONObject)ma2.get(i);
				// Matchpercent arrives as a string and is rounded half up; "67.5" becomes 68 and
				// is stored as "68". A JSONException ends the loop but keeps the pairs already
				// added.
				double doublevalue = Double.parseDouble(obj.getString("Matchpercent"));
				int j = (int)Math.round(doublevalue);
				eventids.add(new BasicNameValuePair(obj.getString("Eventid"), ""+j ));
				eventidsList.add(obj.getString("Eventid").toString());
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Comma-separated event ids without the list brackets
		String ids = eventidsList.toString().substring(1, eventidsList.toString().length()-1);
		
		// For eventidsList [12, 34], toString gives "[12, 34]" and the trimmed string passed on is
		// "12, 34".
		getdata2(ids);
		
		
		return viewRoot;
	}
	
	/**
	 * Hides the search bar and its clear button.
	 */
	private void setupSearchBar()
	{
		search = (EditText)viewRoot.findViewById(R.id.search);
		
		// The layout may lack a search field; the method then returns early without touching the
		// clear button.
		if(search == null)
			return;
		
		search.setVisibility(View.GONE);
		Button clearBtn = (Button)viewRoot.findViewById(R.id.clear);
		clearBtn.setVisibility(View.GONE);
	}

	/**
	 * Fills oslist and offerRowIds with offers for peopleID and shows them through a
	 * LazyImageLoadAdapter; clicks open the offer details using the row's oslist entry.
	 */
	private void getdata(){
		final ArrayList<String> list = new ArrayList<String>();
		DBWriter dbw = null;
		Cursor cursor = null;
		
		dbw = new DBWriter(activity);
		int test =0;
		test =  dbw.countoffers(""+peopleID);
		
		Log.i("", ""+test);
		cursor = dbw.loadOffersByID(""+peopleID);
		offerRowIds = new ArrayList<String>();
		// Each row adds its _id to offerRowIds at the same index as its map in oslist, so a list
		// position finds the matching map in the click handler.
		while(cursor.moveToNext()){
			HashMap<String, String> map = new HashMap<String,String>();
			Log.i("NAME", ""+cursor.getString(cursor.getColumnIndexOrThrow("Name")));

			map.put(TAG_VER, cursor.getString(cursor.getColumnIndexOrThrow("Name")));
			map.put(TAG_NAME, cursor.getString(cursor.getColumnIndexOrThrow("Description")));
			map.put(TAG_API, cursor.getString(cursor.getColumnIndexOrThrow("OfferID")));
			map.put("homepage", cursor.getString(cursor.getColumnIndexOrThrow("DocumentLink")));
			map.put("img", cursor.getString(cursor.getColumnIndexOrThrow("Image")));
			offerRowIds.add(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
			oslist.add(map);

		}

		cursor.close();

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,list );
		adapter = new LazyImageLoadAdapter(activity, offerRowIds);

		this.list.setAdapter(adapter);

		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,final View view,int position, long id)
			{
				Intent intent = new Intent(activity, Activity_OffersProducts_Details.class);
				intent.putExtra("headerName", title);
				// Concatenating with "" turns a missing map value into the text "null" rather than
				// a null extra.
				intent.putExtra("header" , ""+oslist.get(position).get(TAG_VER));
				intent.putExtra("description", ""+oslist.get(position).get(TAG_NAME));
			    intent.putExtra("homepage", ""+oslist.get(position).get("homepage"));
			    intent.putExtra("img", ""+oslist.get(position).get("img"));

			    activity.startActivity(intent);
			}
		});
	}
	
	private void getdata2(String ids)
	{
		// eventids goes to the adapter alongside the loaded agendas, so the adapter receives each
		// event's rounded percent.
		ArrayList<Agenda> items = getAgendasByEventMatches(ids);
		final Adapter_Agenda adapter = new Adapter_Agenda(getActivity(), items, false, moduleColor);
		adapter.setIsAutomatch(true, eventids);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The item is read from the adapter, so it is the Agenda shown at the tapped row.
				Agenda agenda = (Agenda)parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), Activity_Agenda_Details.class);
				intent.putExtra("header", "");
				intent.putExtra("eventID", agenda.getId()); //The value stored in id is actually eventID
				intent.putExtra("moduleColor", moduleColor);
				intent.putExtra("category", agenda.getCategory());
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Builds one Agenda per cursor row, in cursor order, with the final constructor flag false. It
	 * opens and closes its own DBWriter, separate from the db field set in onCreateView.
	 */
	private ArrayList<Agenda> getAgendasByEventMatches(String ids)
	{
		ArrayList<Agenda> result = new ArrayList<Agenda>();
		DBWriter dbw = new DBWriter(activity);
		Cursor cursor = dbw.getAgendasByIDs(ids);
		
		while(cursor.moveToNext())
		{
			String eventID = cursor.getString(cursor.getColumnIndex("EventID"));
			String categories = cursor.getString(cursor.getColumnIndex("Categories"));
			String category = cursor.getString(cursor.getColumnIndex("Category"));
			String shortName = cursor.getString(cursor.getColumnIndex("ShortName"));
			String startTime = cursor.getString(cursor.getColumnIndex("StartTime"));
			String endTime = cursor.getString(cursor.getColumnIndex("EndTime"));
			String description = cursor.getString(cursor.getColumnIndex("Description"));
			String location = cursor.getString(cursor.getColumnIndex("Location"));
			String interests = cursor.getString(cursor.getColumnIndex("Interests"));
			String dayNumber = cursor.getString(cursor.getColumnIndex("DayNumber"));
			
			Agenda agenda = new Agenda(eventID, shortName, description, startTime, endTime, location, interests, categories, category, dayNumber, false);
			result.add(agenda);			
		}
		
		cursor.close();
		dbw.close();
		
		return result;
	}
	
	
    

   
}

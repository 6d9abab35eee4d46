/*
 * Lists the offers named in an automatch result, as one page of a set of fragments marked with
 * arrows and dots. The host must call setContent, setPosition and setFraments before the view is
 * created, because onCreateView reads all three. onCreateView marks this page's arrow and dot and
 * tints both headers with the theme color. It then parses the automatch JSON into offer ids paired
 * with rounded match percentages and passes the ids to getdata2. getdata2 loads those offers into
 * oslist and gives the id and percentage pairs to the adapter. A click looks up the oslist row by
 * offer id and opens a detail screen.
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.lazy.LazyImageLoadAdapter;
import se.zaltero.android.nativemint.leadingage.Activity_OffersProducts_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_Automatch_Offer extends Fragment {
	Activity activity;
	private static final String TAG_API = "api";
	private static final String TAG_NAME = "name";
	private static final String TAG_VER = "ver";
	String moduleColor;
	String moduleID;
	String title;
	TextView textView;
    int peopleID = 0;
    /**
     * Offer rows keyed by TAG_VER (name), TAG_NAME (description), TAG_API (offer id), "homepage"
     * and "img", appended in database cursor order.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
	ListView list;
	LazyImageLoadAdapter adapter;
	private EditText search;
	View viewRoot;
	/**
	 * One pair per matched offer, with name = offer id and value = rounded match percent as text,
	 * in JSON order; this is the adapter's data, so list positions index into it.
	 */
	List<NameValuePair> offerid = new ArrayList<NameValuePair>();
	/**
	 * The same offer ids in the same order as offerid, used only to build the id string for the
	 * database query.
	 */
	ArrayList<String> offeridsList = new ArrayList<String>();
	String automatch;
	private DBWriter db;
	ArrayList<String> offerRowIds;
	
	private ArrayList<Fragment> fragments;
	private ImageView dotImage = null;
	/**
	 * Index of this page among fragments; it must be valid before onCreateView, which uses it to
	 * pick the arrow and the highlighted dot.
	 */
	int position = -1;
	private ArrayList<ImageView> dotImages = new ArrayList<ImageView>(); 

	public void setContent(String automatch, String moduleID, String moduleColor, String title) {
		this.automatch = automatch;
		this.moduleID = moduleID;
		this.moduleColor = moduleColor;
		this.title = title;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setFraments(ArrayList<Fragment> fragments){
		this.fragments=fragments;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewRoot = inflater.inflate(R.layout.fragment_automatch_result,
				container, false);

		textView=(TextView)viewRoot.findViewById(R.id.titleText);
		// The first page gets only a right arrow and the last page only a left arrow; pages in
		// between get none. With a single fragment the first branch wins, so that page shows a
		// right arrow.
		if(position==0){
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nextarrow, 0);
		} else if(position==fragments.size()-1){
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.backarrow, 0, 0, 0);
		}

		
		// *****************
		// dots
		// *****************
		dotImages.removeAll(dotImages);
		// The layout holds five dot views, so fragments past the fifth get no dot: the switch
		// leaves dotImage null and it is not added. For the first five, dotImages index i matches
		// fragment i.
		for(int i=0; i<fragments.size(); i++){
			ImageView dotImage = null;
			switch(i){
			case 0:
				dotImage = (ImageView)viewRoot.findViewById(R.id.automatch_dot_1);
				break;
			case 1:
				dotImage = (ImageView)viewRoot.findViewById(R.id.automatch_dot_2);
				break;
			case 2:
				dotImage = (ImageView)viewRoot.findViewById(R.id.automatch_dot_3);
				break;
			case 3:
				dotImage = (ImageView)viewRoot.findViewById(R.id.automatch_dot_4);
				break;
			case 4:
				dotImage = (ImageView)viewRoot.findViewById(R.id.automatch_dot_5);
				break;
			};
			if(dotImage!=null)
				dotImages.add(dotImage);
		}
		for(int i=0; i<dotImages.size(); i++){
			dotImages.get(i).setVisibility(View.VISIBLE);
		}
		
		// The current page's dot is tinted black at half alpha. position must be below
		// dotImages.size(), so it can be at most 4.
		dotImage=dotImages.get(position);
		
		PorterDuffColorFilter dot_filter = new PorterDuffColorFilter(Color.parseColor("#" + "000000"), PorterDuff.Mode.SRC_ATOP);
		dotImage.setColorFilter(dot_filter);
		dotImage.setAlpha(0.5f);
		dotImage.setVisibility(View.VISIBLE);
		// *****************
		// theme color
		// *****************
		this.activity = getActivity();
		LinearLayout header1 = (LinearLayout) viewRoot
				.findViewById(R.id.header_layout_1);
		LinearLayout header2 = (LinearLayout) viewRoot
				.findViewById(R.id.header_layout_2);
		Utils u = new Utils(activity);
		int color = u.getThemeColor("ThemeColor");
		PorterDuffColorFilter themeFilter = new PorterDuffColorFilter(color,
				PorterDuff.Mode.SRC_ATOP);
		Drawable background = header1.getBackground();
		background.setColorFilter(themeFilter);
		// An alpha of 200 out of 255 leaves each header about 78% opaque.
		background.setAlpha(200);

		background = header2.getBackground();
		background.setColorFilter(themeFilter);
		background.setAlpha(200);
		db = new DBWriter(activity); 

		textView.setText(title);

		// *****************
		// offers
		// *****************
		list = (ListView) viewRoot.findViewById(R.id.list);
		oslist = new ArrayList<HashMap<String, String>>();
		// The fields outlive the view, so they are emptied here; without this a recreated view
		// would repeat every offer id.
		offerid.removeAll(offerid);
		offeridsList.removeAll(offeridsList);
		boolean automatch =activity.getIntent().getBooleanExtra("automatch", false);
		
		try {
			JSONObject o = new JSONObject(this.automatch);
				JSONArray menu1 = (JSONArray) o.get("OfferMatches");
				for (int i = 0; i < menu1.length(); i++) {
					JSONObject d = (JSONObject) menu1.get(i);
					// Matchpercent arrives as text and may have decimals; Math.round turns "87.5"
					// into 88 and "87.4" into 87.
					double p =Double.parseDouble(d.getString("Matchpercent")); 
					int d2=(int)Math.round(p);
					offerid.add(new BasicNameValuePair(d.getString("OfferID"),""+d2));
					offeridsList.add(d.getString("OfferID").toString());
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// ArrayList.toString gives "[12, 34]"; cutting the first and last characters leaves "12,
		// 34" as the id list for the query. With no offers the result is "[]", so the query gets
		// an empty string.
		getdata2(offeridsList.toString().substring(1, offeridsList.toString().length()-1));
		return viewRoot;
	}

	private void setupSearchBar() {
		// *****************
		// search bar
		// *****************
		this.search = (EditText) viewRoot.findViewById(R.id.search);
		if (search == null) {
			return;
		}
		search.setVisibility(View.GONE);
		Button clear = (Button) viewRoot.findViewById(R.id.clear);
		clear.setVisibility(View.GONE);

	}

	// ***************************************************
	// Populating lists content
	// ***************************************************

	private void getdata() {
		ArrayList<String> listItems = new ArrayList<String>();
        DBWriter dbwriter = new DBWriter(activity);
        Log.i("", ""+dbwriter.countoffers(""+peopleID));
        Cursor c = dbwriter.loadOffersByID(""+peopleID);

        offerRowIds = new ArrayList<String>();

        while(c.moveToNext()){
            HashMap<String, String> map = new HashMap<String, String>();

            Log.i("NAME", "" + c.getString(c.getColumnIndexOrThrow("Name")));

            map.put(TAG_VER, c.getString(c.getColumnIndexOrThrow("Name")));
            map.put(TAG_NAME, c.getString(c.getColumnIndexOrThrow("Description")));
            map.put(TAG_API,c.getString(c.getColumnIndexOrThrow("OfferID")));
            map.put("homepage",c.getString(c.getColumnIndexOrThrow("DocumentLink")));
            map.put("img",c.getString(c.getColumnIndexOrThrow("Image")));
            offerRowIds.add(c.getString(c.getColumnIndexOrThrow("_id")));
            oslist.add(map);
        }

        c.close();
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, listItems);

		adapter = new LazyImageLoadAdapter(activity, offerRowIds);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// ***************************************************
			// item click
			// ***************************************************
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(activity,
						Activity_OffersProducts_Details.class);
				intent.putExtra("headerName", title);
				intent.putExtra("header", ""
						+ oslist.get(position).get(TAG_VER));
				intent.putExtra("description", ""
						+ oslist.get(position).get(TAG_NAME));
				intent.putExtra("homepage", ""
						+ oslist.get(position).get("homepage"));
				intent.putExtra("img", ""
						+ oslist.get(position).get("img"));
				activity.startActivity(intent);
			}
		});

	}
	
	
	
	
	
	/**
	 * Loads the offers whose ids are in the comma-separated list, appends one map per row to
	 * oslist, then binds an adapter built from offerid. The DBWriter is closed once the cursor has
	 * been read.
	 */
	private void getdata2(String ids) {
		ArrayList<String> listItems = new ArrayList<String>();
        DBWriter dbwriter = new DBWriter(activity);
        Log.i("edited ids", ""+ids);
        Cursor c = dbwriter.loadOffersByAutoMatch(""+ids);

        offerRowIds = new ArrayList<String>();

        while(c.moveToNext()){
            HashMap<String, String> map = new HashMap<String, String>();

            Log.i("NAME", "" + c.getString(c.getColumnIndexOrThrow("Name")));

            map.put(TAG_VER, c.getString(c.getColumnIndexOrThrow("Name")));
            map.put(TAG_NAME, c.getString(c.getColumnIndexOrThrow("Description")));
            map.put(TAG_API,c.getString(c.getColumnIndexOrThrow("OfferID")));
            map.put("homepage",c.getString(c.getColumnIndexOrThrow("DocumentLink")));
            map.put("img",c.getString(c.getColumnIndexOrThrow("Image")));
            offerRowIds.add(c.getString(c.getColumnIndexOrThrow("_id")));
            // oslist rows follow the cursor order, while the adapter is built from offerid in JSON
            // order. A click finds the oslist row by the offer id at the clicked position.
            oslist.add(map);
        }

        c.close();
        dbwriter.close();
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, listItems);

		// The adapter reads offerid, so rows appear in JSON order, each with its match percentage.
		adapter = new LazyImageLoadAdapter(activity, offerid);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// ***************************************************
			// item click
			// ***************************************************
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes offerid, not oslist. If the database returned no row for that
				// offer id, findOffer gives null and the click does nothing.
				HashMap<String, String> row = findOffer(offerid.get(position).getName());
				if (row == null) {
					return;
				}
				Intent intent = new Intent(activity,
						Activity_OffersProducts_Details.class);
				intent.putExtra("headerName", title);
				intent.putExtra("header", ""
						+ row.get(TAG_VER));
				intent.putExtra("description", ""
						+ row.get(TAG_NAME));
				intent.putExtra("homepage", ""
						+ row.get("homepage"));
				// Exhibitor name, stand number and person id come from the adapter at the clicked
				// position, not from oslist.
				intent.putExtra("exhibitorName", adapter.getExhibitor(position));
				intent.putExtra("img", ""
						+ row.get("img"));
				intent.putExtra("standno", ""+adapter.getStandNo(position));
                intent.putExtra("personid", ""+adapter.getPersonId(position));

				activity.startActivity(intent);
			}
		});

	}

	/**
	 * Linear scan of oslist for the row whose TAG_API equals offerId. With duplicate ids the first
	 * row wins, and null means no loaded row has that id.
	 */
	private HashMap<String, String> findOffer(String offerId) {
		for (HashMap<String, String> row : oslist) {
			if (offerId.equals(row.get(TAG_API))) {
				return row;
			}
		}
		return null;
	}
}

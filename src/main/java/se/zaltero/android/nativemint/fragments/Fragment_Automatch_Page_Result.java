/*
 * Shows people found by automatch as one page of a set of fragments marked with arrows and dots.
 * setContent must be called before the view is created. setPosition and setFraments are only
 * needed for the arrow and dot marks, which are skipped when no fragment list was given.
 * onCreateView tints both headers with the theme color, reads moduleID as a number, and binds
 * personMatchData to an Adapter_Automatch_Person through setupContent. It then sets up a search
 * field that stays hidden. A click on anyone other than the person whose id ProfileManager holds
 * opens that person's detail screen.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Sponsor;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Person_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_Automatch_Page_Result extends Fragment {
	private Activity activity;
	private TextView textView;
	private ListView list;

	private String moduleID;
	private String moduleColor;
	private String title;
	private ProfileManager profileMgr;
	private Adapter_Person pAdapter;
	private Adapter_Automatch_Person aAdapter;
	private Adapter_Sponsor sAdapter;
    private DBWriter db;
    private EditText search;
    private FrameLayout searchlayout;
    View view;
    /**
     * moduleID as a number; it is 0 when moduleID is null or not numeric.
     */
    private int act = 0;
    private int matcheFound = 0;

	private ArrayList<Fragment> fragments;
	private ImageView dotImage = null;
	int position = -1;
	
	private ArrayList<ImageView> dotImages = new ArrayList<ImageView>(); 
	
	/**
	 * Passed unchanged to Adapter_Automatch_Person; when it is null, setupContent binds no adapter
	 * and the list stays empty.
	 */
	ArrayList<NameValuePair> personMatchData=null;
	boolean isExhibitor=false;
	
	public void setContent(String id,String moduleColor, String heaederTitle, boolean isExhibitor, ArrayList<NameValuePair> personMatchData) {
		this.isExhibitor=isExhibitor;
		this.personMatchData=personMatchData;
		moduleID = id;
		this.moduleColor = moduleColor;
		this.title = heaederTitle;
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
		view = inflater.inflate(R.layout.fragment_automatch_result, container,
				false);
		
		// *****************
		// dots
		// *****************
		
		textView=(TextView)view.findViewById(R.id.titleText);
		// The null check covers the arrow logic. The dot setup below is skipped as well if
		// setFraments was never called.
		if(fragments!=null){
			if(position==0){
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nextarrow, 0);
			} else if(position==fragments.size()-1){
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.backarrow, 0, 0, 0);
			}
		}
		
		// Emptied so that dots from an earlier view are not kept after the view is recreated.
		dotImages.removeAll(dotImages);
		// Only the first five fragments can get a dot, because the layout has five dot views. With
		// fragments null the loop does not run and no dot is marked.
		for(int i=0; fragments!=null && i<fragments.size(); i++){
			ImageView dotImage = null;
			switch(i){
			case 0:
				dotImage = (ImageView)view.findViewById(R.id.automatch_dot_1);
				break;
			case 1:
				dotImage = (ImageView)view.findViewById(R.id.automatch_dot_2);
				break;
			case 2:
				dotImage = (ImageView)view.findViewById(R.id.automatch_dot_3);
				break;
			case 3:
				dotImage = (ImageView)view.findViewById(R.id.automatch_dot_4);
				break;
			case 4:
				dotImage = (ImageView)view.findViewById(R.id.automatch_dot_5);
				break;
			};
			if(dotImage!=null)
				dotImages.add(dotImage);
		}
		for(int i=0; i<dotImages.size(); i++){
			dotImages.get(i).setVisibility(View.VISIBLE);
		}
		
		if(fragments!=null){
			// When fragments is set, position must be a valid index into dotImages, so it can be
			// at most 4.
			dotImage=dotImages.get(position);
			
			PorterDuffColorFilter dot_filter = new PorterDuffColorFilter(Color.parseColor("#" + "000000"), PorterDuff.Mode.SRC_ATOP);
			dotImage.setColorFilter(dot_filter);
			dotImage.setAlpha(0.5f);
			dotImage.setVisibility(View.VISIBLE);
		}
		
		
		// *****************
		// theme color
		// *****************
		activity = getActivity();
        db = new DBWriter(this.activity);
        // parseInt throws for null or for text such as "abc", and the catch turns that into 0;
        // "12" becomes 12.
        try{
            act = Integer.parseInt(moduleID);
        }catch(Exception e){
            act = 0;
        }
		LinearLayout header1 = (LinearLayout) view
				.findViewById(R.id.header_layout_1);
		LinearLayout header2 = (LinearLayout) view
				.findViewById(R.id.header_layout_2);
		Utils u = new Utils(activity);
		int color = u.getThemeColor("ThemeColor");
		PorterDuffColorFilter themeFilter = new PorterDuffColorFilter(color,
				PorterDuff.Mode.SRC_ATOP);
		Drawable background = header1.getBackground();
		background.setColorFilter(themeFilter);
		background.setAlpha(200);

		background = header2.getBackground();
		background.setColorFilter(themeFilter);
		background.setAlpha(200);
		profileMgr = new ProfileManager(getActivity());

		textView.setText(title);

		// *****************
		// people
		// *****************
		list = (ListView) view.findViewById(R.id.list);
		// setupContent relies on activity and list, both assigned above, and its click handler
		// reads profileMgr.
		setupContent();
		// *****************
		// search bar
		// *****************
		setupSearchBar();

		return view;
	}

	/**
	 * The search frame ends up visible, while its text field and clear button are gone; their
	 * listeners are still attached, so they act if those views are shown.
	 */
	private void setupSearchBar() {
        searchlayout = (FrameLayout) view.findViewById(R.id.search_layout);
        searchlayout.setVisibility(View.GONE);

        searchlayout.setVisibility(View.VISIBLE);
        this.search = (EditText) view.findViewById(R.id.searchList);
        search.setVisibility(View.GONE);
        
            search.setHint(getResources().getString(R.string.com_itmmobile_mint_search));

        // The search key only hides the keyboard and reports the action as handled; other actions
        // return false, so the framework handles them.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager inputManager = (InputMethodManager)
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(search.getWindowToken(), 0);

                    return true;
                } else {
                    return false;
                }
            }
        });
        
        Button clear = (Button) view.findViewById(R.id.clear);
        clear.setVisibility(View.GONE); 
        // If the button has no background, the call throws; the error is printed and the button
        // keeps its default look.
        try {
            PorterDuffColorFilter cf = new PorterDuffColorFilter(Color.parseColor("#" + "808080"), PorterDuff.Mode.SRC_ATOP);
            clear.getBackground().setColorFilter(cf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });

	}

	// ***************************************************
	// Populating lists content
	// ***************************************************

	private void setupContent() {
		// Binds the adapter and click handler only when match data was supplied.
		if(personMatchData!=null){

			aAdapter = new Adapter_Automatch_Person(activity, R.layout.item_list_automatch_person, R.layout.activity_people, personMatchData,isExhibitor);
			list.setAdapter(aAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List items are read back as Person objects. A click on the entry whose id
					// equals ProfileManager's id does nothing; any other opens
					// Activity_Person_Details with the first name, the id and the module color.
					if (!((Person)parent.getItemAtPosition(position)).getId().equals(profileMgr.getID())) {
						startActivity(new Intent(activity, Activity_Person_Details.class)
										.putExtra("header", ((Person)parent.getItemAtPosition(position)).getName_first())
										.putExtra("personID", ((Person)parent.getItemAtPosition(position)).getId())
										.putExtra("moduleColor", moduleColor));
					}
				} 
			});
		}
	}
}

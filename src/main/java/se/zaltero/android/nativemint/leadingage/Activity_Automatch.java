/*
 * Lets the user pick interests and ask the server for automatch results. onCreate loads interests
 * from the local database into two parallel arrays and builds the list adapter from them. It then
 * wires the match button and applies the "from_settings" preset. The three preset buttons go
 * through onApplyAction, which sets every toggle in the adapter and highlights the pressed button;
 * flipping a single toggle clears all highlights. The match button joins the chosen interest IDs
 * into a comma list and saves it through ProfileManager. MatchNow then pushes the profile, fetches
 * matches and opens Activity_Automatch_Results when there is anything to show.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Automatch;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_Automatch extends BaseMenuActivity {

	/**
	 * Each pair holds the interest's ProfileSettingValueID as name and its ValueLabel as value.
	 * interestsCategories holds just the labels in the same order, so index i means the same
	 * interest here, in interestsCategories and in adapter.choosenInterests.
	 */
	ArrayList<NameValuePair> interestsArray;
	String[] interestsCategories;
	Adapter_Automatch adapter;
	LinearLayout ll;
	/**
	 * Shared by the settings layout and the from-settings button as their background, so it must
	 * be built before resolveViews runs.
	 */
	GradientDrawable gd;

	private TextView interestsInfo;
	private TextView interestsTitle;
	private ListView automatchList;
	private Button matchNow;
	private Button btnFromSettings;
	private Button btnAllOn;
	private Button btnAllOff;

	ProfileManager profileManager;
	RESTManager restManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order below matters: gd is needed by resolveViews, getInterests must fill the arrays
		// before setAdapterAutomatch, and onApplyAction casts the list's adapter, so it must come
		// after the adapter is set.
		super.onCreate(savedInstanceState);

		// Round corners in settings layout
		gd = new GradientDrawable();
		gd.setColor(Color.TRANSPARENT);
		gd.setCornerRadius(5);
		gd.setStroke(2, new Utils(this).getThemeColor("ThemeColor"));

		profileManager = new ProfileManager(this);
		restManager = new RESTManager(this);

		// Super shit som sätter rätt layout på aktiviteten
		setContentView(R.layout.activity_automatch);

		// When opened from the home page, the left button is Back and finishes the activity;
		// otherwise it opens the sliding menu.
		if (getIntent().getBooleanExtra("fromHomePage", false)){
			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		}else{
			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.MENU, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		}


		// Sponsorbar
		setupSponsorContainer(getIntent().getStringExtra("moduleID"));
		
		resolveViews();

		// loads interests
		this.getInterests();
		this.setAdapterAutomatch();
		this.bindViews();

		//Default on first init
		onApplyAction("from_settings");

		//New Alert when unloged
		if(!profileManager.isSignedIn()){
			// The dialog is shown after the preset is applied and does not stop the screen from
			// being used.
			homeNewDialog(getResources().getString(R.string.com_itmmobile_mint_automatch_not_logged_in), getResources().getString(R.string.com_itmmobile_mint_automatch_you_need_to_be_logged_in));
		}
	}

	private void homeNewDialog( String title, String message)
	{
		// Login opens the secondary menu through showSecondaryMenu; Cancel has an empty handler,
		// so the dialog only closes.
		new AlertDialog.Builder(this, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
				.setTitle( title )
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.com_itmmobile_mint_login), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showSecondaryMenu();
					}
				}).setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setIcon(android.R.drawable.ic_dialog_info).show();
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button){
		
		return new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The "left" and "right" keys match the listeners requested in onCreate's
				// setupTopBar calls.
				if(button.equals("left")){
					if(getIntent().getBooleanExtra("fromHomePage", false)){
						finish();
					}else{
						getSlidingMenu().showMenu(true);
					}
				}else if(button.equals("right")){
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
			}
		};
	}
	
	@Override
	public void questionAnswerRestartDownloadSplash(boolean download) {
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Behaves the same as the left top-bar button, so Back either closes the screen or opens
		// the menu.
		if(getIntent().getBooleanExtra("fromHomePage", false)){
			finish();
		}else{
			getSlidingMenu().showMenu(true);
		}
	}

	/**
	 * Builds a new adapter from the interestsArray already in memory; it does not read the
	 * database again.
	 */
	public void updateInterests() {
		this.setAdapterAutomatch();
	}

	/**
	 * Creates the interest adapter and sets it on the list
	 */
	private void setAdapterAutomatch() {
		// The adapter gets both parallel lists, so they must have the same length and order.
		adapter = new Adapter_Automatch(this, R.layout.edit_profile_info_interest, R.id.automatch_list, interestsArray, interestsCategories);
        this.automatchList.setAdapter(adapter);
	}

	/**
	 * Binds the view to given function
	 */
	private void bindViews() {
		this.matchNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(restManager.networkAvailable()){
					String str = null;
					// Builds a comma list of the IDs of the interests marked "true". Example: IDs
					// 4, 7 and 9 with 4 and 9 chosen gives "4," and then "4,9,".
					for (int i = 0; i < interestsCategories.length; i++) {
						if(adapter.choosenInterests.get(i).getValue().equals("true")){
							if(str == null){
								str = interestsArray.get(i).getName() + ",";
							}else{
								str = str + interestsArray.get(i).getName() + ",";
							}
						}
					}

					// str is still null only when no interest is chosen, so nothing is saved and
					// no request is sent.
					if(str == null){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.com_itmmobile_mint_automatch_choose_interest), Toast.LENGTH_SHORT).show();
					}else{
						// Drops the trailing comma, turning "4,9," into "4,9".
						str = str.substring(0, str.length() - 1);
						profileManager.setInterests(str);
						new MatchNow().execute();
					}

				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Gets the interest from DB
	 */
	public ArrayList<NameValuePair> getInterests(){
		// Each call replaces the list. An empty cursor makes moveToFirst false, which leaves both
		// arrays empty.
		interestsArray = new ArrayList<NameValuePair>();
		DBWriter dbWriter = new DBWriter(this);
		
		Cursor c = dbWriter.getInterests();
		
        if (c.moveToFirst()) {
            do {
            	interestsArray.add(new BasicNameValuePair(c.getString(c.getColumnIndex("ProfileSettingValueID")),
            											  c.getString(c.getColumnIndex("ValueLabel"))));
            	
            } while (c.moveToNext());
        }
        
        // Copies the labels in the same order so index i still lines up with interestsArray.
        interestsCategories = new String[interestsArray.size()];
        
        for (int i = 0; i < interestsArray.size(); i++) {
			interestsCategories[i] = interestsArray.get(i).getValue();
		}
       
        // The cursor is closed before the writer that produced it.
        c.close();
        dbWriter.close();
        
		return interestsArray;
	}

	private void resolveViews() {

        interestsInfo = (TextView) findViewById(R.id.text);
		interestsInfo.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_choose_interest_info));

		interestsTitle = (TextView) findViewById(R.id.interestsTitle);
		interestsTitle.setText(new CustomLabels(this).getCustomLabel(CustomLabels.FragmentLabel.AUTOMATCH_INTERESTS).toUpperCase());


		automatchList = (ListView) findViewById(R.id.automatch_list);

		// Tints the match button's background gray with SRC_ATOP.
		PorterDuffColorFilter grayColor = new PorterDuffColorFilter(Color.parseColor("#d1d1d1"), PorterDuff.Mode.SRC_ATOP);

		// Resolve buttons
		matchNow = (Button) findViewById(R.id.automatchBtn);
		matchNow.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_match_button));
		matchNow.getBackground().setColorFilter(grayColor);

		//Resolve layout, add background etc
		this.ll = (LinearLayout) findViewById(R.id.layout_automatch_settings);
		this.ll.setBackgroundDrawable(this.gd);

		btnFromSettings = (Button) this.findViewById(R.id.btnAutomatchFromSettings);
		btnFromSettings.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_from_settings));
		btnFromSettings.setBackgroundDrawable(this.gd);
		btnFromSettings.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

		btnAllOn = (Button) this.findViewById(R.id.btnAutomatchAllOn);
		btnAllOn.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_all_on));
		btnAllOn.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

		btnAllOff = (Button) this.findViewById(R.id.btnAutomatchAllOff);
		btnAllOff.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_all_off));
		btnAllOff.setTextColor(new Utils(this).getThemeColor("ThemeColor"));


		// Acts only on ACTION_UP and returns false, so the touch still reaches the button's normal
		// handling.
		btnFromSettings.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					onApplyAction("from_settings");
				}
				return false;
			}
		});

		btnAllOn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					onApplyAction("all_on");
				}
				return false;
			}
		});

		btnAllOff.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					onApplyAction("all_off");
				}
				return false;
			}
		});

	}

	/**
	 * Registers the toggle listener again each time. When the user flips a single toggle, the
	 * adapter calls doAction, which clears every highlight so no preset looks selected. An unknown
	 * action string only sets the listener.
	 */
	private void onApplyAction(String action) {
		((Adapter_Automatch)automatchList.getAdapter()).setToggleListener(new Adapter_Automatch.OnAutomatchPresetChanged() {
			@Override
			public void doAction() {
				removeAllHightlights();
			}
		});

		if(action.equals("from_settings")){

			//DEFAULT FROM SETTINGS
			((Adapter_Automatch) automatchList.getAdapter()).setFromSettings();
			// hightlight clears all three buttons first, so the selected one alone ends up with a
			// themed background and white text.
			hightlight(btnFromSettings);
			btnFromSettings.setTextColor(Color.WHITE);

		}else if(action.equals("all_on")){

			//go thru view, pick list, loop thru all and set all value to true
			((Adapter_Automatch) automatchList.getAdapter()).setAllValue(true);
			hightlight(btnAllOn);
			btnAllOn.setTextColor(Color.WHITE);

		}else if(action.equals("all_off")){

			//go thru view, pick list, loop thru all and set all value to false
			((Adapter_Automatch) automatchList.getAdapter()).setAllValue(false);
			hightlight(btnAllOff);
			btnAllOff.setTextColor(Color.WHITE);
		}
	}

	public void hightlight(Button btn) {
		// Resetting first keeps exactly one preset button highlighted.
		removeAllHightlights();

		//set theme color
		btn.setBackgroundColor(new Utils(this).getThemeColor("ThemeColor"));

	}
	
	public void removeAllHightlights(){
		btnFromSettings.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		btnAllOff.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		btnAllOn.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		btnFromSettings.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
		btnAllOn.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
		btnAllOff.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

	}

	private class MatchNow extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * setCancelable(false) blocks Back and outside taps; only the Cancel button closes the
		 * dialog. It calls cancel(true), which interrupts doInBackground, and AsyncTask then skips
		 * onPostExecute.
		 */
		private final ProgressDialog progressDialog = new ProgressDialog(Activity_Automatch.this, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
		private boolean loadIsDone = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			this.progressDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_automatch_loading_message));
			this.progressDialog.setCancelable(false);
			this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.com_itmmobile_mint_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.dismiss();
					cancel(true);
				}
			});

			this.progressDialog.show();
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			//uppdate the users interest and choosen values
			profileManager.updateUserInREST(1);
			
			return new RESTManager(Activity_Automatch.this).getAutomatch();
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			
			this.progressDialog.dismiss();
			this.loadIsDone = true;
			
			if(result != null){
				// The results screen opens when either UserMatches or EventMatches has entries; it
				// gets the raw JSON string along with the module color and ID.
				if(result.optJSONArray("UserMatches").length() != 0 || result.optJSONArray("EventMatches").length() != 0){

					//start the automatch result screen the json has results so they can be extracted in that class 
					Intent intent = new Intent(Activity_Automatch.this, Activity_Automatch_Results.class);
					intent.putExtra("automatch", result.toString());
					intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
					intent.putExtra("moduleID", getIntent().getStringExtra("moduleID"));
					startActivity(intent);

				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message), Toast.LENGTH_LONG).show();
				}
				
			}else{
				// A null result gets the same "no match" toast as an empty one.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message), Toast.LENGTH_LONG).show();
			}


			
		}
	}

	

}

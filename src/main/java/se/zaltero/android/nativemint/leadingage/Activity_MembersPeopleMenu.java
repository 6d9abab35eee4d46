/*
 * Shows a full-screen members screen whose four tabs (search, match, friends, notes) are fragments
 * in a FragmentTabHost, with a top bar whose buttons lead back to the landing screen, to profile
 * editing, or to a confirmed member update. onCreate reads the people for the user type given in
 * the launching intent from local storage, builds and styles the tabs, and starts
 * UpdateNotesASync, which pulls notes from the REST API into the database off the UI thread and
 * then restyles the tab labels with the first tab highlighted. Later tab switches are restyled the
 * same way by the tab-change listener. The intent extras "menu", "header", "moduleID", "userType",
 * "userTypeName", "moduleColor" and "automatch" drive which layout, adapter and click targets are
 * used.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.adapters.Adapter_MemberPerson;
import se.zaltero.android.nativemint.adapters.Adapter_Sponsor;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.fragments.Fragment_List_Automatch;
import se.zaltero.android.nativemint.fragments.Fragment_List_Members;
import se.zaltero.android.nativemint.fragments.Fragment_List_MembersFriends;
import se.zaltero.android.nativemint.fragments.Fragment_List_Notes;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Also acts as the InterestingEvent callback target, so it can be handed to code that reports such
 * events.
 */
public class Activity_MembersPeopleMenu extends BaseMenuActivity implements InterestingEvent {

	private ProfileManager profileMgr;

	/**
	 * People for the requested user type, loaded in onCreate; it is never left null, so adapters
	 * built from it get an empty list at worst.
	 */
	private ArrayList<Person> peopleArray;

	/**
	 * Only one adapter is meant to serve the list at a time: sponsors when userType is "2",
	 * automatch people when an "automatch" extra exists, member people otherwise.
	 */
	private Adapter_MemberPerson pAdapter;
	private Adapter_Sponsor sAdapter;
	private Adapter_Automatch_Person aAdapter;

	private EditText search;
	private ListView list;
	private FragmentTabHost mTabHost;
	/**
	 * Holds the activity so the inner AsyncTask can build its ProfileManager, RESTManager and
	 * DBWriter from it.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_memberspeople);
		// The two setupTopBar calls differ only in their last two integer arguments, chosen by the
		// boolean "menu" extra (false when absent).
		if (getIntent().getBooleanExtra("menu", false)) {
			setupTopBar(getIntent().getStringExtra("header"),
					BaseMenuActivity.ButtonType.BACK,
					getMenuButtonListener("left"),
					BaseMenuActivity.ButtonType.PROFILE,
					getMenuButtonListener("right"), 0, 0);
		} 
		else {
			setupTopBar(getIntent().getStringExtra("header"),
					BaseMenuActivity.ButtonType.BACK,
					getMenuButtonListener("left"),
					BaseMenuActivity.ButtonType.PROFILE,
					getMenuButtonListener("right"), 2, 2);
		}
		setupSponsorContainer(getIntent().getStringExtra("moduleID"));
		profileMgr = new ProfileManager(this);
		
		context = this;

		// getPeopleByUserType may return null; that case is replaced by an empty list below, while
		// a non-null empty list also resets the UserDAO last-changed marker.
		peopleArray = new AdapterContentLoader(
				Activity_MembersPeopleMenu.this).getPeopleByUserType(
				getIntent().getStringExtra("userType"),
				getIntent().getStringExtra("userTypeName"));
		if (peopleArray != null) {
			if (peopleArray.size() < 1) {
				new UserDAO(this).resetLastChanged();
			}
		} else {
			peopleArray = new ArrayList<Person>();
		}
		

		Intent i = new Intent();
		i.setClass(Activity_MembersPeopleMenu.this, Activity_Landing.class);

		// setup must run before addTab; tabs are added in the order search, match, friends, notes,
		// which fixes the child indices 0 to 3 used when styling.
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontents);
		mTabHost.addTab(mTabHost.newTabSpec("search").setIndicator("Search"),
				Fragment_List_Members.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("match").setIndicator("Match"),
				Fragment_List_Automatch.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("friends").setIndicator("Friends"),
				Fragment_List_MembersFriends.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("notes").setIndicator("Notes"),
				Fragment_List_Notes.class, null);
		mTabHost.setBackgroundColor(getResources().getColor(R.color.members_default));
		mTabHost.getTabWidget().setDividerDrawable(null);
		
		// Restyles every tab label on each switch: all backgrounds go back to the default colour,
		// then the selected tab gets white text on blue_mint.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tab) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// These four lines assume exactly four tab children, matching the four addTab
				// calls above.
				mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.members_default));
				mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.members_default));
				mTabHost.getTabWidget().getChildAt(2).setBackgroundColor(getResources().getColor(R.color.members_default));
				mTabHost.getTabWidget().getChildAt(3).setBackgroundColor(getResources().getColor(R.color.members_default));
				// An unrecognised tag keeps position 0, so the search tab is highlighted.
				int position = 0;
				if(tab.equalsIgnoreCase("search")){
					position = 0;
				}
				else if(tab.equalsIgnoreCase("match")){
					position = 1;
				}
				else if(tab.equalsIgnoreCase("friends")){
					position = 2;
				}
				else if(tab.equalsIgnoreCase("notes")){
					position = 3;
				}
				for(int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
				{
				    TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
				    // Text size scales with the tab's pixel width: a 270 px wide tab gives 270 ×
				    // 0.05185 ≈ 14 sp.
				    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabHost.getTabWidget().getChildAt(i).getWidth() * 0.05185f);
				    if (tv == null)	continue;
				    tv.setTextColor(0xFF009494);
					tv.setGravity(Gravity.CENTER);
					tv.setTypeface(null, Typeface.BOLD);
					tv.setLayoutParams(params);
					if(i == position){
						tv.setTextColor(0xFFFFFFFF);
						mTabHost.getTabWidget().getChildAt(position).setBackgroundColor(getResources().getColor(R.color.blue_mint));
					}
				}
			}
		});

		list = (ListView) findViewById(R.id.list);
		mTabHost.getTabWidget().getChildAt(0).getWidth();
		// The notes sync is started on every onCreate, including after a configuration change
		// recreates the activity.
		new UpdateNotesASync().execute();

	}

	/**
	 * Starts the landing screen and finishes this one, so back never returns to whatever screen
	 * launched this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, Activity_Landing.class);
		startActivity(i);
		finish();
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		// The same three button keys are handled whichever way the "menu" extra is set; any other
		// key does nothing.
		return new View.OnClickListener() {

			public void onClick(View v) {
				if (getIntent().getBooleanExtra("menu", false)) {
					if (button.equals("left")) {
						onBackPressed();
					} else if (button.equals("right")) {
						
						
						// Opens the right-hand menu and then immediately launches profile editing.
						setupRightMenu();
						goToEditProfile();
					} else if (button.equals("sync")) {
						// "sync" asks for confirmation first; only "Yes" starts
						// Activity_Landing.UpdateMembersAsync with this activity as its context,
						// while "No" just dismisses the dialog.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								Activity_MembersPeopleMenu.this,
								org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
						alertDialogBuilder.setTitle("Update Members");
						alertDialogBuilder
								.setMessage("Do you really want to update members?");
						alertDialogBuilder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new Activity_Landing.UpdateMembersAsync(
												Activity_MembersPeopleMenu.this)
												.execute();
									}
								});
						alertDialogBuilder.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
						alertDialogBuilder.show();
					}
				} else {
					if (button.equals("left")) {
						onBackPressed();
					} else if (button.equals("right")) {
						setupRightMenu();
						goToEditProfile();
					} else if (button.equals("sync")) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								Activity_MembersPeopleMenu.this,
								org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
						alertDialogBuilder.setTitle("Update Members");
						alertDialogBuilder
								.setMessage("Do you really want to update members?");
						alertDialogBuilder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new Activity_Landing.UpdateMembersAsync(
												Activity_MembersPeopleMenu.this)
												.execute();
									}
								});
						alertDialogBuilder.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
						alertDialogBuilder.show();
					}
				}
			}
		};

	}

	/**
	 * Uses request code 0, and the "from_membersmenu" flag marks that the editor was opened from
	 * this screen.
	 */
	private void goToEditProfile() {
		Intent i = new Intent(this, Activity_Edit_Profile.class);
		i.putExtra("from_membersmenu", true);
		startActivityForResult(i, 0);
	}

	/**
	 * Wires the search box to filter whichever adapter serves the list, choosing it by the same
	 * extras test as setupContent.
	 */
	private void setupSearchBar() {
		search = (EditText) findViewById(R.id.searchList);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				/*
				 * check if we go through search to find list of sponsors or
				 * list of people
				 */
				if (getIntent().getStringExtra("automatch") == null) {
					// userType "2" means the sponsor list; every other type goes through the
					// member-person adapter.
					if (getIntent().getStringExtra("userType").equals("2")) {
						sAdapter.getFilter().filter(s);
					} else {
						pAdapter.getFilter().filter(s);
					}
				} else {
					aAdapter.getFilter().filter(s);
				}

			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action is consumed, hiding the keyboard; returning false for
				// other actions leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		Button btn_clear = (Button) findViewById(R.id.clear);
		// The grey SRC_ATOP tint is applied inside a try so a button without a usable background
		// only logs the error instead of aborting setup.
		try {

			PorterDuffColorFilter filter = new PorterDuffColorFilter(
					Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
			btn_clear.getBackground().setColorFilter(filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty query, which resets the
				// active filter.
				search.setText("");
			}
		});

	}

	/**
	 * Chooses the list adapter and the row-click target: sponsor details, person details, or
	 * person details from automatch results.
	 */
	private void setupContent() {

		if (getIntent().getStringExtra("automatch") == null) {

			if (getIntent().getStringExtra("userType").equals("2")) {
				sAdapter = new Adapter_Sponsor(Activity_MembersPeopleMenu.this,
						peopleArray, getIntent().getStringExtra("moduleColor"),
						true, getIntent().getStringExtra("userTypeName"),
						getIntent().getStringExtra("userType"));
				list.setAdapter(sAdapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							final View view, int position, long id) {

						Person i = (Person) parent.getAdapter().getItem(
								position);
						// Header rows and the signed-in user's own row are not clickable.
						if (!(i.getId().equals("header") || i.getId().equals(
								profileMgr.getID()))) {
							Intent intent = new Intent(
									Activity_MembersPeopleMenu.this,
									Activity_Sponsor.class);
							intent.putExtra("header", i.getCompany());
							// The whole Person travels in the intent, so Person must be
							// Serializable or Parcelable for this putExtra to compile.
							intent.putExtra("sponsor", i);
							startActivity(intent);
						}
					}
				});
			} else {
				pAdapter = new Adapter_MemberPerson(
						Activity_MembersPeopleMenu.this, peopleArray,
						getIntent().getStringExtra("moduleColor"), true, false,
						getIntent().getStringExtra("userTypeName"), getIntent()
								.getStringExtra("userType"));
				list.setAdapter(pAdapter);

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							final View view, int position, long id) {

						Person i = (Person) parent.getAdapter().getItem(
								position);
						if (!(i.getId().equals("header") || i.getId().equals(
								profileMgr.getID()))) {
							Intent intent = new Intent(
									Activity_MembersPeopleMenu.this,
									Activity_Person_Details.class);
							intent.putExtra("header", i.getName_first());
							intent.putExtra("personID", i.getId());
							intent.putExtra("moduleColor", getIntent()
									.getStringExtra("moduleColor"));
							startActivity(intent);
						}
					}
				});
			}
		} else {

			// If the "automatch" extra is not valid JSON, the parse error is only logged and
			// automatchJSON stays null.
			JSONObject automatchJSON = null;
			try {
				automatchJSON = new JSONObject(getIntent().getStringExtra(
						"automatch"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			final ArrayList<NameValuePair> visitorMatches = extractCorrectDataFromJSON(automatchJSON);

			list.setAdapter(aAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,
						final View view, int position, long id) {

					// Row position is used to index visitorMatches, so list rows are expected to
					// line up with the extracted matches; the own profile and the "no"/"match"
					// placeholder both block the click.
					if (!(((Person) parent.getItemAtPosition(position)).getId()
							.equals(profileMgr.getID())
							|| visitorMatches.get(position).getName()
									.equals("no") || visitorMatches
							.get(position).getValue().equals("match"))) {
						Intent intent = new Intent(
								Activity_MembersPeopleMenu.this,
								Activity_Person_Details.class);

						intent.putExtra("header",
								((Person) parent.getItemAtPosition(position))
										.getName_first());
						intent.putExtra("personID",
								((Person) parent.getItemAtPosition(position))
										.getId());
						startActivity(intent);
					}

				}
			});
		}
	}

	/**
	 * Turns the "UserMatches" array into (user id, match percent) pairs, keeping only other users
	 * whose stored Roles value equals the "userType" extra. For example, with entries {Userid "7",
	 * Matchpercent "80"} and one for the signed-in user, and person 7 stored with the requested
	 * role, the result is [("7", "80")].
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(
			JSONObject automatchJSON) {
		// Starts as an empty array so a missing "UserMatches" key yields zero loop iterations
		// rather than a null.
		JSONArray UserMatchesArray = new JSONArray();
		try {
			UserMatchesArray = automatchJSON.getJSONArray("UserMatches");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		ArrayList<NameValuePair> userMatches = new ArrayList<NameValuePair>();

		DBWriter dbnew = new DBWriter(this);

		for (int i = 0; i < UserMatchesArray.length(); i++) {
			// If either key is missing in an entry, the value stays "" and the lookup runs with
			// that empty id.
			String id = "", matchPercent = "";

			try {
				id = UserMatchesArray.getJSONObject(i).getString("Userid");
				matchPercent = UserMatchesArray.getJSONObject(i).getString(
						"Matchpercent");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (!id.equals(profileMgr.getID())) {
				Cursor c = dbnew.getPersonByID(id);
				// Ids with no row in the local database are dropped; the cursor is closed on every
				// iteration whether or not a row was found.
				if (c.moveToFirst()) {
					if (c.getString(c.getColumnIndex("Roles")).equals(
							getIntent().getStringExtra("userType"))) {
						userMatches.add(new BasicNameValuePair(id, matchPercent));
					}
				}
				c.close();
			}
		}
		dbnew.close();

		// placeholder entry when nothing matched
		if (userMatches.isEmpty()) {
			userMatches.add(new BasicNameValuePair("no", "match"));
		}

		return userMatches;
	}

	@Override
	public void interestingEvent() {

	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean restart) {

	}
	
	/**
	 * Fetches all user notes from the API on a background thread, stores them locally, then
	 * restyles the tabs on the UI thread.
	 */
	private class UpdateNotesASync extends
	AsyncTask<Void, Void, Void> {
		/**
		 * Fields and constructor run on the thread that creates the task, here the UI thread in
		 * onCreate, before execute.
		 */
		ProfileManager pf = new ProfileManager(context);
		RESTManager manager;
		DBWriter dbnew;
		
		UpdateNotesASync(){
			manager = new RESTManager(context);
			dbnew = new DBWriter(context);
			int width = mTabHost.getTabWidget().getChildAt(0).getWidth();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			JSONArray notes = manager.getAllUserNotesFromAPI();
			// A null response skips the database write, so a failed fetch leaves existing local
			// notes untouched.
			if(notes != null && !notes.equals("[]")){
				dbnew.updateNoteFromAPI(notes, "2");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Repeats the tab-change styling but always highlights index 0, the search tab shown
			// first after setup.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for(int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++){
				mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.members_default));
			    TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			    // By the time this runs, layout has usually happened, so tab widths are non-zero
			    // and the 0.05185 scale gives a usable text size.
			    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabHost.getTabWidget().getChildAt(i).getWidth() * 0.05185f);
			    if (tv == null)	continue;
			    tv.setTextColor(0xFF009494);
			    tv.setGravity(Gravity.CENTER);
				tv.setTypeface(null, Typeface.BOLD);
				tv.setLayoutParams(params);
				if(i == 0){
					tv.setTextColor(0xFFFFFFFF);
					mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.blue_mint));
				}
			}
		}
		
	}


}

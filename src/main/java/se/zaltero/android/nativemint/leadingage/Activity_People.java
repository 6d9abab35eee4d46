/*
 * Lists people of the user type given in the launching intent, using rows loaded by
 * AdapterContentLoader. One of three adapters is chosen. Without an "automatch" extra, userType
 * "4" gets the sponsor list and every other type gets the person list. With that extra, a JSON
 * match list is filtered by role in extractCorrectDataFromJSON. The search field filters whichever
 * adapter setupContent attached. The "menu" and "fromHomePage" extras decide, in the same way
 * everywhere, whether the left button and the back key open the sliding menu or finish.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Sponsor;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_People extends BaseMenuActivity implements InterestingEvent{

	private ListView list;
	private ArrayList<Person> peopleArray;
	private Adapter_Person pAdapter;
	private Adapter_Sponsor sAdapter;
	private Adapter_Automatch_Person aAdapter;
	/**
	 * act holds the module id as an int, 0 when missing or not numeric, and is passed on to
	 * Adapter_Person.
	 */
	private int act = 0;
	String moduleID = "";

	private DBWriter db;
	private ProfileManager profileMgr;
	private ProgressBar loading;

	private EditText search;
	private FrameLayout searchlayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people);

		// attempt clean up
		SPConstants.ADAPTERPERSON = null;

		// DB functions
		db = new DBWriter(this);

		try {
			// parseInt throws on a null or non-numeric extra; the catch turns both cases into 0.
			act = Integer.parseInt(getIntent().getStringExtra("moduleID"));
		} catch (Exception e) {
			act = 0;
		}

		// set up top bar
		if (getIntent().getBooleanExtra("menu", true) && !getIntent().getBooleanExtra("fromHomePage", false)) {
			// Menu mode applies only when "menu" is true (its default) and "fromHomePage" is
			// false; otherwise the left button becomes a back button.
			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.MENU,
					getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE,
					getMenuButtonListener("right"), 0, 0);
		} else {
			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.BACK,
					getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE,
					getMenuButtonListener("right"), 0, 0);
		}

		// set up sponsor bar
		if (getIntent().getStringExtra("moduleID") != null && !getIntent().getStringExtra("moduleID").equalsIgnoreCase("17")) {
			// The sponsor container is set up for every module except "17"; a missing moduleID
			// skips it.
			setupSponsorContainer(getIntent().getStringExtra("moduleID"));
		}
		moduleID = getIntent().getStringExtra("moduleID");

		profileMgr = new ProfileManager(this);

		AdapterContentLoader cLoader = new AdapterContentLoader(this);
		String loadID = getIntent().getStringExtra("userType");
		// A null result is replaced by an empty list so that every later size check works. An
		// empty list also resets the last-changed value kept by UserDAO.
		peopleArray = cLoader.getPeopleByUserType(getIntent().getStringExtra("userType"), getIntent().getStringExtra("userTypeName"));

		// Grab jsonArray and make arraylist of Person to display
		if (peopleArray != null) {
			// if peopleArray.size is < 1 reset the last changed date
			if (peopleArray.size() < 1) {
				UserDAO userDAO = new UserDAO(this);
				userDAO.resetLastChanged();
			}
		} else {
			peopleArray = new ArrayList<Person>();
		}

		// Set Listview
		list = (ListView) findViewById(R.id.list);
		loading = (ProgressBar) findViewById(R.id.uiLoading);

		String isLoadingUsers = spHolder.getString("isLoadingUsers");

		// While "isLoadingUsers" is "true" only the spinner shows and no adapter is attached;
		// otherwise content is built only when people exist.
		if (spHolder.getString("isLoadingUsers").equalsIgnoreCase("true")) { //if is Loading show spindle ;-)
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE); // hide spindle
			if (peopleArray.size() > 0) {
				setupContent();
			}
		}

		// The search bar is set up even while loading when people exist. Typing before
		// setupContent ran is ignored while no adapter is attached.
		if (peopleArray.size() > 0) {
			setupSearchBar();
		} else {
			// With no people at all, the search layout is hidden and no listeners are attached to
			// it.
			searchlayout = (FrameLayout) findViewById(R.id.search_layout);
			searchlayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This repeats the test used for the top bar and onBackPressed, so each button
				// acts the way its icon suggests.
				if (getIntent().getBooleanExtra("menu", true) && !getIntent().getBooleanExtra("fromHomePage", false)) {
					if (button.equals("left")) {
						getSlidingMenu().showMenu(true);
					} else if (button.equals("right")) {
						setupRightMenu();
						getSlidingMenu().showSecondaryMenu(true);
					}
				} else {
					if (button.equals("left")) {
						finish();
					} else if (button.equals("right")) {
						setupRightMenu();
						getSlidingMenu().showSecondaryMenu(true);
					}
				}

				// Any top-bar press also closes the soft keyboard if a view has focus, such as the
				// search field.
				View view = getCurrentFocus();
				if (view != null) {  
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("menu", true) && !getIntent().getBooleanExtra("fromHomePage", false)) {
			getSlidingMenu().showMenu(true);
		} else {
			finish();
		}
	}

	private void setupSearchBar() {

		searchlayout = (FrameLayout) findViewById(R.id.search_layout);
		// The sponsor list (userType "4") gets no search field at all.
		if (getIntent().getStringExtra("userType").equals("4")) {
			searchlayout.setVisibility(View.GONE);
		} else {
			searchlayout.setVisibility(View.VISIBLE);
			search = (EditText) findViewById(R.id.search);
			search.setHint(getResources().getString( R.string.com_itmmobile_mint_search ));
			
			/** custom toolbar - SearchBar  **/
			search.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Keystrokes are ignored while loading, because setupContent has not attached
					// an adapter yet.
					if (list.getAdapter() == null) return;

					// These branches mirror setupContent, so the filter goes to the adapter that
					// is actually attached to the list.
					if (getIntent().getStringExtra("automatch") == null) {
						if (getIntent().getStringExtra("userType").equals("4")) {
							sAdapter.getFilter().filter(s);
						} else {
							pAdapter.getFilter().filter(s);
						}
					} else {
						aAdapter.getFilter().filter(s);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The search key only hides the keyboard, since filtering already happens on
					// every keystroke; returning true consumes the action.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
						return true;
					}
					return false;
				}
			});
	
			Button clear = (Button) findViewById(R.id.clear);
			try {
				// The clear button is tinted gray; a failure such as a missing background is only
				// logged.
				PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
				clear.getBackground().setColorFilter(filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Setting empty text fires onTextChanged, which filters with an empty string.
			clear.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { search.setText(""); }});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setupContent() {

		if (getIntent().getStringExtra("automatch") == null) {
			// Sponsor list
			if (getIntent().getStringExtra("userType").equals("4")) {
				sAdapter = new Adapter_Sponsor(this, peopleArray,
						getIntent().getStringExtra("moduleColor"), true, getIntent().getStringExtra("userTypeName"),
						getIntent().getStringExtra("userType") );  // last param is the datatype to filter on
				list.setAdapter(sAdapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Rows whose id is "header" and the user's own entry open nothing in the
						// sponsor list.
						Person p = (Person) parent.getAdapter().getItem(position);
						if (!p.getId().equals("header")) {
							if (!p.getId().equals(profileMgr.getID())) {
								Intent i = new Intent(Activity_People.this, Activity_Sponsor.class);
								i.putExtra("header", p.getCompany());
								Cursor c = db.getPersonByID(p.getId());
								if (c.moveToFirst()) {
									String intres = c.getString(c.getColumnIndex("UserProfileSettings"));
									// The first and last characters of "UserProfileSettings" are
									// cut off, so for example "[3,5]" becomes "3,5" before the
									// interest lookup.
									intres = intres.substring(1, intres.length() - 1);
									Cursor cc = db.getInterestNamesByArray(intres);
									String allintres = "";
									if (cc.moveToFirst()) {
										do {
											// The labels are joined with commas and the trailing
											// comma is trimmed below; with no labels, split
											// returns one empty string, not an empty array.
											allintres += cc.getString(cc.getColumnIndex("ValueLabel")) + ",";
										} while (cc.moveToNext());
									}
									if (!allintres.equals("")) {
										allintres = allintres.substring(0, allintres.length() - 1);
									}
									cc.close();
									String[] test = allintres.split(",");
									p.setIntrests(test);
								} else {
									finish();
								}
								c.close();

								i.putExtra("sponsor", p);
								i.putExtra("moduleID", moduleID);
								startActivity(i);
							} else {
								// Stuff for if you are trying to open your own
								// profile
							}
						}
					}
				});
			} else { // other users
				getIntent().getStringExtra("moduleID");

				boolean showNotes = false;
				// Notes are shown only for the "businesscards" type.
				if (getIntent().getStringExtra("userTypeName").equals("businesscards")) {
					showNotes = true;
				}

				pAdapter = new Adapter_Person(this, peopleArray, getIntent().getStringExtra("moduleColor"),
						true,
						false, // if this is automatch
						getIntent().getStringExtra("userTypeName"),
						getIntent().getStringExtra("userType"), act, showNotes);
				// The adapter is also published through SPConstants, which onCreate clears at the
				// start of each run.
				SPConstants.ADAPTERPERSON = pAdapter;
				list.setAdapter(pAdapter);

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Person p = (Person) parent.getAdapter().getItem(position);
						if (!p.getId().equals("header")) {
							// Both branches start the same details screen, so the user's own
							// profile opens the same way as anyone else's.
							if (!p.getId().equals(profileMgr.getID())) {

								Intent i = new Intent(Activity_People.this, Activity_Person_Details.class);
								i.putExtra("header", getIntent().getStringExtra("header"));
								i.putExtra("personID", p.getId());
								i.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
								i.putExtra("Position", position);
								i.putExtra("moduleID", moduleID);
								startActivity(i);


							} else { // your own profile
								Intent i = new Intent(Activity_People.this, Activity_Person_Details.class);
								i.putExtra("header", getIntent().getStringExtra("header"));
								i.putExtra("personID", p.getId());
								i.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
								i.putExtra("Position", position);
								i.putExtra("moduleID", moduleID);
								startActivity(i);
							}
						}
					}
				});
			}
		} else { // automatch
			boolean sorted = false;
			// Only userType "2" asks the automatch adapter to sort.
			if (getIntent().getStringExtra("userType").equals("2")) {
				sorted = true;
			}
			JSONObject userMatch = null;
			try {
				userMatch = new JSONObject(getIntent().getStringExtra("automatch"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final ArrayList<NameValuePair> visitorMatches = extractCorrectDataFromJSON(userMatch);
			aAdapter = new Adapter_Automatch_Person(this, R.layout.item_list_automatch_person,
					R.layout.activity_people, visitorMatches, sorted);
			SPConstants.ADAPTERAUTOMATCHPERSON = aAdapter;
			list.setAdapter(aAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					Person p = (Person) a.getItemAtPosition(position);
					// position indexes visitorMatches as well as the adapter, so both must stay
					// aligned. Entries whose pair name is "no" or whose value is "match" open
					// nothing.
					if (!p.getId().equals(profileMgr.getID()) && !visitorMatches.get(position).getName().equals("no") ) {
						if(!visitorMatches.get(position).getValue().equals("match")){
							Intent i = new Intent(Activity_People.this, Activity_Person_Details.class);
							p = (Person) a.getItemAtPosition(position);
							i.putExtra("header", p.getName_first());
							i.putExtra("personID", p.getId());
							i.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
							i.putExtra("Position", position);
							i.putExtra("moduleID", moduleID);
							startActivity(i);
						}
					}
				}
			});
		}
}

/**
 * Builds (user id, match percent) pairs from the "UserMatches" array. It keeps only users who
 * exist in the local database, are not the current user, and whose "Roles" fit the requested
 * userType.
 */
private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject jObject) {

		JSONArray users = new JSONArray();
		try {
			// A missing "UserMatches" key leaves the empty array, so the result is an empty list.
			users = jObject.getJSONArray("UserMatches");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<NameValuePair> visitorMatchess = new ArrayList<NameValuePair>();
		int roleNumber, bitMask;
		DBWriter db = new DBWriter(this);
		for (int i = 0; i < users.length(); i++) {

			String userID = "";
			String matchPercent="";
			try {
				// If either field is missing, the empty-string defaults remain and that empty id
				// is still looked up.
				userID = users.getJSONObject(i).getString("Userid");
				matchPercent = users.getJSONObject(i).getString("Matchpercent");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Add All except ourselves
			if (!userID.equals(profileMgr.getID())) {
				Cursor c = db.getPersonByID(userID);
				if (c.moveToFirst()) {
					// For "members", Roles must equal the userType text exactly; every other type
					// is tested as a bit mask instead.
					if(getIntent().getStringExtra("userTypeName").equals("members")){
						if(c.getString(c.getColumnIndex("Roles")).equals(getIntent().getStringExtra("userType"))){
							visitorMatchess.add(new BasicNameValuePair(userID, matchPercent));
						}
					}else{
						// map the user type to its role bit
						roleNumber = Integer.parseInt(getIntent().getStringExtra("userType"));
						bitMask = 0;
						// userType 0 to 3 map to bits 1, 2, 4 and 8; any other number leaves the
						// mask at 0, so no user passes the test below.
						switch (roleNumber) {
						case 0:
							bitMask = 1;
							break;
						case 1:
							bitMask = 2;
							break;
						case 2:
							bitMask = 4;
							break;
						case 3:
							bitMask = 8;
							break;
	
						}
						// Example: userType "2" gives mask 4, and Roles "6" (binary 110) has that
						// bit, so the user is kept. A non-numeric Roles leaves the user out.
						try {
							if ((bitMask & Integer.parseInt(c.getString(c.getColumnIndex("Roles")))) != 0) {
								visitorMatchess.add(new BasicNameValuePair(userID, matchPercent));
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				// The cursor is closed for every looked-up id, whether or not a row was found.
				c.close();
			}
		}
		db.close();
		return visitorMatchess;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean restart) {

	}

	// ***************************
	// ** Interesting Event Methods **
	// ***************************

	@Override
	public void interestingEvent() {
	}

}

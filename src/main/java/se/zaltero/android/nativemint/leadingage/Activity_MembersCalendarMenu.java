/*
 * Builds a members screen from intent extras: it sets up the top bar and sponsor container, loads
 * the people for one user type into peopleArray, and hosts five fragment tabs. onCreate must run
 * first, because it sets list, profileMgr and peopleArray, and setupContent and setupSearchBar
 * read all three. setupContent picks one of three adapters from the "automatch" and "userType"
 * extras, and the search bar's text listener must make the same choice so its filter reaches the
 * adapter on the list. In automatch mode a JSON string of matches is narrowed to users found in
 * the local database with the requested role.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.fragments.Fragment_List_Automatch;
import se.zaltero.android.nativemint.fragments.Fragment_List_Members;
import se.zaltero.android.nativemint.fragments.Fragment_List_MembersFriends;
import se.zaltero.android.nativemint.fragments.Fragment_List_Messages;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_MembersCalendarMenu extends BaseMenuActivity implements InterestingEvent
{
	private ListView		  list;
	private Adapter_Person	  pAdapter;
	private EditText		  search;
	private Adapter_Sponsor	  sAdapter;
	private Adapter_Automatch_Person aAdapter;
	private ProfileManager	  profileMgr;
	/**
	 * After onCreate this is never null: a null result from the loader becomes an empty list, so
	 * any adapter built from it always gets a list.
	 */
	private ArrayList<Person> peopleArray;
	private FragmentTabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_memberspeople);

		// The "menu" extra counts as true when absent. Both branches set the same title and back
		// button and differ only in the last two arguments. The same flag later decides what the
		// back button does.
		if (getIntent().getBooleanExtra("menu", true))
			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.BACK,
			            getMenuButtonListener("left"), BaseMenuActivity.ButtonType.NONE, null, 0, 0);
		else
			setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.BACK,
			            getMenuButtonListener("left"), BaseMenuActivity.ButtonType.NONE, null, 2, 2);
		setupSponsorContainer(getIntent().getStringExtra("moduleID"));

		profileMgr = new ProfileManager(this);
		// Loads people for the "userType" and "userTypeName" extras. The loader may return null,
		// which is handled just below.
		peopleArray = new AdapterContentLoader(this).getPeopleByUserType(getIntent().getStringExtra("userType"),
		                                                                 getIntent().getStringExtra("userTypeName"));

		if (peopleArray != null)
		{
			// if no data here, reset the last changed marker
			if (peopleArray.size() < 1) new UserDAO(this).resetLastChanged();
		}
		else
		{
			peopleArray = new ArrayList<Person>();
		}

		Intent intent = new Intent();
		intent.setClass(this, Activity_Landing.class);

		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
	// setup must run before any addTab call; each tab's fragment is placed in the realtabcontents
	// container.
	mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontents);

	// Tabs are added in this order and are identified by their tag strings; the last two tags both
	// show Fragment_List_Messages.
	mTabHost.addTab(mTabHost.newTabSpec("search").setIndicator("Search"),
                Fragment_List_Members.class, null);
	mTabHost.addTab(mTabHost.newTabSpec("match").setIndicator("Match"),
            Fragment_List_Automatch.class, null);
	mTabHost.addTab(mTabHost.newTabSpec("friends").setIndicator("Friends"),
            Fragment_List_MembersFriends.class, null);
	mTabHost.addTab(mTabHost.newTabSpec("notes").setIndicator("Notes"),
            Fragment_List_Messages.class, null);
	mTabHost.addTab(mTabHost.newTabSpec("other").setIndicator("Other"),
            Fragment_List_Messages.class, null);
		// The list view is kept in a field because setupContent attaches the adapter and click
		// handling to it.
		list = (ListView)findViewById(R.id.list);
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button)
	{
		// In menu mode, "left" opens the landing screen and finishes this activity so it leaves
		// the back stack, and "right" builds the right menu and then slides it open. With "menu"
		// false, only "left" does anything, and it simply finishes.
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getIntent().getBooleanExtra("menu", true))
				{
					if (button.equals("left"))
					{
						Intent intent = new Intent(Activity_MembersCalendarMenu.this, Activity_Landing.class);
						startActivity(intent);
						finish();
					}
					else if (button.equals("right"))
					{
						setupRightMenu();
						getSlidingMenu().showSecondaryMenu(true);
					}
				}
				else
				{
					if (button.equals("left"))
					{
						finish();
					}
				}
			}
		};
	}

	private void setupSearchBar()
	{
		search = (EditText)findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// This choice must match setupContent: automatch present uses aAdapter, userType
				// "2" uses sAdapter, and anything else uses pAdapter. The "userType" extra must be
				// present when automatch is absent, because equals is called on it directly.
				if (getIntent().getStringExtra("automatch") == null)
				{
					if (getIntent().getStringExtra("userType").equals("2"))
						sAdapter.getFilter().filter(s);
					else pAdapter.getFilter().filter(s);
				}
				else aAdapter.getFilter().filter(s);
			}
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the search key hides the keyboard and consumes the event; any other action
				// returns false so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(search.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		Button clearButton = (Button)findViewById(R.id.clear);

		try
		{
			// Tints the clear button grey. Any exception here is printed and ignored, so the click
			// listener below is still attached.
			PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
			clearButton.getBackground().setColorFilter(filter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		clearButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// active filter to show every row.
				search.setText("");
			}
		});
	}

	private void setupContent()
	{
		// Three modes: an automatch JSON extra, sponsors when userType is "2", or ordinary people
		// otherwise.
		if (getIntent().getStringExtra("automatch") == null)
		{
			if (getIntent().getStringExtra("userType").equals("2"))
			{
				sAdapter = new Adapter_Sponsor(this, peopleArray, getIntent().getStringExtra("moduleColor"), true,
				        getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"));
				list.setAdapter(sAdapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> l, View v, int position, long id)
					{
						Person selectedSponsor = (Person)l.getAdapter().getItem(position);

						// Block header
						if (!selectedSponsor.getId().equals("header") &&
						    !selectedSponsor.getId().equals(profileMgr.getID()))
						{
							// Rows whose id is "header" and the signed-in user's own row open
							// nothing. The whole Person goes into the intent, so Person must be
							// Serializable or Parcelable.
							Intent intent = new Intent(Activity_MembersCalendarMenu.this, Activity_Sponsor.class);
							intent.putExtra("header", selectedSponsor.getCompany());
							intent.putExtra("sponsor", selectedSponsor);
							startActivity(intent);
						}
					}
				});
			}
			else
			{
				pAdapter = new Adapter_Person(this, peopleArray, getIntent().getStringExtra("moduleColor"), true, false,
				        getIntent().getStringExtra("userTypeName"), getIntent().getStringExtra("userType"), 0);
				list.setAdapter(pAdapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> l, View v, int position, long id)
					{
						Person selectedPerson = (Person)l.getAdapter().getItem(position);

						// Same rule as for sponsors: section header rows and the user's own row
						// are not clickable.
						if (!selectedPerson.getId().equals("header") &&
						    !selectedPerson.getId().equals(profileMgr.getID()))
						{
							Intent intent = new Intent(Activity_MembersCalendarMenu.this, Activity_Person_Details.class);
							intent.putExtra("header", selectedPerson.getName_first());
							intent.putExtra("personID", selectedPerson.getId());
							intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
							startActivity(intent);
						}
					}
				});
			}
		}
		else
		{
			JSONObject jObj = null;
			try { jObj = new JSONObject(getIntent().getStringExtra("automatch")); } catch (JSONException e) { e.printStackTrace(); }
			// visitorMatches is read by list position, so row i of the list must correspond to
			// entry i of this list.
			final ArrayList<NameValuePair> visitorMatches = extractCorrectDataFromJSON(jObj);

			list.setAdapter(aAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> l, View v, int position, long id)
				{
					Person visitor = (Person)l.getItemAtPosition(position);
					String ID = visitor.getId();

					// Skips the user's own row and the ("no", "match") placeholder that
					// extractCorrectDataFromJSON returns when nothing matched.
					if (!ID.equals(profileMgr.getID()) &&
					    !visitorMatches.get(position).getName().equals("no") &&
					    !visitorMatches.get(position).getValue().equals("match"))
					{
						Intent intent = new Intent(Activity_MembersCalendarMenu.this, Activity_Person_Details.class);
						intent.putExtra("header", ((Person)l.getItemAtPosition(position)).getName_first());
						intent.putExtra("personID", ((Person)l.getItemAtPosition(position)).getId());
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Returns (userID, match percent) pairs, in JSON order, for each "UserMatches" entry that is
	 * not the signed-in user and whose local "Roles" value equals the "userType" extra. The result
	 * is never empty. Example: [{Userid:"5", Matchpercent:"80"}, {Userid: own id}], where user 5
	 * has the matching role, gives [("5","80")]; with no qualifying entry it gives
	 * [("no","match")].
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject jObj)
	{
		JSONArray 				 allVisitors = new JSONArray();

		// If the key is missing, the array stays empty, the loop is skipped and only the
		// placeholder is returned.
		try { allVisitors = jObj.getJSONArray("UserMatches"); }
		catch (JSONException e) { e.printStackTrace(); }

		ArrayList<NameValuePair> out = new ArrayList<NameValuePair>();

		DBWriter dbWriter = new DBWriter(this);

		for (int i = 0; i < allVisitors.length(); i++)
		{
			// Each entry starts with empty strings, so a missing "Userid" leads to a database
			// lookup for "".
			String userID = "", percentMatch = "";

			try
			{
				userID 		= allVisitors.getJSONObject(i).getString("Userid");
				percentMatch 	= allVisitors.getJSONObject(i).getString("Matchpercent");
			}
			catch (JSONException e) { e.printStackTrace(); }

			// Don't add yourself ...
			if (!userID.equals(profileMgr.getID()))
			{
				Cursor result = dbWriter.getPersonByID(userID);

				// A user with no local row is skipped; the role must equal the extra exactly as a
				// string.
				if (result.moveToFirst())
				{
					if (result.getString(result.getColumnIndex("Roles")).
							equals(getIntent().getStringExtra("userType")))
						out.add(new BasicNameValuePair(userID, percentMatch));
				}

				// Each cursor is closed whether or not it had a row, before the next lookup opens
				// another.
				result.close();
			}
		}

		dbWriter.close();

		if (out.isEmpty())
		{
			out.add(new BasicNameValuePair("no", "match"));
		}

		return out;
	}

    /**
     * Both interface callbacks are empty here.
     */
    @Override
    public void interestingEvent() {

    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restartSplash) {

    }
}

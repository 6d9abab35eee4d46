/*
 * Shows a list of agenda events in one of two modes, chosen by whether the launching intent
 * carries an "automatch" JSON string. Without it, onCreate loads a day's events, the personal
 * agenda or one track's events into agendaArray, and setupContent wraps them in an Adapter_Agenda
 * that is also published through the static SPConstants.ADAPTERAGENDA. With it, setupContent turns
 * the JSON match list into database events grouped under day header rows for an
 * Adapter_Automatch_Agenda. The top bar, track picker dialog and search box all rebuild or filter
 * whichever adapter setupContent installed, and tapping a non-header row opens
 * Activity_Agenda_Details.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * List of events for a day.
 */
public class Activity_Agenda extends BaseMenuActivity implements InterestingEvent {

	/**
	 * Rows for the plain adapter; replaced by onCreate, generateAgendaFromTracks, the track dialog
	 * and onActivityResult, each followed by a new adapter.
	 */
	private ArrayList<Agenda> agendaArray;
	private ListView list;
	private EditText search;
	private Adapter_Agenda aAdapter;
	/**
	 * Passed to Adapter_Agenda and decides whether a row tap uses startActivityForResult, so the
	 * details screen can ask for a reload through onActivityResult.
	 */
	private boolean isMyAgenda;
	private static final int MY_AGENDA = 0;
	private Adapter_Automatch_Agenda aAutoAdapter;
	private EzUnixTime unixConverter;

	/**
	 * Track name to TrackID pairs, filled and sorted by onAgendaTrackIsClick; the dialog reads
	 * them by position (which - 1), so they must stay in dialog order until a choice is handled.
	 */
	ArrayList<NameValuePair> tracksName = new ArrayList<NameValuePair>();

	String moduleid = null;
	boolean isFromAgendaTracks = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda);

		// check if we came from agendatracks
		if (getIntent().getStringExtra("cameFromAgendaTracks") != null) {

			if (getIntent().getStringExtra("cameFromAgendaTracks")
					.equalsIgnoreCase("true")) {
				isFromAgendaTracks = true;
			}
		} else {
			isFromAgendaTracks = false;
		}

		DBWriter dbw = new DBWriter(this);
		Cursor c = dbw.getAllTracks();

		SPConstants.ADAPTERAGENDA = null;

		// The top bar has three layouts: back plus profile when opened from the home page or with
		// menu=false, or the sliding menu button plus profile otherwise. The track button is added
		// only when tracks exist and the screen is neither a track view nor opened from the right
		// menu.
		if (getIntent().getBooleanExtra("menu", true))//menu=false ska inte visa hamburgare men ska ha corslänk
		{ // only show menu stuff if so have been told in
			// intent. topbar is the backbone throughout
			// the app. the rest is just rendering
			// content and then hooking up everything.
			if (getIntent().getBooleanExtra("fromHomePage", false)) {

				setupTopBar(getIntent().getStringExtra("header"),
						ButtonType.BACK, getMenuButtonListener("left"),
						ButtonType.PROFILE, getMenuButtonListener("right"), 0,
						0);
			} else {
				setupTopBar(getIntent().getStringExtra("header"),
						ButtonType.MENU, getMenuButtonListener("left"),
						ButtonType.PROFILE, getMenuButtonListener("right"), 0,
						0);
				if (isFromAgendaTracks) {

				} else {
					getIntent().getBooleanExtra("isFromRightMenu", false);
					if (c.getCount() > 0
							&& !getIntent().getBooleanExtra("isFromRightMenu",
									false)) {
						addSecondaryTopBarMenu(ButtonType.AGENDATRACK,
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										onAgendaTrackIsClick();

									}

								});
					}
				}
			}
		} else {
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK,
					getMenuButtonListener("left"), ButtonType.PROFILE,
					getMenuButtonListener("right"), 0, 0);
		}
		// The cursor is used only for its row count, so it is closed once the top bar is built.
		c.close();

		moduleid = getIntent().getStringExtra("moduleID");

		setupSponsorContainer(getIntent().getStringExtra("moduleID"));

		unixConverter = new EzUnixTime();

		// An agendaDay of -1 selects the personal agenda; any other value, including the -57
		// default used when the extra is absent, is turned into a string and loaded as a day.
		if (getIntent().getIntExtra("agendaDay", -57) == -1) {
			agendaArray = new AdapterContentLoader(Activity_Agenda.this)
					.getAgendaMy();
			isMyAgenda = true;
		} else {

			agendaArray = new AdapterContentLoader(Activity_Agenda.this)
					.getAgenda(Integer.toString(getIntent().getIntExtra(
							"agendaDay", -57)));
			isMyAgenda = false;
		}

		list = (ListView) findViewById(R.id.list);

		// Runs after the day load, so a track view replaces whatever the day branch loaded before
		// setupContent builds the adapter.
		if (isFromAgendaTracks) {
			// we want all events for this particular track
			generateAgendaFromTracks();

		}

		// setupContent must run before setupSearchBar, because the text watcher filters aAdapter
		// or aAutoAdapter, which only setupContent creates.
		setupContent();
		setupSearchBar();
	}

	/**
	 * Finds the track whose Name equals the "header" extra, ignoring case, and loads that track's
	 * events. If several names match, the last row wins; if none match, null is passed as the
	 * track id.
	 */
	private void generateAgendaFromTracks() {

		DBWriter dbw = new DBWriter(this);
		Cursor allTracks = dbw.getAllTracks();
		String trackId = null;
		if (allTracks.moveToFirst()) {

			do {

				String trackIdCursor = allTracks.getString(allTracks
						.getColumnIndex("Name"));
				if (getIntent().getStringExtra("header")
						.equalsIgnoreCase(trackIdCursor)) {
					trackId = allTracks.getString(allTracks
							.getColumnIndex("TrackID"));
				}
			} while (allTracks.moveToNext());

		}
		agendaArray = new AdapterContentLoader(Activity_Agenda.this)
				.getAgendaByTrackId(trackId);

	}

	@Override
	protected OnClickListener getMenuButtonListener(final String button) {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getIntent().getBooleanExtra("menu", true))
				{ // if we're supposed to render the
					// menu
					if (getIntent().getBooleanExtra("fromHomePage", false)) {
						if (button.equals("left")) {
							finish();
						} else if (button.equals("right")) {
							setupRightMenu();
							getSlidingMenu().showSecondaryMenu(true);
						}

					} else {
						if (button.equals("left")) {
							getSlidingMenu().showMenu(true);
						} else if (button.equals("right")) {
							setupRightMenu();
							getSlidingMenu().showSecondaryMenu(true);
						}
					}
				}else {// can only be back
					if (button.equals("left")) {
						finish();
					} else if (button.equals("right")) {
						setupRightMenu();
						getSlidingMenu().showSecondaryMenu(true);
					}

				}

				// Whichever button was pressed, any open soft keyboard is hidden so it does not
				// cover the opened menu.
				View view = getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

			}
		};

	}

	@Override
	public void onBackPressed() {

		if (getIntent().getBooleanExtra("menu", true))
			if (getIntent().getBooleanExtra("fromHomePage", false)) {
				finish();
			} else {
				getSlidingMenu().showMenu(true);
			}
		else {
			finish();
		}

	}

	/**
	 * Builds a dialog listing "show all", each track name sorted case-insensitively, and "cancel".
	 * For example, tracks B and a give the items [show all, a, B, cancel], so item 1 maps to
	 * tracksName.get(0).
	 */
	public void onAgendaTrackIsClick() {
		DBWriter dbw = new DBWriter(Activity_Agenda.this);
		tracksName.clear();

		Cursor allTracks = dbw.getAllTracks();
		allTracks.getCount();

		String[] trackArr;

		if (allTracks.moveToFirst()) {

			do {

				String trackIdCursor = allTracks.getString(allTracks
						.getColumnIndex("Name"));
				String trackDescriptionCursor = allTracks.getString(allTracks
						.getColumnIndex("TrackID"));
				tracksName.add(new BasicNameValuePair(trackIdCursor,
						trackDescriptionCursor));

			} while (allTracks.moveToNext());
		}

		Collections.sort(tracksName, new Comparator<NameValuePair>() {

			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}

		});

		// With no tracks the dialog holds only "show all" at 0 and "cancel" at 1; the handler's
		// cancel test, which == tracksName.size() + 1, still matches index 1 because the list is
		// empty.
		if (allTracks.getCount() <= 0) {
			trackArr = new String[2];
			trackArr[0] = getResources().getString(R.string.com_itmmobile_mint_agenda_show_all);
			trackArr[1] = getResources().getString(R.string.com_itmmobile_mint_cancel);

		} else {
			trackArr = new String[tracksName.size() + 2];
			trackArr[0] = getResources().getString(R.string.com_itmmobile_mint_agenda_show_all);

			for (int i = 1; i < tracksName.size() + 1; i++) {
				trackArr[i] = tracksName.get(i - 1).getName();
			}
			trackArr[trackArr.length - 1] = getResources().getString(R.string.com_itmmobile_mint_cancel);
		}

		allTracks.close();

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		// add a list
		builder.setTitle(getResources().getString(R.string.com_itmmobile_mint_agenda_track_list));
		builder.setItems(trackArr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Item 0 reloads all events, or the personal agenda when the screen was opened
				// with agendaDay -1. A track item loads that track's events unless the screen is
				// the personal agenda, in which case the personal agenda is reloaded.
				if (which == 0) {

					if (getIntent().getIntExtra("agendaDay", -57) == -1) {

						agendaArray = new AdapterContentLoader(
								Activity_Agenda.this).getAgendaMy();
						isMyAgenda = true;

					} else {
						agendaArray = new AdapterContentLoader(
								Activity_Agenda.this).getAllAgenda();
						isMyAgenda = false;
					}

				} else {
					if (which != tracksName.size() + 1) {
						if (getIntent().getIntExtra("agendaDay", -57) == -1) {

							agendaArray = new AdapterContentLoader(
									Activity_Agenda.this).getAgendaMy();
							isMyAgenda = true;

						} else {
							agendaArray = new AdapterContentLoader(
									Activity_Agenda.this)
									.getAgendaByTrackId(
											tracksName.get(which - 1)
													.getValue());
							isMyAgenda = false;
						}
					}
				}
				// Cancel leaves agendaArray unchanged, but the adapter is still rebuilt. Clearing
				// tracksName here is safe because the next click repopulates it.
				setupContent();
				tracksName.clear();

			}
		});
		builder.show();
	}

	private void setupSearchBar() {
		search = (EditText) findViewById(R.id.search);
		search.setHint(getResources().getString(R.string.com_itmmobile_mint_search));
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Chooses the adapter with the same "automatch" test as setupContent, so typing
				// filters the list that is actually shown.
				if (getIntent().getStringExtra("automatch") == null) {
					aAdapter.getFilter().filter(s);
				} else {
					aAutoAdapter.getFilter().filter(s);
				}
			}
		});

		// activate the user clicking the search button on the soft keyboard
		search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is consumed, to close the keyboard; filtering
				// already happens as the text changes.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					return true;
				}
				return false;
			}

		});

		Button clear = (Button) findViewById(R.id.clear);

		// Tints the clear button gray; any failure, such as a missing background, is only logged
		// so the rest of the setup continues.
		try {
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
					Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
			clear.getBackground().setColorFilter(colorFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which filters with an empty string and
				// so brings back the full list.
				search.setText("");

			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Clears the shared static adapter so it does not keep referring to this activity after it
		// is destroyed; onCreate clears it too before building a new one.
		super.onDestroy();
		// nuke adapter data
		SPConstants.ADAPTERAGENDA = null;
	}

	private void setupContent() {
		if (getIntent().getStringExtra("automatch") == null) {

			aAdapter = new Adapter_Agenda(Activity_Agenda.this, agendaArray,
					isMyAgenda, getIntent().getStringExtra("moduleColor"));
			getIntent().getBooleanExtra("isFromRightMenu", false);

			aAdapter.setIsFromRightMenuMyAgenda(getIntent().getBooleanExtra(
					"isFromRightMenu", false));

			// The adapter is stored in the static SPConstants.ADAPTERAGENDA and the list uses that
			// same object.
			SPConstants.ADAPTERAGENDA = aAdapter;

			list.setAdapter(SPConstants.ADAPTERAGENDA);

			list.setOnItemClickListener(new OnItemClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Agenda entry = (Agenda) parent.getAdapter().getItem(
							position);

					// Rows whose id is "header" are section titles and do nothing when tapped.
					if (!entry.getId().equals("header")) {
						if (isMyAgenda) {

							entry.getCategory();
							Intent i = new Intent(Activity_Agenda.this,
									Activity_Agenda_Details.class);
							i.putExtra("header", "");
							i.putExtra("eventID", entry.getId());
							i.putExtra("eventDate", getIntent().getStringExtra("header"));
							i.putExtra("category", entry.getCategory());
							i.putExtra("position", position);
							i.putExtra("moduleID", moduleid);
							// The personal-agenda path expects a result so onActivityResult can
							// reload the list; the other path starts the details screen without
							// waiting and also passes moduleColor.
							startActivityForResult(i, MY_AGENDA);

						} else {
							entry.getCategory();
							Intent i = new Intent(Activity_Agenda.this,
									Activity_Agenda_Details.class);
							i.putExtra("header", "");

							i.putExtra("eventID", entry.getId());
							i.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
							i.putExtra("eventDate", getIntent().getStringExtra("header"));
							i.putExtra("category", entry.getCategory());
							i.putExtra("position", position);
							i.putExtra("moduleID", moduleid);

							startActivity(i);
						}
					}
				}
			});

		} else {
			// automatch: the intent carries a JSON object with the event matches
			JSONObject automatchJSON = null;
			String automatchParam = getIntent().getStringExtra("automatch");
			try {
				// On a parse failure automatchJSON stays null, and extractCorrectDataFromJSON then
				// returns only its placeholder pair.
				automatchJSON = new JSONObject(automatchParam);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			ArrayList<NameValuePair> agendaEntries = extractCorrectDataFromJSON(automatchJSON);

			ArrayList<Agenda> agendaListFromDB = getAgendas(agendaEntries);

			if (agendaListFromDB != null && agendaListFromDB.size() > 0) {

				// Sorts the found events by day number. Collections.sort is stable, so events on
				// the same day keep their database order.
				Collections.sort(agendaListFromDB, new Comparator() {

					@Override
					public int compare(Object object1, Object object2) {

						Agenda e1 = (Agenda) object1;
						Agenda e2 = (Agenda) object2;

						return e1.getDayNo().compareToIgnoreCase(e2.getDayNo());
					}

				});

				// keep the match entries in the same order as the sorted events
				ArrayList<NameValuePair> sortedEntries = new ArrayList<NameValuePair>();
				for (Agenda sortedAgenda : agendaListFromDB) {
					for (NameValuePair entryPair : agendaEntries) {
						if (entryPair.getName().equals(sortedAgenda.getId())) {
							sortedEntries.add(entryPair);
							break;
						}
					}
				}
				agendaEntries = sortedEntries;

				// insert a header entry before each new day
				ArrayList<Agenda> agendaLatest = new ArrayList<>();
				// offset always equals the current size of agendaLatest, so each null inserted
				// into agendaEntries sits at the same index as its header row. For days 1, 1, 2
				// the rows become header, e1, e2, header, e3 and the entries null, p1, p2, null,
				// p3.
				int reUseIntCurrent = -1;
				int offset = 0;
				int dayNumber;
				for (int j = 0; j < agendaListFromDB.size(); j++) {

					dayNumber = Integer.valueOf(agendaListFromDB
							.get(j).getDayNo());
					if (dayNumber != reUseIntCurrent) {
						reUseIntCurrent = dayNumber;
						try {
							String titleString = unixConverter
									.getNextDayFromunix(agendaListFromDB.get(j)
											.getStartTime());
							// The header row is an Agenda with id "header" and the formatted day
							// as its title; its time fields are the current time and exist only to
							// fill the constructor.
							agendaLatest.add(new Agenda(
									"header", titleString,
									"header", String.valueOf(System
											.currentTimeMillis()), String.valueOf(System
											.currentTimeMillis()), "header",
									"[]", "[]", "header", "header", false));
							agendaEntries.add(offset, null);
							offset++;
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}

					}

					agendaLatest.add(agendaListFromDB.get(j));
					offset++;
				}

				agendaListFromDB = agendaLatest;
			}

			// When no event was found, the adapter gets an empty list, and agendaEntries stays in
			// JSON order and still includes the placeholder pair.
			aAutoAdapter = new Adapter_Automatch_Agenda(
					Activity_Agenda.this, R.layout.item_list_agenda,
					R.layout.activity_agenda, agendaEntries, agendaListFromDB);

			list.setAdapter(aAutoAdapter);
			
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The position indexes the adapter's rows, filtered or not, which include the
					// header rows.
					if (!aAutoAdapter.getItem(position).getId().equals("header")) {
						Intent i = new Intent(Activity_Agenda.this,
								Activity_Agenda_Details.class);
						// The details header is the day text formatted from the event's own start
						// time, not the screen's header extra.
						String title = unixConverter.getNextDayFromunix(aAutoAdapter.getItem(position).getStartTime());
						i.putExtra("header", title);
						i.putExtra("eventID", (aAutoAdapter.getItem(position).getId()));
						i.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
						i.putExtra("eventDate", getIntent().getStringExtra("header"));
						i.putExtra("moduleID", moduleid);

						startActivity(i);
					}

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the personal-agenda request is handled, and only when the details screen returns
		// RESULT_OK with "update" true; the personal agenda is then reloaded and republished
		// through the static adapter field.
		if (requestCode == MY_AGENDA) {
			if (resultCode == RESULT_OK) {
				if (data.getBooleanExtra("update", false)) {
					agendaArray = new AdapterContentLoader(
							Activity_Agenda.this).getAgendaMy();
					aAdapter = new Adapter_Agenda(Activity_Agenda.this,
							agendaArray, isMyAgenda, getIntent().getStringExtra("moduleColor"));

					SPConstants.ADAPTERAGENDA = aAdapter;

					list.setAdapter(SPConstants.ADAPTERAGENDA);

				}
			}
		}
	}

	/**
	 * Looks up each pair's name as an event id and builds an Agenda from the matching row, keeping
	 * input order. Ids with no row are skipped, so the result can be shorter than the input, and
	 * may be empty.
	 */
	private ArrayList<Agenda> getAgendas(ArrayList<NameValuePair> agendaList) {

		ArrayList<Agenda> returnList = new ArrayList<>();

		DBWriter dbw = new DBWriter(Activity_Agenda.this);
		dbw.open();
		for (int i = 0; i < agendaList.size(); i++) {
			Cursor cursor = dbw.getAgendaByID(agendaList.get(i).getName());
			if (cursor.moveToFirst()) {
				String categories = cursor.getString(cursor.getColumnIndex("Categories"));
				String category = cursor.getString(cursor.getColumnIndex("Category"));
				String shortName = cursor.getString(cursor.getColumnIndex("ShortName"));
				String startTime = cursor.getString(cursor.getColumnIndex("StartTime"));
				String endTime = cursor.getString(cursor.getColumnIndex("EndTime"));
				String description = cursor.getString(cursor.getColumnIndex("Description"));
				String location = cursor.getString(cursor.getColumnIndex("Location"));
				String interest = cursor.getString(cursor.getColumnIndex("Interests"));
				String local_dayno = cursor.getString(cursor.getColumnIndex("DayNumber"));

				returnList.add(new Agenda(agendaList.get(i).getName(),
						shortName, description, startTime, endTime, location,
						interest, categories, category, local_dayno, false));

			}
		}
		dbw.close();
		return returnList;
	}

	/**
	 * Turns each EventMatches item into an Eventid to Matchpercent pair. If a key is missing, that
	 * item's remaining values stay empty strings, so a pair is still added. A null object or a
	 * missing array yields the single pair ("no", "match") instead of an empty list.
	 */
	private ArrayList<NameValuePair> extractCorrectDataFromJSON(
			JSONObject jobj_HuvudJSON) {

		JSONArray ja_ListaPaUserPrefs = new JSONArray();
		// nu ska jag hämta ut det jag vill åt, EventMatches
		try {
			if (jobj_HuvudJSON != null) {
				ja_ListaPaUserPrefs = jobj_HuvudJSON
						.getJSONArray("EventMatches");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<NameValuePair> nvStagesList = new ArrayList<NameValuePair>();
		for (int i = 0; i < ja_ListaPaUserPrefs.length(); i++) {

			String locString = "";
			String matchString = "";
			try {
				locString = ja_ListaPaUserPrefs.getJSONObject(i).getString(
						"Eventid");
				matchString = ja_ListaPaUserPrefs.getJSONObject(i).getString(
						"Matchpercent");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			nvStagesList.add(new BasicNameValuePair(locString, matchString));
		}

		if (nvStagesList.isEmpty()) {
			nvStagesList.add(new BasicNameValuePair("no", "match"));
		}

		return nvStagesList;
	}

	/**
	 * Both InterestingEvent callbacks are empty, so events sent through that interface do not
	 * change this screen.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean showFather) {

	}

	@Override
	public void interestingEvent() {

	}

}

/*
 * Lists member agenda events from the local database, split into upcoming and past lists, with a
 * search box that filters the list and a dialog that switches between the two lists. onCreate
 * builds the top bar, database handle and option dialog, then calls setupContent before
 * setupSearchBar, because the search watcher filters the aAdapter that setupContent creates.
 * setupContent compares each row's start and end time with the current local time and fills the
 * shared agendas and past_agendas fields. It builds the list adapter and click handling only when
 * there is no "automatch" extra. Coming back from the details screen with an update flag clears
 * both lists and runs setupContent again.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Agenda;
import se.zaltero.android.nativemint.adapters.Adapter_MembersAgenda;
import se.zaltero.android.nativemint.adapters.MembersAgenda;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_MemberCalendar;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_MembersCalendar extends BaseMenuActivity implements InterestingEvent {
   private ListView lv;
   private ArrayList<MembersAgenda> agendaArray;
   private Adapter_MembersAgenda aAdapter;
   private Adapter_Automatch_Agenda aAutoAdapter;
   private DBWriter db;
   private boolean isMyAgenda;
   private EzUnixTime unixConverter;
   /**
    * Request code for opening event details; onActivityResult reloads only for this code.
    */
   private static final int MY_AGENDA = 0;
   private EditText search;

    private Dialog_MemberCalendar dialogMemberCalendar;
    /**
     * Filled by setupContent in reverse cursor order. Like agendas, it keeps growing across
     * setupContent calls, so both lists must be cleared before running it again.
     */
    private ArrayList<MembersAgenda> past_agendas = new ArrayList<>();
    ArrayList<MembersAgenda> agendas = new ArrayList<>();
    /**
     * Passed to the database query in setupContent and toggled by the dialog. Toggling does not
     * query again; it only tells the adapter which list to show.
     */
    private boolean showPastEvents = false;

    @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_memberscalendar);

      // The "menu" extra defaults to true and selects the last two setupTopBar arguments, 0,0 or
      // 2,2. It also decides whether the right button opens the dialog.
      boolean instances = getIntent().getBooleanExtra("menu", true);
      if(instances) {
         setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PLUS, getMenuButtonListener("right"), 0, 0);
      } else {
         setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PLUS, getMenuButtonListener("right"), 2, 2);
      }

       setupSponsorContainer(getIntent().getStringExtra("moduleID"));

      unixConverter = new EzUnixTime();
      db = new DBWriter(this);
       // Each dialog option updates showPastEvents and switches the adapter's visible list. The
       // null check covers launches with an "automatch" extra, where no adapter is built.
       dialogMemberCalendar = new Dialog_MemberCalendar(this, new Dialog_MemberCalendar.CalendarOptionCallback() {
           public void onShowPastEvent() {
               showPastEvents = true;
               if (aAdapter != null) {
                   aAdapter.showAgendas(true);
               }
           }

           public void onShowUpcomingEvent() {
               showPastEvents = false;
               if (aAdapter != null) {
                   aAdapter.showAgendas(false);
               }
           }
       });
      // Must run before setupSearchBar so that aAdapter exists when the first text change is
      // filtered.
      setupContent();

      setupSearchBar();
   }
    public void onBackPressed() {
        finish();
    }
   @Override
   protected View.OnClickListener getMenuButtonListener(final String button) {
       return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // When "menu" is false, only the back button responds and the plus button does
               // nothing.
               if(getIntent().getBooleanExtra("menu", true)) {

                   if (button.equals("left")) {
                       finish();
                   } else if (button.equals("right")) {
                       setupRightMenu();
                       CharSequence[] items = {"Show upcoming events", "Show past events", "Cancel"};
                       dialogMemberCalendar.show();
                   }
               } else {
                   if (button.equals("left")) {
                       finish();
                   }
               }
            }
        };
    }
   private void setupSearchBar() {
      search = (EditText) findViewById(R.id.search);

      search.addTextChangedListener(new TextWatcher() {
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With an "automatch" extra the automatch adapter is filtered, but setupContent never
            // creates it in that case, so filtering is skipped until it is assigned.
            if(getIntent().getStringExtra("automatch") == null) {
               // Without an "automatch" extra, setupContent has already built aAdapter, because
               // onCreate calls it first.
               aAdapter.getFilter().filter(s);
            } else if (aAutoAdapter != null) {
               aAutoAdapter.getFilter().filter(s);
            }
         }

         public void afterTextChanged(Editable s) {

         }
      });

      search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search action only hides the keyboard and returns true to consume the event;
            // filtering already happens on every keystroke. Other actions return false and get
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

               return true;
            }

            return false;
         }
      });

      Button btn = (Button) findViewById(R.id.clear);
      // Any exception while tinting, such as a button with no background drawable, is caught, so
      // the button simply stays untinted.
      try {
         PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
         btn.getBackground().setColorFilter(greyFilter);
      } catch (Exception e) {
         e.printStackTrace();
      }

      btn.setOnClickListener(new View.OnClickListener(){
         public void onClick(View view) {
            // Clearing the text fires onTextChanged with an empty string, which resets the active
            // filter.
            search.setText("");
         }
      });
   }
    /**
     * Reads all agenda rows and sorts each into agendas or a temporary past list by comparing its
     * start and end timestamps with the current time as 13-digit strings. The past list is then
     * reversed into past_agendas. Only without an "automatch" extra does it create the adapter and
     * click handling.
     */
    private void setupContent() {
        ArrayList<MembersAgenda> past_temp = new ArrayList<>();
        Cursor cursor = db.getAllMembersAgendas(showPastEvents);

        if (cursor.moveToFirst()) {
            do {

                String current = null;

                // Local time is approximated by adding the zone's raw offset and its DST savings
                // to UTC milliseconds. This is recomputed for every row.
                int offset = TimeZone.getDefault().getRawOffset();
                int savings = TimeZone.getDefault().getDSTSavings();

                // Milliseconds are turned into whole seconds here and then padded back to 13
                // digits. For example, 1700000000123 ms gives "1700000000", which becomes
                // "1700000000000", so sub-second precision is lost.
                current = Long.valueOf(((System.currentTimeMillis() + offset) + savings) / 1000).toString();

                // Pad the seconds value to the 13 digits of the stored timestamps
                while (current.length() != 13) {
                    current = current + "0";
                }

                String startUNIx = cursor.getString(cursor.getColumnIndex("StartDateTime"));
                String startTime = "0";
                String endUnix = cursor.getString(cursor.getColumnIndex("EndDateTime"));
                String endTime = "0";
                // Only strings of at least 24 characters are parsed, taking the 13 characters at
                // indexes 6 to 18. A shorter value keeps "0", which compares as far in the past.
                if (endUnix.length() >= 24) {
                    endTime = endUnix.substring(6, 19);
                }
                if (startUNIx.length() >= 24) {
                    startTime = startUNIx.substring(6, 19);
                }

                Long x2 = Long.valueOf(startTime);
                Long y2 = Long.valueOf(endTime);

                Long z2 = Long.valueOf(current);

                Long leftPast = x2 - z2;
                Long rightPast = y2 - z2;

                // An event counts as past only when both its start and its end are before now. For
                // example, start = now − 2 h and end = now + 1 h gives leftPast < 0 but rightPast
                // > 0, so the ongoing event goes into agendas.
                if (leftPast < 0 && rightPast < 0) {

                    // Past event
                    String id2;
                    id2 = "";
                    // id2 is always empty here, so registered2 is false for every past row; the
                    // same holds for registered3 below.
                    boolean registered2 = id2 != null &&
                            !id2.equals("") &&
                            !id2.equals("0");
                    past_temp.add(new MembersAgenda("", "", cursor.getString(cursor.getColumnIndex("Address")),
                            cursor.getString(cursor.getColumnIndex("AddressLine2")),
                            cursor.getString(cursor.getColumnIndex("City")),
                            cursor.getString(cursor.getColumnIndex("ContactEmail")),
                            cursor.getString(cursor.getColumnIndex("ContactName")),
                            cursor.getString(cursor.getColumnIndex("ContactPhone")),
                            cursor.getString(cursor.getColumnIndex("Country")),
                            cursor.getString(cursor.getColumnIndex("Description")),
                            cursor.getString(cursor.getColumnIndex("EndDateTime")),
                            cursor.getString(cursor.getColumnIndex("Id")),
                            cursor.getString(cursor.getColumnIndex("Location")),
                            cursor.getString(cursor.getColumnIndex("LocationName")),
                            cursor.getString(cursor.getColumnIndex("Name")),
                            cursor.getString(cursor.getColumnIndex("PostalCode")),
                            cursor.getString(cursor.getColumnIndex("ProjectID")),
                            cursor.getString(cursor.getColumnIndex("Registered")),
                            cursor.getString(cursor.getColumnIndex("StartDateTime")), id2, registered2));


                } else {
                    // Upcoming or ongoing event
                    String id3;
                    id3 = "";
                    boolean registered3 = id3 != null &&
                            !id3.equals("") &&
                            !id3.equals("0");

                    agendas.add(new MembersAgenda("", "", cursor.getString(cursor.getColumnIndex("Address")),
                            cursor.getString(cursor.getColumnIndex("AddressLine2")),
                            cursor.getString(cursor.getColumnIndex("City")),
                            cursor.getString(cursor.getColumnIndex("ContactEmail")),
                            cursor.getString(cursor.getColumnIndex("ContactName")),
                            cursor.getString(cursor.getColumnIndex("ContactPhone")),
                            cursor.getString(cursor.getColumnIndex("Country")),
                            cursor.getString(cursor.getColumnIndex("Description")),
                            cursor.getString(cursor.getColumnIndex("EndDateTime")),
                            cursor.getString(cursor.getColumnIndex("Id")),
                            cursor.getString(cursor.getColumnIndex("Location")),
                            cursor.getString(cursor.getColumnIndex("LocationName")),
                            cursor.getString(cursor.getColumnIndex("Name")),
                            cursor.getString(cursor.getColumnIndex("PostalCode")),
                            cursor.getString(cursor.getColumnIndex("ProjectID")),
                            cursor.getString(cursor.getColumnIndex("Registered")),
                            cursor.getString(cursor.getColumnIndex("StartDateTime")), id3, registered3));

                }
            } while (cursor.moveToNext());
        }

        // Iterates from the end and moves each item over, so cursor order A, B, C becomes C, B, A
        // in past_agendas and past_temp ends empty.
        for (int i = past_temp.size(); i > 0; i--) {
            past_agendas.add(past_temp.get(i - 1));
            past_temp.remove(i - 1);

        }

        // With an "automatch" extra, neither the list nor its adapter is set up, so the screen
        // shows no rows from this method.
        if (getIntent().getStringExtra("automatch") == null) {
            lv = (ListView) findViewById(R.id.list);
            aAdapter = new Adapter_MembersAgenda(this, agendas, past_agendas, isMyAgenda, getIntent().getStringExtra("moduleColor"));


            lv.setAdapter(aAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    MembersAgenda selected = (MembersAgenda) parent.getAdapter().getItem(position);

                    // Rows whose id is "header" are section headings and open nothing.
                    if (!selected.getId().equals("header")) {
                        if (isMyAgenda) {
                            // Both branches store the selected event id in spHolder before opening
                            // details. Only the first branch waits for a result under MY_AGENDA so
                            // the list can be reloaded; the second passes moduleColor instead.
                            Activity_MembersCalendar.this.spHolder.putString("currentCalendarEventID", selected.getEventId());
                            Intent intent = new Intent(Activity_MembersCalendar.this, Activity_MembersCalendar_Details.class);
                            intent.putExtra("header", "CALENDAR");
                            intent.putExtra("eventID", selected.getEventId());
                            startActivityForResult(intent, MY_AGENDA);
                        } else {
                            Activity_MembersCalendar.this.spHolder.putString("currentCalendarEventID", selected.getEventId());
                            Intent intent = new Intent(Activity_MembersCalendar.this, Activity_MembersCalendar_Details.class);
                            intent.putExtra("header", "CALENDAR");
                            intent.putExtra("eventID", selected.getEventId());
                            intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == MY_AGENDA ) {
         if(resultCode == RESULT_OK){
            // Reloading requires RESULT_OK and a true "update" extra; otherwise the current lists
            // stay unchanged.
            if(data.getBooleanExtra("update", false)) {
               AdapterContentLoader acl = new AdapterContentLoader(this);
               agendaArray = acl.getMembersAgenda();
               // The agendas lists are reloaded from the database, which also rebuilds the adapter.
               agendas.clear();
               past_agendas.clear();
               setupContent();
            }
         }
      }
   }
   /**
    * Reads "EventMatches" with the throwing JSON getters. A missing array logs and yields no
    * entries. A failed entry adds ("", "") if "Eventid" fails, or (id, "") if only "Matchpercent"
    * fails. As in the results screen, an empty result becomes the single ("no", "match") pair.
    */
   private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject jsonObject) {

      JSONArray users = new JSONArray();
      try {
         users = jsonObject.getJSONArray("EventMatches");
      } catch (JSONException e) {
         e.printStackTrace();
      }
      ArrayList<NameValuePair> tempList = new ArrayList<NameValuePair>();

      for(int i = 0 ; i < users.length() ; i++) {
         String id = "";
         String score = "";
         try {
            id = users.getJSONObject(i).getString("Eventid");
            score = users.getJSONObject(i).getString("Matchpercent");
         } catch (JSONException e) {
            e.printStackTrace();
         }
         tempList.add(new BasicNameValuePair(id, score));
      }
      if(tempList.isEmpty()) {
         tempList.add(new BasicNameValuePair("no", "match"));
      }
      return tempList;
   }
   /**
    * Looks up each pair's name as an agenda id and builds an entry that keeps only the start and
    * end times, filling the other text fields with "header". Ids not found in the database,
    * including the "no" placeholder, add nothing, so the result can be empty.
    */
   private ArrayList<MembersAgenda> getAgendas(ArrayList<NameValuePair> list) {
      ArrayList<MembersAgenda> agendas = new ArrayList<>();
      DBWriter db = new DBWriter(this);
      // The connection is opened once for all lookups and closed after the loop.
      db.open();

      String startDateTime;
      String endDateTime;
      String description;
      String location;

      for(int i = 0 ; i < list.size() ; i++) {
         Cursor cursor = db.getMembersAgendaByID(list.get(i).getName());

         if(cursor.moveToFirst()) {

            startDateTime = cursor.getString(cursor.getColumnIndex("StartDateTime"));
            endDateTime = cursor.getString(cursor.getColumnIndex("EndDateTime"));
            description = cursor.getString(cursor.getColumnIndex("Description"));
            location = cursor.getString(cursor.getColumnIndex("Location"));

            agendas.add(new MembersAgenda("", "header", "header", "header", "header", "header",  "header", "header", "header", "header",  endDateTime, "header", "header", "header", "header", "header", "header", "header", startDateTime, "", false));
         }
      }

      db.close();

      return agendas;
   }

   /**
    * Required by the base activity; this screen does nothing with the answer.
    */
   public void questionAnswerRestartDownloadSplash(boolean answer) {

   }

   /**
    * Required by InterestingEvent; this screen ignores the event.
    */
   public void interestingEvent() {
   }
}

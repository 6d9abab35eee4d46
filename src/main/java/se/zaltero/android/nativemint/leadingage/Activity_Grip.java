/*
 * Shows a stack of person cards built from the server's Grip matches and reports each swipe back
 * to the server as interested or not interested. onCreate sets up the views and starts
 * SendfeedbackJob. That job fetches the match list off the UI thread, maps each match id to a user
 * id through the local database, and in onPostExecute refills the paired userIds and gripIds lists
 * and refreshes the card adapter. The fling listener set up in dis() removes the front entry of
 * both lists on each swipe and keeps the removed grip id in swiped, which the exit callbacks send
 * with SendfeedbackJob2. Both lists must stay the same length and order, because index 0 of each
 * describes the current top card.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.lazy.ImageLoader;
import se.zaltero.android.nativemint.lazy.LazyImageLoadAdapter2;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Grip extends BaseMenuActivity {

    /**
     * Card stack view whose adapter reads userIds; the skip and interested buttons drive it
     * through its top card listener.
     */
    SwipeFlingAdapterView flingContainer;
    /**
     * User ids behind the cards; entry i belongs to the same match as gripIds entry i.
     */
    ArrayList userIds;
    /**
     * Match ids the server knows, kept in step with userIds so the swiped card's match id can be
     * reported.
     */
    ArrayList gripIds;
    private ArrayAdapter<String> arrayAdapter;
    private int currentIndex;
    private ArrayList<String> skills;
    /**
     * Shown while the first fetch runs; SendfeedbackJob.onPostExecute hides it again.
     */
    LinearLayout text_downloading;
    /**
     * Overlay that briefly shows the skip or interested icon after a swipe.
     */
    ImageView sori;
    RelativeLayout rootLayout;
    /**
     * Detail panel filled on card tap and hidden again by close or by any swipe.
     */
    View profile2;
    Button close;
    public ImageLoader imageLoader;
    LazyImageLoadAdapter2 adapter;
    Button skip;
    Button interested;
    /**
     * Grip id removed by the latest swipe, read by onLeftCardExit and onRightCardExit to build the
     * report.
     */
    Object swiped;

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grip);
        // Used only by the card tap handler, to load the person's picture into the detail panel.
        imageLoader =new ImageLoader(getApplicationContext());
        setupTopBar(getIntent().getStringExtra("header"),
                ButtonType.MENU, getMenuButtonListener("left"),
                ButtonType.PROFILE, getMenuButtonListener("right"),
                0, 0);

        // This button reaches the "right_grip" branch of getMenuButtonListener, which opens the
        // connections screen.
        addSecondaryTopBarMenu(ButtonType.GRIP, getMenuButtonListener("right_grip"));

        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        userIds = new ArrayList();

        gripIds = new ArrayList();
        // The adapter holds this same list object, so later updates must change userIds in place
        // and then call notifyDataSetChanged; assigning a new list to userIds would leave the
        // cards on the old one.
        adapter = new LazyImageLoadAdapter2(this, userIds);
        text_downloading = (LinearLayout) findViewById(R.id.text_downloading);
        sori = (ImageView) findViewById(R.id.sori);
        rootLayout = (RelativeLayout) findViewById(R.id.lay);

        profile2 = findViewById(R.id.profile2);
        close = (Button)findViewById(R.id.close);
        // Hides both the panel and the close button itself, undoing what onItemClicked shows.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.setVisibility(View.INVISIBLE);
                profile2.setVisibility(View.INVISIBLE);
            }
        });

        new Utils(Utils.context);
        rootLayout.setBackgroundColor(Utils.getThemeColor("ThemeColor"));


        skip = (Button) findViewById(R.id.skip);
        interested = (Button) findViewById(R.id.interested);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as a left swipe gesture, so the list removal and the "false"
                // report happen exactly as for a swipe.
                flingContainer.getTopCardListener().selectLeft();;
            }
        });
        interested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as a right swipe, which ends in an "interested=true" report.
                flingContainer.getTopCardListener().selectRight();;
            }
        });

        new Utils(Utils.context);
        flingContainer.setBackgroundColor(Utils.getThemeColor("ThemeColor"));

        // The stack stays hidden until the first fetch has finished; onPostExecute reverses both
        // visibility changes.
        flingContainer.setVisibility(View.INVISIBLE);
        text_downloading.setVisibility(View.VISIBLE);
        Activity_Grip.SendfeedbackJob job = new SendfeedbackJob();
        // The fetch runs while dis() installs the adapter on the still empty list, and cards
        // appear once onPostExecute notifies the adapter.
        job.execute();

        dis();
    }
    /**
     * Shows a short toast with the given text in the given context.
     */
    static void makeToast(Context ctx, String s){
        Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    getSlidingMenu().showMenu(true);
                } else if (button.equals("right")) {
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                } else if (button.equals("right_grip")) {
                    Intent intent = new Intent(Utils.context, Activity_Grip_Connections.class);
                    intent.putExtra("header", "");
                    Utils.context.startActivity(intent);
                }
            }
        };
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restartDownloadSplash) {
    }

    /**
     * Installs the card adapter, the fling listener and the card tap listener; it needs
     * flingContainer, adapter and the overlay views already assigned in onCreate.
     */
    public void dis(){

        skills = new ArrayList<String>();
        skills.add("php"); skills.add("c"); skills.add("python"); skills.add("java"); skills.add("html");
        skills.add("c++"); skills.add("css"); skills.add("javascript");
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.item, R.id.helloText, skills );
        // The card stack is bound to the userIds-backed adapter, not to arrayAdapter.
        flingContainer.setAdapter(adapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                Log.d("LIST", "removed object!");
                // Both lists lose their head together, which keeps each user id paired with its
                // grip id for the next card.
                userIds.remove(0);
                // the library calls this before onLeft/RightCardExit, which report the removed match
                swiped = gripIds.remove(0);
                // Refreshes the stack so the next pair in the lists becomes the top card.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // The open panel describes the card that just left, so it is hidden on exit.
                if(profile2.getVisibility() == View.VISIBLE){
                    profile2.setVisibility(View.INVISIBLE);
                    close.setVisibility(View.INVISIBLE);

                }
                // Skip icon for a left exit; the alpha animation then fades it from fully visible
                // to invisible over 2000 ms, once.
                sori.setImageResource(R.drawable.skip);

                AlphaAnimation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                animation.setDuration(2000); // duration - two seconds
                animation.setRepeatCount(0);
                animation.setRepeatMode(Animation.REVERSE);
                sori.startAnimation(animation);

                // report "not interested" for the swiped match
                new Activity_Grip.SendfeedbackJob2().execute("false", swiped+"");
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                if(profile2.getVisibility() == View.VISIBLE){
                    profile2.setVisibility(View.INVISIBLE);
                    close.setVisibility(View.INVISIBLE);

                }
                sori.setImageResource(R.drawable.interested);

                AlphaAnimation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                animation.setDuration(2000); // duration - two seconds
                animation.setRepeatCount(0);
                animation.setRepeatMode(Animation.REVERSE);
                sori.startAnimation(animation);

                // Same reporting as the left exit, with "true" as the interested flag.
                new Activity_Grip.SendfeedbackJob2().execute("true",  swiped+"");
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                Activity_Grip.SendfeedbackJob job = new SendfeedbackJob();
                job.execute();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            public void onScroll(float scrollProgressPercent) {
                flingContainer.getSelectedView();
            }
        });

        // Card taps open the detail panel for the tapped position.
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                profile2.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
                TextView name = (TextView)profile2.findViewById(R.id.name);
                TextView position = (TextView)profile2.findViewById(R.id.position);
                TextView company = (TextView)profile2.findViewById(R.id.company);
                TextView description = (TextView)profile2.findViewById(R.id.description);
                ImageView image =(ImageView)profile2.findViewById(R.id.image);

                DBWriter dbw = new DBWriter(Activity_Grip.this);
                // itemPosition indexes userIds, and the person record is read from the local
                // database by that user id.
                JSONObject jo = dbw.getPersonJSONByID(userIds.get(itemPosition) + "");

                // show the person's details in the profile view
                try {
                    // A missing key throws JSONException, which is caught below; fields set before
                    // it keep their new text and later ones keep whatever they showed before.
                    Log.i("NAME", jo.getString("LastName") + "");
                    name.setText(jo.getString("FirstName") + " " + jo.getString("LastName"));
                    position.setText(jo.getString("Title") + "");
                    company.setText(jo.getString("CompanyName") + "");
                    description.setText(jo.getString("Description") + "");
                    imageLoader.DisplayImage(jo.getString("UserPicture"), image);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one swipe report. params[0] is the interested flag ("true" or "false") and params[1]
     * is the grip id. The request runs on the background thread and is polled until it returns;
     * the response is read but not passed on, and onPostExecute does nothing.
     */
    private class SendfeedbackJob2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            ProfileManager pm = new ProfileManager(Utils.context);
            String message = "";

            try {
                VolleyUtility volley = new VolleyUtility(Utils.context);
                // Credentials come from ProfileManager and are encoded by getB64Auth. For swiped
                // "42" and a right swipe the URL is BASE_URL + "/projects/" + PROJID +
                // "grip/42?interested=true".
                volley.addOnQueueWithAuth(RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "grip/" + params[1] + "?interested=" + params[0],
                        pm.getB64Auth(pm.getUserName(), pm.getPassword()));

                // wait until the request has returned
                while (!volley.isReturned()){
                    // Checks every 100 ms; an interrupted sleep is ignored and the loop keeps
                    // waiting.
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                }

                message = volley.getStringReturn();
            }
            catch (NullPointerException e) {
                // A NullPointerException is only logged, and the task still finishes normally.
                e.printStackTrace();
            }

            return "some message";
        }

        @Override
        protected void onPostExecute(String message) {
        }
    }


    /**
     * Fetches the current match list and builds new user id and grip id lists; the activity's
     * lists are replaced only in onPostExecute, on the UI thread.
     */
    private class SendfeedbackJob extends AsyncTask<String, Void, String> {

        /**
         * Stays null if the request or parsing fails before the lists are created, which tells
         * onPostExecute to keep the current cards.
         */
        private ArrayList newUserIds;
        private ArrayList newGripIds;

        @Override
        protected String doInBackground(String... params) {

            ProfileManager pm = new ProfileManager(Utils.context);
            Activity_Grip.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

            String message = "";

            try {

                VolleyUtility volley = new VolleyUtility(Utils.context);
                // Requests the "/gripmatches" list with the same encoded credentials as the swipe
                // reports.
                volley.addOnQueueWithAuth(RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/gripmatches",
                        pm.getB64Auth(pm.getUserName(), pm.getPassword()));

                // wait until the request has returned
                while (!volley.isReturned()){
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                }

                message = volley.getStringReturn();

                // The response must be a JSON array of objects that each carry "thing_id";
                // anything else throws JSONException and leaves both new lists null.
                JSONArray object = new JSONArray(message);
                int size = object.length();

                newUserIds = new ArrayList();
                newGripIds = new ArrayList();

                for (int i = 0; i < size; i++) {
                    JSONObject jo = object.getJSONObject(i);
                    ArrayList arr = new ArrayList();

                    DBWriter dbw = new DBWriter(Activity_Grip.this);
                    // Each match id is mapped to a locally stored person, whose "UserID" becomes
                    // the card's id.
                    JSONObject jo5 = dbw.getPersonJSONByGripID(jo.getString("thing_id") + "");

                    Log.i("gripID", jo.getString("thing_id") + "");

                    Activity_Grip.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // The user id is read before either add, so if it is missing neither list
                    // grows and the pairing holds. The catch below then ends the loop, and
                    // onPostExecute still applies the entries gathered so far.
                    newUserIds.add(jo5.getString("UserID"));
                    newGripIds.add(jo.getString("thing_id"));
                    Log.i("userID", jo5.getString("UserID") + "");
                }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "some message";
        }

        @Override
        protected void onPostExecute(String message) {
            // Only replaces the lists when the fetch got as far as creating them; for example, a
            // JSON parse failure leaves the current cards in place.
            if (newUserIds != null) {
                // clear plus addAll keeps the same list objects the adapter holds.
                userIds.clear();
                userIds.addAll(newUserIds);
                gripIds.clear();
                gripIds.addAll(newGripIds);
            }
            Log.i("size of array", userIds.size() + "");

            // onPostExecute already runs on the UI thread, so this Runnable runs at once. It shows
            // the stack, removes the loading text and refreshes the cards.
            Activity_Grip.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flingContainer.setVisibility(View.VISIBLE);
                    text_downloading.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                }
            });
        }
    }
}

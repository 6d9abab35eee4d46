/*
 * Lists the people the user is connected with through Grip. onCreate binds LazyImageLoadAdapter2
 * to the connections list and starts GetConnections. That task requests "/gripconnections" with
 * the stored credentials, polls until the response arrives, and turns each returned thing_id into
 * a user id through the local person records. Its onPostExecute appends those ids to connections
 * and refreshes the list.
 */
package se.zaltero.android.nativemint.leadingage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.connection.VolleyUtility;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.lazy.LazyImageLoadAdapter2;

public class Activity_Grip_Connections extends BaseMenuActivity {

    /**
     * Shared with the adapter, so ids are added to this same list object and then announced with
     * notifyDataSetChanged.
     */
    ArrayList<String> connections = new ArrayList<String>();
    LazyImageLoadAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grip_connections);

        // Only a back button is set on the left; no right button listener is passed.
        setupTopBar(getIntent().getStringExtra("header"),
                ButtonType.BACK, getMenuButtonListener("left"),
                ButtonType.NONE, null,
                2, 2);

        adapter = new LazyImageLoadAdapter2(this, connections);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        // One fetch per onCreate.
        new GetConnections().execute();
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    finish();
                } else if (button.equals("right")) {
                    setupRightMenu();
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restartDownloadSplash) {
    }

    /** Fetches the mutual Grip matches and shows the people behind their Grip ids. */
    private class GetConnections extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ProfileManager pm = new ProfileManager(Activity_Grip_Connections.this);
            // Returned even when the request or parsing fails; it then holds the ids mapped before
            // the failure, or none at all.
            ArrayList<String> ids = new ArrayList<String>();
            VolleyUtility volley = new VolleyUtility(Activity_Grip_Connections.this);
            volley.addOnQueueWithAuth(RESTManager.BASE_URL + "/projects/" + RESTManager.PROJID + "/gripconnections",
                    pm.getB64Auth(pm.getUserName(), pm.getPassword()));

            // wait until the request has returned
            while (!volley.isReturned()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }

            try {
                JSONArray object = new JSONArray(volley.getStringReturn());
                DBWriter dbw = new DBWriter(Activity_Grip_Connections.this);
                for (int i = 0; i < object.length(); i++) {
                    // Grip id to person record to "UserID"; a JSON or null error anywhere in this
                    // chain ends the loop through the catches below.
                    ids.add(dbw.getPersonJSONByGripID(object.getJSONObject(i).getString("thing_id")).getString("UserID"));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ids;
        }

        @Override
        protected void onPostExecute(ArrayList<String> ids) {
            // Appends without clearing, so each completed run adds its ids after the ones already
            // listed.
            connections.addAll(ids);
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Lists the entries attached to one pin and opens a detail dialog for the entry the user taps. The
 * constructor reads the pin's stored references from DBWriter, turns each JSON object into an
 * Item_Pin and shows them through Adapter_PinContent. A tap on an item branches on its pin type to
 * open a Dialog_Person or a Dialog_Agenda for the item's OtherID. The dialog passes itself to
 * those child dialogs as their InterestingEvent listener.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_PinContent;
import se.zaltero.android.nativemint.adapters.Item_Pin;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_PinContent extends Dialog implements InterestingEvent {

    private final String TAG = getClass().getSimpleName();
    Activity context;
    RelativeLayout loadLayout;

    ListView listView;
    DBWriter db;
    Adapter_PinContent adapter;
    String pinID, color;
    /**
     * Holds the parsed JSON of the most recent load; it is reset to null at the start of
     * loadDataForPin().
     */
    JSONArray referenceArray;
    /**
     * Collects the Item_Pin entries built by loadDataForPin(), and the adapter is given this same
     * list.
     */
    ArrayList<Item_Pin> pinItems;

    public Dialog_PinContent(Activity context, int pinID, String color) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_pincontent);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.context = context;
        db = new DBWriter(this.context);
        this.pinID = String.valueOf(pinID);
        this.color = color;

        pinItems = new ArrayList<Item_Pin>();

        listView = (ListView) findViewById(R.id.dialog_pincontent_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posistion, long id) {
                Adapter_PinContent adapter = (Adapter_PinContent) parent.getAdapter();
                Item_Pin pinItem = adapter.getPinItem(posistion);
                int pintype = pinItem.getPinTypeID();
                EzLog.d(TAG, "PINTYPE = " + String.valueOf(pintype));

                // Type 1 opens the referenced person and type 2 the referenced agenda item, both
                // keyed by the item's OtherID as a string. Any other type does nothing. An item
                // whose OtherID was missing is passed as "-1".
                switch (pintype) {
                    case 1:
                        try {
                            Dialog_Person personDialog = new Dialog_Person(context, String.valueOf(pinItem.getOtherID()), color, Dialog_PinContent.this, true);
                            personDialog.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "No longer exists", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        try {
                            Log.i("id", "" + String.valueOf(pinItem.getOtherID()));
                            Dialog_Agenda agendaDialog = new Dialog_Agenda(context, String.valueOf(pinItem.getOtherID()), color, Dialog_PinContent.this);
                            agendaDialog.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "No longer exists", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        loadDataForPin();
    }

    /**
     * Only the first row of the cursor is read. If there is no row, the list stays empty but the
     * adapter is still created and attached.
     */
    private void loadDataForPin() {
        this.referenceArray = null;
        Cursor pincursor = db.getReferencesForPin(pinID);
        if (pincursor.moveToFirst()) {
            try {
                // The first row's PinTypeID column is parsed as a JSON array of objects, each with
                // PinText, PinTypeID and an optional OtherID. For example,
                // [{"PinText":"A","PinTypeID":2,"OtherID":15}] yields one agenda item with other
                // id 15.
                referenceArray = new JSONArray(pincursor.getString(pincursor.getColumnIndex("PinTypeID")));

                for (int i = 0; i < referenceArray.length(); i++) {
                    JSONObject object = referenceArray.getJSONObject(i);
                    // Stays -1 when an object has no OtherID or holds a value that is not an int,
                    // so one bad OtherID does not drop the item.
                    int otherID = -1;
                    try {
                        otherID = object.getInt("OtherID");
                    } catch (NullPointerException e) {

                    } catch (JSONException e) {

                    }
                    // PinText and PinTypeID are required. A JSONException here leaves the loop
                    // through the outer catch, so items added before the faulty object are kept
                    // and later ones are skipped.
                    Item_Pin item = new Item_Pin(object.getString("PinText"),
                            object.getInt("PinTypeID"),
                            otherID);
                    pinItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The cursor and database are closed before the adapter is built; the list only needs the
        // already-built pinItems.
        pincursor.close();
        db.close();

        adapter = new Adapter_PinContent(context, pinItems);
        listView.setAdapter(adapter);
    }



    @Override
    public void onStart() {

    }

    /**
     * Child dialogs opened from this list get this dialog as their listener, and their
     * notifications cause no change here.
     */
    @Override
    public void interestingEvent() {

    }
}

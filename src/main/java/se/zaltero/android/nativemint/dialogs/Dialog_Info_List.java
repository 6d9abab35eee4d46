/*
 * Lists the info entries of one group and opens the chosen entry in a Dialog_Info. The constructor
 * reads every database row for the group, turns each into an Info, and gives the list to
 * Adapter_Info. A tap asks the adapter for that entry's id and shows a new Dialog_Info with the
 * stored colour. Cancelling that dialog is rerouted so that back first walks its page history.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Info;
import se.zaltero.android.nativemint.adapters.Info;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Info_List extends Dialog {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Module colour passed on to each Dialog_Info. It must be a value Color.parseColor accepts, or
     * opening an entry throws.
     */
    String color;
    Context context;

    ListView listView;

    public Dialog_Info_List(final Context context, String group, final String color) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_list);
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        this.color = color;
        this.context = context;

        listView = (ListView)findViewById(R.id.listView);

        DBWriter writer = new DBWriter(context);
        Cursor cursor = writer.getInfo(group);

        EzLog.d(TAG, "The INFO cursor contains: " + cursor.getCount() + " info particles.");

        int columnIndex;
        ArrayList<Info> infoArray = new ArrayList<Info>();
        Info infoItem;

        // Each row is read inside its own try, so a row that throws IllegalStateException is
        // skipped while the rest still load. An empty cursor leaves the list empty, and it is only
        // logged.
        if ( cursor.moveToFirst()) do {
            try {
                columnIndex = cursor.getColumnIndex("InfoContentID");
                String id = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("Topic");
                String topic_title = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("Sorting");
                String order = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("DocumentLink");
                String doc_link = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("Content");
                String content = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("ExternalPage");
                String ext_link = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("LoadOutsideOfApp");
                String external = cursor.getString(columnIndex);

                infoItem = new Info(id, topic_title, order, doc_link, content, ext_link, external);
                infoArray.add(infoItem);
                EzLog.d(TAG, "Added an info to the infoarray. Added title = " + infoItem.getTitle() + " .. and the mathacracking ID iz = " + infoItem.getId());
            } catch(IllegalStateException e){
                e.printStackTrace();
            }
        } while (cursor.moveToNext());
        else
            EzLog.d(TAG, "The INFO cursor was empty.");

        // All values have been copied into Info objects, so the cursor and writer can be closed
        // before the adapter is built.
        cursor.close();
        writer.close();

        Adapter_Info adapter_info = new Adapter_Info(context, infoArray);
        listView.setAdapter(adapter_info);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This adapter's getItem yields the entry id as a String, and Dialog_Info uses it
                // to query that entry's row.
                Adapter_Info info_adapter = (Adapter_Info) parent.getAdapter();
                String info_id = info_adapter.getItem(position);

                // A new dialog is built on every tap, and its content loads only after its own
                // reveal animation ends.
                final Dialog_Info dialog = new Dialog_Info(context, info_id, color,
                        org.altbeacon.beacon.R.style.Theme_AppCompat_Dialog);
                // Cancelling, for example with the back key, would normally close the dialog. This
                // listener shows it again and calls goBack, so back steps through the WebView
                // history and only dismisses the dialog when there is none left.
                dialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog_) {
                        dialog.show();
                        dialog.goBack();
                    }
                });
                dialog.show();

            }
        });

    }

}

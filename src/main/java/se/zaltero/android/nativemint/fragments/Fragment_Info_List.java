/*
 * Lists the info entries matching a filter and opens each in a Dialog_Info. onCreateView reads
 * every row of DBWriter.getInfo(filter) into Info objects for Adapter_Info. An empty result
 * instead resets the info last-changed marker through InfoDAO. A tap opens a Dialog_Info for the
 * adapter's item string, and so does a result of exactly one entry. The module color and the saved
 * theme style the dialogs and the list.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Info;
import se.zaltero.android.nativemint.adapters.Info;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Info;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

/**
 * Displays the content of all info particles in the library. The user can click on the items in
 * the list.
 * Also does the loading of this modules available information.
 * Uses Adapter_Info to display the list and also uses the Info object, a customized object for
 * this purpose.
 * Contains one simple view.
 */
public class Fragment_Info_List extends FragmentMother {

    private final String TAG = getClass().getSimpleName();
    /**
     * Module color from Activity_ContentDisplayer, passed to every Dialog_Info this fragment
     * opens.
     */
    String color;
    /**
     * Saved theme number; 1 switches the list to a white background and a dark divider.
     */
    int theme;

    public static Fragment newInstance(String filter){
        Fragment_Info_List fragment_list = new Fragment_Info_List();

        Bundle b = new Bundle();
        // The filter is kept in the arguments and read back in onCreateView as the key for
        // DBWriter.getInfo.
        b.putString("filter", filter);
        fragment_list.setArguments(b);
        return fragment_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Fetch the theme color determined in the contentdisplayer.
        theme = new EzSPHolder(getActivity()).getInt("theme");
        // The cast means this fragment must be hosted by Activity_ContentDisplayer.
        color = ((Activity_ContentDisplayer)getActivity()).moduleColor;

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_info_list, null);

        ListView theListView = (ListView) root.findViewById(R.id.fragment_info_list_listview);

        DBWriter dbWriter = new DBWriter(getActivity());

        Cursor info = dbWriter.getInfo(getArguments().getString("filter"));
        EzLog.d(TAG, "The INFO cursor contains: " + info.getCount() + " info particles.");

        final ArrayList<Info> infoArray = new ArrayList<Info>();

        // moveToFirst is false for an empty cursor, which sends control to the reset branch
        // instead of the row loop.
        if(info.moveToFirst()) {
            do {
                Info customInfo = null;

                try {
                    // Seven columns are read by name and passed to Info in this order; entries
                    // keep the cursor's row order.
                    customInfo = new Info(
                            info.getString(info.getColumnIndex("InfoContentID")),
                            info.getString(info.getColumnIndex(
                                    "Topic")),
                            info.getString(info.getColumnIndex("Sorting")),
                            info.getString(info.getColumnIndex("DocumentLink")),
                            info.getString(info.getColumnIndex("Content")),
                            info.getString(info.getColumnIndex("ExternalPage")),
                            info.getString(info.getColumnIndex("LoadOutsideOfApp")));
                    infoArray.add(customInfo);

                    EzLog.d(TAG, "Added an info to the infoarray. Added title = " + customInfo.getTitle() + " .. and sorting = " + customInfo.getSorting());
                }
                catch (IllegalStateException e){
                    e.printStackTrace();
                }
            } while (info.moveToNext());
        }
        else{
            EzLog.d(TAG, "The INFO cursor was empty.");
            RESTManager restManager = new RESTManager(getActivity());
            InfoDAO infoDAO = new InfoDAO(getActivity());
            infoDAO.resetLastChanged();
        }

        theListView.setAdapter(new Adapter_Info(getActivity(), infoArray));

        theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View clickedView, int position, long id) {
                // Adapter_Info.getItem returns a String, which Dialog_Info receives as the entry
                // to show.
                final String item = ((Adapter_Info) listView.getAdapter()).getItem(position);

                final Dialog_Info dialog_info = new Dialog_Info(getActivity(), item, color, R.style.Theme_AppCompat_Dialog);
                // On cancel, such as the back key, the dialog is shown again and goBack is called,
                // so back steps back inside the dialog instead of dismissing it.
                dialog_info.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog_info.show();
                        dialog_info.goBack();
                    }
                });

                dialog_info.show();
            }
        });

        //If there is only one answer to this search we will directly be redirected to that one.
        if(infoArray.size()==1){
            // Position 0 is the only entry; it is opened just as a tap would open it, with the
            // same cancel handling.
            final String item = ((Adapter_Info)theListView.getAdapter()).getItem(0);

            final Dialog_Info dialog_info = new Dialog_Info(getActivity(), item, color, R.style.Theme_AppCompat_Dialog);
            dialog_info.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog_info.show();
                    dialog_info.goBack();
                }
            });

            dialog_info.show();
        }

        // The cursor and DBWriter are closed only after infoArray is filled, because the Info
        // objects are built from the open cursor.
        info.close();
        dbWriter.close();

        // Theme 1 is the white theme.
        if(theme == 1){
            ((LinearLayout) root.findViewById(R.id.fragment_info_background)).setBackgroundColor(Color.parseColor("#FFFFFF"));
            // The dark divider at a height of 1 pixel keeps rows apart against the white
            // background.
            theListView.setDivider(getActivity().getResources().getDrawable(R.drawable.divider_dark));
            theListView.setDividerHeight(1);
        }

        return root;
    }

    @Override
    public void exeButtonPress() {

    }
}

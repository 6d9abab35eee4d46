/*
 * Lists child names as single text rows: a row layout is inflated only when no recycled view is
 * given, and each bind sets just the name text from the list passed in.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Home_Child_List extends BaseAdapter {
    private Activity activity;
    private ArrayList<HomeEventListItem> items;
    private int layoutResourceId;
    ProfileManager pm;
        private EzUnixTime unixTime = new EzUnixTime();
        TextView itemText = null;
        ArrayList<String> childNames;

    /**
     * The names list is kept by reference, so count and items follow later changes to it once the
     * adapter is notified.
     */
    public Adapter_Home_Child_List(Activity act, ArrayList<String> names) {

            super();
            this.activity = act;
            this.childNames = names;
    }

    @Override
    public int getCount() {
        return childNames.size();
    }

    @Override
    public String getItem(int position) {
        return childNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.home_child_list, null);
        }

        // The text view is looked up again on each bind, since no holder is stored in the row's
        // tag; itemText only keeps the latest one.
        itemText = (TextView) convertView.findViewById(R.id.home_child_item_name);
        // Text is set on every call because a recycled row still shows the previous name.
        itemText.setText(childNames.get(position));


        return convertView;

    }

    private class ViewHolder {

        private TextView date,time_start,time_end,category,content, location;
        private ImageView star, pen;
    }
}

/*
 * Shows upcoming events as list rows with date, start and end time, category, content, location,
 * star and pen icons for favorite and note state, and alternating row shades. When given an empty
 * list, the constructor adds a separator item reading "No upcoming events" to it. updateFavorite
 * and updateNote find an item by its from-id, set its flag and change an icon on the holder field,
 * which is the row getView bound most recently. notifyDataSetChanged then rebinds all visible rows
 * from the item flags.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Adapter_Home_Event_List extends ArrayAdapter<HomeEventListItem> {

    private Activity activity;
    private ArrayList<HomeEventListItem> items;
    private int layoutResourceId;
    ProfileManager pm;
        private EzUnixTime unixTime;
        /**
         * Shared between getView and the update methods; it always points at the holder of the
         * last row bound.
         */
        ViewHolder holder = null;
        HomeEventListItem listItem = null;

    public Adapter_Home_Event_List(Activity act, int layoutResourceId ,ArrayList<HomeEventListItem> data) {

            // The same list goes to ArrayAdapter and to items, so the placeholder added below is
            // visible to both and lands in the caller's list.
            super(act, layoutResourceId,  data);
            this.activity = act;
            this.items = data;
            this.layoutResourceId = layoutResourceId;
            unixTime = new EzUnixTime();
            if(items.size() == 0){
                items.add(new HomeEventListItem("","","","No upcoming events","","", HomeEventListItem.Type.SEPARATOR));
            }
            pm = new ProfileManager(act);
    }

    /**
     * Only the first item whose from-id matches, ignoring case, is changed. The adapter is
     * notified even when nothing matched.
     */
    public void updateFavorite(String id, boolean favorite)
    {
        listItem = null;
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).getFromID().equalsIgnoreCase(id)) {
                listItem = items.get(i);
                break;
            }
        }
        // If nothing matched, listItem is null and no item is changed.
        if(listItem != null) {
            if(favorite) {
                holder.star.setImageResource(R.drawable.icon_star_active);
                listItem.setIsAddedToFavorite(true);
            } else {
                holder.star.setImageResource(R.drawable.icon_star_inactive);
                listItem.setIsAddedToFavorite(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same lookup as updateFavorite; the pen icon and the note flag are both chosen by the note
     * argument, then the adapter is notified.
     */
    public void updateNote(String id, boolean note)
    {
        listItem = null;
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).getFromID().equalsIgnoreCase(id)) {
                listItem = items.get(i);
                break;
            }
        }
        if(listItem != null) {
            if(!note) {
                holder.pen.setImageResource(R.drawable.icon_pen_active);
                listItem.setHasNote(true);
            } else {
                holder.pen.setImageResource(R.drawable.icon_pen_inactive);
                listItem.setHasNote(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against parent without attaching lets the row root's layout parameters
            // come from the list.
            convertView = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.time_start = (TextView) convertView.findViewById(R.id.time_start);
            holder.time_end = (TextView) convertView.findViewById(R.id.time_end);
            holder.date = (TextView) convertView.findViewById(com.onesignal.R.id.date);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.category = (TextView) convertView.findViewById(R.id.category);
            holder.location = (TextView) convertView.findViewById(R.id.location);
            holder.pen = (ImageView) convertView.findViewById(R.id.agenda_pen_image);
            holder.star = (ImageView) convertView.findViewById(R.id.agenda_star_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // listItem is overwritten here with the item for this row.
        listItem = items.get(position);

        // A new Utils is built on every bind just to read the "ThemeColor" value for the start
        // time.
        holder.time_start.setTextColor(new Utils(activity).getThemeColor("ThemeColor"));

        String starttime = listItem.getStartTime();
        String endtime = listItem.getEndTime();

        if(listItem != null) {
            // Each field is set or cleared explicitly, because a recycled row still holds the text
            // of the event it showed before.
            if(listItem.getTime() != null && !listItem.getTime().equals("")) {
                holder.date.setText(unixTime.getDayTextAndDateYearFromunix(listItem.getTime()));
            } else {
                holder.date.setText("");
            }

            if(listItem.getStartTime() != null && !listItem.getStartTime().equals("")) {
                holder.time_start.setText(unixTime.getUnixDateFormated(listItem.getStartTime()));
            } else {
                holder.time_start.setText("");
            }

            if(listItem.getEndTime() != null && !listItem.getEndTime().equals("")) {
                // The end time gets a "- " prefix so it reads as a range after the start time.
                holder.time_end.setText("- " + unixTime.getUnixDateFormated(listItem.getEndTime()));
            } else {
                holder.time_end.setText("");
            }
            if(listItem.getCategory() != null && !listItem.getCategory().equals("")) {
                holder.category.setText(listItem.getCategory());
            } else {
                holder.category.setText("");
            }

            // Icons are reapplied from the item's flags on each bind, which is what makes the
            // update methods' changes survive notifyDataSetChanged.
            if(listItem.getIsAddedToFavorite()) {
                holder.star.setImageResource(R.drawable.icon_star_active);
            } else {
                holder.star.setImageResource(R.drawable.icon_star_inactive);
            }

            if(listItem.getHasNote()) {
                holder.pen.setImageResource(R.drawable.icon_pen_active);
            } else {
                holder.pen.setImageResource(R.drawable.icon_pen_inactive);
            }

            holder.content.setText(listItem.getContent());

            holder.location.setText(listItem.getLocation());

            if(listItem.getStartTime() != null && listItem.getLocation().equals("")) {
                holder.location.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        }
        if(convertView != null) {
            // Even positions get light gray "#efefef" and odd ones white; for example, position 3
            // is white.
            if(position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views; it is stored in the row's tag when the row is inflated.
     */
    private class ViewHolder {
        private TextView date,time_start,time_end,category,content, location;
        private ImageView star, pen;

    }
}

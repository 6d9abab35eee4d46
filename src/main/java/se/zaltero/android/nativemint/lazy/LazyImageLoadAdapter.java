/*
 * Backs a list of offers in one of two modes, and the constructor used picks the mode. Given a
 * list of local IDs, getView reads each row's offer name from the database and alternates white
 * and light-gray rows. Given name/value pairs, the constructor queries the offers for each pair's
 * name and the persons linked to each offer. It fills three index-aligned lists and builds
 * finalDataAutomatch, a list of offer name and value ordered by value and then by name. In that
 * mode getCount, getView and the four lookup getters all read finalDataAutomatch and match a row's
 * offer name against exbitorsName.
 */
package se.zaltero.android.nativemint.lazy;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class LazyImageLoadAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    /**
     * Local IDs for plain mode, and left null in automatch mode.
     */
    private ArrayList<String> data;
    private boolean isAutomatch = false;
    private List<NameValuePair> dataAutomatch;
    private List<NameValuePair> newDataAutomatch = new ArrayList<NameValuePair>();
    private List<NameValuePair> finalDataAutomatch = new ArrayList<NameValuePair>();
    /**
     * Entries are exhibitor name to offer name, index-aligned with personIds and standNos because
     * all three get one entry per person row in the same loop.
     */
    private ArrayList<NameValuePair> exbitorsName = new ArrayList<NameValuePair>();
    private ArrayList<NameValuePair> personIds = new ArrayList<NameValuePair>();
    private ArrayList<NameValuePair> standNos = new ArrayList<NameValuePair>();
    /**
     * Opened once per adapter and queried in the constructor and in plain-mode getView.
     */
    DBWriter db = null;
    public ImageLoader imageLoader;

    /**
     * Static, so each constructor call replaces the inflater shared by every instance of this
     * adapter.
     */
    private static LayoutInflater inflater = null;

    /**
     * Plain mode, where rows come from data and no automatch lists are built.
     */
    public LazyImageLoadAdapter(Activity a, ArrayList<String> d) {
        db = new DBWriter(a);
        activity = a;
        isAutomatch = false;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public LazyImageLoadAdapter(Activity a, List<NameValuePair> d) {
        db = new DBWriter(a);
        activity = a;
        isAutomatch = true;
        dataAutomatch = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());

        for (int i = 0; i < dataAutomatch.size(); i++) {
            // Each input pair's name selects offers, and each offer row yields one
            // newDataAutomatch entry even when no person row is found for it.
            Cursor offers= db.loadOffersByAutoMatch(dataAutomatch.get(i).getName());
            Cursor persons=null;
            while (offers.moveToNext()) {
                if (persons != null) {
                    persons.close();
                }
                // Each person row found for the offer's UserID adds one entry to each of the three
                // parallel lists, keeping their indexes in step.
                persons = db.getPersonByID(offers.getString(offers.getColumnIndex("UserID")));
                //Add offer name to the list
                final String name = offers.getString(offers.getColumnIndex("Name"));
                // Every offer found for the same input pair carries that pair's value.
                final String value = dataAutomatch.get(i).getValue();
                //Add exhibitor name and UserID to the list
                while (persons.moveToNext()) {
                //get the person Id
                final String person_id = persons.getString(persons.getColumnIndex("UserID"));
                final String standno = persons.getString(persons.getColumnIndex("StandNo"));
                final String map_locs = persons.getString(persons.getColumnIndex("MapLocations"));

                final String exhibitorName = persons.getString(persons.getColumnIndex("CompanyName"));
                    exbitorsName.add(new NameValuePair() {
                        @Override
                        public String getName() {
                            return exhibitorName;
                        }

                        @Override
                        public String getValue() {
                            return name;
                        }
                    });
                    //List of exhibitors against offer and user id associated with exhibitor
                    personIds.add(new NameValuePair() {
                        @Override
                        public String getName() {
                            return exhibitorName;
                        }

                        @Override
                        public String getValue() {
                            return person_id;
                        }
                    });
                    //List of exhibitors against stand numbers and map locations
                    standNos.add(new NameValuePair() {
                        @Override
                        public String getName() {
                            return standno;
                        }

                        @Override
                        public String getValue() {
                            return map_locs;
                        }
                    });

                }

                newDataAutomatch.add(new NameValuePair() {
                    @Override
                    public String getName() {
                        return name;
                    }

                    @Override
                    public String getValue() {
                        return value;
                    }
                });
            }
            // The persons cursor from the last offer is closed here; earlier ones are closed
            // before each pass through the loop overwrites it.
            if (persons != null) {
                persons.close();
            }
            // The offers cursor is closed per input pair, after all its rows have been read.
            offers.close();
        }
        // Orders all offers by value, compared as text and ignoring case.
        Collections.sort(newDataAutomatch,new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair result1, NameValuePair result2) {
                return result1.getValue().compareToIgnoreCase(result2.getValue());
            }
        });
        // An empty list gives "", so the loop below never runs and the trailing sort appends
        // nothing.
        String  value = newDataAutomatch.isEmpty() ? "" : newDataAutomatch.get(0).getValue();
        List<NameValuePair> arr = new ArrayList<NameValuePair>();

        // Walks runs of equal values, sorting each run by offer name before appending it. For
        // example, values 50:B, 50:A, 70:C produce A(50), B(50), C(70) in finalDataAutomatch.
        for(int i=0;i<newDataAutomatch.size();i++)
        {
            //add first value in current array//
            if(value.equalsIgnoreCase(newDataAutomatch.get(i).getValue())){
                arr.add(newDataAutomatch.get(i));
            }else{
                Collections.sort(arr,new Comparator<NameValuePair>() {
                    @Override
                    public int compare(NameValuePair result1, NameValuePair result2) {
                        return result1.getName().compareToIgnoreCase(result2.getName());
                    }
                });
                // Flushes the finished run when the value changes, then starts the next run with
                // the current entry.
                finalDataAutomatch.addAll(arr);
                arr.clear();
                arr.add(newDataAutomatch.get(i));
                value =newDataAutomatch.get(i).getValue();
            }

        }
        // The last run is never flushed inside the loop, so it is sorted and appended here.
        Collections.sort(arr,new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair result1, NameValuePair result2) {
                return result1.getName().compareToIgnoreCase(result2.getName());
            }
        });
        finalDataAutomatch.addAll(arr);
        arr.clear();


    }

    /**
     * Returns the exhibitor name of the first exbitorsName entry whose offer name equals this
     * row's offer name, ignoring case, or "" when none matches. The position must index
     * finalDataAutomatch, which is empty in plain mode.
     */
    public String getExhibitor(int position){
        for(int j=0;j<=exbitorsName.size()-1;j++)
        {
            if(finalDataAutomatch.get(position).getName().equalsIgnoreCase(exbitorsName.get(j).getValue()))
            {
                return exbitorsName.get(j).getName();
            }
        }
        return "";
    }

    /**
     * Uses the same first match as getExhibitor and reads personIds at the matched index, so it
     * relies on the two lists staying aligned.
     */
    public String getPersonId(int position){
        for(int j=0;j<=exbitorsName.size()-1;j++)
        {
            if(finalDataAutomatch.get(position).getName().equalsIgnoreCase(exbitorsName.get(j).getValue()))
            {
                return personIds.get(j).getValue();
            }
        }
        return "";
    }

    /**
     * Reads the stand number from standNos at the index of the first offer-name match, or returns
     * "" when there is none.
     */
    public String getStandNo(int position){
        for(int j=0;j<=exbitorsName.size()-1;j++)
        {
            if(finalDataAutomatch.get(position).getName().equalsIgnoreCase(exbitorsName.get(j).getValue()))
            {
                return standNos.get(j).getName();
            }
        }
        return "";
    }


    /**
     * Reads the map location, stored as the value in standNos, at the index of the first
     * offer-name match.
     */
    public String getMapLoc(int position){
        for(int j=0;j<=exbitorsName.size()-1;j++)
        {
            if(finalDataAutomatch.get(position).getName().equalsIgnoreCase(exbitorsName.get(j).getValue()))
            {
                return standNos.get(j).getValue();
            }
        }
        return "";
    }




    /**
     * The row count follows the mode, either the built automatch list or the ID list.
     */
    public int getCount() {
        if(isAutomatch){
            return finalDataAutomatch.size();
        }else{
            return data.size();
        }
    }

	public Object getItem(int position) {
        return position;
    }

	public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the theme-colour filter on every call, and it is used only to tint the automatch
     * banner.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
    	se.zaltero.android.nativemint.other.Utils utils = new se.zaltero.android.nativemint.other.Utils(activity);
        int Theme = utils.getThemeColor("ThemeColor");
    	PorterDuffColorFilter  whiteFilter = new PorterDuffColorFilter (Theme, PorterDuff.Mode.SRC_ATOP);
        ViewHolder holder;
        // Inflates a new row only when there is no view to recycle, and caches its child views in
        // a ViewHolder stored as the tag.
        if (convertView == null) {
          vi = inflater.inflate(R.layout.item_list_offers, null);
            holder = new ViewHolder();

            holder.profileLayout = (RelativeLayout) vi.findViewById(R.id.profile_offer_layout);
            holder.nameHeader = (TextView) vi.findViewById(R.id.automatch_list_offer_name);
            holder.exhibitorHeader = (TextView) vi.findViewById(R.id.automatch_list_offer_exhibitorname);
            holder.image = (ImageView) vi.findViewById(R.id.image);
            holder.bannerPercent = (TextView) vi.findViewById(R.id.automatch_percent);
            holder.bannerImage = (ImageView) vi.findViewById(R.id.automatch_banner);
            holder.ll = (RelativeLayout) vi.findViewById(R.id.main_layout);

            vi.setTag(holder);
        }
        else{
            holder = (ViewHolder) vi.getTag();
        }


        if(isAutomatch){
            holder.profileLayout.setVisibility(View.VISIBLE);
            holder.nameHeader.setText(finalDataAutomatch.get(position).getName());
            holder.exhibitorHeader.setVisibility(View.VISIBLE);


            // Sets the exhibitor text only when a matching exbitorsName entry exists, and
            // getExhibitor then repeats the same scan to fetch the name.
            for(int i=0;i<=exbitorsName.size()-1;i++)
            {
                if(finalDataAutomatch.get(position).getName().equalsIgnoreCase(exbitorsName.get(i).getValue()))
                {
                    holder.exhibitorHeader.setText(getExhibitor(position));
                    break;
                }
            }

            // The value must parse as an integer or parseInt throws. Below 10 the text is 14,
            // exactly 100 gives 11, and other values leave the size unchanged.
            int percent = Integer.parseInt(finalDataAutomatch.get(position).getValue());
            if(percent<10){
                holder.bannerPercent.setTextSize(14.0f);
            }else if(percent==100){
                holder.bannerPercent.setTextSize(11.0f);
            }
            holder.bannerPercent.setVisibility(View.VISIBLE);
            holder.bannerPercent.setText(percent +"%");

            holder.bannerImage.setVisibility(View.VISIBLE);
            // Tints the banner background with the theme colour through SRC_ATOP and sets its
            // alpha to 150 out of 255.
            Drawable bannerResource = holder.bannerImage.getBackground();
            bannerResource.setColorFilter(whiteFilter);
            bannerResource.setAlpha(150);

        }else{
            // If several rows come back, the last row's Name wins, and no rows leave the name
            // empty.
            Cursor dataSet = db.loadOffersByLocalID(data.get(position));
            String name = "";
            while (dataSet.moveToNext()) {
                name = dataSet.getString(dataSet.getColumnIndex("Name"));
            }

            dataSet.close();
            holder.nameHeader.setText(name);
            // Odd positions get light gray and even ones white, so adjacent rows alternate.
            if ((position % 2) == 1) {
                holder.ll.setBackgroundColor(Color.LTGRAY);
            } else {
                holder.ll.setBackgroundColor(Color.WHITE);
            }
        }
        return vi;
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * On click, it shows a short toast with the integer parsed from the clicked view's tag. The
     * tag must hold a numeric string.
     */
    private class OnItemClickListener  implements View.OnClickListener {
        private int mPosition;
        OnItemClickListener(int position){
            mPosition = position;
        }
        @Override
        public void onClick(View view) {
            int tempVal = Integer.parseInt(view.getTag().toString());
            Toast.makeText(activity, "You Clicked at " +tempVal, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Holds the row's child views so findViewById runs only once per inflated row.
     */
    public static class ViewHolder {
        public RelativeLayout profileLayout;
        public TextView nameHeader;
        public TextView exhibitorHeader;
        public RelativeLayout ll;
        public ImageView image;
        public TextView bannerPercent;
        public ImageView bannerImage;

    }
}

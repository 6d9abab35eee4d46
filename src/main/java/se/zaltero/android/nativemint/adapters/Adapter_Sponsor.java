/*
 * Builds and shows a list of sponsors grouped by sponsor level. The constructor reads every level
 * from the database and reorders the given people into level groups sorted by company name. When
 * asked to, it also puts a coloured header row in front of each group, and it stores the result as
 * both the full list and the shown list. getView turns each row into either a header view or a
 * company row with a logo and a place, and the filter narrows the shown list by company name,
 * keeping only headers that still have entries below them. Header rows are ordinary Person objects
 * whose id is "header".
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Sponsor extends BaseAdapter implements Filterable {

    private Activity activity;
    /**
     * Full ordered list, headers included, that every filter run starts from. It is the same list
     * object passed to the constructor, which the constructor empties and refills.
     */
    private ArrayList<Person> sponsors;
    /**
     * List the adapter currently shows. It starts as the same object as sponsors and is replaced
     * by each filter result.
     */
    private ArrayList<Person> modifiedSponsors;
    private LayoutInflater inflater = null;
    private int theme;

    /**
     * A null list becomes an empty one, which ends up as a single "no partners" header row.
     */
    public Adapter_Sponsor(final Activity activity, ArrayList<Person> sponsors, String sort, boolean isSponsor, String isGroup, String sortAttribute) {
        this.activity = activity;

        if (sponsors == null) {
            this.sponsors = new ArrayList<Person>();
        } else {
            this.sponsors = sponsors;
        }

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        EzSPHolder sp = new EzSPHolder(activity);
        theme = sp.getInt("theme");

        // Parallel lists in database order, where index g in each describes the same sponsor
        // level. That order decides the order of the groups.
        ArrayList<String> sponsoridlista = new ArrayList<String>();
        ArrayList<String> sponsornamelista = new ArrayList<String>();
        ArrayList<String> sponsorcolorlista = new ArrayList<String>();

        DBWriter db = new DBWriter(activity);
        Cursor cursor = db.loadAllSponsorlevels();

        String sponsorID = "";
        String sponsorName = "";
        String sponsorColor = "";

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Values go through String.valueOf, so a null column becomes the text "null"
                    // rather than null.
                    sponsorID = String.valueOf(cursor.getString(cursor
                            .getColumnIndex("SponsorLevelID")));
                    sponsorName = String.valueOf(cursor.getString(cursor
                            .getColumnIndex("Name")));
                    sponsorColor = String.valueOf(cursor.getString(cursor
                            .getColumnIndex("Color")));

                    sponsoridlista.add(sponsorID);
                    sponsornamelista.add(sponsorName);
                    sponsorcolorlista.add(sponsorColor);
                } while (cursor.moveToNext());
            }
        }

        ArrayList<ArrayList<Person>> sortedSponsors = new ArrayList<ArrayList<Person>>();

        // Each pass removes everyone whose grade equals an uppercased level id. The comparison is
        // case-sensitive, so a lower-case grade matches no level. Example: with levels A and B and
        // grades [B, X, A], the first pass builds [A] and [B] and leaves [X]. The size dropped, so
        // a second pass runs, removes nothing, and [X] becomes the last group.
        while (!this.sponsors.isEmpty()) {
            int remainingBefore = this.sponsors.size();

            for (int g = 0; g < sponsoridlista.size(); g++) {
                String currentSponsorId = sponsoridlista.get(g)
                        .toUpperCase();

                ArrayList<Person> currentSortedList = new ArrayList<Person>();
                for (int i = 0; i < this.sponsors.size(); i++) {
                    Person currentSponsor = this.sponsors.get(i);
                    if (currentSponsor.getGrade().equals(currentSponsorId)) {
                        currentSortedList.add(currentSponsor);
                        // Removing at i shifts later items down, so i is stepped back to look at
                        // the same index again.
                        this.sponsors.remove(i);
                        i--;
                    }
                }
                // Each level group is ordered by company name, ignoring case. The trailing group
                // of unmatched grades keeps its input order.
                Collections.sort(currentSortedList, new SponsorNameComparator());
                if (currentSortedList.size() > 0) {
                    sortedSponsors.add(currentSortedList);
                }
            }

            // sponsors whose grade matches no sponsor level are placed last
            if (this.sponsors.size() == remainingBefore) {
                sortedSponsors.add(new ArrayList<Person>(this.sponsors));
                this.sponsors.clear();
            }
        }

        // The emptied list is refilled group by group, so the caller's list now holds the grouped
        // order.
        for (ArrayList<Person> sponsorList : sortedSponsors) {
            this.sponsors.addAll(sponsorList);
        }

        if (!this.sponsors.isEmpty()) {

            // Headers are added only when isSponsor is true and sortAttribute is "4". While
            // walking the grouped list, a header goes in front of the first person of each run
            // whose grade differs, ignoring case, from the previous one.
            if (isSponsor) {
                // This starting value only serves as the previous grade for the first row.
                String previousGrade = "1337";
                for (int i = 0; i < this.sponsors.size(); i++) {

                    if (sortAttribute.equals("4")
                            && !this.sponsors
                            .get(i)
                            .getGrade()
                            .equalsIgnoreCase(
                                    previousGrade.toUpperCase())) {
                        // Inserting the header at i pushes the person to i + 1, which the loop
                        // reaches next. That person's grade now equals previousGrade, so no second
                        // header is added.
                        previousGrade = this.sponsors.get(i).getGrade()
                                .toUpperCase();

                        String gradeTitle = "";
                        String bgColor = "";
                        try {
                            // If several levels share the id, the last one wins. A blank colour
                            // falls back to a fixed grey.
                            for (int j = 0; j < sponsoridlista.size(); j++) {
                                if (sponsoridlista.get(j)
                                        .equalsIgnoreCase(previousGrade)) {
                                    gradeTitle = sponsornamelista.get(j)
                                            .toUpperCase();
                                    bgColor = sponsorcolorlista.get(j);
                                    if (bgColor != null && bgColor.trim().equalsIgnoreCase("")) {
                                        bgColor = "#5c5c5c";
                                    }
                                }
                            }

                            // No header goes in when no level matches, for example for the
                            // trailing group of unknown grades. Any exception during the lookup is
                            // dropped, and that run then has no header.
                            if (!gradeTitle.equalsIgnoreCase("")) {
                                Person sponsorHeader = new Person("header", gradeTitle, "", "", 0);
                                sponsorHeader.setBackgroundColor(bgColor);
                                this.sponsors.add(i, sponsorHeader);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

        } else {
            // An empty result still shows one row: a header carrying the no-partners text.
            this.sponsors.add(0, new Person("header", activity.getResources().getString(R.string.com_itmmobile_mint_no_partners), "", "", 0));
        }

        // Both fields point at the same list until the first filter result replaces
        // modifiedSponsors.
        modifiedSponsors = this.sponsors;
    }

    @Override
    public int getCount() {
        return modifiedSponsors.size();
    }

    @Override
    public Person getItem(int position) {
        return modifiedSponsors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids change whenever the filter changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View v = convertView;

        if (convertView == null) {
            v = inflater.inflate(R.layout.item_list_person, null);

            holder = new ViewHolder();

            holder.attr1 = (TextView) v.findViewById(R.id.attr_1);
            holder.attr1Label = (TextView) v.findViewById(R.id.attr_1_label);
            holder.attr1Layout = (LinearLayout) v.findViewById(R.id.attr_1_layout);

            holder.attr2 = (TextView) v.findViewById(R.id.attr_2);
            holder.attr2Label = (TextView) v.findViewById(R.id.attr_2_label);
            holder.attr2Layout = (LinearLayout) v.findViewById(R.id.attr_2_layout);

            holder.image2 = (ImageView) v.findViewById(R.id.image);
            holder.name = (TextView) v.findViewById(R.id.name);

            holder.mainLayout = (RelativeLayout) v.findViewById(R.id.main_layout);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        try {
            // Header rows are marked by the id "header" and use their own layout. The background
            // comes from the level colour; Color.parseColor throws on null or bad input, and the
            // header then keeps the layout's own background.
            if (modifiedSponsors.get(position).getId().equals("header")) {
                v = inflater.inflate(R.layout.item_list_sponsorheader, null);

                holder = new ViewHolder();

                holder.name = (TextView) v.findViewById(R.id.name);
                holder.name.setTextColor(Color.WHITE);

                holder.mainLayout = (RelativeLayout) v.findViewById(R.id.main_layout);
                v.setTag(holder);


                holder.mainLayout.setPadding(0, 0, 0, 0);
                try {
                    holder.mainLayout.setBackgroundColor(Color.parseColor(modifiedSponsors.get(position).getBgColor()));
                } catch (Exception colorException) {
                }
                holder.name.setText(modifiedSponsors.get(position).getName_first());
                // The text colour is set again from the White colour resource, replacing the
                // Color.WHITE set above.
                holder.name.setTextColor(activity.getResources().getColor(R.color.White, null));

                holder.name.setTypeface(null, Typeface.BOLD);
                holder.name.setGravity(Gravity.CENTER_VERTICAL);
                // Left padding of 20 dp converted to pixels for the screen density, e.g. 40 px at
                // density 2.0.
                holder.name.setPadding(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources()
                                .getDisplayMetrics()), 0, 0, 0);

            } else {
                v = inflater.inflate(R.layout.item_list_person, null);

                holder = new ViewHolder();

                holder.attr1 = (TextView) v.findViewById(R.id.attr_1);
                holder.attr1Label = (TextView) v.findViewById(R.id.attr_1_label);
                holder.attr1Layout = (LinearLayout) v.findViewById(R.id.attr_1_layout);

                holder.attr2 = (TextView) v.findViewById(R.id.attr_2);
                holder.attr2Label = (TextView) v.findViewById(R.id.attr_2_label);
                holder.attr2Layout = (LinearLayout) v.findViewById(R.id.attr_2_layout);

                holder.image2 = (ImageView) v.findViewById(R.id.image);
                holder.name = (TextView) v.findViewById(R.id.name);
                holder.name.setTextColor(Color.BLACK);

                holder.mainLayout = (RelativeLayout) v.findViewById(R.id.main_layout);
                holder.backgroundLayout = (LinearLayout) v.findViewById(R.id.item_list_person_layout);
                holder.borderLayout = (LinearLayout) v.findViewById(R.id.sponsor_item_border_line);

                holder.backgroundLayout.setBackgroundColor(Color.WHITE);
                holder.borderLayout.setBackgroundColor(Color.BLACK);
                v.setTag(holder);

                holder.mainLayout.setBackgroundColor(Color.WHITE);

                holder.attr2Layout.setVisibility(View.GONE);
                // The image view is tagged with the person id and shows the placeholder before the
                // load request goes to ImageHandler with the exhibitor logotype and the Facebook
                // value.
                holder.image2.setTag(modifiedSponsors.get(position).getId());
                holder.image2.setImageResource(R.drawable.nopic);

                ImageHandler.getInstance(activity).loadProfileImage(modifiedSponsors.get(position).getId(),
                        modifiedSponsors.get(position).getExhibitorLogotype(), modifiedSponsors.get(position).getFacebook(), holder.image2);

                modifiedSponsors.get(position).getCompany();

                holder.name.setText(modifiedSponsors.get(position).getCompany());
                holder.image2.setVisibility(View.VISIBLE);


                holder.mainLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_list_selector_white));

                // The place text joins city and country. "Lund" and "Sweden" give "Lund, Sweden",
                // one of them alone gives just that one, and neither hides the attribute row.
                String placeName = "";

                if (!modifiedSponsors.get(position).getCity().equals("")) {
                    placeName += modifiedSponsors.get(position).getCity();

                    if (!modifiedSponsors.get(position).getCountry().equals("")) {
                        placeName += ", " + modifiedSponsors.get(position).getCountry();
                    }
                } else if (!modifiedSponsors.get(position).getCountry()
                        .equals("")) {
                    placeName += modifiedSponsors.get(position).getCountry();
                }

                if (!placeName.equals("")) {
                    holder.attr1Layout.setVisibility(View.VISIBLE);
                    holder.attr1Label.setVisibility(View.GONE);
                    holder.attr1.setText(placeName);
                } else {
                    holder.attr1Layout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

            // If anything in the try block throws, the row is filled again with the holder as it
            // stands at that point, using the profile picture instead of the exhibitor logotype as
            // the image source.
            holder.attr2Layout.setVisibility(View.GONE);
            holder.image2.setTag(modifiedSponsors.get(position).getId());
            holder.image2.setImageResource(R.drawable.nopic);

            ImageHandler.getInstance(activity).loadProfileImage(modifiedSponsors.get(position).getId(),
                    modifiedSponsors.get(position).getProfilePicture(), modifiedSponsors.get(position).getFacebook(), holder.image2);

            holder.name.setText(modifiedSponsors.get(position).getCompany());
            holder.image2.setVisibility(View.VISIBLE);


            holder.mainLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_list_selector_white));

            String placeName = "";

            if (!modifiedSponsors.get(position).getCity().equals("")) {
                placeName += modifiedSponsors.get(position).getCity();

                if (!modifiedSponsors.get(position).getCountry().equals("")) {
                    placeName += ", " + modifiedSponsors.get(position).getCountry();
                }
            } else if (!modifiedSponsors.get(position).getCountry()
                    .equals("")) {
                placeName += modifiedSponsors.get(position).getCountry();
            }

            if (!placeName.equals("")) {
                holder.attr1Layout.setVisibility(View.VISIBLE);
                holder.attr1Label.setVisibility(View.GONE);
                holder.attr1.setText(placeName);
            } else {
                holder.attr1Layout.setVisibility(View.GONE);
            }
        }

        return v;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. As with Android's Filter, performFiltering runs on a
        // worker thread and publishResults on the UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Person> results = new ArrayList<Person>();

                // Matching is a lower-case substring test on the company name, so an empty query
                // matches every company.
                String query = constraint.toString().toLowerCase();

                // Filtering always starts from the full grouped list, so a query never depends on
                // the previous one. Every header is kept for now.
                for (int i = 0; i < sponsors.size(); i++) {
                    Person currentPerson = sponsors.get(i);

                    if (currentPerson.getId().equals("header")) {
                        results.add(currentPerson);
                    } else {
                        if (currentPerson.getCompany().toLowerCase().contains(query)) {
                            results.add(currentPerson);
                        }
                    }
                }


                // Headers left without people are pruned. One directly followed by another header
                // is removed and the index stepped back, and a header in the last slot is removed.
                // Example: [H1, H2, A, H3] becomes [H2, A]. A lone no-partners header is removed
                // by the last-slot rule.
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i).getId().equals("header")) {
                        if (i + 1 < results.size() && results.get(i + 1).getId().equals("header")) {
                            results.remove(i);
                            i--;
                        } else {
                            if (i == results.size() - 1 && results.get(i).getId().equals("header")) {
                                results.remove(i);
                            }
                        }
                    }
                }

                oReturn.count = results.size();
                oReturn.values = results;

                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // After the list is swapped and the adapter notified, getCount, getItem and
                // getView use the filtered rows.
                modifiedSponsors = (ArrayList<Person>) results.values;

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the child views of one inflated row. Header rows fill only name and mainLayout.
     */
    private class ViewHolder {
        private ImageView image2;
        private TextView name;
        private TextView attr1;
        private TextView attr1Label;
        private LinearLayout attr1Layout;
        private TextView attr2;
        private TextView attr2Label;
        private LinearLayout attr2Layout;
        private RelativeLayout mainLayout;
        private LinearLayout backgroundLayout;
        private LinearLayout borderLayout;
    }

    /**
     * Orders people by company name, ignoring case. It is applied to each level group.
     */
    private static class SponsorNameComparator implements Comparator<Person> {

        @Override
        public int compare(Person arg0, Person arg1) {
            return arg0.getCompany().compareToIgnoreCase(
                    arg1.getCompany());
        }

    }

}

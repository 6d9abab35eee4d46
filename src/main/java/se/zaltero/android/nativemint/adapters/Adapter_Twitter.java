/*
 * Shows tweets as list rows built from three parallel lists supplied by the caller, where index i
 * of users and index i of tweets belong to the same tweet. The row count follows users, so tweets
 * must have at least as many entries. Each row shows the user name and the tweet text, with web
 * addresses turned into links.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Twitter extends BaseAdapter {

    private static final String TAG = "LazyAdapter";

    private ArrayList<String> users;
    private ArrayList<String> tweets;
    private ArrayList<String> imageUrls;
    private LayoutInflater inflater = null;
    /**
     * The last row view and holder are kept in fields and overwritten on every getView call.
     */
    View itemView;
    Drawable def_drawable;
    public ViewHolder holder;

    public class ViewHolder {
        public TextView userName;
        public TextView tweet;
        public ImageView image;
    }

    public Adapter_Twitter(final Context context, ArrayList<String> users,
                           ArrayList<String> tweets, ArrayList<String> imageUrls) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.users = users;
        this.tweets = tweets;
        this.imageUrls = imageUrls;

        def_drawable = context.getResources().getDrawable(R.drawable.nopic);

    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the user name at that position, not the tweet.
        return this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        itemView = convertView;
        // A new row stores its holder as the view tag, and a recycled row reads it back below, so
        // both paths continue with a filled holder.
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.item_list_tweet, null);

            holder = new ViewHolder();
            holder.userName = (TextView) itemView.findViewById(R.id.header);
            holder.tweet = (TextView) itemView.findViewById(R.id.message);
            holder.image = (ImageView) itemView.findViewById(R.id.image);

            // Set once per inflated row; recycled rows keep the link mask.
            holder.tweet.setAutoLinkMask(Linkify.WEB_URLS);

            itemView.setTag(holder);
        }

        holder = (ViewHolder) itemView.getTag();

        holder.userName.setText(this.users.get(position));
        holder.tweet.setText(this.tweets.get(position));

        return itemView;
    }

}

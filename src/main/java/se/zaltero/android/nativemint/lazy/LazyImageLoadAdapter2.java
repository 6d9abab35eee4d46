/*
 * Shows one profile row per person ID in data. On each getView call, it reads the person's JSON
 * from the database and fills the name, title, company and description fields. It hands the
 * UserPicture value to ImageLoader for the circular image. When UserPicture is missing, the
 * resulting JSONException clears the image instead.
 */
package se.zaltero.android.nativemint.lazy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class LazyImageLoadAdapter2 extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private ArrayList<String> data;
    public ImageLoader imageLoader;

    /**
     * Static and replaced by each constructor, but getView inflates through its own local inflater
     * instead.
     */
    private static LayoutInflater inflater = null;

    public LazyImageLoadAdapter2(Activity a, ArrayList<String> d) {
    	activity = a;
    	data = d;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {

        return data.size();
    }

	public Object getItem(int position) {

        return position;
    }

	public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i("COUNT","i am here");
        ViewHolder holder;

        if (convertView == null) {
            // Inflates against the parent without attaching to it, so the parent's layout
            // parameters apply while the list adds the row itself.
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          convertView = inflater.inflate(R.layout.grip_profile, parent, false);

            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.position = (TextView) convertView.findViewById(R.id.position);
            holder.company = (TextView) convertView.findViewById(R.id.company);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.image = (CircleImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();
        // Opens a new database helper on every getView call and queries the person by the ID at
        // this position.
        DBWriter adb = new DBWriter(activity);
        final JSONObject json;
        JSONObject details;
        final String id = data.get(position);
        json = adb.getPersonJSONByID(id+"");
        Log.i("COUNT",json.length()+"");
        try {
            details = json;

            Log.i("NAME",details.optString("LastName")+"");

            // Missing text keys show as empty, so a recycled row never keeps another person's text.
            holder.name.setText(details.optString("FirstName")+" "+ details.optString("LastName"));

            holder.position.setText(details.optString("Title")+"");

            holder.company.setText( details.optString("CompanyName")+"");

            holder.description.setText(details.optString("Description")+"");

            // getString throws JSONException when UserPicture is absent, which skips image loading
            // and reaches the catch block.
            imageLoader.DisplayImage(details.getString("UserPicture"), holder.image);


        }
        catch (JSONException e) {
            e.printStackTrace();
            // Clears both the tag and the drawable so a recycled row shows no picture left from
            // another person.
            holder.image.setTag(null);
            holder.image.setImageDrawable(null);
        }

        return convertView;
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * On click, it shows a short toast with the integer parsed from the clicked view's tag, which
     * must be numeric.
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
    public static class ViewHolder {
        public LinearLayout ll;
        public TextView name;
        public TextView position;
        public TextView company;
        public TextView description;
        public CircleImageView image;
    }
}

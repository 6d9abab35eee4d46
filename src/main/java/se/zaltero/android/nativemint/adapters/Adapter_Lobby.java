/*
 * Fills parallel lists from a lobby query in the database and binds them to list rows showing a
 * name, an arrow and an optional banner image. setSearch must run before the list is shown,
 * because the lists start empty and getCount reads them. Each call reloads every list from the
 * query chosen in the constructor, keeping only rows whose app name contains the search text.
 * getView reads one index across all the lists, so index i of each list describes the same row.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.util.ArrayList;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Lobby extends BaseAdapter{
	private static final String TAG="LazyAdapter";
	private LayoutInflater inflater = null;
	public ViewHolder holder;
	private Context context;
	private ArrayList<Drawable> iconDrawables;
	/**
	 * Parallel lists filled together in setSearch; each holds one column of the same cursor row at
	 * the same index.
	 */
	private ArrayList<String>	ids,
								names,
								icons,
								projectNames,
								publicEvents,
								registrationURL,
								banner,
								bannerisicon,
								bannerbase64;
	private boolean hasResult = true;
	int whatToGet=0;
	EzGraphicsFactory iconFactory;
		
	/**
	 * id picks the query in setSearch: 1 selects all active entries and 2 selects recent ones.
	 */
	public Adapter_Lobby(Context context, int id){
		this.context = context;
		this.whatToGet=id;
		iconFactory= new EzGraphicsFactory();
		ids = new ArrayList<String>();
		names = new ArrayList<String>();
		projectNames = new ArrayList<String>();
		icons = new ArrayList<String>();
		publicEvents = new ArrayList<String>();
		banner = new ArrayList<String>();
		bannerisicon = new ArrayList<String>();
		bannerbase64 = new ArrayList<String>();
		registrationURL = new ArrayList<String>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Empties every list before refilling, so results never pile up across searches.
	 */
	public void setSearch(String val){
		projectNames.removeAll(projectNames);
		names.removeAll(names);
		ids.removeAll(ids);
		icons.removeAll(icons);
		publicEvents.removeAll(publicEvents);
		registrationURL.removeAll(registrationURL);
		banner.removeAll(banner);
		bannerisicon.removeAll(bannerisicon);
		bannerbase64.removeAll(bannerbase64);
		projectNames.clear();
		names.clear();
		ids.clear();
		icons.clear();
		publicEvents.clear();
		registrationURL.clear();
		banner.clear();
		bannerisicon.clear();
		bannerbase64.clear();
		// The query is trimmed and lowercased, so " Expo " becomes "expo" and matches an AppName
		// of "Tech EXPO".
		val = val.trim().toLowerCase();
		
		DBWriter db = new DBWriter(context);
		Cursor rawData= null;
		// A whatToGet other than 1 or 2 leaves rawData null, so the lists stay empty and getCount
		// returns 0.
		switch (whatToGet){
			case 1: rawData = db.getLobbyAllActive();
				break;
			case 2: rawData = db.getLobbyRecent();
				break;
		}
		
		if(rawData != null){
			if(rawData.moveToFirst()){
				do{
					// Filtering uses AppName, while getView displays ProjectName; an empty query
					// keeps every row.
					if(rawData.getString(rawData.getColumnIndex("AppName")).toLowerCase().contains(val) || val.equals("")){
						names.add(rawData.getString(rawData.getColumnIndex("AppName")));
						projectNames.add(rawData.getString(rawData.getColumnIndex("ProjectName")));
						icons.add(rawData.getString(rawData.getColumnIndex("Icon")));
						ids.add(rawData.getString(rawData.getColumnIndex("ProjectID")));
						publicEvents.add(rawData.getString(rawData.getColumnIndex("PublicEvent")));
						banner.add(rawData.getString(rawData.getColumnIndex("Banner")));
						bannerisicon.add(rawData.getString(rawData.getColumnIndex("BannerIsIcon")));
						bannerbase64.add(rawData.getString(rawData.getColumnIndex("Base64")));
						registrationURL.add(rawData.getString(rawData.getColumnIndex("RegistrationUrl")));
					}
				}while(rawData.moveToNext());
			}
			rawData.close();
		}
		
		// The cursor is closed first and then the database, once every value has been copied into
		// the lists.
		db.close();
		
	}
	
	public boolean hasResult(){
		return this.hasResult;
	}
	
	public int getCount() {
		// Every list grows by one per kept row, so names.size() equals the size of every other
		// list.
		return names.size();
	}

	public String getItem(int position) {
		// Returns the ProjectID string at that position, not the row shown.
		return ids.get(position);
	}
	
	public String getPublicEvent(int position){
		return publicEvents.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public class ViewHolder{
		public String id;
		public TextView name;
		public ImageView icon, arrow, banner, bgImage;
		public LinearLayout item_layout;
	}
	View vi;
    public View getView(int position, View convertView, ViewGroup parent) {
    	vi= convertView;
    	
        if (convertView == null){
        Log.d(TAG,"Adapter was null");
        	vi = inflater.inflate(R.layout.mintlobby_item, null);
     		holder = new ViewHolder();
     		holder.icon = (ImageView) vi.findViewById(R.id.mintlobby_item_icon);
     		holder.bgImage = (ImageView) vi.findViewById(R.id.backgroundImage);
     		holder.name = (TextView) vi.findViewById(R.id.mintlobby_item_text);
     		holder.arrow = (ImageView) vi.findViewById(R.id.mintlobby_item_arrow);
     		holder.banner  = (ImageView) vi.findViewById(R.id.mintlobby_item_icon_banner);
     		holder.item_layout = (LinearLayout) vi.findViewById(R.id.mintlobby_item_background);
     		holder.icon.setTag(ids.get(position));
     		vi.setTag(holder);
        }else{
        Log.d(TAG,"Adapter was NOT null");
         holder=(ViewHolder)vi.getTag(); 
        }

     	holder.name.setText(projectNames.get(position));
     	holder.name.setTextColor(Color.BLACK);
     	holder.id=ids.get(position);
     	holder.icon.setTag(ids.get(position));
     	    	
     	// Only "0" and "1" are handled, so any other value keeps the arrow visibility the recycled
     	// row already had.
     	if(this.publicEvents.get(position).equals("0")){
     		holder.arrow.setVisibility(View.VISIBLE);
     	}else if(this.publicEvents.get(position).equals("1")){
     		holder.arrow.setVisibility(View.GONE);
     	}

       // Resets the row to its default look, because a recycled row may still show the previous
       // item's banner.
       holder.bgImage.setImageDrawable(null);
       holder.name.setVisibility(View.VISIBLE);
       holder.icon.setVisibility(View.VISIBLE);
       holder.icon.setBackground(null);
       holder.banner.setVisibility(View.VISIBLE);
       Bitmap bitmapBanner = null;
       Drawable bannerBgDrawable =null;
	   // A null or malformed Base64 string throws here and is ignored, and undecodable bytes make
	   // decodeByteArray return null, so in both cases bitmapBanner is left null.
	   try{
    	   bitmapBanner = BitmapFactory.decodeByteArray(Base64.decode(bannerbase64.get(position), Base64.DEFAULT), 0, Base64.decode(bannerbase64.get(position), Base64.DEFAULT).length);
    	   bannerBgDrawable = new BitmapDrawable(context.getResources(), bitmapBanner);

       }catch(Exception e){
	   }
       
       // "true" in any letter case puts the image behind the icon and hides the banner view; with
       // no image the defaults above stay.
       if(bannerisicon.get(position).equalsIgnoreCase("true")){
    	   if(bannerbase64.get(position) == null || bannerbase64.get(position).equals("") || bitmapBanner == null){
           
           }else{
        	   holder.icon.setBackground(bannerBgDrawable);
        	   holder.banner.setVisibility(View.GONE);
           }
           
       }else{
           // Otherwise the image fills the background and hides the name and icon, so the image
           // alone represents the row.
           if(bannerbase64.get(position) == null || bannerbase64.get(position).equals("") || bitmapBanner == null){
           }else{
               	  holder.bgImage.setImageDrawable(bannerBgDrawable);
               	  holder.name.setVisibility(View.GONE);
               	  holder.icon.setVisibility(View.GONE);
           }
       }

        
       return vi;
    }
    
    
    private void extractLobby(){
    }
}

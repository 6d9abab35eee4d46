/*
 * Fills a member list view with Person rows and lets the user narrow it with a text filter. The
 * constructor picks the backing list. It keeps the given people when the access check passes, and
 * otherwise swaps in "header" rows that carry guidance text. `people` is the source the filter
 * reads, and `modifiedPeople` is what getCount, getItem and getView show. They start as the same
 * list object, so removals in setNewListForMemberFriends reach both until a filter result is
 * published. Each getView scans the user notes in DBWriter to pick the pen icon and asks
 * ImageHandler to load the profile picture.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.SearchDefinition;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.ProjectSpecifics;

/**
 * Adapter handling the list of members 
 *
 * This Adapter is handling the list of members.
 */
public class Adapter_MemberPerson extends BaseAdapter implements Filterable {

	private static final String TAG = "LazyAdapter";
	private ProfileManager profileManager;
	private LayoutInflater inflater = null;

	private DBWriter db = null;

	/**
	 * people is the unfiltered source the filter always starts from; modifiedPeople is the
	 * currently displayed list and is replaced by publishResults.
	 */
	private ArrayList<Person> people, modifiedPeople;
	Activity activity;
	private String userType;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row bound most
	 * recently.
	 */
	public ViewHolder holder;
	View vi;
	SearchDefinition searchDefinition;
	int theme;
	boolean projectHasInterests;
	Drawable def_drawable;
	boolean isFriends;
	String color;

	/**
	 * The adapter is filling list views with items (Person)
	 *
	 * @param a                An activity context for handling DBWriter
	 * @param people           A list of people retrieved from the database
	 * @param color            The color that the project is using for the current view
	 * @param projectFlag      Not used by the adapter
	 * @param isFriends        A flag telling the adapter wether the current view is friends
	 * @param searchquery      Query that the user is searching for. 
	 * @param userType         The users user type
	 *
	 */
	public Adapter_MemberPerson(Activity a, ArrayList<Person> people, String color, boolean projectFlag, boolean isFriends, String searchquery, String userType) {
		this.isFriends = isFriends;
		this.people = people;
		this.userType = userType;
		db = new DBWriter(a);
		db.getAllMembers().getCount();
		profileManager = new ProfileManager(a);
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = a;
		def_drawable = a.getResources().getDrawable(R.drawable.nopic);
		searchDefinition = new SearchDefinition(a);
		EzSPHolder sp = new EzSPHolder(activity);
		theme = sp.getInt("theme");
		projectHasInterests = sp.getBoolean("HasInterests");
		EzLog.d(TAG, "THEME = " + theme);
		this.color = color;
		
		

		// Combined below with user type "2" so the list can be shown without a signed-in member.
		boolean isExhibitorOutsideEventMode = new ProjectSpecifics(a).noLoginShowExhibitors();

		// The list is shown when a member is signed in, when userType is "8", or when userType is
		// "2" and the exhibitor flag is set. userType must not be null, since equals is called on
		// it.
		if((new ProfileManager(a).isMemberSignedIn() || userType.equals("8")) || 
				(userType.equals("2") && isExhibitorOutsideEventMode))  {
			// A non-null list is kept as given, even when it is empty; an empty list simply yields
			// zero rows.
			if (people != null) {
				if (!people.isEmpty()){
					
				}
			}
			else {
				// A null list becomes two header rows, so the screen explains itself instead of
				// showing nothing.
				this.people = new ArrayList<Person>();


				if(!isFriends){	
					// Header rows use the id "header". The filter keeps them regardless of the
					// query and then prunes them.
					this.people.add(0, new Person("header", searchDefinition.getSearchSpecificationsForPeople(searchquery), "", "", 0));
					this.people.add(1, new Person("header", searchDefinition.howToGetMorePeopleResults(), "", "", 0));
				}
				else {
					this.people.add(0, new Person("header", "Press the plus sign in someone's profile to add their business card ...", "", "", 0));
					this.people.add(1, new Person("header", "... Or press the button below to take a snapshot of someone's QR code.", "", "", 0));
				}
			}
		}
		else {
			// Without access, a non-friends view drops any given list and shows a single sign-in
			// header. A friends view keeps a non-null list as given.
			if(!isFriends){
				this.people = new ArrayList<Person>();
				this.people.add(0, new Person("header", "Please sign in under Members on startpage to display the attendee's list.", "", "", 0));        	
			}
			else if (people == null) {
				this.people = new ArrayList<Person>();
				this.people.add(0, new Person("header", "Press the plus sign in someone's profile to add their business card ...", "", "", 0));
				this.people.add(1, new Person("header", "... Or press the button below to take a snapshot of someone's QR code.", "", "", 0));
			}
		}


		// Same object, not a copy: changes to modifiedPeople also change people until a filter
		// publishes a new list.
		modifiedPeople = this.people;
	}


	public int getCount(){ 
		try {
			// Returns 0 instead of failing when modifiedPeople is null.
			return modifiedPeople.size();
		} catch (NullPointerException e) {
			return 0;
		}

	}

	/**
	 * Keeps only rows whose id also appears in newPeople and never adds new people. Example: shown
	 * ids [a,b,c] with newPeople [b] removes a and then c, leaving [b]. newPeople must not be
	 * null.
	 */
	public void setNewListForMemberFriends(ArrayList<Person> newPeople) {


		// An empty newPeople removes only the first row, if there is one, and leaves the rest
		// untouched.
		if(newPeople.size() == 0){
			if(modifiedPeople.size() != 0){
				modifiedPeople.remove(0);
			}
			return;
		}
		for(int i = 0; i < modifiedPeople.size(); i++){
			// A row is removed only after the last candidate j has been compared without a match;
			// any match breaks out early and keeps the row.
			for (int j = 0; j < newPeople.size(); j++){
				if (modifiedPeople.get(i).getId().equals(newPeople.get(j).getId())){
					break;
				}
				else if(j >= newPeople.size()-1){
					// After remove(i) the next element shifts to index i, so i is stepped back
					// and the outer loop's i++ compares that element next.
					modifiedPeople.remove(i);
					i--;
				}
			}
		}

	}

	public Person getItem(int position) {
		return modifiedPeople.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call opens the database and scans all user notes. isParent becomes true when any
		// note's noteIdParent equals this row's person id, and it selects the active pen icon
		// below.
		db.open();

		Cursor cursor = db.getUserNotes();
		String parentId = null;
		boolean isParent = false;
		// moveToFirst returns false on an empty cursor, so with no notes the loop is skipped and
		// isParent stays false.
		for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
			if(!isParent){
				parentId = cursor.getString(cursor.getColumnIndex("noteIdParent"));
			}
			if(parentId.equals(modifiedPeople.get(position).getId()))
			{
				isParent = true;

			}
		}

		cursor.close();
		db.close();

		vi = convertView;

		// Rows are recycled. Views are looked up once per inflated row and cached in its tag, and
		// a reused convertView gets its ViewHolder back from that tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_list_person, null);

			holder = new ViewHolder();

			holder.attr1 = (TextView) vi.findViewById(R.id.attr_1);
			holder.attr1Label = (TextView) vi.findViewById(R.id.attr_1_label);
			holder.attr1Layout = (LinearLayout) vi.findViewById(R.id.attr_1_layout);
			holder.attr2 = (TextView) vi.findViewById(R.id.attr_2);
			holder.attr2Label = (TextView) vi.findViewById(R.id.attr_2_label);
			holder.attr2Layout = (LinearLayout) vi.findViewById(R.id.attr_2_layout);
			holder.imageRound = (ImageView) vi.findViewById(R.id.roundimage);
			holder.imageSquare = (ImageView) vi.findViewById(R.id.image);
			holder.note = (TextView) vi.findViewById(R.id.note);
			holder.friend = (TextView) vi.findViewById(R.id.friend);
			holder.name = (TextView) vi.findViewById(R.id.name);
			holder.mainLayout = (RelativeLayout) vi.findViewById(R.id.main_layout);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// When no member is signed in, the note, friend and image views are hidden for this row.
		if(!profileManager.isMemberSignedIn()){
			holder.note.setVisibility(View.GONE);
			holder.friend.setVisibility(View.GONE);
			holder.imageRound.setVisibility(View.GONE);
			holder.imageSquare.setVisibility(View.GONE);
		}
		holder.imageRound.setVisibility(View.GONE);
		holder.imageSquare.setImageResource(R.drawable.nopic);
			// The square image is reset to the placeholder and tagged with the row's person id, so
			// a recycled row does not keep the previous person's picture.
			holder.imageSquare.setTag(modifiedPeople.get(position).getId());


			ImageHandler.getInstance(activity).loadProfileImage(
					modifiedPeople.get(position).getId(),
					modifiedPeople.get(position).getProfilePicture(),
					modifiedPeople.get(position).getFacebook(),
					holder.imageSquare);

		
		holder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.item_list_selector_white));
		// The name color comes from the project's "ThemeColor" setting through Utils, not from the
		// color passed to the constructor.
		holder.name.setTextColor(new Utils(activity).getThemeColor("ThemeColor"));
		holder.name.setText(modifiedPeople.get(position).getName_full());
		holder.note.setText("");
		// The pen and star icons reflect two things: whether this person has notes, and the
		// person's friend flag.
		if(isParent){
			holder.note.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pen_active, 0, 0, 0);
		}else{
			holder.note.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pen_inactive, 0, 0, 0);
		}
		holder.friend.setText("");
		if(modifiedPeople.get(position).getIsFriend()){
			holder.friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star_active, 0, 0, 0);
		}else{
			holder.friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star_inactive, 0, 0, 0);
		}
		
		EzLog.d(TAG, "ADAPTAH - Usertype = "+modifiedPeople.get(position).getRoles());
		
		
		// Show company and position rows only when the person has them
			if (modifiedPeople.get(position).getCompany() != null && !modifiedPeople.get(position).getCompany().isEmpty() && !modifiedPeople.get(position).getCompany().equals("null")) {
				holder.attr1Layout.setVisibility(View.VISIBLE);
				holder.attr1Label.setText("Company: "+modifiedPeople.get(position).getCompany());
				holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_work_bag, 0, 0, 0);
				holder.attr1.setText("");	        			
			}
			else {
				holder.attr1Layout.setVisibility(View.GONE);
			}
			// The title follows the same three-way check and drives the "Position" row.
			if (modifiedPeople.get(position).getTitle() != null && !modifiedPeople.get(position).getTitle().isEmpty() && !modifiedPeople.get(position).getTitle().equals("null")) {
				holder.attr2Layout.setVisibility(View.VISIBLE);
				holder.attr2Label.setText("Position: "+modifiedPeople.get(position).getTitle());
				holder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_position, 0, 0, 0);
				holder.attr2.setText("");
			}
			else {
				holder.attr2Layout.setVisibility(View.GONE);
			}


		return vi;
	}

	/**
	 * Finds the first shown row with the same id and stores the person's friend flag as "1" or
	 * "0". It does not itself call notifyDataSetChanged.
	 */
	public void updateList(Person person) {

		
		for(int i = 0; i < modifiedPeople.size(); i++){
			if(modifiedPeople.get(i).getId().equals(person.getId())){
				String friendStatus = "0";
				if(person.getIsFriend()) {
					friendStatus = "1";
				}

				modifiedPeople.get(i).setIsFriend(friendStatus);
				break;
			}
		}
	}


	@Override
	public Filter getFilter() {
		return new Filter(){

			@Override
			protected FilterResults performFiltering(CharSequence substring) {
				FilterResults results = new FilterResults();
				ArrayList<Person> FilteredArrayNames = new ArrayList<Person>();
				// Lower-casing both sides makes matching case-insensitive; an empty query matches
				// every row.
				substring = substring.toString().toLowerCase();

				// For user type "2", people match on company name; for any other type they match
				// on full name.
				if(userType.equals("2")){
					for (int i = 0; i < people.size(); i++) { 
				        Person person = people.get(i);
				        if(person.getId().equals("header")){
				        	FilteredArrayNames.add(person);
				        }
				        else if(person.getCompany().toLowerCase().contains(substring))
						{
				        	FilteredArrayNames.add(person);
						}
				    }
				}
				else if(!userType.equals("2")){
					for (int i = 0; i < people.size(); i++) { 
				        Person person = people.get(i);
				        if(person.getId().equals("header")){
				        	FilteredArrayNames.add(person);
				        }
				        else if(person.getName_full().toLowerCase().contains(substring))
						{
				        	FilteredArrayNames.add(person);
						}
				    }
				}
				// Drop headers directly followed by another header, and a trailing header
				for(int i = 0; i < FilteredArrayNames.size();){

					// The index is not advanced after a removal, so the shifted element is checked
					// next. Example: [H1,H2,p,H3] drops H1 because it is followed by H2, keeps H2
					// and p, then drops the trailing H3, leaving [H2,p].
					if(FilteredArrayNames.get(i).getId().equals("header") && i + 1 < FilteredArrayNames.size() && FilteredArrayNames.get(i+1).getId().equals("header")){
						FilteredArrayNames.remove(i);
					}else if(i == FilteredArrayNames.size() - 1 && FilteredArrayNames.get(i).getId().equals("header")){
						FilteredArrayNames.remove(i);
					}
					else{
						i++;
					}

				}
				
				results.count = FilteredArrayNames.size();
				results.values = FilteredArrayNames;
				return results;

				
			}

			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				// Only the displayed list is replaced. people stays whole, so the next filter call
				// searches every person again.
				modifiedPeople = (ArrayList<Person>) results.values;
				
				Adapter_MemberPerson.this.notifyDataSetChanged();
			}



		};
	}

	/**
	 * Caches the child views of one inflated row, attached through setTag.
	 */
	private class ViewHolder {
		private TextView friend;
		private ImageView imageRound;
		private ImageView imageSquare;
		private TextView attr1;
		private TextView attr1Label;
		private LinearLayout attr1Layout;
		private TextView attr2;
		private TextView attr2Label;
		private LinearLayout attr2Layout;
		private TextView name;
		private TextView note;
		private RelativeLayout mainLayout;
	}

}

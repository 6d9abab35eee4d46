/*
 * Binds a list of Person records to Android list rows and filters them by a typed search string.
 * Both public constructors call Constructor, which stores settings, reads preferences and ends by
 * calling refreshItems. refreshItems reloads the list for the user type, may regroup it under role
 * headers, and points both people (the source for filtering) and modifiedPeople (what is shown) at
 * the result. getCount, getItem and getView read modifiedPeople, while the filter builds a new
 * list from people and swaps it into modifiedPeople. Header entries render as coloured category
 * bars; other entries render as person or exhibitor rows with note and favourite icons.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.SearchDefinition;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels.FragmentLabel;
import se.zaltero.android.nativemint.projectdynamics.ProjectSpecifics;

/**
 * Class for displaying people
 * 
 */
public class Adapter_Person extends BaseAdapter implements Filterable{
	
	private static final String TAG = "LazyAdapter";
	
	/**
	 * Opened and closed inside every getView call to read the user's notes; it is not held open
	 * between rows.
	 */
	private DBWriter db;
	/**
	 * The list the view shows. After refreshItems it is the same object as people, so removePerson
	 * also shrinks the filter source until a filter publishes a new list.
	 */
	private ArrayList<Person> modifiedPeople;
	/**
	 * Full list that performFiltering reads; refreshItems replaces it with a freshly loaded list
	 * each time it runs.
	 */
	private ArrayList<Person> people;
	private String userType;
	private String userTypeName;
	private LayoutInflater inflater = null;
	/**
	 * Chooses the row text in getView: 15 and 9 show the company as the name, 35 shows first plus
	 * last name, and 15 and 35 also rewrite the attribute lines.
	 */
	private int modID = 0;
	/**
	 * When false, getView paints every row part white with a grey border; when true it leaves
	 * whatever backgrounds the layout or a recycled row already has.
	 */
	private boolean isAutomatch = false;
	private boolean includeHeaders;
	private CustomLabels customLabels;
	/**
	 * Holder of the row bound most recently by getView; updateFavorite and updateNote change icons
	 * on this holder rather than looking up the row of the matching id.
	 */
	public ViewHolder holder;
	Activity act;
    Activity activity;
    View vi;
    /**
     * Hides the favourite star on new rows, stops the search-help headers for an empty load, and
     * keeps the loaded list instead of the sign-in prompt.
     */
    boolean isFriends;
    /**
     * Always equal to isFriends; the role-header grouping in refreshItems runs only when it and
     * includeHeaders are both true.
     */
    boolean forBusinessCard = false;
    Drawable def_drawable;
    String color;
    SearchDefinition searchDefinition;
    boolean projectHasInterests;

    int theme;
	
	
	// Constructor sans isFriends
	public Adapter_Person(Activity a, ArrayList<Person> people, String color, boolean includeHeaders, boolean deleteFlagNotUsed, String userTypeName, String userType, int mod) {
		// Same as the other constructor with isFriends set to false.
		Constructor(a, people, color, includeHeaders, deleteFlagNotUsed, userTypeName, userType, mod, false);
	}
	
	// Constructor with isFriends
	public Adapter_Person(Activity a, ArrayList<Person> people, String color, boolean includeHeaders, boolean deleteFlagNotUsed, String userTypeName, String userType, int mod, boolean isFriends) {
		Constructor(a, people, color, includeHeaders, deleteFlagNotUsed, userTypeName, userType, mod, isFriends);
	}
	
	/**
	 * Constructor used for initializing necessary variables
	 * @param a Activity
	 * @param people List<Person>
	 * @param color String
	 * @param includeHeaders boolean 
	 * @param deleteFlagNotUsed boolean 
	 * @param userTypeName String
	 * @param userType String
	 * @param mod int
	 * @param isFriends boolean
	 */
	public void Constructor(Activity a, ArrayList<Person> people, String color, boolean includeHeaders, boolean deleteFlagNotUsed, String userTypeName, String userType, int mod, boolean isFriends) {
		// Every field that refreshItems reads (activity, userType, userTypeName, includeHeaders,
		// forBusinessCard, customLabels, searchDefinition) must be set before the final
		// refreshItems call. The people argument is stored, but refreshItems overwrites it with a
		// newly loaded list.
		db = new DBWriter(a);
		this.isFriends = isFriends;
		forBusinessCard = isFriends;
		this.people = people;
		this.userType = userType;
		this.userTypeName = userTypeName;
		this.includeHeaders = includeHeaders;
		customLabels = new CustomLabels(a);
		modID = mod;
		act = a;
		userType.equals("1");
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity = a;
		def_drawable = activity.getResources().getDrawable(R.drawable.nopic);
		searchDefinition = new SearchDefinition(activity);
		// Theme and the interests flag are read once here; a later change to these preferences is
		// not picked up by an existing adapter.
		EzSPHolder prefs = new EzSPHolder(a);
        theme = prefs.getInt("theme");
        projectHasInterests = prefs.getBoolean("HasInterests");
        EzLog.d(TAG, "THEME = " + theme);
		this.color = color;
		refreshItems();
	}
	
	/**
	 * Refetches users and sets list on adapter
	 */
	public void refreshItems() {
		// Whatever list the adapter held is discarded; the loader returns the people for this user
		// type, or null, which the branches below turn into header-only lists.
		AdapterContentLoader acl = new AdapterContentLoader(activity);
		people = acl.getPeopleByUserType(userType, userTypeName);
		ProjectSpecifics projectSpecifics = new ProjectSpecifics(activity);
		boolean noLoginShowExhibitors = projectSpecifics.noLoginShowExhibitors();
		ProfileManager pm = new ProfileManager(activity);
		boolean isSignedIn = pm.isSignedIn();
		if(isSignedIn) {
			boolean isMint = RESTManager.PROJID.equalsIgnoreCase("1451");
		}
		// Only user type "4" can keep the project setting: for it a signed-in user forces true,
		// otherwise the project decides. For every other type the flag becomes false, so it cannot
		// widen the check below.
		if(userType.equals("4")) {
				if(isSignedIn) noLoginShowExhibitors = true;
		} else {
			noLoginShowExhibitors = false;
		}
		// Types "8", "2" and "1" always list their people; type "4" does so only when signed in or
		// allowed by the project; every other type falls to the sign-in branch.
		if(userType.equals("8") || userType.equals("2") || userType.equals("1") || noLoginShowExhibitors) {
			// A null load becomes a list of help headers below; a non-null empty list is kept as
			// it is and shows no rows.
			if(people != null) {
				if(!people.isEmpty()) {
					if(includeHeaders) {
						// Groups the list as people, then speakers, then exhibitors, each under a header
						String currentLetter;
						// Each counter is the current length of one block, header included: people
						// first, then speakers, then exhibitors. Insert positions are sums of the
						// blocks in front, so adding to an earlier block shifts later blocks
						// correctly. Example with roles 1, 8, 2: people header at 0 and entry at 1
						// (people = 2); speaker header at 2 and entry at 3 (speaker = 2);
						// exhibitor header at 0+2+2 = 4 and entry at 5.
						int currPosSpeaker = 0;
						int currPosExh = 0;
						int currPosPeople = 0;
						int roles;
						boolean speakerFlag = false;
						boolean exhibitorFlag = false;
						boolean peopleFlag = false;
						int peopleSize = people.size();
						ArrayList<Person> newPeople = new ArrayList<Person>();
						if(forBusinessCard) {
							for(int i = 0; i < peopleSize; i++){
								try {
									// Roles is a bit mask stored as a string.
									roles = Integer.parseInt(people.get(i).getRoles());
									
									// Header text is the project's custom label for the block,
									// upper-cased.
									String PeopleTitle = customLabels.getCustomLabel(FragmentLabel.PEOPLE);
									String exhTitle = customLabels.getCustomLabel(FragmentLabel.EXHIBITORS);
									String speakTitle = customLabels.getCustomLabel(FragmentLabel.SPEAKERS);
									PeopleTitle = PeopleTitle.toUpperCase();
									exhTitle = exhTitle.toUpperCase();
									speakTitle = speakTitle.toUpperCase();
									
									// Bit 8 wins: an entry with bits 8 and 1 goes only under
									// speakers. Bits 2 or 4 come next and bit 1 last; an entry
									// with none of these bits is left out of the grouped list.
									if((roles & 8) != 0) {
										currentLetter = speakTitle;
										EzLog.d(TAG, "CurrentLetter = " + currentLetter);
							            if(speakerFlag == false) {
							            	newPeople.add(currPosPeople, new Person("header", currentLetter, "", "", 0));
						            		newPeople.add(currPosPeople + 1, people.get(i));
							            	currPosSpeaker = currPosSpeaker + 2;
							                speakerFlag = true;
							            } else {
							                // Appends at the end of the speaker block, which
							                // starts right after the people block.
							                newPeople.add(currPosSpeaker + currPosPeople, people.get(i));
							                currPosSpeaker = currPosSpeaker + 1;
							            }
									} else if((roles & 2) != 0 || (roles & 4) != 0) {
										currentLetter = exhTitle;
										EzLog.d(TAG, "CurrentLetter = " + currentLetter);
							            if(exhibitorFlag == false) {
							            	// The exhibitor block starts after both the people and
							            	// speaker blocks, so its first header lands at the
							            	// current end of those two.
							            	int insertpos2 = currPosExh+currPosPeople+currPosSpeaker;
							                newPeople.add(insertpos2, new Person("header", currentLetter, "", "", 0));
						            		newPeople.add(insertpos2 + 1, people.get(i));
							            	currPosExh = currPosExh +2;
							                exhibitorFlag = true;
							            } else {
							            	newPeople.add(currPosExh + currPosPeople + currPosSpeaker, people.get(i));
							                currPosExh = currPosExh +1;
							            }
									} else if((roles & 1) != 0) {
										currentLetter = PeopleTitle;
										EzLog.d(TAG, "CurrentLetter = " + currentLetter);
							            if(peopleFlag == false) {
							                // The people block is always at index 0; inserting
							                // here pushes the speaker and exhibitor blocks down,
							                // which their sum-based positions already account for.
							                newPeople.add(currPosPeople, new Person("header", currentLetter, "", "", 0));
						            		newPeople.add(currPosPeople + 1, people.get(i));
							            	currPosPeople = currPosPeople +2;
							                peopleFlag = true;
							            } else {
							            	newPeople.add(currPosPeople, people.get(i));
							            	currPosPeople = currPosPeople +1;
							            }
									}
								} catch (StringIndexOutOfBoundsException e) {
									e.printStackTrace();
								}
					        }
				 
					        // The grouped list replaces the loaded one; headers are Person objects
					        // whose id is "header" and whose label sits in the first-name field.
					        people = newPeople;
						}
					}
				} 
			} else {
				// For a null load, lists other than friends show two headers: the current search
				// specification and how to get more results. A friends list stays empty.
				people = new ArrayList<Person>();
				if(!this.isFriends) {
					people.add(0, new Person("header", searchDefinition.getSearchSpecificationsForPeople(userTypeName), "", "", 0));
					people.add(1, new Person("header", searchDefinition.howToGetMorePeopleResults(), "", "", 0));
				}
				
				
			}
			
		} else {
			// This list is only shown to signed-in users
			if(!this.isFriends) {
				// Non-friend lists of other types show only a sign-in prompt header. A friends
				// list keeps its loaded entries, or becomes empty if the load was null.
				people = new ArrayList<Person>();
				people.add(0, new Person("header", "Please sign in under 'My Profile' to display this list.", "", "", 0));
			} else if(people == null) {
				people = new ArrayList<Person>();
			}
		}

		// Both fields now name the same list object, so the view shows the full list until a
		// filter publishes a new one.
		this.modifiedPeople = this.people;
		// Makes the view call getCount and getView again with the new list.
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		try {
    		return this.modifiedPeople.size();
    	} catch(NullPointerException NPE) {
    		return 0;
    	}
	}

	/**
	 * pos is an index into the shown list; later rows move up by one, and an out-of-range index
	 * throws.
	 */
	public void removePerson(int pos) {
		this.modifiedPeople.remove(pos);
		notifyDataSetChanged();
	}
	
	/**
	 * Matches the first entry whose id equals the given id, ignoring case. The star is set on the
	 * holder of the last bound row, and the refresh that follows redraws each visible star from
	 * that Person's getIsFriend, so the Person data must change too for the icon to stay.
	 */
	public void updateFavorite(String id, boolean favorite) {
		for(int i = 0; i < modifiedPeople.size(); i++) {
			if(modifiedPeople.get(i).getId().equalsIgnoreCase(id)) {
				if (favorite) {
					holder.friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star_active, 0, 0, 0);
				} else {
					holder.friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star_inactive, 0, 0, 0);
				}
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The flag works in reverse: false shows the active pen and true the inactive one. As with
	 * updateFavorite, the refresh redraws each pen from the stored notes.
	 */
	public void updateNote(String id, boolean favorite) {
		for(int i = 0; i < modifiedPeople.size(); i++) {
			if(modifiedPeople.get(i).getId().equalsIgnoreCase(id)) {
				if (!favorite) {
					holder.note.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pen_active, 0, 0, 0);
				} else {
					holder.note.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pen_inactive, 0, 0, 0);
				}
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	public void setIsAutomatch(boolean automatch) {
		this.isAutomatch = automatch;
	}
	
	/**
	 * The id is the position, so the same person gets a different id after filtering or removal.
	 */
	public long getItemId(int position) {
	    return position;
	}

	public Person getItem(int location) {
		return this.modifiedPeople.get(location);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Scans every stored note for each row. noteIdParent is read only while no match has been
		// found, so after the first match it stays fixed and hasUserNote stays true. Example:
		// notes with parents A then B and a row for B gives false, then true.
		db.open();
		boolean hasUserNote = false;
		Cursor userNotes = db.getUserNotes();
		if (userNotes.moveToFirst()) {
            String noteIdParent = "";
            do {
            	if(!hasUserNote) {
	            	int colIndex = userNotes.getColumnIndex("noteIdParent");
	            	noteIdParent = userNotes.getString(colIndex);
            	}
            	hasUserNote = noteIdParent.equals(modifiedPeople.get(position).getId());
            	
            } while (userNotes.moveToNext());
        }
		userNotes.close();
		db.close();
		// Header entries always get a newly inflated category layout, coloured with the theme
		// colour and showing the label held in the first-name field.
		if(modifiedPeople.get(position).getId() == "header") {
			vi = inflater.inflate(R.layout.businesscard_category, null);
			RelativeLayout headerRect = (RelativeLayout) vi.findViewById(R.id.businesscard_header_bg);
			final Utils utils = new Utils(activity);
			headerRect.setBackgroundColor(utils.getThemeColor("ThemeColor"));
			TextView txtCategory = (TextView) vi.findViewById(R.id.txtBusinessCardCategory);
			txtCategory.setText(modifiedPeople.get(position).getName_first());
			return vi;
		}
		// only search for img & txt stuff for convertView if current convertView is not a header
		if((convertView != null) && ((TextView) convertView.findViewById(R.id.txtBusinessCardCategory)) != null) {
			convertView = null;
		}
		vi = convertView;
		
		if(convertView == null) {
			vi = inflater.inflate(R.layout.item_list_person, null);
			holder = new ViewHolder();
			
			holder.attr1 			= (TextView) vi.findViewById(R.id.attr_1);
			holder.attr1Label		= (TextView) vi.findViewById(R.id.attr_1_label);
			holder.attr1Layout		= (LinearLayout) vi.findViewById(R.id.attr_1_layout);
			holder.attr2 			= (TextView) vi.findViewById(R.id.attr_2);
			holder.attr2Label		= (TextView) vi.findViewById(R.id.attr_2_label);
			holder.attr2Layout		= (LinearLayout) vi.findViewById(R.id.attr_2_layout);
			holder.roundimage 		= (ImageView) vi.findViewById(R.id.roundimage);
			holder.image 			= (ImageView) vi.findViewById(R.id.image);
			holder.name 			= (TextView) vi.findViewById(R.id.name);
			holder.mainLayout 		= (RelativeLayout) vi.findViewById(R.id.main_layout);
			holder.personlayout 	= (LinearLayout) vi.findViewById(R.id.item_list_person_layout);
			holder.borderLayout 	= (LinearLayout) vi.findViewById(R.id.sponsor_item_border_line);
			holder.note 			= (TextView) vi.findViewById(R.id.note);
			holder.friend 			= (TextView) vi.findViewById(R.id.friend);
			
			// Runs only for newly inflated rows; recycled rows keep the star visibility they were
			// created with.
			if (isFriends) {
				holder.friend.setWidth(0);
				holder.friend.setVisibility(View.INVISIBLE);
			} else {
				holder.friend.setVisibility(View.VISIBLE);
			}
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		if (hasUserNote) {
			holder.note.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pen_active, 0, 0, 0);
		} else {
			holder.note.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pen_inactive, 0, 0, 0);
		}
		
		holder.friend.setText("");
		if (modifiedPeople.get(position).getIsFriend()) {
			holder.friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star_active, 0, 0, 0);
		} else {
			holder.friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star_inactive, 0, 0, 0);
		}
		
		Log.i("CHECK", "i am here 1 " + Integer.parseInt(modifiedPeople.get(position).getRoles()));
			// Every row shows the square image with a placeholder first, so a recycled row does
			// not keep the previous person's picture while a new one loads. The tag records which
			// person the image view now shows.
			holder.roundimage.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			if(userType.equals("2")) {
				holder.image.setImageResource(R.drawable.noexhibitor);
			}
			else {
				holder.image.setImageResource(R.drawable.nopic);
			}
			holder.image.setTag(modifiedPeople.get(position).getId());
			// A logo wins over a profile picture; null or empty strings skip a source. A load
			// error is only logged and the placeholder stays.
			if(modifiedPeople.get(position).getExhibitorLogotype() != null && !modifiedPeople.get(position).getExhibitorLogotype().equalsIgnoreCase("")) {
				String url;
				url = modifiedPeople.get(position).getExhibitorLogotype();
				try {
					ImageHandler.getInstance(activity).loadGeneralImage(modifiedPeople.get(position).getId(), url, modifiedPeople.get(position).getFacebook(), holder.image);
				}catch (Exception e){
					Log.i("imagehandler error", "error in imagehandler2");
				}
			} else if(modifiedPeople.get(position).getProfilePicture() != null && !modifiedPeople.get(position).getProfilePicture().equalsIgnoreCase("")) {
				String url;
				url = modifiedPeople.get(position).getProfilePicture();
				try {
					ImageHandler.getInstance(activity).loadProfileImage(modifiedPeople.get(position).getId(), url, modifiedPeople.get(position).getFacebook(), holder.image);
				}catch (Exception e){
					Log.i("imagehandler error", "error in imagehandler2");
				}
			}
		

		
		final Utils utils = new Utils(activity);
		holder.name.setTextColor(utils.getThemeColor("ThemeColor"));
		// Other modules show the full name, or the company when the full name is only spaces: "  "
		// trims to "", so the company is used.
		if(modID == 15 || modID == 9) {
			holder.name.setText(modifiedPeople.get(position).getCompany());
		} else if(modID == 35) {
			holder.name.setText(modifiedPeople.get(position).getName_first() + " " + modifiedPeople.get(position).getName_last());
		} else {
			if(modifiedPeople.get(position).getName_full().trim().equals("")) {
				holder.name.setText(modifiedPeople.get(position).getCompany());
			} else {
				holder.name.setText(modifiedPeople.get(position).getName_full());
			}

		}
		
		EzLog.d("LazyAdapter", "ADAPTAH - Usertype = " + modifiedPeople.get(position).getUserType());
		
		// Bit 2 clear gives a person layout with company and position written into the labels,
		// with value fields cleared; bit 2 set gives an exhibitor layout with location and booth.
		int roles = Integer.parseInt(modifiedPeople.get(position).getRoles());
		if((roles & 2) == 0) {
			Log.i("CHECK", "i am here 2");
			if(!modifiedPeople.get(position).getCompany().equals("")) {
				holder.attr1Layout.setVisibility(View.VISIBLE);
				holder.attr1Label.setText(customLabels.getCustomLabel(FragmentLabel.SPEAKER_LIST_COMPANY) + ": " + modifiedPeople.get(position).getCompany());
				holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_work_bag, 0, 0, 0);
				holder.attr1.setText("");
			} else {
				holder.attr1Layout.setVisibility(View.GONE);
			}
			
			
			// The position line is shown only when a title exists; otherwise its layout is hidden
			// so no empty line takes space.
			if(!modifiedPeople.get(position).getTitle().equals("")) {
				holder.attr2Layout.setVisibility(View.VISIBLE);
				holder.attr2Label.setText(customLabels.getCustomLabel(FragmentLabel.SPEAKER_LIST_POSITION) + ": " + modifiedPeople.get(position).getTitle());
				holder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_position, 0, 0, 0);
				holder.attr2.setText("");
				if(holder.attr2Label.getText() == "") {
					holder.attr2Label.setText(customLabels.getCustomLabel(FragmentLabel.EXHIBITOR_LIST_BOOTH));
				}
			} else {
				holder.attr2Layout.setVisibility(View.GONE);
			}
			
		} else {
			// Place label for Line1
			if(!modifiedPeople.get(position).getLocation().equals("")) {
				holder.attr1Layout.setVisibility(View.VISIBLE);
				holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pin, 0, 0, 0);
				// City and country combine as city only, country only, "City, Country" when both
				// exist (for example "Oslo" and "Norway" give "Oslo, Norway"), or empty text when
				// neither does.
				if (!modifiedPeople.get(position).getCity().equals("") && modifiedPeople.get(position).getCountry().equals("")) {
					holder.attr1.setText(modifiedPeople.get(position).getCity());
				} else if (!modifiedPeople.get(position).getCountry().equals("") && modifiedPeople.get(position).getCity().equals("")) {
					holder.attr1.setText(modifiedPeople.get(position).getCountry());
				} else if (!modifiedPeople.get(position).getCountry().equals("") && !modifiedPeople.get(position).getCity().equals("")) {
					holder.attr1.setText(modifiedPeople.get(position).getCity() + ", " + modifiedPeople.get(position).getCountry());
				} else if (modifiedPeople.get(position).getCountry().equals("") && modifiedPeople.get(position).getCity().equals("")){
					holder.attr1.setText("");
				}
				if(holder.attr1.getText() == "") {
					holder.attr1Label.setText(customLabels.getCustomLabel(FragmentLabel.EXHIBITOR_LIST_LOCATION));
				} else {
					holder.attr1Label.setText(customLabels.getCustomLabel(FragmentLabel.EXHIBITOR_LIST_LOCATION)+": ");
				}
				
			} else {
				holder.attr1Layout.setVisibility(View.VISIBLE);
				holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pin, 0, 0, 0);
				// The location line is made visible here as well, and the text is built from city
				// and country the same way as above.
				if (!modifiedPeople.get(position).getCity().equals("") && modifiedPeople.get(position).getCountry().equals("")) {
					holder.attr1.setText(modifiedPeople.get(position).getCity());
				} else if (!modifiedPeople.get(position).getCountry().equals("") && modifiedPeople.get(position).getCity().equals("")) {
					holder.attr1.setText(modifiedPeople.get(position).getCountry());
				} else if (!modifiedPeople.get(position).getCountry().equals("") && !modifiedPeople.get(position).getCity().equals("")) {
					holder.attr1.setText(modifiedPeople.get(position).getCity() + ", " + modifiedPeople.get(position).getCountry());
				} else if (modifiedPeople.get(position).getCountry().equals("") && modifiedPeople.get(position).getCity().equals("")){
					holder.attr1.setText("");
				}
				if(holder.attr1.getText() == "") {
					holder.attr1Label.setText(customLabels.getCustomLabel(FragmentLabel.EXHIBITOR_LIST_LOCATION));
				} else {
					holder.attr1Label.setText(customLabels.getCustomLabel(FragmentLabel.EXHIBITOR_LIST_LOCATION)+": ");
				}
			}
			
			// In the exhibitor layout the second line is always visible: with a stand number it
			// gets the booth icon, without one the position icon.
			if(!modifiedPeople.get(position).getStandNo().equals("")) {
				holder.attr2Layout.setVisibility(View.VISIBLE);
				holder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.booth_icon, 0, 0, 0);
				holder.attr2.setText(modifiedPeople.get(position).getStandNo());
				if(holder.attr2.getText() == "") {
					holder.attr2Label.setText(customLabels.getCustomLabel(FragmentLabel.EXHIBITOR_LIST_BOOTH));
				} else {
					holder.attr2Label.setText(customLabels.getCustomLabel(FragmentLabel.EXHIBITOR_LIST_BOOTH)+": ");
				}
			} else {
				holder.attr2Layout.setVisibility(View.VISIBLE);
				holder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_position, 0, 0, 0);
				holder.attr2.setText(modifiedPeople.get(position).getStandNo());
				if(holder.attr2.getText() == "") {
					holder.attr2Label.setText(customLabels.getCustomLabel(FragmentLabel.EXHIBITOR_LIST_BOOTH));
				} else {
					holder.attr2Label.setText(customLabels.getCustomLabel(FragmentLabel.EXHIBITOR_LIST_BOOTH)+": ");
				}
			}
		}
		
		Log.i("MODI", "MOD: " + modID);

		// Module 15 replaces both attribute lines after the role-based setup: the first shows the
		// stand number under a booth label with no icon, the second shows city and country under a
		// location label.
		if(modID == 15) {
			holder.attr1Label.setText(act.getResources().getString(R.string.com_itmmobile_mint_booth));
			holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.attr1.setText(modifiedPeople.get(position).getStandNo());
			holder.attr2Layout.setVisibility(View.VISIBLE);
			holder.attr2Label.setText(act.getResources().getString(R.string.com_itmmobile_mint_location));
			holder.attr2Label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (!modifiedPeople.get(position).getCity().equals("") && modifiedPeople.get(position).getCountry().equals("")) {
				holder.attr2.setText(modifiedPeople.get(position).getCity());
			} else if (!modifiedPeople.get(position).getCountry().equals("") && modifiedPeople.get(position).getCity().equals("")) {
				holder.attr2.setText(modifiedPeople.get(position).getCountry());
			} else if (!modifiedPeople.get(position).getCountry().equals("") && !modifiedPeople.get(position).getCity().equals("")) {
				holder.attr2.setText(modifiedPeople.get(position).getCity() + ", " + modifiedPeople.get(position).getCountry());
			} else if (modifiedPeople.get(position).getCountry().equals("") && modifiedPeople.get(position).getCity().equals("")){
				holder.attr2.setText("");
			}
		} else if(modID == 35) {
			holder.attr1Label.setText(customLabels.getCustomLabel(FragmentLabel.SPEAKER_LIST_COMPANY) + ": ");
			holder.attr1Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_work_bag, 0, 0, 0);
			holder.attr1.setText(modifiedPeople.get(position).getCompany());
		}
		
		// Colours are reset only when automatch is off; with automatch on, rows keep their
		// existing backgrounds.
		if(isAutomatch == false) {
			holder.mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.attr1.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.attr1Label.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.attr1Layout.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.attr2.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.attr2Label.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.attr2Layout.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.name.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.personlayout.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.borderLayout.setBackgroundColor(Color.parseColor("#cccccc"));
		} 
		
		return vi;
	}
	
	/**
	 * Stored in each person row's tag so a recycled row reuses its child views instead of looking
	 * them up again.
	 */
	private class ViewHolder {
		private TextView name;
		private TextView attr1;
		private TextView attr1Label;
		private LinearLayout attr1Layout;
		private TextView attr2;
		private TextView attr2Label;
		private LinearLayout attr2Layout;
		private TextView note;
		private TextView friend;
		private ImageView roundimage;
		private ImageView image;
		private RelativeLayout mainLayout;
		private LinearLayout personlayout;
		private LinearLayout borderLayout;
	}

	/**
	 * Returns a new Filter on every call. By Android's Filter contract, performFiltering runs on a
	 * worker thread and publishResults on the UI thread, so only publishResults touches
	 * modifiedPeople.
	 */
	public Filter getFilter() {
		Filter modifiedPeopleFilter = new Filter() {

			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces the shown list with the filtered one; people stays unchanged, so a
				// later filter starts again from the full list.
				modifiedPeople = (ArrayList<Person>) results.values;
				notifyDataSetChanged();
			}

			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();
				ArrayList<Person> filteredArray = new ArrayList<Person>();
				// Matching is a lower-cased substring test, so an empty constraint matches every
				// entry.
				String key = constraint.toString().toLowerCase();
				Person p;
				// Lists other than user type "2" also match on full name; type "2" matches only on
				// company and place fields. Headers are always kept here and pruned afterwards.
				if(!userType.equals("2")) {
					for(int i = 0; i < people.size(); i++) {
						p = people.get(i);
						if(p.getId().equals("header")) {
							filteredArray.add(p);
						} else if(p.getName_full().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getCompany().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getState().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getCity().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getStandNo().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getCountry().toLowerCase().contains(key)) {
							filteredArray.add(p);
						}
					}
				} else {
					for(int i = 0; i < people.size(); i++) {
						p = people.get(i);
						if(p.getId().equals("header")) {
							filteredArray.add(p);
						} else if(p.getCompany().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getCompany().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getState().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getCity().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getStandNo().toLowerCase().contains(key)) {
							filteredArray.add(p);
						} else if(p.getCountry().toLowerCase().contains(key)) {
							filteredArray.add(p);
						}
					}
				}
				// Drop headers that have no entries left under them
				for(int i = 0; i < filteredArray.size(); i++) {
					if(filteredArray.get(i).getId().equals("header")) {
						int nextIndex = i + 1;
						if(nextIndex < filteredArray.size()) {
							if(filteredArray.get(nextIndex).getId().equals("header")) {
								filteredArray.remove(i);
								i--;
							}
						} else if(i == filteredArray.size()-1) {
							if(filteredArray.get(i).getId().equals("header")) filteredArray.remove(i);
						}
					}
				}
				// Count and values come from the pruned list, which publishResults installs as the
				// shown list.
				result.count = filteredArray.size();
				result.values = filteredArray;
				return result;
			}
		};
		return modifiedPeopleFilter;
	}
}

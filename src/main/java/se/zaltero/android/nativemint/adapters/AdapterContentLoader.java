/*
 * Turns rows from the app's local database into the model lists that screens display: menu
 * modules, people, agenda items, notes, messages, search checkbox options, buildings, floorplans,
 * products, cart contents, order history and member agenda entries. Most public methods run a
 * DBWriter query, walk the returned Cursor with moveToFirst and moveToNext, map named columns into
 * model objects, then close the cursor and the DBWriter before returning. Search-driven methods
 * read their filters from the EzSPHolder store, and several delete those keys or reset the
 * automatch flag after use, so a saved search applies to one load. Some methods use the shared db
 * field while others open a private DBWriter. Several people and agenda loaders return null
 * instead of an empty list when nothing matches.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.shopping.CartManager;

/**Separates the actual loading of objects from activity and adapter classes.
 * Loads and puts together desired objects; returns them to the requesting class
 *
 */
public class AdapterContentLoader {

    /**
     * Log tag passed to EzLog; matches the class name so log lines can be filtered by it.
     */
    private String TAG = "AdapterContentLoader";
    /**
     * Used to build every helper, the private DBWriter instances some loaders open, and to read
     * the Memberapp string resource.
     */
    private Context context;
    /**
     * Key-value store read and written by the loaders: saved search filters, the automatch flag,
     * the sortOrderUSerTypes int given to each Person, and the headerColor value written by
     * getMenuModules.
     */
    private EzSPHolder spHolder;
    /**
     * DBWriter shared by the module, people, agenda, notes, messages and member agenda loaders,
     * each of which closes it before returning. The other loaders create and close their own
     * DBWriter instead.
     */
    private DBWriter db;
    /**
     * Supplies the user's interests when automatch is on in getPeopleByUserType.
     */
    private ProfileManager profileMgr;

    /**
     * Builds the preference holder, the shared DBWriter and the ProfileManager from the given
     * context; no query runs until a loader method is called.
     */
    public AdapterContentLoader(Context context) {
        this.context = context;
        spHolder = new EzSPHolder(this.context);
        db = new DBWriter(this.context);
        profileMgr = new ProfileManager(this.context);
    }

    /**Returns correct module depending on moduleID
     * @return The module with the given ID, or null if there is none
     */
    public Module getModule(String moduleID){
        // Builds the whole menu list on every call, so each lookup repeats the module query,
        // rewrites headerColor and closes the shared db. The match uses exact string equality and
        // the first module with that ID in list order is returned.
        ArrayList<Module> allModules = getMenuModules();
        for(Module m : allModules){
            if(m.getId().equals(moduleID)){
                return m;
            }
        }
        // An unknown ID gives null rather than an exception, so callers must check the result.
        return null;
    }

    /**Returns the modules to be displayed on the main menu
     * @return An ArrayList containing all desired modules from database
     */
    public ArrayList<Module> getMenuModules() {
    	// A separate ProfileManager is created here only for the sign-in check on module 4.
    	ProfileManager manager = new ProfileManager(context);
        ArrayList<Module> modules = new ArrayList<Module>();
        // The module query is read through the shared db; an empty cursor skips the loop and
        // yields an empty list, and the cursor is still closed below.
        Cursor moduleCursor = db.getModules();
        if (moduleCursor.getCount() > 0) {
            if (moduleCursor.moveToFirst()) {
                EzLog.d(TAG, "Cursor was NOT null!");
                do {
                	// Rows are filtered by ModuleID compared as text. The row with ID "666"
                	// becomes no menu entry; only its CustomMenuColor is kept. Every other row
                	// except "4" maps to exactly one Module.
                	if(!moduleCursor.getString(moduleCursor.getColumnIndex("ModuleID"))
                			.equals("666"))
                	{
	                	// For ModuleID "4" the row itself is added only when someone is signed in,
	                	// but the Social Media entry with ID "19" is added either way, borrowing
	                	// row 4's Icon and CustomMenuColor. Example: a signed-out user gets "19"
	                	// but not "4"; a signed-in user gets "4" followed directly by "19".
	                	if(moduleCursor.getString(moduleCursor.getColumnIndex("ModuleID"))
	                			.equals("4"))
	                	{
	                		//module 4 is only shown to signed in users
	                		if (manager.isSignedIn()){
	                            // Columns map positionally to Module(id, name, icon, color), the
	                            // same order as the general case below.
	                            modules.add(
	                            		new Module(
	                            				moduleCursor.getString(moduleCursor.getColumnIndex("ModuleID")), 
	                            				moduleCursor.getString(moduleCursor.getColumnIndex("ModuleName")), 
	                            				moduleCursor.getString(moduleCursor.getColumnIndex("Icon")),
	                            				moduleCursor.getString(moduleCursor.getColumnIndex("CustomMenuColor"))
	                            		)
	                            );
	                		}
	                		
                			//hardcoded social media module
		                	modules.add(
		                    		new Module(
		                    				"19", 
		                    				"Social Media", 
		                    				moduleCursor.getString(moduleCursor.getColumnIndex("Icon")),
		                    				moduleCursor.getString(moduleCursor.getColumnIndex("CustomMenuColor"))
		                    		)
		                    );
	                	}
	                	else {
		                	// All remaining rows map straight to a Module in cursor order.
		                	modules.add(
		                    		new Module(
		                    				moduleCursor.getString(moduleCursor.getColumnIndex("ModuleID")), 
		                    				moduleCursor.getString(moduleCursor.getColumnIndex("ModuleName")), 
		                    				moduleCursor.getString(moduleCursor.getColumnIndex("Icon")),
		                    				moduleCursor.getString(moduleCursor.getColumnIndex("CustomMenuColor"))
		                    		)
		                    );
	                	}
                	}
                	else {
                		// Stored under headerColor in the shared store; if several rows had this
                		// ID, the last one read would win.
                		spHolder.putString("headerColor", 
                				moduleCursor.getString(moduleCursor.getColumnIndex("CustomMenuColor")));
                	}
                } while (moduleCursor.moveToNext());
            } else {
                EzLog.d(TAG, "NO MODULES ADDED TO ARRAY!!");
            }
        }
        // Both the cursor and the shared db are closed even when no rows were read.
        moduleCursor.close();
        db.close();
        return modules;
    }

    /**Gets friends from friendslist
     * @return An ArrayList containing all friends from database
     */
    public ArrayList<Person> getFriends() {
        // The result may be null, since generatePeopleArrayList returns null for an empty cursor;
        // that helper also closes the cursor and the shared db.
        Cursor friendsCursor = db.getFriends();
        return generatePeopleArrayList(friendsCursor);
    }
    
    /**Gets members' friends from friendslist
     * @return An ArrayList containing all friends from database
     */
    public ArrayList<Person> getMembersFriends() {
        ArrayList<Person> people = new ArrayList<Person>();
        // The helper runs only when rows exist, so zero rows give an empty list here instead of
        // the helper's null.
        Cursor c = db.getMembersFriends();
        if (c.getCount() > 0){
        	people = generatePeopleArrayList(c);
        }
        return people;
    }

    /**
     * Loads speakers. With no saved search words and automatch on, it returns the automatched set
     * for type "3" straight away; otherwise it searches by the saved words. The result may be null
     * when nothing matches.
     */
    public ArrayList<Person> getSpeakers() {
        EzLog.d(TAG, "SPEAKAZ - Entering method");
        String searchWords = spHolder.getString("userSearchPersonWords");
        if (searchWords.equals("") && spHolder.getBoolean("automatch")) {
            return generatePeopleArrayList(db.getAutomatchedPeople("3"));
        }
        ArrayList<Person> speakers = generatePeopleArrayList(db.getSpeakersBySearch(searchWords));

        // The null check is needed because the helper returns null for zero rows.
        EzLog.d(TAG, "SPEAKAZ - speaker Array contains " + (speakers == null ? 0 : speakers.size()));

        // Deleting the words after the query makes a typed speaker search apply to one load only.
        if (!searchWords.equals("")) spHolder.delete("userSearchPersonWords");
        return speakers;
    }


    /**Gets a list of people, matching the current search settings
     * @return An ArrayList containing all desired people from database
     * - CAN return NULL if nothing matches
     */
    public ArrayList<Person> getPeopleByUserType(String userType, String isMember) {
        ArrayList<Person> people;
        String interests = "";
        // Search words come from the same userSearchPersonWords key that getSpeakers reads.
        String searchWords = spHolder.getString("userSearchPersonWords");
        // Automatch is a one-shot flag: it is reset to false here, so only this call passes the
        // user's interests to the query. Later calls search with interests left empty until the
        // flag is set again.
        if (spHolder.getBoolean("automatch")){
            spHolder.putBoolean("automatch", false);
            interests = profileMgr.getInterests();
            EzLog.d(TAG, "NEWSEARCH - Automatch is on.. interests = " + interests);
        }

        Log.i("usertype", "" + userType);
        Log.i("usertypename", "" + isMember);
        Cursor result;
        // isMember selects query and mapper. "members" uses the member search and
        // generateMemberArrayList, which gives an empty list on no match. "businesscards" uses the
        // business-card search and then sorts by role. Any other value uses a people search chosen
        // by the Memberapp resource. The last two can yield null.
        if (isMember.equals("members")) {
            result = db.getMembersBySearch(userType, searchWords, interests, isMember);
            int i = result.getCount();
            EzLog.d(TAG, "cursor in getPeople count = " + result.getCount());
            people = generateMemberArrayList(result);
        } else if (isMember.equals("businesscards")){
            result = db.getPeopleBySearchForBusinessCard(userType, searchWords, interests, isMember);
            EzLog.d(TAG, "cursor in getPeople count = " + result.getCount());
            people = generatePeopleArrayList(result);
            if(people != null && people.size() > 0)
            {
            	// Sorting is skipped for a null or empty result, since generatePeopleArrayList
            	// returns null for zero rows.
            	people = sortPeopleByRoles(people);
            }
        } else {
        	
        	//member apps only search among members
        	if (context.getString(R.string.Memberapp).equals("false")){
        		// Only the literal resource text "false" selects the general people query; any
        		// other value routes to the members-only query.
        		result = db.getPeopleBySearch(userType, searchWords, interests, isMember);
        	}
        	else {
        		result = db.getMembersPeopleBySearch(userType, searchWords, interests, isMember);
        	}
            EzLog.d(TAG, "cursor in getPeople count = " + result.getCount());
            people = generatePeopleArrayList(result);
        }
        // When search words were present, the userInvokedSearch key is removed from the store.
        if (!searchWords.equals("")) {
            spHolder.delete("userInvokedSearch");
        }

        // Closes the shared db after the mapping helper has already closed it together with the
        // cursor.
        db.close();
        return people;
    }
    
    /**
     * Copies the list, rewrites each person's userType to a sort key derived from Roles, then
     * sorts the copy. The copy holds the same Person objects, so the rewritten userType is also
     * visible through the caller's list.
     */
    private ArrayList<Person> sortPeopleByRoles(ArrayList<Person> people)
    {
        int currentUserType;
		ArrayList<Person> sortedList = new ArrayList<Person>();      
        //put all contacts in new list
        for(Person p : people)
        {
        	sortedList.add(p);
        }
        
        //set all fake usertypes as we want them for sorting
        for(Person p : sortedList)
        {
        	// Roles is parsed as an int bit set; a null or non-numeric Roles value counts as no role.
        	try {
        		currentUserType = Integer.parseInt(p.getRoles());
        	} catch (NumberFormatException e) {
        		currentUserType = 0;
        	}
			// Bit values 1 and 8 put a person in group "0", which sorts first; everyone else goes
			// to group "1". Example: Roles "9" gives 9 & 1 = 1, so "0"; Roles "6" has neither bit,
			// so "1"; a non-numeric Roles counts as 0 and gives "1".
			if ((currentUserType & 1) != 0 || (currentUserType & 8) != 0) {
                p.getUserType();
				p.setUserType("0");
            }
            else {
                p.getUserType();
				p.setUserType("1");
            }
        }

        // Collections.sort is stable, so people keep their query order within each group.
        Collections.sort(sortedList, new UserTypeComparator());
        return sortedList;
    }
    
    /**
     * Orders people by comparing their userType strings lexically, which puts "0" ahead of "1".
     * Both values are also parsed as ints first, so a non-numeric userType throws
     * NumberFormatException during the sort.
     */
    private static class UserTypeComparator implements Comparator<Person> {
        @Override
        public int compare(Person person1, Person person2) {
        	int pu1 = Integer.parseInt(person1.getUserType());
        	int pu2 = Integer.parseInt(person2.getUserType());
        	return person1.getUserType().compareTo(person2.getUserType());
        }
    }


    /**Gets a list of exhibitors, matching the current search settings
     * @return An ArrayList containing all desired exhibitors from database
     */
    public ArrayList<Person> getExibitors() {
        ArrayList<Person> people;
        // Exhibitor filters come from the userInvokedSearch and userInvokedSearchCategories keys.
        String searchWords = spHolder.getString("userInvokedSearch");
        String searchCategories = spHolder.getString("userInvokedSearchCategories");
        // When automatch is on and either filter is empty, the same exhibitor search runs but the
        // stored filters are left in place. Otherwise the query runs and any non-empty filter is
        // deleted afterwards, so an explicit search applies once.
        if ((searchWords.equals("") || searchCategories.equals("")) && spHolder.getBoolean("automatch")) {
            return generatePeopleArrayList(db.getExibitorsBySearch(searchWords, searchCategories));
        }
        Cursor result = db.getExibitorsBySearch(searchWords, searchCategories);
        EzLog.d(TAG, "cursor in getPeople count = " + result.getCount());
        people = generatePeopleArrayList(result);
        if (!searchWords.equals("")) {
            spHolder.delete("userInvokedSearch");
        }
        if (!searchCategories.equals("")) {
            spHolder.delete("userInvokedSearchCategories");
        }
        return people;
    }

    /**
     * Loads people of type "CP". With automatch on and either saved filter empty it returns the
     * automatched set for "0"; otherwise it runs a people search, passing the saved categories as
     * the interests argument, then deletes any non-empty filter. The result may be null when
     * nothing matches.
     */
    public ArrayList<Person> getUsersByType() {
        ArrayList<Person> people;
        String searchWords = spHolder.getString("userInvokedSearch");
        String searchCategories = spHolder.getString("userInvokedSearchCategories");
        if ((searchWords.equals("") || searchCategories.equals("")) && spHolder.getBoolean("automatch")) {
            return generatePeopleArrayList(db.getAutomatchedPeople("0"));
        }
        Cursor result = db.getPeopleBySearch("CP", searchWords, searchCategories, "");
        people = generatePeopleArrayList(result);
        if (!searchWords.equals("")) {
            spHolder.delete("userInvokedSearch");
        }
        if (!searchCategories.equals("")) {
            spHolder.delete("userInvokedSearchCategories");
        }
        return people;
    }

     
    /**
     * Maps each member row to a Person, closes the cursor and the shared db, and returns a list
     * that is empty rather than null when no rows match. Unlike generatePeopleArrayList it reads
     * Grade from the Grade column and sets no sort order, roles or exhibitor logotype.
     */
    private ArrayList<Person> generateMemberArrayList (Cursor result){
    	ArrayList<Person> people = new ArrayList<Person>();
    	Person p;
        if (result.moveToFirst()) {
            do {
                // The fifth constructor argument is the stored sortOrderUSerTypes int, the same
                // for every person in the list.
                p = new Person(result.getString(result.getColumnIndex("UserID")),
                        result.getString(result.getColumnIndex("FirstName")),
                        result.getString(result.getColumnIndex("LastName")),
                        result.getString(result.getColumnIndex("automatch")),
                        spHolder.getInt("sortOrderUSerTypes"));
                p.setCompany(result.getString(result.getColumnIndex("CompanyName")));
                p.setTitle(result.getString(result.getColumnIndex("Title")));
                p.setProfilePicture(result.getString(result.getColumnIndex("UserPicture")));

                p.setFacebook(result.getString(result.getColumnIndex("FbUserID")));
                // For members, userType holds the raw Roles text.
                p.setUserType(result.getString(result.getColumnIndex("Roles")));
                p.setCountry(result.getString(result.getColumnIndex("Country")));
                p.setCity(result.getString(result.getColumnIndex("City")));
                p.setState(result.getString(result.getColumnIndex("USstate")));
                p.setStandNo(result.getString(result.getColumnIndex("StandNo")));
                p.setFriendSync(result.getString(result.getColumnIndex("isSynced")));
                p.setGrade(result.getString(result.getColumnIndex("Grade")));
                p.setLogotype(result.getString(result.getColumnIndex("Logotype")));
                result.getString(result.getColumnIndex("Logotype"));
                p.setAddress(result.getString(result.getColumnIndex("Address")));
                p.setZipCode(result.getString(result.getColumnIndex("ZipCode")));
                p.setLinkedinPage(result.getString(result.getColumnIndex("LinkedInPage")));
                p.setHomepage(result.getString(result.getColumnIndex("UserHomepage")));
                p.setDescription(result.getString(result.getColumnIndex("Description")));
                p.setPhone(result.getString(result.getColumnIndex("Phone")));
                p.setPhoneAreaCode(result.getString(result.getColumnIndex("PhoneAreaCode")));
                p.setEmail(result.getString(result.getColumnIndex("Email")));
                p.setTwitter(result.getString(result.getColumnIndex("UserTwitter")));
                // Replaces the FbUserID value set above, so the Person keeps UserFacebook.
                p.setFacebook(result.getString(result.getColumnIndex("UserFacebook")));
                p.setLinkedinPage(result.getString(result.getColumnIndex("LinkedInPage")));
                p.setLogotype(result.getString(result.getColumnIndex("Logotype")));
                p.setIsFriend(result.getString(result.getColumnIndex("isFriend")));
                EzLog.d(TAG, "FRIENDSYNC - IS SYNCED FRIEND = " + result.getString(result.getColumnIndex("isSynced")));
                people.add(p);
            } while (result.moveToNext());
        }

        result.close();
        db.close();
        return people;
    }

    /**
     * Mapper shared by the people loaders: builds a Person per row, closes both the cursor and the
     * shared db, and returns null for zero rows. Callers must null-check the result and must not
     * use the cursor afterwards.
     */
    private ArrayList<Person> generatePeopleArrayList(Cursor result) {
        ArrayList<Person> people = new ArrayList<Person>();
        Person p;
        if (result.moveToFirst()) {
            do {
                p = new Person(result.getString(result.getColumnIndex("UserID")),
                        result.getString(result.getColumnIndex("FirstName")),
                        result.getString(result.getColumnIndex("LastName")),
                        result.getString(result.getColumnIndex("automatch")),
                        spHolder.getInt("sortOrderUSerTypes"));
                
                String perId = result.getString(result.getColumnIndex("UserID"));
                
                if (perId.equalsIgnoreCase("357725")){
                	String temp = result.getString(result.getColumnIndex("UserPicture"));
                }
                
                p.setCompany(result.getString(result.getColumnIndex("CompanyName")));
                p.setTitle(result.getString(result.getColumnIndex("Title")));
                p.setProfilePicture(result.getString(result.getColumnIndex("UserPicture")));
                p.setSortOrder(result.getInt(result.getColumnIndex("SortOrder")));

                p.setFacebook(result.getString(result.getColumnIndex("FbUserID")));
                // Roles is stored twice: as userType, which sortPeopleByRoles later overwrites
                // with a sort key, and as roles, which keeps the value that sort reads.
                p.setUserType(result.getString(result.getColumnIndex("Roles")));
                p.setRoles(result.getString(result.getColumnIndex("Roles")));
                p.setCountry(result.getString(result.getColumnIndex("Country")));
                p.setCity(result.getString(result.getColumnIndex("City")));
                p.setState(result.getString(result.getColumnIndex("USstate")));
                p.setAddress(result.getString(result.getColumnIndex("Address")));
                p.setZipCode(result.getString(result.getColumnIndex("ZipCode")));
                p.setStandNo(result.getString(result.getColumnIndex("StandNo")));
                p.setFriendSync(result.getString(result.getColumnIndex("isSynced")));
                // Grade is taken from SponsorLevelID here, unlike the member mapper.
                p.setGrade(result.getString(result.getColumnIndex("SponsorLevelID")));
                p.setLogotype(result.getString(result.getColumnIndex("Logotype")));
                result.getString(result.getColumnIndex("Logotype"));
                p.setLinkedinPage(result.getString(result.getColumnIndex("LinkedInPage")));
                p.setHomepage(result.getString(result.getColumnIndex("UserHomepage")));
                p.setDescription(result.getString(result.getColumnIndex("Description")));
                p.setPhone(result.getString(result.getColumnIndex("Phone")));
                p.setPhoneAreaCode(result.getString(result.getColumnIndex("PhoneAreaCode")));
                p.setEmail(result.getString(result.getColumnIndex("Email")));
                p.setTwitter(result.getString(result.getColumnIndex("UserTwitter")));
                // Replaces the FbUserID value set earlier for this row.
                p.setFacebook(result.getString(result.getColumnIndex("UserFacebook")));
                p.setLinkedinPage(result.getString(result.getColumnIndex("LinkedInPage")));
                p.setExhibitorLogotype(result.getString(result.getColumnIndex("ExhibitorLogotype")));
                p.setIsFriend(result.getString(result.getColumnIndex("isFriend")));
                EzLog.d(TAG, "FRIENDSYNC - IS SYNCED FRIEND = " + result.getString(result.getColumnIndex("isSynced")));
                people.add(p);
            } while (result.moveToNext());
        }

        result.close();
        db.close();
        // Zero rows become null, so any adapter given this list must handle null.
        if (people != null && people.size() != 0) {
            return people;
        } else {
            return null;
        }
    }

    /**Gets a list of Agenda items, matching the current search settings and querying passed day
     * @param day: A string corresponding to the date on loaded fragment
     * @return An ArrayList containing all desired agenda items from database
     */
    public ArrayList<Agenda> getAgenda(String day) {
        // Location, category and word filters come from the saved agenda search. This method does
        // not delete them, so every day loaded with it uses the same filters.
        String locs = spHolder.getString("userSearchAgendaLocations");
        String cats = spHolder.getString("userSearchAgendaCategories");
        String words = spHolder.getString("userSearchAgendaWords");
        EzLog.d(TAG, "NEWSEARCH - WORDS = " + words);
        // The fourth query argument is passed as an empty string; the helper closes the cursor and
        // the shared db.
        return generateAgendaArrayList(db.getAgendaBySearchAndDay(
                day, locs, cats, "", words));
    }

    /**Gets back a list of agenda items matching passed agenda ID
     * @param id: A string corresponding to a agendaID in the database
     * @return ArrayList with agenda item matching ID
     */
    public ArrayList<Agenda> getAgendaById(String id) {
        // The helper already closes the cursor and db; the result is null when no item has this
        // ID.
        ArrayList<Agenda> agendaByID = generateAgendaArrayList(db.getAgendaByID(id));
        db.close();
        return agendaByID;
    }
    
    /**Gets all the agenda items and returns them in a list
    * @return ArrayList with every agenda item
    */
   public ArrayList<Agenda> getAllAgenda() {
	   // Maps every agenda row in cursor order, with no filtering.
	   ArrayList<Agenda> agendas = new ArrayList<Agenda>();
       Cursor agendaCursor = db.getAllAgendas();
        
       //Iterate over agenda items
       if (agendaCursor.moveToFirst()) {
           do {
        	  //Checking if it's automatched or not 
        	  boolean amIAutoMatch = false;
        	  // A row counts as automatched unless isAutomatch is null, empty or "0"; for example
        	  // "1" or "2" both give true.
        	  String mStrAutoMatch = agendaCursor.getString(agendaCursor.getColumnIndex("isAutomatch"));
        	  if (mStrAutoMatch != null && !mStrAutoMatch.equals("") && !mStrAutoMatch.equals("0"))
        		  amIAutoMatch = true;
        	  
        	   //Creating the item object and setting it with items from the database
        	   Agenda ag = new Agenda(agendaCursor.getString(agendaCursor.getColumnIndex("EventID")),
                       agendaCursor.getString(agendaCursor.getColumnIndex("ShortName")),
                       agendaCursor.getString(agendaCursor.getColumnIndex("Description")),
                       agendaCursor.getString(agendaCursor.getColumnIndex("StartTime")),
                       agendaCursor.getString(agendaCursor.getColumnIndex("EndTime")),
                       agendaCursor.getString(agendaCursor.getColumnIndex("Location")),
                       agendaCursor.getString(agendaCursor.getColumnIndex("Interests")),
                       agendaCursor.getString(agendaCursor.getColumnIndex("Categories")),
                       agendaCursor.getString(agendaCursor.getColumnIndex("Category")),
                       agendaCursor.getString(agendaCursor.getColumnIndex("DayNumber")),
                       amIAutoMatch);
        	   
               agendas.add(ag);
           } while (agendaCursor.moveToNext());
       } 
       
       agendaCursor.close();
       db.close();
       
       // Null on zero rows, like the other agenda loaders.
       if(agendas != null && agendas.size() != 0)
           return agendas;  
       else
           return null;
   
   }

  //Returns ArrayList with all the agenda items for the track with the specified ID
   public ArrayList<Agenda> getAgendaByTrackId(String id) {
	   // Reads every agenda row and keeps those whose Tracks JSON array contains the given id,
	   // compared case-insensitively.
	   ArrayList<Agenda> agendas = new ArrayList<Agenda>();
       Cursor agendaCursor = db.getAllAgendas();
       String track = id;
       JSONArray trackArray = null;
       int i;
       
       //Iterate over agenda items
       if (agendaCursor.moveToFirst()) {
           do {
        	   try {
						// The Tracks column is expected to hold a JSON array of track ids. On a
						// parse failure the row is treated as having no tracks.
						trackArray = new JSONArray(agendaCursor.getString(agendaCursor.getColumnIndex("Tracks")));
					} catch (JSONException e) {
						e.printStackTrace();
						trackArray = new JSONArray();
					}
        	 //Checking if it's automatched or not 
         	  boolean amIAutoMatch = false;
         	  // Same automatch rule as getAllAgenda: only null, empty or "0" count as false.
         	  String mStrAutoMatch = agendaCursor.getString(agendaCursor.getColumnIndex("isAutomatch"));
         	  if (mStrAutoMatch != null && !mStrAutoMatch.equals("") && !mStrAutoMatch.equals("0"))
         		  amIAutoMatch = true;
        	   // The break after a match adds each row at most once even if its Tracks array lists
        	   // the id twice. Example: Tracks ["A","b"] with id "B" matches at index 1 and adds
        	   // that row once.
        	   for (i = 0; i < trackArray.length(); i++) {
        		   String aTrack = null;
				try {
					aTrack = trackArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                   if(aTrack.equalsIgnoreCase(track)){
		        	   //Creating the item object and setting it with items from the database
        			   Agenda ag = new Agenda(agendaCursor.getString(agendaCursor.getColumnIndex("EventID")),
                           agendaCursor.getString(agendaCursor.getColumnIndex("ShortName")),
                           agendaCursor.getString(agendaCursor.getColumnIndex("Description")),
                           agendaCursor.getString(agendaCursor.getColumnIndex("StartTime")),
                           agendaCursor.getString(agendaCursor.getColumnIndex("EndTime")),
                           agendaCursor.getString(agendaCursor.getColumnIndex("Location")),
                           agendaCursor.getString(agendaCursor.getColumnIndex("Interests")),
                           agendaCursor.getString(agendaCursor.getColumnIndex("Categories")),
                           agendaCursor.getString(agendaCursor.getColumnIndex("Category")),
                           agendaCursor.getString(agendaCursor.getColumnIndex("DayNumber")),
                           amIAutoMatch);
        			   agendas.add(ag);
        			   break;
        		   }
        	   }	        	   
           } while (agendaCursor.moveToNext());
       } 
       
       agendaCursor.close();
       db.close();
       
       // Null when no row lists the track.
       if(agendas != null && agendas.size() != 0)
           return agendas;  
       else
           return null;
   }


    /**Gets the agenda items matching the passed event IDs of a speaker
     * @return An ArrayList containing all desired agenda 'items' from database
     */
    public ArrayList<Agenda> getAgendaByArrayFromSpeaker(ArrayList<String> id_array){

        // ArrayList.toString renders the IDs 12 and 34 as "[12, 34]"; dropping the first and last
        // characters leaves "12, 34", the comma-separated text the query receives.
        String speaker_ev_id = id_array.toString();
        String speaker_ev_idnobrac = speaker_ev_id.substring(1, speaker_ev_id.length()-1);
        Cursor retCursor = db.getAgendabyArrayFromSpeaker(speaker_ev_idnobrac);
        // The helper already closes this cursor and db; the result is null when no events match.
        ArrayList<Agenda> agenda = generateAgendaArrayList(retCursor);
        retCursor.close();
        db.close();


        return agenda;
    }

    /**Gets all the personal items from MY Agenda
     * @return ArrayList with all the items saved by user in My Agenda
     */
    public ArrayList<Agenda> getAgendaMy() {
        // The result may be null when nothing is saved in My Agenda; the helper closes the cursor
        // and db.
        Cursor personal = db.getAgendaMy();
        ArrayList<Agenda> myAgenda = generateAgendaArrayList(personal);
        db.close();
        return myAgenda;
    }

    //Private method to reuse code
    private ArrayList<Agenda> generateAgendaArrayList(Cursor result) {
    	
        // Maps agenda rows with the same isAutomatch rule as getAllAgenda, closes the cursor and
        // the shared db, and returns null when the cursor is empty.
        ArrayList<Agenda> agenda = new ArrayList<Agenda>();
        EzLog.d(TAG, "AGENDAcursor contains = " + result.getCount());
        if (result.moveToFirst()) {
            do {
            	
            	//Checking if it's automatched or not 
          	  boolean amIAutoMatch = false;
          	  String mStrAutoMatch = result.getString(result.getColumnIndex("isAutomatch"));
          	  if (mStrAutoMatch != null && !mStrAutoMatch.equals("") && !mStrAutoMatch.equals("0"))
          		  amIAutoMatch = true;
            	
                // Argument order matches the other Agenda constructions here: id, short name,
                // description, start, end, location, interests, categories, category, day number,
                // then the automatch flag.
                Agenda ag = new Agenda(result.getString(result.getColumnIndex("EventID")),
                        result.getString(result.getColumnIndex("ShortName")),
                        result.getString(result.getColumnIndex("Description")),
                        result.getString(result.getColumnIndex("StartTime")),
                        result.getString(result.getColumnIndex("EndTime")),
                        result.getString(result.getColumnIndex("Location")),
                        result.getString(result.getColumnIndex("Interests")),
                        result.getString(result.getColumnIndex("Categories")),
                        result.getString(result.getColumnIndex("Category")),
                        result.getString(result.getColumnIndex("DayNumber")),
                        amIAutoMatch
                );
                String tracks = result.getString(result.getColumnIndex("Tracks"));
                agenda.add(ag);
            } while (result.moveToNext());
        }
        result.close();
        db.close();
        if (agenda != null && agenda.size() != 0)
            return agenda;
        else
            return null;
    }


    /**Gets a list of notes
     * @return ArrayList with all notes, as they are saved in the database
     */
    public CopyOnWriteArrayList<Note> getNotes() {
        // CopyOnWriteArrayList lets callers iterate the list while it is being changed without a
        // ConcurrentModificationException.
        CopyOnWriteArrayList<Note> listOfNotes = new CopyOnWriteArrayList<Note>();
        Note myNote;
        // Notes are requested with the fixed argument "2".
        Cursor myCursor = db.getAllUserNotes("2");
        Cursor tempCsr;
        String idUser;


        // The cursor is walked from last row to first, so the list holds notes in reverse of query
        // order.
        if (myCursor.moveToLast()) {
            do {
                myNote = new Note(myCursor.getString(myCursor.getColumnIndex("_id")),
                                  myCursor.getString(myCursor.getColumnIndex("noteIdParent")),
                                  myCursor.getString(myCursor.getColumnIndex("noteText")),
                                  myCursor.getString(myCursor.getColumnIndex("noteType")));

                //Look up the full name of the person the note belongs to
                idUser = myNote.getNoteParentID();

                // The owner lookup runs once per note while the notes cursor is still open. A null
                // cursor gives "No Name!"; an empty one leaves fullName unset; several rows leave
                // the last row's name.
                tempCsr = db.getPersonByID(idUser);
                if(tempCsr != null){
                    if(tempCsr.moveToFirst()) {
                        do {
                            myNote.setFullName(tempCsr.getString(tempCsr.getColumnIndex("FirstName"))
                                               + " " +
                                               tempCsr.getString(tempCsr.getColumnIndex("LastName")));
                        } while (tempCsr.moveToNext());
                    }
                    tempCsr.close();
                }else
                    myNote.setFullName("No Name!");


                listOfNotes.add(myNote);
            }while (myCursor.moveToPrevious());
        }else {
            EzLog.d(TAG, "NO NOTES ADDED TO ARRAY!!");
        }

        // Both the notes cursor and the shared db are closed after all owner lookups.
        myCursor.close();
        db.close();

        
        return listOfNotes;
    }

    /**Gets a list of messages
     * @return ArrayList with all messages, as they are saved in the database
     */
    public CopyOnWriteArrayList<Message> getMessages() {
        // Maps each message row to a Message in cursor order; the list is empty, not null, when
        // there are no messages.
        Message msg;
        CopyOnWriteArrayList<Message> listOfMessages = new CopyOnWriteArrayList<Message>();
        Cursor myCursor = db.getMessages();

        if (myCursor.moveToFirst()) {
            do {
                msg = new Message(myCursor.getString(myCursor.getColumnIndex("MessageId")),
                        myCursor.getString(myCursor.getColumnIndex("FromUserID")),
                        myCursor.getString(myCursor.getColumnIndex("ToUserID")),
                        myCursor.getString(myCursor.getColumnIndex("Content")),
                        myCursor.getString(myCursor.getColumnIndex("DateCreated")),
                        myCursor.getString(myCursor.getColumnIndex("FirstName")),
                        myCursor.getString(myCursor.getColumnIndex("LastName")),
                        myCursor.getString(myCursor.getColumnIndex("CompanyName")),
                        myCursor.getString(myCursor.getColumnIndex("UserPicture")));


                listOfMessages.add(msg);
            }while (myCursor.moveToNext());
        }else {
            EzLog.d(TAG, "NO MESSAGES ADDED TO ARRAY!!");
        }

        myCursor.close();
        //        close db
        db.close();
        return listOfMessages;
    }

    /**Gets a list of messages from person corresponding to passed user ID string
     * @param fromUID A string corresponding to userID from Person class
     * @return ArrayList with all messages from person, as they are saved in the database
        including user's own profile picture / fb - used when adding Messages to
        "messages in specific chat" view
     */
    public CopyOnWriteArrayList<Message> getMessagesFrom(String fromUID) {
        Message msg;
        // Stays empty when nobody is signed in.
        String currentUserImage = "";
        CopyOnWriteArrayList<Message> listOfMessages = new CopyOnWriteArrayList<Message>();
        ProfileManager mgr = new ProfileManager(context);
        if (mgr.isSignedIn()){
        	currentUserImage = mgr.getImageFacebookIfExist();
        }
        // A private DBWriter is opened and closed here, so the shared db field is not used.
        DBWriter adapter = new DBWriter(context);
        Cursor myCursor = adapter.getMessagesFrom(fromUID);

        if (myCursor.moveToFirst()) {
            EzLog.d(TAG, "MESSAGES Cursor contains " + myCursor.getCount());
            do {
            	//messages sent by the current user use the current user's image
            	String myImage = myCursor.getString(myCursor.getColumnIndex("FromUserID"));
            	// Messages whose sender equals the signed-in user's ID show that user's profile
            	// image; all others use the sender's UserPicture column. getID is called once per
            	// row.
            	if (myImage.equals(mgr.getID())){
            		EzLog.d(TAG, "MSG! message belongs to ME!");
            		myImage = currentUserImage;
            	}
            	else {
            		myImage = myCursor.getString(myCursor.getColumnIndex("UserPicture"));
            	}
                msg = new Message(myCursor.getString(myCursor.getColumnIndex("MessageId")),
                        myCursor.getString(myCursor.getColumnIndex("FromUserID")),
                        myCursor.getString(myCursor.getColumnIndex("ToUserID")),
                        myCursor.getString(myCursor.getColumnIndex("Content")),
                        myCursor.getString(myCursor.getColumnIndex("DateCreated")),
                        myCursor.getString(myCursor.getColumnIndex("FirstName")),
                        myCursor.getString(myCursor.getColumnIndex("LastName")),
                        myCursor.getString(myCursor.getColumnIndex("CompanyName")),
                        myImage);


                listOfMessages.add(msg);
            }while (myCursor.moveToNext());
        }else {
            EzLog.d(TAG, "NO MESSAGES ADDED TO ARRAY!!");
        }

        myCursor.close();
        adapter.close();

        return listOfMessages;
    }

    /**Gets a list of Checkbox items corresponding to categories
     * @return ArrayList with all categories, as they are saved in the database
     */
    public ArrayList<Item_Checkbox> getCategories() {
        ArrayList<Item_Checkbox> categories = new ArrayList<Item_Checkbox>();
        // Holds lower-cased names already added, so later rows with the same name are dropped.
        ArrayList<String> tempList = new ArrayList<String>();
        Item_Checkbox cat;

        DBWriter adapter = new DBWriter(context);
        Cursor c = adapter.getCategories();

        if (c.moveToFirst()) {
            do {
                cat = new Item_Checkbox(c.getString(c.getColumnIndex("EventInfoCategoryID")),
                        c.getString(c.getColumnIndex("CategoryName")));

                //skip categories whose name was already added
                String compareName = c.getString(c.getColumnIndex("CategoryName")).toLowerCase();
                // Dedup is case-insensitive and keeps the first occurrence: rows "Food" then
                // "food" give one item labelled "Food".
                if (!tempList.contains(compareName)){
                    categories.add(cat);
                    tempList.add(compareName);
                    EzLog.d("Search", "Added Category with name = " + cat.getLabel());
                }
            } while (c.moveToNext());
    
        }

        c.close();
        adapter.close();

        return categories;
    }

    /**Gets a list of Checkbox items corresponding to interests
     * @return ArrayList with all interests, as they are saved in the database
     */
    public ArrayList<Item_Checkbox> getInterests(){
        // Each interest row becomes a checkbox item keyed by ProfileSettingValueID and labelled
        // with ValueLabel; duplicate labels are kept.
        ArrayList<Item_Checkbox> interests = new ArrayList<Item_Checkbox>();
        Item_Checkbox interest;

        DBWriter adapter = new DBWriter(context);
        Cursor c = adapter.getInterests();

        if (c.moveToFirst()) {
            do {
                interest = new Item_Checkbox(c.getString(c.getColumnIndex("ProfileSettingValueID")),
                        c.getString(c.getColumnIndex("ValueLabel")));

                interests.add(interest);
                EzLog.d("Search", "Added interest with name = " + interest.getLabel());
            } while (c.moveToNext());

        }

        c.close();
        adapter.close();

        return interests;
    }

    /**Gets a list of location names
     * @return ArrayList with all locations, as they are saved in the database
     */
    public ArrayList<String> getLocations() {
        // Returns location names in cursor order, duplicates included; empty list when there are
        // none.
        ArrayList<String> locations = new ArrayList<String>();
        DBWriter adapter = new DBWriter(context);
        Cursor c = adapter.getLocations();


        if (c.moveToFirst()) {
            do {
                locations.add(c.getString(c.getColumnIndex("LocationName")));
                EzLog.d("Search", "Added location with name = " + c.getString(c.getColumnIndex("LocationName")));
            } while (c.moveToNext());
        }

        c.close();
        adapter.close();

        return locations;
    }

    /**
     * Pairs BuildingID with BuildingName for each row; empty list when there are none.
     */
    public ArrayList<Item_Building> getBuildings(){
    	//retrieve list of buildings
    	DBWriter adapter = new DBWriter(context);
        Cursor c = adapter.getBuildings();
        ArrayList<Item_Building> buildings = new ArrayList<Item_Building>();

        if (c.moveToFirst()) {
            do {
            	buildings.add(new Item_Building(
            			c.getString(c.getColumnIndex("BuildingID")),
            			c.getString(c.getColumnIndex("BuildingName"))
            			));
            	
            } while (c.moveToNext());
    	}
        c.close();
        adapter.close();
        return buildings;
    }
    
    public ArrayList<Item_Floorplan> getFloorplansList(String _building){
        //retrieve the floorplans for the specified buildingID
        DBWriter adapter = new DBWriter(context);
        // The building ID is passed straight to the floorplan query; each item keeps FloorID,
        // CustomFloorPlanName and the row's BuildingID.
        Cursor c = adapter.getFloorplanListForBuilding(_building);
        ArrayList<Item_Floorplan> floorplans = new ArrayList<Item_Floorplan>();
        
        if (c.moveToFirst()){
            do {
            	floorplans.add(new Item_Floorplan(
            			c.getString(c.getColumnIndex("FloorID")),
            			c.getString(c.getColumnIndex("CustomFloorPlanName")),
            			c.getString(c.getColumnIndex("BuildingID"))
            			));
            } while (c.moveToNext());
        }
        c.close();
        adapter.close();
        return floorplans;
    }
    
    /**Returns the subcategories and products of a product category
     * @return ArrayList of ProductCategoryItem containing the categories followed by the products
     */    
    public ArrayList<ProductCategoryItem> getAllProductsAndCategoriesForCategory(String _rootCatID){
    	// Builds one list with the root's subcategories first, then its products, told apart by
    	// the constructor's final boolean; cart amounts are filled in for products only.
    	ArrayList<ProductCategoryItem> products = new ArrayList<ProductCategoryItem>();
    	ProductCategoryItem aProduct;
    	DBWriter adapter = new DBWriter(context);
    	/////GATHER CATEGORIES:
    	Cursor c = adapter.getProductCategoriesByParent(_rootCatID);
    	if (c.moveToFirst()) {
    		do {
    			// Categories use the six-argument constructor with true as the category flag.
    			aProduct = new ProductCategoryItem(
    					c.getString(c.getColumnIndex("ProductCategoryID")),
    					c.getString(c.getColumnIndex("ProductCategoryName")),
    					c.getString(c.getColumnIndex("Description")),
    					c.getString(c.getColumnIndex("ProductCategoryParentID")),
    					c.getString(c.getColumnIndex("SortOrder")),
    					true
    					);
    			EzLog.d(TAG, "ProductCategory parentID was = " + c.getString(c.getColumnIndex("ProductCategoryParentID")));
    			products.add(aProduct);
    			EzLog.d(TAG, "Added product to Array!");
    		} while (c.moveToNext());
    	}
    	c.close();
    	adapter.close();
    	
    	/////GATHER PRODUCTS:
    	Cursor c2 = adapter.getProductsByCategory(_rootCatID);
    	if (c2.moveToFirst()) {
    		do {
    			// Products use the eleven-argument constructor with false, so isCategory is false
    			// for them below.
    			aProduct = new ProductCategoryItem(
    					c2.getString(c2.getColumnIndex("ProductID")),
    					c2.getString(c2.getColumnIndex("ProductName")),
    					c2.getString(c2.getColumnIndex("Description")),
    					c2.getString(c2.getColumnIndex("UnitPrice")),
    					c2.getString(c2.getColumnIndex("Currency")),
    					c2.getString(c2.getColumnIndex("ProductCategories")),
    					c2.getString(c2.getColumnIndex("Stock")),
    					c2.getString(c2.getColumnIndex("Thumbnail")),
						c2.getString(c2.getColumnIndex("SortOrder")),
                        c2.getString(c2.getColumnIndex("OtherSystemSKU")),
    					false
    					);
    			products.add(aProduct);
    			EzLog.d(TAG, "Added product to Array!");
    		}while (c2.moveToNext());
    	}
    	c2.close();
    	adapter.close();
		// Each product's amount comes from CartManager by product ID; categories keep whatever
		// amount their constructor gives.
		CartManager cManager = new CartManager(context);
		for (ProductCategoryItem product: products) {
			if (!product.isCategory()) {
				product.setAmount(cManager.getAmountForProduct(product.getID()));
			}
    	}
    	return products;
    }
    
    /**Returns a list of all the products
     * @return ArrayList containing all products
     */
    public ArrayList<ProductCategoryItem> getAllProducts() {
    	// Lists every product, none of them categories, with each amount taken from the cart.
    	ArrayList<ProductCategoryItem> products = new ArrayList<ProductCategoryItem>();
    	ProductCategoryItem aProduct;
    	DBWriter adapter = new DBWriter(context);
    	
    	Cursor c = adapter.getProductsAll();
    	if (c.moveToFirst()) {
    		do {
    			aProduct = new ProductCategoryItem(
    					c.getString(c.getColumnIndex("ProductID")),
    					c.getString(c.getColumnIndex("ProductName")),
    					c.getString(c.getColumnIndex("Description")),
    					c.getString(c.getColumnIndex("UnitPrice")),
    					c.getString(c.getColumnIndex("Currency")),
    					c.getString(c.getColumnIndex("ProductCategories")),
    					c.getString(c.getColumnIndex("Stock")),
    					c.getString(c.getColumnIndex("Thumbnail")),
    					c.getString(c.getColumnIndex("SortOrder")),
                        c.getString(c.getColumnIndex("OtherSystemSKU")),
    					false
    					);
    			products.add(aProduct);
    			EzLog.d(TAG, "Added product to Array!");
    		}while (c.moveToNext());
    	}
    	c.close();
    	adapter.close();
		CartManager cManager = new CartManager(context);
		for (ProductCategoryItem product: products) {
			if (!product.isCategory()) {
				product.setAmount(cManager.getAmountForProduct(product.getID()));
			}
    	}
    	return products;
    }
    
    /**Returns a list of all the products in the checkoutCart
     * @return ArrayList of ProductCategoryItem containing all products in a cart
     */    
    public ArrayList<ProductCategoryItem> getProductsForCheckout(){
    	DBWriter adapter = new DBWriter(context);
        // This loader opens its adapter explicitly before querying.
        adapter.open();
    	ArrayList<ProductCategoryItem> cart = new ArrayList<ProductCategoryItem>();
    	ProductCategoryItem product;
    	//retrieve all rows of the active cart
    	Cursor c = adapter.getShoppingCartRowsAllActive();
    	
    	if(c.moveToFirst()){
			// CartManager is created only when there is at least one active cart row.
			CartManager cManager = new CartManager(context);
    		do {
    			//For every row -> get the product (by ID) using the productID from the cartRow
    			Cursor prCsr = adapter.getSingleCursorForProduct(c.getString(c.getColumnIndex("ProductID")));
    			if(prCsr.moveToFirst()) {
    				product = new ProductCategoryItem(
        					prCsr.getString(prCsr.getColumnIndex("ProductID")),
        					prCsr.getString(prCsr.getColumnIndex("ProductName")),
        					prCsr.getString(prCsr.getColumnIndex("Description")),
        					prCsr.getString(prCsr.getColumnIndex("UnitPrice")),
        					prCsr.getString(prCsr.getColumnIndex("Currency")),
        					prCsr.getString(prCsr.getColumnIndex("ProductCategories")),
        					prCsr.getString(prCsr.getColumnIndex("Stock")),
        					prCsr.getString(prCsr.getColumnIndex("Thumbnail")),
        					prCsr.getString(prCsr.getColumnIndex("SortOrder")),
                            prCsr.getString(prCsr.getColumnIndex("OtherSystemSKU")),
        					false
        					);
    				// Only the exact string "0" leaves a product out; any other amount is set on
    				// the product and it is added to the cart list.
    				String ammountAsStr = cManager.getAmountForProduct(product.getID());
                    if (ammountAsStr.equals(("0"))) {
    					//don't add it to the array
    				}
    				else {
    					product.setAmount(ammountAsStr);
    					cart.add(product);
    				}
    			

    				EzLog.d(TAG, "CART added a product with ID " + prCsr.getString(prCsr.getColumnIndex("ProductID")));
    			}
    			else{
    				EzLog.d(TAG, "CART Product from cartrow cursor was empty!");
    			}
    			// The per-row product cursor is closed inside the loop, so only one is open at a
    			// time.
    			prCsr.close();
    		} while (c.moveToNext());
    	}
    	else{
    		EzLog.d(TAG, "CART Cartrows where empty!");
    	}
    	//close connections and return populatedList
    	c.close();
    	adapter.close();
    	EzLog.d(TAG, "CART returning an array containing " + cart.size() + " amount of itemz!!!!");
		return cart;
    }
    
    /**Returns a list of all previously ordered products
     * @return ArrayList containing all shopping carts that are marked as INACTIVE (signifying they were ordered / sent), containing Items
     */
    public ArrayList<Item_Shopping_History> getShoppingHistory(){
    	// One history item per inactive cart, each with its total price, row count, status and
    	// DateChanged.
    	ArrayList<Item_Shopping_History> historyList = new ArrayList<Item_Shopping_History>();
    	DBWriter adapter = new DBWriter(context);
    	//retrieves all shopping carts that are marked as INACTIVE (signifying they were ordered/sent)
		Cursor c = adapter.getShoppingCarts_INACTIVE();
		
		//for each cart: find all cartRows with same cartID - add quantity & price for every row = totalAmount
        if(c.moveToFirst()){
	        do {
      		    String cartID = c.getString(c.getColumnIndex("ShoppingCartID"));
      		    String dateChanged = c.getString(c.getColumnIndex("DateChanged"));
      		    String temp_Status = c.getString(c.getColumnIndex("ShoppingCartStatusID"));
      		    // The total is summed as a float across the cart's rows.
      		    float totalCartAmount = 0;
           		//get the rows belonging to the cart (by cartID)
           		Cursor c2 = adapter.getShoppingCartRowsAllForInactiveCart(cartID);
           		//loop through and get the total price
           		if (c2.moveToFirst()) {
           			do {
           				String tempQuant = c2.getString(c2.getColumnIndex("Units"));
           				String tempPrice = c2.getString(c2.getColumnIndex("UnitPrice"));
           				try{
           					// Example: rows with Units 2 and UnitPrice 9.5, then Units 1 and
           					// UnitPrice 3, give 22.0. A row whose text does not parse is skipped
           					// after its stack trace is printed.
           					totalCartAmount += Float.valueOf(tempQuant) * Float.valueOf(tempPrice);
           				}catch(NumberFormatException ex){
           				    ex.printStackTrace();
           				}
           			} while(c2.moveToNext());
           		}else {
		      		    EzLog.e(TAG, "WARNING - Could not get the cartRow info for HISTORY!!!!");
		      	}
           		//Get number of rows from cursor and close that connection
           		String numItems = String.valueOf(c2.getCount());
           		c2.close();
           		//History added to ArrayList!
           		historyList.add(new Item_Shopping_History(cartID, String.valueOf(totalCartAmount), numItems, temp_Status, dateChanged));
           		EzLog.d(TAG, "Added History to Array!");
                } while (c.moveToNext());
        }
        c.close();
        adapter.close();
    	return historyList;
    }

    //MEMBER STUFF ///////////////////////////////////////////////////////////////////////////////////////
    /**Gets a list of member agenda items
     * @return ArrayList with all member agenda items, as they are saved in the database
     */
    public ArrayList<MembersAgenda> getMembersAgenda() {
        // The result may be null when there are no member agenda rows; the helper closes the
        // cursor and db.
        Cursor allMembersAgendas = db.getAllMembersAgendas();
        ArrayList<MembersAgenda> membersAgendas = generateMembersAgendaArrayList(allMembersAgendas);

        db.close();


        return membersAgendas;
    }

    /**
     * Loads member agenda entries for one booking ID; null when none match.
     */
    public ArrayList<MembersAgenda> getMembersAgendaById(String _bookingID) {
        Cursor allMembersAgendas = db.getMembersAgendaByID(_bookingID);
        ArrayList<MembersAgenda> membersAgendas = generateMembersAgendaArrayList(allMembersAgendas);

        db.close();


        return membersAgendas;
    }

    //Private method to reuse code
    private ArrayList<MembersAgenda> generateMembersAgendaArrayList(Cursor result) {
        // Maps each row to a MembersAgenda, passing empty strings as the first, second and
        // twentieth arguments and false as the last. It then closes the cursor and the shared db
        // and returns null on zero rows.
        ArrayList<MembersAgenda> members = new ArrayList<MembersAgenda>();
        MembersAgenda aMember;
        EzLog.d(TAG, "MEMBERSAGENDAcursor contains = " + result.getCount());
        if (result.moveToFirst()) {
            do {
                aMember = new MembersAgenda(
                        "",
                        "",
                        result.getString(result.getColumnIndex("Address")),
                        result.getString(result.getColumnIndex("AddressLine2")),
                        result.getString(result.getColumnIndex("City")),
                        result.getString(result.getColumnIndex("ContactEmail")),
                        result.getString(result.getColumnIndex("ContactName")),
                        result.getString(result.getColumnIndex("ContactPhone")),
                        result.getString(result.getColumnIndex("Country")),
                        result.getString(result.getColumnIndex("Description")),
                        result.getString(result.getColumnIndex("EndDateTime")),
                        result.getString(result.getColumnIndex("Id")),
                        result.getString(result.getColumnIndex("Location")),
                        result.getString(result.getColumnIndex("LocationName")),
                        result.getString(result.getColumnIndex("Name")),
                        result.getString(result.getColumnIndex("PostalCode")),
                        result.getString(result.getColumnIndex("ProjectID")),
                        result.getString(result.getColumnIndex("Registered")),
                        result.getString(result.getColumnIndex("StartDateTime")),
                        "",
                        false
                        );
                members.add(aMember);
            } while (result.moveToNext());
        }
        result.close();
        db.close();
        if (members != null && members.size() != 0)
            return members;
        else
            return null;
    }
}

/*
 * Holds process-wide static state that any class can read or change, such as flags, notification
 * fields, adapter and fragment references and a per-floor bitmap cache, along with final key names
 * that callers such as the DAOs pass to spHolder.getString. getActivity looks for the activity
 * that is not paused by reading ActivityThread through reflection. GENERATEMAPBITMAP must run
 * before GETMAPBITMAP can return anything. It reads every floor plan row through DBWriter and
 * caches one Bitmap per FloorID in MAPBITMAPLIST. None of the mutable fields is saved by this
 * class, so each one starts from its initializer whenever the process starts.
 */
package se.zaltero.android.nativemint.database;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Conversation;
import se.zaltero.android.nativemint.adapters.Adapter_Home_Event_List;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.fragments.Fragment_Person_Detail_MapView;

public class SPConstants {
	public static String SpHolderName = "mint";
	
	public static String versionCode = "versionCode";
	/**
	 * Empty until some other code assigns a device identifier.
	 */
	public static String DEVICEID = "";
	public static String updateAppNewVersionCode = "updateAppNewVersionCode";
	/**
	 * Starts as true on every process start, because this class keeps nothing between runs.
	 */
	public static boolean ISFIRSTTIMEDOWNLOAD = true;
	public static boolean NOTIFICATIONRECEIVED = false;
	public static boolean NOTIFICATIONOPENED = false;
	public static boolean NOTIFICATIONREFRESHDATA = false;
	public static String NOTIFICATIONTITLE = "";
	public static String NOTIFICATIONURL = "";
	public static String NOTIFICATIONTYPE = "";
	public static String NOTIFICATIONMESSAGE = "";
	public static String NOTIFICATIONREFRESHDATANAME = "RefreshData";
	public static String LASTSUCCESSUPDATE = "";	
	public static String LASTMESSAGEID = "";
	public static String LASTNOTIFICATIONID = "";	
	/**
	 * It has no initializer, so it starts as false until something sets it.
	 */
	public static boolean HASGAMIFICATIONMODULE;
	public static String MINT360PROJECTIDAVAILABLE = "";	
	public static boolean ISSACOAPP = false;
	public static String GAMIFICATIONHEADERNAME = "";
	public static String FLURRYAPIKEY = "";
	public static boolean DATABASEVERSIONINCREASED = false;	
	public static boolean HASSENTONESIGNALTAGSPROJECTID = false;
	public static boolean HASSENTONESIGNALTAGSUSER = false;
	public static boolean ALREADYCHECKEDIN = false;
	public static String MYAGENDAARRAYSTRING = "";
	/**
	 * It starts as an empty object rather than null, so readers can call JSONObject methods on it
	 * before any lobby data has been stored.
	 */
	public static JSONObject LOBBYDATA = new JSONObject();
	/**
	 * Each of these adapter and fragment references stays null until other code assigns it, so
	 * readers must check for null.
	 */
	public static Adapter_Person ADAPTERPERSON;	
	public static Adapter_Conversation ADAPTERCONVERSATION;
	public static Adapter_Agenda ADAPTERAGENDA;
	public static Adapter_Automatch_Person ADAPTERAUTOMATCHPERSON;
	public static Adapter_Home_Event_List ADAPTERHOMEEVENTLIST;
	/**
	 * Starts empty and holds plain strings, so its contents are whatever callers add.
	 */
	public static ArrayList<String> LEFTMENU_EXPANDEDGROUPPOSITION = new ArrayList<String>();
	public static Fragment_Person_Detail_MapView FRAGMENTPERSONADDRESSMAP;
	/**
	 * Null until some other code assigns a bitmap.
	 */
	public static Bitmap USERQRCODE;
	
	/**
	 * Maps a FloorID string to its decoded Bitmap and is filled only by GENERATEMAPBITMAP. A later
	 * row with the same FloorID replaces the earlier entry. Nothing here removes keys, so floors
	 * that are no longer returned by the database stay cached.
	 */
	public static HashMap<String, Bitmap> MAPBITMAPLIST = new HashMap<String, Bitmap>();;
	
	
	// Finds the currently resumed activity via reflection on the ActivityThread internals
	public static Activity getActivity() {
		// Every failure in the reflection chain ends in a null return. Only the five checked
		// reflection exceptions are caught and printed.
		try{
			@SuppressWarnings("rawtypes")
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			// Passing null to invoke is correct because currentActivityThread is called as a
			// static method.
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			// setAccessible lets reflection read the field whatever its access modifier is. The
			// same step is repeated below for each record field.
			activitiesField.setAccessible(true);	
			Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
			// A null map means there is no record to inspect, so the method returns null at once.
			if(activities == null)
				return null;
			// If more than one record is unpaused, the map's iteration order decides which
			// activity is returned.
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				// The first record whose paused flag is false wins, and its activity field is
				// returned directly, even if that field is null.
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activity = (Activity) activityField.get(activityRecord);
					return activity;
				}	
			}
		}catch (ClassNotFoundException e) {		    
			e.printStackTrace();
		}catch (IllegalAccessException e) {			
			e.printStackTrace();
		}catch (InvocationTargetException e) {			
			e.printStackTrace();
		}catch (NoSuchMethodException e) {			
			e.printStackTrace();
		}catch (NoSuchFieldException e) {			
			e.printStackTrace();
		}
		// This is reached when every record is paused, when the map is empty, or after a caught
		// exception.
		return null;
	}	 
	
	/**
	 * Builds a new DBWriter on the given activity and walks the full floor plan cursor, so all
	 * rows are decoded each time it is called.
	 */
	public static void GENERATEMAPBITMAP(Activity activity){		
		DBWriter dbWriter = new DBWriter(activity);
	    EzGraphicsFactory ezGraphicsFactory = new EzGraphicsFactory();
		
	    Cursor c = dbWriter.getAllFloorplan();
		
	    // moveToFirst returns false on an empty cursor, and in that case the cache is left exactly
	    // as it was.
	    if (c.moveToFirst()) {
            do {  
            	String floorID = c.getString(c
						.getColumnIndex("FloorID"));
            	String imagebase64 = c.getString(c
						.getColumnIndex("ImageBase64"));
            	
            	// Whatever the decoder returns is stored under floorID, including a null result.
            	MAPBITMAPLIST.put(floorID, ezGraphicsFactory.decodeImageByteStringtoBitmap(imagebase64));
            	
            } while (c.moveToNext());
	    }
	}
	
	/**
	 * Returns null for an unknown floorID, or for any floorID if GENERATEMAPBITMAP has not yet
	 * run.
	 */
	public static Bitmap GETMAPBITMAP(String floorID){
		return MAPBITMAPLIST.get(floorID);
	}
	
	/**
	 * These final strings are key names, not values. For example, GLOBAL_PASSWORD is passed to
	 * spHolder.getString in AgendaDAO and CategoryDAO.
	 */
	public static final String CURRENT_PROJECT_ID = "currentProjectID";
	public static final String CURRENT_PERSON_ID = "currentPersonID";
	public static final String CURRENT_CALENDAR_EVENT_ID = "currentCalendarEventID";
	public static final String USERDONWLOADONLOGIN = "usersDownloadOnLogin";
	public static final String SEARCH_PERSON_ACTIVE = "SearchPersonActive";
	public static final String USERSEARCH_PERSON_WORDS = "userSearchPersonWords";
	public static final String USERSEARCH_PERSON_LOCATIONS = "userSearchPersonLocations";
	public static final String USERSEARCH_PERSON_CATEGORIES = "userSearchPersonCategories";
	public static final String SEARCH_AGENDA_ACTIVE = "SearchAgendaActive";
	public static final String USERSEARCH_AGENDA_WORDS = "userSearchAgendaWords";
	public static final String USERSEARCH_AGENDA_CATEGORIES = "userSearchAgendaCategories";
	public static final String USERSEARCH_AGENDA_LOCATIONS = "userSearchAgendaLocations";
	public static final String HAS_LOADED_ONCE = "HasLoadedOnce";
	public static final String HAS_EVALUATION = "HasEvaluation";
	public static final String HAS_AGENDA_LOCATIONS = "HasAgendaLocations";
    public static final String HAS_CATEGORIES ="HasCategories";
	public static final String HAS_INTERESTS ="HasInterests";
	public static final String SHOPPING_CARTLOCKED_ID ="shoppingCartLocked";
	public static final String IS_LOADING_USERS = "isLoadingUsers";
	public static final String HAS_DISCOUNT_TICKET = "hasDiscountTicket";
	public static final String HAS_EXIBITORS = "HasExibitors";	
	public static final String HAS_REQUESTED_BLUETOOTH = "hasRequestedBluetooth";
	public static final String HAS_ZONES = "hasZones";
	public static final String HAS_SELFIETICKET = "hasSelfieTicket";
	public static final String LOADED_MAP = "LoadedMap";
	public static final String ISKINGAPP = "isKingApp";
	public static final String KINGPROJECTID = "1451" ;
	
	public static final String SPONSOR_CHANGE_INTERVALL = "BannerChangeIntervall";
	public static final String HAS_ENTERED_EVENT_PASSWORD = "HasEnteredEventPassword";
			
	public static final String SORTORDER_USERTYPES = "sortOrderUSerTypes";
	public static final String PARSEPUSH_APPID = "ParsePushAppID";
	public static final String PARSEPUSH_CLIENTKEY = "ParsePushClientKey";
	
	public static final String GLOBAL_PASSWORD = "GlobalPassword";
	public static final String GLOBAL_PASSWORD_REQUIRED = "GlobalPasswordRequired";
	
	public static final String WORD_EXIBITOR_MULTI = "wordExibitors";
	public static final String WORD_EXIBITOR = "wordExibitor";
	public static final String WORD_PEOPLE_MULTI = "wordPeoples";
	public static final String WORD_PEOPLE = "wordPeople";
	public static final String WORD_SPEAKER_MULTI = "wordSpeakers";
	public static final String WORD_SPEAKER = "wordSpeaker";
	public static final String WORD_SPEAKER_ACTION = "wordSpeakerAction";
	
	public static final String CHECKIN_SELFIETICKET = "checkInSelfieTicket";	
	public static final String CHECKIN_GAMIFICATION = "checkInGamification";
	
	public static final String SYNC_BUSINESSCARDS = "syncBusinesscards";		
	
	public static final String SCAN_EXTERNAL_ARRAYS_TO_SYNC = "ScanExternalArrays";
	
	public static final String SYNC_PROFILEIMAGE = "syncProfileImage";
	public static final String SYNC_QRSCAN_EXTERNAL = "syncExternalScan";
}

package se.zaltero.android.nativemint.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.zalribex.ez.database.EzSPHolder;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBConstants;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.*;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.AgendaTracksDAO;

/**
 * The app's front to the event platform API. Calls that a DAO already makes go through that DAO;
 * the others use the same URL scheme (BASE_URL + "/projects/" + PROJID + ...), with the global
 * password in the query and the signed-in user's Basic auth. Every method but networkAvailable()
 * blocks, so it must run off the main thread.
 */
public class RESTManager {

	/** Scheme, host and port of the platform API; every DAO URL starts with it. */
	public static String BASE_URL;
	/** Preference (default shared preferences) that overrides the api_base_url string resource. */
	public static final String BASE_URL_PREFERENCE = "api_base_url";

	/**
	 * Plain statics rather than constants, so the project can be switched at run time; URLs built
	 * after a switch use the new value.
	 */
	public static String PROJID = "1294";
	public static String PROJID_FINAL = "1294";
	public static String PROJID_PERMANENT = "1294";
	public static String PROJID_FOR_NOTES = "1294";
	public static String PROJID_FOR_USERS = "1294";
	public static String CUSTOMERID = "10";
	public static final String LINKEDIN_CONSUMER_KEY = "";
	public static final String LINKEDIN_CONSUMER_SECRET = "";

	/**
	 * Request method codes handed on to VolleyUtility through request().
	 */
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DELETE = 3;

	private Context context;

	/**
	 * Reads the API base URL setting into BASE_URL, so each new RESTManager picks up a changed
	 * preference before the DAOs build their URLs.
	 */
	public RESTManager(Context context) {
		this.context = context;
		// BASE_URL is static, so the most recently built RESTManager decides it for everyone;
		// without the preference the api_base_url resource is used.
		BASE_URL = PreferenceManager.getDefaultSharedPreferences(context).getString(BASE_URL_PREFERENCE, context.getString(R.string.api_base_url));
	}

	public boolean networkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo() gives null when no network is active, hence the null test.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Blocking request; the body on a 2xx answer, else null.
	 */
	private String request(String url, String auth, JSONObject body, int method) {
		// With no network nothing is queued, and the caller gets the same null as for a failed
		// answer.
		if (!networkAvailable()) {
			return null;
		}
		VolleyUtility mReq = new VolleyUtility(context);
		mReq.addOnQueueWithAuth(url, auth, body, method);
		// Polls every 100 ms until VolleyUtility reports an answer, holding the calling thread the
		// whole time.
		while (!mReq.isReturned()) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		return mReq.getStringReturn();
	}

	/**
	 * A request on the current project, as the signed-in user when there is one.
	 */
	private String call(String path, JSONObject body, int method) {
		ProfileManager pm = new ProfileManager(context);
		// A path with its own query, such as "/notes?type=2", gets "&globalPassword=..." rather
		// than a second "?".
		String separator = "?";
		if (path.contains("?")) {
			separator = "&";
		}
		// The password is URL-encoded so an & or + in it cannot break the query.
		String url = BASE_URL + "/projects/" + PROJID + path + separator + "globalPassword=" + Uri.encode(new EzSPHolder(context).getString("GlobalPassword"));
		String auth = null;
		// When signed out, auth stays null and the request goes without credentials.
		if (pm.isSignedIn()) {
			auth = pm.getB64Auth(pm.getUserName(), pm.getPassword());
		}
		return request(url, auth, body, method);
	}

	private static JSONObject toObject(String s) {
		// Any exception, a null string from a failed request included, gives null, so callers test
		// one value for both cases.
		try {
			return new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONArray toArray(String s) {
		try {
			return new JSONArray(s);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The array under key, or an empty one when there is none.
	 */
	private static JSONArray list(JSONObject o, String key) {
		// optJSONArray gives null for a missing key and for a non-array value; both become an
		// empty array, so loops just run zero times.
		JSONArray a = o.optJSONArray(key);
		if (a == null) {
			return new JSONArray();
		}
		return a;
	}

	/**
	 * The project settings go to the preferences; returns the "Updated" table list or null.
	 */
	public JSONArray getProjectSettings() {
		return new ProjectDAO(context).getProject();
	}

	public boolean setProjectSettings() {
		return new ProjectDAO(context).setProject();
	}

	public boolean getGenericData(DAOBase dao) {
		return dao.update();
	}

	/**
	 * fullReload forgets the DAO's last-changed stamp first; type is "ARRAY" or "OBJECT".
	 */
	public boolean updateFromAPI(DAOBase dao, boolean fullReload, String type) {
		if (fullReload) {
			dao.resetLastChanged();
		}
		// valueOf throws IllegalArgumentException for any other text, "array" in lower case
		// included.
		return dao.updateDBFromAPI(DAOBase.ResponseJSON.valueOf(type));
	}

	public boolean getModules() {
		return new ModuleDAO(context).update();
	}

	public boolean getAgenda() {
		return new AgendaDAO(context).update();
	}

	public boolean getInterests() {
		return new InterestDAO(context).update();
	}

	public boolean getCategories() {
		return new CategoryDAO(context).update();
	}

	public boolean getInfo() {
		return new InfoDAO(context).update();
	}

	public boolean getLocations() {
		return new LocationDAO(context).update();
	}

	public boolean getIbeacons() {
		return new IBeaconDAO(context).update();
	}

	public boolean getIbeaconGroups() {
		return new IBeaconGroupDAO(context).update();
	}

	public boolean getGeofences() {
		return new GeofenceDAO(context).update();
	}

	public boolean getPositionEvents() {
		return new PositionEventDAO(context).update();
	}

	public boolean getSelfieTickets() {
		return new SelfieTicketDAO(context).update();
	}

	public boolean getPeople() {
		return new UserDAO(context).update();
	}

	public boolean getSponsors() {
		return new SponsorDAO(context).update();
	}

	public boolean getDocuments() {
		return new DocumentsDAO(context).update();
	}

	public boolean getGuides() {
		return new GuideDAO(context).update();
	}

	public boolean getPushMessages() {
		return new PushMessagesDAO(context).update();
	}

	public boolean getLandingpage() {
		return new LandingPageDAO(context).update();
	}

	public boolean getLandingPageButtons() {
		return new LandingPageButtonDAO(context).update();
	}

	public boolean getProjectLobby() {
		return new LobbyDAO(context).update();
	}

	public boolean getMembersInfo() {
		return new MembersInfoDAO(context).update();
	}

	public boolean getMembersAgenda() {
		return new MembersAgendaDAO(context).update();
	}

	public boolean getMembersUser() {
		return new OrigMembersUserDAO(context).update();
	}

	public boolean getMembersAutomatch() {
		return new MembersInterestDAO(context).update();
	}

	public boolean getShoppingData() {
		return new ShoppingSettingsDAO(context).updateSettings();
	}

	public boolean getUserEvents() {
		return new EventDAO(context).getUserEvents();
	}

	public void getPhotosAndSaveToDB() {
		new PhotoDAO(context).update();
	}

	/**
	 * Starts the offers download (it finishes in the background).
	 */
	public boolean getOffers() {
		new OffersDAO(context).getOffers();
		// true only means the download was started.
		return true;
	}

	public JSONArray getAgendaTracks() {
		AgendaTracksDAO dao = new AgendaTracksDAO(context);
		return dao.getJSONArray(dao.getRestURL());
	}

	/**
	 * The last-changed stamps of every DAO that sends one, so the next download is complete.
	 */
	public void resetLastUpdated() {
		// Each name is deleted as a key from EzSPHolder; a DAO left out of this list keeps its
		// stamp.
		String[] daos = {"ProjectDAO", "CategoryDAO", "InterestDAO", "DocumentsDAO", "HomeNewContentDAO",
				"SponsorDAO", "PhotoDAO", "LandingPageDAO", "MembersProjectDAO", "MembersInterestDAO"};
		for (String dao : daos) {
			new EzSPHolder(context).delete(dao);
		}
	}

	public void deleteInfoDao() {
		// Stamp and table are cleared together, so the next InfoDAO update starts from nothing.
		new InfoDAO(context).resetLastChanged();
		new DBWriter(context).deleteInfoContentData();
	}

	/**
	 * The ids the server deleted, per category ({"Users":[..], "Pictures":[..], ...}), are deleted
	 * here too.
	 */
	public boolean getDelete() {
		JSONObject deleted = toObject(call("/deleted", null, GET));
		if (deleted == null) {
			return false;
		}
		// Keys with no DAO, or whose value is not an array, are skipped; the result is true once
		// the list parsed, whatever was skipped.
		Iterator<String> categories = deleted.keys();
		while (categories.hasNext()) {
			String category = categories.next();
			DAOBase dao = getDeleteDAO(category);
			JSONArray ids = deleted.optJSONArray(category);
			if (dao != null && ids != null) {
				dao.deleteIdArray(ids);
			}
		}
		return true;
	}

	/**
	 * The DAO of a category of the deleted list, or null for one the app does not keep.
	 */
	private DAOBase getDeleteDAO(String category) {
		// A category the server adds is ignored until it gets a branch here.
		if (category.equals(DBConstants.DELETE_PICTURE_IDS)) {
			return new PhotoDAO(context);
		} else if (category.equals(DBConstants.DELETE_PRODUCT_CATEGORIES)) {
			return new ProductCategoryDAO(context);
		} else if (category.equals(DBConstants.DELETE_PRODUCTS)) {
			return new ProductDAO(context);
		} else if (category.equals(DBConstants.DELETE_PROFILESETTINGS)) {
			return new InterestDAO(context);
		} else if (category.equals(DBConstants.DELETE_USERS)) {
			return new UserDAO(context);
		} else if (category.equals(DBConstants.DELETE_INFOCONTENTS)) {
			return new InfoDAO(context);
		} else if (category.equals(DBConstants.DELETE_GUIDES)) {
			return new GuideDAO(context);
		} else if (category.equals(DBConstants.DELETE_CAT_SPONSORS)) {
			return new SponsorDAO(context);
		} else if (category.equals(DBConstants.DELETE_CONTENTS)) {
			return new HomeNewContentDAO(context);
		} else if (category.equals(DBConstants.DELETE_EVENT_INFO_CATEGORIES)) {
			return new CategoryDAO(context);
		} else if (category.equals(DBConstants.DELETE_THEMES)) {
			return new LandingPageButtonDAO(context);
		}
		return null;
	}

	/**
	 * Agenda fragments (sub modules) of the project's modules.
	 */
	public boolean getSubModules() {
		JSONArray fragments = toArray(call("/submodules", null, GET));
		if (fragments == null) {
			return false;
		}
		new DBWriter(context).updateFragments(fragments);
		return true;
	}

	/**
	 * Buildings, floor plans, pins, areas and indoor maps in one object.
	 */
	public boolean getMapComplete() {
		JSONObject map = toObject(call("/map", null, GET));
		if (map == null) {
			return false;
		}
		DBWriter db = new DBWriter(context);
		JSONArray buildings = list(map, "Buildings");
		JSONArray floorplans = list(map, "Floorplans");
		// optJSONObject hands on null for an entry that is not an object.
		for (int i = 0; i < buildings.length(); i++) {
			db.updateBuildings(buildings.optJSONObject(i));
		}
		for (int i = 0; i < floorplans.length(); i++) {
			db.updateFloorplan(floorplans.optJSONObject(i));
		}
		// Missing keys come through list() as empty arrays, never null.
		db.updateAllPins(list(map, "Pins"));
		db.updateAllArea(list(map, "Areas"));
		db.updateGaltaNor(list(map, "GaltaNor"));
		return true;
	}

	public JSONObject getJSONObject(String url) {
		// The URL is used as given: no global password and no auth.
		return toObject(request(url, null, null, GET));
	}

	/**
	 * The signed-in user's profile: the platform answers users/projects with the caller's own.
	 */
	public JSONObject getUser(String id) {
		ProfileManager pm = new ProfileManager(context);
		return signInToMintNew(pm.getUserName(), pm.getPassword());
	}

	/**
	 * The profile of the user with these credentials, or null when they are refused.
	 */
	public JSONObject signInToMintNew(String user, String pass) {
		return signInMember(new ProfileManager(context).getB64Auth(user, pass));
	}

	public JSONObject signInMember(String b64auth) {
		// Goes to request() directly, not call(): the given credentials are used instead of the
		// stored ones, and no global password is added.
		return toObject(request(BASE_URL + "/users/projects/" + PROJID, b64auth, null, GET));
	}

	public String createNewUser(JSONObject user) {
		return new UserDAO(context).createNewUser(user);
	}

	public boolean updateProfile(JSONObject profile, String b64auth) {
		return new UserDAO(context).updateProfile(profile, b64auth);
	}

	public String checkIfUserExists(String email, String facebook, String linkedin, String twitter) {
		return new UserDAO(context).checkIfUserExists(email, facebook, linkedin, twitter);
	}

	public boolean retreiveForgottenPassword(String email) {
		JSONObject body = new JSONObject();
		try {
			body.put("Email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only success is reported; any answer body is dropped.
		return call("/forgottenpassword", body, POST) != null;
	}

	public boolean uploadPicture(String b64, int id, String name, String comment, String userId) {
		return new PhotoDAO(context).uploadPicture(b64, id, name, comment, userId);
	}

	public boolean uploadUserImage(String b64) {
		return new PhotoDAO(context).uploadUserImage(b64);
	}

	/**
	 * The signed-in user's QR code as a Base64 image.
	 */
	public String getUserQRCode() {
		return call("/users/qrcode", null, GET);
	}

	/**
	 * fields: the DIY array "ScanExternalArrays" (the scanned contact's own fields).
	 */
	public boolean addUserByExternalScan(String[] fields) {
		JSONObject body = new JSONObject();
		try {
			// Keeps the order of fields; a null array throws NullPointerException here, before any
			// request.
			body.put("Fields", new JSONArray(Arrays.asList(fields)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return call("/userrelations/externalscan", body, POST) != null;
	}

	public void sendFriend(String userId) {
		// The result is dropped, so the caller cannot tell whether the request went through.
		call("/userrelations/" + userId, null, POST);
	}

	public void deleteFriendsFromAPI(String userId) {
		call("/userrelations/" + userId, null, DELETE);
	}

	/**
	 * The user's messages go to the message table; returns the raw list or null.
	 */
	public String getMessages() {
		String messages = call("/messages", null, GET);
		// The raw text is returned even if it is not an array; only a parsed array reaches the
		// table.
		JSONArray array = toArray(messages);
		if (array != null) {
			new DBWriter(context).updateAllMessages(array);
		}
		return messages;
	}

	/**
	 * The unread-message count, or null when there is none or the call failed.
	 */
	public String checkForMessages() {
		String count = call("/messages/unread", null, GET);
		// Trimmed first, so "0" with surrounding whitespace also means none; any other answer is
		// returned trimmed but unparsed.
		if (count == null || count.trim().equals("0")) {
			return null;
		}
		return count.trim();
	}

	public void registerMessagesRead(String userId) {
		// The path already holds a query, so call() adds the global password with "&".
		call("/messages/read?userId=" + userId, null, PUT);
	}

	public boolean sendMessage(JSONObject message) {
		return call("/messages", message, POST) != null;
	}

	/**
	 * The project's welcome message goes to the message table.
	 */
	public boolean getWelcomeMessage() {
		JSONObject message = toObject(call("/welcomemessage", null, GET));
		if (message == null) {
			return false;
		}
		new DBWriter(context).insertMessage(message);
		return true;
	}

	/**
	 * Notes on people (type 2), stored and returned.
	 */
	public JSONArray getAllUserNotesFromAPI() {
		return getNotes("2");
	}

	/**
	 * Notes on agenda items (type 1), stored and returned.
	 */
	public JSONArray getAllEventNotesFromAPI() {
		return getNotes("1");
	}

	private JSONArray getNotes(String type) {
		// type is "1" for agenda items and "2" for people, as the two wrappers pass it.
		JSONArray notes = toArray(call("/notes?type=" + type, null, GET));
		if (notes != null) {
			new DBWriter(context).updateNoteFromAPI(notes, type);
		}
		return notes;
	}

	public void sendUserNote(String parentId, String type, String text) {
		JSONObject note = new JSONObject();
		try {
			note.put("UserID", parentId);
			note.put("Type", type);
			note.put("Text", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		call("/notes", note, POST);
	}

	public void sendEventNote(String parentId, String type, String text) {
		// Same endpoint and body as a user note; only the type argument tells them apart.
		sendUserNote(parentId, type, text);
	}

	public void deleteUserNoteFromAPI(String id) {
		// The type in the query must match the note's kind: 2 here, 1 for agenda notes.
		call("/notes/" + id + "?type=2", null, DELETE);
	}

	public void deleteEventNoteFromAPI(String id) {
		call("/notes/" + id + "?type=1", null, DELETE);
	}

	/**
	 * {UserMatches:[{Userid,Matchpercent}], EventMatches:[{Eventid,Matchpercent}], OfferMatches:[..]}
	 */
	public JSONObject getAutomatch() {
		return toObject(call("/automatch", null, GET));
	}

	public JSONObject getMemberAutomatch() {
		// Members use the same automatch endpoint.
		return getAutomatch();
	}

	public JSONObject createShoppingCartInAPI(JSONObject cart) {
		return new ShoppingCartDAO(context).createShoppingCartInAPI(cart);
	}

	public boolean lockShoppingCartInAPIandDB(String cartId) {
		return new ShoppingCartDAO(context).lockShoppingCartInAPIandDB(cartId);
	}

	public boolean sendPayOnSiteConfirmation(String cartId, String statusId, String passKey) {
		JSONObject status = new JSONObject();
		try {
			status.put("ShoppingCartStatusID", statusId);
			status.put("PassKey", passKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return call("/ShoppingCarts/" + cartId, status, PUT) != null;
	}

	/**
	 * The evaluation is sent without the user's auth.
	 */
	public boolean sendEvaluation(JSONObject evaluation, String eventId) {
		// Same URL as call() would build, but with no auth, so it can go out while no one is
		// signed in.
		String url = BASE_URL + "/projects/" + PROJID + "/events/" + eventId + "/evaluations?globalPassword=" + Uri.encode(new EzSPHolder(context).getString("GlobalPassword"));
		return request(url, null, evaluation, POST) != null;
	}

	public boolean sendEvaluationWithAuth(JSONObject evaluation, String eventId) {
		return call("/events/" + eventId + "/evaluations", evaluation, POST) != null;
	}

	public boolean reportCheckInToServerFromSelfieTicket() {
		return call("/checkins", null, POST) != null;
	}

	public boolean reportCheckInToServerFromGamification(String mode, String eventId, String code) {
		JSONObject checkIn = new JSONObject();
		try {
			checkIn.put("Mode", mode);
			checkIn.put("EventID", eventId);
			checkIn.put("Code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return call("/gamification/checkins", checkIn, POST) != null;
	}

	/**
	 * The server's answer to the zone entry, "" when there is none.
	 */
	public String reportZoneEntryToServerFromIbeacon(String beaconId) {
		String response = call("/zones/" + beaconId + "/entry", null, POST);
		// A failed call gives "" rather than null, so callers can use the text directly.
		if (response == null) {
			return "";
		}
		return response;
	}

	public void reportZoneExitToServerFromIbeacon(String zoneId) {
		call("/zones/" + zoneId + "/exit", null, POST);
	}

	public void reportZoneEntryToServerFromGeofence(String geofenceId) {
		call("/geofences/" + geofenceId + "/entry", null, POST);
	}

	public boolean reportPointsToServerFromAgendaDocument(String id) {
		return reportPoints("AgendaDocument", id);
	}

	public boolean reportPointsToServerFromAgendaPoll(String id) {
		return reportPoints("AgendaPoll", id);
	}

	public boolean reportPointsToServerFromUserDocument(String id) {
		return reportPoints("UserDocument", id);
	}

	public boolean reportPointsToServerFromUserPoll(String id) {
		return reportPoints("UserPoll", id);
	}

	private boolean reportPoints(String type, String id) {
		// Each of the four wrappers sends its own Type name with the id.
		JSONObject points = new JSONObject();
		try {
			points.put("Type", type);
			points.put("ID", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return call("/gamification/points", points, POST) != null;
	}
}

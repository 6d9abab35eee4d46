package se.zaltero.android.nativemint.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.zalribex.ez.database.EzSPHolder;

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

	public static String PROJID = "1294";
	public static String PROJID_FINAL = "1294";
	public static String PROJID_PERMANENT = "1294";
	public static String PROJID_FOR_NOTES = "1294";
	public static String PROJID_FOR_USERS = "1294";
	public static String CUSTOMERID = "10";
	public static final String LINKEDIN_CONSUMER_KEY = "";
	public static final String LINKEDIN_CONSUMER_SECRET = "";

	private static final int GET = 0, POST = 1, PUT = 2, DELETE = 3;

	private Context context;

	/**
	 * Reads the API base URL setting into BASE_URL, so each new RESTManager picks up a changed
	 * preference before the DAOs build their URLs.
	 */
	public RESTManager(Context context) {
		this.context = context;
		BASE_URL = PreferenceManager.getDefaultSharedPreferences(context).getString(BASE_URL_PREFERENCE, context.getString(R.string.api_base_url));
	}

	public boolean networkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/** Blocking request; the body on a 2xx answer, else null. */
	private String request(String url, String auth, JSONObject body, int method) {
		if (!networkAvailable()) {
			return null;
		}
		VolleyUtility mReq = new VolleyUtility(context);
		mReq.addOnQueueWithAuth(url, auth, body, method);
		while (!mReq.isReturned()) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		return mReq.getStringReturn();
	}

	/** A request on the current project, as the signed-in user when there is one. */
	private String call(String path, JSONObject body, int method) {
		ProfileManager pm = new ProfileManager(context);
		String url = BASE_URL + "/projects/" + PROJID + path + (path.contains("?") ? "&" : "?") + "globalPassword=" + new EzSPHolder(context).getString("GlobalPassword");
		return request(url, pm.isSignedIn() ? pm.getB64Auth(pm.getUserName(), pm.getPassword()) : null, body, method);
	}

	private static JSONObject toObject(String s) {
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

	private static JSONArray list(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		return a != null ? a : new JSONArray();
	}

	private static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	// ------------------------------------------------------------------ project data (DAOs)

	/** The project settings go to the preferences; returns the "Updated" table list or null. */
	public JSONArray getProjectSettings() {
		return new ProjectDAO(context).getProject();
	}

	public boolean setProjectSettings() {
		return new ProjectDAO(context).setProject();
	}

	public boolean getGenericData(DAOBase dao) {
		return dao.update();
	}

	/** fullReload forgets the DAO's last-changed stamp first; type is "ARRAY" or "OBJECT". */
	public boolean updateFromAPI(DAOBase dao, boolean fullReload, String type) {
		if (fullReload) {
			dao.resetLastChanged();
		}
		return dao.updateDBFromAPI(DAOBase.ResponseJSON.valueOf(type));
	}

	public boolean getModules() { return new ModuleDAO(context).update(); }
	public boolean getAgenda() { return new AgendaDAO(context).update(); }
	public boolean getInterests() { return new InterestDAO(context).update(); }
	public boolean getCategories() { return new CategoryDAO(context).update(); }
	public boolean getInfo() { return new InfoDAO(context).update(); }
	public boolean getLocations() { return new LocationDAO(context).update(); }
	public boolean getIbeacons() { return new IBeaconDAO(context).update(); }
	public boolean getIbeaconGroups() { return new IBeaconGroupDAO(context).update(); }
	public boolean getGeofences() { return new GeofenceDAO(context).update(); }
	public boolean getPositionEvents() { return new PositionEventDAO(context).update(); }
	public boolean getSelfieTickets() { return new SelfieTicketDAO(context).update(); }
	public boolean getPeople() { return new UserDAO(context).update(); }
	public boolean getSponsors() { return new SponsorDAO(context).update(); }
	public boolean getDocuments() { return new DocumentsDAO(context).update(); }
	public boolean getGuides() { return new GuideDAO(context).update(); }
	public boolean getPushMessages() { return new PushMessagesDAO(context).update(); }
	public boolean getLandingpage() { return new LandingPageDAO(context).update(); }
	public boolean getLandingPageButtons() { return new LandingPageButtonDAO(context).update(); }
	public boolean getProjectLobby() { return new LobbyDAO(context).update(); }
	public boolean getMembersInfo() { return new MembersInfoDAO(context).update(); }
	public boolean getMembersAgenda() { return new MembersAgendaDAO(context).update(); }
	public boolean getMembersUser() { return new OrigMembersUserDAO(context).update(); }
	public boolean getMembersAutomatch() { return new MembersInterestDAO(context).update(); }
	public boolean getShoppingData() { return new ShoppingSettingsDAO(context).updateSettings(); }
	public boolean getUserEvents() { return new EventDAO(context).getUserEvents(); }
	public void getPhotosAndSaveToDB() { new PhotoDAO(context).update(); }

	/** Starts the offers download (it finishes in the background). */
	public boolean getOffers() {
		new OffersDAO(context).getOffers();
		return true;
	}

	public JSONArray getAgendaTracks() {
		AgendaTracksDAO dao = new AgendaTracksDAO(context);
		return dao.getJSONArray(dao.getRestURL());
	}

	/** The last-changed stamps of every DAO that sends one, so the next download is complete. */
	public void resetLastUpdated() {
		for (String dao : new String[]{"ProjectDAO", "CategoryDAO", "InterestDAO", "DocumentsDAO", "HomeNewContentDAO",
				"SponsorDAO", "PhotoDAO", "LandingPageDAO", "MembersProjectDAO", "MembersInterestDAO"}) {
			new EzSPHolder(context).delete(dao);
		}
	}

	public void deleteInfoDao() {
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
		for (Iterator<String> it = deleted.keys(); it.hasNext(); ) {
			String category = it.next();
			DAOBase dao = category.equals(DBConstants.DELETE_PICTURE_IDS) ? new PhotoDAO(context)
					: category.equals(DBConstants.DELETE_PRODUCT_CATEGORIES) ? new ProductCategoryDAO(context)
					: category.equals(DBConstants.DELETE_PRODUCTS) ? new ProductDAO(context)
					: category.equals(DBConstants.DELETE_PROFILESETTINGS) ? new InterestDAO(context)
					: category.equals(DBConstants.DELETE_USERS) ? new UserDAO(context)
					: category.equals(DBConstants.DELETE_INFOCONTENTS) ? new InfoDAO(context)
					: category.equals(DBConstants.DELETE_GUIDES) ? new GuideDAO(context)
					: category.equals(DBConstants.DELETE_CAT_SPONSORS) ? new SponsorDAO(context)
					: category.equals(DBConstants.DELETE_CONTENTS) ? new HomeNewContentDAO(context)
					: category.equals(DBConstants.DELETE_EVENT_INFO_CATEGORIES) ? new CategoryDAO(context)
					: category.equals(DBConstants.DELETE_THEMES) ? new LandingPageButtonDAO(context) : null;
			JSONArray ids = deleted.optJSONArray(category);
			if (dao != null && ids != null) {
				dao.deleteIdArray(ids);
			}
		}
		return true;
	}

	/** Agenda fragments (sub modules) of the project's modules. */
	public boolean getSubModules() {
		JSONArray fragments = toArray(call("/submodules", null, GET));
		if (fragments == null) {
			return false;
		}
		new DBWriter(context).updateFragments(fragments);
		return true;
	}

	/** Buildings, floor plans, pins, areas and indoor maps in one object. */
	public boolean getMapComplete() {
		JSONObject map = toObject(call("/map", null, GET));
		if (map == null) {
			return false;
		}
		DBWriter db = new DBWriter(context);
		JSONArray buildings = list(map, "Buildings"), floorplans = list(map, "Floorplans");
		for (int i = 0; i < buildings.length(); i++) {
			db.updateBuildings(buildings.optJSONObject(i));
		}
		for (int i = 0; i < floorplans.length(); i++) {
			db.updateFloorplan(floorplans.optJSONObject(i));
		}
		db.updateAllPins(list(map, "Pins"));
		db.updateAllArea(list(map, "Areas"));
		db.updateGaltaNor(list(map, "GaltaNor"));
		return true;
	}

	// ------------------------------------------------------------------ users

	public JSONObject getJSONObject(String url) {
		return toObject(request(url, null, null, GET));
	}

	/** The signed-in user's profile: the platform answers users/projects with the caller's own. */
	public JSONObject getUser(String id) {
		ProfileManager pm = new ProfileManager(context);
		return signInToMintNew(pm.getUserName(), pm.getPassword());
	}

	/** The profile of the user with these credentials, or null when they are refused. */
	public JSONObject signInToMintNew(String user, String pass) {
		return signInMember(new ProfileManager(context).getB64Auth(user, pass));
	}

	public JSONObject signInMember(String b64auth) {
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
		return call("/forgottenpassword", json("Email", email), POST) != null;
	}

	public boolean uploadPicture(String b64, int id, String name, String comment, String userId) {
		return new PhotoDAO(context).uploadPicture(b64, id, name, comment, userId);
	}

	public boolean uploadUserImage(String b64) {
		return new PhotoDAO(context).uploadUserImage(b64);
	}

	/** The signed-in user's QR code as a Base64 image. */
	public String getUserQRCode() {
		return call("/users/qrcode", null, GET);
	}

	/** fields: the DIY array "ScanExternalArrays" (the scanned contact's own fields). */
	public boolean addUserByExternalScan(String[] fields) {
		return call("/userrelations/externalscan", json("Fields", new JSONArray(java.util.Arrays.asList(fields))), POST) != null;
	}

	public void sendFriend(String userId) {
		call("/userrelations/" + userId, null, POST);
	}

	public void deleteFriendsFromAPI(String userId) {
		call("/userrelations/" + userId, null, DELETE);
	}

	// ------------------------------------------------------------------ messages and notes

	/** The user's messages go to the message table; returns the raw list or null. */
	public String getMessages() {
		String messages = call("/messages", null, GET);
		JSONArray array = toArray(messages);
		if (array != null) {
			new DBWriter(context).updateAllMessages(array);
		}
		return messages;
	}

	/** The unread-message count, or null when there is none or the call failed. */
	public String checkForMessages() {
		String count = call("/messages/unread", null, GET);
		return count == null || count.trim().equals("0") ? null : count.trim();
	}

	public void registerMessagesRead(String userId) {
		call("/messages/read?userId=" + userId, null, PUT);
	}

	public boolean sendMessage(JSONObject message) {
		return call("/messages", message, POST) != null;
	}

	/** The project's welcome message goes to the message table. */
	public boolean getWelcomeMessage() {
		JSONObject message = toObject(call("/welcomemessage", null, GET));
		if (message == null) {
			return false;
		}
		new DBWriter(context).insertMessage(message);
		return true;
	}

	/** Notes of type 2 (on people) and 1 (on agenda items) are stored and returned. */
	public JSONArray getAllUserNotesFromAPI() {
		return getNotes("2");
	}

	public JSONArray getAllEventNotesFromAPI() {
		return getNotes("1");
	}

	private JSONArray getNotes(String type) {
		JSONArray notes = toArray(call("/notes?type=" + type, null, GET));
		if (notes != null) {
			new DBWriter(context).updateNoteFromAPI(notes, type);
		}
		return notes;
	}

	public void sendUserNote(String parentId, String type, String text) {
		call("/notes", json("UserID", parentId, "Type", type, "Text", text), POST);
	}

	public void sendEventNote(String parentId, String type, String text) {
		sendUserNote(parentId, type, text);
	}

	public void deleteUserNoteFromAPI(String id) {
		call("/notes/" + id + "?type=2", null, DELETE);
	}

	public void deleteEventNoteFromAPI(String id) {
		call("/notes/" + id + "?type=1", null, DELETE);
	}

	// ------------------------------------------------------------------ automatch, shopping, evaluation

	/** {UserMatches:[{Userid,Matchpercent}], EventMatches:[{Eventid,Matchpercent}], OfferMatches:[..]} */
	public JSONObject getAutomatch() {
		return toObject(call("/automatch", null, GET));
	}

	public JSONObject getMemberAutomatch() {
		return getAutomatch();
	}

	public JSONObject createShoppingCartInAPI(JSONObject cart) {
		return new ShoppingCartDAO(context).createShoppingCartInAPI(cart);
	}

	public boolean lockShoppingCartInAPIandDB(String cartId) {
		return new ShoppingCartDAO(context).lockShoppingCartInAPIandDB(cartId);
	}

	public boolean sendPayOnSiteConfirmation(String cartId, String statusId, String passKey) {
		return call("/ShoppingCarts/" + cartId, json("ShoppingCartStatusID", statusId, "PassKey", passKey), PUT) != null;
	}

	public boolean sendEvaluation(JSONObject evaluation, String eventId) {
		String url = BASE_URL + "/projects/" + PROJID + "/events/" + eventId + "/evaluations?globalPassword=" + new EzSPHolder(context).getString("GlobalPassword");
		return request(url, null, evaluation, POST) != null;
	}

	public boolean sendEvaluationWithAuth(JSONObject evaluation, String eventId) {
		return call("/events/" + eventId + "/evaluations", evaluation, POST) != null;
	}

	// ------------------------------------------------------------------ check-ins, zones, points

	public boolean reportCheckInToServerFromSelfieTicket() {
		return call("/checkins", null, POST) != null;
	}

	public boolean reportCheckInToServerFromGamification(String mode, String eventId, String code) {
		return call("/gamification/checkins", json("Mode", mode, "EventID", eventId, "Code", code), POST) != null;
	}

	/** The server's answer to the zone entry, "" when there is none. */
	public String reportZoneEntryToServerFromIbeacon(String beaconId) {
		String response = call("/zones/" + beaconId + "/entry", null, POST);
		return response == null ? "" : response;
	}

	public void reportZoneExitToServerFromIbeacon(String zoneId) {
		call("/zones/" + zoneId + "/exit", null, POST);
	}

	public void reportZoneEntryToServerFromGeofence(String geofenceId) {
		call("/geofences/" + geofenceId + "/entry", null, POST);
	}

	public boolean reportPointsToServerFromAgendaDocument(String id) { return reportPoints("AgendaDocument", id); }
	public boolean reportPointsToServerFromAgendaPoll(String id) { return reportPoints("AgendaPoll", id); }
	public boolean reportPointsToServerFromUserDocument(String id) { return reportPoints("UserDocument", id); }
	public boolean reportPointsToServerFromUserPoll(String id) { return reportPoints("UserPoll", id); }

	private boolean reportPoints(String type, String id) {
		return call("/gamification/points", json("Type", type, "ID", id), POST) != null;
	}
}

/*
 * Keeps the current user's profile as string and boolean entries in an EzSPHolder, mirrors
 * friends, agenda events and notes into DBWriter tables, and uses RESTManager for sign-in, account
 * creation and profile upload. The sign-in paths fetch a profile JSON, copy its fields into the
 * holder through one of the update...Locally methods, store the credentials and then raise the
 * signed-in flags; signOut blanks the same keys and wipes the user's tables. jsonifyProfile and
 * jsonifyProfileNew read the stored fields back, add friend ids, agenda event ids and interest ids
 * taken from the database, and build the upload body. The nested task downloads a QR image into
 * private storage and returns its path on the main thread, where the listener in setUUID
 * re-encodes the image as Base64 text.
 */
package se.zaltero.android.nativemint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.parse.PushService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.fragments.FragmentGenerator;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;
import se.zaltero.android.nativemint.utils.AppLocalSettings;

/**
 * Manages the current user's profile and stores it locally.
 */
public class ProfileManager {
	/**
	 * Holder key for the general signed-in flag; signIn and memberSignIn set it, signOut clears
	 * it, isSignedIn reads it.
	 */
	private final String SIGNED_IN = "signedIn";
	/**
	 * Holder key for the member flag; it is read back by isMemberSignedIn only after the databases
	 * are switched to the permanent project.
	 */
	private final String MEMBERSIGNED_IN = "membersignedIn";
	private final String TAG = "ProfileManager";
	/**
	 * Type codes taken by the jsonify, update and create methods: CREATE_MINT and UPDATE add the
	 * stored password to the body, and the three CREATE codes also force the stored user type to
	 * "1".
	 */
	public static final int CREATE_FACEBOOOK = 0;
	public static final int UPDATE = 1;
	public static final int CREATE_LINKEDIN = 2;
	public static final int CREATE_MINT = 3;
	/**
	 * Context used for the helpers, file access and the push unsubscribe; it is held for the
	 * lifetime of this object.
	 */
	Context context;
	/**
	 * Every network call goes through this RESTManager; it is built per ProfileManager instance.
	 */
	RESTManager restManager;
	/**
	 * Backing store for every profile field; all getters and setters here read and write its keys.
	 */
	EzSPHolder spHolder;
	/**
	 * Local tables for friends, agenda, notes and person rows; signOut and the update methods
	 * write to them.
	 */
	DBWriter db;

	/**
	 * Each instance builds its own RESTManager, EzSPHolder and DBWriter from the given context, so
	 * creating a ProfileManager is not free; the jsonify methods still create another one to read
	 * the interests.
	 */
	public ProfileManager(Context c) {
		context = c;
		restManager = new RESTManager(context);
		spHolder = new EzSPHolder(context);
		db = new DBWriter(c);
		EzLog.d(TAG, "PROFILEMANAGER CONSTRUCTED!");
	}

	/**
	 * Sets user as signed in.
	 */
	public void signIn() {
		// Only the flag is written; no profile data is stored here, so callers such as
		// getUserFromREST and createNewUserInREST save the profile or the id first.
		spHolder.putBoolean(SIGNED_IN, true);
		EzLog.p(TAG, "SIGNED IN !!!!!!!!!!!!!!!!!!");
	}
	
	public void memberSignIn(String email, String pw)
	{	
		// Sets both the member flag and the general flag, so isSignedIn is also true for a member.
		spHolder.putBoolean(MEMBERSIGNED_IN, true);
		spHolder.putBoolean(SIGNED_IN, true);
		// Also records the member state and credentials in a second store named "lobby" +
		// PROJID_FINAL + ".db", with the state held as the string "1" rather than a boolean;
		// signOut writes "0" and empty strings to the same keys.
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "membersignedIn", "1");
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberUserNameSignInStr", email);
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberUserPassSignInStr", pw);
		EzLog.p(TAG, "MEMBER SIGNED IN !!!!!!!!!!!!!!!!!!");
	}

	/**
	 * Sets user as signed out.
	 * Wipes the user's tables.
	 */
	public void signOut() {
		// clear the last success update
		saveLastSuccessUpdate("", context, "last_success_update.txt");

		// Both flags are cleared before the profile keys, so a reader that checks isSignedIn while
		// the rest runs already sees the user as signed out.
		spHolder.putBoolean(SIGNED_IN, false);
		spHolder.putBoolean(MEMBERSIGNED_IN, false);
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "membersignedIn", "0");
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberUserNameSignInStr", "");
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "memberUserPassSignInStr", "");
		// Leaves the push channel "u" + user id; this must run before UserID is blanked on the
		// next line, or the channel name would be just "u".
		PushService.unsubscribe(context, "u" + getID());
		// Each profile key is set to an empty string rather than removed, so the getters return ""
		// after sign-out.
		spHolder.putString("UserID", "");
		spHolder.putString("UserType", "");
		spHolder.putString("FirstName", "");
		spHolder.putString("LastName", "");

		spHolder.putString("Title", "");
		spHolder.putString("CompanyName", "");
		spHolder.putString("Description", "");

		spHolder.putString("UserPicture", "");
		spHolder.putString("Country", "");
		spHolder.putString("Phone", "");
		spHolder.putString("Email", "");
		spHolder.putString("UserTwitter", "");
		spHolder.putString("UserFacebook", "");
		spHolder.putString("FbUserID", "");
		spHolder.putString("LinkedInID", "");
		spHolder.putString("UserProfileSettings", "");
		spHolder.putString("UserEvents", "");
		spHolder.putString("UserRelations", "");
		spHolder.putString("Address", "");
		spHolder.putString("AddressLine2", "");
		spHolder.putString("InstagramPage", "");
		spHolder.putString("Category", "");

		spHolder.putString("ShowCheckIn", "");
		spHolder.putString("USstate", "");
		spHolder.putString("ZipCode", "");
		spHolder.putString("City", "");
		// Clears the stored credentials that updateUserInREST(int) and the sign-in methods rely
		// on.
		setUserName("");
		setPassword("");

		// This key is removed outright, unlike the profile fields, which are blanked.
		spHolder.delete("ScanExternalArrays");

		// clear qr code
		SPConstants.USERQRCODE = null;

		// wipe the user's tables
		db.wipeAutomatch();
		// Clears messages and friends and then the agenda, so no earlier user's rows remain in
		// these tables.
		db.deleteMessages();
		db.removeFriendsAll();
		
		db.removeMyAgendaAll();
		// Re-seeds the fragments table with the list built by FragmentGenerator, returning the
		// menu to its state before sign-in.
		db.updateFragments(new FragmentGenerator(context)
				.getFragments());
		// Stored as false rather than removed, so a later getBoolean on this key reads false.
		spHolder.putBoolean("automatch", false);
		// Only for this project id, compared without regard to case, every database table is
		// cleared as well.
		if (RESTManager.PROJID.equalsIgnoreCase("1451")) {
			db.clearAllDatabaseTables();
		}
		// The profile picture lives under the external storage root; the name comes from the
		// "profilePic" key that the sign-in methods set.
		File dir = Environment.getExternalStorageDirectory();

		// The "profilePic" key itself is not cleared, so the same relative name is used again by
		// the next sign-out.
		File fileToDelete = new File(dir, spHolder.getString("profilePic"));
		restManager.deleteInfoDao();
		// File.delete returns false rather than throwing when the file does not exist, so a
		// missing picture only shows up as false in this log line.
		EzLog.p("ProfileManager", "SIGNED OUT !!!! Deleted file = " + fileToDelete.delete());

	}

	/**
	 * Checks if user is signed in.
	 * 
	 * @return
	 */
	public boolean isSignedIn() {
		EzLog.d(TAG, "PROFILEMANAGER ENTERED ISSIGNEDIN");
		// Returns whatever the holder yields for the key; before any signIn call that is the
		// holder's own default value.
		boolean signedIn = spHolder.getBoolean(SIGNED_IN);
		EzLog.p(TAG, "PROFILEMANAGER SIGNED IN = " + signedIn);
		return signedIn;
	}

	/**
	 * Checks if user is signed in as a member.
	 * 
	 * @return
	 */
	public boolean isMemberSignedIn() {
		// use a temporary string
		String tempstring = DBConstants.DBNAME;
		// The swap must happen before the EzSPHolder below is created, so that the new holder
		// reads the permanent project's store; the earlier DBConstants.DBNAME is kept in
		// tempstring so the swap can be undone.
		ProjectDatabaseSwapper swapper= new ProjectDatabaseSwapper(context);
		swapper.setDatabasesTo(RESTManager.PROJID_PERMANENT);
		EzSPHolder tempholder = new EzSPHolder(context);
		
		// memberSignIn writes this flag through the instance's own holder, so it is only seen here
		// if that holder was already pointing at the permanent project.
		boolean signedin = tempholder.getBoolean(MEMBERSIGNED_IN);
		// go back to original database
		swapper.setDatabasesTo(tempstring);
		return signedin;
	}

	/**
	 * Returns current users ID.
	 * 
	 * @return
	 */
	public String getID() {
		// Returns "" after signOut; createNewUserInREST sets it from the server's numeric reply.
		return spHolder.getString("UserID");
	}

	/**
	 * Saves current users ID to persistent storage.
	 */
	public void setID(String id) {
		spHolder.putString("UserID", id);
	}

	/**
	 * Returns current users UserType.
	 * 
	 * @return
	 */
	public String getUserType() {
		return spHolder.getString("UserType");
	}

	/**
	 * Sets current users UserType.
	 * 
	 * @param ut
	 */
	public void setUserType(String ut) {

		spHolder.putString("UserType", ut);
	}

	/**
	 * Returns current users first name, empty by default.
	 * 
	 * @return
	 */
	public String getNameFirst() {
		return spHolder.getString("FirstName");
	}

	/**
	 * Saves current users first name to persistent storage.
	 */
	public void setNameFirst(String nameFirst) {
		spHolder.putString("FirstName", nameFirst);
	}

	/**
	 * Returns current users last name, empty by default.
	 * 
	 * @return
	 */
	public String getNameLast() {
		return spHolder.getString("LastName");
	}

	/**
	 * Saves current users last name to persistent storage.
	 */
	public void setNameLast(String nameLast) {
		spHolder.putString("LastName", nameLast);
	}

	public String getPassword() {
		return spHolder.getString("Password");
	}

	/**
	 * Saves current users password to persistent storage.
	 */
	public void setPassword(String password) {
		spHolder.putString("Password", password);
	}

	/**
	 * Saves current users UUID and fetches its QR code image.
	 */
	public void setUUID(String userName,final String uuid,
			final String projectId) {
		// The UUID is stored in the profile holder and, per app install, under projectId +
		// "_UUID", so the value outlives signOut, which does not touch that second store.
		spHolder.putString("UUID", uuid);
		final AppLocalSettings als = new AppLocalSettings(
				AppLocalSettings.Type.PER_APPINSTALL, context);
		als.setString(projectId + "_UUID", uuid);
		// Retrieve the QR image and save it as a base64 encoded image
		DownloadQRCodeTask downloadTask;
		// The download runs on a background thread, so this method returns before the image is
		// stored; the listener runs once the task finishes.
		downloadTask = new DownloadQRCodeTask(
				new DownloadQRCodeTask.Listener() {

					@Override
					public void onFinished(String filepathname) {
						// The task returns either a file path or an error text; decodeFile yields
						// null for an error text or an unreadable file, which ends the callback
						// without storing anything.
						Bitmap bm = BitmapFactory.decodeFile(filepathname);
						if (bm == null) {
							return;
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The bitmap is re-encoded as PNG; the quality argument 100 has no effect
						// for that lossless format.
						bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
						byte[] byteArrayImage = baos.toByteArray();
						String b64 = Base64.encodeToString(byteArrayImage,
								Base64.DEFAULT);
						// The Base64 text is stored under the UUID itself as the key, so each UUID
						// keeps its own QR image.
						new AppLocalSettings(AppLocalSettings.Type.PER_APPINSTALL,
								ProfileManager.this.context).setString(uuid, b64);

					}

				}, context);
		// The base address comes from the default preferences key "chart_base_url" and falls back
		// to the app resource; the UUID is appended as the chl value of the request.
		downloadTask.execute(PreferenceManager.getDefaultSharedPreferences(context).getString("chart_base_url", context.getString(R.string.chart_base_url))
				+ "/chart?chs=200x200&cht=qr&chl=" + uuid);
	}

	/**
	 * Returns current users Title, empty by default.
	 * 
	 * @return
	 */
	public String getTitle() {
		return spHolder.getString("Title");
	}

	/**
	 * Saves current users Title to persistent storage.
	 */
	public void setTitle(String title) {
		spHolder.putString("Title", title);
	}

	/**
	 * Returns current users company, empty by default.
	 * 
	 * @return
	 */
	public String getCompany() {
		return spHolder.getString("CompanyName");
	}

	/**
	 * Saves current users company to persistent storage.
	 */
	public void setCompany(String company) {
		spHolder.putString("CompanyName", company);
	}

	/**
	 * Returns current users description, empty by default.
	 * 
	 * @return
	 */
	public String getDescription() {
		return spHolder.getString("Description");
	}

	/**
	 * Saves current users description to persistent storage.
	 */
	public void setDescription(String description) {
		spHolder.putString("Description", description);
	}

	/**
	 * Returns current users city, empty by default.
	 * 
	 * @return
	 */
	public String getCity() {
		return spHolder.getString("City");
	}

	/**
	 * Saves current users city to persistent storage.
	 */
	public void setCity(String city) {
		spHolder.putString("City", city);
	}

	/**
	 * Returns current users image, default being empty.
	 * 
	 * @return
	 */
	public String getImage() {
		// The same key is filled from "UserPicture" in every update method and is reset to null at
		// the start of signInToMintJSON.
		return spHolder.getString("UserPicture");
	}

	/**
	 * Saves current users image to persistent storage.
	 */
	public void setImage(String image) {
		// The picture is written both to the holder and to the person row for the current id, so
		// getID must already hold the user's id for the row update to match.
		spHolder.putString("UserPicture", image);

		ContentValues cv = new ContentValues();
		cv.put("UserPicture", image);
		db.updatePerson(getID(), cv);

	}

	/**
	 * Returns the stored picture when there is one; otherwise, when a FbUserID is stored, builds a
	 * square picture address on the Graph host from that id, and otherwise returns "".
	 */
	public String getImageFacebookIfExist() {
		String pictureURL = spHolder.getString("UserPicture");
		// For example, with no stored picture and FbUserID "42", the result ends in
		// "/42/picture?type=square".
		if (pictureURL.equals("")) {

			String facebookUID = getFacebookUID();
			if (!facebookUID.equals("")) {
				pictureURL = "https://graph.facebook.com/" + facebookUID
						+ "/picture?type=square";
			}
		}
		return pictureURL;
	}

	/**
	 * Returns current users country, empty by default.
	 * 
	 * @return
	 */
	public String getCountry() {
		return spHolder.getString("Country");
	}

	/**
	 * Saves current users country to persistent storage.
	 */
	public void setCountry(String country) {
		spHolder.putString("Country", country);
	}

	/**
	 * Returns current users phone, empty by default.
	 * 
	 * @return
	 */
	public String getPhone() {
		return spHolder.getString("Phone");
	}

	/**
	 * Saves current users phone to persistent storage.
	 */
	public void setPhone(String phone) {
		spHolder.putString("Phone", phone);
	}

	/**
	 * Returns current users phone area code, empty by default.
	 * 
	 * @return
	 */
	public String getAreaCode() {
		// Only updateUserLocallyNew, updateMemberLoginLocally and setAreaCode write this key;
		// updateUserLocally and updateMemberLocally leave it as it was.
		return spHolder.getString("PhoneAreaCode");
	}

	/**
	 * Saves current users area code to persistent storage.
	 */
	public void setAreaCode(String areacode) {
		spHolder.putString("PhoneAreaCode", areacode);
	}

	/**
	 * Returns current users email, empty by default.
	 * 
	 * @return
	 */
	public String getEmail() {
		return spHolder.getString("Email");
	}

	/**
	 * Saves current users email to persistent storage.
	 */
	public void setEmail(String email) {
		spHolder.putString("Email", email);
	}

	/**
	 * Returns current users twitter, empty by default.
	 * 
	 * @return
	 */
	public String getTwitter() {
		return spHolder.getString("UserTwitter");
	}

	/**
	 * Saves current users twitter to persistent storage.
	 */
	public void setTwitter(String twitter) {
		spHolder.putString("UserTwitter", twitter);
	}

	/**
	 * Returns current users facebook, empty by default.
	 * 
	 * @return
	 */
	public String getFacebook() {
		return spHolder.getString("UserFacebook");
	}

	/**
	 * Saves current users facebook name or ID to persistent storage.
	 */
	public void setFacebook(String facebook) {
		spHolder.putString("UserFacebook", facebook);
	}

	/**
	 * Returns current users facebook unique id, empty by default.
	 * 
	 * @return
	 */
	public String getFacebookUID() {
		return spHolder.getString("FbUserID");
	}

	/**
	 * Saves current users facebook unique id to persistent storage.
	 */
	public void setFacebookUID(String facebook) {
		spHolder.putString("FbUserID", facebook);
	}

	/**
	 * Returns current users linkedIN, empty by default.
	 * 
	 * @return
	 */
	public String getLinkedIn() {
		return spHolder.getString("LinkedInID");
	}

	/**
	 * Saves current users linked name or ID to persistent storage.
	 */
	public void setLinkedIn(String linkedin) {
		spHolder.putString("LinkedInID", linkedin);
	}

	/**
	 * Returns current users linkedIn page, empty by default.
	 * 
	 * @return
	 */
	public String getLinkedInPage() {
		return spHolder.getString("LinkedInPage");
	}

	/**
	 * Saves current users linkedin page name or ID to persistent storage.
	 */
	public void setLinkedInPage(String linkedinpage) {
		spHolder.putString("LinkedInPage", linkedinpage);
	}

	/**
	 * Returns current users website, empty by default.
	 * 
	 * @return
	 */
	public String getWebsite() {
		return spHolder.getString("UserHomepage");
	}

	/**
	 * Saves current users website to persistent storage.
	 */
	public void setWebsite(String website) {
		spHolder.putString("UserHomepage", website);
	}

	/**
	 * Returns the last stored note text.
	 * 
	 * @return
	 */
	public String getNotes() {
		// Reads "noteText", which the update methods set to the text of the last note they
		// processed; setNotes writes a different key.
		return spHolder.getString("noteText");
	}

	/**
	 * Saves the note's parent id to persistent storage.
	 */
	public void setNotes(String noteparent) {
		// Writes "noteIdParent", the same key the update methods set to the last note's event id.
		spHolder.putString("noteIdParent", noteparent);
	}

	/**
	 * Returns the stored interests without one leading "[" and one trailing "]". For example
	 * "[3,7]" becomes "3,7", "3,7" is returned unchanged and "[]" becomes "".
	 */
	public String getInterests() {

		String interests = spHolder.getString("UserProfileSettings");
		if (interests.startsWith("[")) {
			interests = interests.substring(1);
		}
		if (interests.endsWith("]")) {
			interests = interests.substring(0, interests.length() - 1);
		}

		return interests;

	}

	public void setInterests(String interests) {
		// Stores the text as given; getUserFromREST saves a comma list, while the update methods
		// save whatever text the server sent.
		spHolder.putString("UserProfileSettings", interests);
	}

	/**
	 * Returns current users username, empty by default.
	 * 
	 * @return
	 */
	public String getUserName() {
		return spHolder.getString("UserName");
	}

	/**
	 * Saves current users username to persistent storage.
	 */
	public void setUserName(String username) {
		spHolder.putString("UserName", username);
	}

	public void setNetworkActivated(boolean value) {
		// Written by all four update methods from the profile's boolean "NetworkActivated";
		// jsonify sends it back.
		spHolder.putBoolean("NetworkActivated", value);
	}

	public boolean getNetworkActivated() {
		return spHolder.getBoolean("NetworkActivated");
	}

	public String getAdress() {
		return spHolder.getString("Address");
	}

	public void setAdress(String adress) {
		spHolder.putString("Address", adress);
	}

	public String getAdress2() {
		return spHolder.getString("AddressLine2");
	}

	public void setAdress2(String adress) {
		spHolder.putString("AddressLine2", adress);
	}

	public String getUSState() {
		return spHolder.getString("USstate");
	}

	public void setUSState(String state) {
		spHolder.putString("USstate", state);
	}

	public String getZipCode() {
		return spHolder.getString("ZipCode");
	}

	public void setZipCode(String zipcode) {
		spHolder.putString("ZipCode", zipcode);
	}

	/**
	 * Copies a full profile into the holder. Each getString throws JSONException for a missing
	 * key, which the outer catch handles, so the fields before the missing key are kept and the
	 * rest of the method, including friends, agenda and notes, is skipped.
	 */
	public void updateUserLocally(JSONObject json) {

		try {

			spHolder.putString("UserID", json.getString("UserID"));
			spHolder.putString("UUID", json.getString("UUID"));
			// The server's "Roles" value is stored as the user type.
			spHolder.putString("UserType", json.getString("Roles"));
			spHolder.putString("FirstName", json.getString("FirstName"));
			spHolder.putString("LastName", json.getString("LastName"));
			spHolder.putString("Title", json.getString("Title"));
			spHolder.putString("CompanyName", json.getString("CompanyName"));
			spHolder.putString("Description", json.getString("Description"));
			spHolder.putString("UserPicture", json.getString("UserPicture"));
			spHolder.putString("Country", json.getString("Country"));
			spHolder.putString("Phone", json.getString("Phone"));
			spHolder.putString("Email", json.getString("Email"));
			spHolder.putString("UserTwitter", json.getString("UserTwitter"));
			spHolder.putString("UserFacebook", json.getString("UserFacebook"));
			spHolder.putString("FbUserID", json.getString("FbUserID"));
			spHolder.putString("LinkedInID", json.getString("LinkedInID"));
			spHolder.putString("LinkedInPage", json.getString("LinkedInPage"));
			spHolder.putString("UserProfileSettings",
					json.getString("UserProfileSettings"));
			spHolder.putString("Address", json.getString("Address"));
			spHolder.putString("AddressLine2", json.getString("AddressLine2"));
			spHolder.putString("City", json.getString("City"));
			spHolder.putString("USstate", json.getString("USstate"));
			spHolder.putString("ZipCode", json.getString("ZipCode"));

			spHolder.putString("UserHomepage", json.getString("UserHomepage"));

			// getBoolean also accepts the strings "true" and "false", and throws for any other
			// value.
			boolean activation = json.getBoolean("NetworkActivated");
			if (activation) {
				setNetworkActivated(true);
			} else {
				setNetworkActivated(false);
			}

			try {

				// The relations are parsed from their string form; the table is cleared only when
				// the array has entries, so an empty list leaves the old friends in place.
				JSONArray userFriends = new JSONArray(
						json.getString("UserRelations"));

				if (userFriends.length() > 0) {

					// clear table.
					db.removeUserFriends();

					for (int i = 0; i < userFriends.length(); i++) {
						// Each element is inserted on its own, as its JSON text.
						db.insertFriendsArray(userFriends
								.get(i).toString());
					}
				}

			} catch (JSONException e) {
				EzLog.e(TAG,
						"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
				e.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			// The events must be a JSON array. Its brackets are cut from the text form, so [5,9]
			// becomes "5,9" and an empty array becomes "".
			JSONArray userEvents = json.getJSONArray("UserEvents");
			String insert = userEvents.toString().substring(1,
					userEvents.toString().length() - 1);
			// The cut string is kept in SPConstants as well, even when it is empty.
			SPConstants.MYAGENDAARRAYSTRING = insert;
			// Rows are inserted only for a non-empty list; no earlier agenda is removed here.
			if (insert.length() > 0) {
				db.insertMyAgendaArray(insert);
			}

			/**
			 * Checks for notes and inserts them into the db.
			 */

			try {

				// Each note overwrites noteIdParent and noteText, so after the loop they hold the
				// last note, and every note is stored locally with type "1".
				JSONArray notes = new JSONArray(json.getString("EventNotes"));

				for (int i = 0; i < notes.length(); i++) {
					JSONObject note = notes.getJSONObject(i);

					// Any failure in this block, including a missing EventNotes key, silently ends
					// the loop; notes already stored are kept.
					int eventId = note.getInt("EventID");
					String Text = note.getString("Text");

					spHolder.putString("noteIdParent",
							String.valueOf(eventId));
					spHolder.putString("noteText", Text);
					db.updateNoteLocal(
							String.valueOf(eventId), "1", Text);
				}

			} catch (Exception e) {
			}

		} catch (JSONException e) {
			// A missing key or a null json ends up here; only a log entry is written and the
			// caller gets no signal.
			EzLog.d("ProfileManager", "updadateUserLocally - failed: "
					+ e.getMessage());
			e.printStackTrace();
		} catch (NullPointerException npe) {
			EzLog.d("ProfileManager", "updadateUserLocally - failed: "
					+ npe.getMessage());
			npe.printStackTrace();
		}
	}

	/**
	 * Stores a signed-in user's profile locally, including the phone area code.
	 * @param json
	 */
	public void updateUserLocallyNew(JSONObject json) {

		try {

			// Same flow as updateUserLocally, except that "Roles" is not read, PhoneAreaCode is
			// stored, and the agenda string is not kept in SPConstants.
			spHolder.putString("UserID", json.getString("UserID"));
			spHolder.putString("UUID", json.getString("UUID"));
			spHolder.putString("FirstName", json.getString("FirstName"));
			spHolder.putString("LastName", json.getString("LastName"));
			spHolder.putString("Title", json.getString("Title"));
			spHolder.putString("CompanyName", json.getString("CompanyName"));
			spHolder.putString("Description", json.getString("Description"));
			spHolder.putString("UserPicture", json.getString("UserPicture"));
			spHolder.putString("Country", json.getString("Country"));
			spHolder.putString("Phone", json.getString("Phone"));
			spHolder.putString("PhoneAreaCode", json.getString("PhoneAreaCode"));
			spHolder.putString("Email", json.getString("Email"));
			spHolder.putString("UserTwitter", json.getString("UserTwitter"));
			spHolder.putString("UserFacebook", json.getString("UserFacebook"));
			spHolder.putString("FbUserID", json.getString("FbUserID"));
			spHolder.putString("LinkedInID", json.getString("LinkedInID"));
			spHolder.putString("LinkedInPage", json.getString("LinkedInPage"));
			spHolder.putString("UserProfileSettings",
					json.getString("UserProfileSettings"));
			spHolder.putString("Address", json.getString("Address"));
			spHolder.putString("AddressLine2", json.getString("AddressLine2"));
			spHolder.putString("City", json.getString("City"));
			spHolder.putString("USstate", json.getString("USstate"));
			spHolder.putString("ZipCode", json.getString("ZipCode"));

			spHolder.putString("UserHomepage", json.getString("UserHomepage"));

			// A missing or non-boolean "NetworkActivated" throws here, so friends, agenda and
			// notes are then skipped.
			boolean activation = json.getBoolean("NetworkActivated");
			if (activation) {
				setNetworkActivated(true);
			} else {
				setNetworkActivated(false);
			}

			try {

				JSONArray userFriends = new JSONArray(
						json.getString("UserRelations"));

				// The friend table is replaced only when the server sends at least one relation.
				if (userFriends.length() > 0) {

					// clear table.
					db.removeUserFriends();

					for (int i = 0; i < userFriends.length(); i++) {
						db.insertFriendsArray(userFriends
								.get(i).toString());
					}
				}

			} catch (JSONException e) {
				EzLog.e(TAG,
						"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
				e.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			JSONArray userEvents = json.getJSONArray("UserEvents");
			// For example UserEvents [12,40] gives the insert string "12,40".
			String insert = userEvents.toString().substring(1,
					userEvents.toString().length() - 1);
			if (insert.length() > 0) {
				db.insertMyAgendaArray(insert);
			}

			// Event Notes

			try {

				JSONArray notes = new JSONArray(json.getString("EventNotes"));

				for (int i = 0; i < notes.length(); i++) {
					JSONObject note = notes.getJSONObject(i);

					int eventId = note.getInt("EventID");
					String Text = note.getString("Text");

					spHolder.putString("noteIdParent",
							String.valueOf(eventId));
					spHolder.putString("noteText", Text);
					db.updateNoteLocal(
							String.valueOf(eventId), "1", Text);
				}

			} catch (Exception e) {
			}

		} catch (JSONException e) {
			EzLog.d("ProfileManager", "updadateUserLocally - failed: "
					+ e.getMessage());
			e.printStackTrace();
		} catch (NullPointerException npe) {
			EzLog.d("ProfileManager", "updadateUserLocally - failed: "
					+ npe.getMessage());
			npe.printStackTrace();
		}
	}
	
	public void updateMemberLocally(JSONObject json) {
		// The whole profile is written to the debug log before any field is read, so a null json
		// throws here rather than in the try block.
		EzLog.d("ProfileManager", "updadateMemberLocally - profile: " + json.toString());
		try {

			// Like updateUserLocally but without UUID and PhoneAreaCode; the user type again comes
			// from "Roles".
			spHolder.putString("UserID", json.getString("UserID"));
			
			spHolder.putString("UserType", json.getString("Roles"));
			spHolder.putString("FirstName", json.getString("FirstName"));
			spHolder.putString("LastName", json.getString("LastName"));
			spHolder.putString("Title", json.getString("Title"));
			spHolder.putString("CompanyName", json.getString("CompanyName"));
			spHolder.putString("Description", json.getString("Description"));
			spHolder.putString("UserPicture", json.getString("UserPicture"));
			spHolder.putString("Country", json.getString("Country"));
			spHolder.putString("Phone", json.getString("Phone"));
			spHolder.putString("Email", json.getString("Email"));
			spHolder.putString("UserTwitter", json.getString("UserTwitter"));
			spHolder.putString("UserFacebook", json.getString("UserFacebook"));
			spHolder.putString("FbUserID", json.getString("FbUserID"));
			spHolder.putString("LinkedInID", json.getString("LinkedInID"));
			spHolder.putString("LinkedInPage", json.getString("LinkedInPage"));
			spHolder.putString("UserProfileSettings",
					json.getString("UserProfileSettings"));
			spHolder.putString("Address", json.getString("Address"));
			spHolder.putString("AddressLine2", json.getString("AddressLine2"));
			spHolder.putString("City", json.getString("City"));
			spHolder.putString("USstate", json.getString("USstate"));
			spHolder.putString("ZipCode", json.getString("ZipCode"));

			spHolder.putString("UserHomepage", json.getString("UserHomepage"));

			boolean activation = json.getBoolean("NetworkActivated");
			if (activation) {
				setNetworkActivated(true);
			} else {
				setNetworkActivated(false);
			}

			// The relations are handled as raw text here: the string is not parsed and no table is
			// cleared.
			String userFriendsString="";
			try {

				userFriendsString = json.getString("UserRelations");

				// A length of more than 2 skips "[]"; for example "[12,15]" becomes "12,15" and is
				// inserted as one string.
				if(userFriendsString.length() > 2) //more than [] (empty array)
				{	
					userFriendsString = userFriendsString.substring(1, userFriendsString.length()-1);
					db.insertFriendsArray(userFriendsString);
				}				
			} catch (JSONException e) {
				EzLog.e(TAG,
						"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
				e.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
			
			// A missing UserEvents array throws to the outer catch, which also skips the notes
			// below.
			JSONArray userEvents = json.getJSONArray("UserEvents");
			String insert = userEvents.toString().substring(1,
					userEvents.toString().length() - 1);
	
			if (insert.length() > 0) {
				db.insertMyAgendaArray(insert);
			}
						
			try {
				JSONArray notes = new JSONArray(json.getString("EventNotes"));

				for (int i = 0; i < notes.length(); i++) {
					JSONObject note = notes.getJSONObject(i);

					int eventId = note.getInt("EventID");
					String Text = note.getString("Text");
					
					spHolder.putString("noteIdParent",
							String.valueOf(eventId));
					spHolder.putString("noteText", Text);
					db.updateNoteLocal(
							String.valueOf(eventId), "1", Text);
				}

			} catch (Exception e) {
			}

		} catch (JSONException e) {
			EzLog.d("ProfileManager", "updadateMemberLocally - failed: "
					+ e.getMessage());
			e.printStackTrace();
		} catch (NullPointerException npe) {
			EzLog.d("ProfileManager", "updadateMemberLocally - failed: "
					+ npe.getMessage());
			npe.printStackTrace();
		}
	}
	
	/**
	 * Stores a member's profile locally and replaces the member's friends.
	 */
	public void updateMemberLoginLocally(JSONObject json) {
		
		//no json :S
		if(json ==null)
			return;
		
		
		// Logs the whole profile; the null check above keeps this from throwing for a missing
		// json.
		EzLog.d("ProfileManager", "updadateMemberLocally - profile: " + json.toString());
		try {

			// Stores the same fields as updateMemberLocally plus PhoneAreaCode; agenda events and
			// notes are not handled in this method.
			spHolder.putString("UserID", json.getString("UserID"));
			
			spHolder.putString("UserType", json.getString("Roles"));
			spHolder.putString("FirstName", json.getString("FirstName"));
			spHolder.putString("LastName", json.getString("LastName"));
			spHolder.putString("Title", json.getString("Title"));
			spHolder.putString("CompanyName", json.getString("CompanyName"));
			spHolder.putString("Description", json.getString("Description"));
			spHolder.putString("UserPicture", json.getString("UserPicture"));
			spHolder.putString("Country", json.getString("Country"));
			spHolder.putString("Phone", json.getString("Phone"));
			spHolder.putString("PhoneAreaCode", json.getString("PhoneAreaCode"));
			
			spHolder.putString("Email", json.getString("Email"));
			spHolder.putString("UserTwitter", json.getString("UserTwitter"));
			spHolder.putString("UserFacebook", json.getString("UserFacebook"));
			spHolder.putString("FbUserID", json.getString("FbUserID"));
			spHolder.putString("LinkedInID", json.getString("LinkedInID"));
			spHolder.putString("LinkedInPage", json.getString("LinkedInPage"));
			spHolder.putString("UserProfileSettings",
					json.getString("UserProfileSettings"));
			spHolder.putString("Address", json.getString("Address"));
			spHolder.putString("AddressLine2", json.getString("AddressLine2"));
			spHolder.putString("City", json.getString("City"));
			spHolder.putString("USstate", json.getString("USstate"));
			spHolder.putString("ZipCode", json.getString("ZipCode"));

			spHolder.putString("UserHomepage", json.getString("UserHomepage"));

			boolean activation = json.getBoolean("NetworkActivated");
			if (activation) {
				setNetworkActivated(true);
			} else {
				setNetworkActivated(false);
			}

			try {

				// Member friends use their own table and calls: the old rows are removed only when
				// the new array has at least one element.
				JSONArray userFriendsArray =  new JSONArray(json.getString("UserRelations"));

				
				if(userFriendsArray.length() > 0) //more than []
				{
					db.removeMemberFriends();
					
					for (int i = 0; i < userFriendsArray.length(); i++) {
						// Each relation is inserted separately, as its JSON text.
						db.insertMembersFriendsArray(userFriendsArray.get(i).toString());
					}
				}

			} catch (JSONException e) {
				EzLog.e(TAG,
						"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
				e.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}

		} catch (JSONException e) {
			EzLog.d("ProfileManager", "updadateMemberLocally - failed: "
					+ e.getMessage());
			e.printStackTrace();
		} catch (NullPointerException npe) {
			EzLog.d("ProfileManager", "updadateMemberLocally - failed: "
					+ npe.getMessage());
			npe.printStackTrace();
		}
	}
	
	/**
	 * Fetches a user from REST, stores it locally and signs the user in.
	 */
	public void getUserFromREST(String id) {
		EzLog.d("ProfileManager", "getUserFromREST() .. userID = " + id);
		// A null result is not checked here; updateUserLocally and the blocks below catch the
		// NullPointerException each one raises, so a null user ends with no sign-in.
		JSONObject user = restManager.getUser(id);

		// Stores the profile first, because signIn at the end only raises the flag.
		updateUserLocally(user);
		//TODO are we supposed to receive multiple user friends or registered under single user entry?
		try {

			// Adds the relations again in raw form, with the outer brackets cut; "[]" or shorter
			// is skipped.
			String crusert = user.getString("UserRelations");
			
			if(crusert.length()>2)
			{
				crusert = crusert.substring(1,crusert.length()-1);
				db.insertFriendsArray(crusert);
			}

		} catch (JSONException e) {
			EzLog.e(TAG,
					"Failed to get UserFriends value from JSOBObject while getting a user from REST. Could not insert into DB,");
			e.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}

		try {
			// sets myAgenda events!

			String crusert = user.getString("MyAgenda");
			if(crusert.length()>2)
			{
				crusert = crusert.substring(1,crusert.length()-1);
				db.insertMyAgendaArray(crusert);
			}

		} catch (JSONException e) {
			EzLog.e(TAG,
					"Failed to get MyAgenda from JSOBObject while getting a user from REST. Could not insert into DB,");
			e.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}

		try {
			EzLog.d(TAG, "Set category interests from REST!!");
			// Rebuilds the interests as a comma list, which replaces the text stored by
			// updateUserLocally. For example [3,7] gives "3,7," and the trailing comma is then cut
			// to "3,7".
			JSONArray interests = user.getJSONArray("UserProfileSettings");
			
			String categories = "";
			
			for(int i = 0; i < interests.length(); i++){
				categories = categories+interests.getString(i)+",";
			}
			if(categories.endsWith(","))
				categories = categories.substring(0, categories.length()-1);
			// The second check removes one more comma only when the last element was empty; for
			// example ["3",""] gives "3,,", which becomes "3".
			if(categories.endsWith(","))
				categories = categories.substring(0, categories.length()-1);
			
			EzLog.d(TAG,"categories String from REST = " + categories);
			
			
			setInterests(categories);


		} catch (JSONException e) {
			EzLog.e(TAG, "Failed to set the categories from REST.");
			e.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}

		// now we have saved user LOCALLY, lets sign the user in.
		if (user != null) {

			// Signs in only for a non-empty profile object, and then loads the messages so the
			// unread count is known.
			if (user.length() > 0) {

				signIn();

				// fetch messages so we can see how many unreads we have.
				restManager.getMessages();
			}

		}

	}

	/**
	 * Updates user in REST.
	 * 
	 * @return
	 */
	public boolean updateUserInREST(int type, String pass) {

		// The body comes from the stored profile; for UPDATE it carries the stored password, while
		// the Authorization value uses the stored user name with the password given here.
		JSONObject jsonobj = jsonifyProfileNew(type);

		EzLog.d(TAG, "updateU user = " + getUserName());
		String b64encoded = getB64Auth(getUserName(), pass);
		boolean response = false;
		// An IllegalStateException from the connection is caught and the method returns false;
		// other runtime exceptions still reach the caller.
		try {
			response = restManager.updateProfile(jsonobj, b64encoded);
			EzLog.d(TAG, "updateU response = " + response);
		} catch (IllegalStateException e) {
			EzLog.e(TAG,"App failed to update profile, problems with multiple connections?");
			e.printStackTrace();
		}
		return response;
	}

	public boolean updateUserInREST(int type) {
		JSONObject jsonobj = jsonifyProfileNew(type);
		EzLog.d(TAG, "updateU user = " + getUserName());
		// Uses the stored user name and password, so this only authenticates after a sign-in has
		// stored them.
		String b64encoded = getB64Auth(getUserName(), getPassword());
		boolean response = false;
		try {
			response = restManager.updateProfile(jsonobj, b64encoded);
			EzLog.d(TAG, "updateU response = " + response);
		} catch (IllegalStateException e) {
			EzLog.e(TAG, "App failed to update profile, problems with multiple connections?");
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Creates a new user in REST.
	 * 
	 * @return
	 */
	public boolean createNewUserInREST(int type) {
		EzLog.d(TAG, "CREATING USER REST.");
		JSONObject jsonobj = jsonifyProfileNew(type);

		EzLog.d(TAG, "USER TO BE SENT TO RESTx = " + jsonobj);

		// The server's reply is expected to be the new user id as decimal text.
		String response = restManager.createNewUser(jsonobj);

		int intyresponse = 0;
		try {
			// A non-numeric reply, or a null one, throws NumberFormatException and the method
			// returns false without storing anything.
			intyresponse = Integer.valueOf(response);
		} catch (NumberFormatException e) {

			e.printStackTrace();
			return false;
		}

		EzLog.d(TAG, "USERIDx when creating new user = " + intyresponse);

		// A reply of "0" counts as failure; for example "57" stores user id "57", raises the
		// signed-in flag and returns true.
		if (intyresponse != 0) {
			setID(String.valueOf(intyresponse));
			signIn();
			return true;
		}

		else {
			EzLog.d(TAG, "Response when creating user was =" + response);
			return false;
		}
	}

	/**
	 * Convenience method for checking if user exists.
	 * 
	 * @param username
	 * @param password
	 * @param email
	 * @param areacode
	 * @return
	 */
	public String checkIfUserExists(String username, String password,
			String email, String areacode) {
		return restManager.checkIfUserExists(username, password, email,
				areacode);
	}

	/**
	 * Jsonifies the current user.
	 * 
	 * @return
	 */
	public JSONObject jsonifyProfile(int type) {

		// Builds the upload body from the stored fields plus database rows; it differs from
		// jsonifyProfileNew in sending LinkedIn fields earlier, always sending Password and
		// leaving out AddressLine2.
		JSONObject jso = new JSONObject();
		JSONArray friendsArray = new JSONArray();
		JSONArray eventsArray = new JSONArray();
		JSONArray personalInterests = new JSONArray();
		JSONArray personalInterestsNEW = new JSONArray();

		try {

			jso.put("City", getCity());
			jso.put("CompanyName", getCompany());
			jso.put("Country", getCountry());
			jso.put("Description", getDescription());
			jso.put("Email", getEmail());
			jso.put("FirstName", getNameFirst());
			jso.put("LastName", getNameLast());
			jso.put("LinkedInID", getLinkedIn());
			jso.put("LinkedInPage", getLinkedInPage());

			jso.put("NetworkActivated", getNetworkActivated());
			jso.put("Phone", getPhone());
			jso.put("PhoneAreaCode", getAreaCode());
			jso.put("UserHomepage", getWebsite());
			jso.put("Title", getTitle());

			jso.put("UserName", getUserName());
			jso.put("Password", getPassword());
			EzLog.d(TAG, "REGISTER: register type = " + type);
			if (type == CREATE_MINT || type == UPDATE) {
				jso.put("Password", getPassword());
			}
			jso.put("Address", getAdress());
			jso.put("USstate", getUSState());
			jso.put("ZipCode", getZipCode());
			jso.put("UserPicture", getImage());
			// For the three CREATE codes the stored user type is overwritten with "1" before it is
			// sent, so this call changes local state as well as building the body.
			if (type == CREATE_MINT || type == CREATE_FACEBOOOK
					|| type == CREATE_LINKEDIN) {
				setUserType("1");
				jso.put("Usertype", String.valueOf(getUserType()));
			} else {
				jso.put("Usertype", String.valueOf(getUserType()));
			}
			jso.put("FbUserID", getFacebookUID());
			jso.put("UserFacebook", getFacebook());

			if (type == UPDATE) {
				EzLog.d(TAG, "Update userProfile with UserID = " + getID());
			}

			jso.put("UserTwitter", getTwitter());

			// get relations
			Cursor userFriends = db.getFriends();
			if (userFriends.moveToFirst()) {
				do {
					friendsArray.put(userFriends.getString(userFriends
							.getColumnIndex("UserID")));
				} while (userFriends.moveToNext());
			}
			jso.put("UserRelations", friendsArray);
			userFriends.close();
			db.close();

			// Collects the "EventID" column of the agenda rows into the UserEvents array.
			Cursor myAgenda = db.getAgendaMy();
			if (myAgenda.moveToFirst()) {
				do {
					eventsArray.put(myAgenda.getString(myAgenda
							.getColumnIndex("EventID")));
				} while (myAgenda.moveToNext());
			}
			jso.put("UserEvents", eventsArray);

			myAgenda.close();
			db.close();

			// build the interest array
			String interestString = new ProfileManager(context).getInterests();
			// Splitting "3,7" gives ["3","7"]; splitting "" gives [""], which the empty-entry
			// check below skips.
			String userInterestArray[] = interestString.split(",");
			EzLog.d("ProfileManager", "interestArray[] = "
					+ userInterestArray.toString());
			for (int i = 0; i < userInterestArray.length; i++) {

				// skip "[]" and empty entries
				if (!userInterestArray[i].equals("[]")) {
					if (userInterestArray.length > 0) {
						if (!userInterestArray[i].equals("")) {
							EzLog.d("ProfileManager", "interestArray add: " + userInterestArray[i]);
							// Any leftover brackets are removed before parsing; a value that is
							// still not a plain integer throws NumberFormatException, which the
							// JSONException catch does not handle, so it reaches the caller.
							String integerString = userInterestArray[i].replace("[", "").replace("]","");
							int intval = Integer.valueOf(integerString);
							personalInterests.put(intval);
						}		
					}
				}
			}
			EzLog.d("ProfileManager", "interestArray FINAL = "
					+ personalInterests.toString());
			// Interests are sent as an array of integers, for example [3,7].
			jso.put("UserProfileSettings", personalInterests);
		} catch (JSONException e) {
			// A JSONException only leaves the keys written so far; the object is still returned.
			e.printStackTrace();
		}

		return jso;
	}

	/**
	 * Jsonifies the current user.
	 * 
	 * @return
	 */
	public JSONObject jsonifyProfileNew(int type) {

		// Same steps as jsonifyProfile; this version is the one used by updateUserInREST and
		// createNewUserInREST.
		JSONObject jso = new JSONObject();
		JSONArray friendsArray = new JSONArray();
		JSONArray eventsArray = new JSONArray();
		JSONArray personalInterests = new JSONArray();
		JSONArray personalInterestsNEW = new JSONArray();

		try {

			jso.put("City", getCity());
			jso.put("CompanyName", getCompany());
			jso.put("Country", getCountry());
			jso.put("Description", getDescription());
			jso.put("Email", getEmail());
			jso.put("FirstName", getNameFirst());
			jso.put("LastName", getNameLast());

			jso.put("NetworkActivated", getNetworkActivated());
			jso.put("Phone", getPhone());
			jso.put("PhoneAreaCode", getAreaCode());
			jso.put("UserHomepage", getWebsite());
			jso.put("Title", getTitle());

			jso.put("UserName", getUserName());
			EzLog.d(TAG, "REGISTER: register type = " + type);
			// Password is only included for CREATE_MINT and UPDATE; the Facebook and LinkedIn
			// create codes send no password.
			if (type == CREATE_MINT || type == UPDATE) {
				jso.put("Password", getPassword());
			}
			jso.put("Address", getAdress());
			// Unlike jsonifyProfile, the second address line is included.
			jso.put("AddressLine2", getAdress2());
			jso.put("USstate", getUSState());
			jso.put("ZipCode", getZipCode());
			jso.put("UserPicture", getImage());
			//if type is 3 or connecting through social media Usertype = 1 (mint)
			
			if(type == CREATE_MINT || type == CREATE_FACEBOOOK || type == CREATE_LINKEDIN)
			{
				setUserType("1");
				jso.put("Usertype", String.valueOf(getUserType()));
			}
			else
			{
				jso.put("Usertype", String.valueOf(getUserType()));
			}
			jso.put("FbUserID", getFacebookUID());
			jso.put("UserFacebook", getFacebook());
			// The LinkedIn fields are sent after the Facebook ones in this version.
			jso.put("LinkedInID", getLinkedIn());
			jso.put("LinkedInPage", getLinkedInPage());
			
			if (type == UPDATE) {
				EzLog.d(TAG, "Update userProfile with UserID = " + getID());
			}

			jso.put("UserTwitter", getTwitter());

			// get relations
			Cursor userFriends = db.getFriends();
			// Each friend row adds its UserID as a string, in cursor order.
			if (userFriends.moveToFirst()) {
				do {
					friendsArray.put(userFriends.getString(userFriends
							.getColumnIndex("UserID")));
				} while (userFriends.moveToNext());
			}
			jso.put("UserRelations", friendsArray);
			userFriends.close();
			db.close();


			Cursor myAgenda = db.getAgendaMy();
			if (myAgenda.moveToFirst()) {
				do {
					eventsArray.put(myAgenda.getString(myAgenda
							.getColumnIndex("EventID")));
				} while (myAgenda.moveToNext());
			}
	
			jso.put("UserEvents", eventsArray);

			myAgenda.close();
			db.close();

			// build the interest array
			String interestString = new ProfileManager(context).getInterests();
			// For example stored interests "[4,9]" are returned as "4,9" by getInterests and
			// become [4,9] in the body.
			String userInterestArray[] = interestString.split(",");
			EzLog.d("ProfileManager", "interestArray[] = "
					+ userInterestArray.toString());
			for (int i = 0; i < userInterestArray.length; i++) {

				// skip "[]" and empty entries
				if (!userInterestArray[i].equals("[]")) {
					if (userInterestArray.length > 0) {
						if (!userInterestArray[i].equals("")) {
							EzLog.d("ProfileManager", "interestArray add: " + userInterestArray[i]);
							String integerString = userInterestArray[i].replace("[", "").replace("]","");
							int intval = Integer.valueOf(integerString);
							personalInterests.put(intval);
						}		
					}
				}
			}
			EzLog.d("ProfileManager", "interestArray FINAL = "
					+ personalInterests.toString());
			jso.put("UserProfileSettings", personalInterests);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jso;
	}

	/**
	 * Signs in a user to mint. Also sets user as signed in to persistent
	 * storage.
	 * 
	 * @param user
	 * @param pass
	 * @return
	 */
	public boolean signInToMint(String user, String pass) {

		// Returns true exactly when signInToMintJSON returned a profile, with all of its side
		// effects.
		JSONObject fetchedProfile = signInToMintJSON(user, pass);

		if (fetchedProfile != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Signs in a user to mint. Also sets user as signed in to
	 * persistent storage. Returns the fetched profile as JSON.
	 * 
	 * @param user
	 * @param pass
	 * @return
	 */
	public JSONObject signInToMintJSON(String user, String pass) {

		EzLog.d(TAG, "SIGNINZ entering method");

		String b64encoded = getB64Auth(user, pass);

		// The raw user name and password are passed to RESTManager, which makes the request.
		JSONObject fetchedProfile = restManager.signInToMintNew(user, pass);
		String previouspic = spHolder.getString("PhoneAreaCode");
		// The stored picture is set to null before the result is checked, so a failed sign-in also
		// leaves it cleared.
		spHolder.putString("UserPicture", null);

		if (fetchedProfile != null) {

			try {
				String userPicture = fetchedProfile.getString("UserPicture");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// we signed in, lets update our user locally too.
			updateUserLocallyNew(fetchedProfile);
			setPassword(pass);
			setUserName(user);

			// When the profile has no UUID, "-1" is kept and setUUID still stores it and requests
			// a QR image for it.
			String uuid="-1";
			try {

				uuid = fetchedProfile.getString("UUID");
			} catch (Exception e) {

			}
			// Stores the UUID and starts the background QR download; this call returns before the
			// image is saved.
			setUUID(user, uuid, RESTManager.PROJID_FINAL);

			signIn();
			// should fetch notes
			JSONArray notes = restManager.getAllUserNotesFromAPI();
			if (notes != null && !notes.equals("[]")) {
				db.updateNoteFromAPI(notes, "2");

			}
			// should fetch all eventnotes
			notes = restManager.getAllEventNotesFromAPI();
			if (notes != null && !notes.equals("[]")) {
				db.updateNoteFromAPI(notes, "1");

			}
			EzLog.d(TAG, "SIGNINZ rawuser = " + user);
			EzLog.d(TAG, "SIGNINZ saveduser = " + getUserName());
			EzLog.d(TAG, "SIGNINZ Should have signed in to mint. Profile = "
					+ fetchedProfile.toString());
			
			// Sets the relative picture name that signOut deletes under the external storage root.
			spHolder.putString("profilePic", "/mint_temp.jpg");

			return fetchedProfile;

		} else {
			EzLog.d(TAG, "SIGNINZ Profile was null!");
			return null;
		}
	}
	
/**
 * method for signing in members
 * @param user
 * @param pass
 * @return
 */
	public boolean signInMember(String user, String pass)
	{
		EzLog.d(TAG, "SIGNINZ entering method");
		
		// The credentials are sent as a Basic Authorization value; for example "ann" and "pw" give
		// "Basic YW5uOnB3".
		String b64encoded = getB64Auth(user, pass);
		
		// get user by base64 auth
		JSONObject fetchedProfile = restManager.signInMember(b64encoded);
		
		if (fetchedProfile != null) {
			
			EzLog.d(TAG, "SIGNINZ Profile was not null! FetchedProfile: "+fetchedProfile.toString());
			EzLog.d(TAG, "SIGNINZ rawuser = " + user);
			// Uses the member copy, which replaces the member friends but does not read agenda
			// events or notes.
			updateMemberLoginLocally(fetchedProfile);
			setPassword(pass);
			setUserName(user);
			
			//set signed in as member
			memberSignIn(user, pass);
			
			// should fetch notes
			JSONArray notes = restManager.getAllUserNotesFromAPI();
			// Only user notes are fetched on this path; event notes are not.
			if (notes != null && !notes.equals("[]")) {
				db.updateNoteFromAPI(notes, "2");
			}
			
			EzLog.d(TAG, "SIGNINZ rawuser = " + user);
			EzLog.d(TAG, "SIGNINZ saveduser = " + getUserName());
			EzLog.d(TAG, "SIGNINZ Should have signed in to mint. Profile = "+ fetchedProfile.toString());
			
			// Same relative picture name as the other sign-in path, so signOut deletes the same
			// file.
			spHolder.putString("profilePic", "/mint_temp.jpg");
			
			return true;

		} else {
			EzLog.d(TAG, "SIGNINZ Profile was null!");
			return false;
		}
		
		
	}
	
	/**
	 * retrieves forgotten password by email entered from edittext
	 * @param mail
	 * @return
	 */
	public boolean retreiveForgottenPassword(String mail)
	{
		EzLog.d(TAG, "FORGOTTEN PASSWORD entering method");
		
		// Passes the address through and returns the REST result as is.
		return restManager.retreiveForgottenPassword(mail);
		
	}
	/**
	 * Generates a "Basic ..." string for two given strings.
	 * 
	 * @param user
	 * @param pass
	 * @return
	 */
	public String getB64Auth(String user, String pass) {
		// Joins name and password with ":" before encoding; getBytes uses the platform's default
		// charset.
		String source = user + ":" + pass;
		// NO_WRAP keeps the Base64 text on one line, since a line break would split the header
		// value.
		String ret = "Basic "
				+ Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
		return ret;
	}

	/**
	 * Writes the given string to a private file.
	 */
	public void saveLastSuccessUpdate(String json, Context context,String savefile) {
		// MODE_PRIVATE replaces the file's content, so writing "" as signOut does leaves an empty
		// file.
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					context.openFileOutput(savefile, Context.MODE_PRIVATE));
			outputStreamWriter.write(json);
			outputStreamWriter.close();
		} catch (IOException e) {
			// A write error is only logged, and the writer is not closed on that path.
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}

	/**
	 * Downloads one address into private storage. The result string is the saved file's absolute
	 * path, an error text or null when cancelled, and the listener has to tell these apart.
	 */
	private static class DownloadQRCodeTask extends
			AsyncTask<String, Integer, String> {
		/**
		 * Both fields are set once in the constructor; the context is used for file access on the
		 * background thread.
		 */
		private Listener listener = null;
		private Context context;

		public DownloadQRCodeTask(Listener l, Context c) {
			context = c;
			listener = l;
		}

		@Override
		protected String doInBackground(String... arg0) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				// The saved name is the project id, "_" and everything after the URL's last "/",
				// query included; for example project "12" and ".../chart?chl=abc" give
				// "12_chart?chl=abc".
				URL url = new URL(arg0[0]);
				// Use the filename as projectID + originalfilename
				String filename = RESTManager.PROJID + "_" + getFilenameFromFull(arg0[0]);

				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// Any status other than 200 returns a description instead of a path, so no
					// error page is saved as the image.
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				output = context.openFileOutput(filename, Context.MODE_PRIVATE);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				// Reads in 4096-byte chunks until read returns -1; progress is published only when
				// the server reported a length.
				while ((count = input.read(data)) != -1) {
					// stop when the task is cancelled
					if (isCancelled()) {
						// A cancelled task closes the input and returns null, leaving a partly
						// written file.
						input.close();
						return null;
					}
					// For example 2048 of 8192 bytes read publishes 25; the product is taken in
					// long, so it cannot overflow for large files.
					total += count;
					// publishing the progress....
					if (fileLength > 0) {
						// only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					}
					output.write(data, 0, count);
				}
				// The absolute path is built from getFilesDir, which is the directory
				// openFileOutput writes to.
				return context.getFilesDir() + "/" + filename;
			} catch (Exception e) {
				// Any failure, including a malformed address, is returned as its text rather than
				// thrown.
				return e.toString();
			} finally {
				// Output is closed before input and the connection is disconnected last, on every
				// path including errors and cancel.
				try {

					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
		}

		private String getFilenameFromFull(String urlString) {
			// Takes the text after the last "/"; an address ending in "/" gives an empty last part
			// here.
			String[] chunks = urlString.split("/");
			return chunks[chunks.length - 1];
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after doInBackground, and passes on the result string as is.
			if (listener != null)
				listener.onFinished(result);
		}

		/**
		 * Callback for the finished download; the argument is the task's result string, not
		 * necessarily a path.
		 */
		public interface Listener {
			public void onFinished(String filepathname);
		};
	}

}

package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzDebug;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Right;
import se.zaltero.android.nativemint.adapters.Info;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.SelfieTicketDAO;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;
import se.zaltero.android.nativemint.modulesettings.ModuleSettingCreator;

/**
 * Base for screens that carry the sliding menus; it answers the confirm dialogs for logout, login
 * and member logout, and refreshes project data in the background through GetData.
 */
public abstract class BaseMenuActivity extends SlidingFragmentActivity implements
		SlidingMenu.OnOpenListener, MenuLeftUpdateListener, MenuRightUpdateListener, Interface_QuestionCallBack{

	protected EzSPHolder spHolder;
	private ProfileManager profileMgr;
	private Adapter_Menu_Right adapter;

	protected abstract View.OnClickListener getMenuButtonListener(String currentScreen);

	public void notifyRightMenuAdapter(){

	}

	/**
	 * Codes are not in declaration order: AGENDATRACK is 11 and MEMBERSYNC is 12, so look a type
	 * up by getValue(), never by ordinal().
	 */
	public enum ButtonType {

		NONE(0), MENU(1), PROFILE(2), BACK(3), HELP(4), LOGOUT(5), PLUS(6), LANDING(
				7), MEMBERLOGOUT(8), CAMERA(9), GRIP(10), MEMBERSYNC(12), AGENDATRACK(11), MAP(13);

		private int num;

		private ButtonType(int code) {
			this.num = code;

		}

		public int getValue() {
			return num;
		}

		/**
		 * Walks every constant and keeps the last match; an unknown code gives null. This is an
		 * instance method, so a constant is needed to call it.
		 */
		public ButtonType valueOf(int code) {
			ButtonType r = null;
			for (ButtonType p : ButtonType.values()) {
				if (p.getValue() == code)
					r = p;
			}
			return r;
		}
	}

	
	/*
	 * Opens an Activity_Info with an empty ID. Displays "no content available" message to user.
	 */
	private void openEmptyWhenInfoIntentFailed(String header){
		Intent intent = new Intent(BaseMenuActivity.this,
				Activity_Info.class);
		intent.putExtra("infoID", "");
		intent.putExtra("infoHeader", header); 
		intent.putExtra("isFailed", true); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();
		Toast.makeText(getBaseContext(), "No content available.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Three outcomes: plain content opens Activity_Info; a script redirect to a "watch?v=" link
	 * opens the YouTube app; any other redirect opens Activity_Socialmedia. A script with no
	 * "window.location = " match shows a toast and returns null, so callers must check for null.
	 */
	private Intent getInfoLinkIntent(Info info){

		Intent infoIntent = null;

		if(!info.getContent().startsWith("<script")){

			infoIntent = new Intent(BaseMenuActivity.this, Activity_Info.class);
			infoIntent.putExtra("infoID", info.getId());
			infoIntent.putExtra("infoHeader", info.getTitle());
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		}else{

			// The group takes the text between "window.location = " and the first "</script>",
			// quotes included; the second pattern then needs a closing quote after the id.
			String regex = "window.location = (.*?)<\\/script>";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(info.getContent());
			if (m.find()){
				String pattern = "watch\\?v=(.*?)\"";
				Pattern r = Pattern.compile(pattern);

				Matcher n = r.matcher(m.group(1));
				if(n.find()){
					String youtubeID = n.group(1);
					infoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeID));
				}else{
					//Open in the social media view:
					String socialUrl =  m.group(1).replaceAll("\"", "");
					infoIntent = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
					infoIntent.putExtra("socialmediaUrl", socialUrl);

				}
			}else{
				Toast.makeText(this, "Could not open link", Toast.LENGTH_SHORT).show();

			}
		}

		return infoIntent;
	}
	
	/**
	 * Same parsing as getInfoLinkIntent, except a redirect starts the link itself, to the YouTube
	 * app or else a browser, and then returns null. Only plain content gives a non-null intent.
	 */
	private Intent getInfoLinkIntentOutside(Info info){

		Intent infoIntent = null;

		if(!info.getContent().startsWith("<script")){

			infoIntent = new Intent(BaseMenuActivity.this, Activity_Info.class);
			infoIntent.putExtra("infoID", info.getId());
			infoIntent.putExtra("infoHeader", info.getTitle());
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		}else{

			String regex = "window.location = (.*?)<\\/script>";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(info.getContent());
			if (m.find()){
				String pattern = "watch\\?v=(.*?)\"";
				Pattern r = Pattern.compile(pattern);

				Matcher n = r.matcher(m.group(1));
				// Started here directly; the returned intent stays null
				Intent linkIntent;
				if(n.find()){
					String youtubeID = n.group(1);
					linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeID));
				}else{
					//Open with browser:
					String socialUrl =  m.group(1).replaceAll("\"", "");
					linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialUrl));
				}
				startActivity(linkIntent);

			}else{
				Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_basemenu_participating_open_link_fail), Toast.LENGTH_SHORT).show();

			}
		}

		return infoIntent;
	}

	/**
	 * Copies the bitmap into a new ARGB_8888 one and sets every pixel equal to color to 0, which
	 * is fully transparent. Only exact matches change; near-white edges keep their colour. The
	 * caller's bitmap is not changed.
	 */
	public static Bitmap makeTransparent(Bitmap bit, int color){
		Bitmap originalImage = bit;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Bitmap bmpwithoutwhite = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		int[] allpixels = new int[bmpwithoutwhite.getHeight()
				* bmpwithoutwhite.getWidth()];
		originalImage.getPixels(allpixels, 0, bmpwithoutwhite.getWidth(), 0, 0,
				bmpwithoutwhite.getWidth(), bmpwithoutwhite.getHeight());
		// This first setPixels writes the unchanged pixels; the loop below edits the array and the
		// second setPixels overwrites them.
		bmpwithoutwhite.setPixels(allpixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < bmpwithoutwhite.getHeight()
				* bmpwithoutwhite.getWidth(); i++) {
			if (allpixels[i] == color) {
				allpixels[i] = Color.alpha(0);
			}
		}

		bmpwithoutwhite.setPixels(allpixels, 0, bmpwithoutwhite.getWidth(), 0,
				0, bmpwithoutwhite.getWidth(), bmpwithoutwhite.getHeight());
		return bmpwithoutwhite;
	}

	/**
	 * The scales differ per axis, so the aspect ratio is not kept: a 200x100 image sized to 50x50
	 * scales by 0.25 and 0.5.
	 */
	private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

		Bitmap bmCopy = makeTransparent(bm, Color.WHITE);

		int width = bmCopy.getWidth();
		int height = bmCopy.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bmCopy, 0, 0, width, height,
				matrix, true);
		// Only the transparent copy is recycled; the caller's bm stays usable.
		bmCopy.recycle();

		return resizedBitmap;
	}

	/**
	 * Returns null for a null ID and for "666"; every other ID goes to ModuleSettingCreator.
	 */
	private ModuleSetting getModuleSetting(String ID) {
		ModuleSetting setting = null;
		if (ID != null)
			if (!ID.equals("666")) {
				setting = new ModuleSettingCreator().getModuleSetting(this, ID);
			} else if (ID.equals("666")) {

			}

		return setting;
	}

	/**
	 * The landingpage string resource chooses the flow. A value other than "true" or "false" does
	 * nothing after the project IDs are written.
	 */
	@Override
	public void questionAnswer(boolean answer) {
		if (answer) {
				// Clears the stored project in the lobby preferences file for PROJID_FINAL and
				// marks PROJID as current here, before either screen is started.
				spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "currentProjectID", "");
				spHolder.putString("currentProjectID", RESTManager.PROJID);
				
				if (getString(R.string.landingpage).equals("true")){
						Intent intent=new Intent(BaseMenuActivity.this, Activity_Landing.class);
						startActivity(intent);
						finish();
						
				}
				else if (getString(R.string.landingpage).equals("false")){
					profileMgr.signOut();
					startActivity(new Intent(BaseMenuActivity.this, Activity_SignOut.class));
					Intent returnIntent = new Intent();
					returnIntent.putExtra("logout",  true);
					// RESULT_OK with "logout" tells the caller that the user signed out.
					setResult(RESULT_OK, returnIntent);
					finish();
				}
		}
	}
	
	@Override
	public void questionAnswerLogin(boolean answer) {
		if (answer) {
				spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "currentProjectID", "");
				spHolder.putString("currentProjectID", RESTManager.PROJID);
				startActivity(new Intent(BaseMenuActivity.this, Activity_Login.class)); 
		}
	}

	@Override
	public void questionAnswerMemberlogout(boolean answer) {
		if (answer) {
			profileMgr.signOut();
			startActivity(new Intent(BaseMenuActivity.this, Activity_SignOut.class));
			Intent returnIntent = new Intent();
			returnIntent.putExtra("logout",  true);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
	
	//gets the data needed for showing the app
	private class GetData extends AsyncTask<String, String, String> {
		boolean hadConnectionGotInfo;
		JSONArray updateArray;
		InfoDAO infoDao;
		RESTManager restMgr;
		Activity activity;

		/**
		 * These flags start false. Update types not named in an item are set to true, so
		 * allUpdateOrdersComplete only depends on what the server listed.
		 */
		private boolean DATASECURED_MODULES,
				DATASECURED_AGENDA, DATASECURED_INTERESTS,
				DATASECURED_CATEGORIES, DATASECURED_INFOCONTENT,
				DATASECURED_USERS, DATASECURED_LOCATIONS,
				DATASECURED_IBEACONS, DATASECURED_IBEACONGROUPS,
				DATASECURED_GEOFENCES, DATASECURED_POSITIONEVENTS, DATASECURED_SELFIETICKETS, DATASECURED_PUSHMESSAGES;
		public boolean DATASECURED_WELCOMEMSG;
				
		public GetData(Activity activity) {
			this.infoDao = new InfoDAO(getBaseContext());
			this.activity = activity;

		}

		@Override
		protected void onPreExecute() {
			System.out.println("DEBUG TIME: SPLASH ON PRE EXECUTE START");

			SelfieTicketDAO dao = new SelfieTicketDAO(activity);

			dao.getSelfieTickets();

			restMgr = new RESTManager(activity);
		}

		@Override
		protected String doInBackground(String... params) {

			System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND START");

			if (restMgr.networkAvailable()) {

				 restMgr.getSponsors();

				restMgr.updateFromAPI(infoDao, false, "ARRAY");

				// If connection exists, update data for this project
				updateArray = restMgr.getProjectSettings();
				
				if (updateArray != null) {
				
					if (updateArray.length() > 0) {
					
						System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND FOR START");
	
						// The progress value is the share of items done, so item 3 of 4 publishes
						// "75".
						for (int i = 0; i < updateArray.length(); i++) {
	
							double progress = (double) updateArray.length();
							progress = ((i + 1) / progress) * 100;
							publishProgress("" + (int) progress);
							// If reading the item fails, "fail" matches no type, so every type
							// keyed on the item counts as done.
							String item = "fail";
	
							try {
								item = updateArray.getString(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
	
							System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND "
									+ item + " START");
							// The welcome and push messages are fetched again for every item.
							if (restMgr.getWelcomeMessage()) {
								DATASECURED_WELCOMEMSG = true;
							} else {
								DATASECURED_WELCOMEMSG = false;
							}
							if (restMgr.getPushMessages()) {
								DATASECURED_PUSHMESSAGES = true;
							} else {
								DATASECURED_PUSHMESSAGES = false;
							}
	
							if (item.equals("Modules")) {
								DATASECURED_MODULES = restMgr.getModules();
							} else {
								DATASECURED_MODULES = true;
							}
	
							if (item.equals("Agenda")) {
								DATASECURED_AGENDA = restMgr.getAgenda();
							} else {
								DATASECURED_AGENDA = true;
							}
	
							if (item.equals("Interests")) {
								DATASECURED_INTERESTS = restMgr.getInterests();
							} else {
								DATASECURED_INTERESTS = true;
							}
	
							if (item.equals("Categories")) {
								DATASECURED_CATEGORIES = restMgr.getCategories();
							} else {
								DATASECURED_CATEGORIES = true;
							}
	
							if (item.equals("Infocontent")) {
	
								EzDebug.UTILS.timeStampStart("getinfo");
								DATASECURED_INFOCONTENT = restMgr.getInfo();
								EzDebug.UTILS.timeStampEnd("getinfo");
	
								System.gc();
							} else {
								DATASECURED_INFOCONTENT = true;
							}
	
							if (item.equals("Users")) {
								DATASECURED_USERS = restMgr.getPeople();
								//If we are signed in --> update the user locally.
								JSONObject success = restMgr.signInToMintNew(profileMgr.getUserName(), profileMgr.getPassword());
								if(profileMgr.isSignedIn()){
									profileMgr.updateUserLocally(success);	
								}
							} else {
								DATASECURED_USERS = true;
							}
	
							if (item.equals("Location")) {
								DATASECURED_LOCATIONS = restMgr.getLocations();
							} else {
								DATASECURED_LOCATIONS = true;
							}
							
							// The zone data is fetched only while its flag is false, so after the
							// first success it is skipped for the rest of the loop.
							if(Boolean.valueOf(spHolder.getBoolean("hasZones"))){
								if(DATASECURED_IBEACONS == false){
									if(restMgr.getIbeacons()){
										DATASECURED_IBEACONS = true;
									}else{
										DATASECURED_IBEACONS = false;
									}	
								}
								if(DATASECURED_IBEACONGROUPS == false){
									if(restMgr.getIbeaconGroups()){
										DATASECURED_IBEACONGROUPS = true;
									}else{
										DATASECURED_IBEACONGROUPS = false;
									}
								}
								if(DATASECURED_GEOFENCES == false){
									if(restMgr.getGeofences()){
										DATASECURED_GEOFENCES = true;
									}else{
										DATASECURED_GEOFENCES = false;
									}
								}
								if(DATASECURED_POSITIONEVENTS == false){
									if(restMgr.getPositionEvents()){
										DATASECURED_POSITIONEVENTS = true;
									}else{
										DATASECURED_POSITIONEVENTS = false;
									}
								}
							}
	
							if(Boolean.valueOf(spHolder.getBoolean("hasSelfieTicket"))){
								if(DATASECURED_SELFIETICKETS == false){
									if(restMgr.getSelfieTickets()){
										DATASECURED_SELFIETICKETS = true;
										
										//// PRE - LOAD IMAGES 
										DBWriter db = new DBWriter(activity); 
										// Images are loaded up front for every stored selfie
										// ticket once the tickets download.
										Cursor curs = db.loadAllSelfieTickets();
										if(curs.moveToFirst()) {
											do {
												String type = curs.getString(curs.getColumnIndex("Type"));
												String url = curs.getString(curs.getColumnIndex("Url"));
												ImageHandler.getInstance(activity).preLoadSelfieTicketImage(type, url);
											} while (curs.moveToNext());
										}
										curs.close();
										db.close();
										
									}else{
										DATASECURED_SELFIETICKETS = false;
									}
								}
							}
	
							System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND "
									+ item + " END");
						}
					
						System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND FOR END");
				}
					// These fetches run whenever updateArray is not null, even if it is empty. The
					// result of allUpdateOrdersComplete is not used, but it sets
					// hadConnectionGotInfo.
					restMgr.getUserEvents();
					restMgr.getMessages();
					restMgr.getSubModules();
					restMgr.getShoppingData();
					restMgr.getGuides();
					allUpdateOrdersComplete();
				}

				EzDebug.UTILS.timeStampEnd("startup");
			}
			
			// This also runs without a network, so the Has* flags follow the local database.
			setGlobalValues();
			return null;
		}
		
		private boolean allUpdateOrdersComplete() {
			if (DATASECURED_WELCOMEMSG && DATASECURED_MODULES
					&& DATASECURED_AGENDA && DATASECURED_INTERESTS
					&& DATASECURED_CATEGORIES && DATASECURED_INFOCONTENT
					&& DATASECURED_USERS && DATASECURED_LOCATIONS) {

				hadConnectionGotInfo = true;

				return true;
			}

			return false;
		}
		
		/**
		 * Sets HasCategories, HasInterests and HasAgendaLocations to true only when rows exist and
		 * never resets them to false. HasEvaluation is always set to true.
		 */
		private void setGlobalValues() {
			System.out
					.println("DEBUG TIME: SPLASH SETGLOBALVALUES START");

			/*
			 * Checks to see if there are any categories, interests and locations in the database
			 */

			DBWriter writer = new DBWriter(activity);

			Cursor cursor1 = writer.getCategories();
			if (cursor1.moveToFirst()) {
				spHolder.putBoolean("HasCategories", true);
			}
			cursor1.close();
			writer.close();

			Cursor cursor2 = writer.getInterests();
			if (cursor2.moveToFirst()) {
				spHolder.putBoolean("HasInterests", true);
			}
			cursor2.close();
			writer.close();

			Cursor cursor3 = writer.getLocations();
			if (cursor3.moveToFirst()) {
				spHolder.putBoolean("HasAgendaLocations", true);
			}
			spHolder.putBoolean("HasEvaluation", true);
			
			cursor3.close();
			writer.close();

			System.out
					.println("DEBUG TIME: SPLASH SETGLOBALVALUES END");

		}

		@Override
		protected void onProgressUpdate(String... values) {
			// values prints as an array reference; values[0] holds the percent.
			System.out.println(values +"  ||| " + values[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			System.out
					.println("DEBUG TIME: SPLASH ON POST EXECUTE START");

			spHolder.getBoolean("HasLoadedOnce");

			// False when offline, when the server gave no settings, or when any required update
			// failed.
			if (hadConnectionGotInfo) {

				if(spHolder.getBoolean("GlobalPasswordRequired")){
					spHolder.putBoolean("HasEnteredEventPassword", true);
				}				
				
			} else {
		
				spHolder.getBooleanTrueIfNotExist("firstTimeRun");

			}

			System.out
					.println("DEBUG TIME: SPLASH ON POST EXECUTE END");

			// The autorefresh flag is written after both a finish and a cancel.
			saveFlagforAutorefresh("1",
					activity, "SecuredAutorefresh.txt");

			adapter.notifyAdapter();
			setupRightMenu();
			setupLeftMenu();

			// Project 1451 opens Activity_Home with the menu open after every refresh.
			if (RESTManager.PROJID
					.equalsIgnoreCase("1451")) {

				
				Intent epintent = new Intent(activity, Activity_Home.class);
				epintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				epintent.putExtra("menuOpen", true);
				startActivity(epintent);
			}

		}

		@Override
		protected void onCancelled() {

			super.onCancelled();

			saveFlagforAutorefresh("1", getBaseContext(),"SecuredAutorefresh.txt");

		}


	}

	
	private class ViewHolder {
	

		private ImageView back;
		private RelativeLayout header_layout, headerlogin_layout;
		private TextView name, lastSuccessUpdate, currentVersion, myprofile, seminars;
		private ListView list;
		private Button mint_login;
		private ImageButton edit;
		private ImageView image;

	}



	public void updateAppInBackground(Activity activity) {

	}

}

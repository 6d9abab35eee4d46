/*
 * Provides the shared base for screens with two sliding menus, and turns taps in those menus, or
 * calls from subclasses, into the next screen to open. onCreate sets up both menus and creates the
 * right-menu adapter. setupLeftMenu then fills an expandable list from the stored modules, and
 * setupRightMenu fills the profile header and the item lists from the local database. The right
 * menu is rebuilt on every resume, and both menus are rebuilt after a background refresh. Each
 * module launch path reads the module's child headers from the shared children map, then switches
 * on the numeric module ID to build an Intent, add common extras and start it. onStart keeps two
 * small private files that let a signed-in start run the inner GetData task.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Left;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Right;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.adapters.Info;
import com.google.zxing.integration.android.IntentIntegrator;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.SponsorContainer;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import com.zalribex.ez.debug.EzDebug;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.adapters.Conversation;
import se.zaltero.android.nativemint.adapters.ConversationHandler;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.dao.SelfieTicketDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Zone;
import se.zaltero.android.nativemint.modulesettings.ModuleSettingCreator;
import se.zaltero.android.nativemint.utils.AppLocalSettings;

/**
 * This activity is to be used as the parent for all activities that should have the sliding menu.
 *
 * Base for activities that own a sliding right menu, built from four lists (messages, event notes,
 * user notes, notifications). Each list is rebuilt in place, and the adapter is then told the data
 * changed.
 *
 * Base for menu-driven screens: a sliding menu activity that also listens for menu updates and
 * question callbacks. gotoModule is the single place that turns a module ID into a child list or a
 * target screen.
 *
 * Base for activities with a sliding menu that opens a module's child screen from a tapped menu
 * entry. Subclasses supply getModuleSetting, getInfos and getInfoLinkIntent.
 *
 * Base activity for screens with a sliding menu. The left menu is an expandable list of modules,
 * and the right menu is shown for module 13.
 *
 * Base for screens that carry the sliding menus; it answers the confirm dialogs for logout, login
 * and member logout, and refreshes project data in the background through GetData.
 */

@SuppressWarnings("ResourceType")
public abstract class BaseMenuActivity extends SlidingFragmentActivity implements SlidingMenu.OnOpenListener, MenuLeftUpdateListener, MenuRightUpdateListener, Interface_QuestionCallBack {

	
	/**
	 * Top bar views. leftMenuButton and rightMenuButton are looked up only in setupTopBar, and
	 * rightMenuSecondaryButton also in addSecondaryTopBarMenu. They stay null until a subclass
	 * calls one of those methods, so code that touches them must run after the top bar is set up.
	 */
	protected ImageView leftMenuButton;
	protected ImageView rightMenuButton;
	protected ImageView rightMenuSecondaryButton;
	private ImageView agendaButton;
	protected RelativeLayout topBar;
	protected TextView headerTv;
	/**
	 * Right-menu adapter. In onCreate it receives the exact list instances held in messages,
	 * eventNotes, userNotes and notifications, and those fields are never reassigned. That is why
	 * getMessages and its siblings clear and refill the lists instead of replacing them, and why
	 * callers only need to notify or refilter this adapter afterwards.
	 */
	private Adapter_Menu_Right adapter;
	/**
	 * Left-menu adapter. setupLeftMenu replaces it on every call with one built from that call's
	 * local group lists, so a previous instance is dropped together with the lists it was built
	 * on.
	 */
	private Adapter_Menu_Left ladapter;
	private ProfileManager profileMgr;
	protected SponsorContainer sponsorContainer;
	protected RelativeLayout bottomLayout;
	private DBWriter db;
	private PushReceiver pushReceiver;
	private AdapterContentLoader acl;
	/**
	 * Activity passed in through setActivity. It stays null until a subclass calls that method.
	 * onStart skips its whole refresh block while it is null, and the QR result path, gotoModule
	 * for module 4 and the guest event-message dialog all pass or read this field.
	 */
	private Activity activity;
	private CustomLabels customLabels;
	/**
	 * Preference holder used throughout. The key isLoadingUsers gates most menu actions: only the
	 * exact string "false", compared case-insensitively, lets list taps, the edit button and
	 * module launches act.
	 */
	protected EzSPHolder spHolder;
	/**
	 * Modules read by setupLeftMenu. The group and child click listeners search this list for the
	 * entry whose name and ID both match the tapped group, so it must describe the same modules as
	 * the group lists built in the same setupLeftMenu call.
	 */
	private ArrayList<se.zaltero.android.nativemint.adapters.Module> modules;
	/**
	 * Source lists for the right-menu sections. Each is cleared and rebuilt by its matching get
	 * method before the adapter is told to refresh.
	 */
	private ArrayList<HomeEventListItem> messages, eventNotes, notifications, userNotes;
	/**
	 * Section visibility flags for the right menu. onCreate resets them to false, separator taps
	 * toggle them, and getSectionsToShow turns them into the adapter's filter text.
	 * showBusinesscards is different: it is set while module 4 entries are built and read when a
	 * module 4 child is tapped.
	 */
	private boolean showMessages, showEventNotes, showNotifications, showBusinesscards, showUserNotes;
	
	/**
	 * Static, so every screen built on this class shares one value. Signed-in taps on a right-menu
	 * item overwrite it with that item's fromID before the tap is dispatched.
	 */
	public static String eventIDKoIto = "";
	private boolean enableAgendaTracks = false;
	private boolean agendaIsClick = false;
	
	/**
	 * Icon kinds for top bar buttons; setupMenuButton maps each kind to a drawable. The int codes
	 * follow declaration order except that MEMBERSYNC holds 12 and AGENDATRACK holds 11, so for
	 * those two constants ordinal() and getValue() differ.
	 */
	public enum ButtonType {NONE(0), MENU(1), PROFILE(2), BACK(3), HELP(4), LOGOUT(5), PLUS(6), LANDING(7), MEMBERLOGOUT(8), CAMERA(9), GRIP(10), MEMBERSYNC(12), AGENDATRACK(11), MAP(13);
		private int num;
		private ButtonType(int num) {
			this.num = num;
		}
		
		public int getValue() {
			return num;
		}
		
		/**
		 * Linear search by code that returns null when no constant matches; for example, 14
		 * matches nothing. It is an instance method, so it must be called on some constant:
		 * NONE.valueOf(11) returns AGENDATRACK. It overloads, and does not replace, the static
		 * valueOf(String) that Java generates for every enum.
		 */
		public ButtonType valueOf(int num) {
			for(ButtonType b : ButtonType.values()) {
				if(b.getValue() == num)
					return b;
			}
			return null;
		}
	}
	
	protected LinearLayout button, buttonIconBG;
	protected ImageView buttonIcon;
	
	/**
	 * Maps a module name to its sub-entries (the child headers shown under it in the left menu).
	 * Keyed by name, not ID, so two modules with the same name share and overwrite one entry; the
	 * click handlers read this map by name. A value can be null when a branch never built a list,
	 * for example id 29 while signed out.
	 */
	private final HashMap<String, List<String>> children = new HashMap<String, List<String>>();
	
	/**
	 * Order matters here. The content and behind views are set before the sliding menu is
	 * configured. The four lists, the adapter and the ViewHolder must exist before bindViews,
	 * setupLeftMenu and setupRightMenu run, because setupRightMenu refills those lists and binds
	 * the adapter to the ListView that bindViews looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With a mask of -1 every window flag bit is replaced, so after this call FLAG_FULLSCREEN
		// is the only window flag set on this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, -1);
        setContentView(R.layout.activity_home);
        setBehindContentView(R.layout.menu_left);

		// LEFT_RIGHT gives the library a primary menu on the left and a secondary menu on the
		// right. The two setTouchMode calls below are only defaults; setupTopBar replaces them
		// with the values a subclass passes.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setMenu(R.layout.menu_left);
		getSlidingMenu().setSecondaryMenu(R.layout.menu_right);
		getSlidingMenu().setFadeDegree(0f);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		getSlidingMenu().setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow_right);
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadow_left);
		// Only the secondary (right) menu gets onOpen registered as its open listener. Opening the
		// left menu therefore does not go through onOpen unless the library reports it through
		// this listener.
		getSlidingMenu().setSecondaryOnOpenListner(this);

		profileMgr = new ProfileManager(this);
		acl = new AdapterContentLoader(this);
		customLabels = new CustomLabels(this);
		spHolder = new EzSPHolder(this);
		db = new DBWriter(this);
		
		// Every new instance starts with all four right-menu sections false and business cards
		// off, so getSectionsToShow reports every section as false until a separator tap toggles
		// one.
		showMessages = false;
		showEventNotes = false;
		showUserNotes = false;
		showNotifications = false;
		showBusinesscards = false;
		
		messages = new ArrayList<HomeEventListItem>();
		userNotes = new ArrayList<HomeEventListItem>();
		eventNotes = new ArrayList<HomeEventListItem>();
		notifications = new ArrayList<HomeEventListItem>();
		// The adapter gets the same list objects that the get methods later clear and refill,
		// which keeps its data in step without passing new lists.
		adapter = new Adapter_Menu_Right(this, messages, eventNotes, userNotes, notifications);
		// The holder must exist before bindViews fills it and before setupRightMenu reads its
		// views.
		h = new ViewHolder();
		bindViews();
        setupLeftMenu();
        setupRightMenu();

	}
	
	/**
	 * Must be called by a subclass before onStart for the auto-refresh logic to run. The QR result
	 * handling, the module 4 lookup in gotoModule and the guest event-message dialog title also
	 * read this field.
	 */
	public void setActivity(Activity act){
		this.activity = act;
	}
	
	/** Restores the open state of the sliding menu and then slides back to the content. */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// A fresh start whose intent carries SlidingActivityHelper.open=true is given a synthetic
		// saved-state bundle, so the base class restores the menu as open. A real
		// savedInstanceState takes precedence, because the bundle is only created when none was
		// passed in.
		if (getIntent().getBooleanExtra("SlidingActivityHelper.open", false) && savedInstanceState == null) {
			savedInstanceState = new Bundle();
			savedInstanceState.putBoolean("SlidingActivityHelper.open", true);
		}
		
		super.onPostCreate(savedInstanceState);

		if (savedInstanceState != null && savedInstanceState.getBoolean("SlidingActivityHelper.open")) {
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					getSlidingMenu().showContent(true);
				}
			};

			// Posting with a short delay lets the base class finish opening the menu first;
			// showContent(true) then animates it closed. Launches that set this extra therefore
			// show the menu briefly and slide back to the content.
			handler.postDelayed(runnable, 10);
		}
	}

	/**
	 * Cache of right-menu views. bindViews fills it once in onCreate, and setupRightMenu and
	 * onMenuRightInfoUpdate read it afterwards.
	 */
	private ViewHolder h;

	private class ViewHolder {
		private RelativeLayout header_layout, headerlogin_layout;
		private ImageView back, image;
		private TextView myprofile, name, seminars, lastSuccessUpdate, currentVersion;
		private ImageButton edit;
		private ListView list;
		private Button mint_login;
	}

	private void bindViews() {
		
		h.header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		h.headerlogin_layout = (RelativeLayout) findViewById(R.id.headerlogin_layout);
		h.back = (ImageView) findViewById(R.id.back);
		h.edit = (ImageButton) findViewById(R.id.edit);
		h.mint_login = (Button) findViewById(R.id.mint_login);
		h.image = (ImageView) findViewById(org.altbeacon.beacon.R.id.image);
		h.list = (ListView) findViewById(R.id.list);
		h.myprofile = (TextView) findViewById(R.id.myprofile);
		h.name = (TextView) findViewById(R.id.name);
		h.seminars =  (TextView) findViewById(R.id.seminars);
		h.lastSuccessUpdate = (TextView) findViewById(R.id.lastSuccessUpdateText);
		h.currentVersion = (TextView) findViewById(R.id.current_version);
	}
	
	/**
	 * Formats the stored last-update time for the right menu, then runs the auto-refresh toggle
	 * for signed-in users. Only the first part needs no activity; the refresh part also needs
	 * setActivity to have been called.
	 */
	@Override
	protected void onStart() {
		
		boolean isLobby = RESTManager.PROJID.contains("lobby");
		super.onStart();
		
		// The file holds the update time as epoch milliseconds in text form. A missing or empty
		// file reads as "", which skips the block, so SPConstants.LASTSUCCESSUPDATE keeps whatever
		// value it already had.
		String lastSuccessUpdate = getLastSuccessUpdate(getBaseContext(), "last_success_update.txt");
		if (lastSuccessUpdate!=null && !lastSuccessUpdate.equalsIgnoreCase("")) {
			SimpleDateFormat sdf = null;
			// All three branches build the same pattern, so only the default Locale's month names
			// and AM/PM markers change the output. The language test has no effect on the format
			// itself.
			String lang = Locale.getDefault().getDisplayLanguage().toLowerCase();
			if (lang.contains("us") || lang.contains("english"))
				sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.getDefault());
			else if (lang.contains("sv") || lang.contains("svenska"))
				sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.getDefault());
			else sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.getDefault());
			try {
				// A non-numeric file content, for example "abc", makes Long.parseLong throw. The
				// catch then calls updateApp, which restarts the app through Activity_Splash and
				// finishes this screen.
				Date d = new Date(Long.parseLong( lastSuccessUpdate ));
				String dStr = sdf.format(d.getTime());
				SPConstants.LASTSUCCESSUPDATE = dStr;
			} catch (Exception e) {
				// Failed timestamp
				updateApp();
			}
		}
		
			// SecuredAutorefresh works as a lock: onStart sets it to "0" when it starts GetData,
			// and GetData's onPostExecute or onCancelled set it back to "1". Starting from both
			// files at "1", this start refreshes and writes "0", the next start turns the flag
			// back to "1", and the one after refreshes again, as long as the previous task has
			// released the lock.
			if (profileMgr.isSignedIn() && activity!=null) {
				String securedAutoresfresh = getFlagforAutorefresh(activity,"SecuredAutorefresh.txt");
				String flagAutorefresh =getFlagforAutorefresh(activity,"FlagAutorefresh.txt");
				
				// A missing file reads as "", so the first signed-in start creates
				// SecuredAutorefresh with "1". The local string is not read again, so on that same
				// start the inner check below still sees "" and no refresh starts.
				if(securedAutoresfresh.equals("")){
					saveFlagforAutorefresh("1", this.getBaseContext(), "SecuredAutorefresh.txt");
				}
				// FlagAutorefresh flips on each start: "1" becomes "0", and also resets
				// SecuredAutorefresh from "1" to "0" and refreshes in the background (GetData sets it
				// back to "1"). Both "0" and a missing file ("") become "1".
				if(flagAutorefresh.equals("1")){
					if(securedAutoresfresh.equals("1")){
						saveFlagforAutorefresh("0", activity, "SecuredAutorefresh.txt");
						updateAppInBackground(activity);
					}
					saveFlagforAutorefresh("0", activity, "FlagAutorefresh.txt");
				}else if(flagAutorefresh.equals("0")){
					saveFlagforAutorefresh("1",  activity, "FlagAutorefresh.txt");
				}else if(flagAutorefresh.equals("")){
					saveFlagforAutorefresh("1",  activity, "FlagAutorefresh.txt");
				}

			}
		
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Joins every line of a private app file without separators, so a file with lines "12" and
	 * "34" returns "1234". A missing or unreadable file is logged and yields "", and the method
	 * never returns null.
	 */
	public String getLastSuccessUpdate(Context context, String filename){
	    String ret = "";
	    try {
	        InputStream inputStream = context.openFileInput(filename);
	        if ( inputStream != null ) {
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	            BufferedReader bufferedReader = new BufferedReader ( inputStreamReader );
	            String receiveString = "";
	            StringBuilder stringBuilder = new StringBuilder();
	            while ( (receiveString = bufferedReader.readLine()) != null ) {
	                stringBuilder.append(receiveString);
	            }
	            inputStream.close();
	            ret = stringBuilder.toString();
	        }
	    }
	    catch (FileNotFoundException e) {
	        Log.e("login activity", "File not found: " + e.toString());
	    } catch (IOException e) {
	        Log.e("login activity", "Can not read file: " + e.toString());
	    }
	    return ret;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}

	/**
	 * Rebuilding the right menu on every resume picks up profile, message and note changes made in
	 * screens that were opened from this one. It also hides the soft keyboard left over from those
	 * screens.
	 */
	@Override
    protected void onResume() {
    	super.onResume();
    	
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	
    	setupRightMenu();
    	
    }
    
    @Override
    protected void onRestart(){
    	super.onRestart();
    	
    }
  	
	
	/**
	 * Request codes for startActivityForResult. The calls elsewhere pass the literals 0 and 1,
	 * which must stay equal to these constants for onActivityResult to recognise the results.
	 */
	private static final int EDIT_PROFILE = 0, CONVERSATION = 1;
	
	/**
	 * Dispatches on the request code. An edit-profile result with logout=true finishes this
	 * screen. One with update=true refreshes the header and, on Activity_Automatch, its interests.
	 * A conversation result with update=true reloads the right-menu lists. A scan result opens a
	 * person only for a MINTID code that matches a stored person.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == EDIT_PROFILE) {
			if(resultCode == RESULT_OK) {
				boolean logout = data.getBooleanExtra("logout", false);
				if(logout)
					finish();
				else {
					boolean updatePerson = data.getBooleanExtra("update", false);
					if(updatePerson) {
						onMenuRightInfoUpdate();
						
						if(this instanceof Activity_Automatch)
							((Activity_Automatch)this).updateInterests();
					}
				}
			}
		}
		else if(requestCode == CONVERSATION) {
			if(resultCode == RESULT_OK) {
				boolean update = data.getBooleanExtra("update", false);
				if(update)
					onMenuRightListUpdate();
			}
		}
		else if (requestCode == IntentIntegrator.REQUEST_CODE) {
		    // A scan that produced no content yields null contents and is ignored without any
		    // message to the user.
		    String code = IntentIntegrator.parseActivityResult(requestCode, resultCode, data).getContents();
		    if (code == null) return;
		    // For "MINTID:42" the parts are "MINTID" and "42". The prefix is matched ignoring
		    // case, and the second part is looked up as a person ID. Any other prefix shows the
		    // invalid-code dialog.
		    String[] qrcode = code.split(":");
		   
		    String helper = "";
		   
		    if(qrcode[0].equalsIgnoreCase("MINTID")) {
		    	// helper stays "" when no person row exists, and the empty name then selects the
		    	// "Invalid QRCode" toast instead of the details screen.
		    	Cursor c = db.getPersonByID(qrcode[1]);
		    	if(c.moveToFirst())
		    		helper = c.getString(c.getColumnIndex("FirstName"));
		    	c.close();
		    	
		    	if(c!= null && !helper.equalsIgnoreCase("")) {
			    	Intent person_intent = new Intent(activity, Activity_Person_Details.class);
			    	person_intent.putExtra("header", helper);
			    	person_intent.putExtra("personID", qrcode[1]);
			    	startActivity(person_intent);
		    	}
		    	else
		    		Toast.makeText(activity, "Invalid QRCode", Toast.LENGTH_LONG).show();
		    }
		    else {
		    	new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert)
			    .setTitle("Error")
			    .setMessage("Not a valid QR-code, please check that you use a valid code.")
			    .setPositiveButton("OK", null)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .show();
		    }
		}
	}
   
   /**
    * With content, this loads the sponsors and shows the bottom bar only when at least one sponsor
    * was loaded. With null content it hides only the sponsor view; bottomLayout is not looked up
    * in that case, so it keeps whatever state it had.
    */
   protected void setupSponsorContainer(String content) {
	   if(content != null) {
		   sponsorContainer = (SponsorContainer) findViewById(R.id.sponsorContainer);
		   bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		   sponsorContainer.loadSponsors(content);
		   if(!sponsorContainer.hasSponsors())
			   bottomLayout.setVisibility(View.GONE);
		   else
			   bottomLayout.setVisibility(View.VISIBLE);
	   }
	   else {
		   sponsorContainer = (SponsorContainer) findViewById(R.id.sponsorContainer);
		   sponsorContainer.setVisibility(View.GONE);
	   }
   }
   
   public void enableAgendaTracksOnTopBar(boolean enable){
	   enableAgendaTracks = enable;
   }
   
    /**
     * Tints the top bar with the stored ThemeColor, where 0 means unset and falls back to
     * blue_mint. It hides the secondary button, which addSecondaryTopBarMenu can show again
     * afterwards, and sets the header and both buttons. touchModeLeft is passed to
     * setTouchModeAbove and touchModeRight to setTouchModeBehind, replacing the defaults from
     * onCreate.
     */
    protected void setupTopBar(String headerTopar, ButtonType leftButtonType, View.OnClickListener leftListener, ButtonType rightButtonType, View.OnClickListener rightListener, int touchModeLeft, int touchModeRight) {

    	   topBar = (RelativeLayout) findViewById(R.id.top_bar);
    	   Utils u = new Utils(this);

    	   int color = u.getThemeColor("ThemeColor");
    	   if (color == 0)
    		   color = getResources().getColor(R.color.blue_mint);
    	   int NewThemeColor = color;

    	   // Setup continues when the tint cannot be applied, for example when the bar has no
    	   // background drawable; only the colour is skipped.
    	   try {
    		   topBar.getBackground().setColorFilter(NewThemeColor,PorterDuff.Mode.SRC_ATOP);
    	   } catch (Exception e) {
    		   e.printStackTrace();
    	   }

    	   rightMenuSecondaryButton = (ImageView) findViewById(R.id.menu_right_button_secondary);

			   rightMenuSecondaryButton.setVisibility(View.GONE);

    	   leftMenuButton = (ImageView) findViewById(R.id.menu_left_button);
    	   rightMenuButton = (ImageView) findViewById(R.id.menu_right_button);

    	   headerTv = (TextView) findViewById(R.id.top_bar_header);
    	   // Appending "" makes a null header show the text "null" rather than throwing.
    	   headerTv.setText(headerTopar + "");

    	   setupMenuButton(leftMenuButton, leftButtonType, leftListener);

    	   setupMenuButton(rightMenuButton, rightButtonType, rightListener);

    	   getSlidingMenu().setTouchModeAbove(touchModeLeft);
    	   getSlidingMenu().setTouchModeBehind(touchModeRight);

	
   }
   
   public void setTopBarHeadername(String headerTopar){
	   headerTv.setText(headerTopar + "");
   }
   
   	/**
   	 * Must run after setupTopBar, because setupTopBar hides this same button unconditionally and
   	 * would undo the visibility set here.
   	 */
   	protected void addSecondaryTopBarMenu(ButtonType buttonType, View.OnClickListener listener) {
	
	   rightMenuSecondaryButton = (ImageView) findViewById(R.id.menu_right_button_secondary);
	   rightMenuSecondaryButton.setVisibility(View.VISIBLE);
	   
	   setupMenuButton(rightMenuSecondaryButton, buttonType, listener);
	   
   }
   
	/**
	 * NONE only hides the view as INVISIBLE, which keeps its layout space, and sets no image. No
	 * case sets VISIBLE again, so a button hidden by NONE stays hidden if it is reused with
	 * another type. The listener is attached for every type, NONE included, whenever it is
	 * non-null. LANDING reuses the back icon, MEMBERLOGOUT reuses the sign-in icon, and only MAP
	 * is tinted white.
	 */
	private void setupMenuButton(ImageView button, ButtonType bType, View.OnClickListener listener) {
		switch(bType) {
			case BACK:
				button.setImageResource(R.drawable.button_back);
				break;
			case MENU:
				button.setImageResource(R.drawable.button_menu);
				break;
			case NONE:
				button.setVisibility(View.INVISIBLE);
				break;
			case PROFILE:
				button.setImageResource(R.drawable.button_gear);
				break;
			case HELP:
				button.setImageResource(R.drawable.button_help);
				break;
			case LOGOUT:
				button.setImageResource(R.drawable.signin);
				break;
			case PLUS:
				button.setImageResource(R.drawable.menu_plus);
				break;
			case LANDING:
				button.setImageResource(R.drawable.button_back);
				break;	
			case MEMBERLOGOUT:
				button.setImageResource(R.drawable.signin);
				break;
			case CAMERA:
				button.setImageResource(R.drawable.icon_camera);
				break;
			case GRIP:
				button.setImageResource(R.drawable.icon_grip3);
				break;
			case AGENDATRACK:
				button.setImageResource(R.drawable.icon_filter);
				break;	
			case MEMBERSYNC:
				button.setImageResource(R.drawable.ic_popup_sync_1);
				break;	
			case MAP:
				button.setImageResource(R.drawable.icon_floorplan);
				button.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				break;
		}
		
		if(listener != null)
			button.setOnClickListener(listener);
	}
    
    @Override
    public void onBackPressed() {
    	
    	if(getSlidingMenu() != null) {
    		if(getSlidingMenu().isMenuShowing())
    			getSlidingMenu().showMenu();
    		else
    			super.onBackPressed();
    	}
    	else
    		super.onBackPressed();
    }
    
    /**
     * Registered in onCreate as the secondary menu's listener. The left list is rebuilt only when
     * the library reports isLeft; the right-menu lists and their filter are reloaded on every
     * call.
     */
    @Override
    public void onOpen(boolean isLeft) {
    	if(isLeft) {
    		onMenuLeftListUpdate();
    	}
    	onMenuRightListUpdate();
    }

	/**
	 * Collects every info row matching the filter of the module's first fragment, in cursor order,
	 * and maps seven columns to one Info each. Any exception, including a null module, is
	 * swallowed and the rows read so far are returned, which is often an empty list. Callers that
	 * take get(0) or get(childPosition) therefore need to deal with an empty result.
	 */
	private ArrayList<Info> getInfos(ModuleSetting module) {
		ArrayList<Info> infos = new ArrayList<Info>();
		DBWriter dbWriter = new DBWriter(this);
		Cursor cursor = null;

		try{
			cursor = dbWriter.getInfo(module.getFragmentSetting(0).getFilter());
			String type = module.getFragmentSetting(0).getFilter().toString();
			Log.i("CONTENT TYPE", ""+module.getFragmentSetting(0).getFilter());
			// The branch that resets InfoDAO's last-changed marker runs only when the cursor
			// reports rows but cannot move to the first one.
			if(cursor.getCount() > 0) {
				try{
					if(cursor.moveToFirst()) {
						try{
							do {
								// An IllegalStateException while building one row skips only that
								// row; the do/while goes on with the next row.
								try{
									Info info = new Info(cursor.getString(cursor.getColumnIndex("InfoContentID")),
											cursor.getString(cursor.getColumnIndex("Topic")), cursor.getString(cursor.getColumnIndex("Sorting")),
											cursor.getString(cursor.getColumnIndex("DocumentLink")), cursor.getString(cursor.getColumnIndex("Content")),
											cursor.getString(cursor.getColumnIndex("ExternalPage")), cursor.getString(cursor.getColumnIndex("LoadOutsideOfApp")));
									infos.add(info);
								}catch(IllegalStateException e){
									e.printStackTrace();
								}
							} while (cursor.moveToNext());
						}catch(IllegalStateException e){
							e.printStackTrace();
						}
	
					}else{
							InfoDAO idao = new InfoDAO(this);
							idao.resetLastChanged();
					}
				}catch(IllegalStateException e){
					e.printStackTrace();
				}

			}
		}catch(Exception e){
			
		}
		
		return infos;
	}
	
	/**
	 * Yes/No confirmation. Only the positive button acts, by passing action on to onDialogConfirm;
	 * No just dismisses. Callers pass raw ints that must match the ACTION_ constants: 1 for
	 * logout, 4 for back-to-landing, 5 for login.
	 */
	private void showDialog(String title, String message, final int action) {
		new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(getResources().getString(R.string.com_itmmobile_mint_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				onDialogConfirm(action);
			}
		})
		.setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_no), null)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.show();
	}
	
	/**
	 * Same confirmation with caller-supplied button texts. gotoModule uses it for the login
	 * prompts, passing ACTION_LOGIN.
	 */
	private void showDialog(String title, String message, String positive, String negative, final int action) {
		new AlertDialog.Builder(this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				onDialogConfirm(action);
			}
		})
		.setNegativeButton(negative, null)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.show();
	}
	
	/**
	 * Codes understood by onDialogConfirm. The literal ints passed to showDialog elsewhere (1, 4,
	 * 5) have to keep these values.
	 */
	private static final int ACTION_CANCEL = 0, ACTION_LOGOUT = 1, ACTION_PROFILE = 2, ACTION_SHOWSECONDMENU = 3, ACTION_BACKTOLANDINGPAGE = 4, ACTION_LOGIN = 5;
	/**
	 * ACTION_BACKTOLANDINGPAGE runs onLogout first, which starts the sign-out screen and calls
	 * finish(). finish() does not stop execution, so onBackToLandingPage then still switches the
	 * databases and starts the landing page from the finishing activity.
	 */
	private void onDialogConfirm(int action) {
		switch(action) {
			case ACTION_CANCEL:
				onCancel(true);
				break;
			case ACTION_LOGOUT:
				onLogout();
				break;
			case ACTION_SHOWSECONDMENU:
				showSecondaryMenu();
				break;
			case ACTION_BACKTOLANDINGPAGE:
				onLogout();
				onBackToLandingPage();
				break;
			case ACTION_LOGIN:
				Intent intent = new Intent(this, Activity_Login.class);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * Signs out before starting Activity_SignOut, so that screen sees a signed-out profile. The
	 * logout=true result makes a parent that started this screen with request code EDIT_PROFILE
	 * finish as well, which closes a chain of such screens.
	 */
	private void onLogout() {
		
		profileMgr.signOut();

		Intent intent = new Intent(BaseMenuActivity.this, Activity_SignOut.class);
		startActivity(intent);
		
		Intent data = new Intent();
		data.putExtra("logout", true);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Points the databases back at RESTManager.PROJID_PERMANENT, clears currentProjectID in the
	 * "lobby"+PROJID_FINAL+".db" preference file and stores PROJID as currentProjectID.
	 * questionAnswer, questionAnswerLogin and the guest login button repeat the same two
	 * preference writes, so a change to a key or file name has to be made in all of them.
	 */
	private void onBackToLandingPage() {

		ProjectDatabaseSwapper projectDBSwapper = new ProjectDatabaseSwapper(getApplicationContext());
		projectDBSwapper.setDatabasesTo(RESTManager.PROJID_PERMANENT);
		
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "currentProjectID", "");
		spHolder.putString("currentProjectID", RESTManager.PROJID);
		
		Intent i = new Intent(this, Activity_Landing.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * The confirm argument is ignored. It calls the base class back handling directly, skipping
	 * this class's onBackPressed check for an open menu.
	 */
	private void onCancel(boolean confirm) {
		super.onBackPressed();
	}

	/**
	 * Rebuilds the right menu on each call: labels, back-button behaviour, header, the four lists
	 * and the list click handler. The signed-in and guest branches mirror each other. The
	 * signed-in branch adds the profile picture, the edit button and agenda/contacts rows; the
	 * guest branch adds the login button and reads event messages straight from the database.
	 * Called from onCreate, onResume and GetData.onPostExecute.
	 */
	@SuppressWarnings("deprecation")
	public void setupRightMenu() {
		final Utils utils1 = new Utils(getBaseContext());
		// Shows the text that onStart formatted from the stored timestamp, so before the first
		// successful parse it shows whatever SPConstants holds.
		h.lastSuccessUpdate.setText(getResources().getString(R.string.com_itmmobile_mint_right_menu_last_update) + " " + SPConstants.LASTSUCCESSUPDATE);
		h.lastSuccessUpdate.setTextColor(utils1.getThemeColor("ThemeColor"));
		h.currentVersion.setText("Version: " + getResources().getString(R.string.app_version));
		h.currentVersion.setTextColor(utils1.getThemeColor("ThemeColor"));
		h.myprofile.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.MY_PROFILE).toUpperCase());

		//MY PROFILE
		if(profileMgr.isSignedIn()) {

			Log.i("CHECK", "USER SIGNED IN");

			h.headerlogin_layout.setVisibility(View.GONE);

			// The Mint360 string resource compared with "true" selects a back menu that can also
			// leave the current project.
			if (getString(R.string.Mint360).equals("true")) {
				h.back.setVisibility(View.VISIBLE);
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
						String logOutLabelString = customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_LOGOUT);
						String cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);

						if (logOutLabelString == null) {
							logOutLabelString = "Logout";
						}
						if (cancelLabel == null) {
							cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);
						}

						final String logOutLabel = logOutLabelString;
						// Item positions select the actions: 0 clears the stored project list and
						// returns to EnterCodeActivity, 1 asks to confirm logout (action 1 is
						// ACTION_LOGOUT), and 2, the cancel label, has no handler and just closes
						// the list.
						String[] logout = new String[]{"Leave the app", logOutLabel, cancelLabel};
						builder.setItems(logout, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									// Writing "" empties the stored project id list instead of
									// deleting the file.
									saveArrayStringToFile("", BaseMenuActivity.this, "projectIdList.txt");
									Intent intentGoToEnterCode = new Intent(BaseMenuActivity.this, EnterCodeActivity.class);
									startActivity(intentGoToEnterCode);
									finish();
								} else if (which == 1) {
									showDialog(logOutLabel + "?", getResources().getString(R.string.com_itmmobile_mint_logout_confirm), 1);
								}
							}
						});
						builder.show();
					}
				});
			} else if (!getString(R.string.landingpage).equals("true") && getString(R.string.landingpage).equals("true")) {
				h.back.setVisibility(View.GONE);
			} else {
				h.back.setVisibility(View.VISIBLE);
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
						String logOutLabelString = customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_LOGOUT);
						String cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);
						String landingPageLabel = customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_RETURN_TO_STARTPAGE);

						if (logOutLabelString == null) {
							logOutLabelString = "Logout";
						}
						if (cancelLabel == null) {
							cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);
						}
						if (landingPageLabel == null) { landingPageLabel = "Back to startpage"; }

						// without a landing page only the logout is offered
						if (getString(R.string.landingpage).equals("false")) {
							final String logOutLabel = logOutLabelString;
							// In this two-item list, position 0 asks to confirm logout and
							// position 1 is cancel, which does nothing.
							String[] logout = new String[]{"Log out user's profile", cancelLabel};
							builder.setItems(logout, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										showDialog(logOutLabel + "?", getResources().getString(R.string.com_itmmobile_mint_logout_confirm), 1);
									}
								}
							});
						} else {
							final String logOutLabel = logOutLabelString;
							// Position 0 asks to confirm logout. Position 1 asks to confirm a
							// return to the start page with action 4, which signs out and then
							// goes back to the landing page. Position 2 is cancel.
							String[] logout = new String[]{logOutLabelString, landingPageLabel, cancelLabel};
							builder.setItems(logout, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										showDialog(logOutLabel + "?", getResources().getString(R.string.com_itmmobile_mint_logout_confirm), 1);
									} else if (which == 1) {
										showDialog(getResources().getString(R.string.com_itmmobile_mint_right_menu_landing_page), "", 4);
									}
								}
							});
						}
						builder.show();
					}
				});
			}

			// onMenuRightInfoUpdate writes the name as "Last, First" instead, so the header format
			// depends on which of the two methods ran last.
			h.name.setText(profileMgr.getNameFirst() + " " + profileMgr.getNameLast());
			h.name.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

			ArrayList<Agenda> agendaMy = null ;
			// The lists are refilled only once loading has finished; while isLoadingUsers is not
			// "false" they keep their previous content, and the adapter below is bound to that
			// content.
			if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
			{
				// agenda
				agendaMy = acl.getAgendaMy();

				// message-, event notes- & notifications
				getMessages();
				getEventNotes();
				getUserNotes();
				getNotifications();
			}
			else
			{
				RESTManager.PROJID.equalsIgnoreCase("lobby84.db");
			}

			// if no agenda go empty array
			if (agendaMy == null) {
				agendaMy = new ArrayList<Agenda>();
			}

			h.seminars.setText("");

			// image imageholder
			h.image.setTag(profileMgr.getID());
			h.image.setImageResource(R.drawable.nopic);

			// load image
			try {
				// A null image value throws at trim() and lands in the catch, which keeps the
				// placeholder. An empty tag skips loading, so the placeholder set just above
				// stays.
				String tag = profileMgr.getImage();

				// trim tag
				tag = tag.trim();

				if (!tag.equalsIgnoreCase("")) {
					ImageHandler.getInstance(this).loadProfileImage(profileMgr.getID(), tag, profileMgr.getFacebook(),
							h.image);
				}
			} catch (Exception e) {
				h.image.setImageResource(R.drawable.nopic);
			}

			h.edit.setColorFilter(Color.parseColor("#333333"));
			// The touch listener only darkens the icon while it is pressed and restores it on
			// release. It returns false so the event is not consumed and the click listener below
			// still fires.
			h.edit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						h.edit.setColorFilter(getResources().getColor(R.color.blue_mint_darker));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						h.edit.setColorFilter(Color.parseColor("#333333"));
					}
					return false;
				}
			});
			// Opens profile editing with request code 0 (EDIT_PROFILE), so its result flows back
			// into onActivityResult, which refreshes the header or finishes on logout.
			h.edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
					{
						// go to edit profile
						Intent intent = new Intent(BaseMenuActivity.this, Activity_Edit_Profile.class);
						startActivityForResult(intent, 0);
					}
					else 
					{
						RESTManager.PROJID.equalsIgnoreCase("84");
					}
				}
			});

			// set up list in scroller
			// fill scrollcontainer
			adapter.notifyDataSetChanged();
			// Filter.filter does its work off the UI thread and publishes later, so the visible
			// sections change after this call returns. The notify just above first makes the
			// adapter pick up the refilled lists.
			adapter.getFilter().filter(getSectionsToShow());
			h.list.setAdapter(adapter);

			// set click listener for the list
			h.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> p, View v, int position, long id) {
					
					
					if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
					{
						
					// The item comes from the adapter at the tapped position, which means a
					// position in the list as currently filtered, with collapsed sections removed.
					HomeEventListItem item1 = (HomeEventListItem) p.getAdapter().getItem(position);

					// Module "1" supplies the colour and ID passed on to the agenda and contacts
					// screens; without it they open without those extras.
					Module currentModule = acl.getModule("1");

					// Every signed-in tap overwrites the shared static with the tapped item's
					// fromID, whatever the item type.
					eventIDKoIto = item1.getFromID() + "";

					// GO TO MESSAGES
					if (item1.getType() == HomeEventListItem.Type.MESSAGE.getValue()) {
						Intent intentGoToMessage = new Intent(BaseMenuActivity.this, Activity_Conversation.class);
						intentGoToMessage.putExtra("header", "Messages");

						// The conversation is taken at position minus one, which assumes the
						// messages section is the first section and its separator is the only row
						// above it. For example, a tap on row 3 opens conversation 2. The order
						// matches because getMessages builds its rows from the same
						// getAllConversations list.
						intentGoToMessage.putExtra("conversation", (Serializable) ConversationHandler.getInstance()
								.getAllConversations(BaseMenuActivity.this).get(position - 1)); // - 1 for separator
						// Request code 1 is CONVERSATION; a result with update=true reloads the
						// right-menu lists through onMenuRightListUpdate.
						startActivityForResult(intentGoToMessage, 1);
					}
					else if (item1.getType() == HomeEventListItem.Type.EVENT_NOTE.getValue() || item1.getType() == HomeEventListItem.Type.USER_NOTE.getValue()) {
					}
					// GO TO EVENT MESSAGE
					else if (item1.getType() == HomeEventListItem.Type.EVENT.getValue()) {
						// An event row opens a zone dialog for its fromID. The layout params are
						// fresh defaults applied to the dialog window before it is shown.
						WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
						String notificationParentId = item1.getFromID();

						// Show notifications in dialog
						Dialog_Zone dialogNotification = new Dialog_Zone(BaseMenuActivity.this, notificationParentId);
						dialogNotification.getWindow().setAttributes(lp1);
						dialogNotification.show();
					}
					else if (item1.getType() == HomeEventListItem.Type.MYAGENDA.getValue()) 
					{
						// agendaDay -1 and isFromRightMenu tell the agenda screen it was opened
						// from this menu and not for a particular day. This screen finishes after
						// the start.
						Intent intentGoToAgenda = new Intent(BaseMenuActivity.this, Activity_Agenda.class);
						intentGoToAgenda.putExtra("agendaDay", -1);

						intentGoToAgenda.putExtra("header", item1.getHeader());
						intentGoToAgenda.putExtra("isFromRightMenu",true);

						intentGoToAgenda.setFlags(65536);

						if (intentGoToAgenda != null) {
							// Passing false means the agenda does not start with its menu open,
							// unlike module launches from the left menu, which pass true.
							intentGoToAgenda.putExtra("SlidingActivityHelper.open", false);

							if (currentModule != null) {
								intentGoToAgenda.putExtra("moduleColor", currentModule.getColor());
								intentGoToAgenda.putExtra("moduleID", currentModule.getId());
							}
							startActivity(intentGoToAgenda);
							finish();
						}

						// Disable transition animations
						if (intentGoToAgenda != null && Integer.valueOf(intentGoToAgenda.getFlags()) != null) {
							overridePendingTransition(0, 0);
						}
					}
					else if (item1.getType() == HomeEventListItem.Type.MYCONTACTS.getValue()) {
						// Contacts open as the people list with userType "1" and the businesscards
						// type name, under the custom BUSINESS_CARDS label.
						Intent intentGoToContacts = new Intent(BaseMenuActivity.this, Activity_People.class);
						intentGoToContacts.putExtra("userType", "1");
						intentGoToContacts.putExtra("userTypeName", "businesscards");
						intentGoToContacts.putExtra("header", customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS));

						intentGoToContacts.setFlags(65536);

						if (intentGoToContacts != null) {
							intentGoToContacts.putExtra("SlidingActivityHelper.open", false);

							if (currentModule != null) {
								intentGoToContacts.putExtra("moduleColor", currentModule.getColor());
								intentGoToContacts.putExtra("moduleID", currentModule.getId());
							}
							startActivity(intentGoToContacts);
							finish();
						}

						// Disable transition animations
						if (intentGoToContacts != null && Integer.valueOf(intentGoToContacts.getFlags()) != null) {
							overridePendingTransition(0, 0);
						}
					}
					// show / hide message lists
					else if (item1.getType() == HomeEventListItem.Type.SEPARATOR.getValue()) {
						// A separator toggles its section when its header equals that section's
						// custom label. Sections with no entries are not toggled, so an empty
						// section cannot be expanded. If two labels are equal, the first matching
						// branch wins.
						if (item1.getHeader().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.MESSAGES))) {
							if (ConversationHandler.getInstance().getAllConversations(BaseMenuActivity.this).size() > 0) {
								showMessages = !showMessages;
								adapter.getFilter().filter(getSectionsToShow());
							}
						} else if (item1.getHeader().equals(
								customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_SESSION_NOTES))) {
							if (eventNotes.size() > 0) {
								showEventNotes = !showEventNotes;
								adapter.getFilter().filter(getSectionsToShow());
							}
						} else if (item1.getHeader().equals(
								customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_USER_NOTES))) {
							if (userNotes.size() > 0) {
								showUserNotes = !showUserNotes;
								adapter.getFilter().filter(getSectionsToShow());
							}

						} else if (item1.getHeader().equals(
								customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_NOTIFICATIONS))) {
							if (notifications.size() > 0) {
								showNotifications = !showNotifications;
								adapter.getFilter().filter(getSectionsToShow());
							}
						}
					}
					}
					else 
					{
						RESTManager.PROJID.equalsIgnoreCase("84");
					}
				}
			});

		} else {

			// guest user: hide the profile header and show the login button instead
			h.header_layout.setVisibility(View.GONE);

			// A guest's back button starts INVISIBLE, which keeps its space in the layout; the
			// branches below decide whether it is shown and what it does.
			h.back.setVisibility(View.INVISIBLE);
			if (getString(R.string.Mint360).equals("true")) {
				h.back.setVisibility(View.VISIBLE);
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);

						String cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);

						if (cancelLabel == null) {
							cancelLabel = getResources().getString(R.string.com_itmmobile_mint_cancel);
						}

						String[] logout = new String[]{"Leave the app", cancelLabel};
						builder.setItems(logout, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									saveArrayStringToFile("", BaseMenuActivity.this, "projectIdList.txt");
									Intent intentGoToEnterCode = new Intent(BaseMenuActivity.this, EnterCodeActivity.class);
									startActivity(intentGoToEnterCode);
									finish();
								}
							}
						});
						builder.show();
					}
				});
			} else if (getString(R.string.landingpage).equals("true")) {
				h.back.setVisibility(View.VISIBLE);
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog alertDialog = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert)
								.create();
						alertDialog.setMessage("Return to Member Page?");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(BaseMenuActivity.this, Activity_Landing.class);
								startActivity(intent);
								finish();
							}
						});

						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
				});
			} else {
				// Action 5 is ACTION_LOGIN, so confirming opens Activity_Login without finishing
				// this screen.
				h.back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(getResources().getString(R.string.com_itmmobile_mint_login) + "?", "", 5);
					}
				});
			}

			h.mint_login.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_SIGN_IN));
			h.mint_login.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
			h.mint_login.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					// The project preferences are written before the network check, so they change
					// even when no connection is found and the login screen is not opened.
					spHolder.putStringInOtherSP("lobby" + RESTManager.PROJID_FINAL + ".db",
							"currentProjectID", "");
					spHolder.putString("currentProjectID", RESTManager.PROJID);
					RESTManager restManager = new RESTManager(BaseMenuActivity.this);
					if (restManager.networkAvailable()) {
						Intent intent = new Intent(BaseMenuActivity.this, Activity_Login.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(BaseMenuActivity.this,
								getResources().getString(R.string.com_itmmobile_mint_no_internet_connection),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			// set name to name guest and set color to theme color
			h.name.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_GUEST));
			h.name.setTextColor(new Utils(this).getThemeColor("ThemeColor"));

			ArrayList<Agenda> agendaMy = null ;
			// Same rule as in the signed-in branch: the lists are refilled only when
			// isLoadingUsers is "false".
			if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
			{
				// agenda
				agendaMy = acl.getAgendaMy();

				// message-, event notes- & notifications
				getMessages();
				getEventNotes();
				getUserNotes();
				getNotifications();
			}

			// if no agenda go empty array
			if (agendaMy == null) {
				agendaMy = new ArrayList<Agenda>();
			}

			 
			h.seminars.setText("");

			// image imageholder
			h.image.setTag("");
			h.image.setImageResource(R.drawable.nopic);

			// set up list in scroller
			// fill scrollcontainer

			adapter.notifyDataSetChanged();
			// The guest list uses the same adapter and section filter as the signed-in list; only
			// the click handling below differs.
			adapter.getFilter().filter(getSectionsToShow());
			h.list.setAdapter(adapter);

			// set click listener for the list
			h.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> p, View v, int position, long id) {

					if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false"))
					{
						// Guest taps use the same position rules as signed-in taps, including the
						// minus one for the message separator, but event rows show their stored
						// message in a plain dialog instead of a zone dialog.
						HomeEventListItem item1 = (HomeEventListItem) p.getAdapter().getItem(position);

						acl.getModule("1");

						// GO TO MESSAGES
						if (item1.getType() == HomeEventListItem.Type.MESSAGE.getValue()) {
							Intent intentGoToMessage = new Intent(BaseMenuActivity.this, Activity_Conversation.class);
							intentGoToMessage.putExtra("header", item1.getHeader());

							intentGoToMessage.putExtra("conversation", (Serializable) ConversationHandler.getInstance()
									.getAllConversations(BaseMenuActivity.this).get(position - 1)); // - 1 for separator
							startActivityForResult(intentGoToMessage, 1);
						} else if (item1.getType() == HomeEventListItem.Type.EVENT_NOTE.getValue() || item1.getType() == HomeEventListItem.Type.USER_NOTE.getValue()) {
						}
						// GO TO EVENT MESSAGE
						else if (item1.getType() == HomeEventListItem.Type.EVENT.getValue()) {
							new WindowManager.LayoutParams();
							String notificationId = item1.getFromID();
							String message = "";

							// Show notifications in dialog
							DBWriter dbWriterNotification2 = new DBWriter(BaseMenuActivity.this);

							// Every matching row is read and the last one wins; with no rows the
							// dialog shows an empty message.
							Cursor messageFromDb = dbWriterNotification2.getNotifMessage(notificationId);

							// Get the message text from the DB
							int columnIndex = messageFromDb.getColumnIndex("Message");
							while (messageFromDb.moveToNext()) {
								message = messageFromDb.getString(columnIndex);
							}

							// Show notifications in dialog
							AlertDialog.Builder dialogNotification = new AlertDialog.Builder(BaseMenuActivity.this,
							org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
							// Needs setActivity to have been called, because the dialog title is
							// read through the activity field.
							dialogNotification.setMessage(message).setTitle(
									activity.getResources().getString(R.string.com_itmmobile_mint_event_message));

							dialogNotification.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});

							AlertDialog dialog = dialogNotification.create();
							dialog.show();
						}
						// show / hide message lists
						else if (item1.getType() == HomeEventListItem.Type.SEPARATOR.getValue()) {
							if (item1.getHeader().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.MESSAGES))) {
								if (ConversationHandler.getInstance().getAllConversations(BaseMenuActivity.this).size() > 0) {
									showMessages = !showMessages;
									adapter.getFilter().filter(getSectionsToShow());
								}
							} else if (item1.getHeader().equals(
									customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_SESSION_NOTES))) {
								if (eventNotes.size() > 0) {
									showEventNotes = !showEventNotes;
									adapter.getFilter().filter(getSectionsToShow());
								}
							} else if (item1.getHeader().equals(
									customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_USER_NOTES))) {
								if (userNotes.size() > 0) {
									showUserNotes = !showUserNotes;
									adapter.getFilter().filter(getSectionsToShow());
								}
							} else if (item1.getHeader().equals(
									customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_NOTIFICATIONS))) {
								if (notifications.size() > 0) {
									showNotifications = !showNotifications;
									adapter.getFilter().filter(getSectionsToShow());
								}
							}
						}
					}
					else 
					{
						RESTManager.PROJID.equalsIgnoreCase("84");
					}
				}
			});
		}
	}

	//menu right util
	public void saveArrayStringToFile(String arrayString, Context context,
			String filename) {
		// Overwrites the whole file in private mode; an IOException is only logged, so callers
		// cannot tell whether the write succeeded.
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					context.openFileOutput(filename, Context.MODE_PRIVATE));
			outputStreamWriter.write(arrayString);
			outputStreamWriter.close();
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}

	/**
	 * Builds one MESSAGE row per conversation, in ConversationHandler order, always using the last
	 * message's text. When the user wrote the last message, the name, picture and time come from
	 * the partner's newest message instead. If the partner has sent nothing, they come from the
	 * partner's person record, with the fixed time text "/Date(0+0000)/". Example: in a
	 * conversation with person B whose last message is the user's, the row shows B's name and the
	 * user's text.
	 */
	private void getMessages() {
		messages.clear();
		for (Conversation conversation : ConversationHandler.getInstance().getAllConversations(this)) {
			String checkPersonId = profileMgr.getID();
			String conversationwithId = conversation.getPerson1ID().equals(profileMgr.getID())?conversation.getPerson2ID():conversation.getPerson1ID();
			
			// The last element of the message list is the one shown as the row's text.
			Message temp = conversation.getMessages().get(conversation.getMessages().size() - 1);
			String img= "";
			String name = "";
			String msg = ""; 
			String time = "";

			msg = temp.getMessage();
			
			// conversationwithId is the participant that is not the signed-in user, worked out
			// from Person1ID and Person2ID.
			if (temp.getFromID().equals(checkPersonId)) {
				ArrayList<Message> msgs = new ArrayList<Message>();
				for (Message message : conversation.getMessages()) {
					if (message.getFromID().equals(conversationwithId)){
						msgs.add(message);
					}
				}
				
				if (msgs.size() > 0){
					Message temp2 = msgs.get(msgs.size() - 1);
					img = temp2.getFromImageURL();
					name = temp2.getFromName();
					time = temp2.getTime();
				}						
				else {
					// When no person row matches, picture, name and time stay "".
					Cursor cp = db.getPersonByID(conversationwithId);						
					if (cp.moveToFirst()){
						img = cp.getString(cp.getColumnIndex("UserPicture"));
						name = cp.getString(cp.getColumnIndex("FirstName"));
						time = "/Date(0+0000)/";
					}
				}					
			}
			else {
				img = temp.getFromImageURL();
				name = temp.getFromName();
				time = temp.getTime();
			}
			
			HomeEventListItem homeMessageItem = new HomeEventListItem(img, name, time, msg, "", conversationwithId, HomeEventListItem.Type.MESSAGE);
			messages.add(homeMessageItem);
		}
	}

	/**
	 * Empty note texts are skipped. Each row carries only the note text and its parent ID, with no
	 * picture, name or time.
	 */
	private void getUserNotes() {
		userNotes.clear();
		ProfileManager profileMgr = new ProfileManager(this);
		profileMgr.getID();
		profileMgr.getID().equals("");
		// user notes are always listed under the no-login code
		Cursor dbCursor_TestUserNotes = db.getAllUserNotes("2");
		// moveToFirst returns false on an empty result, so no rows are added and the cursor is
		// still closed below.
		if (dbCursor_TestUserNotes.moveToFirst())
		{

			do {
				if (!dbCursor_TestUserNotes.getString(dbCursor_TestUserNotes.getColumnIndex("noteText")).equals("")) {
					HomeEventListItem homeEventNoteItem = new HomeEventListItem(
							null,
							null,
							null,
							dbCursor_TestUserNotes.getString(dbCursor_TestUserNotes.getColumnIndex("noteText")),
							"",
							dbCursor_TestUserNotes.getString(dbCursor_TestUserNotes.getColumnIndex("noteIdParent")),
							HomeEventListItem.Type.USER_NOTE);
					userNotes.add(homeEventNoteItem);
				}
			} while (dbCursor_TestUserNotes.moveToNext());
		}
		dbCursor_TestUserNotes.close();

	}

	/**
	 * Event notes take their title from the agenda's ShortName and their time from StartTime;
	 * empty note texts are skipped.
	 */
	private void getEventNotes() {
		eventNotes.clear();
		Cursor dbCursor_TestEventNotes = db.getAgendaNotes();
		if (dbCursor_TestEventNotes.moveToFirst())
		{

			do {
				if (!dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("noteText")).equals("")) {
					HomeEventListItem homeEventNoteItem = new HomeEventListItem(
							null,
							dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("ShortName")),
							dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("StartTime")),
							dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("noteText")),
							"",
							dbCursor_TestEventNotes.getString(dbCursor_TestEventNotes.getColumnIndex("noteIdParent")),
							HomeEventListItem.Type.EVENT_NOTE);
					eventNotes.add(homeEventNoteItem);
				}
			} while (dbCursor_TestEventNotes.moveToNext());
		}
		dbCursor_TestEventNotes.close();
	}	
	
	/**
	 * Walks the cursor from the last row back to the first, so the list holds the rows in reverse
	 * query order: rows A, B, C become C, B, A. Each row becomes an EVENT item with Message as the
	 * title, DateCreated as the time and Id as the ID.
	 */
	private void getNotifications() {        
        notifications.clear();
        Cursor dbCursorNotes = db.loadAllPushMessages();
        // The cursor is read from the end; an empty result skips the loop.
        if (dbCursorNotes.moveToLast())
        {
            do {
                HomeEventListItem note = new HomeEventListItem(null, dbCursorNotes.getString(dbCursorNotes.getColumnIndex("Message")), dbCursorNotes.getString(dbCursorNotes.getColumnIndex("DateCreated")), "", "", dbCursorNotes.getString(dbCursorNotes.getColumnIndex("Id")), HomeEventListItem.Type.EVENT);
                notifications.add(note);
            } while (dbCursorNotes.moveToPrevious());
        }
        dbCursorNotes.close();
    }
	
	/**
	 * Reloads only the notifications and hands the list to the adapter. Unlike
	 * onMenuRightListUpdate, it does not reapply the section filter.
	 */
	public void refreshNotification()
	{
		getNotifications();
		adapter.updateNotificationList(notifications);
        adapter.notifyDataSetChanged();
	}
	
	/**
	 * Encodes the four flags as one filter string for the adapter. With only messages shown, the
	 * result is "messages<true>eventnotes<false>usernotes<false>notifications<false>". The
	 * adapter's filter receives exactly this text, so renaming a key here changes what it sees.
	 */
	private String getSectionsToShow () {
		String result = "";
		result += "messages<" + showMessages + ">";
		result += "eventnotes<" + showEventNotes + ">";
		result += "usernotes<" + showUserNotes + ">";
		result += "notifications<" + showNotifications + ">";
		return result;
	}

	/**
	 * Refreshes only the header after a profile edit and leaves the lists alone. The name is
	 * written "Last, First" here, not "First Last" as in setupRightMenu, and a guest gets the
	 * literal "Guest" instead of the RIGHT_MENU_GUEST label.
	 */
	@Override
	public void onMenuRightInfoUpdate() {
		if(profileMgr.isSignedIn())
		{
			h.name.setText(profileMgr.getNameLast() + ", " + profileMgr.getNameFirst());
			h.name.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
			ArrayList<Agenda> arrayWebService = acl.getAgendaMy();

			if (arrayWebService == null) {
				arrayWebService = new ArrayList<Agenda>();
			}
			h.seminars.setText("");
            h.image.setTag(profileMgr.getID());
            h.image.setImageResource(R.drawable.nopic);
            // Unlike setupRightMenu, the image value is passed without trimming and without the
            // check for an empty value.
            ImageHandler.getInstance(this).loadProfileImage(profileMgr.getID(),profileMgr.getImage(), profileMgr.getFacebook(), h.image);
		}
		else
		{

			h.name.setText("Guest");
			h.name.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
			ArrayList<Agenda> arrayWebService = acl.getAgendaMy();

			if (arrayWebService == null) {
				arrayWebService = new ArrayList<Agenda>();
			}
			h.seminars.setText("");
			h.image.setTag("");
			h.image.setImageResource(R.drawable.nopic);
		}
	}
	
	/**
	 * Writes one of the auto-refresh flag files, replacing its previous content; the values used
	 * are "0" and "1".
	 */
	public void saveFlagforAutorefresh(String arrayString, Context context,
            String filename) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    context.openFileOutput(filename, Context.MODE_PRIVATE));
            outputStreamWriter.write(arrayString);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
	
	/**
	 * Returns the file content with line breaks removed, or "" when the file is missing. onStart
	 * treats "" as a file that has not been created yet.
	 */
	public String getFlagforAutorefresh(Context context, String filename) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput(filename);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(
                        inputStream);
                BufferedReader bufferedReader = new BufferedReader(
                        inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

	/**
	 * Reloads all four lists and reapplies the section filter. It runs whenever the right menu
	 * opens and after a conversation result; unlike setupRightMenu it does not check
	 * isLoadingUsers.
	 */
	@Override
	public void onMenuRightListUpdate() {
		ArrayList<Agenda> arrayWebService = acl.getAgendaMy();
		
		if (arrayWebService == null) {
			arrayWebService = new ArrayList<Agenda>();
		}
		h.seminars.setText("");
		
		getMessages();
		getEventNotes();
		getUserNotes();
		getNotifications();
		adapter.notifyDataSetChanged();
        adapter.getFilter().filter(getSectionsToShow());
	}

	/**
	 * Full reload, used by the refresh icon in the left menu and by onStart when the stored
	 * timestamp cannot be parsed. It resets start-up preferences and per-refresh settings, then
	 * restarts at Activity_Splash and finishes this screen.
	 */
	private void updateApp() {
		ProfileManager pm = new ProfileManager(this);
		if(pm.isSignedIn())
		{
			AdapterContentLoader adapter = new AdapterContentLoader(this);

			ArrayList<Person> temp = adapter.getPeopleByUserType("1", "businesscards");
			{
				if (temp != null && temp.size() > 0) {

					for (@SuppressWarnings("unused") Person person : temp)
					{
					}
				}
			}
		}


		// Set to null, not emptied: the group click handler records expansions only while this
		// list is non-null, so after a reload no expansions are tracked until something assigns
		// the list again.
		SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION = null;

		new EzSPHolder(this).putBoolean("firstTimeRun", true);
		new EzSPHolder(this).putBoolean("showGuides", true);
		new AppLocalSettings(AppLocalSettings.Type.PER_APPREFRESH, this).clear();

		startActivity(new Intent(this, Activity_Splash.class));
		finish();
	}


	@Override
	public void onMenuLeftListUpdate() 
	{
		setupLeftMenu();
	}

    /**
     * Opens a module by ID from code outside the left menu. It first rebuilds that module's
     * children entry with the same rules as setupLeftMenu. Then, while isLoadingUsers is "false",
     * two or more children open Activity_HomeNew_ChildList, exactly one child opens a screen only
     * for module 3, and no children lets a switch on the ID pick the screen. The intents carry the
     * module's own color.
     */
    public void gotoModule(String moduleID, String color) {

        int moduleSelected = 0;

        //Get the Selected Module from MainList
        Module module;

        module = acl.getModule(moduleID);
        ArrayList<Module> modules = acl.getMenuModules();

        // For ID "4" the module is read again from the raw module table, replacing what getModule
        // returned, so ID 4 resolves from that table even when getModule found nothing. If no row
        // matches, the earlier result stays.
        if (moduleID.equalsIgnoreCase("4")) {

            DBWriter writer = new DBWriter(activity);
            Cursor cursor = writer.getModules();
            int count = cursor.getCount();

            if (cursor.moveToFirst()) {
                do {
                    String menuModuleID = cursor.getString(cursor.getColumnIndex("ModuleID"));
                    if (menuModuleID.equalsIgnoreCase("4")) {

                        module = new Module(cursor.getString(cursor.getColumnIndex("ModuleID")),
                                cursor.getString(cursor.getColumnIndex("ModuleName")), cursor
                                .getString(cursor.getColumnIndex("Icon")), cursor
                                .getString(cursor.getColumnIndex("CustomMenuColor")));
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }

        int id = 0;
        String roles = spHolder.getString("Roles");

        // A null module ends here with a toast, before any children entry is written.
        if (module == null) {
            Toast.makeText(getBaseContext(), "No module found", Toast.LENGTH_SHORT).show();
            return;
        }

        String moduleName = null;
        String moduleId = null;
        String moduleColor = null;
        ModuleSetting moduleSetting = null;

        // IDs 18, 19, 20 and 34 do nothing here: no children entry is written and moduleName stays
        // null, so the launch block below is skipped and nothing opens.
        if (module.getId().equals("18")) {

        } else if (module.getId().equals("19")) {

        } else if (module.getId().equals("20")) {

        } else if (module.getId().equals("34")) {

        } else {

            // With more than one fragment, module 4 lists only fragments whose header is exactly
            // "Participants". With a single fragment it gets no children and only updates
            // showBusinesscards.
            if (module.getId().equals("4")) {
                moduleName = module.getName();
                moduleId = module.getId();
                moduleColor = module.getColor();

                moduleSetting = getModuleSetting(module.getId());

                ArrayList<String> childList = new ArrayList<>();

                if (moduleSetting.getNumberOfFragments() > 1) {

                    for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {

                        if (moduleSetting.getFragmentSetting(i).getHeader().equals("Participants"))
                            childList.add(moduleSetting.getFragmentSetting(i).getHeader());
                    }

                } else {
                    // showBusinesscards becomes true whenever friends exist. It becomes false when
                    // the module name equals the PEOPLE label and there are no friends, and it is
                    // left unchanged when the name differs and there are no friends.
                    if (module.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE))
                            && db.countFriends() > 0) {
                        showBusinesscards = true;
                    } else if (module.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE))
                            && db.countFriends() == 0) {
                        showBusinesscards = false;
                        childList = new ArrayList<>();
                    } else if (db.countFriends() > 0) {
                        showBusinesscards = true;
                    }
                }
                children.put(module.getName(), childList);

            } else if (module.getId().equals("19")) {

                ModuleSetting socialMedia = getModuleSetting("4");

                List<String> childList = null;

                if (socialMedia.getNumberOfFragments() > 1) {
                    moduleName = module.getName();
                    moduleId = module.getId();
                    moduleColor = module.getColor();

                    childList = new ArrayList<>();

                    for (int i = 0; i < socialMedia.getNumberOfFragments(); i++) {
                        if (socialMedia.getFragmentSetting(i).getHeader().equals("Facebook"))
                            childList.add(socialMedia.getFragmentSetting(i).getHeader());
                        else if (socialMedia.getFragmentSetting(i).getHeader().equals("Twitter"))
                            childList.add(socialMedia.getFragmentSetting(i).getHeader());
                    }
                }

                if (Integer.parseInt(module.getId()) != 19) {
                    children.put(module.getName(), childList);
                } else {
                    children.put(module.getName(), childList);
                    moduleSetting = socialMedia;
                }


            } else if (module.getId().equals("16")
                    && roles.equals("0")) {

                // This branch is taken for module 16 only when Roles is "0"; with any other role
                // module 16 falls through to the general branch at the end of the chain.
                ArrayList<String> childList = new ArrayList<>();

                moduleName = module.getName();
                moduleId = module.getId();
                moduleColor = module.getColor();

                moduleSetting = getModuleSetting(module.getId());

                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24")
                        || module.getId().equals("25") || module.getId().equals("26") || module.getId().equals("27")
                        || module.getId().equals("28")) {
                    ArrayList<Info> infos = getInfos(moduleSetting);

                    if (infos.size() > 1) {

                        for (int i = 0; i < infos.size(); i++) {

                            childList.add(infos.get(i).getTitle());

                            Log.i("xxx", "" + 1 + infos.get(i).getTitle());

                        }

                    }
                } else {

                    if (!module.getId().equals("13")
                            && !module.getId().equals("1")) {

                        if (moduleSetting.getNumberOfFragments() > 1) {

                            for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {

                                childList.add(moduleSetting.getFragmentSetting(i).getHeader());
                                Log.i("xxx", "" + 2 + moduleSetting.getFragmentSetting(i).getHeader());

                            }

                        }

                    }
                }

                children.put(module.getName(), childList);

            } else if (module.getId().equals("29")) {

                // Without sign-in, the stored list is null and moduleName stays null, so the later
                // block is skipped; the login dialog is the only effect. The last argument,
                // ACTION_LOGIN, is passed through to showDialog.
                if (profileMgr.isSignedIn()) {

                    // Only signed-in users get a children list and a launch for module 29.
                    ArrayList<String> childList = new ArrayList<>();

                    moduleName = module.getName();
                    moduleId = module.getId();
                    moduleColor = module.getColor();

                    moduleSetting = getModuleSetting(module.getId());

                    if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                            || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24")
                            || module.getId().equals("25") || module.getId().equals("26") || module.getId().equals("27")
                            || module.getId().equals("28")) {
                        ArrayList<Info> infos = getInfos(moduleSetting);

                        if (infos.size() > 1) {

                            for (int i = 0; i < infos.size(); i++) {


                                childList.add(infos.get(i).getTitle());

                                Log.i("xxx", "" + 3 + infos.get(i).getTitle());

                            }
                        }
                    } else {

                        if (!module.getId().equals("13")
                                && !module.getId().equals("1")) {

                            if (moduleSetting.getNumberOfFragments() > 1) {

                                for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {
                                    childList.add(moduleSetting.getFragmentSetting(i).getHeader());
                                    Log.i("xxx", "" + 4 + moduleSetting.getFragmentSetting(i).getHeader());

                                }

                            }

                        }
                    }

                    children.put(module.getName(), childList);

                } else {

                    showDialog(getResources().getString(R.string.com_itmmobile_mint_need_login_title),
                            getResources().getString(R.string.com_itmmobile_mint_need_login_message),
                            getResources().getString(R.string.com_itmmobile_mint_need_login_login),
                            getResources().getString(R.string.com_itmmobile_mint_need_login_cancel), ACTION_LOGIN);

                    children.put(module.getName(), null);
                }
            } else if (module.getId().equals("31")) {

                // Without sign-in, module 31 stores a null list and leaves moduleName null, so
                // nothing opens. Unlike module 29, no login prompt is shown.
                if (profileMgr.isSignedIn()) {

                    ArrayList<String> childList = new ArrayList<>();

                    moduleName = module.getName();
                    moduleId = module.getId();
                    moduleColor = module.getColor();

                    moduleSetting = getModuleSetting(module.getId());

                    if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                            || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24")
                            || module.getId().equals("25") || module.getId().equals("26") || module.getId().equals("27")
                            || module.getId().equals("28")) {
                        ArrayList<Info> infos = getInfos(moduleSetting);

                        if (infos.size() > 1) {

                            for (int i = 0; i < infos.size(); i++) {

                                childList.add(infos.get(i).getTitle());

                                Log.i("xxx", "" + 5 + infos.get(i).getTitle());

                            }
                        }
                    } else {

                        if (!module.getId().equals("13")
                                && !module.getId().equals("1")) {

                            if (moduleSetting.getNumberOfFragments() > 1) {

                                for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {

                                    childList.add(moduleSetting.getFragmentSetting(i).getHeader());
                                    Log.i("xxx", "" + 6 + moduleSetting.getFragmentSetting(i).getHeader());
                                }
                            }
                        }
                    }

                    children.put(module.getName(), childList);

                } else {

                    children.put(module.getName(), null);
                }

            } else {

                // General rule: info-type IDs (2, 8, 14 and 22 to 28) get one child per Info row,
                // but only when there are at least two rows. Other IDs except 1 and 13 get
                // fragment headers when there are at least two fragments, leaving out fragments
                // with ID 11 or 3. A module with a single Info row or a single fragment therefore
                // has no children and opens directly.
                moduleName = module.getName();
                moduleId = module.getId();
                moduleColor = module.getColor();

                ArrayList<String> childList = new ArrayList<>();

                moduleSetting = getModuleSetting(module.getId());

                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24")
                        || module.getId().equals("25") || module.getId().equals("26") || module.getId().equals("27")
                        || module.getId().equals("28")) {
                    ArrayList<Info> infos = getInfos(moduleSetting);

                    if (infos.size() > 1) {

                        for (int i = 0; i < infos.size(); i++) {

                            childList.add(infos.get(i).getTitle());

                            Log.i("xxx", "" + 7 + infos.get(i).getTitle());

                        }
                    }
                } else {

                    if (!module.getId().equals("13")
                            && !module.getId().equals("1")) {

                        if (moduleSetting.getNumberOfFragments() > 1) {

                            for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {

                                if (!moduleSetting.getFragmentSetting(i).getId().equalsIgnoreCase("11")
                                        && !moduleSetting.getFragmentSetting(i).getId().equalsIgnoreCase("3")) {

                                    String hader = moduleSetting.getFragmentSetting(i).getHeader();
                                    childList.add(moduleSetting.getFragmentSetting(i).getHeader());

                                    Log.i("time", "" + moduleSetting.getFragmentSetting(i).getHeader());
                                }
                            }
                        }
                    }
                }

                children.put(module.getName(), childList);
            }
        }

        Log.i("children", "" + children);

        // moduleName and moduleId are set only by branches that built a list, so the check below
        // limits launching to those modules.
        if (spHolder.getString("isLoadingUsers").equalsIgnoreCase("false")) {

            if (module.getName().equals(moduleName) && module.getId().equals(moduleId)) {

                ArrayList<String> menu = new ArrayList<>();

                List<String> itemList = children.get(module.getName());
                for (int j = 0; j < itemList.size(); j++) {
                    String child = children.get(module.getName()).get(j);
                    menu.add(children.get(module.getName()).get(j));
                }

                // The number of children decides the kind of launch.
                int deviderSize = children.get(module.getName()).size();

                if (deviderSize > 0) {

                    Intent deviderIntent;

                    // With exactly one child, only module 3 opens anything; any other ID falls out
                    // of the switch and returns. For example, module 4 whose fragments include one
                    // "Participants" entry ends up with one child and nothing opens.
                    if (deviderSize == 1) {

                        int mod = Integer.parseInt(module.getId());

                        switch (mod) {
                            case 3:
                                if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                                    if (profileMgr.isSignedIn()) {

                                        deviderIntent = new Intent(this, Activity_Agenda.class);

                                        // id is 0 here, so the header is the single child's text.
                                        deviderIntent.putExtra("header", children.get(module.getName()).get(id));

                                        deviderIntent.setFlags(65536);

                                    } else {
                                        Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT)
                                                .show();

                                        deviderIntent = null;
                                    }

                                } else {

                                    deviderIntent = new Intent(this, Activity_Agenda.class);
                                    deviderIntent.putExtra("agendaDay", 0);

                                    deviderIntent.putExtra("header", children.get(module.getName()).get(id));

                                    deviderIntent.setFlags(65536);

                                }

                                if (deviderIntent != null) {

                                    deviderIntent.putExtra("SlidingActivityHelper.open", true);
                                    deviderIntent.putExtra("moduleColor", module.getColor());
                                    deviderIntent.putExtra("moduleID", module.getId());
                                    startActivity(deviderIntent);

                                }

                                if (deviderIntent != null && Integer.valueOf(deviderIntent.getFlags()) != null) {
                                    overridePendingTransition(0, 0);
                                }
                                break;
                        }
                    } else {

                        // Two or more children: the child list screen receives the headers and the
                        // module ID, and the actual choice is made there.
                        Intent intent = new Intent(this, Activity_HomeNew_ChildList.class);

                        intent.setFlags(65536);

                        intent.putExtra("childList", menu);
                        intent.putExtra("header", module.getName());
                        intent.putExtra("moduleID", module.getId());
                        intent.putExtra("fromHomePage", true);
                        startActivity(intent);

                    }
                    return;
                }

                // No children: the ID alone picks the screen. Branches that leave intent null have
                // already shown a message, started something themselves or have nothing to open.
                // The shared block after the switch adds header, module and color extras and
                // starts whatever remains.
                Intent intent;

                switch (Integer.parseInt(module.getId())) {

                    // Home
                    case 1:

                        intent = new Intent(this, Activity_Home.class);

                        intent.setFlags(65536);

                        break;

                    case 2:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                ArrayList<Info> infos = getInfos(moduleSetting);

                                intent = getInfoLinkIntent(infos.get(0));

                            } else {
                                Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                                intent = null;
                            }

                        } else {

                            RESTManager restMgr = new RESTManager(getBaseContext());
                            if (restMgr.networkAvailable()) {

                                ArrayList<Info> infos = getInfos(moduleSetting);

                                intent = getInfoLinkIntent(infos.get(0));

                            } else {

                                Toast.makeText(
                                        getBaseContext(),
                                        getResources().getString(
                                                R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();

                                intent = null;
                            }

                        }

                        break;

                    // Agenda
                    case 3:

                        intent = new Intent(this, Activity_Agenda.class);
                        intent.putExtra("agendaDay", 0);

                        intent.setFlags(65536);

                        break;

                    // Participants
                    case 4:

                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "1");
                        intent.putExtra("userTypeName", "attendees");

                        intent.setFlags(65536);

                        break;

                    case 19:

                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "1");
                        intent.putExtra("userTypeName", "attendees");

                        intent.setFlags(65536);

                        break;

                    // Exhibitors
                    case 9:

                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "2");
                        intent.putExtra("userTypeName", "exhibitors");

                        intent.setFlags(65536);

                        break;

                    // Media
                    case 5:

                        intent = new Intent(this, Activity_Gallery_Grid.class);

                        intent.setFlags(65536);

                        break;

                    case 8:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                try {

                                    ArrayList<Info> infos = getInfos(moduleSetting);
                                    Info info = infos.get(0);

                                    intent = getInfoLinkIntent(info);
                                    // These extras are overwritten by the shared block, which sets
                                    // socialmediaHeader to the module name. If getInfos is empty
                                    // or getInfoLinkIntent returns null, the catch turns the
                                    // failure into no launch.
                                    intent.putExtra("socialmediaHeader", info.getTitle());
                                    intent.putExtra("moduleID", module.getId());

                                    intent.setFlags(65536);

                                } catch (Exception e) {

                                    e.printStackTrace();
                                    intent = null;
                                }
                            } else {
                                Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                                intent = null;
                            }

                        } else {

                            RESTManager restMgr = new RESTManager(this);
                            if (restMgr.networkAvailable()) {

                                try {

                                    ArrayList<Info> infos = getInfos(moduleSetting);
                                    Info info = infos.get(0);

                                    intent = getInfoLinkIntent(info);
                                    intent.putExtra("socialmediaHeader", info.getTitle());
                                    intent.putExtra("moduleID", module.getId());

                                    intent.setFlags(65536);

                                } catch (Exception e) {

                                    e.printStackTrace();
                                    intent = null;
                                }

                            } else {

                                Toast.makeText(this,
                                        getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                        Toast.LENGTH_LONG).show();


                                intent = null;
                            }

                        }
                        break;

                    // Modules 36 and 6 have no target when opened without children, so nothing
                    // starts.
                    case 36:
                        intent = null;
                        break;

                    // Maps
                    case 7:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                intent = new Intent(this, Activity_MapOptimized.class);

                                intent.setFlags(65536);

                                intent.putExtra("menu", false);

                            } else {
                                Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                                intent = null;
                            }

                        } else {

                            intent = new Intent(this, Activity_MapOptimized.class);

                            intent.setFlags(65536);

                            intent.putExtra("menu", false);

                        }
                        break;

                    case 6:

                        intent = null;
                        break;

                    // QRScan
                    case 16:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                intent = new Intent(this, Activity_QRScan.class);

                                intent.setFlags(65536);

                            } else {
                                Toast.makeText(
                                        this,
                                        getResources().getString(
                                                R.string.com_itmmobile_mint_basemenu_participating_qr_scan_login_fail),
                                        Toast.LENGTH_LONG).show();
                                intent = null;
                            }

                        } else {

                            intent = new Intent(this, Activity_QRScan.class);

                            intent.setFlags(65536);

                        }
                        break;

                    // Sponsors
                    case 17:

                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "4");
                        intent.putExtra("userTypeName", "sponsors");

                        intent.setFlags(65536);

                        break;

                    // Open info link
                    case 27:

                        RESTManager restMgr = new RESTManager(this);
                        if (restMgr.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }

                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // SelfieTicket
                    case 29:

                        intent = new Intent(this, Activity_SelfieTicketOptimized.class);

                        intent.setFlags(65536);

                        break;

                    // Speakers with moderators
                    case 35:

                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "8");
                        intent.putExtra("userTypeName", "speakerswithmoderators");

                        break;

                    // Automatch
                    case 15:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                intent = new Intent(this, Activity_Automatch.class);

                                intent.setFlags(65536);

                            } else {

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,
                                        R.style.Theme_AppCompat_Light_Dialog_Alert);
                                alertDialog.setMessage("Please login to use Automatch.");

                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.create().show();
                                intent = null;
                            }

                        } else {

                            if (profileMgr.isSignedIn()) {

                                intent = new Intent(this, Activity_Automatch.class);

                                intent.setFlags(65536);

                            } else {

                                // Confirming runs ACTION_LOGIN, which opens Activity_Login; intent
                                // stays null, so nothing else starts.
                                showDialog(
                                        "Not logged in",
                                        "You need to be logged in before you can use Automatch. Do you want to login?",
                                        ACTION_LOGIN);

                                intent = null;
                            }

                        }
                        break;

                    // Grip
                    case 37:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                intent = new Intent(this, Activity_Grip.class);
                                startActivity(intent);

                            } else {

                                Toast.makeText(this, "Please sign in to use this feature.", Toast.LENGTH_LONG).show();

                                intent = null;
                            }

                        } else {

                            intent = new Intent(this, Activity_Grip.class);

                        }
                        break;

                    // Gamification
                    case 31:

                        intent = new Intent(this, Activity_Gamification.class);
                        intent.putExtra("gamificationMode", "general");

                        intent.setFlags(65536);

                        break;

                    // Open info link
                    case 14:

                        RESTManager connMgr14 = new RESTManager(getBaseContext());
                        if (connMgr14.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(getBaseContext(),
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 22:

                        RESTManager connMgr = new RESTManager(this);
                        if (connMgr.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link, or the external page outside of the app
                    case 23:

                        RESTManager connMgr1 = new RESTManager(getBaseContext());
                        if (connMgr1.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                // LoadOutsideOfApp rows open their external page through
                                // ACTION_VIEW, leaving the choice of app to the system, and intent
                                // is then cleared so the shared block does not start it again.
                                if (info.getLoadOutsideOfApp()) {

                                    intent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse(info.getExternalPage()));

                                    intent.setFlags(65536);

                                    startActivity(intent);

                                    intent = null;

                                } else {

                                    intent = getInfoLinkIntent(info);
                                    intent.putExtra("socialmediaHeader", info.getTitle());
                                    intent.putExtra("moduleID", module.getId());

                                    intent.setFlags(65536);
                                }

                            } catch (Exception e) {

                                // Here a failure opens the empty info screen and finishes this
                                // one; the other info IDs in this switch only log the error and
                                // open nothing.
                                openEmptyWhenInfoIntentFailed(module.getName());
                                intent = null;
                            }
                        } else {

                            Toast.makeText(getBaseContext(),
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 24:

                        RESTManager connMgr24 = new RESTManager(this);
                        if (connMgr24.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 25:

                        RESTManager connMgr25 = new RESTManager(this);
                        if (connMgr25.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 26:

                        RESTManager connMgr26 = new RESTManager(this);
                        if (connMgr26.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 28:

                        RESTManager connMgr28 = new RESTManager(this);
                        if (connMgr28.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open the right menu
                    case 13:

                        try {

                            // Module 13 opens the right menu in place instead of a new screen; the
                            // adapter is notified first so it redraws from the current lists.
                            adapter.notifyDataSetChanged();

                            getSlidingMenu().showSecondaryMenu(true);

                        } catch (IndexOutOfBoundsException ioobe) {

                            ioobe.printStackTrace();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        intent = null;
                        break;

                    default:
                        Toast.makeText(this,
                                "Module not supported. Please contact the support for this application.",
                                Toast.LENGTH_LONG).show();
                        intent = null;
                        break;
                }

                // Shared extras: header and socialmediaHeader both get the module name, replacing
                // any header set above. For targets built on this class,
                // SlidingActivityHelper.open=true makes onPostCreate open the menu and then slide
                // it shut. This screen is not finished, unlike launches from the left-menu
                // listeners.
                if (intent != null) {
                    intent.putExtra("header", module.getName());
                    intent.putExtra("socialmediaHeader", module.getName());
                    intent.putExtra("moduleID", module.getId());
                    intent.putExtra("SlidingActivityHelper.open", true);
                    intent.putExtra("moduleColor", module.getColor());

                    intent.putExtra("fromHomePage", true);

                    startActivity(intent);
                }
                if (intent != null && Integer.valueOf(intent.getFlags()) != null) {
                    overridePendingTransition(0, 0);
                }
            }

        } else {

            String projID = RESTManager.PROJID;

            if (projID.equalsIgnoreCase("84")) {

            }

        }

    }

    /**
     * Opens child childPosition of the module found by passing header to acl.getModule. The
     * children entry is rebuilt first, with the same grouping as gotoModule. Unlike gotoModule it
     * does not check isLoadingUsers, and module 31 without sign-in is skipped quietly. This screen
     * is not finished after a launch.
     */
    public void gotoModuleChild(String header, int childPosition) {
        se.zaltero.android.nativemint.adapters.Module module;
        List<String> infoHeaders = null;
        ArrayList<String> socialMediaHeaders = null;
        String moduleName = null;
        String moduleId = null;
        ModuleSetting moduleSettings = null;
        Intent intent = null;

        // If no module matches the header, a toast is shown and the method returns before writing
        // any children entry.
        module = acl.getModule(header);
        final String roles = spHolder.getString("Roles");

        if (module == null) {
            Toast.makeText(getBaseContext(), "No module found", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same four IDs as in gotoModule are excluded: no children entry, moduleName stays
        // null, and nothing opens.
        if (!module.getId().equals("18") && !module.getId().equals("19") && !module.getId().equals("20")
                && !module.getId().equals("34")) {
            if (module.getId().equals("4")) {
                moduleName = module.getName();
                moduleId = module.getId();
                module.getColor();
                moduleSettings = getModuleSetting(module.getId());
                infoHeaders = new ArrayList<String>();

                if (moduleSettings.getNumberOfFragments() > 1) {
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        if (moduleSettings.getFragmentSetting(i).getHeader().equals("Participants")) {
                            infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        }
                    }
                } else if (module.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE)) && db.countFriends() > 0) {
                    showBusinesscards = true;
                } else if (module.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE)) && db.countFriends() == 0) {
                    showBusinesscards = false;
                    infoHeaders = new ArrayList<String>();
                } else if (db.countFriends() > 0) {
                    showBusinesscards = true;
                }
            } else if (module.getId().equals("19")) {
                moduleSettings = getModuleSetting("4"); //To get the information from number 4

                if (moduleSettings.getNumberOfFragments() > 1) {
                    moduleName = module.getName();
                    moduleId = module.getId();
                    module.getColor();
                    socialMediaHeaders = new ArrayList<String>();
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        if (moduleSettings.getFragmentSetting(i).getHeader().equals("Facebook")) {
                            socialMediaHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        } else if (moduleSettings.getFragmentSetting(i).getHeader().equals("Twitter")) {
                            socialMediaHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        }
                    }
                }
            } else if (module.getId().equals("16") && roles.equals("0")) {
                moduleName = module.getName();
                moduleId = module.getId();
                module.getColor();
                infoHeaders = new ArrayList<String>();
                moduleSettings = getModuleSetting(module.getId());
                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24") || module.getId().equals("25")
                        || module.getId().equals("26") || module.getId().equals("27") || module.getId().equals("28")) {
                    ArrayList<Info> infos = getInfos(moduleSettings);
                    if (infos.size() > 1) {
                        for (int i = 0; i < infos.size(); i++) {
                            infoHeaders.add(infos.get(i).getTitle());
                            Log.i("xxx", "1" + infos.get(i).getTitle());
                        }
                    }
                } else if (!module.getId().equals("13") && !module.getId().equals("1")
                        && moduleSettings.getNumberOfFragments() > 1) {
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        Log.i("xxx", "2" + moduleSettings.getFragmentSetting(i).getHeader());
                    }
                }
            } else if (module.getId().equals("29")) {
                if (profileMgr.isSignedIn()) {
                    moduleName = module.getName();
                    moduleId = module.getId();
                    module.getColor();
                    moduleSettings = getModuleSetting(module.getId());
                    infoHeaders = new ArrayList<String>();
                    if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                            || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24") || module.getId().equals("25")
                            || module.getId().equals("26") || module.getId().equals("27") || module.getId().equals("28")) {
                        ArrayList<Info> infos = getInfos(moduleSettings);
                        if (infos.size() > 1) {
                            for (int i = 0; i < infos.size(); i++) {
                                infoHeaders.add(infos.get(i).getTitle());
                                Log.i("xxx", "3" + infos.get(i).getTitle());
                            }
                        }
                    } else if (!module.getId().equals("13") && !module.getId().equals("1")
                            && moduleSettings.getNumberOfFragments() > 1) {
                        for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                            infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                            Log.i("xxx", "4" + moduleSettings.getFragmentSetting(i).getHeader());
                        }
                    }
                }
            } else if (!module.getId().equals("31")) {
                moduleName = module.getName();
                moduleId = module.getId();
                module.getColor();
                moduleSettings = getModuleSetting(module.getId());
                infoHeaders = new ArrayList<String>();

                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24") || module.getId().equals("25")
                        || module.getId().equals("26") || module.getId().equals("27") || module.getId().equals("28")) {
                    ArrayList<Info> infos = getInfos(moduleSettings);
                    if (infos.size() > 1) {
                        for (int i = 0; i < infos.size(); i++) {
                            infoHeaders.add(infos.get(i).getTitle());
                            Log.i("xxx", "7" + infos.get(i).getTitle());
                        }
                    }
                } else if (!module.getId().equals("13") && !module.getId().equals("1")
                        && moduleSettings.getNumberOfFragments() > 1) {
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        if (!moduleSettings.getFragmentSetting(i).getId().equalsIgnoreCase("11")
                                && !moduleSettings.getFragmentSetting(i).getId().equalsIgnoreCase("3")) {
                            infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                            Log.i("time", moduleSettings.getFragmentSetting(i).getHeader() + "");
                        }
                    }
                }
            } else if (profileMgr.isSignedIn()) {
                moduleName = module.getName();
                moduleId = module.getId();
                module.getColor();
                moduleSettings = getModuleSetting(module.getId());
                infoHeaders = new ArrayList<String>();
                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24") || module.getId().equals("25")
                        || module.getId().equals("26") || module.getId().equals("27") || module.getId().equals("28")) {
                    ArrayList<Info> infos = getInfos(moduleSettings);
                    if (infos.size() > 1) {
                        for (int i = 0; i < infos.size(); i++) {
                            infoHeaders.add(infos.get(i).getTitle());
                            Log.i("xxx", "5" + infos.get(i).getTitle());
                        }
                    }
                } else if (!module.getId().equals("13") && !module.getId().equals("1")
                        && moduleSettings.getNumberOfFragments() > 1) {
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        Log.i("xxx", "6" + moduleSettings.getFragmentSetting(i).getHeader());
                    }
                }
            }
            // For module 29 without sign-in, infoHeaders is null, so a null entry is stored,
            // matching what gotoModule stores.
            if (Integer.parseInt(module.getId()) != 19) {
                children.put(module.getName(), infoHeaders);
            } else {
                children.put(module.getName(), socialMediaHeaders);
            }
        }

        // Only modules whose children were resolved above are opened
        if (module.getName().equals(moduleName) && module.getId().equals(moduleId)) {
            //Success Open the menu
            switch (Integer.parseInt(module.getId())) {
                case 2:

                    if (!new RESTManager(this).networkAvailable()) {
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Log.i("backtoback-child-num", module.getId() + "");
                        // childPosition indexes the Info rows in getInfos order, which is the
                        // order the child titles were built in, so child n opens the nth row.
                        Info info = getInfos(moduleSettings).get(childPosition);
                        intent = getInfoLinkIntent(info);
                        intent.putExtra("socialmediaHeader", info.getTitle());
                        intent.putExtra("moduleID", module.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                    break;
                case 3:

                    if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                        if (profileMgr.isSignedIn()) {
                            intent = new Intent(this, Activity_Agenda.class);
                            // agendaDay is the child position, so child 0 opens the first listed
                            // day with its header text.
                            intent.putExtra("agendaDay", childPosition);
                            intent.putExtra("header", children.get(module.getName()).get(childPosition));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        } else {
                            Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        intent = new Intent(this, Activity_Agenda.class);
                        intent.putExtra("agendaDay", childPosition);
                        intent.putExtra("header", children.get(module.getName()).get(childPosition));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    break;
                case 4:

                    // With business cards, child 0 opens the attendee list under the first
                    // fragment's header and child 1 opens the business cards list; other positions
                    // open nothing.
                    if (showBusinesscards) {

                        if (childPosition == 0) {
                            intent = new Intent(this, Activity_People.class);
                            intent.putExtra("userType", "1");
                            intent.putExtra("userTypeName", "attendees");
                            intent.putExtra("header", moduleSettings.getFragmentSetting(0).getHeader());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        } else if (childPosition == 1) {
                            intent = new Intent(this, Activity_People.class);
                            intent.putExtra("userType", "1");
                            intent.putExtra("userTypeName", "businesscards");
                            intent.putExtra("header", customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        }

                        break;
                    }
                    Intent socialIntent = null;
                    try {
                        // Without business cards, the child position indexes the module's
                        // fragments directly and the fragment type selects a social page. Type 70
                        // and type 60 read different stored page settings.
                        int fragmentType = moduleSettings.getFragmentSetting(childPosition).getFragmentType();
                        if (fragmentType == 70) {
                            String url = spHolder.getString("TwitterPage");
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "https://twitter.com/" + url;
                            }
                            socialIntent = new Intent(this, Activity_Socialmedia.class);
                            socialIntent.putExtra("socialmediaUrl", url);
                            socialIntent.putExtra("socialmediaHeader", "Twitter");
                            socialIntent.putExtra("moduleID", module.getId());
                            socialIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(socialIntent);
                        } else if (fragmentType == 60) {
                            String url = spHolder.getString("FacebookFanPage");
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "https://" + url;
                            }
                            socialIntent = new Intent(this, Activity_Socialmedia.class);
                            socialIntent.putExtra("socialmediaUrl", url);
                            socialIntent.putExtra("socialmediaHeader", "Facebook");
                            socialIntent.putExtra("moduleID", module.getId());
                            socialIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(socialIntent);
                        } else {
                            Toast.makeText(this, "Unknown Social Media Type! Please contact the support for this application.", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception ex) {
                        // An intent that failed to start is retried below
                        intent = socialIntent;
                        ex.printStackTrace();
                        Toast.makeText(this, "Unknown Social Media Type! Please contact the support for this application.", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case 8:
                    if (!new RESTManager(this).networkAvailable()) {
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Info info = getInfos(moduleSettings).get(childPosition);
                        intent = getInfoLinkIntent(info);
                        intent.putExtra("socialmediaHeader", info.getTitle());
                        intent.putExtra("moduleID", module.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    break;
                case 13:
                    break;
                case 14:

                    if (!new RESTManager(this).networkAvailable()) {
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Info info = getInfos(moduleSettings).get(childPosition);
                        intent = getInfoLinkIntent(info);
                        intent.putExtra("socialmediaHeader", info.getTitle());
                        intent.putExtra("moduleID", module.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }

                    break;
                case 19: {
                    // The social media children are listed after the first fragment
                    int fragmentType = moduleSettings.getFragmentSetting(childPosition + 1).getFragmentType();
                    if (fragmentType == 70) {
                        String url = spHolder.getString("TwitterPage");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "https://twitter.com/" + url;
                        }
                        Intent streamIntent = new Intent(this, Activity_Socialmedia.class);
                        streamIntent.putExtra("socialmediaUrl", url);
                        streamIntent.putExtra("socialmediaHeader", "Twitter");
                        streamIntent.putExtra("moduleID", module.getId());
                        streamIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    } else if (fragmentType == 60) {
                        String url = spHolder.getString("FacebookFanPage");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "https://" + url;
                        }
                        Intent streamIntent = new Intent(this, Activity_Socialmedia.class);
                        streamIntent.putExtra("socialmediaUrl", url);
                        streamIntent.putExtra("socialmediaHeader", "Facebook");
                        streamIntent.putExtra("moduleID", module.getId());
                        streamIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    break;
                }
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                    if (!new RESTManager(this).networkAvailable()) {
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Info info = getInfos(moduleSettings).get(childPosition);
                        intent = getInfoLinkIntent(info);
                        intent.putExtra("socialmediaHeader", info.getTitle());
                        intent.putExtra("moduleID", module.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }

                    break;
                // Agenda tracks need sign-in; the extra cameFromAgendaTracks tells the agenda
                // screen where it was opened from.
                case 36:

                    if (profileMgr.isSignedIn()) {
                        intent = new Intent(this, Activity_Agenda.class);
                        intent.putExtra("agendaDay", childPosition);
                        intent.putExtra("header", children.get(module.getName()).get(childPosition));
                        intent.putExtra("cameFromAgendaTracks", "true");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    } else {
                        Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
            // Adds the same extras as gotoModule's shared block except the header, which each case
            // sets itself.
            if (intent != null) {
                intent.putExtra("SlidingActivityHelper.open", true);
                intent.putExtra("moduleColor", module.getColor());
                intent.putExtra("moduleID", module.getId());
                intent.putExtra("fromHomePage", true);
                startActivity(intent);
            }
            if (intent != null && Integer.valueOf(intent.getFlags()) != null) {
                overridePendingTransition(0, 0);
            }

        }

    }

	/**
	 * Rebuilds the left menu. For each visible module it adds one entry at the same index to
	 * groupNames, headerIds, grouplistColors, modsettngs and grouplist, and it writes a children
	 * entry keyed by the module name. The two click listeners close over these lists and map a
	 * tapped group position back to its module. Called from onCreate, onMenuLeftListUpdate,
	 * left-side onOpen and GetData.onPostExecute.
	 */
	public void setupLeftMenu(){

		final ProfileManager profilemanager = new ProfileManager(this);
		TextView menuheader = (TextView) findViewById(R.id.menu_header);
		menuheader.setText(getResources().getString(R.string.com_itmmobile_mint_refresh_data));

		ImageView app_update = (ImageView) findViewById(R.id.menu_updateapp);

		// A leading '#' is added when it is missing, so "1A2B3C" becomes "#1A2B3C"; the value is
		// parsed only when it matches the hex pattern.
		String oddcolor = new EzSPHolder(this).getString("UpdateButtonColor");

		if(!oddcolor.startsWith("#")){
			oddcolor = "#"+oddcolor;
		}

		Pattern p = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
		Matcher matcher = p.matcher(oddcolor);
		if(matcher.matches()){ 
			Color.parseColor(oddcolor);
		}

		// The refresh icon runs updateApp, which restarts the app through the splash screen.
		app_update.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				updateApp();
			}
		});

		final ExpandableListView elv = (ExpandableListView) findViewById(R.id.exp_list);

		// These lists are parallel: the same index describes the same group in each, and the
		// listeners read them by group position.
		final List<String> groupNames = new ArrayList<String>();
		final List<String> headerIds = new ArrayList<String>();
		final List<Bitmap> grouplist = new ArrayList<Bitmap>();
		final List<String> grouplistColors = new ArrayList<String>();
		final List<ModuleSetting> modsettngs = new ArrayList<ModuleSetting>();



		// Overwrites the field that both click listeners search, so taps always resolve against
		// the modules of the latest rebuild.
		modules = acl.getMenuModules();
		
		
		List<String> generaltempChildren = null;
		List<String> socialmediaChildren=null;
		String rolls = spHolder.getString("Roles");
		// Each module either is skipped or adds exactly one group, keeping the parallel lists
		// aligned with the list view's group positions.
		for(Module m : modules){
			//Decide whether the module gets a menu entry and which children it has
			boolean newmodule = false;

			
				// Any module with ID 31 sets the gamification marker, even when its entry is
				// hidden for a guest below.
				if(m.getId().equalsIgnoreCase("31")){
					SPConstants.HASGAMIFICATIONMODULE=true;
				}
				
				if(m.getId().equals("18")|| m.getId().equals("19")|| m.getId().equals("34")){
					// These modules get no menu entry
					continue;
				}
				
				else if(m.getId().equals("4")){
					// Module 4 follows the same child and business-card rules as in gotoModule:
					// only "Participants" fragment headers become children.
					groupNames.add(m.getName());
					headerIds.add(m.getId());
					grouplistColors.add(m.getColor());
					ModuleSetting ms = getModuleSetting(m.getId());
					modsettngs.add(ms);
					generaltempChildren = new ArrayList<String>();
					
					if(ms.getNumberOfFragments()>1 && ms!= null){
						for(int i = 0; i < ms.getNumberOfFragments(); i++) {
							
							if (ms != null && ms.getFragmentSetting(i).getHeader().equals("Participants"))
								generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
						}
						
					}
					else if(m.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE)) && db.countFriends() > 0){
						// showBusinesscards here follows the same three-way rule as in gotoModule
						// and decides how module 4 child taps are read.
						showBusinesscards = true;
					}else if(m.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE))&& db.countFriends() == 0){
						showBusinesscards = false;
						generaltempChildren = new ArrayList<String>();
						
					}else{
						if(db.countFriends() > 0){
							showBusinesscards = true;
						}
					}

					newmodule = true;
					
				}
				else if(m.getId().equals("19")){
					ModuleSetting ms = getModuleSetting("4");
					if(ms != null){
						if(ms.getNumberOfFragments()>1 && ms!= null){
							groupNames.add(m.getName());
							headerIds.add(m.getId());
							grouplistColors.add(m.getColor());
							modsettngs.add(ms);
							socialmediaChildren = new ArrayList<String>();
							for(int i = 0; i < ms.getNumberOfFragments(); i++) {
								if (ms != null && ms.getFragmentSetting(i).getHeader().equals("Facebook"))
									socialmediaChildren.add(ms.getFragmentSetting(i).getHeader());
								else if (ms != null && ms.getFragmentSetting(i).getHeader().equals("Twitter"))
									socialmediaChildren.add(ms.getFragmentSetting(i).getHeader());
							}

						}
					}

					newmodule = true;
				}
				else if (m.getId().equals("16") && rolls.equals("0")){
					// Module 16 with Roles "0" lists all fragment headers when there are more than
					// one; with any other role it takes the general branch at the end.
					groupNames.add(m.getName());
					headerIds.add(m.getId());
					grouplistColors.add(m.getColor());
					ModuleSetting ms = getModuleSetting(m.getId());
					modsettngs.add(ms);
					generaltempChildren = new ArrayList<String>();
					if(!m.getId().equals("2") && !m.getId().equals("8")  && !m.getId().equals("14") && !m.getId().equals("22") && !m.getId().equals("23") && !m.getId().equals("24") && !m.getId().equals("25") && !m.getId().equals("26") && !m.getId().equals("27") && !m.getId().equals("28")){
						if(!m.getId().equals("13") &&!m.getId().equals("1")){
							if(ms!=null){
								if(ms.getNumberOfFragments()>1){
									for(int i = 0; i < ms.getNumberOfFragments(); i++) {
										generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
										Log.i("xxx","2"+ms.getFragmentSetting(i).getHeader());
									}
								}
							}
						}
					}else{
						ArrayList<Info> infos = getInfos(ms);
						if(infos.size()>1){
							for(int i = 0; i < infos.size(); i++)
							{
								generaltempChildren.add(infos.get(i).getTitle());
								Log.i("xxx","1"+infos.get(i).getTitle());
							}
						}
					}

					newmodule = true;

				}
				else if(m.getId().equals("29")){
					// Module 29 gets a group only for signed-in users; guests see no entry and no
					// icon is added for it.
					if(profilemanager.isSignedIn()){
						groupNames.add(m.getName());
						headerIds.add(m.getId());
						grouplistColors.add(m.getColor());
						ModuleSetting ms = getModuleSetting(m.getId());
						modsettngs.add(ms);
						generaltempChildren = new ArrayList<String>();
						if(!m.getId().equals("2") && !m.getId().equals("8")  && !m.getId().equals("14") && !m.getId().equals("22") && !m.getId().equals("23") && !m.getId().equals("24") && !m.getId().equals("25") && !m.getId().equals("26") && !m.getId().equals("27") && !m.getId().equals("28")){
							if(!m.getId().equals("13") &&!m.getId().equals("1")){
								if(ms!=null){
									if(ms.getNumberOfFragments()>1){
										for(int i = 0; i < ms.getNumberOfFragments(); i++) {
											generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
											Log.i("xxx","4"+ms.getFragmentSetting(i).getHeader());
										}
									}
								}
							}
						}else{
							ArrayList<Info> infos = getInfos(ms);
							if(infos.size()>1){
								for(int i = 0; i < infos.size(); i++)
								{
									generaltempChildren.add(infos.get(i).getTitle());
									Log.i("xxx","3"+infos.get(i).getTitle());
								}
							}
						}

						newmodule = true;
					}
				}
				else if(m.getId().equals("31")){
					if(profilemanager.isSignedIn()){
						groupNames.add(m.getName());
						headerIds.add(m.getId());
						grouplistColors.add(m.getColor());
						ModuleSetting ms = getModuleSetting(m.getId());
						modsettngs.add(ms);
						generaltempChildren = new ArrayList<String>();
						if(!m.getId().equals("2") && !m.getId().equals("8")  && !m.getId().equals("14") && !m.getId().equals("22") && !m.getId().equals("23") && !m.getId().equals("24") && !m.getId().equals("25") && !m.getId().equals("26") && !m.getId().equals("27") && !m.getId().equals("28")){
							if(!m.getId().equals("13") &&!m.getId().equals("1")){
								if(ms!=null){
									if(ms.getNumberOfFragments()>1){
										for(int i = 0; i < ms.getNumberOfFragments(); i++) {
											generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
											Log.i("xxx","6"+ms.getFragmentSetting(i).getHeader());
										}
									}
								}
							}
						}else{
							ArrayList<Info> infos = getInfos(ms);
							if(infos.size()>1){
								for(int i = 0; i < infos.size(); i++)
								{
									generaltempChildren.add(infos.get(i).getTitle());
									Log.i("xxx","5"+infos.get(i).getTitle());
								}
							}
						}

						newmodule = true;
					}
				} else {
					
					groupNames.add(m.getName());
					headerIds.add(m.getId());
					grouplistColors.add(m.getColor());
					ModuleSetting ms = getModuleSetting(m.getId());
					modsettngs.add(ms);
					generaltempChildren = new ArrayList<String>();
				
					// Info-type modules list their Info titles as children, and only when there
					// are at least two rows.
					if(m.getId().equals("2") || m.getId().equals("8")  || m.getId().equals("14") || m.getId().equals("22") || m.getId().equals("23") || m.getId().equals("24") || m.getId().equals("25") || m.getId().equals("26") || m.getId().equals("27") || m.getId().equals("28")){
						ArrayList<Info> infos = getInfos(ms);
						if(infos.size()>1){
							for(int i = 0; i < infos.size(); i++)
							{
								generaltempChildren.add(infos.get(i).getTitle());
								Log.i("xxx","7"+infos.get(i).getTitle());
							}
						}
					}else{
						if(!m.getId().equals("13") &&!m.getId().equals("1")){
							if(ms!=null){
								if(ms.getNumberOfFragments()>1){
									for(int i = 0; i < ms.getNumberOfFragments(); i++) {
										// Fragments with ID 11 or 3 are never listed as children
										// in the general branch.
										if(!ms.getFragmentSetting(i).getId().equalsIgnoreCase("11")){
											if(!ms.getFragmentSetting(i).getId().equalsIgnoreCase("3")){
										generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
										Log.i("time",""+ms.getFragmentSetting(i).getHeader());
											}
										}
										}
									
								}
							}
						}
					}

					newmodule = true;

				}


			// Icon choice: a module with no image string gets a bundled icon chosen by ID, and
			// unknown IDs get the info icon. Otherwise the Base64 image is decoded, its pure white
			// pixels are made transparent, and it is scaled to 53 by 53.
			if(newmodule){
				Bitmap bitmapo= null;
				String encodeImage = "";
				byte[] decodedString = "".getBytes();
				
				int moduleid = Integer.parseInt(m.getId());
				if(m.getImage().equalsIgnoreCase("")||!newmodule){

					// Several IDs share an icon: every info-type ID uses the info icon, and IDs 4,
					// 9, 19 and 35 use the community icon.
					switch (moduleid) {
					case 1:
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_home);
						break;
					case 2:
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 3: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_agenda); 
						break;
					case 4: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_community);
						break;
					case 5: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera);
						break;
					case 6: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_floorplan);
						break;
					case 7: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_floorplan);
						break;
					case 8: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 9: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_community);
						break;
					case 13: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_note);
						break;
					case 14: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 15: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_automatch);
						break;
					case 16: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qrcode);
						break;
					case 17: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_position);
						break;
					case 19: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_community);
						break;
					case 20: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 22: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 23: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 24: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 25: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 26: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 27: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 28: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 29: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ticket); 
						profilemanager.isSignedIn();

						break;
					case 31: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gamepad); 

						break;
					case 35: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_community);
						break;
					case 36: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_agenda);
						break;
					case 37: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grip_menu);
						break;
					default: bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info); break;
					}
					if(newmodule){
						grouplist.add(bitmapo);
					}
				}else{

					//Get image

					encodeImage = m.getImage();
					// Base64.DEFAULT accepts the standard alphabet with line breaks.
					decodedString = Base64.decode(encodeImage, Base64.DEFAULT);
					Bitmap  decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

					// 53 by 53 is the size every custom module icon is scaled to, whatever its
					// original aspect ratio.
					Bitmap  bitmapo1 = getResizedBitmap(decodedByte, 53, 53);
					decodedByte.getWidth();
					decodedByte.getHeight();

					bitmapo1.getWidth();
					bitmapo1.getHeight();

					if(newmodule){
						grouplist.add(bitmapo1);
					}
				}
			}
			// The entry is keyed by name, so a later module with the same name replaces an earlier
			// module's children.
			if(Integer.parseInt(m.getId())!=19){
				children.put(m.getName(), generaltempChildren);
			}else{
				children.put(m.getName(), socialmediaChildren);
			}
		}
		// A copy taken after the loop, so the listeners keep indexing the settings that were built
		// together with the groups.
		final ArrayList<ModuleSetting> modsettngsfinal = new ArrayList<ModuleSetting>(
				modsettngs);
		// The adapter receives the shared children map, the same object that gotoModule and
		// gotoModuleChild write into.
		ladapter = new Adapter_Menu_Left(this, groupNames, children, grouplistColors, grouplist);
		Log.i("children", ""+children);
		elv.setAdapter(ladapter);
		// Group taps do nothing while isLoadingUsers is not "false". The module is matched on both
		// name and ID. A group with children updates the expanded list and usually returns false,
		// so ExpandableListView expands or collapses it. An agenda with exactly one child opens
		// that child, and a group without children opens its own screen.
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false")){

					String headerName = groupNames.get(groupPosition);
					String headerId = headerIds.get(groupPosition);

					// Find the object selected
					for(Module m : modules) {
						// Matching on both name and ID keeps two modules with the same name apart.
						if (m.getName().equals(headerName) && m.getId().equals(headerId)) {
							// LEFTMENU_EXPANDEDGROUPPOSITION holds group positions as strings, and
							// a tap toggles membership. For example, with "0" and "3" stored, a
							// tap on group 3 leaves "0", and a tap on group 5 gives "0", "3", "5".
							if(children.get(m.getName()).size()>0&&SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION!=null){
								if(SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.size()>0){
									for(int i = 0; i < SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.size(); i++){
										if(SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.get(i).equalsIgnoreCase(groupPosition+"")){
											for(int ii = 0; ii < SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.size(); ii++){
												if(Integer.parseInt(SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.get(ii))==(groupPosition)){
													SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.remove(ii);
													break;
												}
											}	
											break;
										}else if(i==(SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.size()-1)){
											SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.add(""+groupPosition);
											break;
										}
									}
								}else{
									SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.add(""+groupPosition);
								}
							}

							// The single-child rule applies only to module 3; other modules with
							// one child expand normally.
							Intent newAct = null;

							// An agenda with a single child opens that child directly
							if(children.get(m.getName()).size() == 1 && Integer.parseInt(m.getId()) == 3) {
								// Module 3 in this project needs sign-in; the other branch also
								// passes agendaDay 0.
								if(RESTManager.PROJID.equalsIgnoreCase("1451")){
									if(profilemanager.isSignedIn()){
										newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);			
										newAct.putExtra("header", children.get(m.getName()).get(0));
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									}else{
										Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
									}

								}else{

									newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);	
									newAct.putExtra("agendaDay", 0);
									newAct.putExtra("header", children.get(m.getName()).get(0));
									newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								}

								if (newAct != null) {
									newAct.putExtra("SlidingActivityHelper.open", true);
									newAct.putExtra("moduleColor",  m.getColor());
									newAct.putExtra("moduleID", m.getId());
									startActivity(newAct);
									finish();
								}

								if (newAct != null && Integer.valueOf(newAct.getFlags()) != null)
									overridePendingTransition(0, 0);
								return false;
							}
							else if(children.get(m.getName()).size() < 1) {//If there is no children

									// No children: the ID picks the screen. Cases that start and
									// finish by themselves clear newAct. Cases that leave it set
									// are started, with header and color extras, by the block
									// after the switch, which also finishes this screen.
									switch (Integer.parseInt(m.getId())) {
									case 13:
										try {
											adapter.notifyDataSetChanged();
											getSlidingMenu().showSecondaryMenu(true);
										} catch (IndexOutOfBoundsException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									// 07 and 03 below are octal literals, equal to 7 and 3.
									case 07://Map

										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												newAct = new Intent(BaseMenuActivity.this, Activity_MapOptimized.class);	
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												newAct.putExtra("menu", false);}else{
													Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
												}
										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_MapOptimized.class);	
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											newAct.putExtra("menu", false);
										}

										break;
									case 20://Documents
										newAct = new Intent(BaseMenuActivity.this, Activity_DocumentsList.class);
										newAct.putExtra("headerTitle", m.getName().toUpperCase());
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 29: // mobile ticket
										newAct = new Intent(BaseMenuActivity.this, Activity_SelfieTicketOptimized.class);	
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 15://Automatch
										// For a guest in this project the break inside the nested
										// checks leaves the switch after the dialog, so Automatch
										// does not open.
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(!profilemanager.isSignedIn()){
												if(RESTManager.PROJID.equalsIgnoreCase("1451")){
													AlertDialog.Builder builder = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
													// Add the buttons
													builder.setMessage("Please login to use Automatch.");
													builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															return;
														}
													});
													// Create the AlertDialog
													AlertDialog dialog = builder.create();

													dialog.show();
													break;
												}
											}
											newAct = new Intent(BaseMenuActivity.this, Activity_Automatch.class);
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_Automatch.class);
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										}
										break;
									case 17://Means sponsors
										newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
										newAct.putExtra("userType", "4");
										newAct.putExtra("userTypeName", "sponsors");
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 9://Means exhibitors
										newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
										newAct.putExtra("userType", "2");
										newAct.putExtra("userTypeName", "exhibitors");
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;


									case 03://Agenda without children
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);
												newAct.putExtra("agendaDay", 0);
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												newAct.putExtra("header", m.getName().toUpperCase());
												newAct.putExtra("moduleID", m.getId());
												newAct.putExtra("SlidingActivityHelper.open", true);
												newAct.putExtra("moduleColor",  m.getColor());
												startActivity(newAct);
												finish();
												newAct = null;
											}else{
												Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
											}

										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);
											newAct.putExtra("agendaDay", 0);
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
											newAct = null;
										}
										break;
									// Modules 6 and 36 have nothing to open without children.
									case 6:
									case 36:
										break;
									case 5: //Gallery
										newAct = new Intent(BaseMenuActivity.this, Activity_Gallery_Grid.class);
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 16 ://Scan
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												newAct = new Intent(BaseMenuActivity.this, Activity_QRScan.class);	
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct);


											}else{

												Toast.makeText(BaseMenuActivity.this, getResources().getString(R.string.com_itmmobile_mint_basemenu_participating_qr_scan_login_fail), Toast.LENGTH_LONG).show();
											}

										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_QRScan.class);	
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
										}
										break;

									case 1://Home
										newAct = new Intent(BaseMenuActivity.this, Activity_Home.class);
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

										break;

									case 37://Grip
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												newAct = new Intent(BaseMenuActivity.this, Activity_Grip.class);			
												startActivity(newAct);

											}else{
												Toast.makeText(BaseMenuActivity.this, "Please sign in to use this feature.", Toast.LENGTH_LONG).show();
											}

										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_Grip.class);			
											startActivity(newAct);

										}
										break;
									case 24:
										try {
											// The setting is taken by group position, which works
											// because each visible group added exactly one setting
											// to modsettngs.
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback6", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
											newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
											newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
											newAct = null;
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 28:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback10", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
											newAct = null;
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 25:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback7", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
											newAct = null;
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 27:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback9", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
											newAct = null;
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 22:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
											newAct = null;
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 26:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
											newAct = null;
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 2: // Info

										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												try {
													Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);

													newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info

												} catch (Exception e) {
													openEmptyWhenInfoIntentFailed(m.getName());
												}

											}else{
												Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
											}
											break;
										}




										// Everywhere except the single-project branch above, info
										// pages need a network connection; without one only a
										// toast is shown.
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback-2", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											// For module 2, LoadOutsideOfApp rows open the
											// external page through ACTION_VIEW and keep this
											// screen; other rows pass the in-app intent to the
											// shared block, which starts it and finishes this
											// screen.
											if (info.getLoadOutsideOfApp()) {
												Intent newAct7 = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
												newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct7);
											} else {
												newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
												newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
												newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												break;
											}

										} catch (Exception e) {
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 23://Proceedings
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback-23", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											// Here both paths start their target themselves; the
											// in-app path also finishes this screen and clears
											// newAct.
											if (info.getLoadOutsideOfApp()) {
												Intent newAct7 = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
												newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct7);
											} else {
												newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
												newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
												newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct);
												finish();
												newAct = null;
											}

										} catch (Exception e) {
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 8:
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												try {
													Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
													Log.i("backtoback", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");


													newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info

													newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
													newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
													newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
													startActivity(newAct);
													finish();
													newAct = null;

												} catch (Exception e) {
													e.printStackTrace();
													openEmptyWhenInfoIntentFailed(m.getName());
												}

											}else{
												Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
											}
											break;
										}



										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											if (info.getLoadOutsideOfApp()) {
												Intent newAct7 = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
												newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct7);
											} else {
												newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
												newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
												newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct);
												finish();
												newAct = null;
											}

										} catch (Exception e) {
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 31: //gamification 
										// The module name is stored globally for the gamification
										// screen before it opens.
										SPConstants.GAMIFICATIONHEADERNAME = m.getName();
										newAct = new Intent(BaseMenuActivity.this, Activity_Gamification.class);
										newAct.putExtra("gamificationMode", "general");
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 14:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback-14", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											if (info.getLoadOutsideOfApp()) {
												Intent newAct7 = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
												newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct7);
											} else {
												newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
												newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
												newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct);
												finish();
												newAct = null;
											}
										} catch (Exception e) {
											openEmptyWhenInfoIntentFailed(m.getName());
										}

										break;
									case 19:
									case 4:	// Participants

										// Modules 19 and 4 without children both open the attendee
										// list.
										newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
										newAct.putExtra("userType", "1");
										newAct.putExtra("userTypeName", "attendees");
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 35: //Speakers with moderators
										newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
										newAct.putExtra("userType", "8");
										newAct.putExtra("userTypeName", "speakerswithmoderators");
										// Started here; newAct is then cleared so the shared
										// launch after the switch does not start it again.
										startActivity(newAct);
										newAct = null;
										break;

									default: // When module is not supported 
										Toast.makeText(BaseMenuActivity.this, "Module not supported. Please contact the support for this application.", Toast.LENGTH_LONG).show();
										break;
									}



									// After a launch, continue resumes the module scan instead of
									// returning. A later module matches only if it has both the
									// same name and the same ID.
									if (newAct != null) {
										newAct.putExtra("header", m.getName().toUpperCase());
										newAct.putExtra("moduleID", m.getId());
										newAct.putExtra("SlidingActivityHelper.open", true);
										newAct.putExtra("moduleColor",  m.getColor());
										startActivity(newAct);

										finish();

										if (newAct != null && Integer.valueOf(newAct.getFlags()) != null)
											overridePendingTransition(0, 0);
										continue;
									}
									// false leaves expand and collapse handling to
									// ExpandableListView.
									return false;
							}
						}
					}
				}else{
					RESTManager.PROJID.equalsIgnoreCase("84");
				}

				return false;
			}

		});

		// Maps a group and child tap to a target. Unlike group taps, it does not check
		// isLoadingUsers. Most cases start and finish by themselves. A case that leaves newAct set
		// is launched by the block after the switch, and a null newAct ends the scan with break.
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				String headerName = groupNames.get(groupPosition);
				String headerId = headerIds.get(groupPosition);
				// Find the object selected
				for(Module m : modules) {
					// Same name and ID match as in the group listener.
					if (!m.getName().equals(headerName) || !m.getId().equals(headerId)) {
						continue;
					}

					Integer.parseInt(m.getId());

					Intent newAct = null;
					switch (Integer.parseInt(m.getId())) {


					case 03: //agenda
						if(RESTManager.PROJID.equalsIgnoreCase("1451")){
							if(profilemanager.isSignedIn()){
								newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);			
								newAct.putExtra("agendaDay", childPosition);
								newAct.putExtra("header", children.get(m.getName()).get(childPosition));
								newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							}else{
								Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
							}

						}else{
							newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);			
							newAct.putExtra("agendaDay", childPosition);
							newAct.putExtra("header", children.get(m.getName()).get(childPosition));
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						}
						break;
					case 13:

						break;

					case 16://Scan
						break;
					case 14:
						try {	
							// childPosition indexes Info rows in getInfos order, the order their
							// titles were listed as children.
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							newAct = getInfoLinkIntent(info);
							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;

					case 29:
						break;
					case 31:
						break;

					case 4:	// Participant - Display Activity_People
						// Business cards use the same position rule as gotoModuleChild: 0 opens
						// attendees, 1 opens business cards.
						if (showBusinesscards) {
							if (childPosition == 0) {
								newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
								newAct.putExtra("userType", "1");
								newAct.putExtra("userTypeName", "attendees");
								newAct.putExtra("header", modsettngsfinal.get(groupPosition).getFragmentSetting(0).getHeader());
								newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							} else if (childPosition == 1) {
								newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
								newAct.putExtra("userType", "1");
								newAct.putExtra("userTypeName", "businesscards");
								newAct.putExtra("header", customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS));
								newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);	
							}
							break;
						}						

						// Otherwise the child is a social media page
						Intent newAct7 = null;
						try {
							// Without business cards the child position indexes fragments
							// directly; fragment type 70 and type 60 pick different stored pages.
							int fragmentType = modsettngsfinal.get(groupPosition).getFragmentSetting(childPosition).getFragmentType();
							if (fragmentType == 70) { // Social media Twitter
								String socialmediaUrl = spHolder.getString("TwitterPage");
								if (socialmediaUrl.startsWith("http://") || socialmediaUrl.startsWith("https://")) {
									// Proceed
								} else {
									socialmediaUrl = "https://twitter.com/"+socialmediaUrl;
								}
								newAct7 = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
								newAct7.putExtra("socialmediaUrl", socialmediaUrl);
								newAct7.putExtra("socialmediaHeader", "Twitter");
								newAct7.putExtra("moduleID", m.getId());
								newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(newAct7);
								finish();


							} else if (fragmentType == 60) { // Social media Facebook
								String socialmediaUrl = spHolder.getString("FacebookFanPage");
								if (socialmediaUrl.startsWith("http://") || socialmediaUrl.startsWith("https://")) {
									// Proceed
								} else {
									socialmediaUrl = "https://"+socialmediaUrl;
								}
								newAct7 = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
								newAct7.putExtra("socialmediaUrl", socialmediaUrl);
								newAct7.putExtra("socialmediaHeader", "Facebook");
								newAct7.putExtra("moduleID", m.getId());
								newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(newAct7);
								finish();


							} else {
								Toast.makeText(BaseMenuActivity.this, "Unknown Social Media Type! Please contact the support for this application.", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							newAct = newAct7;
							e.printStackTrace();
							Toast.makeText(BaseMenuActivity.this, "Unknown Social Media Type! Please contact the support for this application.", Toast.LENGTH_LONG).show();
						}
						break;
					case 19: // Community opens Activity_Socialmedia
						// Uses the same one-fragment offset as gotoModuleChild for module 19.
						int fragmentType = modsettngsfinal.get(groupPosition).getFragmentSetting(childPosition + 1).getFragmentType();
						if (fragmentType == 70) { // Social media Twitter
							String socialmediaUrl = spHolder.getString("TwitterPage");
							if (socialmediaUrl.startsWith("http://") || socialmediaUrl.startsWith("https://")) {
								// Proceed
							} else {
								socialmediaUrl = "https://twitter.com/"+socialmediaUrl;
							}
							Intent socialmediaIntent = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
							socialmediaIntent.putExtra("socialmediaUrl", socialmediaUrl);
							socialmediaIntent.putExtra("socialmediaHeader", "Twitter");
							socialmediaIntent.putExtra("moduleID", m.getId());
							socialmediaIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(socialmediaIntent);
							finish();
						} else if (fragmentType == 60) { // Social media Facebook
							String socialmediaUrl = spHolder.getString("FacebookFanPage");
							if (socialmediaUrl.startsWith("http://") || socialmediaUrl.startsWith("https://")) {
								// Proceed
							} else {
								socialmediaUrl = "https://"+socialmediaUrl;
							}
							Intent socialmediaIntent = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
							socialmediaIntent.putExtra("socialmediaUrl", socialmediaUrl);
							socialmediaIntent.putExtra("socialmediaHeader", "Facebook");
							socialmediaIntent.putExtra("moduleID", m.getId());
							socialmediaIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(socialmediaIntent);
							finish();
						}
						break;
					case 36: //Agenda tracks
						// Agenda tracks need sign-in; guests get a toast and nothing opens.
						if(profilemanager.isSignedIn()){
							newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);
							newAct.putExtra("agendaDay", childPosition);
							newAct.putExtra("header", children.get(m.getName()).get(childPosition));
							newAct.putExtra("cameFromAgendaTracks", "true");
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						}else{
							Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
						}
						break;
					case 6:
						break;
					case 8:
						try {
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

							// Outside pages open through ACTION_VIEW and keep this screen; in-app
							// pages are passed to the shared launch block.
							if (info.getLoadOutsideOfApp()) {
								Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
								externalIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(externalIntent);
							} else {
								newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
								newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
								newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
								newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							}
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;																																													

					case 22:
					case 24: 
					case 28:
					case 25:
					case 27:
						try {
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

							newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;

					case 23://Proceedings
						try {
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

							newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;						

					case 26:
						try {
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

							newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;	
					case 35:
						break;


					case 37:
						break;
					case 2: // Info


						try {
							Log.i("backtoback-child-num", m.getId()+"");
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							newAct = getInfoLinkIntent(info);
							Log.i("backtoback-child", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");


							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;



					default: // Module not handled on child click
						break;
					}




					// A null newAct ends the module scan, and the method returns false.
					if (newAct == null) {
						break;
					}
					newAct.putExtra("SlidingActivityHelper.open", true);
					newAct.putExtra("moduleColor",  m.getColor());
					newAct.putExtra("moduleID",  m.getId());
					startActivity(newAct);
					finish();

					if (newAct != null && Integer.valueOf(newAct.getFlags()) != null)
						overridePendingTransition(0, 0);


				}
				return false;
			}
		});

	}

	/**
	 * The one abstract member: each subclass returns the listener for its top bar button, given
	 * the current screen's name.
	 */
	protected abstract View.OnClickListener getMenuButtonListener(String currentScreen);

	public void notifyRightMenuAdapter(){

	}


	
	/*
	 * Opens an Activity_Info with an empty ID. Displays "no content available" message to user.
	 */
	private void openEmptyWhenInfoIntentFailed(String header){
		// infoID "" together with isFailed=true makes Activity_Info show the no-content case.
		// Callers use this from catch blocks when getInfos or getInfoLinkIntent failed, and this
		// screen finishes here.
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
	 * Content that does not start with "<script" opens as an in-app info page by ID. Script
	 * content is searched for "window.location = ...</script>". When the captured target contains
	 * watch?v= followed by an ID and a quote, that ID opens through a vnd.youtube: URI. Otherwise
	 * the quotes are stripped and the rest opens in Activity_Socialmedia. With no match, a toast
	 * is shown and null is returned.
	 */
	private Intent getInfoLinkIntent(Info info){

		Intent infoIntent = null;

		// The test is case-sensitive and anchored at the very first character; leading whitespace
		// makes the content count as a normal info page.
		if(!info.getContent().startsWith("<script")){

			infoIntent = new Intent(BaseMenuActivity.this, Activity_Info.class);
			infoIntent.putExtra("infoID", info.getId());
			infoIntent.putExtra("infoHeader", info.getTitle());
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		}else{

			// Non-greedy, so group 1 is everything between the first "window.location = " and the
			// nearest following "</script>".
			String regex = "window.location = (.*?)<\\/script>";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(info.getContent());
			if (m.find()){
				// Example: if group 1 is "…/watch?v=abc", the ID captured is abc, ending at the
				// closing quote.
				String pattern = "watch\\?v=(.*?)\"";
				Pattern r = Pattern.compile(pattern);

				Matcher n = r.matcher(m.group(1));
				if(n.find()){
					String youtubeID = n.group(1);
					infoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeID));
				}else{
					//Open in the social media view:
					String socialUrl =  m.group(1).replaceAll("\"", "");
					// Everything except the quote characters is kept as the URL.
					infoIntent = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
					infoIntent.putExtra("socialmediaUrl", socialUrl);

				}
			}else{
				// A script without a window.location assignment leaves infoIntent null, which
				// callers must handle.
				Toast.makeText(this, "Could not open link", Toast.LENGTH_SHORT).show();

			}
		}

		return infoIntent;
	}
	
	/**
	 * Variant of getInfoLinkIntent that opens script links outside the app. A video link uses the
	 * vnd.youtube: URI, and any other link uses ACTION_VIEW on the stripped URL. Non-script
	 * content still returns the in-app info intent.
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
	 * Copies the bitmap into a new ARGB_8888 bitmap of the same size and replaces every pixel
	 * exactly equal to color with 0, which is fully transparent. The match is exact, so nearly
	 * white edge pixels are kept. The input bitmap is left unchanged.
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
		bmpwithoutwhite.setPixels(allpixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < bmpwithoutwhite.getHeight()
				* bmpwithoutwhite.getWidth(); i++) {
			// Exact int comparison includes alpha, so with Color.WHITE only fully opaque pure
			// white pixels match.
			if (allpixels[i] == color) {
				allpixels[i] = Color.alpha(0);
			}
		}

		bmpwithoutwhite.setPixels(allpixels, 0, bmpwithoutwhite.getWidth(), 0,
				0, bmpwithoutwhite.getWidth(), bmpwithoutwhite.getHeight());
		return bmpwithoutwhite;
	}

	/**
	 * Scales each axis on its own, so the aspect ratio is not kept: a 106 by 53 icon scaled to 53
	 * by 53 uses factors 0.5 and 1.0.
	 */
	private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

		Bitmap bmCopy = makeTransparent(bm, Color.WHITE);

		int width = bmCopy.getWidth();
		int height = bmCopy.getHeight();
		// The float cast avoids integer division, which would give 0 for any image larger than the
		// target.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bmCopy, 0, 0, width, height,
				matrix, true);
		// Only the transparent working copy is recycled; the caller's bitmap and the returned one
		// stay usable.
		bmCopy.recycle();

		return resizedBitmap;
	}

	/**
	 * Returns null for a null ID and for "666"; any other ID gets a setting built by
	 * ModuleSettingCreator.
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
	 * Answers the logout question. With landingpage "true" it only switches the project
	 * preferences and opens Activity_Landing, without signing out. With "false" it signs out and
	 * returns logout=true like onLogout. Any other value does nothing beyond the preference
	 * writes.
	 */
	@Override
	public void questionAnswer(boolean answer) {
		if (answer) {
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
					setResult(RESULT_OK, returnIntent);
					finish();
				}
		}
	}
	
	/**
	 * Switches the project preferences and opens Activity_Login; this screen stays open
	 * underneath.
	 */
	@Override
	public void questionAnswerLogin(boolean answer) {
		if (answer) {
				spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "currentProjectID", "");
				spHolder.putString("currentProjectID", RESTManager.PROJID);
				startActivity(new Intent(BaseMenuActivity.this, Activity_Login.class)); 
		}
	}

	/**
	 * Same sign-out as onLogout. Returning logout=true lets a parent that used EDIT_PROFILE finish
	 * too.
	 */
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
		/**
		 * Background refresh started from onStart. doInBackground downloads each update type the
		 * project settings name and records success flags. onPostExecute, or onCancelled, writes
		 * SecuredAutorefresh "1" again. hadConnectionGotInfo is set only by
		 * allUpdateOrdersComplete.
		 */
		boolean hadConnectionGotInfo;
		JSONArray updateArray;
		InfoDAO infoDao;
		RESTManager restMgr;
		Activity activity;

		/**
		 * These flags start false. Update types not named in the first item are set to true there,
		 * and a flag changes later only on the item that names it, so allUpdateOrdersComplete only
		 * depends on what the server listed.
		 */
		private boolean DATASECURED_MODULES,
				DATASECURED_AGENDA, DATASECURED_INTERESTS,
				DATASECURED_CATEGORIES, DATASECURED_INFOCONTENT,
				DATASECURED_USERS, DATASECURED_LOCATIONS,
				DATASECURED_IBEACONS, DATASECURED_IBEACONGROUPS,
				DATASECURED_GEOFENCES, DATASECURED_POSITIONEVENTS, DATASECURED_SELFIETICKETS, DATASECURED_PUSHMESSAGES;
		/**
		 * Public and outside the group above, this flag and DATASECURED_PUSHMESSAGES are
		 * reassigned on each item, so after the loop they hold the result of the last item's
		 * calls.
		 */
		public boolean DATASECURED_WELCOMEMSG;
				
		/**
		 * The activity passed here is used for database and image work; it is separate from the
		 * outer class's activity field.
		 */
		public GetData(Activity activity) {
			this.infoDao = new InfoDAO(getBaseContext());
			this.activity = activity;

		}

		/**
		 * Runs on the UI thread before doInBackground; creating restMgr here guarantees it exists
		 * when the background work starts.
		 */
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

			// Without a network nothing is downloaded; only setGlobalValues runs, on the data
			// already stored.
			if (restMgr.networkAvailable()) {

				 restMgr.getSponsors();

				restMgr.updateFromAPI(infoDao, false, "ARRAY");

				// If connection exists, update data for this project
				updateArray = restMgr.getProjectSettings();
				
				if (updateArray != null) {
				
					if (updateArray.length() > 0) {
					
						System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND FOR START");
	
						for (int i = 0; i < updateArray.length(); i++) {
	
							// Progress is the share of items started so far: with 4 items it
							// publishes 25, 50, 75 and 100.
							double progress = (double) updateArray.length();
							progress = ((i + 1) / progress) * 100;
							publishProgress("" + (int) progress);
							// If reading the item fails, "fail" matches no type, so no table is
							// downloaded for it.
							String item = "fail";
	
							try {
								item = updateArray.getString(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
	
							System.out.println("DEBUG TIME: SPLASH DOINBACKGROUND "
									+ item + " START");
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
	
							// Example: with items "Agenda" and "Users", the first pass sets every
							// flag except AGENDA to true and AGENDA to getAgenda()'s result; the
							// second pass then replaces USERS with getPeople()'s result.
							if (item.equals("Modules")) {
								DATASECURED_MODULES = restMgr.getModules();
							} else if (i == 0) {
								DATASECURED_MODULES = true;
							}
	
							if (item.equals("Agenda")) {
								DATASECURED_AGENDA = restMgr.getAgenda();
							} else if (i == 0) {
								DATASECURED_AGENDA = true;
							}
	
							if (item.equals("Interests")) {
								DATASECURED_INTERESTS = restMgr.getInterests();
							} else if (i == 0) {
								DATASECURED_INTERESTS = true;
							}
	
							if (item.equals("Categories")) {
								DATASECURED_CATEGORIES = restMgr.getCategories();
							} else if (i == 0) {
								DATASECURED_CATEGORIES = true;
							}
	
							if (item.equals("Infocontent")) {
	
								EzDebug.UTILS.timeStampStart("getinfo");
								DATASECURED_INFOCONTENT = restMgr.getInfo();
								EzDebug.UTILS.timeStampEnd("getinfo");
	
								System.gc();
							} else if (i == 0) {
								DATASECURED_INFOCONTENT = true;
							}
	
							if (item.equals("Users")) {
								DATASECURED_USERS = restMgr.getPeople();
								//If we are signed in --> update the user locally.
								JSONObject success = restMgr.signInToMintNew(profileMgr.getUserName(), profileMgr.getPassword());
								if(profileMgr.isSignedIn()){
									profileMgr.updateUserLocally(success);	
								}
							} else if (i == 0) {
								DATASECURED_USERS = true;
							}
	
							if (item.equals("Location")) {
								DATASECURED_LOCATIONS = restMgr.getLocations();
							} else if (i == 0) {
								DATASECURED_LOCATIONS = true;
							}
							
							// Zone data is fetched only while its flag is false, so a download
							// that succeeded is not repeated for later items, and a failed one is
							// tried again on the next item.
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
	
							// Selfie tickets follow the same retry rule; after a successful
							// download each ticket's image is preloaded by type and URL.
							if(Boolean.valueOf(spHolder.getBoolean("hasSelfieTicket"))){
								if(DATASECURED_SELFIETICKETS == false){
									if(restMgr.getSelfieTickets()){
										DATASECURED_SELFIETICKETS = true;
										
										//// PRE - LOAD IMAGES 
										DBWriter db = new DBWriter(activity); 
										// The local DBWriter shadows the outer db field and is
										// closed here, after its cursor.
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
					// These calls run once after the loop whenever the settings request returned
					// an array, even an empty one. allUpdateOrdersComplete records the outcome in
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
			
			setGlobalValues();
			return null;
		}
		
		/**
		 * True only when the welcome message flag and the seven core type flags are all true.
		 * Zone, selfie ticket and push message flags do not count. Its side effect on
		 * hadConnectionGotInfo is what onPostExecute reads.
		 */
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
		 * Marks categories, interests and agenda locations as present when their tables have rows.
		 * It never sets them back to false, so a table that became empty keeps an earlier true.
		 */
		private void setGlobalValues() {
			System.out
					.println("DEBUG TIME: SPLASH SETGLOBALVALUES START");

			/*
			 * Checks to see if there are any categories, interests and locations in the database
			 */

			DBWriter writer = new DBWriter(activity);

			// A cursor with at least one row is enough to set the flag; the rows themselves are
			// not read.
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
			// HasEvaluation is set to true on every run, with no table check.
			spHolder.putBoolean("HasEvaluation", true);
			
			cursor3.close();
			writer.close();

			System.out
					.println("DEBUG TIME: SPLASH SETGLOBALVALUES END");

		}

		@Override
		protected void onProgressUpdate(String... values) {
			System.out.println(values +"  ||| " + values[0]);
		}

		/**
		 * Runs on the UI thread once doInBackground returns, whether or not data was downloaded.
		 */
		@Override
		protected void onPostExecute(String result) {

			System.out
					.println("DEBUG TIME: SPLASH ON POST EXECUTE START");

			spHolder.getBoolean("HasLoadedOnce");

			// Only a complete update marks the event password as entered, and only when the
			// project requires one.
			if (hadConnectionGotInfo) {

				if(spHolder.getBoolean("GlobalPasswordRequired")){
					spHolder.putBoolean("HasEnteredEventPassword", true);
				}				
				
			} else {
		
				spHolder.getBooleanTrueIfNotExist("firstTimeRun");

			}

			System.out
					.println("DEBUG TIME: SPLASH ON POST EXECUTE END");

			// Releases the auto-refresh lock that onStart set to "0", so a later start may refresh
			// again.
			saveFlagforAutorefresh("1",
					activity, "SecuredAutorefresh.txt");

			// Both menus are rebuilt from the freshly stored data after the adapter is notified.
			adapter.notifyAdapter();
			setupRightMenu();
			setupLeftMenu();

			if (RESTManager.PROJID
					.equalsIgnoreCase("1451")) {

				
				Intent epintent = new Intent(activity, Activity_Home.class);
				epintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				epintent.putExtra("menuOpen", true);
				startActivity(epintent);
			}

		}

		/**
		 * Writes SecuredAutorefresh "1" as onPostExecute does, so a cancelled refresh does not
		 * block later ones.
		 */
		@Override
		protected void onCancelled() {

			super.onCancelled();

			saveFlagforAutorefresh("1", getBaseContext(),"SecuredAutorefresh.txt");

		}


	}

	



	/**
	 * Each call starts a new task. onStart only calls it when SecuredAutorefresh is "1", and sets
	 * that file to "0" first.
	 */
	public void updateAppInBackground(Activity activity) {
		new GetData(activity).execute();
	}
}

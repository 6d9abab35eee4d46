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

/**
 * This activity is to be used as the parent for all activities that should have the sliding menu.
 */

@SuppressWarnings("ResourceType")
public abstract class BaseMenuActivity extends SlidingFragmentActivity implements SlidingMenu.OnOpenListener, MenuLeftUpdateListener, MenuRightUpdateListener, Interface_QuestionCallBack {

	
	protected ImageView leftMenuButton;
	protected ImageView rightMenuButton;
	protected ImageView rightMenuSecondaryButton;
	private ImageView agendaButton;
	protected RelativeLayout topBar;
	protected TextView headerTv;
	private Adapter_Menu_Right adapter;
	private Adapter_Menu_Left ladapter;
	private ProfileManager profileMgr;
	protected SponsorContainer sponsorContainer;
	protected RelativeLayout bottomLayout;
	private DBWriter db;
	private PushReceiver pushReceiver;
	private AdapterContentLoader acl;
	private Activity activity;
	private CustomLabels customLabels;
	protected EzSPHolder spHolder;
	private ArrayList<se.zaltero.android.nativemint.adapters.Module> modules;
	private ArrayList<HomeEventListItem> messages, eventNotes, notifications, userNotes;
	private boolean showMessages, showEventNotes, showNotifications, showBusinesscards, showUserNotes;
	
	public static String eventIDKoIto = "";
	private boolean enableAgendaTracks = false;
	private boolean agendaIsClick = false;
	
	/**
	 * Each constant carries an explicit number that is not its ordinal: MEMBERSYNC is 12 and
	 * AGENDATRACK is 11 despite their order. Anything stored or passed as a number must use
	 * getValue(), never ordinal().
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
		 * This is an instance method, so it needs some constant to call it on. It returns null
		 * when no constant has the given number, and callers must check for that.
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
	
	private final HashMap<String, List<String>> children = new HashMap<String, List<String>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws. It is
		// therefore placed ahead of the layout calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, -1);
        setContentView(R.layout.activity_home);
        // SlidingFragmentActivity requires a behind view before the menus are configured. The left
        // and right menus below then replace it for LEFT_RIGHT mode.
        setBehindContentView(R.layout.menu_left);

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
		// Only the secondary (right) menu registers this listener, so onOpen reports opens of that
		// menu.
		getSlidingMenu().setSecondaryOnOpenListner(this);

		profileMgr = new ProfileManager(this);
		acl = new AdapterContentLoader(this);
		customLabels = new CustomLabels(this);
		spHolder = new EzSPHolder(this);
		db = new DBWriter(this);
		
		showMessages = false;
		showEventNotes = false;
		showUserNotes = false;
		showNotifications = false;
		showBusinesscards = false;
		
		messages = new ArrayList<HomeEventListItem>();
		userNotes = new ArrayList<HomeEventListItem>();
		eventNotes = new ArrayList<HomeEventListItem>();
		notifications = new ArrayList<HomeEventListItem>();
		// The adapter keeps these list instances. They must later be filled in place rather than
		// replaced, or the adapter will not see the new items.
		adapter = new Adapter_Menu_Right(this, messages, eventNotes, userNotes, notifications);
		h = new ViewHolder();
		bindViews();
        setupLeftMenu();
        setupRightMenu();

	}
	
	public void setActivity(Activity act){
		this.activity = act;
	}
	
	/** Restores the open state of the sliding menu and then slides back to the content. */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// When the launching intent asks for an open menu and there is no saved state, a bundle
		// carrying that flag is built here, so super.onPostCreate restores the menu as open on a
		// first launch too.
		if (getIntent().getBooleanExtra("SlidingActivityHelper.open", false) && savedInstanceState == null) {
			savedInstanceState = new Bundle();
			savedInstanceState.putBoolean("SlidingActivityHelper.open", true);
		}
		
		super.onPostCreate(savedInstanceState);

		// If the menu was restored open, it slides closed to the content 10 ms later, after the
		// first layout pass, so the user sees it animate shut.
		if (savedInstanceState != null && savedInstanceState.getBoolean("SlidingActivityHelper.open")) {
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					getSlidingMenu().showContent(true);
				}
			};

			handler.postDelayed(runnable, 10);
		}
	}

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
	
	@Override
	protected void onStart() {
		
		boolean isLobby = RESTManager.PROJID.contains("lobby");
		super.onStart();
		
		// The file holds a millisecond epoch timestamp. An empty result means the file is missing
		// or unreadable, and the header text is then left as it was.
		String lastSuccessUpdate = getLastSuccessUpdate(getBaseContext(), "last_success_update.txt");
		if (lastSuccessUpdate!=null && !lastSuccessUpdate.equalsIgnoreCase("")) {
			SimpleDateFormat sdf = null;
			String lang = Locale.getDefault().getDisplayLanguage().toLowerCase();
			// All three branches currently build the same pattern. Only the locale-dependent month
			// and AM/PM names differ.
			if (lang.contains("us") || lang.contains("english"))
				sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.getDefault());
			else if (lang.contains("sv") || lang.contains("svenska"))
				sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.getDefault());
			else sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.getDefault());
			try {
				// If the content is not a valid long, for example "abc", parsing throws and
				// updateApp() runs instead of showing a date.
				Date d = new Date(Long.parseLong( lastSuccessUpdate ));
				String dStr = sdf.format(d.getTime());
				SPConstants.LASTSUCCESSUPDATE = dStr;
			} catch (Exception e) {
				// Failed timestamp
				updateApp();
			}
		}
		
			// The autorefresh flags are only touched when signed in and after setActivity has
			// supplied an activity. With no activity set, this whole block is skipped.
			if (profileMgr.isSignedIn() && activity!=null) {
				String securedAutoresfresh = getFlagforAutorefresh(activity,"SecuredAutorefresh.txt");
				String flagAutorefresh =getFlagforAutorefresh(activity,"FlagAutorefresh.txt");
				
				// The value of securedAutoresfresh used below is the one read before this write. A
				// first run that writes "1" here still sees "" in the branch below.
				if(securedAutoresfresh.equals("")){
					saveFlagforAutorefresh("1", this.getBaseContext(), "SecuredAutorefresh.txt");
				}
				// FlagAutorefresh flips on each start: "1" becomes "0", and also resets
				// SecuredAutorefresh from "1" to "0". Both "0" and a missing file ("") become "1".
				if(flagAutorefresh.equals("1")){
					if(securedAutoresfresh.equals("1")){
						saveFlagforAutorefresh("0", activity, "SecuredAutorefresh.txt");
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
	 * Returns "" rather than null when the file is missing or unreadable. Lines are joined with no
	 * separator, so "12\n34" reads back as "1234".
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

	@Override
    protected void onResume() {
    	super.onResume();
    	
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	
    	// The right menu is rebuilt on each resume, so changes made in other activities appear
    	// when returning here.
    	setupRightMenu();
    	
    }
    
    @Override
    protected void onRestart(){
    	super.onRestart();
    	
    }
  	
	
	private static final int EDIT_PROFILE = 0, CONVERSATION = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// EDIT_PROFILE and CONVERSATION are the request codes 0 and 1 declared above. A result
		// with logout=true, as set by onLogout, finishes this activity as well, so the whole stack
		// unwinds.
		if(requestCode == EDIT_PROFILE) {
			if(resultCode == RESULT_OK) {
				boolean logout = data.getBooleanExtra("logout", false);
				if(logout)
					finish();
				else {
					boolean updatePerson = data.getBooleanExtra("update", false);
					if(updatePerson) {
						onMenuRightInfoUpdate();
						
						// Only Activity_Automatch shows interests that depend on the profile, so
						// it alone is refreshed here.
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
		    String code = IntentIntegrator.parseActivityResult(requestCode, resultCode, data).getContents();
		    // A scanned code is expected as "MINTID:<personID>". The part after the first colon is
		    // the person ID looked up in the local database.
		    String[] qrcode = code.split(":");
		   
		    String helper = "";
		   
		    if(qrcode[0].equalsIgnoreCase("MINTID")) {
		    	Cursor c = db.getPersonByID(qrcode[1]);
		    	if(c.moveToFirst())
		    		helper = c.getString(c.getColumnIndex("FirstName"));
		    	c.close();
		    	
		    	// A person is opened only if the lookup found a non-empty FirstName. That name
		    	// becomes the header of the details screen.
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
    * A null content hides the sponsor strip. Otherwise the whole bottom layout is hidden when the
    * loaded content has no sponsors.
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
     * The touch modes given here override the TOUCHMODE_MARGIN defaults set in onCreate for this
     * activity.
     */
    protected void setupTopBar(String headerTopar, ButtonType leftButtonType, View.OnClickListener leftListener, ButtonType rightButtonType, View.OnClickListener rightListener, int touchModeLeft, int touchModeRight) {

    	   topBar = (RelativeLayout) findViewById(R.id.top_bar);
    	   Utils u = new Utils(this);

    	   int color = u.getThemeColor("ThemeColor");
    	   // A stored theme colour of 0 means none is set, and the app's default blue is used
    	   // instead.
    	   if (color == 0)
    		   color = getResources().getColor(R.color.blue_mint);
    	   int NewThemeColor = color;

    	   // The top bar background may lack a drawable or not accept a colour filter. A failure
    	   // here is logged and leaves the bar uncoloured, and it does not stop setup.
    	   try {
    		   topBar.getBackground().setColorFilter(NewThemeColor,PorterDuff.Mode.SRC_ATOP);
    	   } catch (Exception e) {
    		   e.printStackTrace();
    	   }

    	   rightMenuSecondaryButton = (ImageView) findViewById(R.id.menu_right_button_secondary);

			   // The secondary button starts hidden. Only addSecondaryTopBarMenu makes it visible
			   // again.
			   rightMenuSecondaryButton.setVisibility(View.GONE);

    	   leftMenuButton = (ImageView) findViewById(R.id.menu_left_button);
    	   rightMenuButton = (ImageView) findViewById(R.id.menu_right_button);

    	   headerTv = (TextView) findViewById(R.id.top_bar_header);
    	   headerTv.setText(headerTopar + "");

    	   setupMenuButton(leftMenuButton, leftButtonType, leftListener);

    	   setupMenuButton(rightMenuButton, rightButtonType, rightListener);

    	   getSlidingMenu().setTouchModeAbove(touchModeLeft);
    	   getSlidingMenu().setTouchModeBehind(touchModeRight);

	
   }
   
   public void setTopBarHeadername(String headerTopar){
	   headerTv.setText(headerTopar + "");
   }
   
   	protected void addSecondaryTopBarMenu(ButtonType buttonType, View.OnClickListener listener) {
	
	   rightMenuSecondaryButton = (ImageView) findViewById(R.id.menu_right_button_secondary);
	   rightMenuSecondaryButton.setVisibility(View.VISIBLE);
	   
	   setupMenuButton(rightMenuSecondaryButton, buttonType, listener);
	   
   }
   
	/**
	 * NONE only hides the button and leaves its old image. A null listener keeps whatever click
	 * listener the view already has.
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
				// Only the floorplan icon is tinted white. The other drawables are used as they
				// are.
				button.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				break;
		}
		
		if(listener != null)
			button.setOnClickListener(listener);
	}
    
    @Override
    public void onBackPressed() {
    	
    	// While a menu is showing, back is handled by the menu and the activity is not left.
    	if(getSlidingMenu() != null) {
    		if(getSlidingMenu().isMenuShowing())
    			getSlidingMenu().showMenu();
    		else
    			super.onBackPressed();
    	}
    	else
    		super.onBackPressed();
    }
    
    @Override
    public void onOpen(boolean isLeft) {
    	// The right-menu list is refreshed on every open. The left list is refreshed only when the
    	// opened side is the left one.
    	if(isLeft) {
    		onMenuLeftListUpdate();
    	}
    	onMenuRightListUpdate();
    }

	/**
	 * Reads the rows of the first fragment setting's filter. Any failure yields an empty or
	 * partial list instead of an exception. A row that throws is skipped and the rest are still
	 * read.
	 */
	private ArrayList<Info> getInfos(ModuleSetting module) {
		ArrayList<Info> infos = new ArrayList<Info>();
		DBWriter dbWriter = new DBWriter(this);
		Cursor cursor = null;

		try{
			cursor = dbWriter.getInfo(module.getFragmentSetting(0).getFilter());
			String type = module.getFragmentSetting(0).getFilter().toString();
			Log.i("CONTENT TYPE", ""+module.getFragmentSetting(0).getFilter());
			if(cursor.getCount() > 0) {
				try{
					if(cursor.moveToFirst()) {
						try{
							do {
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
	
	private static final int ACTION_CANCEL = 0, ACTION_LOGOUT = 1, ACTION_PROFILE = 2, ACTION_SHOWSECONDMENU = 3, ACTION_BACKTOLANDINGPAGE = 4, ACTION_LOGIN = 5;
	/**
	 * An action with no branch here does nothing when confirmed. ACTION_BACKTOLANDINGPAGE signs
	 * out first and then switches projects.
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
	 * Sign-out happens before the sign-out screen starts. The "logout" result tells a parent
	 * BaseMenuActivity to finish too.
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
	
	private void onBackToLandingPage() {

		ProjectDatabaseSwapper projectDBSwapper = new ProjectDatabaseSwapper(getApplicationContext());
		// The databases are pointed back to the permanent project before the current project ID is
		// cleared in the lobby preferences and reset in the main ones.
		projectDBSwapper.setDatabasesTo(RESTManager.PROJID_PERMANENT);
		
		spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "currentProjectID", "");
		spHolder.putString("currentProjectID", RESTManager.PROJID);
		
		Intent i = new Intent(this, Activity_Landing.class);
		startActivity(i);
		finish();
	}
	
	private void onCancel(boolean confirm) {
		super.onBackPressed();
	}
    
}

/*
 * Shows a modal form that signs a user in, registers a new account or requests a forgotten
 * password, chosen by the mode given to the constructor and switched from sign-in to recovery by
 * tapping the recovery header. Tapping the main button starts SigningTask, which reads the typed
 * fields, calls ProfileManager on a background thread and, after a successful sign-in, fetches
 * user data through RESTManager and the DAOs. Its result step then restarts the splash screen,
 * opens the home screen, or hands off to DownloadingUserASync, which shows a loader for two
 * seconds before opening home. The shared MODE field decides both which fields are visible and
 * which branch each task step takes.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.HomeNewContentDAO;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.ModuleDAO;
import se.zaltero.android.nativemint.database.dao.SelfieTicketDAO;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Home;
import se.zaltero.android.nativemint.leadingage.Activity_Splash;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels.FragmentLabel;

/**
 * Implements OnClickListener itself so the main button and the recovery header share one onClick,
 * told apart by view id.
 */
public class Dialog_SignIn_Mint extends Dialog implements android.view.View.OnClickListener{
	private String TAG = Dialog_SignIn_Mint.class.getSimpleName();
	/**
	 * These constants select the layout in setupLayout and the branch taken by each SigningTask
	 * step; any other value leaves the inflated layout unchanged and makes the task do nothing.
	 */
	public static final int MODE_SIGNIN = 1;
	public static final int MODE_REGISTER = 2;
	public static final int MODE_FORGETPASSWORD = 3;
	/**
	 * When true, a successful sign-in outside the special project goes back to Activity_Splash
	 * instead of Activity_Home; set it through setIsFromSplash before the button is tapped.
	 */
	boolean isFormSplash = false;
	
	Activity activity;
	InterestingEvent ie;
	CustomLabels customLabels;
	
	/**
	 * SigningTask reads this in each step rather than capturing it, so the value at the moment a
	 * step runs decides its branch.
	 */
	int MODE;
	int theme;
	ProfileManager profileManager;
	TextView headerName;
	TextView headerForgetPass;
	
	EditText name;
	EditText lastname;
	EditText userName;
	EditText userPass;
	
	Button signIn;
	
	/**
	 * The window feature must be requested before setContentView, and setLayout makes the dialog
	 * full width with its height fitted to the content. setupLayout runs last because it needs
	 * every view already looked up.
	 */
	public Dialog_SignIn_Mint(Activity activity, InterestingEvent ie, int mode){
		super(activity);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_signin_mint);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		this.activity = activity;
		this.ie = ie;
		customLabels = new CustomLabels(activity);
		MODE = mode;
		profileManager = new ProfileManager(activity);				
		
		headerName = (TextView)findViewById(R.id.mint_header_sign_in);
		headerName.setText(new CustomLabels(activity).getCustomLabel(FragmentLabel.LOGIN_FILL_IN_FORM_BELOW));
		
		headerForgetPass = (TextView)findViewById(R.id.mint_forgetpassword_header);
		headerForgetPass.setText(activity.getResources().getString(R.string.com_itmmobile_mint_general_password_change));		
		headerForgetPass.setOnClickListener(this);
		// Utils is instantiated with the activity before its theme colors are read
		new Utils(activity);
		headerForgetPass.setTextColor(Utils.getThemeColor("ThemeSecondColor"));
		
		name = (EditText)findViewById(R.id.mint_name);
		name.setHint(R.string.com_itmmobile_mint_signin_mint_firstname);
		
		lastname = (EditText)findViewById(R.id.mint_lastname);
		lastname.setHint(R.string.com_itmmobile_mint_signin_mint_lastname);
		
		userName = (EditText)findViewById(R.id.mint_username);
		userName.setHint(R.string.com_itmmobile_mint_signin_mint_email);
		
		userPass = (EditText)findViewById(R.id.mint_password);
		userPass.setHint(R.string.com_itmmobile_mint_signin_mint_password);
		
		signIn = (Button)findViewById(R.id.mint_signin);
		signIn.setText(activity.getResources().getString(R.string.com_itmmobile_mint_login));
		signIn.setOnClickListener(this);
		new Utils(activity);
		signIn.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
		
		// Asks for the soft keyboard as soon as the window gets focus; showKeyboard repeats the
		// request whenever the email field gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);		
		userName.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					showKeyboard();
				}
				
			}
			
		});
		
		
		setupLayout();
	}
	
	
	/**
	 * Shows only the fields the mode needs and focuses the first one: sign-in uses email and
	 * password, registration adds first and last name, and recovery keeps only the email field.
	 */
	private void setupLayout(){
		switch (MODE) {
			case MODE_SIGNIN:
					name.setVisibility(View.GONE);
					lastname.setVisibility(View.GONE);
					userPass.setVisibility(View.VISIBLE);
					headerForgetPass.setVisibility(View.VISIBLE);
					signIn.setText(customLabels.getCustomLabel(FragmentLabel.LOGIN_SIGN_IN));
					userName.requestFocus();
				break;
			case MODE_REGISTER:
				name.setVisibility(View.VISIBLE);
				lastname.setVisibility(View.VISIBLE);
				userPass.setVisibility(View.VISIBLE);
				headerForgetPass.setVisibility(View.GONE);
				signIn.setText(customLabels.getCustomLabel(FragmentLabel.LOGIN_CREATE));
				name.requestFocus();
				break;
			case MODE_FORGETPASSWORD:
				name.setVisibility(View.GONE);
				lastname.setVisibility(View.GONE);
				userPass.setVisibility(View.GONE);
				headerForgetPass.setVisibility(View.GONE);
				signIn.setText(activity.getResources().getString(R.string.com_itmmobile_mint_submit));
				userName.requestFocus();
				break;
		}
	}
	
	public void onStart(){
		super.onStart();
	}

	
	public void setIsFromSplash(boolean bool){
		isFormSplash = bool;
	}
	

	private void showKeyboard(){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	/**
	 * The recovery branch only changes views and MODE; nothing is sent until the main button is
	 * tapped again, which then runs SigningTask in recovery mode.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.mint_signin:
				new SigningTask().execute();
				break;
			case R.id.mint_forgetpassword_header:
				MODE = MODE_FORGETPASSWORD;
				
				headerName.setVisibility(View.GONE);
				name.setVisibility(View.GONE);
				userPass.setVisibility(View.GONE);
				headerForgetPass.setVisibility(View.GONE);
				signIn.setText(activity.getResources().getString(R.string.com_itmmobile_mint_submit));
				userName.requestFocus();
				break;
		}
	}
	
	
	
	/**
	 * Handles one submission. Its field initializers run when onClick creates the task on the UI
	 * thread, so the sign-in email and password are captured at tap time. The two flags carry the
	 * outcome from doInBackground to onPostExecute, which ignores the returned String.
	 */
	private class SigningTask extends AsyncTask<String, Void, String> {
		
		ProgressDialog pd = new ProgressDialog(activity, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		InfoDAO infoDAO = new InfoDAO(activity);
		ModuleDAO moduleDao = new ModuleDAO(activity);
		HomeNewContentDAO homeNewContentDAO = new HomeNewContentDAO(activity);
		RESTManager restMgr = new RESTManager(activity);
		ProfileManager profileMgr = new ProfileManager(activity);
		EzSPHolder spHolder = new EzSPHolder(activity);
		/**
		 * Both flags start false, so an empty field, a null reply or a mode without a branch all
		 * end in the failure path of onPostExecute.
		 */
		boolean sucess;
		boolean retreivepasswordsucess;
		
		String userNameSignInStr = userName.getText().toString();
		String passwordSignInStr = userPass.getText().toString();
				
		/**
		 * Only sign-in and registration show the progress dialog; recovery runs without one.
		 */
		protected void onPreExecute()
		{
			switch (MODE) {
				case MODE_SIGNIN:
					pd.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_logging_in));
					pd.setCancelable(false);
					pd.show();
					break;
				case MODE_REGISTER:
					pd.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_create_user));
					pd.setCancelable(false);
					pd.show();
					break;
			}
		}

		protected String doInBackground(String... arg0)
		{
			
			if(!isCancelled()){
				switch(MODE){
					// An empty email or password skips the network call entirely and leaves sucess
					// false.
					case MODE_SIGNIN: if(!userNameSignInStr.equals("") && !passwordSignInStr.equals("")){
										JSONObject jason = profileManager.signInToMintJSON(userNameSignInStr, passwordSignInStr);
										
										// A null reply counts as failure; any non-null object
										// counts as success, whatever it contains.
										sucess = (jason == null) ? false : true;
										
										// The stored picture is copied into the profile whether or
										// not sign-in succeeded.
										String userPicture = spHolder.getString("UserPicture");
										profileManager.setImage(userPicture);
										
										//Usersignin sucess and getting userdata;
										if(sucess){							
											// These calls run one after another on the background
											// thread, all before onPostExecute is called.
											restMgr.getWelcomeMessage();
											restMgr.getAllUserNotesFromAPI();
											restMgr.getUserEvents();
											restMgr.getMessages();
											restMgr.updateFromAPI(infoDAO, true, "ARRAY");
											restMgr.updateFromAPI(moduleDao, false, "ARRAY");
											restMgr.updateFromAPI(homeNewContentDAO, false, "ARRAY");
											new SelfieTicketDAO(activity).getSelfieTickets();
											restMgr.getPeople();
											
											// After the data fetches, the non-JSON sign-in call is
											// made again with the same captured credentials.
											profileManager.signInToMint(userNameSignInStr, passwordSignInStr);
											if(spHolder.getString("usersDownloadOnLogin").equalsIgnoreCase("true")){
											}														
										}
									}
										break;
					
					case MODE_REGISTER: String userNameStr = userName.getText().toString();
										String firstName = name.getText().toString().trim();
										String lastName = lastname.getText().toString().trim();
										String userNameText = userName.getText().toString();
										String passwordStr = userPass.getText().toString();	
										
										// Every field must be non-empty. userNameStr and
										// userNameText are read from the same field, so the email
										// is stored both as email and as user name.
										if(!userNameStr.equals("") && !firstName.equals("") && !lastName.equals("") && !userNameText.equals("") && !passwordStr.equals(""))
										{
											profileManager.setEmail(userNameStr);
											profileManager.setNameFirst(firstName);
											profileManager.setNameLast(lastName);
											profileManager.setUserName(userNameText);
											profileManager.setPassword(passwordStr);
											sucess = profileManager.createNewUserInREST(3);
										}
										// Logged whether or not the fields were complete.
										EzLog.d(TAG,"REGISTER NEW USER!");
										break;
										
					case MODE_FORGETPASSWORD: String userNameForgetPasswordStr = userName.getText().toString();
										if(!userNameForgetPasswordStr.equals("")){
											// Only this branch sets retreivepasswordsucess; sucess
											// stays false here, so a recovery request always ends
											// in the else branch of onPostExecute.
											retreivepasswordsucess = profileManager.retreiveForgottenPassword(userNameForgetPasswordStr);
										}
				}
			}
				
				
			return null;
		}

		protected void onPostExecute(final String success)
		{
			if(!isCancelled())
			{
				//USER LOGGED IN SUCESSFULLY
				if(sucess)
				{	
					// Clears the LoadedMap flag before any navigation happens.
					new EzSPHolder(activity).putBoolean("LoadedMap", false);
					
					// For this project id the first-run and guide flags are set and
					// Activity_Splash is restarted with freezeforlogin, finishing the current
					// activity.
					if (RESTManager.PROJID.equalsIgnoreCase("1451"))
					{
						spHolder.putBoolean("firstTimeRun", true);
                        spHolder.putBoolean("showGuides", true);
						Intent i = new Intent(activity, Activity_Splash.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.putExtra("freezeforlogin", true);
						activity.startActivity(i);
						activity.finish();
					}
					else
					{
						DownloadingUserASync userLoader = null;
						// The setting is stored as text; only "false", in any case, starts the
						// delayed loader, and any other value goes straight on without it.
						if(spHolder.getString("usersDownloadOnLogin").equalsIgnoreCase("false")){
							spHolder.putString("isLoadingUsers", "true");
							userLoader = new DownloadingUserASync();
							userLoader.execute();
						}
						// The listener is told about the sign-in before any screen change.
						if(ie!=null){
							ie.interestingEvent();	
						}

						if(isFormSplash){
							Intent intent = new Intent(activity, Activity_Splash.class);
							activity.startActivity(intent);
							activity.finish();
						}else{
							// Module "1" gives home its name and color when it exists locally.
							Module m = new AdapterContentLoader(activity).getModule("1");
							if(userLoader != null){
								// The loader opens home with this module once it finishes.
								userLoader.homeModule = m;
								Dialog_SignIn_Mint.this.dismiss();
							}else{
							Intent i = new Intent(activity, Activity_Home.class);
			                if (m != null) {
			                	i.putExtra("header", m.getName());
			                	i.putExtra("moduleColor", m.getColor());
			                }
			
							activity.startActivity(i);
							activity.finish();
							Dialog_SignIn_Mint.this.dismiss();
							}
						}
					}
				}
				else
				{
					// A successful recovery puts the form back in sign-in mode and shows an info
					// alert; the email field keeps its text so the user can sign in next.
					if(retreivepasswordsucess){
						
						MODE = MODE_SIGNIN;
						name.setVisibility(View.GONE);
						userPass.setVisibility(View.VISIBLE);
						headerForgetPass.setVisibility(View.VISIBLE);
						signIn.setText(customLabels.getCustomLabel(FragmentLabel.LOGIN_SIGN_IN));
						userName.requestFocus();
						
						AlertDialog.Builder b = new AlertDialog.Builder(activity, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
                        b.setTitle(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_forget_password))
                         .setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_success))
                         .setNegativeButton(activity.getResources().getString(R.string.com_itmmobile_mint_ok), null)
                         .setIcon(android.R.drawable.ic_dialog_info)
                         .show();
					}
					else{
					// On sign-in failure the captured values are written back and a short toast is
					// shown; registration failure only closes the progress dialog; recovery
					// failure shows a long toast and has no progress dialog to close.
					switch(MODE){
					case MODE_SIGNIN:
						userName.setText(userNameSignInStr);
						userPass.setText(passwordSignInStr);
						Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_login_fail), Toast.LENGTH_SHORT).show();
						pd.dismiss();
						break;
					case MODE_REGISTER:
						pd.dismiss();
						break;
					case MODE_FORGETPASSWORD:Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_fail), Toast.LENGTH_LONG).show();
						break;
					}
					}
				}
			}
		}
	}
	
	/**
	 * Shows Dialog_Loader, waits on the background thread, then clears isLoadingUsers and opens
	 * Activity_Home with datadownloaded set to true.
	 */
	private class DownloadingUserASync extends AsyncTask<String, Void, String> {

		InfoDAO infoDAO = new InfoDAO(activity);
		RESTManager restMgr = new RESTManager(activity);
		ProfileManager profileMgr = new ProfileManager(activity);
		EzSPHolder spHolder = new EzSPHolder(activity);
		Dialog_Loader signinDialog;
		/**
		 * SigningTask assigns this in the same UI-thread call that started the task, and this
		 * task's onPostExecute also runs on the UI thread, so the value is in place when it is
		 * read.
		 */
		Module homeModule;

		@Override
		protected void onPreExecute() {
			signinDialog = new Dialog_Loader(activity,activity.getResources().getString(R.string.com_itmmobile_mint_logging_in));
			signinDialog.show();
	    }

		@Override
		protected String doInBackground(String... arg0) {
			try {
					// Pauses two seconds; an interruption or any other exception is printed and
					// the task still goes on to onPostExecute.
					Thread.sleep(2000);
			} catch( Exception ex) {
			ex.printStackTrace();
			}
	        return null;
        }

		@Override
		protected void onPostExecute(final String success) {
			signinDialog.dismiss();
			spHolder.putString("isLoadingUsers", "false");
			// getContext() is the dialog's context, which wraps the activity passed to the
			// constructor.
			Intent intent = new Intent(getContext(), Activity_Home.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("datadownloaded", true);
			if(homeModule != null){
				intent.putExtra("header", homeModule.getName());
				intent.putExtra("moduleColor", homeModule.getColor());
			}
			getContext().startActivity(intent);
			// The activity is finished only when a home module was found; otherwise it stays
			// beneath the new home screen.
			if(homeModule != null){
				activity.finish();
			}
		}
	}
}

/*
 * Shows a members dialog in one of three modes (sign in, register interest, or request a forgotten
 * password), chosen by the mode passed to the constructor and switchable at runtime. The
 * constructor finds the views, wires grey placeholder behaviour on the four register fields and
 * then calls setupLayout to hide or show views for the current mode. Clicking the main button runs
 * SigningTask, which reads the fields and calls ProfileManager in the background, then reacts by
 * mode in onPostExecute. MODE is shared by the click handler, the layout code and the task, so
 * changing it before the task starts changes what the task does.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Landing;
import se.zaltero.android.nativemint.leadingage.Activity_MembersPeopleMenu;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Dialog_SignIn_Members extends Dialog implements OnClickListener {
	private String TAG="Dialog_SignIn_Mint";
	
	/**
	 * Values stored in MODE and switched on in setupLayout, onClick and SigningTask; any other
	 * value leaves the inflated layout untouched and makes the task do nothing but its network
	 * check.
	 */
	public static final int MODE_SIGNIN=1,MODE_REGISTER=2,MODE_FORGETPASSWORD=3;
	Activity activity;
	InterestingEvent ie;
	int MODE,theme;
	TextView header_forgetPass,header_joinInfo,header_name,header_company,header_phone,header_email,header_user,header_pass;
	EditText name,company,phone,email;
	EditText user_username,user_password;
	Button signIn;
	ProfileManager profileManager;
	/**
	 * Filled by doInBackground in register mode and read by onPostExecute to build the mail body;
	 * fields are needed because those two methods run on different threads and share no locals.
	 */
	String emailStr;
	String nameStr;
	String companyStr;
	String phoneStr;
	CustomLabels customLabels;
	
	public Dialog_SignIn_Members(Activity activity,InterestingEvent ie,int mode) {
		super(activity);
		// Must come before setContentView, since Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_signin_members);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		this.activity=activity;
		this.ie=ie;
		this.MODE=mode;
		this.customLabels =  new CustomLabels(activity);
		
		profileManager=new ProfileManager(activity);
		
		header_forgetPass=(TextView)findViewById(R.id.mint_forgetpassword_header);
		header_forgetPass.setText(activity.getResources().getString(R.string.com_itmmobile_mint_general_password_change));
		header_forgetPass.setOnClickListener(this);
		// Instantiated ahead of the static Utils calls; the instance itself is discarded, and
		// SigningTask later reads Utils.context.
		new Utils(activity);
		header_forgetPass.setTextColor(Utils.getThemeColor("ThemeSecondColor"));
		header_joinInfo=(TextView)findViewById(R.id.mint_joininfo_header);
		
		header_name=(TextView)findViewById(R.id.mint_name_header);
		header_company=(TextView)findViewById(R.id.mint_company_header);
		header_phone=(TextView)findViewById(R.id.mint_phone_header);
		header_email=(TextView)findViewById(R.id.mint_email_header);
		header_user=(TextView)findViewById(R.id.mint_username_header);
		header_pass=(TextView)findViewById(R.id.mint_password_header);
		name=(EditText)findViewById(R.id.mint_name);
		company=(EditText)findViewById(R.id.mint_company);
		phone=(EditText)findViewById(R.id.mint_phone);
		email=(EditText)findViewById(R.id.mint_email);

		// Placeholder labels; each focus listener below compares against these exact strings, so
		// renaming one means changing its listener too.
		name.setText("Name");
		company.setText("Company");
		phone.setText("Phone");
		email.setText("Email");
		
		header_joinInfo.setFocusable(true);
		header_joinInfo.setOnClickListener(this);

		// Register fields show a grey placeholder text while unfocused
		this.name.setTextColor(Color.parseColor("#d9d9d9"));
		
		// On gaining focus the text is cleared only if it still equals the placeholder, then
		// turned black; on losing focus an empty field gets the grey placeholder back. Example:
		// typing "Ann" and leaving keeps "Ann", while clearing it and leaving restores grey
		// "Name".
		this.name.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					if (name.getText().toString().equals("Name")) {
						name.setText("");
					}
					name.setTextColor(Color.parseColor("#000000"));
				} else if (name.getText().toString().equals(""))
				{
					name.setTextColor(Color.parseColor("#d9d9d9"));
					name.setText("Name");
				}
				
			}
		});
		
		
		// Makes the field focusable on touch and returns false so the touch still reaches the
		// EditText's own handling and places the cursor.
		this.name.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		
		
		
		// Same placeholder pattern as the name field, keyed on "Company".
		this.company.setTextColor(Color.parseColor("#d9d9d9"));
		
		this.company.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					if (company.getText().toString().equals("Company")) {
						company.setText("");
					}
					company.setTextColor(Color.parseColor("#000000"));
				} else if (company.getText().toString().equals(""))
				{
					company.setTextColor(Color.parseColor("#d9d9d9"));
					company.setText("Company");
				}
				
			}
		});
		
		
		this.company.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		
		
		// Same placeholder pattern, keyed on "Phone".
		this.phone.setTextColor(Color.parseColor("#d9d9d9"));
		
		this.phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					if (phone.getText().toString().equals("Phone")) {
						phone.setText("");
					}
					phone.setTextColor(Color.parseColor("#000000"));
				} else if (phone.getText().toString().equals(""))
				{
					phone.setTextColor(Color.parseColor("#d9d9d9"));
					phone.setText("Phone");
				}
				
			}
		});
		
		
		this.phone.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		
		// Same placeholder pattern, keyed on "Email".
		this.email.setTextColor(Color.parseColor("#d9d9d9"));
		
		this.email.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					if (email.getText().toString().equals("Email")) {
						email.setText("");
					}
					email.setTextColor(Color.parseColor("#000000"));
				} else if (email.getText().toString().equals(""))
				{
					email.setTextColor(Color.parseColor("#d9d9d9"));
					email.setText("Email");
				}
				
			}
		});
		
		
		this.email.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
				
		user_username=(EditText)findViewById(R.id.mint_username);
		user_password=(EditText)findViewById(R.id.mint_password);
		
		signIn=(Button)findViewById(R.id.mint_signin);
		new Utils(activity);
		signIn.setBackgroundColor(Utils.getThemeColor("ThemeColor"));
		signIn.setOnClickListener(this);
		
		// setupLayout requests focus on the username field in sign-in and forgot-password modes,
		// so this raises the keyboard as soon as the dialog opens in those modes.
		user_username.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						showKeyboard();
					}
				}
			});
		
		// Runs last because it changes visibility and focus on every view found above.
		setupLayout();
	}
	
	private void setupLayout()
	{
		switch(MODE)
		{
		case MODE_SIGNIN:
			header_forgetPass.setVisibility(View.VISIBLE);
			header_name.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			signIn.setText("Log in");
			user_username.requestFocus();
			
			
			break;
		// Hides the credential fields and all register headers and shows the four placeholder
		// fields instead.
		case MODE_REGISTER:
			header_forgetPass.setVisibility(View.GONE);
			header_user.setVisibility(View.GONE);
			header_pass.setVisibility(View.GONE);
			user_username.setVisibility(View.GONE);
			user_password.setVisibility(View.GONE);
			
			header_joinInfo.setVisibility(View.VISIBLE);
			header_name.setVisibility(View.GONE);
			header_company.setVisibility(View.GONE);
			header_phone.setVisibility(View.GONE);
			header_email.setVisibility(View.GONE);
			
			name.setVisibility(View.VISIBLE);
			company.setVisibility(View.VISIBLE);
			phone.setVisibility(View.VISIBLE);
			email.setVisibility(View.VISIBLE);
			
			signIn.setText("Submit");
			signIn.requestFocus();
			// Focus ends on header_joinInfo (made focusable in the constructor), so no placeholder
			// field gains focus and gets cleared when the dialog opens.
			header_joinInfo.requestFocus();
			
			break;
		case MODE_FORGETPASSWORD:
			
			// Only the username field stays for input; the button switches to the localised submit
			// label.
			name.setVisibility(View.GONE);
			user_password.setVisibility(View.GONE);
			header_forgetPass.setVisibility(View.GONE);
			signIn.setText(activity.getResources().getString(R.string.com_itmmobile_mint_submit));
			user_username.requestFocus();
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void showKeyboard(){
		// Applies to this dialog's own window, so the keyboard stays up while the dialog is shown.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// A fresh task per click, since an AsyncTask instance can be executed only once.
		case R.id.mint_signin:
			new SigningTask().execute();
			break;
		case R.id.mint_forgetpassword_header:
			// Switches to forgot-password in place, doing what setupLayout does for that mode plus
			// hiding the name header.
			MODE=MODE_FORGETPASSWORD;
			header_name.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			user_password.setVisibility(View.GONE);
			header_forgetPass.setVisibility(View.GONE);
			signIn.setText(activity.getResources().getString(R.string.com_itmmobile_mint_submit));
			user_username.requestFocus();
			break;
		}
	}

	private class SigningTask extends AsyncTask<String, Void, String> {
		/**
		 * Built on Utils.context with an AppCompat alert style taken from the beacon library's
		 * resources.
		 */
		ProgressDialog progressDialog = new ProgressDialog(Utils.context,org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		/**
		 * Written by doInBackground and read by onPostExecute; register and sign-in set sucess,
		 * forgot-password sets only retreivepasswordsucess.
		 */
		boolean sucess,retreivepasswordsucess;
		boolean isDoneUpdatingMembersDataAfterLogin = true;
		
		@Override
		protected void onPreExecute() {
			switch (MODE) {
			case MODE_SIGNIN:
				progressDialog.setMessage("Logging in...");
				break;
			case MODE_REGISTER:
				progressDialog.setMessage("Logging in...");
				break;
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the spinner stays until the sign-in success path or onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... arg0) {

			String username;
			String password;
			
			RESTManager networkManager = new RESTManager(Utils.context);

			// With no network, or once cancelled, both flags stay false and onPostExecute shows
			// the failure toast for the current mode.
			if (networkManager.networkAvailable() && ! isCancelled()) {
				switch(MODE){
				case MODE_SIGNIN:
					username=user_username.getText().toString();
					password=user_password.getText().toString();
					// An empty username or password skips the server call, leaving sucess false.
					if(!username.equals("") && !password.equals("")){
						sucess=profileManager.signInMember(username,password);
						if(sucess){
							
							// The members update and the screen change must run on the UI thread:
							// the spinner is dismissed, UpdateMembersAsync runs, and when it
							// reports done the members menu opens with userType "1" and the host
							// activity finishes.
							isDoneUpdatingMembersDataAfterLogin = false;
							activity.runOnUiThread(new Runnable(){

								public void run() {
									progressDialog.dismiss();
									new Activity_Landing.UpdateMembersAsync(activity,new Activity_Landing.UpdateMembersAsync.Listener() {
										public void OnDoneUpdatingMembersData() {
											Intent membersPeopleIntent=new Intent(activity,Activity_MembersPeopleMenu.class);
											membersPeopleIntent.putExtra("userType", "1");
											membersPeopleIntent.putExtra("userTypeName", "members");
											membersPeopleIntent.putExtra("header", "Members");
											membersPeopleIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											activity.startActivity(membersPeopleIntent);																								
											activity.finish();
										}
									}
										).execute();
									
									
								}
								
							});
						}
					}
					break;
				case MODE_REGISTER:
					emailStr=email.getText().toString();
					nameStr=name.getText().toString();
					companyStr=company.getText().toString();
					phoneStr=phone.getText().toString();
					// No server call in this mode; any non-empty email text counts as success and
					// the actual request goes out as an email below.
					if(!emailStr.equals("")){
						sucess=true;
					}
					EzLog.d(TAG, "REGISTER NEW USER!");
					break;
				case MODE_FORGETPASSWORD:
					username = user_username.getText().toString();
					// Result goes only to retreivepasswordsucess, so onPostExecute handles this
					// mode in its else branch.
					if(!username.equals("")){
						retreivepasswordsucess=profileManager.retreiveForgottenPassword(username);
					}
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task skips all result handling, though the spinner is still dismissed at
			// the end.
			if (!isCancelled()) {
				if (sucess) {
					switch(MODE){
					case MODE_SIGNIN:
						// The listener is optional; a null one means sign-in success only
						// dismisses the dialog.
						if(ie!=null){
							ie.interestingEvent();
						}
						break;
					case MODE_REGISTER:
						// Plain-text body with the entered fields appended one per line, e.g.
						// "Name: Ann" then "Company: ..." and so on.
						String body = "Hello\n\n" +
								"I am interested in becoming a member in Harbor Guild. Please send me more information on prices, terms and benifits.\n\n";
						
						body += "Kind Regards\n\n" ;
						
						body += "Name: " +nameStr+"\n";
						body += "Company: " +companyStr+"\n";
						body += "Phone: " +phoneStr+"\n";
						body += "Email: " +emailStr+"\n";
						
						Intent it = new Intent(Intent.ACTION_SEND);
						it.putExtra(Intent.EXTRA_EMAIL, new String[] {"membership@harborguild.example"});
						it.putExtra(Intent.EXTRA_SUBJECT, "Interest Inquery Through Member App");
						it.putExtra(Intent.EXTRA_TEXT, body);
						// The message/rfc822 type lets the chooser offer email clients for the
						// prepared message.
						it.setType("message/rfc822");
						activity.startActivity(Intent.createChooser(it, "Choose an Email client :"));
						break;
					}
					
					// Closes the dialog after either successful branch.
					dismiss();
					
				} else {
					// Reached only from forgot-password mode; the views are reset to the sign-in
					// layout, which is what appears if this same dialog is shown again, and an
					// info alert reports the result.
					if (retreivepasswordsucess)
					{
						dismiss();
						MODE=MODE_SIGNIN;
						name.setVisibility(View.GONE);
						user_password.setVisibility(View.VISIBLE);
						header_forgetPass.setVisibility(View.VISIBLE);
						signIn.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_SIGN_IN));
						user_username.requestFocus();
						new AlertDialog.Builder(activity,
								org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert)
								.setTitle(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_forget_password))
								.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_success))
								.setNegativeButton(activity.getResources().getString(R.string.com_itmmobile_mint_ok), null)
								.setIcon(android.R.drawable.ic_dialog_info)
								.show();
					}
					else
					{
						// Failure message chosen by the mode in effect when the task finishes.
						switch(MODE){
						case MODE_SIGNIN:
							Toast.makeText(activity, "Could not log you in", Toast.LENGTH_SHORT).show();
							break;
						case MODE_REGISTER:
							Toast.makeText(activity, "Please enter your email", Toast.LENGTH_SHORT).show();
							break;
						case MODE_FORGETPASSWORD:
							Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_fail), Toast.LENGTH_LONG).show();
							break;
						}
					}
				}

			}
			// Final guard, since the sign-in success path has already dismissed the spinner on the
			// UI thread.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}

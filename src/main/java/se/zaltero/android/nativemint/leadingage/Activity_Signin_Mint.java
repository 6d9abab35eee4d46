/*
 * Email-and-password sign-in screen. Each tap on sign in starts a SignInAsync task. That task
 * shows a loader, passes the trimmed fields to ProfileManager.signInToMint on a background thread,
 * then opens Activity_Menu on success or toasts a failure. The user header comes from
 * CustomLabels, the password header is hidden, and theme 2 switches to dark-gray colours.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_Signin_Mint extends Activity {

	public static String TAG = "Activity_Signin_Mint";
	LinearLayout masterLayout, topLayout;
	TextView headerPass, headerUser;
	EditText username, password;
	Button signin;
	RESTManager restMgr;
	ProfileManager profileMgr;
	EzSPHolder spHolder;
	int theme;
	SignInAsync signInAsync;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_mint);
		
		restMgr = new RESTManager(this);
		profileMgr = new ProfileManager(this);
		spHolder = new EzSPHolder(this);

		masterLayout = (LinearLayout) findViewById(R.id.activity_signin_mint_masterlayout);
		topLayout = (LinearLayout) findViewById(R.id.activity_signin_mint_toplayout);
		headerUser = (TextView) findViewById(R.id.activity_signin_mint_header_user);
		headerPass = (TextView) findViewById(R.id.activity_signin_mint_header_pass);
		username = (EditText) findViewById(R.id.activity_signin_mint_et_user);
		password = (EditText) findViewById(R.id.activity_signin_mint_et_password);
		signin = (Button) findViewById(R.id.activity_signin_mint_btn_signin);
		
		signin.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
		
		signin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every tap makes a new task and stores it in signInAsync, without cancelling any
				// earlier one.
				signInAsync = new SignInAsync();
				signInAsync.execute();

			}
		});

		headerUser.setText(new CustomLabels(this).getCustomLabel(CustomLabels.FragmentLabel.LOGIN_FILL_IN_FORM_BELOW));
		headerPass.setVisibility(View.GONE);

		username.setHint(R.string.com_itmmobile_mint_signin_mint_email);
		password.setHint(R.string.com_itmmobile_mint_signin_mint_password);
		
		theme = spHolder.getInt("theme");

		switch(theme){
		case 2:
			//Dark Gray Theme
			masterLayout.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayBackground)));
			topLayout.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDark)));
			headerUser.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
			headerPass.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private class SignInAsync extends AsyncTask<String, Void, String>{
		
		/**
		 * Stays false unless doInBackground actually calls signInToMint, so a skipped sign-in
		 * counts as a failure in onPostExecute.
		 */
		boolean sucess;
		Dialog_Loader signinDialog = new Dialog_Loader(Activity_Signin_Mint.this, "Logging in...");
		
		@Override
		protected void onPreExecute() {
			if(!isCancelled())
				signinDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if(!isCancelled() ){
				String user = username.getText().toString().trim();
				String pass = password.getText().toString().trim();
				
				sucess = profileMgr.signInToMint(user, pass);
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			signinDialog.dismiss();
			// This activity is not finished on success, so going back from the menu returns to
			// this form.
			if(sucess){
				Intent intent = new Intent(Activity_Signin_Mint.this, Activity_Menu.class);
				startActivity(intent);
			}else{
				Toast.makeText(Activity_Signin_Mint.this, "Failed to sign in", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		protected void onProgressUpdate(int progres) {
			
		}
		
	}
}

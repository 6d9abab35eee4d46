/*
 * Password-only sign-in screen. Tapping sign in stores the trimmed password as "GlobalPassword",
 * sets "firstTimeRun" and restarts Activity_Splash without checking anything here. Cancel and the
 * back key clear "currentProjectID" and return to Activity_Landing. The back key instead opens
 * EnterCodeActivity when the Mint360 string is "true". On creation, the buttons take the theme's
 * second colour if module "2" exists, every module's ID and menu colour is logged, and theme 2
 * applies dark-gray colours.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Signin_Code extends Activity {

	public static String TAG = "Activity_Signin_Mint";
	LinearLayout masterLayout, topLayout;
	TextView headerPass, headerUser;
	EditText username, password;
	Button signin, back;
	RESTManager restMgr;
	ProfileManager profileMgr;
	EzSPHolder spHolder;
	int theme;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_code);

		restMgr = new RESTManager(this);
		profileMgr = new ProfileManager(this);
		spHolder = new EzSPHolder(this);

		masterLayout = (LinearLayout) findViewById(R.id.activity_signin_mint_masterlayout);
		topLayout = (LinearLayout) findViewById(R.id.activity_signin_mint_toplayout);
		headerPass = (TextView) findViewById(R.id.activity_signin_mint_header_pass);
		password = (EditText) findViewById(R.id.activity_signin_mint_et_password);
		signin = (Button) findViewById(R.id.activity_signin_mint_btn_signin);
		back = (Button) findViewById(R.id.activity_signin_mint_btn_back);

		password.setHint(R.string.com_itmmobile_mint_signin_mint_password);

		signin.setText(R.string.com_itmmobile_mint_login);
		back.setText(R.string.com_itmmobile_mint_cancel);

		DBWriter dbWriter = new DBWriter(this);
		// Whether module "2" exists decides whether both buttons get ThemeSecondColor.
		Cursor modulesWithID = dbWriter.getModulesWithID("2");
		if(modulesWithID.moveToFirst()) {
			EzLog.d(TAG, "CULOR - Cursor contained an item!");
			try{
			
				signin.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
				back.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
				// The buttons are coloured before this parse, so a null or malformed
				// CustomMenuColor only logs a stack trace and leaves the colour in place. The
				// parsed value is used for logging only.
				String colorString = modulesWithID.getString(modulesWithID.getColumnIndex("CustomMenuColor"));

				int color = Color.parseColor(colorString);
				EzLog.d(TAG, "CULOR - Color = " + color);
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}

		} else {
			EzLog.d(TAG, "CULOR - Cursor did NOT contain an item!");
		}

		modulesWithID.close();
		dbWriter.close();
		Cursor modules = dbWriter.getModules();

		// Walks every module row and logs its ID and colour. With no rows, only the "did NOT
		// contain" line is logged.
		if(modules.moveToFirst()) {
			do {
				
				String id = modules.getString(modules.getColumnIndex("ModuleID"));
				String colorString = modules.getString(modules.getColumnIndex("CustomMenuColor"));
				
				EzLog.d(TAG, "CULOR - id = " + id);
				EzLog.d(TAG, "CULOR - color = " + colorString);
				
			} while(modules.moveToNext());
		} else {
			EzLog.d(TAG, "CULOR - Cursor did NOT contain an item!");
		}

		modules.close();
		dbWriter.close();

		signin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EzSPHolder spHolder = new EzSPHolder(Activity_Signin_Code.this);
				// The trimmed password is stored as "GlobalPassword" and not checked here; the
				// splash screen is opened next and its download checks it.
				spHolder.putString(
						"GlobalPassword",
						password.getText().toString().trim());
				// The splash downloads again, with the password, as on a first run.
				spHolder.putBoolean("firstTimeRun", true);
				Intent intent = new Intent(Activity_Signin_Code.this, Activity_Splash.class);
				startActivity(intent);
				finish();
				// The keyboard is hidden after finish() has been called, using whichever view
				// still holds focus.
				View view = getCurrentFocus();
				if (view != null) {  
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EzSPHolder spHolder = new EzSPHolder(Activity_Signin_Code.this);
				// Cancelling clears the stored project ID to the empty string before the landing
				// page opens.
				spHolder.putString(
						"currentProjectID",
						"");
				Intent intent = new Intent(Activity_Signin_Code.this, Activity_Landing.class);
				startActivity(intent);
				finish();
				View view = getCurrentFocus();
				if (view != null) {  
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});

		// The cancel button is shown only when the landingpage string is exactly "true". This
		// match is case-sensitive, unlike the Mint360 check in onBackPressed.
		if(!getString(R.string.landingpage).equals("true"))
			back.setVisibility(View.GONE);

		theme = spHolder.getInt("theme");

		// Only theme 2 changes colours, including the button bar. Every other value keeps the
		// layout's defaults.
		switch(theme){
		case 2:
			//Dark Gray Theme
			masterLayout.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayBackground)));
			topLayout.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDark)));
			headerPass.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
			LinearLayout bbar = (LinearLayout)findViewById(R.id.activity_signin_mint_btn_layout);
			bbar.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDark)));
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

	/**
	 * With Mint360 set to "true" in any case, back returns to code entry. Otherwise it behaves
	 * like the cancel button, clearing the project ID and opening the landing page.
	 */
	@Override
	public void onBackPressed() {
		if (getResources().getString(R.string.Mint360).equalsIgnoreCase("true")) {
			Intent intent = new Intent(this, EnterCodeActivity.class);
			startActivity(intent);
			this.finish();
		}else{
			EzSPHolder spHolder = new EzSPHolder(Activity_Signin_Code.this);
			spHolder.putString(
					"currentProjectID",
					"");
			Intent intent = new Intent(this, Activity_Landing.class);
			startActivity(intent);
			this.finish();
		}
	}
}

/*
 * Asks for a check-in code before gamification sign-in can start. The constructor builds the
 * layout with OK and cancel buttons, both routed to this dialog's click handler. OK trims the
 * entered text and compares it with a fixed literal. A match with a network connection hands
 * control to the delegate activity's startSignIn and closes the dialog. Any other outcome shows a
 * toast and leaves the dialog open.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Gamification;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Gamification_Code extends Dialog implements android.view.View.OnClickListener{


	private String TAG = "Dialog_SignIn_Mint";
	LinearLayout masterLayout, topLayout;
	EditText username, password;
	Button signin, back;
	RESTManager restMgr;
	Activity activity;

	int theme;

	InterestingEvent ie;
	public static final int MODE_SIGNIN = 1;
	ProfileManager profileManager;
	/**
	 * Must be assigned by the caller before OK is pressed with a matching code, since onClick
	 * calls startSignIn on it without a null check.
	 */
	public Activity_Gamification delegate;

	int MODE;
	
	TextView headerPass, headerUser;
	
	public Dialog_Gamification_Code(Activity activity, InterestingEvent ie, int MODE) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gamification_code);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.activity = activity;
		this.ie = ie;
		// Stored as given; the click handling below does not branch on it.
		this.MODE = MODE;
		restMgr = new RESTManager(activity);
		profileManager = new ProfileManager(activity);

		masterLayout = (LinearLayout) findViewById(R.id.gamification_masterlayout);
		topLayout = (LinearLayout) findViewById(R.id.gamification_toplayout);

		headerPass = (TextView) findViewById(R.id.gamification_header_pass);
		headerPass.setText(activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_header_manual_checkin));

		password = (EditText) findViewById(R.id.gamification_password);
	
		signin = (Button) findViewById(R.id.gamification_btn_signin);
		signin.setText(activity.getResources().getString(R.string.com_itmmobile_mint_ok));
		Utils util = new Utils(activity);
		signin.setBackgroundColor(util.getThemeColor("ThemeSecondColor"));
		signin.setOnClickListener(this);

		back = (Button) findViewById(R.id.gamification_btn_back);
		back.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));
		back.setBackgroundColor(util.getThemeColor("ThemeSecondColor"));
		back.setOnClickListener(this);
	}

	@Override
	public void onStart(){
		super.onStart();
	}


	private void showKeyboard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 

	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.gamification_btn_back:		dismiss(); break;
		case R.id.gamification_btn_signin:			
			// Trimming first means input of only spaces counts as empty and gets the missing-code
			// toast, not the wrong-code path.
			String passwordStr = password.getText().toString().trim();
			if(passwordStr.equals("")){
				Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_valid_code_missing), 
						Toast.LENGTH_LONG).show();
			}
			else{
				// The comparison is exact and case-sensitive, so a code with an extra inner
				// character falls to the same toast as an empty one.
				if(passwordStr.equals("1961")){
					if(restMgr.networkAvailable()){
						// The sign-in is started before dismiss so the delegate gets control while
						// this dialog still exists; without a connection nothing starts and the
						// dialog stays open.
						delegate.startSignIn();
						dismiss();
					}
					else{
						Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), 
								Toast.LENGTH_SHORT).show();
					}
				}
				
				else{
					Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_valid_code_missing), 
							Toast.LENGTH_LONG).show();
				}
			}


		}


	}

}

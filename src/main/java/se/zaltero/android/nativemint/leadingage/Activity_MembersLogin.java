/*
 * Login screen listing the ways to sign in. Each way has a button row that starts hidden; the
 * stored "AuthenticationMethods" list decides which rows to show. Every button first checks the
 * network through RESTManager and then opens Activity_Facebook, Activity_LinkedIn, or
 * Dialog_SignIn_Members (mode 1 from the mint buttons, mode 2 from the create buttons). The
 * "landingpage" string resource decides where back navigation goes. A yes in the yes/no dialog
 * resets the stored project IDs in questionAnswer.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Question_YN;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Members;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_MembersLogin extends BaseMenuActivity implements Interface_QuestionCallBack{

	private ImageButton facebook;
	private ImageButton mint;
	private ImageButton create;
	private ImageButton linkedin;
	private LinearLayout backgroundLayout;
	private LinearLayout facebookLayout;
	private LinearLayout linkedinLayout;
	private LinearLayout mintLayout;
	private LinearLayout createLayout;
	private RESTManager restMgr;

	/**
	 * Shared-preferences holder; it supplies the auth-method list and stores the project IDs.
	 */
	private EzSPHolder spHolder;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membersnotsignedin);
		// Both keys lead to Activity_Landing and finish this screen. "cancellogin" also shows a
		// fallback yes/no dialog if starting the landing screen throws.
		if (getString(R.string.landingpage).equals("true")) {

			setupTopBar("", ButtonType.BACK,
					getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);
		}else
		{
			setupTopBar("", ButtonType.BACK,
					getMenuButtonListener("cancellogin"), ButtonType.NONE, null, 2, 2);
		}
		spHolder = new EzSPHolder(this);
		restMgr = new RESTManager(this);
		setupButtons();

		// The keyboard stays hidden on entry.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(String button) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (button.equals("left")) {
					Intent intent = new Intent(Activity_MembersLogin.this, Activity_Landing.class);
					startActivity(intent);
					finish();
				} else if (button.equals("cancel")) {
					AdapterContentLoader adl = new AdapterContentLoader(Activity_MembersLogin.this);
					Module module = adl.getModule("1");
					Intent intent = new Intent(Activity_MembersLogin.this,
							Activity_Landing.class);
					if (module != null) {
						intent.putExtra("header", module.getName());
						intent.putExtra("moduleColor", module.getColor());
					}
					startActivity(intent);
				} else if (button.equals("cancellogin")) {
					try {
						Intent intent = new Intent(Activity_MembersLogin.this, Activity_Landing.class);
						startActivity(intent);
						finish();
					}   catch (Exception e) {
						
						// This activity is the dialog's callback, so the user's answer arrives in
						// questionAnswer.
						Dialog_Question_YN dialog = new Dialog_Question_YN(
								Activity_MembersLogin.this, "landing", "",
								"Back to start page?", Activity_MembersLogin.this);
						dialog.show();
					}

				} else {
					Intent intent = new Intent(Activity_MembersLogin.this,
							Activity_Introduction.class);
					startActivity(intent);
				}

			}
		};
	}

	@Override
	public void onBackPressed() {

		// With a landing page, back always goes to Activity_Landing; otherwise it uses the default
		// back behaviour.
		if (getString(R.string.landingpage).equals("true")) {
			startActivity(new Intent(this, Activity_Landing.class));
			finish();
		} else {
			super.onBackPressed();
		}

	}
	private void setupButtons() {
		
		backgroundLayout = (LinearLayout) findViewById(R.id.notsigned_layout);
		backgroundLayout.getBackground().setColorFilter(new Utils(this).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP);
		// Alpha 50 of 255 leaves the tinted background about 20% opaque.
		backgroundLayout.getBackground().setAlpha(50);
		
		facebook = (ImageButton) findViewById(R.id.btn_facebook);
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The Facebook path sets "updateadapters" before leaving; the LinkedIn path does
				// not.
				if (restMgr.networkAvailable()) {
					new EzSPHolder(Activity_MembersLogin.this).putBoolean("updateadapters", true);

					Intent intent = new Intent(Activity_MembersLogin.this,
							Activity_Facebook.class);
					Activity_MembersLogin.this.startActivity(intent);
					Activity_MembersLogin.this.finish();
				} else {
					Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		facebookLayout = (LinearLayout) findViewById(R.id.facebook_btn_layout);
		// Each row and the button inside it share the same action. Rows start GONE and are shown
		// by the auth-method loop at the end.
		facebookLayout.setVisibility(View.GONE);
		facebookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restMgr.networkAvailable()) {
					new EzSPHolder(Activity_MembersLogin.this).putBoolean("updateadapters", true);

					Intent intent = new Intent(Activity_MembersLogin.this,
							Activity_Facebook.class);
					Activity_MembersLogin.this.startActivity(intent);
					Activity_MembersLogin.this.finish();
				} else {
					Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});

		linkedin = (ImageButton) findViewById(R.id.btn_linkedin);
		linkedin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restMgr.networkAvailable()) {
					Intent intent = new Intent(Activity_MembersLogin.this,
							Activity_LinkedIn.class);
					Activity_MembersLogin.this.startActivity(intent);
					Activity_MembersLogin.this.finish();
				} else {
					Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		linkedinLayout = (LinearLayout) findViewById(R.id.linkedin_btn_layout);
		linkedinLayout.setVisibility(View.GONE);
		linkedinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restMgr.networkAvailable()) {
					Intent intent = new Intent(Activity_MembersLogin.this,
							Activity_LinkedIn.class);
					Activity_MembersLogin.this.startActivity(intent);
					Activity_MembersLogin.this.finish();
				} else {
					Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		int themeColor = new Utils(this).getThemeColor("ThemeColor");

		mint = (ImageButton) findViewById(R.id.btn_mint);
		mint.setBackgroundColor(new Utils(this).getThemeColor("ThemeColor"));
		mint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restMgr.networkAvailable()) {
					// The mint buttons open the dialog in mode 1 and the create buttons in mode 2;
					// the second argument is null in all of them.
					Dialog_SignIn_Members dialog = new Dialog_SignIn_Members(
							Activity_MembersLogin.this, null, 1);
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mintLayout = (LinearLayout) findViewById(R.id.mint_btn_layout);
		mintLayout.setVisibility(View.GONE);
		mintLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restMgr.networkAvailable()) {
					Dialog_SignIn_Members dialog = new Dialog_SignIn_Members(
							Activity_MembersLogin.this, null, 1);
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		create = (ImageButton) findViewById(R.id.btn_create);
		create.setBackgroundColor(new Utils(this).getThemeColor("ThemeColor"));
		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restMgr.networkAvailable()) {
					Dialog_SignIn_Members dialog = new Dialog_SignIn_Members(
							Activity_MembersLogin.this, null, 2);
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		createLayout = (LinearLayout) findViewById(R.id.create_btn_layout);
		createLayout.setVisibility(View.GONE);
		createLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restMgr.networkAvailable()) {
					Dialog_SignIn_Members dialog = new Dialog_SignIn_Members(
							Activity_MembersLogin.this, null, 2);
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// "2" shows the mint row, "3" the create row, "4" Facebook and "5" LinkedIn. Any other
		// value shows both mint and create; for example ["4","9"] shows Facebook, mint and create.
		// An empty list leaves every row hidden.
		String[] authMethods = spHolder.getDIYArrayString("AuthenticationMethods");
		
		for (String authMethod : authMethods) {
			if (authMethod.equals("2")) {
				mintLayout.setVisibility(View.VISIBLE);
			} else if (authMethod.equals("3")) {
				createLayout.setVisibility(View.VISIBLE);
			} else if (authMethod.equals("4")) {
				facebookLayout.setVisibility(View.VISIBLE);
			} else if (authMethod.equals("5")) {
				linkedinLayout.setVisibility(View.VISIBLE);
			}else
			{
				mintLayout.setVisibility(View.VISIBLE);
				createLayout.setVisibility(View.VISIBLE);
			}
		}

		// For project "140" (any case), the create row is shown whatever the auth list says.
		if (RESTManager.PROJID_PERMANENT.equalsIgnoreCase("140")) {

			createLayout.setVisibility(View.VISIBLE);

		}
		
	}

	@Override
	public void questionAnswer(boolean answer) {
		if (answer) {
			spHolder.putStringInOtherSP("lobby" + RESTManager.PROJID_FINAL
					+ ".db", "currentProjectID", "");
			spHolder.putString("currentProjectID",
					RESTManager.PROJID);
			if (getString(R.string.landingpage).equals("true")) {
				startActivity(new Intent(this, Activity_Landing.class));
				finish();
			}
		
		}

	}
	
	@Override
	public void questionAnswerRestartDownloadSplash(boolean answer){
		
	}

}

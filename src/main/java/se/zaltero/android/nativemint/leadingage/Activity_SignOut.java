/*
 * Shows the logout text for half a second and then routes the user onward. When the stored
 * "RequireLoginPage" flag is set, Activity_Login opens in required-login mode and receives the
 * caller's "isChangedPassword" flag. Otherwise Activity_Home opens as on a first app open, with
 * the header and colour of module "1" when that module exists.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Grid_Menu;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_SignOut extends Activity {

	public static final String TAG = "Activity_Menu";
	ListView menuGrid;
	Adapter_Grid_Menu gridAdapter;
	EzSPHolder spHolder;
	TextView tv;
	Intent messageServiceIntent;
	BroadcastReceiver onBroadcast;
	ProfileManager profileMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signingout);

		tv = (TextView) findViewById(R.id.textView1);
		tv.setText(getResources().getString(R.string.com_itmmobile_mint_logout));
		spHolder = new EzSPHolder(this);

		// Both the duration and the interval are 500 ms, so onTick does nothing and only onFinish
		// matters, firing once after half a second.
		CountDownTimer countDownTimer = new CountDownTimer(500, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

				if (spHolder.getBoolean("RequireLoginPage")) {
					Intent intent = new Intent(Activity_SignOut.this, Activity_Login.class);
					// The caller's flag is passed on, defaulting to false when the starting intent
					// lacks it.
					intent.putExtra("isChangedPassword", getIntent().getBooleanExtra("isChangedPassword", false));
					intent.putExtra("isRequiredLogin", true);
					startActivity(intent);
					finish();
				} else {
					AdapterContentLoader loader = new AdapterContentLoader(Activity_SignOut.this);
					// Otherwise open home using module "1", with its header and colour when it exists.
					Module m = loader.getModule("1");
					Intent mIntent = new Intent(Activity_SignOut.this, Activity_Home.class);
					if (m != null) {
						mIntent.putExtra("header", m.getName());
						mIntent.putExtra("moduleColor", m.getColor());
					}
					// The flag is sent as the string "true", not as a boolean.
					mIntent.putExtra("firstAppOpen", "true");
					startActivity(mIntent);
					finish();
				}
			}
		};
		countDownTimer.start();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

}

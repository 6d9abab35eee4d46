/*
 * Runs a check-in screen where the user earns points either by sending a typed code to the server
 * or automatically, when a nearby beacon matches a stored position event. onCreate reads the mode
 * and event id from the launching intent, binds the views, loads any custom images from the local
 * database and wires the check-in button and the earn-points image. Unless beacons are disabled
 * for the project, and only on Bluetooth LE hardware, it loads the stored beacons and starts a
 * timer that restarts a scan every three seconds on the UI thread. Both check-in paths run in
 * AsyncTasks that call the same REST method and, on success, set the "checkInGamification"
 * preference and isSuccesCheckedIn and switch the UI to the points-added state. The timer is
 * cancelled in onPause and onStop and rebuilt in onResume after a pause.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.ibeacon.IBeacon;
import se.zaltero.android.nativemint.ibeacon.IBeaconListener;
import se.zaltero.android.nativemint.ibeacon.IBeaconProtocol;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

/**
 * Receives the beacon protocol callbacks and the clicks from both the check-in button and the
 * earn-points image.
 */
public class Activity_Gamification extends BaseMenuActivity implements
		IBeaconListener, View.OnClickListener {

	private DBWriter dbWriter;
    /**
     * Both come from intent extras and go unchanged to the server for a code check-in; a beacon
     * check-in sends the position event id in place of eventId.
     */
    private String gamificationMode, eventId;
	private Activity_Gamification.ViewHolder viewHolder;


    private IBeaconProtocol ibp;
	/**
	 * Filled from the database in setUpIbeacons; enterRegion matches incoming beacons against it,
	 * so an empty list means no beacon check-in can start.
	 */
	private ArrayList<IBeacon> ibeacons = new ArrayList<IBeacon>();
	/**
	 * Assigned only in setUpIbeacons and onResume, so it stays null when beacon setup is skipped;
	 * onPause and onStop catch the resulting NullPointerException.
	 */
	private Timer timer;
	private ProfileManager profileMgr;
	private TextView checkInHeader;
	private TextView btnManualCheckin;
	private RelativeLayout selfieticketLayout;
    private RESTManager restMgr;

    SignInAsync signInAsync;
    CheckInAsync checkInAsync;
	/**
	 * enterRegion acts only while this is false; exitRegion and zoneInfoReset set it back to
	 * false.
	 */
	private boolean zoneInfoIsShowing = false;
    ProgressDialog progressDialog;
	/**
	 * Becomes true after either check-in task succeeds; from then on both clickable views relaunch
	 * the screen instead of sending a code.
	 */
	boolean isSuccesCheckedIn = false;
	/**
	 * Set by onPause only after timer.cancel() returns. When timer is null, cancel throws first,
	 * the flag stays false and onResume starts no timer.
	 */
	private boolean scanTimerStopped = false;

    /**
     * When true, no beacons are loaded and no scan timer is started.
     */
    boolean disableBeacon = false;
	/**
	 * Request code for the system dialog that enables Bluetooth, matched in onActivityResult.
	 */
	public final static int REQUEST_BLUETOOTH_ENABLE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamification);
        restMgr = new RESTManager(this);
        // The comparison ignores case, and only this one project id turns beacons off.
        if (restMgr.PROJID.equalsIgnoreCase("1451")) {
            disableBeacon = true;
        }

		profileMgr = new ProfileManager(Activity_Gamification.this);
        progressDialog = new ProgressDialog(Activity_Gamification.this);

		dbWriter = new DBWriter(this);

        // With "fromHomePage" the left top-bar button acts as back and finishes; otherwise it
        // opens the sliding menu. getMenuButtonListener and onBackPressed repeat this same check.
        if (getIntent().getBooleanExtra("fromHomePage", false)) {
            setupTopBar(getIntent().getStringExtra("header"),
                    ButtonType.BACK, getMenuButtonListener("left"),
                    ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
        } else {
            setupTopBar(getIntent().getStringExtra("header"),
                    ButtonType.MENU, getMenuButtonListener("left"),
                    ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
        }
		gamificationMode = getIntent().getStringExtra("gamificationMode");
        eventId = getIntent().getStringExtra("eventId");

		viewHolder = new Activity_Gamification.ViewHolder();
		profileMgr.isSignedIn();

		// bindViews must run first because fillData and setupButtons read the viewHolder fields it
		// assigns.
		bindViews();
		fillData();
		setupButtons();

		// Beacon setup needs both the project flag clear and Bluetooth LE hardware; otherwise
		// timer and ibp remain null.
		if (!disableBeacon) {
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				setUpIbeacons();
			}
		}
    }

	@Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        // The listener reads the intent flag at click time, and after either action it hides the
        // soft keyboard if some view has focus.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (button.equals("left")) {
                    if (getIntent().getBooleanExtra("fromHomePage", false)) {
                        finish();
                    } else {
                        getSlidingMenu().showMenu(true);
                    }
                } else if (button.equals("right")) {
                    // The right menu is rebuilt before it is shown, so its content is current on
                    // every open.
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
                View view2 = getCurrentFocus();
                if (view2 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }
            }
        };
    }

	@Override
	public void onBackPressed() {
        if (getIntent().getBooleanExtra("fromHomePage", false)) {
            finish();
        } else {
            getSlidingMenu().showMenu(true);
        }
	}

	@Override
	public void onClick(View v) {
		// Both ids get the same handling: before a successful check-in a non-blank code with
		// network starts SignInAsync, otherwise a toast explains why not; after it, the screen is
		// relaunched.
		switch (v.getId()) {
		case (R.id.btnManualCheckin):
			if (!isSuccesCheckedIn) {
				// The text is trimmed first, so a code of only spaces counts as missing and shows
				// the missing-code toast.
				if (!viewHolder.gamificationCode.getText().toString().trim()
						.equals("")) {
					// Network is checked here and checked again inside startSignIn.
					if (restMgr.networkAvailable())
						startSignIn();
					else
						Toast.makeText(
								Activity_Gamification.this,
								getResources().getString(
										R.string.com_itmmobile_mint_no_internet_connection),
								Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							Activity_Gamification.this,
							getResources()
									.getString(
											R.string.com_itmmobile_mint_gamification_valid_code_missing),
							Toast.LENGTH_LONG).show();
				}
			} else {
				// Relaunches this activity in "general" mode, copying header, module id and colour
				// with no animation and the sliding-menu open flag, then finishes this instance.
				// eventId is not copied, so the new screen reads it as null.
				Intent i = new Intent(Activity_Gamification.this,
						Activity_Gamification.class);
				i.putExtra("gamificationMode", "general");
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra("header", getIntent().getStringExtra("header"));
				i.putExtra("moduleID", getIntent().getStringExtra("moduleID"));
				i.putExtra("SlidingActivityHelper.open", true);
				i.putExtra("moduleColor",
						getIntent().getStringExtra("moduleColor"));
				startActivity(i);
                finish();
			}
			break;
		// Clicks on the earn-points image behave exactly like the check-in button.
		case (R.id.earnpoints):
			if (!isSuccesCheckedIn) {
				if (!viewHolder.gamificationCode.getText().toString().trim()
						.equals("")) {
					if (restMgr.networkAvailable())
						startSignIn();
					else
						Toast.makeText(
								Activity_Gamification.this,
								getResources().getString(
										R.string.com_itmmobile_mint_no_internet_connection),
								Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							Activity_Gamification.this,
							getResources()
									.getString(
											R.string.com_itmmobile_mint_gamification_valid_code_missing),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Intent i = new Intent(Activity_Gamification.this,
						Activity_Gamification.class);
				i.putExtra("gamificationMode", "general");
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra("header", getIntent().getStringExtra("header"));
				i.putExtra("moduleID", getIntent().getStringExtra("moduleID"));
				i.putExtra("SlidingActivityHelper.open", true);
				i.putExtra("moduleColor",
						getIntent().getStringExtra("moduleColor"));
				startActivity(i);
                finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Binds the views, colours the headers from the theme, hides the top header, forces the
	 * keyboard open and shows the two check-in images from the database or the bundled fallbacks.
	 */
	private void bindViews() {
		viewHolder.pointslayout = (FrameLayout) findViewById(R.id.points_layout);
		viewHolder.earnpoints = (ImageView) findViewById(R.id.earnpoints);
		viewHolder.pointsadded = (ImageView) findViewById(R.id.pointsadded);
		viewHolder.gamification = (LinearLayout) findViewById(R.id.gamification);
		viewHolder.gamificationHeader = (TextView) findViewById(R.id.header);
		viewHolder.gamificationHeader.setTextColor(new Utils(this)
				.getThemeColor("ThemeSecondColor"));
		// 8 is the value of View.GONE, so the header takes no space until it is changed.
		viewHolder.gamificationHeader.setVisibility(8);
		viewHolder.gamificationHeaderText = (TextView) findViewById(R.id.headertext);
		viewHolder.gamificationHeaderText.setPadding(0, 20, 0, 0);
		viewHolder.gamificationHeaderText.setTextColor(new Utils(this)
				.getThemeColor("ThemeColor"));
		viewHolder.gamificationCode = (EditText) findViewById(R.id.gamificationCode);
		viewHolder.gamificationCode.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open; the success handlers later toggle it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		viewHolder.gamificationHeader.setText(getResources().getString(
				R.string.com_itmmobile_mint_gamification_check_in)
				.toUpperCase());

		// Only the first row is read; an empty result leaves both strings null, so the bundled
		// drawables are shown.
		Cursor c = new DBWriter(this).getGamificationImage();
		boolean flag = c.moveToFirst();

		String earnPoints = null, pointsAdded = null;

		if (flag) {
			earnPoints = c.getString(c.getColumnIndex("EarnPointsImage"));
			pointsAdded = c.getString(c.getColumnIndex("PointsAddedImage"));
		}

		// Missing images fall back to the bundled drawables below
		byte[] imgBytesEarnPoints = earnPoints != null ? Base64.decode(earnPoints, Base64.DEFAULT) : null;
		byte[] imgBytesPointsAdded = pointsAdded != null ? Base64.decode(pointsAdded, Base64.DEFAULT) : null;

		Bitmap imgBitEarnPoints = null, imgBitPointsAdded = null;

		if (imgBytesEarnPoints != null) {
			// decodeByteArray returns null for bytes that are not a decodable image, which also
			// leads to the fallback drawable below.
			imgBitEarnPoints = BitmapFactory.decodeByteArray(
					imgBytesEarnPoints, 0, imgBytesEarnPoints.length);
		} else {
			imgBitEarnPoints = null;
		}
		if (imgBitEarnPoints == null) {
			viewHolder.earnpoints
					.setImageResource(R.drawable.earn_points_old);
		} else {
			viewHolder.earnpoints.setImageBitmap(imgBitEarnPoints);
		}

		if (imgBytesPointsAdded != null) {
			imgBitPointsAdded = BitmapFactory.decodeByteArray(
					imgBytesPointsAdded, 0, imgBytesPointsAdded.length);
		}
		if (imgBitPointsAdded == null) {
			viewHolder.pointsadded.setImageResource(R.drawable.points_added);
		} else {
			viewHolder.pointsadded.setImageBitmap(imgBitPointsAdded);
		}

	}

	/**
	 * Sets the instruction text for manual check-in.
	 */
	private void fillData() {
		Boolean.valueOf(spHolder.getBoolean("checkInGamification"));
		viewHolder.gamificationHeaderText.setText(getResources().getString(
				R.string.com_itmmobile_mint_gamification_header_manual_checkin));
	}

	/**
	 * Shows a one-button alert. The message view is looked up only after show(), because an
	 * AlertDialog creates its content views when it is first shown.
	 */
	private void showDialog(String title, String text, int position) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				Activity_Gamification.this,
				org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setNegativeButton("OK", null);
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		AlertDialog dialog = builder.show();
		TextView messageText = (TextView) dialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * Tints the button background light grey, applies the theme text colour and routes both
	 * clickable views to onClick.
	 */
	private void setupButtons() {
		btnManualCheckin = ((TextView) findViewById(R.id.btnManualCheckin));
		Drawable d = btnManualCheckin.getBackground();
		new Utils(this).setShapeColorBackground(d, Color.LTGRAY);
		btnManualCheckin.setText(getResources().getString(
				R.string.com_itmmobile_mint_gamification_button_manual_checkin));
		btnManualCheckin.setTextColor(new Utils(this)
				.getThemeColor("ThemeColor"));
		btnManualCheckin.setOnClickListener(this);
		viewHolder.earnpoints.setOnClickListener(this);
		return;
	}

	/**
	 * Filled once in bindViews; onClick and both check-in tasks read these views.
	 */
	private class ViewHolder {
		private FrameLayout pointslayout;
		private ImageView earnpoints;
		private ImageView pointsadded;
		private LinearLayout gamification;
		private TextView gamificationHeader;
		private TextView gamificationHeaderText;
		private EditText gamificationCode;
		private ImageView kinglogo;
	}

	/**
	 * Shows a fixed long toast and ignores both arguments; it starts no activity.
	 */
	public void startActivityForResult(Activity_Home main, Object obj) {
		Toast.makeText(this, "Giltig kod saknas.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Starts the code check-in task only when the network is available; otherwise it shows the
	 * no-connection toast.
	 */
	public void startSignIn() {
		if (restMgr.networkAvailable()) {
			signInAsync = new SignInAsync();
			signInAsync.execute(new String[0]);
		} else {
			Toast.makeText(
					Activity_Gamification.this,
					getResources().getString(
							R.string.com_itmmobile_mint_no_internet_connection),
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Each database row becomes an IBeacon built from the same 16-byte array plus the row's major,
	 * minor, id and position event id. Id, major and minor must be numeric strings, since
	 * Integer.valueOf throws NumberFormatException otherwise, which would abort onCreate.
	 */
	public void setUpIbeacons() {
		byte[] example = { 0x6e, 0x42, (byte) 0xf6, (byte) 0x8a, (byte) 0xd0,
				(byte) 0xd1, 0x46, 0x7b, (byte) 0xa2, 0x3e, (byte) 0x9d, 0x11,
				(byte) 0xfa, 0x74, 0x6e, 0x43 };
		DBWriter dbWriter = new DBWriter(this);
		Cursor beaconCursor = dbWriter.loadIbeacons();

		// moveToFirst would also return false on an empty cursor; either check alone skips the
		// loop.
		if (beaconCursor.getCount() > 0) {
			if (beaconCursor.moveToFirst()) {
				do {
					int id = Integer.valueOf(beaconCursor.getString(beaconCursor
							.getColumnIndex("BeaconID")));
					String ProximityUUID = String.valueOf(beaconCursor
							.getString(beaconCursor
									.getColumnIndex("ProximityUUID")));
					int major = Integer.valueOf(beaconCursor
							.getString(beaconCursor.getColumnIndex("Major")));
					int minor = Integer.valueOf(beaconCursor
							.getString(beaconCursor.getColumnIndex("Minor")));

					// Ties each beacon to its position event; enterRegion later sends this id to
					// the server.
					int positionEventID = dbWriter.getPositionEventForIbeacon(id);

					IBeacon iBeacon = new IBeacon(example, major, minor, id,
							positionEventID);
                    iBeacon.setEasiBeacon(false);
					ibeacons.add(iBeacon);

				} while (beaconCursor.moveToNext());
			}
		}
		beaconCursor.close();
		dbWriter.close();

		// The protocol is shared through getInstance, so the listener is set again on every scan
		// to keep callbacks coming here.
		ibp = IBeaconProtocol.getInstance(this);
		ibp.setListener(this);

		// The Timer runs on a background thread, so each tick hops to the UI thread before
		// scanning. With delay 100 and period 3000 the scans start at about 0.1 s, 3.1 s, 6.1 s,
		// and fixed-rate scheduling runs late ticks in quick succession.
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						scanBeacons();
					}
				});
			}
		};
		timer = new Timer();
		long delay = 100;
		long period = 3000;
		timer.scheduleAtFixedRate(task, delay, period);
	}

	/**
	 * When the adapter cannot be configured, the user is asked to enable Bluetooth at most once,
	 * since the request is recorded in the stored preferences; otherwise each tick stops any
	 * running scan, calls reset and starts scanning again.
	 */
	private void scanBeacons() {
		ibp = IBeaconProtocol.getInstance(this);
		if (!IBeaconProtocol.configureBluetoothAdapter(this)) {
			Boolean requested = Boolean.valueOf(spHolder
					.getBoolean("hasRequestedBluetooth"));
			if (!requested.booleanValue()) {
				spHolder.putBoolean("hasRequestedBluetooth", true);
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// A granted request is handled in onActivityResult, which scans at once instead of
				// waiting for the next tick.
				startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
			}
		} else {
			ibp.setListener(this);
			if (ibp.isScanning()) {
				ibp.scanIBeacons(false);
			}
			ibp.reset();
			ibp.scanIBeacons(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_BLUETOOTH_ENABLE:
			if (resultCode == RESULT_OK) {
				scanBeacons();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void searchState(final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((state == 1) || (state == 3)) {
				}
			}
		});
	}

	@Override
	public void enterRegion(IBeacon beacon) {
		Log.i("MINT", "Enter region: " + beacon.toString());

		if (ibeacons.size() > 0) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// Beacons reporting a proximity above 3 are ignored.
			if (beacon.getProximity() <= 3) {
				Iterator<IBeacon> it = ibeacons.iterator();
				while (it.hasNext()) {
					IBeacon b = it.next();
					if (beacon.isSameRegionAs(b)) {
						if (!zoneInfoIsShowing) {
							String positionEventID = String.valueOf(b
									.getPositionEventId());

							// Check if this position event has been viewed
							Cursor dbCursor = dbWriter
									.loadPositionEventByID(positionEventID);
							// The empty default means a missing position event row matches neither
							// "0" nor "1".
							String HasViewed = "";

							if (dbCursor.moveToFirst()) {
								HasViewed = dbCursor.getString(dbCursor
										.getColumnIndex("HasViewed"));
							}

							if (HasViewed.equals("0")) {
								if ("Gamification".equals("Gamification")) {
									if (profileMgr.isSignedIn()) {
										// This local DBWriter hides the field; only the local one
										// is closed below.
										DBWriter dbWriter = new DBWriter(this);

										// Only a non-empty result starts CheckInAsync, marks the
										// beacon as a position event and sends the position event
										// id.
										Cursor cursor = dbWriter
												.loadAndUpdatePositionEventsByID(positionEventID);
										if (cursor.getCount() > 0) {
											b.setPositionEvent(true);
											checkInAsync = new CheckInAsync();
											checkInAsync.execute(positionEventID);
										}
										dbCursor.close();
										dbWriter.close();
									}
								}
							} else if (HasViewed.equals("1")) {
								if ("Gamification".equals("Gamification")) {
									if (profileMgr.isSignedIn()) {
										// Once either task has stored "checkInGamification",
										// viewed position events no longer trigger a check-in.
										if (!Boolean
												.valueOf(
                                                        spHolder.getBoolean("checkInGamification"))
												.booleanValue()) {
											DBWriter dbWriter = new DBWriter(this);

											Cursor cursor = dbWriter
													.loadAndUpdatePositionEventsByID(positionEventID);
											if (cursor.getCount() > 0) {
												b.setPositionEvent(true);
												checkInAsync = new CheckInAsync();
												checkInAsync
														.execute(positionEventID);
											}
											dbCursor.close();
											dbWriter.close();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void beaconFound(IBeacon beacon) {
        Log.i("MINT", "iBeacon found: " + beacon.toString());
	}

	@Override
	public void exitRegion(IBeacon beacon) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		zoneInfoIsShowing = false;
	}

	@Override
	public void operationError(int state) {
        Log.i("MINT", "Bluetooth error: " + state);
	}

	/**
	 * The order matters: the timer is cancelled before the scan stops, so no queued tick restarts
	 * scanning, and scanTimerStopped is set only if the cancel succeeded.
	 */
	@Override
	public void onPause() {
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			try {
				this.timer.cancel();
				scanTimerStopped = true;
				this.ibp.stopScan();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A timer cancelled on pause or stop is recreated with the same delay and period.
		if (scanTimerStopped) {
			scanTimerStopped = false;
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							scanBeacons();
						}
					});
				}
			}, 100, 3000);
		}
	}

	/**
	 * Cancels again without touching scanTimerStopped; Timer.cancel may be called repeatedly, and
	 * a restart relies on the flag set by the preceding onPause.
	 */
	@Override
	protected void onStop() {
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			try {
				this.timer.cancel();
				this.ibp.stopScan();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}

	/**
	 * Lets callers clear zoneInfoIsShowing so that enterRegion can act again.
	 */
	public void zoneInfoReset() {
		zoneInfoIsShowing = false;
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean refreshComplete) {
	}

	// Check-in by sending the gamification code to the server
	private class SignInAsync extends AsyncTask<String, Void, String> {
		/**
		 * Created when the task is constructed, which happens on the UI thread in startSignIn.
		 */
		Dialog_Loader signinDialog = new Dialog_Loader(
				Activity_Gamification.this, getResources().getString(
						R.string.com_itmmobile_mint_gamification_checking_in));
		boolean success;
		String gamificationCodeStr = "";

		@Override
		protected void onPreExecute() {
			if (!isCancelled()) {
				signinDialog.show();
				// The code is read here on the UI thread, since views must not be touched from
				// doInBackground.
				gamificationCodeStr = viewHolder.gamificationCode.getText()
						.toString().trim();
			}
		};

		protected String doInBackground(String... params) {
			if (!isCancelled()) {
				// success starts as false, so a cancelled task or a failed report leads to the
				// error dialog.
				success = restMgr.reportCheckInToServerFromGamification(
						gamificationMode, eventId, gamificationCodeStr);
			}
			return null;
		}

		protected void onPostExecute(String result) {

			signinDialog.dismiss();
			if (success) {
				// This preference stops later beacon check-ins for position events already marked
				// "1".
				spHolder.putBoolean("checkInGamification", true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard that bindViews forced open.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				btnManualCheckin.setText(getResources().getString(
						R.string.com_itmmobile_mint_gamification_back));
				isSuccesCheckedIn = true;
				viewHolder.gamificationHeaderText
						.setTextColor(new Utils(Activity_Gamification.this)
								.getThemeColor("ThemeSecondColor"));
				viewHolder.gamificationHeaderText.setText(getResources()
						.getString(
								R.string.com_itmmobile_mint_gamification_congratulations));
				// Hides the code field and the earn-points image and shows the points-added image
				// in their place.
				viewHolder.gamificationCode.setVisibility(View.GONE);
				viewHolder.earnpoints.setVisibility(View.GONE);
				viewHolder.pointsadded.setVisibility(View.VISIBLE);
			}
			else {
				showDialog(
						"No Points Added",
						"You might have used or entered an incorrect code. Please check you code.",
						0);
			}
		}

		protected void onCancelled() {
			super.onCancelled();

		};

		protected void onProgressUpdate(int progress) {

		};

	};

	/**
	 * Check-in by a position event's beacon: no code, the position event in place of the event.
	 */
	private class CheckInAsync extends AsyncTask<String, Void, String> {
		/**
		 * Starts as false, so a cancelled task leaves the screen unchanged.
		 */
		boolean sucess;

		@Override
		protected void onPreExecute() {
			if (!isCancelled()) {

			}
		};

		protected String doInBackground(String... params) {
			// params[0] is the position event id passed from enterRegion; no code is sent.
			if (!isCancelled())
				sucess = restMgr.reportCheckInToServerFromGamification(
						gamificationMode, params[0], "");
			return null;
		}

		/**
		 * A failed report shows nothing, unlike SignInAsync, which opens an error dialog.
		 */
		protected void onPostExecute(String result) {
			if (sucess) {
				spHolder.putBoolean("checkInGamification", true);
				viewHolder.gamificationCode.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				btnManualCheckin.setText("Back");
				isSuccesCheckedIn = true;
				// These texts are fixed English strings, while the code path takes its texts from
				// string resources.
				viewHolder.gamificationHeader.setText("CHECKED IN");
				viewHolder.gamificationHeader
						.setTextColor(new Utils(Activity_Gamification.this)
								.getThemeColor("ThemeColor"));
				viewHolder.gamificationHeaderText.setText("CONGRATULATIONS!");
				viewHolder.gamificationCode.setVisibility(View.GONE);
				viewHolder.earnpoints.setVisibility(View.GONE);
				viewHolder.pointsadded.setVisibility(View.VISIBLE);
			}
		}

		protected void onCancelled() {
			super.onCancelled();

		};

		protected void onProgressUpdate(int progress) {

		};

	};

}

/*
 * Shows the user's ticket screen and runs a beacon-based automatic check-in. The screen has a QR
 * code that encodes the profile ID, a profile image, and a ticket background decoded from a Base64
 * string stored in the local database for one of three ticket types, chosen from two stored flags.
 * Known beacons are loaded from the database, and a Timer starts a scan on the UI thread every 15
 * seconds. When a matching beacon is close and its position event qualifies, CheckInAsync reports
 * a check-in and a zone entry to the server, then switches the screen to the checked-in ticket.
 * The location and Bluetooth toggles reflect and request what the scan needs; scanning is started
 * once both permissions are granted, stopped in onPause and onStop, and restarted in onResume.
 */
package se.zaltero.android.nativemint.leadingage;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import se.zaltero.android.nativemint.connection.ImageDownloader;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.dialogs.Dialog_SelfieTicket_Code;
import se.zaltero.android.nativemint.ibeacon.IBeacon;
import se.zaltero.android.nativemint.ibeacon.IBeaconListener;
import se.zaltero.android.nativemint.ibeacon.IBeaconProtocol;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Acts as its own click listener for the two ticket buttons and as the listener the beacon
 * protocol calls back with search state, found beacons, region entry and exit, and errors.
 */
public class Activity_SelfieTicket extends BaseMenuActivity implements IBeaconListener, View.OnClickListener
{

    private ProfileManager profileMgr;
    private RESTManager restMgr;
    private ImageView qrcode;

    private TextView btnManualCheckin;
    private TextView btnShowHideQrcode;
    ProgressDialog progressDialog;

    private Button selfieticket;
    private RelativeLayout selfieticketLayout;
    /**
     * Toggle state for btnShowHideQrcode; it starts false so that the first tap shows the QR code,
     * matching the "show" text set in setupButtons.
     */
    private boolean qrCodeIsShowing = false;
    private EditText selfieticketCode;

    private DBWriter dbWriter;

    /**
     * Filled by bindViews, so it must be created before bindViews and fillData run.
     */
    private ViewHolder viewHolder;

    private String selfieticketHeader;

    SignInAsync signInAsync;
    /**
     * An AsyncTask can be executed only once, so enterRegion makes a new instance only when there
     * is none or the previous one has FINISHED, and executes it only while it is PENDING.
     */
    CheckInAsync checkInAsync;

    // Custom ibeacon code
    private IBeaconProtocol ibeaconProtocol;
    /**
     * Known beacons built by setUpIbeacons from database rows; enterRegion ignores every region
     * while this list is empty.
     */
    private ArrayList<IBeacon> ibeacons = new ArrayList<IBeacon>();
    /**
     * While true, enterRegion skips every matching beacon; exitRegion and zoneInfoReset set it
     * back to false.
     */
    private boolean zoneInfoIsShowing = false;
    /**
     * Set by enterRegion just before CheckInAsync is executed, and read by that task on its
     * background thread to report the zone entry.
     */
    private String detectedBeaconID = "";

    /**
     * Stays null until setUpIbeacons runs; onResume treats a non-null value as the sign that
     * scanning was set up.
     */
    private Timer timer;

    private FrameLayout imagelayout;
    private ToggleButton locationToggle;
    private ToggleButton bluetoothToggle;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Request code for the system "enable Bluetooth" dialog; onActivityResult matches it to start
     * a scan.
     */
    public static final int REQUEST_BLUETOOTH_ENABLE = 1;

    /**
     * Permission request codes that onRequestPermissionsResult tells apart: REQUESTCODE asks for
     * location and Bluetooth together at start-up, and the other two come from the single toggles.
     */
    private static final int REQUESTCODE = 100;
    private static final int REQUESTCODELOCATION = 110;
    private static final int REQUESTCODEBLUETOOTH = 120;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selfieticket);

        restMgr = new RESTManager(this);
        profileMgr = new ProfileManager(this);
        progressDialog = new ProgressDialog(this);

        dbWriter = new DBWriter(this);

        Intent mIntent = getIntent();
        boolean fromHomePage = mIntent.getBooleanExtra("fromHomePage", false);
        // The same fromHomePage extra decides, here and in getMenuButtonListener and
        // onBackPressed, whether the left button and Back close the screen or open the sliding
        // menu.
        if (fromHomePage)
        {
            setupTopBar("MIN BILJETT", BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
        } else
        {
            setupTopBar("MIN BILJETT", BaseMenuActivity.ButtonType.MENU, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
        }
        String id = getIntent().getStringExtra("moduleID");
        setupSponsorContainer(id);

        selfieticketHeader = getIntent().getStringExtra("socialmediaHeader");

        // Must exist before bindViews, which stores the looked-up views in it.
        viewHolder = new ViewHolder();

        boolean isSignedIn = profileMgr.isSignedIn();

        // Order matters: fillData writes into the views that bindViews stored, and setupButtons
        // only wires listeners and texts afterwards.
        bindViews();
        fillData();
        setupButtons();

        getQrCode();

        // SETTING UP iBEACON

        // Toggle buttons
        locationToggle = (ToggleButton) findViewById(R.id.selfieticket_location_toggle);
        bluetoothToggle = (ToggleButton) findViewById(R.id.selfieticket_bluetooth_toggle);

        // Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Check permissions
        boolean locationEnabled = false;
        boolean bluetoothEnabled = false;

        if (ContextCompat.checkSelfPermission(Activity_SelfieTicket.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            locationEnabled = true;
        }

        if (ContextCompat.checkSelfPermission(Activity_SelfieTicket.this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED)
        {
            bluetoothEnabled = true;
        }

        // Set toggle states
        if (locationEnabled && isLocationEnabled(this))
            locationToggle.setChecked(true);
        if (bluetoothEnabled && (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()))
            bluetoothToggle.setChecked(true);

        // Listeners to the toggle buttons
        bluetoothToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean granted;
                if (ContextCompat.checkSelfPermission(Activity_SelfieTicket.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
                {
                    granted = false;
                } else
                {
                    granted = true;
                }

                // Sanity check on permissions
                // if permissions are missing then request them
                if (!granted)
                {
                    ActivityCompat.requestPermissions(Activity_SelfieTicket.this, new String[] { Manifest.permission.BLUETOOTH }, Activity_SelfieTicket.REQUESTCODEBLUETOOTH);
                } else
                {
                    if (bluetoothToggle.isChecked())
                    {
                        mBluetoothAdapter.enable();
                    } else
                    {
                        mBluetoothAdapter.disable();
                    }
                }
            }
        });

        // The app cannot switch location on itself, so with permission granted it opens system
        // settings, and onResume reads the real state back when the user returns; without
        // permission the toggle is reset and the REQUESTCODELOCATION result checks it again if the
        // user grants it.
        locationToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean granted;
                if (ContextCompat.checkSelfPermission(Activity_SelfieTicket.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    granted = false;
                } else
                {
                    granted = true;
                }

                // Sanity check on permissions
                // if permissions are missing then request them.
                if (!granted)
                {
                    ActivityCompat.requestPermissions(Activity_SelfieTicket.this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, Activity_SelfieTicket.REQUESTCODELOCATION);
                    locationToggle.setChecked(false);
                } else
                {
                    openLocationSettings();
                }
            }
        });

        // Make sure we have permissions for bluetooth and location,
        // Bluetooth request to enable bluetooth, create IBeaconprotocol, setup ibeacons and start scanning.
        if (locationEnabled && bluetoothEnabled)
        {
            // Bluetooth request
            if (!IBeaconProtocol.configureBluetoothAdapter(this))
            {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
            }
            setUpIbeacons();
        } else
        {
            // Both permissions are asked in one request, so the REQUESTCODE result reads
            // grantResults[0] as location and grantResults[1] as Bluetooth, in this order.
            ActivityCompat.requestPermissions(Activity_SelfieTicket.this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH }, Activity_SelfieTicket.REQUESTCODE);
        }

        // END iBEACON SETUP

    }

    // Open Android settings
    private void openLocationSettings()
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Restart the beacon scan timer cancelled in onPause, once setUpIbeacons has run.
        if (timer != null)
        {
            restartScanTimer();
        }

        // This will update the location toggle 
        // if a user enables location trough android settings.
        boolean locationEnabled = false;
        // The toggle is only updated when permission is held, and in both directions, so switching
        // location off in settings also unchecks it on return; without permission it is left as it
        // was.
        if (ContextCompat.checkSelfPermission(Activity_SelfieTicket.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            locationEnabled = false;
        } else
        {
            locationEnabled = true;
        }

        if (locationEnabled)
        {
            if (isLocationEnabled(this))
            {
                locationToggle.setChecked(true);
            } else
            {
                locationToggle.setChecked(false);
            }

        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer replaces the old
     * one. The first scan runs after 100 ms and then every 15000 ms, and each tick posts
     * scanBeacons to the UI thread because TimerTask runs on the timer's own thread.
     */
    private void restartScanTimer()
    {
        timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                Activity_SelfieTicket.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        scanBeacons();
                    }
                });
            }
        }, 100, 15000);
    }

    /**
     * On API 19 and later any location mode other than off counts as enabled, and a missing
     * setting counts as disabled; older versions count it as enabled when the allowed-providers
     * string is not empty.
     */
    private boolean isLocationEnabled(Context context)
    {
        // Check whether any location service is enabled
        if (Build.VERSION.SDK_INT >= 19)
        {
            // The new Android KitKat API locationing
            try
            {
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e)
            {
                e.printStackTrace();
                return false;
            }
        } else
        {
            // Old API locationing
            return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {

        boolean locationEnabled = false;
        boolean bluetoothEnabled = false;

        if (ContextCompat.checkSelfPermission(Activity_SelfieTicket.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            locationEnabled = true;
        }

        if (ContextCompat.checkSelfPermission(Activity_SelfieTicket.this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED)
        {
            bluetoothEnabled = true;
        }

        switch (requestCode)
        {
            // General request, make sure that all permissions are granted
            case REQUESTCODE:
            {
                // For example, if location is granted and Bluetooth is denied, grantResults is
                // {GRANTED, DENIED} and the alert is shown instead of starting beacons.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    // Setup ibeacons and update toggle states.
                    setUpIbeacons();
                    locationToggle.setChecked(true);
                    bluetoothToggle.setChecked(true);
                } else
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(Activity_SelfieTicket.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert).create();
                    alertDialog.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_title_fail));
                    alertDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_general_request));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                return;

            }
            case REQUESTCODELOCATION:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    locationToggle.setChecked(true);
                    // Set up ibeacons if bluetooth permission is granted.
                    if (bluetoothEnabled)
                    {
                        setUpIbeacons();
                    }
                } else
                {
                    locationToggle.setChecked(false);
                }
                return;

            }
            case REQUESTCODEBLUETOOTH:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    bluetoothToggle.setChecked(true);
                    // Set up ibeacons if location permission is granted.
                    if (locationEnabled)
                    {
                        setUpIbeacons();
                    }
                } else
                {
                    bluetoothToggle.setChecked(false);
                }
                return;

            }

        }
    }

    /**
     * Builds the image URL from the chart_base_url preference, falling back to the string
     * resource, and asks for a 200x200 QR image whose data is the profile ID after a fixed prefix;
     * for ID 42 the chl parameter ends in ":42". ImageDownloader loads the result into the qrcode
     * view, which is the same view viewHolder.qrcode later points to.
     */
    private void getQrCode()
    {
        qrcode = (ImageView) findViewById(R.id.qrcode);

        String id = profileMgr.getID();

        ImageDownloader dl = new ImageDownloader(this);
        dl.download(PreferenceManager.getDefaultSharedPreferences(this).getString("chart_base_url", getString(R.string.chart_base_url)) + "/chart?chs=200x200&cht=qr&chl=MINTID:" + id, qrcode);
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button)
    {
        return new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (button.equals("left"))
                {
                    Intent mIntent = getIntent();
                    boolean fromHomePage = mIntent.getBooleanExtra("fromHomePage", false);
                    if (fromHomePage)
                    {
                        finish();
                    } else
                    {
                        getSlidingMenu().showMenu(true);
                    }
                } else if (button.equals("right"))
                {
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
                // Close the keyboard if it's open
                View view = getCurrentFocus();
                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };
    }

    @Override
    public void onBackPressed()
    {
        Intent mIntent = getIntent();
        boolean fromHomePage = mIntent.getBooleanExtra("fromHomePage", false);
        if (fromHomePage)
        {
            finish();
        } else
        {
            getSlidingMenu().showMenu(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnShowHideQrcode:
                if (qrCodeIsShowing)
                {
                    qrCodeIsShowing = false;
                    // Hiding hides the QR code and the image; showing shows the QR code and keeps
                    // the image hidden.
                    viewHolder.qrcode.setVisibility(View.GONE);
                    viewHolder.image.setVisibility(View.GONE);
                    btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_show_qrcode));
                } else
                {
                    qrCodeIsShowing = true;
                    viewHolder.image.setVisibility(View.GONE);
                    viewHolder.qrcode.setVisibility(View.VISIBLE);
                    btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_hide_qrcode));
                }
                break;

            case R.id.btnManualCheckin:
                // The code dialog is only offered with a network connection; otherwise a short
                // toast explains that there is none.
                if (restMgr.networkAvailable())
                {
                    Dialog_SelfieTicket_Code msg = new Dialog_SelfieTicket_Code(this, null, 1);
                    msg.delegate = this;
                    if (!msg.isShowing())
                    {
                        msg.show();
                    }
                } else
                {
                    Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Looks up each view once so that fillData, onClick and the check-in tasks can share them
     * through viewHolder.
     */
    private void bindViews()
    {
        viewHolder.imagelayout = (FrameLayout) findViewById(R.id.image_layout);
        viewHolder.image = (RoundedImageView) findViewById(org.altbeacon.beacon.R.id.image);
        viewHolder.qrcode = (ImageView) findViewById(R.id.qrcode);
        viewHolder.infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        viewHolder.selfieticket = (RelativeLayout) findViewById(R.id.selfieticket);

    }

    /**
     * Chooses the ticket type from stored flags: checkInSelfieTicket true selects type "2" and
     * hides the button row; otherwise hasDiscountTicket true selects "0", and neither flag selects
     * "1", both with the buttons visible. The check-in flag wins when both are set. The background
     * comes from the Base64 column of the first row of that type; a null or empty value leaves the
     * current background in place.
     */
    @SuppressWarnings("deprecation")
    private void fillData()
    {
        viewHolder.image.setTag(profileMgr.getID());

        // The placeholder is set before ImageHandler is asked to load the user's image from the
        // ID, image and Facebook values.
        viewHolder.image.setImageResource(R.drawable.nopic);
        ImageHandler.getInstance(this).loadProfileImage(profileMgr.getID(), profileMgr.getImage(), profileMgr.getFacebook(), viewHolder.image);

        Cursor m = null;
        String Type = "";
        String Url = "";
        String base64 = "";
        Boolean checkin = spHolder.getBoolean("checkInSelfieTicket");
        Boolean discount = spHolder.getBoolean("hasDiscountTicket");

        if (checkin)
        {
            Log.i("", "activated");
            m = dbWriter.loadSelfieTicketByType("2");
            Log.i("selfiecticket count", "" + m.getCount());
            if (m.moveToFirst())
            {
                Type = m.getString(m.getColumnIndex("Type"));
                Url = m.getString(m.getColumnIndex("Url"));
                base64 = m.getString(m.getColumnIndex("Base64"));
            }
            Log.i("", "" + Type);
            Log.i("", "" + Url);

            DBWriter mDbWriter = new DBWriter(this);
            Cursor x = mDbWriter.loadSelfieTicketByType("2");
            String base = "";

            if (x.moveToFirst())
            {
                base = x.getString(x.getColumnIndex("Base64"));
            }
            Log.i("imagebase64 - 2", "" + base64);

            if (base != null && !base.equals(""))
            {
                // DEFAULT decoding accepts standard Base64 with line breaks; the decoded bytes
                // become a Bitmap that is wrapped as a drawable and used as the ticket layout's
                // background.
                byte[] decodedString = Base64.decode(base, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                BitmapDrawable bmp = new BitmapDrawable(decodedByte);
                viewHolder.selfieticket.setBackgroundDrawable(bmp);
            }
            // After check-in the manual check-in and QR buttons are no longer offered, so their
            // row is hidden.
            selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
            selfieticketLayout.setVisibility(View.GONE);

        } else if (discount)
        {
            Log.i("", "prelogin");
            m = dbWriter.loadSelfieTicketByType("0");
            Log.i("selfiecticket count", "" + m.getCount());
            if (m.moveToFirst())
            {
                Type = m.getString(m.getColumnIndex("Type"));
                Url = m.getString(m.getColumnIndex("Url"));
            }

            DBWriter mDbWriter = new DBWriter(this);
            Cursor x = mDbWriter.loadSelfieTicketByType("0");
            String base = "";
            if (x.moveToFirst())
            {
                base = x.getString(x.getColumnIndex("Base64"));
            }
            Log.i("imagebase64 - 0", "" + base);

            if (base != null && !base.equals(""))
            {
                byte[] decodedString = Base64.decode(base, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                BitmapDrawable bmp = new BitmapDrawable(decodedByte);
                viewHolder.selfieticket.setBackgroundDrawable(bmp);
            }

            selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
            selfieticketLayout.setVisibility(View.VISIBLE);
        } else
        {
            Log.i("", "inactivated");
            m = dbWriter.loadSelfieTicketByType("1");
            Log.i("selfiecticket count", "" + m.getCount());
            if (m.moveToFirst())
            {
                Type = m.getString(m.getColumnIndex("Type"));
                Url = m.getString(m.getColumnIndex("Url"));
            }

            DBWriter mDbWriter = new DBWriter(this);
            Cursor x = mDbWriter.loadSelfieTicketByType("1");
            String base = "";
            if (x.moveToFirst())
            {
                base = x.getString(x.getColumnIndex("Base64"));
            }
            Log.i("imagebase64 - 1", "" + base);
            if (base != null && !base.equals(""))
            {
                byte[] decodedString = Base64.decode(base, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                BitmapDrawable bmp = new BitmapDrawable(decodedByte);
                viewHolder.selfieticket.setBackgroundDrawable(bmp);
            }
            selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
            selfieticketLayout.setVisibility(View.VISIBLE);
        }
        // Closes the DBWriter field and the first cursor once all three branches have read their
        // rows.
        dbWriter.close();
        m.close();
    }

    /**
     * The buttons route to this activity's onClick, which tells them apart by view ID.
     */
    private void setupButtons()
    {
        // Check In
        btnManualCheckin = (TextView) findViewById(R.id.btnManualCheckin);
        btnManualCheckin.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_manual_checkin));
        btnManualCheckin.setOnClickListener(this);

        // Show / Hide QR-kod
        btnShowHideQrcode = (TextView) findViewById(R.id.btnShowHideQrcode);
        btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_show_qrcode));
        btnShowHideQrcode.setOnClickListener(this);

        selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
    }

    /**
     * An overload with its own parameter types, separate from Activity's startActivityForResult;
     * it ignores both arguments and only shows a long toast with a fixed message.
     */
    public void startActivityForResult(Activity_Home activity_Home, Object object)
    {
        Toast.makeText(Activity_SelfieTicket.this, "Giltig biljettkod saknas.", Toast.LENGTH_LONG).show();
    }

    /**
     * The check-in task with visible progress: a loader dialog is shown first, the server call
     * runs in the background, and onPostExecute updates the UI on success or shows a failure
     * toast. sucess stays false when the task was cancelled before the call.
     */
    private class SignInAsync extends AsyncTask<String, Void, String>
    {
        boolean sucess;

        Dialog_Loader signinDialog = new Dialog_Loader(Activity_SelfieTicket.this, getResources().getString(R.string.com_itmmobile_mint_selfieticket_checking_in));

        @Override
        protected void onPreExecute()
        {
            if (!isCancelled())
            {
                signinDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0)
        {
            if (!isCancelled())
            {
                sucess = restMgr.reportCheckInToServerFromSelfieTicket();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            signinDialog.dismiss();
            if (sucess)
            {

                // Storing the flag makes later fillData calls choose type "2", and makes
                // enterRegion skip beacons whose event has HasViewed "1".
                spHolder.putBoolean("checkInSelfieTicket", true);
                selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
                selfieticketLayout.setVisibility(View.GONE);
                viewHolder.qrcode.setVisibility(View.GONE);
                viewHolder.image.setVisibility(View.GONE);

                Cursor m = new DBWriter(Activity_SelfieTicket.this).loadSelfieTicketByType("2");
                String Type = "";
                String Url = "";
                String base64 = "";
                if (m.moveToFirst())
                {
                    Type = m.getString(m.getColumnIndex("Type"));
                    Url = m.getString(m.getColumnIndex("Url"));
                }

                DBWriter x = new DBWriter(Activity_SelfieTicket.this);
                Cursor c = x.loadSelfieTicketByType("2");
                String base = "";
                if (c.moveToFirst())
                {
                    base = c.getString(c.getColumnIndex("Base64"));
                }

                if (base != null && !base.equals(""))
                {
                    byte[] decodedString = Base64.decode(base, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    BitmapDrawable bmp = new BitmapDrawable(decodedByte);
                    viewHolder.selfieticket.setBackgroundDrawable(bmp);
                }
            } else
            {
                Toast.makeText(Activity_SelfieTicket.this, getResources().getString(R.string.com_itmmobile_mint_selfieticket_checking_in_fail), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        protected void onProgressUpdate(int progress)
        {
        }
    }

    /**
     * The silent check-in started by enterRegion: no dialog and no failure message; on success it
     * switches the screen to the type "2" ticket in the same way as SignInAsync.
     */
    private class CheckInAsync extends AsyncTask<String, Void, String>
    {
        boolean success;

        @Override
        protected void onPreExecute()
        {
            if (isCancelled())
            {
                // Do nothing
            } else
            { // Do nothing
            }

        }

        @Override
        protected String doInBackground(String... arg0)
        {
            if (!isCancelled())
            {
                success = restMgr.reportCheckInToServerFromSelfieTicket();
                // The zone entry is reported whatever the check-in result, while success comes
                // only from the check-in call.
                restMgr.reportZoneEntryToServerFromIbeacon(detectedBeaconID);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (success)
            {
                // The same view changes as after a manual check-in, so both paths leave the screen
                // in the same checked-in state.
                spHolder.putBoolean("checkInSelfieTicket", true);
                selfieticketLayout = (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
                selfieticketLayout.setVisibility(View.GONE);
                viewHolder.qrcode.setVisibility(View.GONE);
                viewHolder.image.setVisibility(View.GONE);

                dbWriter = new DBWriter(Activity_SelfieTicket.this);
                Cursor m = dbWriter.loadSelfieTicketByType("2");
                String Type = "";
                String Url = "";
                String base64 = "";
                if (m.moveToFirst())
                {
                    Type = m.getString(m.getColumnIndex("Type"));
                    Url = m.getString(m.getColumnIndex("Url"));
                }

                DBWriter x = new DBWriter(Activity_SelfieTicket.this);
                Cursor c = x.loadSelfieTicketByType("2");

                String base = "";
                if (c.moveToFirst())
                {
                    base = c.getString(c.getColumnIndex("Base64"));
                }

                if (base != null && !base.equals(""))
                {
                    byte[] decodedString = Base64.decode(base, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    BitmapDrawable bmp = new BitmapDrawable(decodedByte);
                    viewHolder.selfieticket.setBackgroundDrawable(bmp);
                }

            }
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        protected void onProgressUpdate(int progress)
        {
        }
    }

    /**
     * Holds the views found in bindViews; imagelayout and infoLayout are stored but nothing shown
     * here reads them.
     */
    private class ViewHolder
    {
        private FrameLayout imagelayout;
        private RoundedImageView image;
        private ImageView qrcode;
        private LinearLayout infoLayout;
        private RelativeLayout selfieticket;
    }

    /**
     * Loads every stored beacon row into ibeacons, then registers this activity with the protocol
     * singleton and starts the scan timer. BeaconID, Major and Minor are stored as strings and
     * parsed with Integer.valueOf, so a non-numeric value throws NumberFormatException. Each
     * beacon gets the same 16-byte uuidArray together with the row's major, minor, beacon ID and
     * the zone ID looked up for that beacon.
     */
    public void setUpIbeacons()
    {

        byte[] uuidArray = new byte[] { 110, 66, -10, -118, -48, -47, 70, 123, -94, 62, -99, 17, -6, 116, 110, 67 };

        // DB stuff
        DBWriter db = new DBWriter(this);

        Cursor c = db.loadIbeacons();
        int count = c.getCount();
        int beaconID = 0;
        String uuid = "";
        int major = 0;
        int minor = 0;
        int zoneID = 0;

        if (count > 0)
        {
            if (c.moveToFirst())
            {
                do
                {
                    beaconID = Integer.valueOf(c.getString(c.getColumnIndex("BeaconID")));
                    uuid = String.valueOf(c.getString(c.getColumnIndex("ProximityUUID")));
                    major = Integer.valueOf(c.getString(c.getColumnIndex("Major")));
                    minor = Integer.valueOf(c.getString(c.getColumnIndex("Minor")));
                    zoneID = db.getPositionEventForIbeacon(beaconID);

                    // Create the IBeacon and add it to the list of known beacons.
                    IBeacon beacon = new IBeacon(uuidArray, major, minor, beaconID, zoneID);
                    beacon.setEasiBeacon(false);
                    ibeacons.add(beacon);

                } while (c.moveToNext());
            }
        }

        // The cursor and database are closed before scanning starts; later reads in enterRegion
        // use their own DBWriter and cursor.
        c.close();
        db.close();

        // Create a reference to the IBeaconProtocol
        ibeaconProtocol = IBeaconProtocol.getInstance(this);
        ibeaconProtocol.setListener(this);

        TimerTask btScan = new TimerTask()
        {
            @Override
            public void run()
            {
                Activity_SelfieTicket.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        scanBeacons();
                    }
                });
            }
        };

        // Start the bluetooth timer
        timer = new Timer();
        timer.scheduleAtFixedRate(btScan, 100, 15000);

    }

    /**
     * Called by each timer tick and by onActivityResult. It fetches the protocol instance if
     * setUpIbeacons has not run yet. If the adapter is not ready, it prompts to enable Bluetooth
     * only once, as recorded by hasRequestedBluetooth in spHolder, and later ticks do nothing
     * until Bluetooth is on. Otherwise it stops any running scan, resets the protocol and starts a
     * new scan, so each tick begins a fresh 15-second cycle.
     */
    private void scanBeacons()
    {
        if (ibeaconProtocol == null)
        {
            ibeaconProtocol = IBeaconProtocol.getInstance(this);
        }

        if (!IBeaconProtocol.configureBluetoothAdapter(this))
        {
            Boolean requestedBluetooth = Boolean.valueOf(spHolder.getBoolean("hasRequestedBluetooth"));
            if (!requestedBluetooth)
            {
                spHolder.putBoolean("hasRequestedBluetooth", true);
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
            }
        } else
        {
            ibeaconProtocol.setListener(this);

            if (ibeaconProtocol.isScanning())
            {
                ibeaconProtocol.scanIBeacons(false);
            }

            // Start the scan
            ibeaconProtocol.reset();
            ibeaconProtocol.scanIBeacons(true);
        }
    }

    /**
     * Only a RESULT_OK answer starts a scan; if the user declines, the timer keeps calling
     * scanBeacons, which no longer prompts once hasRequestedBluetooth is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Respond to results from enabling Bluetooth
        if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == RESULT_OK)
        {
            // User enabled Bluetooth successfully, start the scan.
            scanBeacons();
        }
    }

    @Override
    public void searchState(int state)
    {
        // Copied into a final local so that the Runnable posted to the UI thread can read it.
        final int ibeaconState = state;
        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (ibeaconState == 1)
                {

                } else if (ibeaconState == 3)
                {

                }
            }
        });
    }

    /**
     * Handles only beacons whose getProximity() is at most 3 and that share a region with a known
     * beacon. The HasViewed value of the beacon's position event picks the path: "0" checks in any
     * signed-in user, while "1" also requires that no check-in is stored yet. Both paths need
     * loadAndUpdatePositionEventsByID to return rows and no discount ticket. Any other value,
     * including the empty default when no row exists, does nothing.
     */
    @Override
    public void enterRegion(IBeacon beacon)
    {
        Log.i("MINT", "Enter region: " + beacon.toString());

        final IBeacon ibeacon = beacon;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // Only handle regions when known beacons exist
        if (ibeacons.size() > 0)
        {

            if (ibeacon.getProximity() <= 3)
            {

                for (IBeacon iBeacon : ibeacons)
                {
                    if (ibeacon.isSameRegionAs(iBeacon) && !zoneInfoIsShowing)
                    {

                        String positionEventIdString = String.valueOf(iBeacon.getPositionEventId());
                        String hasViewed = "";

                        Log.i("MINT", "Enter region: " + positionEventIdString);
                        // Get the position event from db.
                        Cursor c = dbWriter.loadPositionEventByID(positionEventIdString);
                        if (c.moveToFirst())
                        {
                            hasViewed = c.getString(c.getColumnIndex("HasViewed"));
                        }

                        if (hasViewed.equals("0"))
                        {
                            if ("SelfieTicket".equals("SelfieTicket"))
                            { // disregard Event type

                                boolean isSignedIn = profileMgr.isSignedIn();

                                if (isSignedIn)
                                {
                                    // Update position Event.
                                    DBWriter writer = new DBWriter(this);
                                    Cursor csr = writer.loadAndUpdatePositionEventsByID(positionEventIdString);
                                    if (csr.getCount() > 0)
                                    {
                                        Boolean discounted = spHolder.getBoolean("hasDiscountTicket");

                                        if (!discounted)
                                        {
                                            iBeacon.setPositionEvent(true);
                                            detectedBeaconID = "" + iBeacon.getIbeaconId();
                                            // If two known beacons match in the same loop, the
                                            // first creates and executes a task that is then
                                            // RUNNING; for the second the status is neither
                                            // FINISHED nor PENDING, so no second check-in starts.
                                            if (checkInAsync == null || checkInAsync.getStatus() == AsyncTask.Status.FINISHED)
                                            {
                                                checkInAsync = new CheckInAsync();
                                            }

                                            if (checkInAsync.getStatus() == AsyncTask.Status.PENDING)
                                            {
                                                checkInAsync.execute();
                                            }
                                        }
                                    }

                                    c.close();
                                    writer.close();
                                }

                            }
                        } else if (hasViewed.equals("1"))
                        {
                            // SIGN IN BEACON
                            if ("SelfieTicket".equals("SelfieTicket"))
                            { // disregard Event type

                                boolean isSignedIn = profileMgr.isSignedIn();

                                if (isSignedIn)
                                {
                                    // Once a check-in has been stored, a "1" event no longer
                                    // starts another one.
                                    boolean checkedIn = Boolean.valueOf(spHolder.getBoolean("checkInSelfieTicket"));
                                    if (!checkedIn)
                                    {
                                        // Update position Event.
                                        DBWriter writer = new DBWriter(this);
                                        Cursor csr = writer.loadAndUpdatePositionEventsByID(positionEventIdString);
                                        if (csr.getCount() > 0)
                                        {
                                            Boolean discounted = spHolder.getBoolean("hasDiscountTicket");

                                            if (!discounted)
                                            {
                                                iBeacon.setPositionEvent(true);
                                                detectedBeaconID = "" + iBeacon.getIbeaconId();
                                                if (checkInAsync == null || checkInAsync.getStatus() == AsyncTask.Status.FINISHED)
                                                {
                                                    checkInAsync = new CheckInAsync();
                                                }

                                                if (checkInAsync.getStatus() == AsyncTask.Status.PENDING)
                                                {
                                                    checkInAsync.execute();
                                                }
                                            }
                                        }
                                        c.close();
                                        writer.close();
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
    public void beaconFound(IBeacon beacon)
    {
        Log.i("MINT", "iBeacon found: " + beacon.toString());
    }

    /**
     * The flag is cleared on the calling thread; the Runnable posted to the UI thread has no body.
     */
    @Override
    public void exitRegion(IBeacon beacon)
    {
        this.runOnUiThread(new Runnable()
        {
            public void run()
            {

            }
        });

        zoneInfoIsShowing = false;
    }

    @Override
    public void operationError(int errorCode)
    {
        Log.i("MINT", "Bluetooth error: " + errorCode);
    }

    /**
     * Only on devices with Bluetooth LE. timer and ibeaconProtocol are null until setUpIbeacons
     * runs, and the NullPointerException catch covers pausing before that. onResume restarts the
     * timer through restartScanTimer.
     */
    @Override
    public void onPause()
    {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            try
            {
                timer.cancel();
                ibeaconProtocol.stopScan();
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        super.onPause();
    }

    /**
     * Repeats the onPause shutdown; calling cancel on an already cancelled Timer has no further
     * effect.
     */
    @Override
    protected void onStop()
    {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            try
            {
                timer.cancel();
                ibeaconProtocol.stopScan();
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        super.onStop();
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restart)
    {
        // Do nothing

    }

    /**
     * Public so that other code can clear the flag, after which enterRegion handles matching
     * beacons again.
     */
    public void zoneInfoReset()
    {
        zoneInfoIsShowing = false;
    }

    public void startSignIn()
    {
    }

}

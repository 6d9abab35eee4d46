/*
 * Shows the user's event ticket and uses iBeacon monitoring to check the user in automatically. On
 * creation it picks a ticket background image, stored as Base64 in the local database, from two
 * stored flags (checked in, has discount). It shows a QR image decoded from per-install settings
 * and wires three text buttons: manual check-in, show/hide QR and manual UUID entry. Once location
 * and Bluetooth permissions are granted, setUpIbeacons fills parallel lists of beacon identifiers
 * from the database and binds the AltBeacon manager. The library then calls
 * onBeaconServiceConnect, which monitors one region per list entry. Entering a region starts
 * CheckInAsync, which retries a server check-in and reports zone entry; leaving one starts
 * CheckOutAsync.
 */
package se.zaltero.android.nativemint.leadingage;

import android.Manifest;
import android.app.Activity;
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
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

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.MonitoringStatus;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_SelfieTicket_Code;
import se.zaltero.android.nativemint.dialogs.Dialog_SelfieTicket_UUID;
import se.zaltero.android.nativemint.ibeacon.IBeaconProtocol;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.utils.AppLocalSettings;

/**
 * Implements BeaconConsumer so that the beacon library calls onBeaconServiceConnect after
 * setUpIbeacons binds this activity, and View.OnClickListener so that the three text buttons from
 * setupButtons all go through onClick.
 */
public class Activity_SelfieTicketOptimized extends BaseMenuActivity implements BeaconConsumer, View.OnClickListener{
	private RESTManager restMgr;
	private ProfileManager profileMgr;
	private EditText selfieticketCode;
	private String selfieticketHeader;
	private ImageView qrcode;
	private Button selfieticket;
    private TextView btnManualCheckin;
    private TextView btnShowHideQrcode;
    private TextView btnManualUUID;
	/**
	 * Holds the views looked up in bindViews; fillData, OnValidUUID and CheckInAsync read and
	 * change them.
	 */
	private Activity_SelfieTicketOptimized.ViewHolder viewHolder;
	private DBWriter db;
	private RelativeLayout selfieticketLayout;
    /**
     * Flipped only by the show/hide QR button. It starts false even though bindViews makes the QR
     * visible, so the first press takes the "show" branch and relabels the button to "hide".
     */
    private boolean qrCodeIsShowing = false;
    private LinearLayout rootLayout;

	/**
	 * The three identifiers of one beacon row (proximity UUID, major, minor), built in
	 * setUpIbeacons and later used to construct a monitored Region.
	 */
	private static class BeaconIDs
	{
		Identifier id_1;
		Identifier id_2;
		Identifier id_3;
		String uuid = "";
		
		public BeaconIDs(Identifier id1,Identifier id2,Identifier id3)
		{
			id_1 = id1;
			id_2 = id2;
			id_3 = id3;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfieticket);

        // Publishes this instance through a static field so other code can reach it; onDestroy
        // clears it only if it still points here.
        AppLocalSettings.ActivitySelfieTicketOptimizedInstance = this;
        profileMgr = new ProfileManager(this);
    	
		progressDialog = new ProgressDialog(Activity_SelfieTicketOptimized.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);  
        
        db = new DBWriter(this);
        restMgr	=  new RESTManager(this);
        // The fromHomePage extra picks a back button or a menu button for the left slot; the
        // left-button listener and onBackPressed test the same extra to decide between finish()
        // and opening the sliding menu.
        if (getIntent().getBooleanExtra("fromHomePage", false))
            setupTopBar("MIN BILJETT", ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		else
            setupTopBar("MIN BILJETT", ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);

		setupSponsorContainer(getIntent().getStringExtra("moduleID"));
		
		selfieticketHeader = getIntent().getStringExtra("socialmediaHeader");

        rootLayout = (LinearLayout) findViewById(R.id.root);

		// Order matters: the holder must exist before bindViews fills it, and fillData writes to
		// viewHolder.selfieticket and rootLayout, so both lookups have to happen first.
		viewHolder = new Activity_SelfieTicketOptimized.ViewHolder();
        bindViews();
        fillData();
        setupButtons();
        
        locationToggle = (ToggleButton) findViewById(R.id.selfieticket_location_toggle);
        bluetoothToggle = (ToggleButton) findViewById(R.id.selfieticket_bluetooth_toggle);
        
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
		//Check for location permission and bluetooth permission
        boolean isLocationPermissionChecked = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ? false : true;
        boolean isBluetoothPermissionChecked = (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) ? false : true;
        
        
        if (isLocationPermissionChecked)
        {
        	if (isLocationEnabled(this))
        	{
        		locationToggle.setChecked(true);
        	}
        }
        
        if (isBluetoothPermissionChecked)
        {
        	if (mBluetoothAdapter != null)
        	{
	        	if (mBluetoothAdapter.isEnabled())
	        	{
	        		bluetoothToggle.setChecked(true);
	        	}
        	}
        }

        // By the time onClick runs, the click has already flipped the toggle, so isChecked() gives
        // the state the user asked for. Without permission it only requests it, and
        // onRequestPermissionsResult under REQUESTCODEBLUETOOTH sets the toggle.
        bluetoothToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				boolean isBluetoothPermissionChecked = (ContextCompat.checkSelfPermission(Activity_SelfieTicketOptimized.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) ? false : true;
				
				if (!isBluetoothPermissionChecked)
				{
					
					String[] permissions = { Manifest.permission.BLUETOOTH};

					ActivityCompat.requestPermissions(Activity_SelfieTicketOptimized.this, permissions, REQUESTCODEBLUETOOTH);
				}
				else if (mBluetoothAdapter != null)
				{
					if (bluetoothToggle.isChecked())
					{
						mBluetoothAdapter.enable();
					}
					else
					{
						mBluetoothAdapter.disable();
					}
				}
			}
		});

        // The app cannot switch location on by itself, so with permission granted it opens system
        // settings, and onResume syncs the toggle on return. Without permission it requests it and
        // unchecks the toggle that the click just checked.
        locationToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isLocationChecked = (ContextCompat.checkSelfPermission(Activity_SelfieTicketOptimized.this,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ? false : true;
				if (!isLocationChecked)
				{
					String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION};

					ActivityCompat.requestPermissions(Activity_SelfieTicketOptimized.this, permissions, REQUESTCODELOCATION);
					locationToggle.setChecked(false);					
				}
				else
				{
					openLocationSettings();
				}
			}
		});

        // If either permission is missing, both are requested together and beacon setup continues
        // in onRequestPermissionsResult. Otherwise, if configureBluetoothAdapter returns false,
        // the user is asked to enable Bluetooth and onActivityResult continues. Only when it
        // returns true do the beacons start at once.
        if (!isLocationPermissionChecked || !isBluetoothPermissionChecked)
        {
        	String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.BLUETOOTH};
			
        	ActivityCompat.requestPermissions(Activity_SelfieTicketOptimized.this, permissions, REQUESTCODE);
        }
        else
        {
        	if (!IBeaconProtocol.configureBluetoothAdapter(this))
        	{
	            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);			
        	}
        	else
        	{
        		// setUpIbeacons reads the database, so here it runs through an AsyncTask instead
        		// of on the main thread.
        		SetupIBeaconsAsync async = new SetupIBeaconsAsync(this);
        		async.execute();
        	}
        }

    }
    
    /**
     * Public so that code outside this class can close the dialog created in onCreate.
     */
    public void closeProgressDialog()
    {
    	progressDialog.dismiss();
    }
    
    @Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (button.equals("left")) {
					if (getIntent().getBooleanExtra("fromHomePage", false))
                        finish();
                    else
                        getSlidingMenu().showMenu(true);
				}
				else if (button.equals("right")) {
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
				
				View view = Activity_SelfieTicketOptimized.this.getCurrentFocus();
				if (view != null) {  
				    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		};
	}

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("fromHomePage", false))
            finish();
        else
            getSlidingMenu().showMenu(true);
    }

    /**
     * Switches the screen to the checked-in look. It takes only the first type "2" row and, when
     * that row's Base64 is non-empty, decodes it as the ticket background, hides the QR panel and
     * recolours the root. A missing row or an empty or null image leaves the screen unchanged. The
     * same steps appear in fillData's checked-in branch and in CheckInAsync.onPostExecute.
     */
    public void OnValidUUID() {

        String imagebase64_2 = "";

        // loads the background
        Cursor imagecursor_select_2 = db.loadSelfieTicketByType("2");
        if (imagecursor_select_2.moveToFirst()) {
            imagebase64_2 = imagecursor_select_2.getString(imagecursor_select_2.getColumnIndex("Base64"));
        }
        imagecursor_select_2.close();

        if (imagebase64_2 != null && !imagebase64_2.equals("")) {
            byte[] imgByte2 = Base64.decode(imagebase64_2, 0);

            Bitmap bMap2 = BitmapFactory.decodeByteArray(imgByte2, 0, imgByte2.length);
            Drawable dr = new BitmapDrawable(getResources(), bMap2);
            viewHolder.selfieticket.setBackground(dr);

            viewHolder.qrcodePanel.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.parseColor("#009BAA"));
        }
    }

    /**
     * Besides caching views, loads the QR image through two lookups. The key PROJID + "_UUID"
     * gives the name of a second key, whose value is the Base64 image. For example, if that first
     * read returns "k", the image comes from key "k".
     */
    private void bindViews() {
        viewHolder.imagelayout = (FrameLayout) findViewById(R.id.image_layout);
        viewHolder.qrcode = (ImageView) findViewById(R.id.qrcode);
        viewHolder.qrcodePanel = (RelativeLayout) findViewById(R.id.qrCodePanel);
        viewHolder.infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        viewHolder.selfieticket = (RelativeLayout) findViewById(R.id.selfieticket);

        AppLocalSettings appS = new AppLocalSettings(AppLocalSettings.Type.PER_APPINSTALL, this);
        appS.getAllData();

        String keyName = RESTManager.PROJID + "_UUID";

        AppLocalSettings uuidKeyC = new AppLocalSettings(AppLocalSettings.Type.PER_APPINSTALL, this);
        String uuidKey = uuidKeyC.getString(keyName);

        AppLocalSettings uuidC = new AppLocalSettings(AppLocalSettings.Type.PER_APPINSTALL, this);
        String UUID = uuidC.getString(uuidKey);

        // Flag 0 is Base64.DEFAULT. If the bytes are not a decodable image, decodeByteArray
        // returns null and the ImageView shows no bitmap.
        byte[] imageAsBytes = Base64.decode(UUID, 0);

        Bitmap b2p2 = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        viewHolder.qrcode.setBackgroundColor(Color.parseColor("#ffffff"));
        viewHolder.qrcode.setImageBitmap(b2p2);
        viewHolder.qrcode.setVisibility(View.VISIBLE);

    }

    @Override
	public void onClick(View view) {
		// Sends each of the three buttons registered in setupButtons to its action by view id;
		// other ids fall through with no effect.
		switch (view.getId())
		{
			case R.id.btnManualCheckin:
                // Manual check in

                if (restMgr.networkAvailable()) {
                    Dialog_SelfieTicket_Code dialog = new Dialog_SelfieTicket_Code(this, null, 1);
                    dialog.delegate = null;
                    dialog.delegateOptimized = this;
                    if (!dialog.isShowing())
                        dialog.show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }

				break;
            case R.id.btnShowHideQrcode:
                if (qrCodeIsShowing) {
                    qrCodeIsShowing = false;
                    viewHolder.qrcode.setVisibility(View.GONE);
                    btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_show_qrcode));
                } else {
                    qrCodeIsShowing = true;
                    viewHolder.qrcode.setVisibility(View.VISIBLE);
                    btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_hide_qrcode));
                }
				break;
			case R.id.btnManualUUID:
				//Manual check in with UUID
                Dialog_SelfieTicket_UUID dialog = new Dialog_SelfieTicket_UUID(this, null, 1);
                dialog.delegate = null;
                dialog.delegateOptimized = this;
                if (!dialog.isShowing())
                    dialog.show();
                break;
		}
		
	}

	
	private boolean isDiscountedTicket()
	{
		DBWriter db = new DBWriter(this);
		
		Cursor c = db.getExibitorsBySearch("","");
		while (c.moveToNext()) {
			String category = c.getString(c.getColumnIndex("CompanyName"));
			
			category.equalsIgnoreCase("");
			
		}
		c.close();
		db.close();
		
		return false;
	}
	
	/**
     * Logic for filling a canvas with dynamic data
     */
	private void fillData() {

		Boolean checkedIn = spHolder.getBoolean("checkInSelfieTicket");
		Boolean hasDiscount = spHolder.getBoolean("hasDiscountTicket");
		
		String imageTypeBase64 = "";
		String imageTypeUrl = "";
		String imagebase64 = "";
		Cursor imagecursor_select2;
		
		
		if (checkedIn) {
			Log.i("","activated");
			
			// In the checked-in state, the Type column of the first type "2" row becomes the key
			// for a second lookup, and that row's Base64 image is what is drawn. If no type "2"
			// row exists, the second lookup runs with "".
			imagecursor_select2 = db.loadSelfieTicketByType("2");
			
			Log.i("selfiecticket count","" + imagecursor_select2.getCount());
		    if (imagecursor_select2.moveToFirst()) {
		    	imageTypeBase64 = imagecursor_select2.getString(imagecursor_select2.getColumnIndex("Type"));
		    	imageTypeUrl = imagecursor_select2.getString(imagecursor_select2.getColumnIndex("Url"));
		    	imagebase64 = imagecursor_select2.getString(imagecursor_select2.getColumnIndex("Base64"));
		    }
		    
		    Log.i("","" + imageTypeBase64);
		    Log.i("","" + imageTypeUrl);
		    
	        DBWriter db2 = new DBWriter(this);
	        Cursor imagecursor_select = db2.loadSelfieTicketByType(imageTypeBase64);
	        String imagebase64_view = "";
		    if(imagecursor_select.moveToFirst()){
		    	imagebase64_view = imagecursor_select.getString(imagecursor_select.getColumnIndex("Base64"));
		    }
		    Log.i("imagebase64 - 2", "" + imagebase64);
		    
		    // Only the checked-in branch hides the QR panel and recolours the root layout; the
		    // discount and default branches change just the ticket background.
		    if (imagebase64_view != null && !imagebase64_view.equals("")) {
			    byte[] imgByte = Base64.decode(imagebase64_view, 0);
	
			    Bitmap bMap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
			    Drawable dr = new BitmapDrawable(getResources(), bMap);
			    viewHolder.selfieticket.setBackground(dr);
			    
			    viewHolder.qrcodePanel.setVisibility(View.GONE);
                rootLayout.setBackgroundColor(Color.parseColor("#009BAA"));
		    }
		    
			selfieticketLayout		= (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
			//SET visibility for button for manual check in
			selfieticketLayout.setVisibility(View.GONE);
		} 
		else if (hasDiscount)
		{
			Log.i("","prelogin");
			
			imagecursor_select2 = db.loadSelfieTicketByType("0");
			Log.i("selfiecticket count","" + imagecursor_select2.getCount());
			
		    if (imagecursor_select2.moveToFirst()) {

		    	String imageTypeID = imagecursor_select2.getString(imagecursor_select2.getColumnIndex("Type"));
		    	String imageTypeUrls = imagecursor_select2.getString(imagecursor_select2.getColumnIndex("Url"));
		    }
		    
	        DBWriter db3 = new DBWriter(this);
	        Cursor imagecursor_select = db3.loadSelfieTicketByType("0");
	        String imagebase64_view = "";
		    if(imagecursor_select.moveToFirst()){
		    	imagebase64_view = imagecursor_select.getString(imagecursor_select.getColumnIndex("Base64"));
		    	
		    }
			Log.i("imagebase64 - 0", "" + imagebase64_view);
		    if (imagebase64_view != null && !imagebase64_view.equals(""))
		    {
			    byte[] imgByte = Base64.decode(imagebase64_view, 0);
	
	
			    Bitmap bMap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
			    Drawable dr = new BitmapDrawable(bMap);
			    viewHolder.selfieticket.setBackgroundDrawable(dr);
		    }


			selfieticketLayout		= (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
			
			//SET visibility for manual check in
			selfieticketLayout.setVisibility(View.GONE);
		}
		else
		{
			Log.i("","inactivated");
			
			imagecursor_select2 = db.loadSelfieTicketByType("1");
			Log.i("selfiecticket count","" + imagecursor_select2.getCount());
			
		    if (imagecursor_select2.moveToFirst()) {

		    	String imageTypeID = imagecursor_select2.getString(imagecursor_select2.getColumnIndex("Type"));
		    	String imageTypeUrls = imagecursor_select2.getString(imagecursor_select2.getColumnIndex("Url"));
		    }
		    
	        DBWriter db3 = new DBWriter(this);
	        Cursor imagecursor_select = db3.loadSelfieTicketByType("1");
	        String imagebase64_view = "";
		    if(imagecursor_select.moveToFirst()){
		    	imagebase64_view = imagecursor_select.getString(imagecursor_select.getColumnIndex("Base64"));
		    	
		    }
		    Log.i("imagebase64 - 1", "" + imagebase64_view);
		    if (imagebase64_view != null && !imagebase64_view.equals(""))
		    {
			    byte[] imgByte = Base64.decode(imagebase64_view, 0);
	
	
			    Bitmap bMap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
			    Drawable dr = new BitmapDrawable(bMap);
			    viewHolder.selfieticket.setBackgroundDrawable(dr);
		    }
		    
			selfieticketLayout		= (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
			//SET visibility for manual check in
			selfieticketLayout.setVisibility(View.GONE);
		}
        
        // The shared db and the first cursor are closed once, after whichever branch ran, which is
        // why imagecursor_select2 is declared outside the branches.
        db.close();
        imagecursor_select2.close();
    }
    
    /**
     * On KitKat and later, reads the LOCATION_MODE secure setting, where any mode other than OFF
     * counts as enabled and a missing setting counts as disabled. On older versions it treats a
     * non-empty LOCATION_PROVIDERS_ALLOWED list as enabled.
     */
    private boolean isLocationEnabled(android.content.Context context)
    {
       if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
       {
          try
          {
             int locationMode;
             locationMode = android.provider.Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE);

             return locationMode != android.provider.Settings.Secure.LOCATION_MODE_OFF;
          }
          catch (Settings.SettingNotFoundException e)
          {
             e.printStackTrace();
             return false;
          }

       }
       else
       {
          return !TextUtils.isEmpty(android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
       }
    }
	
    /**
     * Gives each of the three text buttons its label and routes its clicks to onClick. The QR
     * button starts with the "show" label, matching qrCodeIsShowing being false.
     */
    private void setupButtons()
    {
		btnManualCheckin = (TextView)findViewById(R.id.btnManualCheckin);
        btnManualCheckin.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_manual_checkin));
        btnManualCheckin.setOnClickListener(this);

        btnShowHideQrcode = (TextView) findViewById(R.id.btnShowHideQrcode);
        btnShowHideQrcode.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_show_qrcode));
        btnShowHideQrcode.setOnClickListener(this);

        btnManualUUID = (TextView)findViewById(R.id.btnManualUUID);
        btnManualUUID.setText(getResources().getString(R.string.com_itmmobile_mint_selfieticket_button_manual_uuid));
        btnManualUUID.setOnClickListener(this);
		
		selfieticketLayout		= (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);
	}

    /**
     * Filled in parallel by setUpIbeacons: index k of beaconsAvailable, beaconsDetectedID and
     * beaconsDetectedRadius describes the same database row, and onBeaconServiceConnect pairs
     * beaconsAvailable with beaconsDetectedID by index.
     */
    private ArrayList<BeaconIDs> beaconsAvailable = new ArrayList<BeaconIDs>();
	private ArrayList<Beacon> beaconsDetected = new ArrayList<Beacon>();
	private ArrayList<String> beaconsDetectedID = new ArrayList<String>();
	private ArrayList<String> beaconsDetectedRadius = new ArrayList<String>();

	/**
	 * Set by didEnterRegion to the region's unique id, which is the BeaconID from the database,
	 * and read by CheckInAsync to report the zone entry.
	 */
	private String detectedBeaconID = "";
    private String beaconLayoutValue = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    private BeaconManager beaconManager;

	protected static final String TAG = "MonitoringActivity";
    /**
     * Request code for the system enable-Bluetooth prompt started in onCreate and matched in
     * onActivityResult.
     */
    public static final int REQUEST_BLUETOOTH_ENABLE = 1;
    
    private boolean isAsyncFinish = true;
    private boolean isAsyncCheckoutFinish = true;
	private ToggleButton locationToggle;
	private ToggleButton bluetoothToggle;
	private BluetoothAdapter mBluetoothAdapter;

    /**
     * Distinguishes which permission request is being answered. REQUESTCODE asks for location
     * first, then Bluetooth, so grantResults[0] and [1] follow that order.
     */
    private static final int REQUESTCODE = 100;
    private static final int REQUESTCODELOCATION = 110;
    private static final int REQUESTCODEBLUETOOTH = 120;
    ProgressDialog progressDialog;
    private FrameLayout imagelayout;

    /**
     * Loads every beacon row, then resets and rebinds the shared BeaconManager. Existing notifiers
     * are removed, the manager is unbound, the library's monitoring state and parsers are cleared,
     * and a single iBeacon parser is added. Binding then makes the library call
     * onBeaconServiceConnect, which relies on the lists filled here. An empty table still binds,
     * but no region is monitored.
     */
    public void setUpIbeacons()	
	{
		DBWriter db = new DBWriter(this);
		Cursor c = db.loadIbeacons();
		
		if (c.getCount() > 0)
		{
			if (c.moveToFirst())
			{
				do 
				{
					// BeaconID, Major and Minor are stored as strings and parsed with
					// Integer.valueOf, so a non-numeric or null value throws and stops the setup.
					// ProximityUUID goes through Identifier.parse.
					int beaconID = Integer.valueOf(c.getString(c.getColumnIndex("BeaconID")));
					String proximityUUID = String.valueOf(c.getString(c.getColumnIndex("ProximityUUID")));
					int major = Integer.valueOf(c.getString(c.getColumnIndex("Major")));
					int minor = Integer.valueOf(c.getString(c.getColumnIndex("Minor")));
					
					int event = db.getPositionEventForIbeacon(beaconID);
					
					beaconsDetectedID.add("" + beaconID);
					
					String ZoneRadius = c.getString(c.getColumnIndex("ZoneRadius"));
					beaconsDetectedRadius.add(c.getString(c.getColumnIndex("ZoneRadius")));
					beaconsAvailable.add(new BeaconIDs(Identifier.parse(proximityUUID),Identifier.fromInt(major),Identifier.fromInt(minor)));
					
				} while (c.moveToNext());
			}

		}
		
		c.close();
		db.close();
		
		
		beaconManager = BeaconManager.getInstanceForApplication(Activity_SelfieTicketOptimized.this);
		beaconManager.removeAllMonitorNotifiers();
		beaconManager.removeAllRangeNotifiers();
		beaconManager.unbind(Activity_SelfieTicketOptimized.this);
		MonitoringStatus.getInstanceForApplication(Activity_SelfieTicketOptimized.this).clear();
		beaconManager.getBeaconParsers().clear();
		// The following code means that you are trying to create an iBeacon parser - the argument sets the beacon layout parameter that enables the library to detect iBeacons.
		beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(beaconLayoutValue));
		
		beaconManager.bind(Activity_SelfieTicketOptimized.this);
		
		
	}
    
    /**
     * The current grant state of both permissions is read first, so that a single-permission
     * answer can tell whether the other permission was already granted before starting beacons.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
    {
    	
    	boolean isLocationChecked = (ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ? false : true;
        boolean isBluetoothChecked = (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) ? false : true;
        
        switch (requestCode) 
        {
            case REQUESTCODE: //Both permissions
                {
                    // Beacon setup starts only when both permissions come back granted; otherwise
                    // an alert explains that the permissions are needed, and the toggles keep
                    // their state.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) 
                    {
                    	setUpIbeacons();
                    	locationToggle.setChecked(true);
            			bluetoothToggle.setChecked(true);
                    }
                    else
                    {

            			AlertDialog alert = new AlertDialog.Builder(this,org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert).create();
            			alert.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_title_fail));
            			alert.setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_general_request));
            			alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            			      public void onClick(DialogInterface dialog, int which) {
            			        dialog.dismiss();
            			        
            			      }
            			});
            			alert.show();
                    	
                    }
                    break;
                }
            case REQUESTCODELOCATION:
            {
            	// Starts beacon setup only if the Bluetooth permission is already held. Like the
            	// Bluetooth case below, it calls setUpIbeacons directly on the main thread,
            	// without the adapter check that onCreate makes.
            	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
                {
                	locationToggle.setChecked(true);
                	
                	if (isBluetoothChecked)
                	{
                		setUpIbeacons();
                	}
                    
                }
                else
                {
                	locationToggle.setChecked(false);
                }
            	break;
            }
            case REQUESTCODEBLUETOOTH:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
                {
                	bluetoothToggle.setChecked(true);
                	
                	
                	if (isLocationChecked)
                	{
                		setUpIbeacons();
                	}
                }
                else
                {
                	bluetoothToggle.setChecked(false);
                }
                
            	break;
            }
        }//end switch
    }

    private void openLocationSettings()
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // Only a confirmed enable starts beacon setup; if the user declines, no region is
        // monitored until the permission or enable flow runs again.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == Activity.RESULT_OK) 
        {
        	setUpIbeacons();
        }
    }

	@Override 
	protected void onDestroy() 
	{
		super.onDestroy();
		// Unbinds so that the beacon service stops calling into this destroyed activity.
		// beaconManager is null if setUpIbeacons never ran.
		if (beaconManager != null) 
		{
			beaconManager.unbind(this);
		}
		// Checking the identity first means a newer instance, registered by its own onCreate, is
		// not cleared by an older one being destroyed.
		if (AppLocalSettings.ActivitySelfieTicketOptimizedInstance == this) {
            AppLocalSettings.ActivitySelfieTicketOptimizedInstance = null;
		}
	}

    @Override
    public void onBeaconServiceConnect() {

        // Registered only after the service connects, which is why this lives here and not in
        // setUpIbeacons.
        beaconManager.addMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                try {

                    // getId1() to getId3() return the proximity UUID, major and minor given when
                    // the region was built, whatever the local names say.
                    String id = region.getUniqueId();
                    String major = region.getId1().toString();
                    String minor = region.getId2().toString();
                    String zoneID = region.getId3().toString();

                    // Starts the check-in task only when the user is not already checked in and
                    // has no discount ticket; detectedBeaconID is saved first so the task can
                    // report this zone.
                    boolean already = spHolder.getBoolean("checkInSelfieTicket");
                    if (already == false)
                    {
                        detectedBeaconID = id;

                        boolean isFreeCheckin = spHolder.getBoolean("hasDiscountTicket");
                        if (isFreeCheckin == false)
                        {
                            CheckInAsync async = new CheckInAsync();
                            async.execute();
                        }
                    }
                } catch (Exception e) {

                    Log.d("BEACON CHECKIN EXCEPTION", e.getMessage());

                }
            }

            @Override
            public void didExitRegion(Region region) {
                // Every exit reports the zone exit with the region's unique id, whatever the
                // check-in state.
                new CheckOutAsync(region.getUniqueId()).execute();
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {

                Log.i(TAG, "I have just switched from seeing/not seeing beacons: " + state);
                Log.i(TAG, "I have just switched from seeing/not seeing beacons from region: " + region);

            }
        });

        try
        {
            // Each region's unique id is the beacon's database id at the same index, so the enter
            // and exit callbacks can report that id back to the server.
            for (int k = 0; k < beaconsAvailable.size();k++)
            {
                beaconManager.startMonitoringBeaconsInRegion(new Region(beaconsDetectedID.get(k), beaconsAvailable.get(k).id_1, beaconsAvailable.get(k).id_2, beaconsAvailable.get(k).id_3));
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Runs setUpIbeacons on the AsyncTask background thread. Being static, it holds the activity
     * through its own field instead of an implicit outer reference.
     */
    private static class SetupIBeaconsAsync extends AsyncTask<String, Void, String>
    {
    	private Activity_SelfieTicketOptimized activity = null;
    	
    	public SetupIBeaconsAsync(Activity_SelfieTicketOptimized activity)
    	{
    		this.activity = activity;
    	}
		@Override
		protected String doInBackground(String... params) 
		{
			activity.setUpIbeacons();
			return null;
		}
		@Override
	    protected void onPostExecute(String result) 
		{
			
		}
    }
    
	@Override
	protected void onResume()
	{
		// Re-syncs the location toggle when the user returns, for example from the settings screen
		// opened by openLocationSettings. It does so only when the location permission is held;
		// the Bluetooth toggle is not re-synced here.
		super.onResume();
		
		 boolean isLocationPermissionChecked = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ? false : true;
		if (isLocationPermissionChecked)
		{
			if (isLocationEnabled(Activity_SelfieTicketOptimized.this))
			{
				locationToggle.setChecked(true);
			}
			else
			{
				locationToggle.setChecked(false);
			}
		}

	}
	private class ViewHolder {
	    private ImageView qrcode;
	    private RelativeLayout qrcodePanel;
	    private LinearLayout infoLayout;
	    private FrameLayout imagelayout;
	    private RelativeLayout selfieticket;
    }
	
	/**
	 * Performs the beacon-triggered check-in off the main thread, then updates the ticket view on
	 * the main thread from the result in sucess.
	 */
	private class CheckInAsync extends AsyncTask<String, Void, String>
    {
    	boolean sucess = false;
    	
    	@Override
        protected void onPreExecute() 
    	{
            isCancelled();
        }

        protected void onProgressUpdate(int progress)
    	{
        }

    	@Override
        protected String doInBackground(String... arg0) 
    	{
			if(!isCancelled())
			{
				// If another path has already checked in, the server call is skipped and the task
				// counts as a success.
				boolean already = spHolder.getBoolean("checkInSelfieTicket");
				if (already == false)
				{
					int retryCount  = 3;

					// Makes up to four attempts, with retryCount going 3, 2, 1, 0, while the
					// network stays available. The loop stops at the first success, and the sleep
					// runs even after a successful attempt.
					while (restMgr.networkAvailable())
					{
						if (sucess == false)
						{
							if (retryCount >= 0)
							{
								sucess = restMgr.reportCheckInToServerFromSelfieTicket();
								// Wait grows by one second per attempt: retryCount 3 gives 1000
								// ms, 2 gives 2000, 1 gives 3000 and 0 gives 4000, so four
								// failures wait 10 s in total.
								long sleepDuration = (1000 * (3-retryCount+1));
								try 
								{
									Thread.sleep(sleepDuration);
								} 
								catch (Exception e) 
								{

								}
								retryCount--;
							}
							else
							{
								break;
							}
						}
						else
						{
							break;
						}
					}
					
					//Report beacon zone entry
					String respons = restMgr.reportZoneEntryToServerFromIbeacon(detectedBeaconID);
					if (respons.equalsIgnoreCase(""))
					{
						
					}
				}
				else
				{
					sucess = true;
				}

			}
			return null;
        }

        protected void onPostExecute(String result) 
        {
        	isAsyncFinish = true;
        	// On success, the check-in is stored in spHolder and in the static SPConstants flag,
        	// so fillData on a later start and didEnterRegion both treat the user as checked in.
        	// The manual button layout and QR are then hidden.
        	if (sucess)
        	{
        		spHolder.putBoolean("checkInSelfieTicket", true);
                SPConstants.ALREADYCHECKEDIN = true;
                selfieticketLayout		= (RelativeLayout) findViewById(R.id.selfieticket_btn_layout);

                //SET visibility for button for manual check in
        		selfieticketLayout.setVisibility(View.GONE);

                viewHolder.qrcode.setVisibility(View.GONE);

                db = new DBWriter(Activity_SelfieTicketOptimized.this);
                String url = "";
        		String type = "";

                // The type "2" row is read twice: once for Type and Url, which go to ImageHandler,
                // and once for the Base64 image shown at once.
                Cursor c4 = db.loadSelfieTicketByType("2");
                if (c4.moveToFirst())
                {
                    type = c4.getString(c4.getColumnIndex("Type"));
                    url = c4.getString(c4.getColumnIndex("Url"));
                }

                Cursor c3 = new DBWriter(Activity_SelfieTicketOptimized.this).loadSelfieTicketByType("2");
                String imgstr = "";
                if (c3.moveToFirst()) {
                    imgstr = c3.getString(c3.getColumnIndex("Base64"));
                }

                if (imgstr != null && !imgstr.equals("")) {
                    byte[] imgByte = Base64.decode(imgstr, 0);

                    Bitmap bMap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                    Drawable dr = new BitmapDrawable(getResources(), bMap);
                    viewHolder.selfieticket.setBackground(dr);

                    viewHolder.qrcodePanel.setVisibility(View.GONE);
                    rootLayout.setBackgroundColor(Color.parseColor("#009BAA"));
                }

        		// Called even when no type "2" row exists, in which case type and url are both
        		// empty strings.
        		ImageHandler.getInstance(Activity_SelfieTicketOptimized.this).loadSelfieTicketImage(type,url ,viewHolder.selfieticket);
                c3.close();
                c4.close();
                db.close();
        	}
        	else
        	{
				// Shows a timeout message whenever check-in failed, including when the network was
				// unavailable from the start.
				Toast.makeText(Activity_SelfieTicketOptimized.this,getResources().getString(R.string.com_itmmobile_mint_connection_timeout), Toast.LENGTH_SHORT).show();
        	}
        	
        }

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}
    }

	/**
	 * Reports leaving a beacon zone on a background thread with a single call and no retry; zoneID
	 * is the region's unique id, which is the database BeaconID.
	 */
	private class CheckOutAsync extends AsyncTask<String, Void, String>
    {
    	boolean sucess = false;
    	private String zoneID = "";
    	
    	public CheckOutAsync(String zoneID)
    	{
    		this.zoneID = zoneID;
    	}
    	@Override
        protected void onPreExecute() 
    	{
            isCancelled();
        }

        protected void onProgressUpdate(int progress)
    	{
        }

    	@Override
        protected String doInBackground(String... arg0) 
    	{
			if(!isCancelled())
				restMgr.reportZoneExitToServerFromIbeacon(zoneID);
			return null;
        }

        protected void onPostExecute(String result) 
        {
        	isAsyncCheckoutFinish = true;
        }

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restart) {

    }
}

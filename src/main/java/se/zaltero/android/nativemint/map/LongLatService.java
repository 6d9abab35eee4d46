package se.zaltero.android.nativemint.map;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.talvimex.qps.Intents;
import com.talvimex.qps.PositioningManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.jmg18.R;

public class LongLatService extends Service{
	// Debug
	private static final String TAG = "SERVICE";
	private final Timer mTimer = new Timer();
	private int updateInterval;

	private ArrayList<Icon> friendPositions;
	private TimerTask mTask;

	boolean mAllowRebind; // indicates whether onRebind should be used
	int mStartMode;       // indicates how to behave if the service is killed
	IBinder mBinder;      // interface for clients that bind
	private int ONGOING_NOTIFICATION = 1;

	HttpEntity entity;
	HttpClient httpclient = new DefaultHttpClient();

	private int userID;
	private int projID;
	private String userImage;

	PositioningManager manager;
	IntentFilter intentFilter;
	Bundle bundle;

	WifiManager wifiManager;	
	private boolean userSelfEnabledWifi = false;

	@Override
	public void onCreate() {
		updateInterval = -1;
		// The service is being created
		// Register callback with QPS Intents
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.talvimex.qps.POSITION");
		intentFilter.addAction("com.talvimex.qps.UNKNOWN");
		registerReceiver(mQpsReceiver,intentFilter);

		// Check if the user has enabled wifi or not (if the user has not enabled wifi, we want to disable it once the service is stopped)
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			userSelfEnabledWifi = true;
		}

		// Enable wifi once the service is started
		if (wifiManager != null && !wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}

		// We want to continuously request indoor position information
		mTask = new TimerTask(){
			@Override
			public void run(){
				// Try to request a new indoor position
				manager = PositioningManager.get(LongLatService.this);
				manager.requestPosition();
				if (!wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(true);
				}
			}
		};
	}

	/** base URL of the position-report server: the preference position_report_server, else the string resource */
	private String positionReportServer() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("position_report_server", getString(R.string.position_report_server));
	}

	private void checkUpdateInterval(){
		//Here we set the interval
		
		try {
			HttpPost httppost = new HttpPost(positionReportServer() + "/native/indoor.aspx");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("projID", String.valueOf(projID)));

			// ---------- STEP ONE - SENDING --------------------

			// Adding your name-value pairs to the post
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// execute the http post
			HttpResponse response = httpclient.execute(httppost);

			// get its entity value
			entity = response.getEntity();
			entity.consumeContent();

			// ---------- STEP TWO -  RECEIVING --------------------

			// add post attributes
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			// execute the http post and catch the response
			response = httpclient.execute(httppost);

			// get its entity value
			entity = response.getEntity();

			if (entity != null) {
				String string = EntityUtils.toString(entity);
				try{
				updateInterval = Integer.valueOf(string);
				Log.d(TAG, "THE INTERVAL IS SET TO : "+updateInterval+"!!!!!!!!!!!!");
				}catch(Exception e1){
					updateInterval = -1;
					Log.d(TAG, "THE INTERVAL IS SET TO : "+updateInterval+"!!!!!!!!!!!!");
				}
			} else {
				Log.d(TAG, "ENTITY WAS NULL!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			entity.consumeContent();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (entity != null) {
					entity.consumeContent();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			Log.d("HTTP", "CONSUMED CONTENT (AFTER FAIL).");
		}
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent (a restart after the system killed the service) carries no user or project.
		boolean shouldStop = intent == null || intent.getBooleanExtra("stopservice", false);

		if (shouldStop) {
			stopSelf();
		} else { // means that the service is not to be stopped
			this.userID = intent.getIntExtra("userID", -1);
			this.userImage = intent.getStringExtra("userImage");
			this.projID = intent.getIntExtra("projID", -1);
			// The first start of the service asks the interval for the project it was given
			if (startId == 1) {
				// The platform refuses network calls on the main thread, so the interval is asked on another one
				Thread check = new Thread(){
					public void run(){
						checkUpdateInterval();
					}
				};
				check.start();
				try {
					check.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if(updateInterval > 0){
				// Convert seconds to milliseconds
				updateInterval	= updateInterval*1000;
				mTimer.schedule(mTask, 0L, updateInterval);
				Log.d(TAG, "THE TIMER IS SET TO ="+updateInterval);
				}else if(updateInterval == -1){
					mTimer.schedule(mTask, 0L, 5000);
					Toast.makeText(this, "Positioning of your friends is currently not available.", Toast.LENGTH_LONG).show();
					this.userID = -1;	
				}else if(updateInterval == -2){
					Toast.makeText(this, "Indoor positioning is currently not available.", Toast.LENGTH_LONG).show();
					this.userID = -1;
				}else{
					mTimer.schedule(mTask, 0L, 5000);
					this.userID = -1;
					Toast.makeText(this, "Indoor positioning is currently not available.", Toast.LENGTH_LONG).show();
				}
			}
			Log.d(TAG, "UserIMAGE = "+this.userImage);
			friendPositions = new ArrayList<Icon>();

			// Add a notification so that the user knows that the position service is running
			Intent notificationIntent = new Intent(this, LongLatService.class);
			notificationIntent.putExtra("stopservice", true);
			PendingIntent pendingIntent = PendingIntent.getService(this, 1337, notificationIntent, 0);

			Notification.Builder builder = new Notification.Builder(this);

			builder.setAutoCancel(false);
			builder.setContentTitle("Indoor positioning active");
			builder.setContentText("Tap to stop");
			builder.setSmallIcon(R.drawable.app_icon);
			builder.setContentIntent(pendingIntent);
			Notification notification = builder.build();

			startForeground(ONGOING_NOTIFICATION, notification);
		}
		return mStartMode;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A client is binding to the service with bindService()
		Log.d(TAG, "onBIND SERVICE!!!!!!!!");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// All clients have unbound with unbindService()
		return mAllowRebind;
	}

	@Override
	public void onRebind(Intent intent) {
		// A client is binding to the service with bindService(),
		// after onUnbind() has already been called
		Log.d(TAG, "onREbind SERVICE.");
	}

	@Override
	public void onDestroy() {
		// The service is no longer used and is being destroyed
		Log.d(TAG, "onDESTROY() -- Attempting to unregister QPS STUFF");
		// Request stop from service
		mTask.cancel();
		manager = PositioningManager.get(this);
		manager.stopService();
		// Unregister receiver
		unregisterReceiver(mQpsReceiver);

		// If the user had enabled wifi manually when we started the service, the wifi should stay the same once the service is stopped
		if (wifiManager != null && wifiManager.isWifiEnabled() && !userSelfEnabledWifi) {
			wifiManager.setWifiEnabled(false);
		}

		IconManager.INSTANCE.reset();
		EntityManager.INSTANCE.reset();
		RenderManager.INSTANCE.reset();
		// Deactivate the user
		if(userID >=0){
			new Thread(){
				public void run(){
					deactivateSelf(String.valueOf(userID),String.valueOf(projID));
				}
			}.start();
		}
	}

	private final BroadcastReceiver mQpsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("ACT", "On Recieve.");
			// retrieve the action of the intent
			String action = intent.getAction();

			// Retrieve the bundle belonging to the intent
			bundle = intent.getExtras();

			// If position update
			if ("com.talvimex.qps.POSITION".equals(action)) { 
				Thread t = new Thread(){
					public void run(){
						// Get the geographic position from the bundle
						double lat = bundle.getDouble(Intents.Position.Extras.LATITUDE.name());
						double lng = bundle.getDouble(Intents.Position.Extras.LONGITUDE.name());
						// The identifier for the map that contains the geographic 
						// position. See PositioningMap object for more information.
						String map = bundle.getString(Intents.Position.Extras.MAP.name());

						Log.d("ACT", "Got the position update from Talvimex .. lat = " + lat + " .. lng = " + lng);
						Log.d("PUPDATER", " ******** USER ID = "+userID);

						if (userID > 0) {
							// Update positions of other people in project.
							Log.d("PUPDATER", "UPDATING FRIENDS POSITIONS !!!!!!!!!!!!!!!! !!!!!!!!!!!!!! !!!!!!!!!!!!!");
							sendAndUpdatePositions(String.valueOf(userID),String.valueOf(projID), lat, lng);
						}
					}
				};
				t.start();


			} // end if action equals
			else if ("com.talvimex.qps.UNKNOWN".equals(action)) { 
				if (bundle!=null) { 
					String WIFI_OFF = Intents.UnknwownPosition.Extras.WIFI_OFF.name();
					String ERROR = Intents.UnknwownPosition.Extras.ERROR.name();

					if (bundle.getBoolean(WIFI_OFF)) {
						Log.d("ACT", "Unknown position, wifi disabled");
					} 
					else if (bundle.getString(ERROR)!=null) {
						Log.d("ACT", "Unknown position, error:"+bundle.getString(ERROR));

					}	
				} else {
					Log.d("ACT", "Unknown position (most likely too far from location)");
				}
			} // end if action equals 
		} // end on recieve

		public boolean sendAndUpdatePositions(String userID, String projID, double latitude, double longitude) {
			Log.d("PUPDATER", "SENDING MY POSITION !");
			try {
				HttpPost httppost = new HttpPost(positionReportServer() + "/native/gps.aspx");

				//Creating a list to put the nameValuePairs in
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

				nameValuePairs.add(new BasicNameValuePair("uid", userID)); // Put in necessary parameters
				nameValuePairs.add(new BasicNameValuePair("pid", projID)); // Put in necessary parameters
				nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(latitude) ));
				nameValuePairs.add(new BasicNameValuePair("lng", String.valueOf(longitude) ));

				// ---------- STEP ONE - SENDING --------------------

				// Adding your name-value pairs to the post
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// execute the http post
				HttpResponse response = httpclient.execute(httppost);

				// get its entity value
				entity = response.getEntity();
				entity.consumeContent();

				// ---------- STEP TWO -  RECEIVING --------------------

				// add post attributes
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				// execute the http post and catch the response
				response = httpclient.execute(httppost);

				// get its entity value
				entity = response.getEntity();

				if (entity != null) {
					JSONArray friendsJSON = new JSONArray(EntityUtils.toString(entity));
					updateFriendPositions(friendsJSON);
				} else {
					Log.d(TAG, "ENTITY WAS NULL!!!!");
				}

				entity.consumeContent();
				return true;

			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (entity != null) {
						entity.consumeContent();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				Log.d("HTTP", "CONSUMED CONTENT (AFTER FAIL).");
				return false;
			}
		}

		public void updateFriendPositions(JSONArray searchResults) {
			Log.d("PUPDATER", "UPDATING FRIENDS POSITIONS !!!!!!!!!!!!!!!! !!!!!!!!!!!!!! !!!!!!!!!!!!!");
			friendPositions.clear();
			JSONObject jsonResult = new JSONObject();
			int size = searchResults.length();

			for(int i = 0; i < size; i++ ){
				try {
					//GET THE CURRENT OBJECT
					jsonResult = searchResults.getJSONObject(i);
					Log.d("1337", searchResults.getJSONObject(i).toString());
					String userPicture = "";
					String fbUserPicture ="";
				
					//first check if userpicture is set.
					if(jsonResult.get("UserPicture").toString().length()>0){
						//we have a Picture
						Log.d(TAG, "FOUND A FACEBOOKPICTURE!!!!!");
						userPicture = jsonResult.get("UserPicture").toString();
					}else{
						if(jsonResult.get("fbUserID").toString().length()>0){
							Log.d(TAG, "FOUND A USERPICTURE!!!!!");
							fbUserPicture = jsonResult.get("fbUserID").toString();
						}
					}
				} catch(JSONException e) {
					Log.d(TAG, "FAILED TO ADD A NEW FRIEND TO TEMPARRAY");
					e.printStackTrace();
				}
				
			}

		}

	}; 

	public boolean deactivateSelf(String userID, String projID) {
		try {

			HttpPost httppost = new HttpPost(positionReportServer() + "/native/gps.aspx");
			// Creating a list to put the nameValuePairs in
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			nameValuePairs.add(new BasicNameValuePair("deactivate", "true")); // Put in necessary parameters
			nameValuePairs.add(new BasicNameValuePair("uid", userID)); // Put in necessary parameters
			nameValuePairs.add(new BasicNameValuePair("pid", projID)); // Put in necessary parameters

			// ---------- STEP ONE - SENDING --------------------

			// Adding your name-value pairs to the post
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// execute the http post
			HttpResponse response = httpclient.execute(httppost);

			// get its entity value
			entity = response.getEntity();
			entity.consumeContent();

			// ---------- STEP TWO -  RECEIVING --------------------

			// add post attributes
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			// execute the http post and catch the response
			response = httpclient.execute(httppost);

			// get its entity value
			entity = response.getEntity();

			String string = EntityUtils.toString(entity);
			Log.d("PUPDATER", "DEACTIVATE: RESPONSE = "+string);

			return true;

		} catch (Exception e) {
			return false;
		}
	}

}

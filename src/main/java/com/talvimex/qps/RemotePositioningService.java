/*
 * Answers position requests by sending the observed GSM and Wi‑Fi signal readings to a remote
 * location server over HTTP. On creation it loads the server, customer, site and floor-queue
 * settings from shared preferences, or from string resources when any stored value is unusable. It
 * then builds the location client from the server host and writes the settings back to both
 * preferences and the inherited mSettings map. Each getPosition call first makes sure a user id
 * and a session token exist, then queries the server. Settings pushed by the base class update the
 * fields and preferences, and dump reports the latency and error counters.
 */
package com.talvimex.qps;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.commonsware.cwac.parcel.ParcelHelper;
import com.talvimex.common.LogHelper;
import com.talvimex.data.Signal;
import com.talvimex.estimates.ClientPositionEstimate;
import com.talvimex.estimates.PositionEstimate;
import com.talvimex.locserver.client.ClientFactory;
import com.talvimex.locserver.client.LocationClient;
import com.talvimex.locserver.client.NoLocationFoundException;
import com.talvimex.locserver.client.RequestFailedException;
import com.talvimex.locserver.client.protocol.LocationQuery;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * android implementation of the remote positioning service
 */
public class RemotePositioningService extends AbstractRssiPositioningService {
	
	private static final String PROTOCOL = "http://";

	private static final String QLOC_URL = "/location-rest-server/qloc";

	private static final String QAUTH_URL = "/authentication-rest-server/qauth";
	
	private static final int VERSION = 9999;
	
	/**
	 * Built once in onCreate, and used for user id generation, sign-in and every location query.
	 */
	private LocationClient mLocationClient;
	
	/** host of the server */
	private String mServer;
	
	/** customer ID */
	private String mCustomerId = "123";
	
	/** Site ID */
	private String mSiteId = "0";
	
	/** queue size of the floor switching queue */
	private int mQueueLength= 1;
	
	/** time tollerance of the floor switching queue */ 
	private int mQueueTimeTollerance = 30;
	
	/** the device id, as returned by the server */
	private String mUserId;
	
	/** the session token, as returned by the server */
	private String mToken;
	
	/** the number of server connection errors */
	private int mErrors = 0;
	
	/** the sum of request latencies */
	private long mRequestLatencySum = 0;
	
	/** the number of (successful) requests */ 
	private int mRequestLatencyCount = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		LogHelper.d(RemotePositioningService.class, "version " + VERSION);
		
		// If any of the five stored values is missing or not numeric, all of them are reloaded
		// from resources and saved.
		if(false == getSettingsFromSharedPreferences()) {
			getSettingsFromResources();
			setSettingsToSharedPreferences();
		}
		// Must follow settings loading, because the client URLs are derived from mServer.
		createLocationClient();
		
		// Runs on both paths, so valid stored settings are also mirrored into mSettings; on the
		// fallback path the preferences are written twice.
		setSettingsToSharedPreferences();
	}

	private boolean getSettingsFromSharedPreferences() {
		SharedPreferences settings = getSharedPreferences(PROPERTIES.FILENAME, 0);
		mServer = settings.getString("qps_server", null);
		mCustomerId = settings.getString("qps_customer_id", null);
		mSiteId = settings.getString("qps_site_id", null);
		
		try {
			// A missing entry yields null, and Integer.parseInt(null) throws
			// NumberFormatException, so an absent queue setting also forces the fallback.
			mQueueLength = Integer.parseInt(settings.getString("qps_switch_floor_queue_size", null));
			mQueueTimeTollerance = Integer.parseInt(settings.getString("qps_switch_floor_queue_time_tollerance", null));
		} catch (NumberFormatException e) {
			return false;
		}
		
		// A stored queue value of -1 counts as unset, just like a null string.
		return (mCustomerId != null && mSiteId != null && mServer != null && mQueueLength != -1 && mQueueTimeTollerance != -1);
	}

	private void getSettingsFromResources() {
		Resources res = getResources();
		ParcelHelper ph = new ParcelHelper(this);
		mServer = res.getText(ph.getIdentifier("qps_server", "string")).toString();
		mCustomerId = res.getText(ph.getIdentifier("qps_customer_id", "string")).toString();
		mSiteId = res.getText(ph.getIdentifier("qps_site_id", "string")).toString();
		// A non-numeric resource value throws here uncaught, so onCreate fails.
		mQueueLength = Integer.parseInt(res.getText(ph.getIdentifier("qps_switch_floor_queue_size", "string")).toString());
		mQueueTimeTollerance = Integer.parseInt(res.getText(ph.getIdentifier("qps_switch_floor_queue_time_tollerance", "string")).toString());
	}

	private void createLocationClient() {
		
		String locUrl = PROTOCOL + mServer + QLOC_URL;
		String authUrl = PROTOCOL + mServer + QAUTH_URL;
		
		ClientFactory locationClient = new ClientFactory(
				new DefaultHttpClient(), locUrl, authUrl);
		mLocationClient = locationClient.create();
	}

	private void setSettingsToSharedPreferences() {
		SharedPreferences settings = getSharedPreferences(PROPERTIES.FILENAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("qps_server", mServer);
		editor.putString("qps_customer_id", mCustomerId);
		editor.putString("qps_site_id", mSiteId);
		// The queue numbers are stored as strings, matching the getString reads above.
		editor.putString("qps_switch_floor_queue_size", new Integer(mQueueLength).toString());
		editor.putString("qps_switch_floor_queue_time_tollerance", new Integer(mQueueTimeTollerance).toString());
		editor.commit();
		// mirror the settings in memory
		mSettings.put("qps_server", mServer);
		mSettings.put("qps_customer_id", mCustomerId);
		mSettings.put("qps_site_id", mSiteId);
		mSettings.put("qps_switch_floor_queue_size", new Integer(mQueueLength).toString());
		mSettings.put("qps_switch_floor_queue_time_tollerance", new Integer(mQueueTimeTollerance).toString());
	}

	@Override
	protected boolean isLongRunning() {
		// True tells the base class not to stop the service after each handled task.
		return true;
	}

	@Override
	protected ClientPositionEstimate getPosition(
			List<? extends Signal> gsmSignals,
			List<? extends Signal> wifiSignals) throws PositioningException {

		// The user id is resolved from the field, then preferences, then the server, and is
		// persisted so it is only generated once.
		if (mUserId == null) {
			SharedPreferences settings = getSharedPreferences(PROPERTIES.FILENAME, 0);
			mUserId = settings.getString("qps_user_id", null);
			if (mUserId == null) {
				try {
					mUserId = mLocationClient.generateUserId(mCustomerId);
				} catch (RequestFailedException lrfe) {					
					throw new PositioningException(lrfe.getMessage());
				}
				if (mUserId == null) {
					throw new PositioningException("Could not get a user id from the server");
				}
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("qps_user_id", mUserId);
				editor.commit();
				mSettings.put("qps_user_id", mUserId);
			}
			LogHelper.v(this, "mUserId=" + mUserId);
		}

		PositionEstimate positionResult = null;

		boolean reLogin = false;
		// A cached token that the server rejects as unauthorized is cleared, and the loop signs in
		// again (reLogin becomes true) and retries once. A fresh token that is rejected throws at
		// once. Any other outcome leaves mToken set and ends the loop.
		do {
			if (mToken == null) {
				try {
					mToken = mLocationClient.signIn(mCustomerId, mUserId);
				} catch (RequestFailedException lrfe) {
					throw new PositioningException(lrfe.getMessage());
				}
				if (mToken == null) {
					throw new PositioningException("Could not get a token from the server");
				}
				LogHelper.v(this, "mToken received");
				reLogin = true;
			}

			LocationQuery locationQuery = mLocationClient.newQuery(mToken);

			for (Signal gsmSignal : gsmSignals) {
				locationQuery.addGsmCell(gsmSignal.getId(), gsmSignal.getLevel());
			}
			for (Signal wifiSignal : wifiSignals) {
				locationQuery.addWifiCell(wifiSignal.getId(), wifiSignal.getLevel());
			}

			try {
				final long sendTimestamp = System.currentTimeMillis();
				// Latency is only recorded when this call returns normally;
				// NoLocationFoundException skips it and leaves positionResult null, which is then
				// returned.
				positionResult = mLocationClient.findLocation(locationQuery, mSiteId);
				final long recvTimestamp = System.currentTimeMillis();
				mRequestLatencySum += recvTimestamp - sendTimestamp;
				mRequestLatencyCount++;
						
			} catch (NoLocationFoundException e) {
				// no location found, no estimate is returned
			} catch (RequestFailedException lrfe) {
				// Only failures that are not authorization errors count as server connection
				// errors.
				if(!lrfe.unauthorized()) {
					mErrors++;
					throw new PositioningException(lrfe.getMessage());
				}
				if(reLogin) {
					throw new PositioningException("Unauthorized token");
				}
				// Clearing the token makes the next pass call signIn.
				mToken = null;
			}
		} while (mToken == null && !reLogin);

		return positionResult;
	}
	
	@Override
	protected void onSettingsChanged(String key, String value) {
		SharedPreferences settings = getSharedPreferences(PROPERTIES.FILENAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Only these three keys are applied; any other key, including server or customer id,
		// changes nothing, though commit still runs.
		if("qps_site_id".equals(key)) {
			mSiteId = value;
			editor.putString("qps_site_id", mSiteId);
		} else if("qps_switch_floor_queue_size".equals(key)) {
			// new Integer throws NumberFormatException on a non-numeric value, before preferences
			// are touched.
			mQueueLength = new Integer(value);
			editor.putString("qps_switch_floor_queue_size", new Integer(mQueueLength).toString());
			// The counting queue is recreated with the new length and the current tolerance.
			createCountingQueue(mQueueLength, "", mQueueTimeTollerance);
		} else if("qps_switch_floor_queue_time_tollerance".equals(key)) {
			mQueueTimeTollerance = new Integer(value);
			editor.putString("qps_switch_floor_queue_time_tollerance", new Integer(mQueueTimeTollerance).toString());
			createCountingQueue(mQueueLength, "", mQueueTimeTollerance);
		}
		editor.commit();
	}
	
	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(fd, writer, args);
		writer.println(RemotePositioningService.class.getSimpleName() + ":");
		// The guard avoids division by zero; the average uses integer division, e.g. a sum of 250
		// ms over 3 requests prints 83ms.
		if (mRequestLatencyCount != 0) {
			writer.println(" Average request network latency: "
					+ (int) (mRequestLatencySum / mRequestLatencyCount) + "ms " + "("
					+ mRequestLatencyCount + " successful requests)");
		}
		writer.println(" Server connection error(s): " + mErrors);
		writer.println(" mCustomerId=" + mCustomerId);
		writer.println(" mUserId=" + mUserId);
		writer.println(" mToken=" + mToken);
		writer.println();
	}
}

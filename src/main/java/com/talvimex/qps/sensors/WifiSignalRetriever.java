/*
 * Runs Wi-Fi scans on request, hands their results to a waiting caller, and prompts the user to
 * turn Wi-Fi back on when it goes off. requestScan holds a Wi-Fi lock, starts a scan and stamps
 * the request time. The broadcast handler converts results into WifiSignal objects, stamps the
 * result time and wakes waiters. getScanResults waits on the same monitor until a result newer
 * than the request arrives or the timeout passes, then releases the lock.
 */
package com.talvimex.qps.sensors;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.commonsware.cwac.parcel.ParcelHelper;
import com.talvimex.common.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class WifiSignalRetriever extends BroadcastReceiver {

	private final Context mContext;
	private final WifiManager mWifiManager;
	private final WifiManager.WifiLock mWifiLock;
	private List<WifiSignal> mScanResult;
	private final NotificationManager mNotificationManager;
	private CharSequence mNotificationTitle;
	private CharSequence mNotificationContent;

	public static final String INTENT_TURN_WIFI_ON = "com.talvimex.qps.WIFI_ON";

	private static final int NOTIFICATION_ID = WifiSignalRetriever.class.getSimpleName().hashCode();

	private long mLastScanRequest;
	private long mLastScanResult;

	public WifiSignalRetriever(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, getClass().getSimpleName());
		// Not reference-counted, so one release in getScanResults undoes any number of acquires
		// from repeated requests.
		mWifiLock.setReferenceCounted(false);

		Resources res = mContext.getResources();
		ParcelHelper parcel = new ParcelHelper(mContext);
		try {
			mNotificationTitle = res.getText(parcel.getIdentifier("qps_wifi_notification_title", "string"));
			mNotificationContent = res.getText(parcel.getIdentifier("qps_wifi_notification_content", "string"));
		} catch(RuntimeException e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean requestScan() {
		// Check if wifi is enabled
		if (!mWifiManager.isWifiEnabled()) {
			// Returns without taking the lock or stamping a request, so a later getScanResults
			// waits for a newer result until its timeout.
			return false;
		}

		mWifiLock.acquire();

		// start scanning
		mWifiManager.startScan();

		mLastScanRequest  = System.currentTimeMillis();
		LogHelper.d(this, "Requesting scan... mWifiLock="+mWifiLock);
		return true;
	}

	@Override
	public synchronized void onReceive(Context c, Intent intent) {
		if(intent == null)
			return;
		final String action =  intent.getAction();
		if ( WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) ) {
			onStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
		} else if ( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) ) {
			onScanReady();
		} else if ( INTENT_TURN_WIFI_ON.equals(action)) {
			onEnableWifi();
		}
	}

	private void onStateChanged(final int newState) {
		switch(newState) {
		case WifiManager.WIFI_STATE_DISABLING:
		case WifiManager.WIFI_STATE_DISABLED:
			notifyEnableWifi();
			break;
		case WifiManager.WIFI_STATE_ENABLING:
		case WifiManager.WIFI_STATE_ENABLED:
			cancelEnableWifi();
			break;
		default:
			LogHelper.v(this, "unknown wifi state=" + newState);
		}
	}

	private void onScanReady() {
		final List<ScanResult> scan = mWifiManager.getScanResults();
		if (scan != null) {
			mScanResult = new ArrayList<WifiSignal>();
			for (ScanResult bssid : scan) {
				// For example, a BSSID of 00:00:00:00:01:02 becomes 258, and a level of -70 dBm
				// becomes 43.
				long id = Converter.macAdressTolong(bssid.BSSID);
				double level = Converter.dbmToPositiveDbm(bssid.level);
				mScanResult.add(new WifiSignal(id, level));
			}
			LogHelper.d(this, "Results received and saved!");
			mLastScanResult = System.currentTimeMillis();
			// Legal because onReceive holds this object's monitor; it wakes getScanResults.
			this.notifyAll();
		} else {
			LogHelper.e(this, "getScanResults() == null");
			// A fresh request moves the request time forward, so a waiting caller keeps waiting
			// for that scan.
			requestScan();
		}
	}

	private void onEnableWifi() {
		boolean ris = mWifiManager.setWifiEnabled(true);
		LogHelper.v(this, "turning on wifi... success=" + ris);
	}

	private void notifyEnableWifi() {
		LogHelper.v(this,"notifyEnableWifi()");
		if (TextUtils.isEmpty(mNotificationTitle) || TextUtils.isEmpty(mNotificationContent))
			return;
		final long now = System.currentTimeMillis();
		/*create Intent for notification*/		
		final PendingIntent callBack = PendingIntent.getBroadcast(mContext, 0, new Intent(INTENT_TURN_WIFI_ON), 0);
		Notification baseNot = new Notification(android.R.drawable.stat_sys_warning, mNotificationTitle, now);
		baseNot.setLatestEventInfo(mContext, mNotificationTitle, mNotificationContent, callBack);
		baseNot.flags |= Notification.FLAG_ONGOING_EVENT;
		baseNot.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFICATION_ID, baseNot);
	}

	public void cancelEnableWifi() {
		LogHelper.v(this,"cancelEnableWifi()");
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	public synchronized List<WifiSignal> getScanResults(long waitMaxTime) {
		LogHelper.d(this, "getScanResults("+waitMaxTime+")");
		long now = System.currentTimeMillis();
		final long then = now + waitMaxTime;

		// wait releases the monitor so onReceive can deliver results. After an interrupt or early
		// wake, the remaining time is recomputed: with 3000 ms asked and a wake after 1200 ms,
		// 1800 ms remain.
		while ((mLastScanResult <= mLastScanRequest) && waitMaxTime > 0) {
			try {
				wait(waitMaxTime);
			} catch (InterruptedException e) {
			}
			waitMaxTime = then - System.currentTimeMillis();
		}
		if (!(mLastScanResult > mLastScanRequest)) {
			LogHelper.d(this, "No new results during the timeout, resetting results");
			// Without a result newer than the request, the caller gets null rather than an older
			// list.
			mScanResult = null;
		}
		// The lock is released whether or not results arrived.
		mWifiLock.release();
		return mScanResult;
	}

}

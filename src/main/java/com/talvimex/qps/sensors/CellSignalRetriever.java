/*
 * Gathers cell ids and signal strengths from the telephony service. It builds neighbour lists on
 * demand, and it also keeps the serving cell through a PhoneStateListener that must be registered
 * before getActiveGsmCell returns anything. Strengths are stored as positive dBm via Converter:
 * ASU becomes 2*asu, and dBm becomes dbm+113. When the current network is not 2G, a one-time
 * notification opens the phone settings, and the listener cancels it once a 2G network is seen.
 */
package com.talvimex.qps.sensors;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.commonsware.cwac.parcel.ParcelHelper;
import com.talvimex.common.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class CellSignalRetriever {
	
	private static final String PREFS_FILE = "CellSignalRetriever";
	private static final String PREFS_NOTIFICATION = "last_gsm_notification";
	/**
	 * Derived from the class name's hash, so the same id is used on every run and cancel2GOnly can
	 * remove the notification posted earlier.
	 */
	private static final int NOTIFICATION_ID = CellSignalRetriever.class.getSimpleName().hashCode();
	
	private final Context mContext;
	private final TelephonyManager mTelephonyManager;
	private myPhoneStateListener mSignalListener;
	private final NotificationManager mNotificationManager;

	private CharSequence mNotificationTitle;

	private CharSequence mNotificationContent;

	public CellSignalRetriever(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		Resources res = mContext.getResources();
		ParcelHelper parcel = new ParcelHelper(mContext);
		try {
			mNotificationTitle = res.getText(parcel.getIdentifier("qps_gsm_notification_title", "string"));
			mNotificationContent = res.getText(parcel.getIdentifier("qps_gsm_notification_content", "string"));
		} catch(RuntimeException e) {
			e.printStackTrace();
		}
		// Any type outside the four 2G ones, including UNKNOWN, triggers the notification check.
		if (!is2GNetwork(mTelephonyManager.getNetworkType()))
			notify2GOnly();
	}
	
	private List<CellSignal> getCellInfo(List<NeighboringCellInfo> neighbor) {
		List<CellSignal> ris = new ArrayList<CellSignal>();
		for (NeighboringCellInfo ngb : neighbor) {
			int cid = ngb.getCid();
		    int rssi = ngb.getRssi();
			// Neighbours with an unknown cid or rssi are dropped; for example, rssi 15 ASU is
			// stored as 30.
			if ( cid!=NeighboringCellInfo.UNKNOWN_CID && rssi!=NeighboringCellInfo.UNKNOWN_RSSI) {
				ris.add(new CellSignal(cid,(double)Converter.asuToPositiveDbm(rssi)));
			}

		}
		return ris;
	}
	
	/**
	 * 
	 * @return List containing pair cid, rssi
	 */
	public List<CellSignal> getNeighborsCellInfo() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		List<NeighboringCellInfo> ngb = tm.getNeighboringCellInfo();
		List<CellSignal> ris = new ArrayList<CellSignal>();
		// A null or empty neighbour list yields an empty list, never null.
		if (ngb != null && ngb.size()>0)
			ris = getCellInfo(ngb);
		return ris;
	}

	/**
	 * Queries the neighbouring cells twice and discards both results.
	 */
	public void cleanBuffer() {
		for (int i=0; i<2; i++)
			getNeighborsCellInfo();
	}

	public void registerPhoneStateListener() {
		try {
			// The subclass also receives data-connection changes with the network type. If
			// building or registering it throws, the base listener is used without that event, and
			// a second failure is swallowed.
			mSignalListener = new myPhoneStateListenerAPILevel7(mTelephonyManager.getNetworkType());
			mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
		} catch (Throwable t) {
			try {
				mSignalListener = new myPhoneStateListener(mTelephonyManager.getNetworkType());
				mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
			} catch (Throwable t2) {
				// no supported API available
			}
		}
	}

	public void unRegisterPhoneStateListener() {
		// Stops every callback and drops the listener, so getActiveGsmCell returns an empty list
		// afterwards.
		mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
		mSignalListener = null;
	}

	public List<CellSignal> getActiveGsmCell() {
		if (mSignalListener != null)
			return mSignalListener.getActiveGsmCellsList();
		else
			return new ArrayList<CellSignal>();
	}
	
	private void notify2GOnly() {
    	LogHelper.v(this,"notify2GOnly()");
    	
    	/*No notification string*/
    	if (TextUtils.isEmpty(mNotificationTitle) || TextUtils.isEmpty(mNotificationContent))
    		return;
    	SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    	long lastNotification = prefs.getLong(PREFS_NOTIFICATION, 0L);
    	// Once a nonzero timestamp is saved, the notification is never posted again from this
    	// preferences file.
    	if (lastNotification != 0 ){
    		LogHelper.v(this,"already notified the user about 2G");
    		return;
    	}
    	long now = System.currentTimeMillis();
   		/*create Intent for notification*/
		Intent intent = new Intent();
		// A tap on the notification opens this settings activity of the phone app.
		intent.setComponent(new ComponentName("com.android.phone", "com.android.phone.Settings"));
		PendingIntent callBack = PendingIntent.getActivity(mContext, 0, intent, 0);
		Notification notification = new Notification(android.R.drawable.stat_sys_warning, mNotificationTitle, now);
        notification.setLatestEventInfo(mContext, mNotificationTitle, mNotificationContent, callBack);
		mNotificationManager.notify(NOTIFICATION_ID, notification);
		prefs.edit().putLong(PREFS_NOTIFICATION, now).commit();
	}
	
	public void cancel2GOnly() {
		LogHelper.v(this,"cancel2GOnly()");
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	private static boolean is2GNetwork(int dataType) {
		switch (dataType) {
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return true;

		// default sits among the false cases, so every type not listed as 2G, such as UMTS,
		// returns false.
		default:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		}
	}

	/**
	 * Class used to control CellSignal level in a thread-safe mode.
	 * Keeps <br>
	 * int signalStrength : signal level as positive dBm
	 * int id : the Cell Id
	 *
	 */
	class myPhoneStateListener extends PhoneStateListener {
		/**
		 * -2 means no known cell and 99 means unknown strength; updateList acts only when both are
		 * known.
		 */
		private int id = -2;
		private int signalStrength = 99;
		/**
		 * Volatile because setMobileNetworkType writes it from connection callbacks while
		 * updateList reads it under other locks.
		 */
		private volatile boolean is2GNet = false;
		/*a fine grain synchronization lock*/
		private final Object cellListLock = new Object();
		/**
		 * callbackLock guards id and signalStrength, and cellListLock guards only the list.
		 * updateList takes them in that order, so readers of the list never wait on a whole
		 * callback.
		 */
		private final Object callbackLock = new Object();
		List<CellSignal> activeGsmCell = new ArrayList<CellSignal>();

		public myPhoneStateListener(int mobileNetwork) {
			super();
			setMobileNetworkType(mobileNetwork);
		}

		public List<CellSignal> getActiveGsmCellsList() {
			synchronized (cellListLock) {
				List<CellSignal> ris = new ArrayList<CellSignal>();
				for (CellSignal cs : activeGsmCell) {
					ris.add(cs);
				}
				return ris;
			}
		}

		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
            int cid = -2;
            if(location instanceof GsmCellLocation) {
                GsmCellLocation loc = (GsmCellLocation) location;
                cid = loc.getCid();
				// The GSM unknown cid of -1 maps to the internal -2. Location types that are
				// neither GSM nor CDMA leave -2 and are ignored.
				if (cid == -1)
					cid = -2;
            } else if (location instanceof CdmaCellLocation) {
                CdmaCellLocation loc = (CdmaCellLocation) location;
                cid = loc.getBaseStationId();
            }
            synchronized (callbackLock) {
            	if (cid != -2 ) {
            		if ( cid != id ) {
            			id = cid;
            			// A new cell resets the strength to unknown, so updateList changes nothing
            			// until a reading arrives for that cell.
            			signalStrength = 99;
            		}
            		updateList();
            	}
			}
		}
		
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int signal = 99;
			if(signalStrength.isGsm()) {
				// GSM ASU 99 means unknown and keeps 99. For example, ASU 20 becomes 40, and a
				// CDMA reading of -80 dBm becomes 33.
				if(signalStrength.getGsmSignalStrength() != 99)
					signal = (int)Converter.asuToPositiveDbm(signalStrength.getGsmSignalStrength());
			}
			else
				signal = (int) Converter.dbmToPositiveDbm(signalStrength.getCdmaDbm());
			synchronized (callbackLock) {
				// Only a changed strength rebuilds the list.
				if ( signal != this.signalStrength ) {
					this.signalStrength = signal;
					updateList();
				}
			}
		}

		@Override
		public void onSignalStrengthChanged(int asu) {
			super.onSignalStrengthChanged(asu);
			int signal = 99;
			// Same conversion as the newer callback, for the older integer ASU event.
			if ( asu != 99)
				signal = (int) Converter.asuToPositiveDbm(asu);
			synchronized (callbackLock) {
				if ( signal != this.signalStrength ) {
					this.signalStrength = signal;
					updateList();
				}
			}
		}
		
		@Override
		public void onDataConnectionStateChanged(int state) {
			super.onDataConnectionStateChanged(state);			
		}
		/*if CELL ID and SignalStrength is not cell Id unknown and signal level unknown, update CellSignal List*/
		private void updateList() {
			if ( id != -2 && signalStrength != 99 ) {
				synchronized (cellListLock) {
					// The list holds at most one entry, the serving cell, and it is emptied when
					// the network is not 2G.
					if (!activeGsmCell.isEmpty())
						activeGsmCell.clear();
					if (is2GNet)
						activeGsmCell.add(new CellSignal(id, signalStrength));
				}
			}
		}

		protected void setMobileNetworkType(int dataType) {
			// Called from the constructor and on each network-type change; reaching a 2G network
			// removes the 2G-only notification.
			is2GNet = is2GNetwork(dataType);
			if (is2GNet) {
				cancel2GOnly();
			}
		}


	}

	/**
	 * Tracks the network type reported with each data-connection change, so is2GNet follows
	 * switches between 2G and other networks.
	 */
	class myPhoneStateListenerAPILevel7 extends myPhoneStateListener {

		public myPhoneStateListenerAPILevel7(int network) {
			super(network);
		}

		@Override
		public void onDataConnectionStateChanged(int state, int networkType) {
			super.onDataConnectionStateChanged(state, networkType);
			setMobileNetworkType(networkType);
		}

	}


}

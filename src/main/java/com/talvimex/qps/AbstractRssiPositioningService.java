package com.talvimex.qps;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.talvimex.common.LogHelper;
import com.talvimex.data.Signal;
import com.talvimex.estimates.ClientPositionEstimate;
import com.talvimex.qps.sensors.CellSignalRetriever;
import com.talvimex.qps.sensors.SignalCollection;
import com.talvimex.qps.sensors.StillnessDetector;
import com.talvimex.qps.sensors.WifiSignal;
import com.talvimex.qps.sensors.WifiSignalRetriever;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/** General use case to compute positions using received signal strength indicator (RSSI) 
 **/
public abstract class AbstractRssiPositioningService extends AbstractPositioningService {
	
    private WifiSignalRetriever 	mWifiRetriever;
    private SignalCollection 		mWifiCollection;
    
    private CellSignalRetriever 	mCellRetriever;
    
	private StillnessDetector mStillnessDetector;

    // Misc
    private static final int VERSION = 9999;
    
    /**
     * Counts tasks dropped because a wifi scan could not be started; shown by dump().
     */
    private long mIgnoredTasks;// useful for debugging
	private long mWifiTimeout; // useful for debugging
    /**
     * Milliseconds getPosition waits for scan results before failing.
     */
    private static final long WIFI_SCAN_TIMEOUT = 10000;
    
    @Override
    public void onCreate() {
        super.onCreate();

        LogHelper.d(AbstractRssiPositioningService.class, "version "+VERSION);
        
        	// Set up WiFi signal retriever
        mWifiRetriever = new WifiSignalRetriever(this); // used to ask for wifi scans unidirectionally
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);		// for state change
        // Custom action also handled by the wifi retriever.
        iFilter.addAction("com.talvimex.qps.WIFI_ON"); 		// for user to turn on wifi automatically
        iFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION); 	// when it finishes it broadcasts this intent
        registerReceiver(mWifiRetriever, iFilter);
        
        	// Set up Cell signal Retriever
        mCellRetriever = new CellSignalRetriever(this);
        // Stopped again in onDestroy, together with the receiver registered above.
        mCellRetriever.registerPhoneStateListener();
        
        	// Set up StillnessDetector
        mStillnessDetector = new StillnessDetector(this);
        
        // Set up WiFi signal collection
        mWifiCollection = new SignalCollection();
    }

    @Override
    protected boolean onTaskReceived(Bundle taskBundle) {
    
        // The wifi check runs only when the base class accepted the task.
        boolean taskIgnored = super.onTaskReceived(taskBundle); // will ignore if hasTasks

        // Is Wifi on?
        if(!taskIgnored) {
	        // A scan that cannot be requested drops the task and broadcasts UNKNOWN with WIFI_OFF
	        // set to true.
	        taskIgnored = !mWifiRetriever.requestScan();
	        if (taskIgnored) {
	        	LogHelper.v(this, "wifi off! ignoring task bundle="+taskBundle+",sending INTENT_UNKNOWN");
	            Intent broadcast = new Intent("com.talvimex.qps.UNKNOWN");
	            broadcast.putExtra(Intents.UnknwownPosition.Extras.WIFI_OFF.name(), true);
	            sendBroadcast(broadcast);
	            mIgnoredTasks++;
	        }
        }
    	
        // Cell signal Requests update:
        if(!taskIgnored) {
	    	// Has CellRetriever try to get active cell for 2G (GSM)
	    	GsmCellLocation.requestLocationUpdate();
	    	// Has CellRetriever try to get active cell for Cdma
	    	CdmaCellLocation.requestLocationUpdate();
        }
        // True means the task is dropped and onHandleTask is not run for it.
        return taskIgnored;
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate registered.
        this.unregisterReceiver(mWifiRetriever);
        mCellRetriever.unRegisterPhoneStateListener();
        mStillnessDetector.stopListening();
        mWifiRetriever.cancelEnableWifi();
        mCellRetriever.cancel2GOnly();
    }

    /*
     * Positioning
     */
    @Override
    final protected ClientPositionEstimate getPosition() throws PositioningException {

		// Clean cell signal measurements buffer
		mCellRetriever.cleanBuffer();
		
        // Cell Signal: Get active Cell Measurement and Neighbor Cells measurements
        SignalCollection cellCollection = new SignalCollection();
        
        // Wifi signal: Block and wait for wifi networks to be found
        List<WifiSignal> wifiSignals = mWifiRetriever.getScanResults(WIFI_SCAN_TIMEOUT);
        
        

        // Did it timeout?
        if (wifiSignals == null) {
        	// YES IT TIMED OUT
            LogHelper.d(this, "Timeout when getting wifi RSSI");
            // A null result means the scan timed out; onHandleTask turns this into an UNKNOWN
            // broadcast.
            throw new PositioningException("Timeout when getting wifi RSSI");
        }

        // Has movement been detected?
        if (!mStillnessDetector.isStill()) {
            // Movement, so reset list of networks (otherwise they get averaged with old/previous values)
            LogHelper.d(this, "Movement was detected since last request, resetting wifi averaging");
            // The wifi collection persists between calls so readings are averaged; movement
            // restarts it so old readings stop weighing in.
            mWifiCollection = new SignalCollection();
        }

        	// push cell signals to cellCollection
        cellCollection.addNetworkCellList( mCellRetriever.getActiveGsmCell());  //get phoneId and cell measurement
        cellCollection.addNetworkCellList( mCellRetriever.getNeighborsCellInfo());
        
        	// push WifiSignals to mWifiCollection
        mWifiCollection.addNetworkCellList(wifiSignals);
        
        // Cell readings are collected anew on every call, while the wifi means may span several
        // scans.
        return getPosition(cellCollection.getNetworkCellMeanList(), mWifiCollection.getNetworkCellMeanList() );
    }

    /*
     * Template methods
     */
    protected abstract ClientPositionEstimate getPosition(List<? extends Signal> gsmSignals,	List<? extends Signal> wifiSignals) throws PositioningException;


    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        writer.println(AbstractRssiPositioningService.class.getSimpleName()+":");
        writer.println(" Wifi scan results timeouts: "+mWifiTimeout);
        writer.println(" Ignored tasks because wifi was off: "+mIgnoredTasks);

        writer.println();
    }
}

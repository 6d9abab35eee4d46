package com.talvimex.qps;

import android.content.Intent;
import android.os.Bundle;

import com.talvimex.common.LogHelper;
import com.talvimex.estimates.ClientPositionEstimate;
import com.talvimex.qps.utils.CountingQueue;

public abstract class AbstractPositioningService extends WakefulTaskService {



    /**
     * Keys of the settings bundle sent through PositioningManager.
     */
    static class PROPERTIES {
        static final String SERVER    = "qps_server";
        static final String SITEID    = "qps_site_id";
        static final String CUSTID    = "qps_customer_id";
        static final String USERID    = "qps_user_id";
        static final String QUEUELENGTH = "qps_switch_floor_queue_size";
        static final String QUEUETIMETOLLERANCE = "qps_switch_floor_queue_time_tollerance";
        static final String FILENAME  = AbstractPositioningService.class.getSimpleName();
    }
    private CountingQueue mFloorSwitcher;
    private String mMapId = null;


    /*
     * Life cycle
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Starts with a queue of 5 entries, an empty initial map id and a time tolerance of 30.
        createCountingQueue(5,"",30);
    }

    /**
     * Returning true drops the task; that happens when tasks are already pending, so requests
     * arriving faster than they are handled do not pile up.
     */
    @Override
    protected boolean onTaskReceived(Bundle taskBundle) {
    	boolean requestFlood = hasTasks();
    	if(requestFlood) {
    		LogHelper.v(this, "request flood! ignoring task bundle="+taskBundle);
    	}
        return requestFlood;
    }

    @Override
    protected void onHandleTask(Bundle taskBundle) {
        // Get sniffed readings
        LogHelper.v(this, "onHandleTask("+taskBundle+")");
        Intent broadcast;
        try {
	        ClientPositionEstimate position = getPosition();
	
	        if (position != null) {
	            // Got sniffed readings! Change intent action detail and extra
	            LogHelper.v(this, position.toString());
	            // Every estimate enters the floor queue, even when the map id does not change.
	            mFloorSwitcher.enqueue(position.getMapId(), position.getTimestamp());
	            mFloorSwitcher.printQueue();
	
	            // Switch map the first time, or when all values in the queue agree on a new map id in time
	            if (mMapId == null || mFloorSwitcher.queueContentsAllSameContents()
	                    && mFloorSwitcher.isWithinTimeConstraints() && !mFloorSwitcher.peek().equals(mMapId)) {
	            	mMapId = position.getMapId();
	            	LogHelper.d(this, "mMapId changed to: "+mMapId);
	            }
	            
	            broadcast = new Intent("com.talvimex.qps.POSITION");
	            broadcast.putExtra(Intents.Position.Extras.LATITUDE.name(), position.getGeoCoordinates().getLatitude());
	            broadcast.putExtra(Intents.Position.Extras.LONGITUDE.name(), position.getGeoCoordinates().getLongitude());
	            // Carries mMapId, the floor the queue has accepted, not the map id of this estimate.
	            broadcast.putExtra(Intents.Position.Extras.MAP.name(), mMapId);
	            // TIME is the moment the task was received, not when the estimate was made.
	            broadcast.putExtra(Intents.Position.Extras.TIME.name(), taskBundle.getLong("received"));

	        } else {
	            // Position can't be estimated. Change intent action
	            LogHelper.d(this, "Unknown position");
	            broadcast = new Intent("com.talvimex.qps.UNKNOWN");
	        }
        } catch (PositioningException e) {
        	// A failed estimate still yields an UNKNOWN broadcast, now carrying the error message.
        	String error = e.getMessage();
			LogHelper.e(this, "Unknown position: "+error);
			e.printStackTrace();
            broadcast = new Intent("com.talvimex.qps.UNKNOWN");
            broadcast.putExtra(Intents.UnknwownPosition.Extras.ERROR.name(), error);
			
		}

        // Send and broadcast
        broadcast.putExtra(Intents.Position.Extras.SOURCE.name(), getClass().getSimpleName());

        sendBroadcast(broadcast);
    }

    /*
     * Template methods
     */
    protected abstract ClientPositionEstimate getPosition() throws PositioningException;

    /*
     * Convenience methods
     */
    // Restricts broadcasts to this application's package
    @Override
    public void sendBroadcast(Intent intent) {
        // Limits delivery to receivers inside this application's package.
        intent.setPackage(getPackageName());
        super.sendBroadcast(intent);
    }
    
    /**
     * @param size Size of the queue to use for multifloor positioning.
     */
    protected void createCountingQueue(int size, String initialValue, long timeTolerance){
    	 // Replaces the queue, so entries gathered so far are discarded.
    	 mFloorSwitcher = new CountingQueue(size, initialValue, timeTolerance);
    }

}

/*
 * Turns the service's broadcast intents back into listener callbacks: onReceive hands each intent
 * to performAction, which matches the action string against the notification constants of
 * SLIndoorLocationService, unpacks the extra stored under the matching key and calls the
 * corresponding listener method. Subclasses must implement the location, heading, motion, loading,
 * error and geometry callbacks; the three geomessage callbacks default to doing nothing. The
 * service writes each extra, and this class reads it back under the same key and wrapper type.
 */
package com.galtanor.slutilities.service;

import static com.galtanor.slutilities.service.SLIndoorLocationService.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.type.SLLocationState;

import unnamed.GeomessageListener;

/**
 * Receiver for service events. To stay up-to-date about current location and other events, this class can be extended by the service caller.
 *
 * Extended from {@link BroadcastReceiver} and there the method onReceive is implemented to handle incoming events.
 */
public abstract class SLBroadcastReceiver extends BroadcastReceiver implements GeomessageListener, SLIndoorLocationManagerListener, SLGeofencingListener
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// performAction returns false only when no branch matched the action; otherwise the
		// callback has already run.
		boolean handleClass = performAction(intent);

		if (!handleClass)
		{
			System.out.println("Received unknown notification: " + intent.getAction());
		}
	}

	boolean performAction(Intent intent)
	{
		// Each branch pairs an action with the extra key and wrapper type the service used when
		// sending, e.g. LOCATION_NOTIFICATION carries a Serializable SLLocationState under
		// LOCATION_PAR, while heading, motion type and geometry arrive as Parcelable wrappers.
		if (intent.getAction().equals(LOCATION_NOTIFICATION))
		{

			SLLocationState l = (SLLocationState) intent.getSerializableExtra(LOCATION_PAR);
			didUpdateLocation(l.getLocation(), l.getUncertaintyRadius(), l.getStatus());
			
		}
		else if (intent.getAction().equals(HEADING_NOTIFICATION))
		{

			SLHeadingUpdate l = intent.getParcelableExtra(HEADING_PAR);
			didUpdateHeading(l.getHeading(), l.getStatus());
			
		}
		else if (intent.getAction().equals(MOTIONTYPE_NOTIFICATION))
		{
			SLMotionTypeUpdate l = intent.getParcelableExtra(MOTIONTYPE_PAR);
			didUpdateMotionType(l.getMotionType());

		}
		else if (intent.getAction().equals(FINISHED_LOADING_NOTIFICATION))
		{

			didFinishLoadingManager();
			
		}
		else if (intent.getAction().equals(ERROR_NOTIFICATION))
		{
			// getStringExtra yields null when the extra is absent, so the message handed on may be
			// null.
			errorWhileLoadingManager(intent.getStringExtra(ERRORMSG));
			
		}
		else if (intent.getAction().equals(WIFI_NOT_ENABLED_NOTIFICATION))
		{
			errorWifiNotEnabled();
			
		} 
		else if (intent.getAction().equals(BLE_NOT_ENABLED_NOTIFICATION))
		{
			errorBleNotEnabled();
			
		}
		else if (intent.getAction().equals(DID_ENTER_GEOMETRY_NOTIFICATION))
		{

			SLGeometryUpdate l = intent.getParcelableExtra(GEOMETRY_PAR);
			didEnterGeometry(l.getGeometry());
			
		}
		else if (intent.getAction().equals(DID_LEAVE_GEOMETRY_NOTIFICATION))
		{

			SLGeometryUpdate l = intent.getParcelableExtra(GEOMETRY_PAR);
			didLeaveGeometry(l.getGeometry());
			
		}		
		else if (intent.getAction().equals(DID_ENTER_GEOMESSAGE_NOTIFICATION))
		{
			// Title and message travel as two plain string extras rather than a wrapper object.
			didEnterGeomessage(intent.getStringExtra(GEOMESSAGE_TITLE_PAR), intent.getStringExtra(GEOMESSAGE_MESSAGE_PAR));	
		}
		else if (intent.getAction().equals(DID_LEAVE_GEOMESSAGE_NOTIFICATION))
		{
			didLeaveGeomessage(intent.getStringExtra(GEOMESSAGE_TITLE_PAR), intent.getStringExtra(GEOMESSAGE_MESSAGE_PAR));	
		}
		else if (intent.getAction().equals(DID_FAIL_LOADING_GEOMESSAGES_NOTIFICATION))
		{
			didFailLoadingGeomessages();	
		}
		else
		{
			return false;
		}

		return true;
	}

	/**
	 * No-op defaults, so a subclass only overrides the geomessage events it needs.
	 */
	@Override
	public void didEnterGeomessage(String title, String message){}
	@Override
	public void didLeaveGeomessage(String title, String message){}
	
	@Override
	public void didFailLoadingGeomessages(){}
	
}

/*
 * Runs the indoor location manager inside an Android service and republishes every manager,
 * geofencing and geomessage callback as an app-scoped broadcast. onCreate builds the geofencing
 * engine and subscribes to it; each start command builds a fresh manager from the customer id and
 * map key extras, hands it the shared engine and optionally starts real or mockup navigation.
 * Binding and unbinding adjust bindCounter, and updateMode uses it to switch the manager's
 * ScanController between a fixed-rate background timer and foreground scanning. updateMode is
 * rerun when the manager finishes loading, since binds can arrive before a manager exists.
 */
package com.galtanor.slutilities.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;

import unnamed.BuildingOutlineListener;
import unnamed.GeofenceContext;
import unnamed.GeomessageListener;
import unnamed.LocationBinder;
import unnamed.NavigationSettings;
import unnamed.ForegroundState;
import unnamed.ScanController;
import unnamed.ScanTimerTask;

/**
 * Provides an interface to the location manager through an android service.
 * Further a bind counter, how many binds are set to this service, is used to determine if the service is in background (bindCounter=0) or foreground (bindCounter>0).
 * The background/ foreground determines the scan rate which is managed by the {@link ScanController}.
 * Therefore the internal locationManager-Object is necessary which sends events. These events are sent as broadcasts, which can be handled by a {@link SLBroadcastReceiver}
 */
public class SLIndoorLocationService extends Service implements GeomessageListener, BuildingOutlineListener,
        SLGeofencingListener {

    // -----------------------------------------------------------------------------------------------

    //request params for manager
    public static final String MOCKUPLOCATION_LIST = "com.galtanor.service.mockupLocationlist";
    /**
     * Start-command extras: a single Serializable SLLocationState, or under MOCKUPLOCATION_LIST a
     * serializable list of them, selects mockup positions; AUTOSTART controls whether navigation
     * starts at all.
     */
    public static final String MOCKUPLOCATION = "com.galtanor.service.mockupLocation";
    public static final String AUTOSTART = "com.galtanor.service.autoStart";
    //Response actions for manager
    public static final String FINISHED_LOADING_NOTIFICATION = "com.galtanor.service.finishedloading";
    /**
     * Sent after the building outline loads, once geomessage loading for that map has been
     * started.
     */
    public static final String OUTLINE_READY_NOTIFICATION = "com.galtanor.service.outlineready";
    public static final String ERROR_NOTIFICATION = "com.galtanor.service.error";
    public static final String LOCATION_NOTIFICATION = "com.galtanor.service.location";
    public static final String HEADING_NOTIFICATION = "com.galtanor.service.heading";
    public static final String MOTIONTYPE_NOTIFICATION = "com.galtanor.service.motiontype";
    public static final String WIFI_NOT_ENABLED_NOTIFICATION = "com.galtanor.service.wifinotenabled";
    public static final String BLE_NOT_ENABLED_NOTIFICATION = "com.galtanor.service.bluetoothnotenabled";
    public static final String DID_ENTER_GEOMETRY_NOTIFICATION = "com.galtanor.service.didentergeometry";
    public static final String DID_LEAVE_GEOMETRY_NOTIFICATION = "com.galtanor.service.didleavegeometry";
    public static final String DID_ENTER_GEOMESSAGE_NOTIFICATION = "com.galtanor.service.didEnterGeomessage";
    public static final String DID_LEAVE_GEOMESSAGE_NOTIFICATION = "com.galtanor.service.didLeaveGeomessage";
    public static final String DID_FAIL_LOADING_GEOMESSAGES_NOTIFICATION = "com.galtanor.service.didFailLoadingGeomessages";
    /**
     * Customer id and map key are read by onStartCommand and passed to the new manager.
     */
    public static final String CUSTOMERID = "com.galtanor.service.customerId";
    public static final String MAPKEY = "com.galtanor.service.mapKey";
    public static final String ERRORMSG = "com.galtanor.service.errorMessage";
    /**
     * Payload keys; SLBroadcastReceiver reads each with the same key and wrapper type, so both
     * sides must change together.
     */
    public static final String LOCATION_PAR = "com.galtanor.service.objectPass.location";
    public static final String HEADING_PAR = "com.galtanor.service.objectPass.heading";
    public static final String MOTIONTYPE_PAR = "com.galtanor.service.objectPass.motiontype";
    public static final String GEOMETRY_PAR = "com.galtanor.service.objectPass.geometry";
    public static final String GEOMESSAGE_TITLE_PAR = "com.galtanor.service.objectPass.geomessageTitle";
    public static final String GEOMESSAGE_MESSAGE_PAR = "com.galtanor.service.objectPass.geomessageMessage";
    /**
     * Replaced on every start command and null until the first one, which updateMode and
     * stopLocationService check for.
     */
    private SLIndoorLocationManager locationManager;
    /**
     * Created once in onCreate and handed to each new manager through setGeofenceState, so this
     * service's geofence subscriptions outlive manager replacement.
     */
    private GeofenceContext geofencingEngine;
    /**
     * Incremented in onBind and onRebind, decremented in onUnbind; zero selects background mode, a
     * positive value foreground.
     */
    private int bindCounter = 0;

    // list generic cast
    static public <T> List<T> castList(Class<? extends T> clazz, Collection<?> c) {
        // Returns null for a null collection, otherwise a new list of the same size; each element
        // goes through clazz.cast, so one element of another type throws ClassCastException. A
        // serialized ArrayList of two SLLocationState values becomes a List<SLLocationState> of
        // two.
        List<T> r = null;
        if (c != null) {
            r = new ArrayList<>(c.size());
            for (Object o : c) {
                r.add(clazz.cast(o));
            }
        }
        return r;
    }
    // ------------------------------------------------------------------------------------------------

    // Binder given to clients
    private final IBinder mBinder = new LocationBinder(this);

    // ------------------------------------------------------------------------------------------------
    // Service Lifecycle Methods

    @Override
    public void onCreate() {
        geofencingEngine = new GeofenceContext();
        // Subscribing here, before any start command, lets geofence and geomessage events reach
        // this service for its whole life; onDestroy removes both subscriptions.
        geofencingEngine.geofencing.addListener(this);
        geofencingEngine.geomessageManager.addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // intent is used without a null check; with START_NOT_STICKY the system does not restart
        // the service with a null intent after killing it.
        String mapKey = intent.getStringExtra(MAPKEY);

        // create a new location manager for the given map and customer
        initLocationManager(intent.getStringExtra(CUSTOMERID), mapKey);

        // if mockupLocation is set, mockup will be used for positions
        SLLocationState mockupLocation = (SLLocationState) intent.getSerializableExtra(MOCKUPLOCATION);
        // A missing list extra reaches castList as null and stays null, which the mockup selection
        // below relies on.
        List<SLLocationState> mockupLocations = castList(SLLocationState.class, (ArrayList) intent.getSerializableExtra(MOCKUPLOCATION_LIST));

        // Defaults to true, so navigation starts unless the caller sends AUTOSTART false.
        Boolean doAutoStart = intent.getBooleanExtra(AUTOSTART, true);

        // A single mockup location wins over a mockup list, and real navigation runs only when
        // neither extra is present.
        if (doAutoStart) {
            if (mockupLocation != null) {
                startMockupLocationService(mockupLocation);
            } else if (mockupLocations != null) {
                startMockupLocationService(mockupLocations);
            } else {
                startLocationService();
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Android calls onBind once per distinct Intent and caches the binder, so the counter
        // tracks bound intents rather than each client.
        updateOnBind();
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Reached only because onUnbind returns true; it restores the count that onUnbind removed.
        updateOnBind();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Runs when all clients of an intent have disconnected; returning true asks the system to
        // call onRebind for later binds instead of onBind.
        bindCounter--;
        updateMode();
        return true;
    }

    public void updateOnBind() {
        bindCounter++;
        updateMode();
    }

    private void updateMode() {
        //If manager isn't initialized return
        if (locationManager == null) return;

        // A negative count matches neither branch and leaves the scan mode unchanged.
        if (bindCounter == 0) {
            ScanController scanController = locationManager.sensorHelper;
            // wasRunning gates both branches, so a controller that was not scanning is left alone
            // in either mode.
            if (scanController.wasRunning) {
                // background: scan periodically with the configured interval (seconds)
                scanController.startTimeMillis = System.currentTimeMillis();
                ScanTimerTask task = new ScanTimerTask(scanController);
                scanController.timer = new Timer();
                // Period in milliseconds, e.g. a 5 second interval gives 5000 ms; with delay 0 the
                // first scan task runs at once. Timer rejects a period of zero or less with
                // IllegalArgumentException, so the interval must be positive.
                long period = 1000L * (long) NavigationSettings.getInstance().scanIntervalSeconds;
                scanController.timer.scheduleAtFixedRate(task, 0L, period);
            }
        } else if (bindCounter > 0) {
            ScanController scanController = locationManager.sensorHelper;
            if (scanController.wasRunning) {
                // Foreground reverses the background branch: cancelTimer is called on the
                // controller before its state is set to FOREGROUND.
                scanController.cancelTimer();
                scanController.setState(ForegroundState.FOREGROUND);
            }
        }
    }

    @Override
    public void onDestroy() {
        // stopLocationService is null-safe, so destroying a service that never received a start
        // command still completes.
        stopLocationService();
        geofencingEngine.geofencing.removeListener(this);
        geofencingEngine.geomessageManager.removeListener(this);
    }

    //For external access to the location manager
    public SLIndoorLocationManager getLocationManager() {
        return locationManager;
    }

    public SLGeofencing getGeofencingManager() {
        return geofencingEngine.geofencing;
    }

    // ------------------------------------------------------------------------------------------------
    // Manager Lifecycle Methods

    private void startLocationService() {
        // Relies on initLocationManager having run; it is only called from onStartCommand right
        // after it.
        locationManager.startNavigation();
    }

    private void stopLocationService() {
        if (locationManager == null) return;

        locationManager.stopNavigation();
        locationManager.unregisterListener(this);
    }

    private void startMockupLocationService(SLLocationState mockupLocation) {
        // An active navigation is kept and the mockup request ignored; SLIndoorLocationException
        // is printed and swallowed, so the start command still returns normally.
        try {
            //If an navigation is currently running, just continue
            if(locationManager.isNavigationActive())
            {
                return;
            }

            locationManager.startMockupLocation(mockupLocation);
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as the single-location overload, for a list of mockup states.
     */
    private void startMockupLocationService(List<? extends SLLocationState> mockupLocation) {
        try {
            //If an navigation is currently running, just continue
            if(locationManager.isNavigationActive())
            {
                return;
            }

            locationManager.startMockupLocation(mockupLocation);
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        }
    }

    private void initLocationManager(String customerId, String mapKey)
    {
        // A manager from an earlier start command is stopped and unregistered before it is replaced.
        stopLocationService();
        // The constructor takes the map key before the customer id, the reverse of this method's
        // parameter order.
        locationManager = new SLIndoorLocationManager(this, mapKey, customerId);
        locationManager.setGeofenceState(geofencingEngine);
        // Registration routes the manager's callbacks into the broadcast methods below;
        // stopLocationService removes it.
        locationManager.registerListener(this);
    }

    // ------------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------------
    // Listener Methods, forwarded as broadcasts

    @Override
    public void didUpdateHeading(double heading, SLHeadingStatus status) {
        // Heading travels as a Parcelable SLHeadingUpdate under HEADING_PAR, matching the
        // receiver's getParcelableExtra.
        Intent intent = new Intent(HEADING_NOTIFICATION);

        //Create the Parcel, wrapper of message, and set it into extra
        SLHeadingUpdate l = new SLHeadingUpdate(heading, status);
        Bundle bundle = new Bundle();
        bundle.putParcelable(HEADING_PAR, l);

        intent.putExtras(bundle);

        sendAppBroadcast(intent);
    }

    @Override
    public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius,
                                  SLLocationStatus status) {
        // Must stay a Serializable SLLocationState, since the receiver reads it with
        // getSerializableExtra and casts.
        Intent intent = new Intent(LOCATION_NOTIFICATION);

        //Create the serializable wrapper of message and set it into extra
        SLLocationState l = new SLLocationState(location, uncertaintyRadius, status);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LOCATION_PAR, l);

        intent.putExtras(bundle);

        sendAppBroadcast(intent);
    }

    @Override
    public void didUpdateMotionType(SLMotionType type) {
        // Motion type crosses as the enum ordinal inside SLMotionTypeUpdate.
        Intent intent = new Intent(MOTIONTYPE_NOTIFICATION);

        //Create the Parcel, wrapper of message, and set it into extra
        SLMotionTypeUpdate l = new SLMotionTypeUpdate(type);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MOTIONTYPE_PAR, l);

        intent.putExtras(bundle);

        sendAppBroadcast(intent);
    }

    @Override
    public void didFinishLoadingBuildingOutline() {
        GeofenceContext geofencingEngine = this.geofencingEngine;
        // Reads the manager's map info, so a manager must exist here; geomessage loading for that
        // map starts before listeners hear the outline is ready.
        String mapId = locationManager.getMapInfo().mapId;
        geofencingEngine.geomessageManager.startLoading(this, mapId);

        Intent intent = new Intent(OUTLINE_READY_NOTIFICATION);
        sendAppBroadcast(intent);
    }

    /**
     * Rerunning updateMode when loading finishes applies the bind count as it stands now, covering
     * binds made earlier; the broadcast follows.
     */
    @Override
    public void didFinishLoadingManager() {
        //Apply the current background/foreground mode
        updateMode();

        Intent intent = new Intent(FINISHED_LOADING_NOTIFICATION);
        sendAppBroadcast(intent);
    }

    @Override
    public void errorWhileLoadingManager(String errorMsg) {
        Intent intent = new Intent(ERROR_NOTIFICATION);
        // Sent as a plain string extra under ERRORMSG; a null message is passed through as is.
        intent.putExtra(ERRORMSG, errorMsg);

        sendAppBroadcast(intent);
    }

    @Override
    public void errorWifiNotEnabled() {
        Intent intent = new Intent(WIFI_NOT_ENABLED_NOTIFICATION);

        sendAppBroadcast(intent);
    }

    @Override
    public void errorBleNotEnabled() {
        Intent intent = new Intent(BLE_NOT_ENABLED_NOTIFICATION);

        sendAppBroadcast(intent);
    }

    @Override
    public void didEnterGeometry(SLGeometry geometry) {
        Intent intent = new Intent(DID_ENTER_GEOMETRY_NOTIFICATION);

        //Create the Parcel, wrapper of message, and set it into extra
        SLGeometryUpdate l = new SLGeometryUpdate(geometry);
        // Only the geometry id survives the parcel, so receivers get an id holder rather than this
        // geometry object.
        Bundle bundle = new Bundle();
        bundle.putParcelable(GEOMETRY_PAR, l);

        intent.putExtras(bundle);

        sendAppBroadcast(intent);
    }

    @Override
    public void didLeaveGeometry(SLGeometry geometry) {
        Intent intent = new Intent(DID_LEAVE_GEOMETRY_NOTIFICATION);

        //Create the Parcel, wrapper of message, and set it into extra
        SLGeometryUpdate l = new SLGeometryUpdate(geometry);
        Bundle bundle = new Bundle();
        bundle.putParcelable(GEOMETRY_PAR, l);

        intent.putExtras(bundle);

        sendAppBroadcast(intent);
    }

    @Override
    public void didEnterGeomessage(String geomessageTitle, String geomessageMessage) {
        Intent intent = new Intent(DID_ENTER_GEOMESSAGE_NOTIFICATION);

        // Title and message go in as separate string extras under the GEOMESSAGE keys.
        intent.putExtra(GEOMESSAGE_TITLE_PAR, geomessageTitle);
        intent.putExtra(GEOMESSAGE_MESSAGE_PAR, geomessageMessage);

        sendAppBroadcast(intent);
    }

    @Override
    public void didLeaveGeomessage(String geomessageTitle, String geomessageMessage) {
        Intent intent = new Intent(DID_LEAVE_GEOMESSAGE_NOTIFICATION);

        intent.putExtra(GEOMESSAGE_TITLE_PAR, geomessageTitle);
        intent.putExtra(GEOMESSAGE_MESSAGE_PAR, geomessageMessage);

        sendAppBroadcast(intent);
    }

    @Override
    public void didFailLoadingGeomessages() {
        Intent intent = new Intent(DID_FAIL_LOADING_GEOMESSAGES_NOTIFICATION);

        sendAppBroadcast(intent);
    }

    // Delivers the broadcast to the receivers of this application only
    private void sendAppBroadcast(Intent intent) {
        // Every notification sent by this class passes through here.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

}

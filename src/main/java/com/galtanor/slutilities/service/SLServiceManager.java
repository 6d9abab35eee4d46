package com.galtanor.slutilities.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.HashMap;
import java.util.Map;

import unnamed.LocationServiceConnection;

/**
 * The app's access to the indoor location service: starts and stops it for a map, binds its
 * consumers to it, hands geometries to its geofencing and registers the receivers of its
 * broadcasts. Holds the consumers that asked to be bound to the service, each with whether it
 * was told of the binding, and the bound service.
 */
public class SLServiceManager {
    /**
     * One instance per process, made on the first getInstance call and kept for its lifetime.
     */
    private static SLServiceManager instance;
    /**
     * The flag is false until the consumer has been told through didBindToService, and true after
     * that.
     */
    public final Map<SLConsumer, Boolean> consumers = new HashMap<SLConsumer, Boolean>();
    public SLIndoorLocationService locationService;
    private final Context context;
    private final LocationServiceConnection connection = new LocationServiceConnection(this);

    private SLServiceManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot make two instances. The application context is stored, so
     * the singleton never holds on to the caller's activity or service.
     */
    public static synchronized SLServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SLServiceManager(context.getApplicationContext());
        }
        return instance;
    }

    private Intent serviceIntent() {
        return new Intent(context, SLIndoorLocationService.class);
    }

    /**
     * Starts the service with the map of the given map key, which then navigates on it.
     */
    public void start(String mapId, String customerId) {
        // The map key and customer id travel as intent extras. Calling start while the service
        // runs hands the running service a new start command rather than a second instance.
        context.startService(serviceIntent().putExtra(SLIndoorLocationService.MAPKEY, mapId)
                .putExtra(SLIndoorLocationService.CUSTOMERID, customerId));
    }

    public void stop() throws SLIndoorLocationException {
        context.stopService(serviceIntent());
    }

    /**
     * The consumer is told through didBindToService once the service is bound; at once if it
     * already is.
     */
    public void bindService(SLConsumer consumer) throws SLIndoorLocationException {
        // The consumer is recorded as not yet told before the bind call. When the service is
        // already bound, the flag is set and the consumer told at once below.
        consumers.put(consumer, false);
        // bindService returns false when the system cannot bind to the service. That is reported
        // as an exception.
        if (!consumer.getContext().bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE)) {
            throw new SLIndoorLocationException("Cannot bind to the indoor location service.");
        }
        if (locationService != null) {
            consumers.put(consumer, true);
            consumer.didBindToService();
        }
    }

    public void unbindService(SLConsumer consumer) throws SLIndoorLocationException {
        // The stored flags are never null, so null here means the consumer was never added. An
        // unknown consumer throws before unbindService is called.
        if (consumers.remove(consumer) == null) {
            throw new SLIndoorLocationException("The consumer is not bound.");
        }
        consumer.getContext().unbindService(connection);
        // Once the last consumer is gone the reference is dropped, so addGeometry fails until a
        // new binding.
        if (consumers.isEmpty()) {
            locationService = null;
        }
    }

    public void addGeometry(SLGeometry geometry) throws SLIndoorLocationException {
        // Geometries can only be handed over while a bound service is held.
        if (locationService == null) {
            throw new SLIndoorLocationException("Not bound to the indoor location service.");
        }
        locationService.getGeofencingManager().addGeometry(geometry);
    }

    public void registerReceiver(SLBroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        // A receiver gets only the actions listed here. A new notification of the service has to
        // be added to this list to reach receivers.
        for (String action : new String[] {SLIndoorLocationService.LOCATION_NOTIFICATION, SLIndoorLocationService.HEADING_NOTIFICATION,
                SLIndoorLocationService.MOTIONTYPE_NOTIFICATION, SLIndoorLocationService.FINISHED_LOADING_NOTIFICATION,
                SLIndoorLocationService.ERROR_NOTIFICATION, SLIndoorLocationService.WIFI_NOT_ENABLED_NOTIFICATION,
                SLIndoorLocationService.BLE_NOT_ENABLED_NOTIFICATION, SLIndoorLocationService.DID_ENTER_GEOMETRY_NOTIFICATION,
                SLIndoorLocationService.DID_LEAVE_GEOMETRY_NOTIFICATION, SLIndoorLocationService.DID_ENTER_GEOMESSAGE_NOTIFICATION,
                SLIndoorLocationService.DID_LEAVE_GEOMESSAGE_NOTIFICATION, SLIndoorLocationService.DID_FAIL_LOADING_GEOMESSAGES_NOTIFICATION}) {
            filter.addAction(action);
        }
        // the broadcasts come from this app only
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_NOT_EXPORTED exists from API 33. Older releases take no flag.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(SLBroadcastReceiver receiver) {
        // Android throws IllegalArgumentException for a receiver that was not registered.
        context.unregisterReceiver(receiver);
    }
}

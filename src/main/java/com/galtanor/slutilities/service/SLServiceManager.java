package com.galtanor.slutilities.service;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's access to the indoor location service: the consumers that asked to be bound to the
 * service, each with whether it was told of the binding, and the bound service.
 */
public class SLServiceManager {
    public final Map<SLConsumer, Boolean> consumers = new HashMap<SLConsumer, Boolean>();
    public SLIndoorLocationService locationService;
    // Interim signatures for the app's Activity_Map until the service wrapper is written (issue 17).
    public static SLServiceManager getInstance(android.content.Context context) { throw new UnsupportedOperationException(); }
    public void bindService(SLConsumer consumer) throws SLIndoorLocationException { throw new UnsupportedOperationException(); }
    public void unbindService(SLConsumer consumer) throws SLIndoorLocationException { throw new UnsupportedOperationException(); }
    public void registerReceiver(SLBroadcastReceiver receiver) { throw new UnsupportedOperationException(); }
    public void unregisterReceiver(SLBroadcastReceiver receiver) { throw new UnsupportedOperationException(); }
    public void start(String mapId, String customerId) { throw new UnsupportedOperationException(); }
    public void stop() throws SLIndoorLocationException { throw new UnsupportedOperationException(); }
    public void addGeometry(Object geometry) throws SLIndoorLocationException { throw new UnsupportedOperationException(); }
}

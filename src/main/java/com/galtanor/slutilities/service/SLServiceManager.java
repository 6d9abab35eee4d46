package com.galtanor.slutilities.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's access to the indoor location service: the consumers that asked to be bound to the
 * service, each with whether it was told of the binding, and the bound service.
 */
public class SLServiceManager {
    public final Map<SLConsumer, Boolean> consumers = new HashMap<SLConsumer, Boolean>();
    public SLIndoorLocationService locationService;
}

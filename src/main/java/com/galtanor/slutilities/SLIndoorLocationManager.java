package com.galtanor.slutilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LoadingState;
import unnamed.MockupController;
import unnamed.AbstractNavigator;
import unnamed.MapInfo;
import unnamed.TrackedGeometry;
import unnamed.GeofenceContext;
import unnamed.GeofencingImpl;
import unnamed.EnterNotifier;
import unnamed.LeaveNotifier;
import unnamed.DefaultLocationUploader;
import unnamed.LocationUploader;
import unnamed.AppType;
import unnamed.EventBus;
import unnamed.DeviceInfo;
import unnamed.DeviceOs;
import unnamed.UsedMapInfo;
import unnamed.LocationTracker;
import unnamed.ExecutorNavFilter;
import unnamed.NetworkMap;
import unnamed.SubMapInfo;
import unnamed.BleScannerHolder;
import unnamed.ScanController;
import unnamed.WifiScanner;
import unnamed.WifiScanTimerTask;
import unnamed.MeasurementListener;
import unnamed.MeasurementListenerHub;
import unnamed.BatchListener;
import unnamed.BatchListenerHub;
import unnamed.HeadingSource;
import unnamed.MotionSource;
import unnamed.Identifier2;
import unnamed.PositionSource;
import unnamed.Version;
import unnamed.HeadingRecord;
import unnamed.LogRecordTime;
import unnamed.MotionState;
import unnamed.WifiDetectionView;
import unnamed.WifiDetection;
import unnamed.NavLocation;
import unnamed.SharedPreferencesManager;
import unnamed.NavigationSettings;
import unnamed.LogLevel;
import unnamed.Clock;
import unnamed.LocationManagerHolder;
import unnamed.LocationUpdateNotifier;
import unnamed.HeadingUpdateNotifier;
import unnamed.MotionTypeNotifier;
import unnamed.OutlineLoadedNotifier;
import unnamed.ManagerLoadedNotifier;
import unnamed.ManagerLoadErrorNotifier;
import unnamed.WifiDisabledNotifier;
import unnamed.BleDisabledNotifier;

/**
 * The main API to interact with the navigation service.
 *
 * Get an object of this class by calling {@link #SLIndoorLocationManager(Context, String, String)}.
 * It will take some time until the map data is initialized and navigation can operate. To get a
 * notification when this state is reached a {@link SLIndoorLocationManagerListener} can be
 * registered with {@link #registerListener(SLIndoorLocationManagerListener)}.
 * <p/>
 * After the initialisation is done the navigation will be started by calling
 * {@link #startNavigation()}.
 * <p/>
 * Geofencing events can be received through the {@link SLGeofencing} interface returned by
 * {@link #getGeofencingManager()}.
 *
 * @see SLGeofencing
 */
public class SLIndoorLocationManager extends AbstractNavigator implements MeasurementListener, BatchListener {
    /**
     * Reported as the app type in the device info sent with uploaded positions.
     */
    private static AppType sdkMode = AppType.SDK;
    public String apiKey = null;
    private boolean positionConfirmed = false;
    private LocationUploader wifiPositioner = null;
    private boolean positionerStarted = false;
    private LoadingState loadingState = null;
    private String loadingError = null;
    private GeofenceContext geofenceState;
    private MockupController mockupController;
    private EventBus eventDispatcher;
    private List<SLIndoorLocationManagerListener> listeners = new CopyOnWriteArrayList<SLIndoorLocationManagerListener>();
    public final Handler mainHandler = new Handler();
    public ScanController sensorHelper;
    private Context context;

    /**
     * Instantiate an indoor location manager with a valid API (SDK) key.
     */
    public SLIndoorLocationManager(Context context, String mapId, String apiKey) {
        this(context, mapId, apiKey, null);
    }

    /**
     * Instantiate an indoor location manager and start loading the map in a background thread.
     */
    private SLIndoorLocationManager(Context context, String mapId, String apiKey, SLCoordinate2D startLocation) {
        // Reset settings to their defaults but keep the log level and server address already chosen.
        LogLevel logLevelBackup = settings.logLevel;
        String serverAddressBackup = settings.serverAddress;
        settings.initDefaults();
        settings.logLevel = logLevelBackup;
        settings.serverAddress = serverAddressBackup;

        this.context = context;

        this.apiKey = apiKey;

        // geofencing state
        geofenceState = new GeofenceContext();

        //enable sensors
        sensorHelper = new ScanController(context);

        // Start loading map
        loadingState = LoadingState.LOADING;
        // Map loading runs on its own high-priority thread, so the constructor returns before
        // loading finishes.
        LocationManagerHolder h = new LocationManagerHolder(this, mapId, null);
        Thread t = new Thread(h);
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    public static Context getContext(SLIndoorLocationManager manager) {
        return manager.context;
    }

    public static void notifyOutlineLoaded(SLIndoorLocationManager manager) {
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            // Each listener is notified through the main handler, not on the loading thread.
            manager.mainHandler.post(new OutlineLoadedNotifier(manager, listener));
        }
    }

    public static void notifyLocationUpdate(SLIndoorLocationManager manager, SLCoordinate3D loc, double uncertainty, SLLocationStatus status) {
        manager.notifyLocationUpdate(loc, uncertainty, status);
    }

    public static void notifyLoadingError(SLIndoorLocationManager manager, String error) {
        // Kept so listeners registered later still get the error in registerListener.
        manager.loadingError = error;
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            manager.mainHandler.post(new ManagerLoadErrorNotifier(manager, listener, error));
        }
    }

    private void notifyLocationUpdate(SLCoordinate3D loc, double uncertainty, SLLocationStatus status) {
        for (SLIndoorLocationManagerListener listener : this.listeners) {
            this.mainHandler.post(new LocationUpdateNotifier(this, listener, loc, uncertainty, status));
        }
    }

    public static void notifyManagerLoaded(SLIndoorLocationManager manager) {
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            manager.mainHandler.post(new ManagerLoadedNotifier(manager, listener));
        }
    }

    /**
     * Check whether Bluetooth low energy is available on the device.
     *
     * @param context
     * @return {@code true} if available.
     */
    public static boolean isBleAvailable(Context context) {
        // BLE is reported only on API 18 or later, and only if the device declares the feature.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Check if Bluetooth is enabled (if low energy is available).
     *
     * @param context
     * @return {@code true} if enabled.
     */
    public static boolean isBleEnabled(Context context) {
        boolean bleEnabled = false;
        // Below API 18 this always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bleManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter ba = bleManager.getAdapter();
            bleEnabled = (ba != null && ba.isEnabled());
        }
        return bleEnabled;
    }

    /**
     * Check if the Wifi is enabled.
     *
     * @param context
     * @return {@code true} if enabled.
     */
    public static boolean isWifiEnabled(Context context) {
        return WifiScanner.isWifiEnabled(context);
    }

    /**
     * Same check as isWifiEnabled.
     */
    public static boolean isWifiTurnedOn(Context context)
    {
        return WifiScanner.isWifiEnabled(context);
    }

    /**
     * Get the SDK version as text.
     * @return Human readable string.
     */
    public static String getSdkVersion() {
        return AbstractNavigator.getSdkVersion();
    }

    @Override
    public final LocationTracker createMode(NetworkMap map) {
        return new ExecutorNavFilter(map);
    }

    @Override
    public final Class<? extends LocationTracker> getModeClass()
    {
        return ExecutorNavFilter.class;
    }

    @Override
    public final void selectDefaultPath() throws SLIndoorLocationException {
        // Select the only visible path on start-up if there is exactly one in the map
        List<Identifier2> visible = new ArrayList<Identifier2>(this.map.getSubMapInfos().keySet());
        // Only selects automatically when exactly one path exists and map data is ready.
        if (visible.size() == 1 && mapData.isRadioMapReady()) {
            this.selectPath(visible.get(0));
        }
    }

    @Override
    public final void onHeading(double heading, SLHeadingStatus valid) {
        // Taken before the superclass call so the record holds the time the heading arrived.
        LogRecordTime recordTime = new LogRecordTime();
        super.onHeading(heading, valid);
        if (this.eventDispatcher != null) {
            this.eventDispatcher.publish(new HeadingRecord(recordTime, heading, valid));
        }
        // Headings reach listeners only after the position has been confirmed once.
        if (this.positionConfirmed) {
            // Radians to degrees, normalized to 360; e.g. pi/2 gives 90.
            final double degreesHeading = Clock.normalizeDegrees(heading * 180.0 / Math.PI, 360.0);
            final SLHeadingStatus fValid = valid;
            for (SLIndoorLocationManagerListener listener : this.listeners) {
                this.mainHandler.post(new HeadingUpdateNotifier(this, listener, degreesHeading, fValid));
            }
        }
    }

    public final void setGeofenceState(GeofenceContext geofenceState) {
        this.geofenceState = geofenceState;
    }

    @Override
    public final void onLocation(final SLCoordinate3D loc, final double accuracyMeters, final SLLocationStatus status, MotionSource type) {
        LogRecordTime recordTime = new LogRecordTime();

        super.onLocation(loc, accuracyMeters, status, type);

        // Once confirmed, the flag stays set; forceDBUploads confirms it regardless of status.
        if (!this.positionConfirmed) {
            this.positionConfirmed = status == SLLocationStatus.CONFIRMED || settings.forceDBUploads;
        }

        if (this.positionConfirmed) {
            // update geofence manger
            GeofenceContext thisState = this.geofenceState;
            for (TrackedGeometry geo : thisState.geometries) {
                // Geometries already tracked by the message manager are only updated, never
                // checked for enter or leave.
                if (thisState.geomessageManager.containsGeomessage(geo.getGeometryId())) {
                    // update if entered message has already been sent
                    thisState.geomessageManager.checkGeometry(geo, loc);
                    continue;
                }
                // determine if geofence object is entered / leaved
                GeofencingImpl geofencing = thisState.geofencing;
                // Enter and leave are each sent once per geometry, guarded by the entered and left
                // marks.
                if (geo.isInsideGeometry(loc) && !geo.isInside()) {
                    for (SLGeofencingListener listener : geofencing.listeners) {
                        geofencing.handler.post(new EnterNotifier(geofencing, listener, geo));
                    }
                    geo.enter();
                    continue;
                }
                if (geo.isOutsideGeometry(loc) && !geo.isOutside()) {
                    for (SLGeofencingListener listener : geofencing.listeners) {
                        geofencing.handler.post(new LeaveNotifier(geofencing, listener, geo));
                    }
                    geo.leave();
                }
            }

            // notify listeners with the clamped uncertainty radius
            this.notifyLocationUpdate(loc, Math.min(Math.max(accuracyMeters, settings.stdDevMin),
                            settings.stdDevMax) * settings.stdToUncertaintyRadiusFactor, status);
        }
        // Locations are recorded even before confirmation, but never when null.
        if ((this.eventDispatcher != null) && loc!=null) {
            this.eventDispatcher.publish(new NavLocation(recordTime, loc, accuracyMeters, heading, status, type, this.motionType));
        }
        // The uploader starts on the first confirmed location after it was created or after
        // navigation stopped.
        if (this.wifiPositioner != null && this.positionConfirmed) {
            if (!this.positionerStarted) {
                this.positionerStarted = true;
                this.wifiPositioner.start();
            }
            if (type.equals(MotionSource.WIFI)) {
                this.wifiPositioner.addLocation(loc, accuracyMeters, heading, status, type, sensorHelper.state);
            } else if (type.equals(MotionSource.STEP)) {
                this.wifiPositioner.addStep();
            }
        }
    }

    @Override
    public final void onMotion(SLMotionType motionType) {
        LogRecordTime recordTime = new LogRecordTime();
        super.onMotion(motionType);

        for (SLIndoorLocationManagerListener listener : this.listeners) {
            this.mainHandler.post(new MotionTypeNotifier(this, listener, motionType));
        }
        if (this.eventDispatcher != null) {
            this.eventDispatcher.publish(new MotionState(recordTime, motionType));
        }
    }

    /**
     * Set the positioning mode.
     * @param mode The positioning mode
     */
    @Override
    public final void setPositioningMode(HeadingSource mode) {
        super.setPositioningMode(mode);
    }

    @Override
    public final void selectPath(Identifier2 path) throws SLIndoorLocationException {
        super.selectPath(path);

        // Configure wifi position uploader
        this.eventDispatcher = EventBus.getInstance();
        if (settings.logToDB) { // Check if settings allow position upload
            Context context = this.context;
            String apiKey = this.apiKey;
            SharedPreferencesManager store = SharedPreferencesManager.getInstance(this.context);
            String deviceIdentifier;
            // The device id is created once and kept in preferences for later sessions.
            if (store.preferences.contains("deviceId")) {
                deviceIdentifier = store.preferences.getString("deviceId", null);
            } else {
                // create and persist a new device id
                deviceIdentifier = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = store.preferences.edit();
                editor.putString("deviceId", deviceIdentifier);
                editor.commit();
            }
            Version version = NavigationSettings.getInstance().sdkVersion;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String product = Build.PRODUCT;
            String fingerprint = Build.FINGERPRINT;
            DeviceInfo info = new DeviceInfo(deviceIdentifier, version, manufacturer, model, product, fingerprint, SLIndoorLocationManager.sdkMode, DeviceOs.ANDROID);
            SubMapInfo subMapInfo = this.selectedRoute.getPath();
            MapInfo mapInfo = this.selectedRoute.getMapInfo();
            Identifier2 externalRef = subMapInfo.getId();
            PositionSource positionSource = subMapInfo.getType();
            String name = subMapInfo.getName();
            UsedMapInfo mapInfo2 = new UsedMapInfo(mapInfo, externalRef, positionSource, name);
            this.wifiPositioner = new DefaultLocationUploader(context, apiKey, info, mapInfo2);
        }

        // start after loading everythings was completed
        if (loadingState.equals(LoadingState.LOADING_NAVIGATION_TO_BE_STARTED)) {
            // Set to IDLE first, since startNavigation returns early while navigation is active.
            loadingState = LoadingState.IDLE; //set temporary for start call
            startNavigation();
        } else {
            //reset loading state if mockup was triggered
            loadingState = loadingState.equals(LoadingState.LOADING_MOCKUP_TO_BE_STARTED)
                    ? this.mockupController.startMockup(LoadingState.IDLE)
                    : LoadingState.IDLE;
        }

        // notify wifi / ble additionally again when finished loading
        NavigationSettings settings = NavigationSettings.getInstance();
        // Repeated after loading so listeners hear about a disabled radio once the map is usable.
        if (settings.radioEnableState.isWifiOn() && !SLIndoorLocationManager.isWifiEnabled(this.context)) {
            for (SLIndoorLocationManagerListener listener : this.listeners) {
                this.mainHandler.post(new WifiDisabledNotifier(this, listener));
            }
        }
        // The BLE warning is sent only when the device supports BLE at all.
        if (settings.radioEnableState.isBluetoothOn() && !SLIndoorLocationManager.isBleEnabled(this.context) && SLIndoorLocationManager.isBleAvailable(this.context)) {
            for (SLIndoorLocationManagerListener listener : this.listeners) {
                this.mainHandler.post(new BleDisabledNotifier(this, listener));
            }
        }
    }

    @Override
    public final void onBatch(List<WifiDetection> wifiScans) {
        // update position based on wifi data
        if (this.wifiPositioner != null && this.positionConfirmed && this.stepSource == MotionSource.WIFI) {
            this.wifiPositioner.addWifiScan(wifiScans, this.currentPosition, this.uncertaintyRadius, this.heading, this.locationStatus, this.sensorHelper.state);
        }

        // remember the time of data received while a known radio is in range
        if (this.isModeActive()) {
            this.sensorHelper.startTimeMillis = System.currentTimeMillis();
        }
    }

    public final boolean isNavigationActive() {
        return loadingState.isActive();
    }

    @Override
    public final void onMeasurements(List<? extends WifiDetectionView> detections)
    {
        if (this.wifiPositioner != null && this.positionConfirmed) {
            this.wifiPositioner.addBeacons(detections, this.currentPosition, this.uncertaintyRadius, this.heading, this.locationStatus, this.sensorHelper.state);
        }

        // remember the time of data received while a known radio is in range
        if (this.isModeActive()) {
            this.sensorHelper.startTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Convert a geographical coordinate to a micello coordinate based on the current provider of the {@link SLIndoorLocationManager}
     * @param coordinate
     * @return
     */
    @Override
    public MicelloCoordinate3D convertToMicelloCoordinate(SLCoordinate3D coordinate) {
        return super.convertToMicelloCoordinate(coordinate);
    }

    /**
     * @return The current floor number of the user.
     */
    @Override
    public FloorNr getFloorNr() {
        return super.getFloorNr();
    }

    /**
     * @return The geofencing interface, to register for geofence events.
     */
    public SLGeofencing getGeofencingManager() {
        return this.geofenceState.geofencing;
    }

    @Override
    public String getMapVersionId()
    {
        return super.getMapVersionId();
    }

    /**
     * Get a shortest path starting at {@code from} and to the given point {@code to}.
     * @param from
     * @param to
     * @throws SLIndoorLocationException
     * @return A list of points which together represent the path.
     */
    @Override
    public SLPath getShortestPath(SLCoordinate3D from, SLCoordinate3D to) throws SLIndoorLocationException {
        return super.getShortestPath(from, to);
    }

    /**
     * @return {@code true} if indoor location can be calculated currently.
     */
    public boolean isKnownRadioInRange() {
        return super.isModeActive();
    }

    /**
     * Register for location updates.
     * @param listener
     */
    public void registerListener(SLIndoorLocationManagerListener listener) {
        this.listeners.add(listener);
        // Late listeners are told immediately about loading that already finished or failed.
        if (this.loadingState.isLoaded()) {
            listener.didFinishLoadingManager();
        }
        if (this.loadingError != null) {
            listener.errorWhileLoadingManager(this.loadingError);
        }
    }

    /**
     * Start the simulation of a mockup location.
     * @param mockupLocation SLLocationState to be used as the simulated position.
     * @throws SLIndoorLocationException
     */
    public void startMockupLocation(SLLocationState mockupLocation) throws SLIndoorLocationException {
        // default frequency 1Hz
        this.startMockupLocation(mockupLocation, 1.0);
    }

    /**
     * Start the simulation of a mockup location at requested frequency.
     * @param mockupLocation SLLocationState to be used as the simulated position.
     * @param frequencyHz The localization frequency.
     * @throws SLIndoorLocationException If navigation is active.
     */
    public void startMockupLocation(SLLocationState mockupLocation, double frequencyHz) throws SLIndoorLocationException {
        List<SLLocationState> mockupLocations = new ArrayList<SLLocationState>();
        mockupLocations.add(mockupLocation);
        this.startMockupLocation(mockupLocations, frequencyHz);
    }

    /**
     * Start the simulation of a mockup locations at frequency 1Hz.
     * @param locations List of SLLocationState to simulated the location function.
     * @throws SLIndoorLocationException if navigation is running.
     */
    public void startMockupLocation(List<? extends SLLocationState> locations) throws SLIndoorLocationException {
        // default frequency 1Hz
        this.startMockupLocation(locations, 1.0);
    }

    /**
     * Start the simulation of a mockup locations at the requested frequency.
     * @param locations List of SLLocationState to simulated the location function.
     * @param frequencyHz The localisation frequency
     * @throws SLIndoorLocationException SLIndoorLocationException if navigation is running.
     */
    public void startMockupLocation(List<? extends SLLocationState> locations, double frequencyHz) throws SLIndoorLocationException {
        // Mockup cannot start once navigation is active.
        if (this.loadingState.isActive()) {
            throw new SLIndoorLocationException("Mockup location cannot be used while startNavigation has been called!");
        }
        this.mockupController = new MockupController(this, locations, 1.0 / frequencyHz);
        this.loadingState = this.mockupController.startMockup(this.loadingState);
    }

    /**
     * Start the mapping and location services. This call will assume control on the Location
     * Services hardware.
     */
    @Override
    public synchronized void startNavigation() {
        // Any mockup is stopped first so it cannot run alongside real navigation.
        stopMockupLocation();

        // A second call while navigation runs has no effect.
        if (loadingState.isActive()) return;

        if (loadingState.isLoaded()) {
            // Call superclass method
            super.startNavigation();

            // Start the sensors unless they are already running
            ScanController sensorHelper = this.sensorHelper;
            boolean subpathActive = this.isSubpathActive();
            // Sensors are started only once, tracked by the started flag.
            if (!sensorHelper.wasRunning) {
                sensorHelper.wifiScanEnabled = sensorHelper.config.enableWifi;
                sensorHelper.bleScanEnabled = sensorHelper.config.enableBluetooth;
                sensorHelper.sensorEnabled = sensorHelper.config.useHeading || sensorHelper.config.useStepDetect;
                if (sensorHelper.bleScanEnabled) {
                    BleScannerHolder bleScanner = sensorHelper.scheduler;
                    if (bleScanner.bleScanner != null) {
                        bleScanner.bleScanner.start();
                    }
                }
                if (sensorHelper.sensorEnabled) {
                    sensorHelper.motionSensors.register();
                }
                if (sensorHelper.wifiScanEnabled) {
                    WifiScanner wifiScanner = sensorHelper.wifiScanner;
                    wifiScanner.active = true;
                    wifiScanner.reconnectOnStop = subpathActive;
                    if (!wifiScanner.running) {
                        wifiScanner.running = true;
                        wifiScanner.scanStalled = false;
                        // With a subpath active, all configured WiFi networks are disabled while
                        // scanning.
                        if (wifiScanner.reconnectOnStop) {
                            wifiScanner.wifiConfigs = wifiScanner.wifiManager.getConfiguredNetworks();
                            if (wifiScanner.wifiConfigs != null) {
                                for (int i = 0; i < wifiScanner.wifiConfigs.size(); i++) {
                                    wifiScanner.wifiManager.disableNetwork(wifiScanner.wifiConfigs.get(i).networkId);
                                }
                            }
                        }
                        // A WiFi lock is taken only when WAKE_LOCK permission is granted.
                        if (wifiScanner.context.getPackageManager()
                                .checkPermission("android.permission.WAKE_LOCK", wifiScanner.context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                            // scan-only wifi lock
                            wifiScanner.wifiLock = wifiScanner.wifiManager.createWifiLock(2, "WIFI_MODE_SCAN_ONLY_tag");
                            wifiScanner.wifiLock.acquire();
                        }
                        wifiScanner.context.registerReceiver(wifiScanner.scanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
                        wifiScanner.startScan();
                        WifiScanTimerTask scanTask = new WifiScanTimerTask(wifiScanner);
                        wifiScanner.scanTimer = new Timer();
                        // A WiFi scan runs immediately and then every 5000 ms.
                        wifiScanner.scanTimer.scheduleAtFixedRate(scanTask, 0L, 5000L);
                    }
                }
                sensorHelper.wasRunning = true;
            }

            // Receive scan results
            BatchListenerHub.addListener(this);
            MeasurementListenerHub.addListener(this);

            loadingState = LoadingState.NAVIGATION_STARTED;
        } else {
            //postpone navigation start when manager is still loading
            loadingState = LoadingState.LOADING_NAVIGATION_TO_BE_STARTED;
        }
    }

    /**
     * Stops any running mockup location services.
     */
    public void stopMockupLocation() {
        if (this.mockupController != null) {
            this.loadingState = this.mockupController.stopMockup(this.loadingState);
        }
    }

    /**
     * Stop the mapping and location services. The hardware activation is terminated as well.
     */
    @Override
    public synchronized void stopNavigation() {
        stopMockupLocation();

        // Sensors are only torn down if navigation actually started.
        if (loadingState.equals(LoadingState.NAVIGATION_STARTED)) {
            // Stop sensors
            ScanController sensorHelper = this.sensorHelper;
            if (sensorHelper.wasRunning) {
                sensorHelper.cancelTimer();
                if (sensorHelper.bleScanEnabled) {
                    BleScannerHolder bleScanner = sensorHelper.scheduler;
                    if (bleScanner.bleScanner != null) {
                        bleScanner.bleScanner.stop();
                    }
                }
                if (sensorHelper.sensorEnabled) {
                    sensorHelper.motionSensors.unregister();
                }
                if (sensorHelper.wifiScanEnabled) {
                    sensorHelper.wifiScanner.stop();
                }
                sensorHelper.wasRunning = false;
            }
            // Runs even when the started flag was false.
            this.sensorHelper.wifiScanner.stop();
            BatchListenerHub.removeListener(this);
            MeasurementListenerHub.removeListener(this);

            // Call superclass method
            super.stopNavigation();

            if (this.wifiPositioner != null) {
                this.wifiPositioner.activate();
                // Cleared so the next confirmed location starts the uploader again.
                this.positionerStarted = false;
            }

            loadingState = LoadingState.IDLE;
        } else {
            //reset loading state when loading process stopped
            if (loadingState.equals(LoadingState.LOADING_NAVIGATION_TO_BE_STARTED)) {
                loadingState = LoadingState.LOADING;
            }
        }
    }

    /**
     * Stop and remove a previously registered listener.
     * @param listener
     */
    public void unregisterListener(SLIndoorLocationManagerListener listener) {
        this.listeners.remove(listener);
    }
}

/*
 * Drives a navigation session's uploads. syncSettings sends the UsageInfo and, when the server
 * echoes the send time back, stores the session id and decides whether location samples, wifi
 * samples or both are kept. activate then starts the periodic senders. Samples flow from
 * addLocation, addWifiScan and addStep into a LocationBuffer and leave through uploadLocations as
 * timestamped batches, while addBeacons feeds a BeaconCache. Each network method first asks the
 * subclass's hasConnection and reports failure, including I/O errors, as false.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads navigation session location batches and usage information.
 */
public abstract class LocationUploader {


    /**
     * The URLs are fixed when the uploader is built, using the serverAddress the settings hold at
     * that moment.
     */
    private final String USAGE_INFO_UPLOAD_URL = NavigationSettings.getInstance().serverAddress + "/uploadusageinfo";
    private final String LOCATION_UPLOAD_URL = NavigationSettings.getInstance().serverAddress + "/uploadlocation";
    private final String END_LOCATION_URL = NavigationSettings.getInstance().serverAddress + "/endlocation";
    private final String BEACONS_UPLOAD_URL = NavigationSettings.getInstance().serverAddress + "/api/device-session/1/beacons";

    // Device session identifier assigned by the server.
    protected String sessionId = null;

    // Information on the app used for the navigation session
    private UsageInfo context;

    // Buffer containing queued location samples ready to be uploaded to a server.
    private LocationBuffer sampleBuffer;

    // Set once the session is activated, or when the server wants nothing uploaded.
    protected boolean started = false;

    // Used to disable uploading of time and location information.
    private boolean locationEnabled = true;

    // Used to disable uploading of wifi information.
    private boolean wifiEnabled = true;

    // Whether the server accepts location uploads
    private boolean sendLocations = false;

    // Whether the server accepts wifi uploads
    private boolean sendWifi = false;

    // Strongest beacon signals received in a navigation session.
    protected BeaconCache beaconCache;


    protected abstract boolean hasConnection();

    private boolean uploadLocationBatch(LocationBatch batch) {

        // Nothing is sent until syncSettings has accepted settings that enable at least one of the
        // two kinds.
        if (!sendLocations && !sendWifi) {
            return false;
        }

        if (!hasConnection()) {
            return false;
        }

        try {

            LocationBatchPoster poster = new LocationBatchPoster(this, LOCATION_UPLOAD_URL, batch);
            Long sentTimeResponse = (Long) poster.execute();
            // Success means the server returned the same sentDeviceTime that was posted; a null or
            // different value counts as failure.
            if (sentTimeResponse != null && sentTimeResponse.equals(batch.sentDeviceTime)) {
                return true;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    boolean uploadLocations(ArrayList<LocationSample> samples) {
        if (sessionId == null) {
            return false;
        }
        // The send time comes from Clock.currentTimeGmtMillis, and the poster's response is
        // checked against it.
        return uploadLocationBatch(new LocationBatch(sessionId, Long.valueOf(Clock.currentTimeGmtMillis()), samples));
    }

    boolean syncSettings(UsageInfo info) {

        if (!hasConnection()) {
            return false;
        }

        // Stamps the info with the send time, which the server must echo as checksum for the
        // response to be accepted.
        info.sentDeviceTime = System.currentTimeMillis();
        long sentTime = info.sentDeviceTime;
        long receivedChecksum = 0;
        boolean validSettings = false;
        try {
            SessionSettingsFetcher fetcher = new SessionSettingsFetcher(this, USAGE_INFO_UPLOAD_URL, info);
            SessionSettings settings = (SessionSettings) fetcher.execute();
            if (settings == null) {
                return false;
            }

            // the server echoes the sent device time as checksum
            receivedChecksum = settings.checksum;
            // Example: a send time of 1000 with checksum 1000 applies the settings. A checksum of
            // 999 leaves the session id, flags and buffer untouched and returns false.
            validSettings = (sentTime == receivedChecksum);
            if (validSettings) {
                this.sessionId = settings.deviceSessionId;
                // locations
                if (settings.logLocation) {
                    this.sendLocations = true;
                    sampleBuffer.minLocationIntervalMs = settings.locUpdateInterval;
                } else {
                    // drop queued samples that carry no wifi scans
                    this.locationEnabled = false;
                    this.sendLocations = false;
                    sampleBuffer.removeWithoutWifi();
                }
                // Wifi
                if (settings.logWifi) {
                    this.sendWifi = true;
                    // Intervals from the server are written straight into the buffer and take
                    // effect at its next interval check.
                    sampleBuffer.minWifiIntervalMs = settings.wifiUpdateInterval;
                } else {
                    // drop queued samples that carry wifi scans
                    this.wifiEnabled = false;
                    this.sendWifi = false;
                    sampleBuffer.removeWithWifi();
                }
                // Once both kinds have been disabled, by this response or earlier ones, started is
                // set and the queue is emptied.
                if (!(this.locationEnabled || this.wifiEnabled)) {
                    // there is nothing to upload
                    this.started = true;
                    sampleBuffer.clear();
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
            // Any exception comes from the request before validSettings is set, so these paths
            // return false.
            return validSettings;
        } catch (IOException e) {
            e.printStackTrace();
            return validSettings;
        }
        return validSettings;
    }

    public LocationUploader(UsageInfo info) {
        this.context = info;
        sampleBuffer = new LocationBuffer();
        new BufferWatcher(this, sampleBuffer);
        beaconCache = new BeaconCache();
    }

    final boolean endSession() {

        if (!hasConnection()) {
            return false;
        }
        Boolean stopSuccess = false;
        try {

            EndSessionRequest request = new EndSessionRequest(this, END_LOCATION_URL, "application/x-www-form-urlencoded");
            stopSuccess = (Boolean) request.execute();
            // A null reply becomes false, so the unboxing on return cannot throw.
            stopSuccess = (stopSuccess == null) ? false : stopSuccess;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stopSuccess;

    }

    final boolean uploadBeacons() {
        if (!hasConnection()) {
            return false;
        }

        Boolean beaconsUploaded = false;
        try {

            // Posts to the beacons endpoint with a JSON content type. As with endSession, a null
            // reply or any exception yields false.
            BeaconsUploadRequest request = new BeaconsUploadRequest(this, BEACONS_UPLOAD_URL, "application/json");
            beaconsUploaded = (Boolean) request.execute();
            beaconsUploaded = (beaconsUploaded == null) ? false : beaconsUploaded;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return beaconsUploaded;

    }

    public final void start() {
        new SensorListener(this, context);
    }

    public final void addLocation(SLCoordinate3D position, double uncertainty, double heading, SLLocationStatus locationStatus, MotionSource motionSource, ForegroundState foregroundState) {

        if (!this.locationEnabled) {
            return;
        }

        sampleBuffer.addLocation(position, uncertainty, heading, locationStatus, foregroundState);
    }

    public final void addWifiScan(List<WifiDetection> beaconScans, SLCoordinate3D center, double radius, double yaw, SLLocationStatus locationStatus, ForegroundState foregroundState) {

        if (!this.wifiEnabled) {
            return;
        }

        sampleBuffer.addWifiScan(beaconScans, center, radius, yaw, locationStatus, foregroundState);
    }

    public final void addStep() {

        if (!this.locationEnabled) {
            return;
        }

        sampleBuffer.addStep();

    }

    /**
     * Beacons are recorded whatever locationEnabled and wifiEnabled say; only BeaconCache's own
     * status check applies.
     */
    public final void addBeacons(List<? extends WifiDetectionView> beaconScans, SLCoordinate3D center, double radius, double yaw, SLLocationStatus locationStatus, ForegroundState foregroundState) {
        beaconCache.recordBeacons(beaconScans, center, radius, yaw, locationStatus, foregroundState);
    }

    /**
     * Marks the session as started and, once a session identifier is known, starts the senders.
     */
    public final void activate() {
        this.started = true;
        // Without a session id, that is before syncSettings succeeds, only the flag is set and no
        // senders start. Each call made with an id creates another pair of senders.
        if (sessionId != null) {
            new PeriodicLocationSender(this);
            new UsageInfoSender(this);
        }
    }

}

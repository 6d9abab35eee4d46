package unnamed;

/**
 * Per-session settings returned by the server.
 */
public final class SessionSettings implements JsonObject {

    /**
     * Fields are package-visible so the serializer and uploader read them directly.
     */
    String deviceSessionId;
    boolean logLocation;
    boolean logWifi;
    int locUpdateInterval;
    int wifiUpdateInterval;
    /**
     * Compared by the uploader against the device time it sent; a mismatch makes the settings
     * invalid.
     */
    long checksum;

    /**
     * Creates an instance of {@link SessionSettings}
     *
     * @param deviceSession     the device session identifier
     * @param logLocation       whether location samples are uploaded
     * @param logWifi           whether WiFi scans are uploaded
     * @param locInterval       minimum interval between two uploaded location samples
     * @param wifiInterval      minimum interval between two uploaded WiFi scans
     * @param checksum          the device time sent with the {@link UsageInfo}, echoed back
     */
    public SessionSettings(String deviceSession, boolean logLocation, boolean logWifi,
                           int locInterval, int wifiInterval, long checksum){
        // No validation here; the serializer's required-field check runs before construction.
        this.deviceSessionId = deviceSession;
        this.logLocation = logLocation;
        this.logWifi = logWifi;
        this.locUpdateInterval = locInterval;
        this.wifiUpdateInterval = wifiInterval;
        this.checksum = checksum;
    }
}

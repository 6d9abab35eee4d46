package unnamed;

import java.util.List;

/**
 * Batch of location updates sent to the server.
 * Wraps the device session identifier, the device transmission time and a list of location samples.
 */
public final class LocationBatch implements JsonObject {

    /**
     * Package-visible fields read directly by the serializer and uploader.
     */
    String deviceSessionId;
    /**
     * The uploader compares this value with the server's reply to confirm delivery.
     */
    Long sentDeviceTime;
    /**
     * Stored by reference; the list is not copied.
     */
    List<LocationSample> locations;

    /**
     * Creates an instance of LocationBatch
     *
     * @param deviceSessionId the device session identifier
     * @param sentDeviceTime device transmission time
     * @param locations list of location updates
     */
    public LocationBatch(String deviceSessionId, Long sentDeviceTime, List<LocationSample> locations) {
        this.deviceSessionId = deviceSessionId;
        this.sentDeviceTime = sentDeviceTime;
        this.locations = locations;
    }

    /**
     * Null-safe comparison of session id, samples and send time.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LocationBatch other = (LocationBatch) obj;
        if (deviceSessionId == null) {
            if (other.deviceSessionId != null) {
                return false;
            }
        } else if (!deviceSessionId.equals(other.deviceSessionId)) {
            return false;
        }
        if (locations == null) {
            if (other.locations != null) {
                return false;
            }
        } else if (!locations.equals(other.locations)) {
            return false;
        }
        if (sentDeviceTime == null) {
            if (other.sentDeviceTime != null) {
                return false;
            }
        } else if (!sentDeviceTime.equals(other.sentDeviceTime)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same fields as equals, with 0 standing for null.
        int result = 1;
        int prime = 31;
        result = prime * result + ((deviceSessionId == null) ? 0 : deviceSessionId.hashCode());
        result = prime * result + ((locations == null) ? 0 : locations.hashCode());
        result = prime * result + ((sentDeviceTime == null) ? 0 : sentDeviceTime.hashCode());
        return result;
    }

}

/*
 * Holds one timestamped position with its uncertainty radius, heading, step count, power mode and,
 * for wifi samples, the scans taken there. The ForegroundState constructors map the state's label
 * through AppPriority.fromLabel. Every constructor ends in the private one, which leaves wifiScans
 * as a fresh empty list unless the wifi variant replaces it. equals and hashCode cover the same
 * seven fields, so equal samples hash alike.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.List;

/**
 * A single navigation session location sample captured at a specific time.
 */
public final class LocationSample implements JsonObject {

    /**
     * An empty list marks a sample without wifi; LocationBuffer's removeWithoutWifi and
     * removeWithWifi depend on this.
     */
    List<WifiDetection> wifiScans = new ArrayList<>();
    Long timestamp;
    SLCoordinate3D location;
    Double uncertaintyRadius;
    Double heading;
    /**
     * Mutable: LocationBuffer adds merged step counts to it. That also changes hashCode, so a
     * sample must not sit in a hash-based collection while it is still queued.
     */
    Integer steps;
    AppPriority powerMode;

    private LocationSample(Long timestamp, SLCoordinate3D location, Double uncertaintyRadius, Double heading, Integer steps, AppPriority powerMode) {
        this.timestamp = timestamp;
        this.location = location;
        this.uncertaintyRadius = uncertaintyRadius;
        this.heading = heading;
        this.steps = steps;
        this.powerMode = powerMode;
    }

    public LocationSample(Long timestamp, SLCoordinate3D location, Double uncertaintyRadius, Double heading, Integer steps, AppPriority powerMode, List<WifiDetection> wifiScans) {
        this(timestamp, location, uncertaintyRadius, heading, steps, powerMode);
        // The caller's list is stored as given, so later changes to that list show up in the
        // sample.
        this.wifiScans = wifiScans;
    }

    public LocationSample(Long timestamp, SLCoordinate3D location, Double uncertaintyRadius, Double heading, Integer steps, ForegroundState foregroundState) {
        this(timestamp, location, uncertaintyRadius, heading, steps, AppPriority.fromLabel(foregroundState.label));
    }

    public LocationSample(Long timestamp, SLCoordinate3D location, Double uncertaintyRadius, Double heading, Integer steps, ForegroundState foregroundState, List<WifiDetection> wifiScans) {
        this(timestamp, location, uncertaintyRadius, heading, steps, AppPriority.fromLabel(foregroundState.label), wifiScans);
    }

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
        LocationSample other = (LocationSample) obj;
        if (timestamp == null) {
            if (other.timestamp != null) {
                return false;
            }
        } else if (!timestamp.equals(other.timestamp)) {
            return false;
        }
        // Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0, unlike the ==
        // operator.
        if (heading == null) {
            if (other.heading != null) {
                return false;
            }
        } else if (!heading.equals(other.heading)) {
            return false;
        }
        if (location == null) {
            if (other.location != null) {
                return false;
            }
        } else if (!location.equals(other.location)) {
            return false;
        }
        // powerMode is compared by reference, so two samples match only if they hold the very same
        // AppPriority instance.
        if (powerMode != other.powerMode) {
            return false;
        }
        if (steps == null) {
            if (other.steps != null) {
                return false;
            }
        } else if (!steps.equals(other.steps)) {
            return false;
        }
        if (uncertaintyRadius == null) {
            if (other.uncertaintyRadius != null) {
                return false;
            }
        } else if (!uncertaintyRadius.equals(other.uncertaintyRadius)) {
            return false;
        }
        // List.equals compares elements in order, so the same scans in a different order make the
        // samples unequal.
        if (wifiScans == null) {
            if (other.wifiScans != null) {
                return false;
            }
        } else if (!wifiScans.equals(other.wifiScans)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = 1;
        int prime = 31;
        result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
        result = prime * result + ((heading == null) ? 0 : heading.hashCode());
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((powerMode == null) ? 0 : powerMode.hashCode());
        result = prime * result + ((steps == null) ? 0 : steps.hashCode());
        result = prime * result + ((uncertaintyRadius == null) ? 0 : uncertaintyRadius.hashCode());
        result = prime * result + ((wifiScans == null) ? 0 : wifiScans.hashCode());
        return result;
    }
}

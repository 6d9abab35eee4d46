/*
 * Value holder for one beacon reading: time, position, uncertainty, heading, beacon id, power mode
 * and signal strength, plus optional voltage, temperature and firmware byte. BeaconDataAdapter
 * builds it and reads its package-private fields directly when writing JSON. equals and hashCode
 * cover all ten fields, so readings can serve as set or map keys.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

public final class BeaconData implements JsonObject {
    /**
     * Package-private so BeaconDataAdapter, in the same package, can read these fields directly
     * during serialization.
     */
    Long dataTime;
    SLCoordinate3D location;
    Double uncertaintyRadius;
    Double heading;
    BeaconId beaconId;
    AppPriority sensorPowerMode;
    Double rssi;
    Double voltage;
    Double temperature;
    Byte firmwareVersion;

    /**
     * Stores the arguments unchecked; orientation goes into heading and priority into
     * sensorPowerMode. Any field may be null here; only the adapter's validate requires the first
     * seven.
     */
    public BeaconData(Long dataTime, SLCoordinate3D location, Double uncertaintyRadius, Double orientation, BeaconId beaconId, AppPriority priority, Double rssi, Double voltage, Double temperature, Byte firmwareVersion) {
        this.dataTime = dataTime;
        this.location = location;
        this.uncertaintyRadius = uncertaintyRadius;
        this.heading = orientation;
        this.beaconId = beaconId;
        this.sensorPowerMode = priority;
        this.rssi = rssi;
        this.voltage = voltage;
        this.temperature = temperature;
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Maps the ForegroundState to an AppPriority through its label and leaves voltage, temperature
     * and firmwareVersion null. A null state throws NullPointerException when its label is read.
     */
    public BeaconData(Long dataTime, SLCoordinate3D location, Double uncertaintyRadius, Double orientation, BeaconId beaconId, ForegroundState state, Double rssi) {
        this(dataTime, location, uncertaintyRadius, orientation, beaconId, AppPriority.fromLabel(state.label), rssi, null, null, null);
    }

    @Override
    public final boolean equals(Object obj) {
        // Starts true and is only ever set to false, so all fields are compared even after a
        // mismatch; the result stays true only if all ten match.
        boolean equal = true;
        if (this == obj) {
            equal = true;
        } else if (obj == null) {
            equal = false;
        } else if (getClass() != obj.getClass()) {
            equal = false;
        } else {
            final BeaconData other = (BeaconData) obj;
            if (beaconId == null) {
                if (other.beaconId != null) {
                    equal = false;
                }
            } else if (!beaconId.equals(other.beaconId)) {
                equal = false;
            }
            if (dataTime == null) {
                if (other.dataTime != null) {
                    equal = false;
                }
            } else if (!dataTime.equals(other.dataTime)) {
                equal = false;
            }
            if (heading == null) {
                if (other.heading != null) {
                    equal = false;
                }
            } else if (!heading.equals(other.heading)) {
                equal = false;
            }
            if (location == null) {
                if (other.location != null) {
                    equal = false;
                }
            } else if (!location.equals(other.location)) {
                equal = false;
            }
            if (firmwareVersion == null) {
                if (other.firmwareVersion != null) {
                    equal = false;
                }
            } else if (!firmwareVersion.equals(other.firmwareVersion)) {
                equal = false;
            }
            if (rssi == null) {
                if (other.rssi != null) {
                    equal = false;
                }
            } else if (!rssi.equals(other.rssi)) {
                equal = false;
            }
            // Compared with != rather than equals, so the two values match only when they are the
            // same instance.
            if (sensorPowerMode != other.sensorPowerMode) {
                equal = false;
            }
            if (temperature == null) {
                if (other.temperature != null) {
                    equal = false;
                }
            } else if (!temperature.equals(other.temperature)) {
                equal = false;
            }
            if (uncertaintyRadius == null) {
                if (other.uncertaintyRadius != null) {
                    equal = false;
                }
            } else if (!uncertaintyRadius.equals(other.uncertaintyRadius)) {
                equal = false;
            }
            if (voltage == null) {
                if (other.voltage != null) {
                    equal = false;
                }
            } else if (!voltage.equals(other.voltage)) {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Folds the same ten fields that equals compares, using 0 for a null field, so equal
        // objects hash alike. With every field null the result is 1 multiplied by 31 ten times,
        // wrapping on int overflow.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((beaconId == null) ? 0 : beaconId.hashCode());
        result = prime * result + ((dataTime == null) ? 0 : dataTime.hashCode());
        result = prime * result + ((heading == null) ? 0 : heading.hashCode());
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((firmwareVersion == null) ? 0 : firmwareVersion.hashCode());
        result = prime * result + ((rssi == null) ? 0 : rssi.hashCode());
        result = prime * result + ((sensorPowerMode == null) ? 0 : sensorPowerMode.hashCode());
        result = prime * result + ((temperature == null) ? 0 : temperature.hashCode());
        result = prime * result + ((uncertaintyRadius == null) ? 0 : uncertaintyRadius.hashCode());
        result = prime * result + ((voltage == null) ? 0 : voltage.hashCode());
        return result;
    }
}

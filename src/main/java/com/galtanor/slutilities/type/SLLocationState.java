/*
 * Immutable snapshot of one position fix: the 3D coordinate, its uncertainty radius and its
 * status. The constructor stores the arguments as given, without checks.
 */
package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * A location with its uncertainty radius (metres) and status.
 */
public class SLLocationState implements Serializable {
    private final SLCoordinate3D location;
    private final double uncertaintyRadius;
    private final SLLocationStatus status;

    public SLLocationState(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
        this.location = location;
        this.uncertaintyRadius = uncertaintyRadius;
        this.status = status;
    }

    public SLCoordinate3D getLocation() {
        return location;
    }

    public double getUncertaintyRadius() {
        return uncertaintyRadius;
    }

    public SLLocationStatus getStatus() {
        return status;
    }
}

package com.galtanor.slutilities.geofencing.interfaces;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;

/**
 * Common contract of geofence shapes. The hysteresis widens only the outside test.
 */
public interface SLGeometry {

    /**
     * Get the id for the geometry.
     *
     * @return The geometry id.
     */
    SLGeometryId getGeometryId();

    /**
     * Set the hysteresis (distance from outer-edge) for the geometry.
     * This defines at which distance a courier is detected as outside a geometry.
     *
     * @param hysteresis The hysteresis distance.
     */
    void setHysteresis(double hysteresis);
}

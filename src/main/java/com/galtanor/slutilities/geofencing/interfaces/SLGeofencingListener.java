package com.galtanor.slutilities.geofencing.interfaces;

/**
 * Receives transitions only, one call per enter or leave, rather than one for each position
 * update.
 */
public interface SLGeofencingListener {
    /**
     * Called whenever a courier enters a geometry.
     *
     * @param geometry The geometry entered.
     */
    void didEnterGeometry(SLGeometry geometry);

    /**
     * Called whenever a courier leaves a geometry.
     *
     * @param geometry The geometry left.
     */
    void didLeaveGeometry(SLGeometry geometry);
}

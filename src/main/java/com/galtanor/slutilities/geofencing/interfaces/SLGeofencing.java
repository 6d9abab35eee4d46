package com.galtanor.slutilities.geofencing.interfaces;

import java.util.List;

/**
 * Engine that tracks registered geometries and notifies listeners when couriers enter or leave
 * them.
 */
public interface SLGeofencing {
    /**
     * Add a geometry to the geofencing engine.
     *
     * @param geometry The geometry to add.
     */
    void addGeometry(SLGeometry geometry);

    /**
     * Add a list of geometries to the geofencing engine.
     *
     * @param geometries The list of geometries to add.
     */
    void addGeometry(List<SLGeometry> geometries);

    /**
     * Remove a geometry from the geofencing engine.
     *
     * @param geometry the geometry to remove.
     */
    void removeGeometry(SLGeometry geometry);

    /**
     * Remove a list of geometries from the geofencing engine
     *
     * @param geometries The list of geometries to remove.
     */
    void removeGeometry(List<SLGeometry> geometries);

    /**
     * Clear all geometries in the geofencing engine.
     */
    void clearGeometryList();

    /**
     * Add a listener to get informed about couriers entering/leaving geometries.
     *
     * @param listener The listener to add.
     */
    void addListener(SLGeofencingListener listener);

    /**
     * Remove a listener.
     *
     * @param listener The listener to remove.
     */
    void removeListener(SLGeofencingListener listener);
}

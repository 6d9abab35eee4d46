/*
 * Wraps a geometry id string as a value key: equality, hash and text all come straight from that
 * one string.
 */
package com.galtanor.slutilities.geofencing.geometries;

/**
 * Names a geofence geometry; equal ids name the same geometry.
 */
public class SLGeometryId {
    private final String geometryId;

    public SLGeometryId(String geometryId) {
        this.geometryId = geometryId;
    }

    public String getGeometryId() {
        return geometryId;
    }

    @Override
    public boolean equals(Object obj) {
        // The wrapped string must not be null, or equals and hashCode throw NullPointerException.
        return obj instanceof SLGeometryId && geometryId.equals(((SLGeometryId) obj).geometryId);
    }

    @Override
    public int hashCode() {
        return geometryId.hashCode();
    }

    @Override
    public String toString() {
        return geometryId;
    }
}

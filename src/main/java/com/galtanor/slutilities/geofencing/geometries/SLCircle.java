/*
 * Tests coordinates against a circular geofence on the center's floor. Both checks share
 * isWithinRadius, which requires a matching floor and then compares the GeoRef local distance from
 * the center using a strict less-than. Hysteresis starts at 2.0 and widens only the outside test.
 */
package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.slutilities.type.SLCoordinate3D;

import unnamed.TrackedGeometry;
import unnamed.GeoRef;

public class SLCircle extends TrackedGeometry {
    private SLGeometryId geometryId;
    private SLCoordinate3D center;
    private double radius;
    private double hysteresis;

    public SLCircle(SLGeometryId geometryId, SLCoordinate3D center, double radius) {
        this.geometryId = geometryId;
        this.center = center;
        this.radius = radius;
        setHysteresis(2.0d);
    }

    private boolean isWithinRadius(SLCoordinate3D coordinate, double radius) {
        return (coordinate.getFloorNr().equals(this.center.getFloorNr()))
                && (GeoRef.geoToLocal(coordinate, this.center, 0.0d).length() < radius);
    }

    @Override
    public final boolean isInsideGeometry(SLCoordinate3D coordinate) {
        return isWithinRadius(coordinate, this.radius);
    }

    @Override
    public final boolean isOutsideGeometry(SLCoordinate3D coordinate) {
        // With radius 10 and hysteresis 2, a point 11 away on the same floor is neither inside nor
        // outside; it counts as outside only from 12 on, or on any other floor.
        return !isWithinRadius(coordinate, this.radius + this.hysteresis);
    }

    @Override
    public SLGeometryId getGeometryId() {
        return this.geometryId;
    }

    @Override
    public void setHysteresis(double hysteresis) {
        this.hysteresis = hysteresis;
    }
}

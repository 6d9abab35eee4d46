/*
 * Turns the parallelogram into a rectangle by keeping only the part of edge2 that is perpendicular
 * to edge1, then re-initializing with the corner that results.
 */
package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.slutilities.type.SLCoordinate3D;

import unnamed.GeoRef;
import unnamed.Point2D;

public class SLRectangle extends SLParallelogram {
    public SLRectangle(SLGeometryId geometryId, SLCoordinate3D origin, SLCoordinate3D p1, SLCoordinate3D p2) throws IllegalArgumentException {
        super(geometryId, origin, p1, p2);
        Point2D edge2Corrected = new Point2D(this.edge2);
        Point2D edge1Normalized = new Point2D(this.edge1).normalize();
        // This scales the unit edge1 to the projection of edge2 onto it, which is then subtracted:
        // e1=(10,0) and e2=(3,5) give a projection of (3,0) and a corrected edge2 of (0,5).
        edge1Normalized.scale(edge2Corrected.getX() * edge1Normalized.getX() + edge2Corrected.getY() * edge1Normalized.getY());
        edge2Corrected.set(edge1Normalized);
        edge2Corrected.scale(-1.0d);
        this.edge2.add(edge2Corrected);
        initialize(geometryId, origin, p1, new SLCoordinate3D(GeoRef.localToGeo(this.edge2, origin, 0.0d), p2.getFloorNr()));
    }
}

/*
 * Tests coordinates against a parallelogram geofence on one floor, spanned by two edge vectors
 * from an origin. initialize turns p1 and p2 into local vectors relative to the origin, and
 * setHysteresis then builds lengthened copies of both edges. isInsideGeometry tests the point
 * against the original edges. isOutsideGeometry tests a shifted point against the lengthened
 * edges, so a point near the border can be neither inside nor outside.
 */
package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.slutilities.type.SLCoordinate3D;

import unnamed.TrackedGeometry;
import unnamed.GeoRef;
import unnamed.Point2D;

public class SLParallelogram extends TrackedGeometry {
    private SLGeometryId geometryId;
    private double hysteresis;
    protected Point2D edge1;
    protected Point2D edge2;
    private SLCoordinate3D origin;

    // Edges extended by 'hysteresis'
    private Point2D expandedEdge1;
    private Point2D expandedEdge2;

    public SLParallelogram(SLGeometryId geometryId, SLCoordinate3D origin, SLCoordinate3D p1, SLCoordinate3D p2) throws IllegalArgumentException {
        // All three points must share one floor, because both tests work in one local plane around
        // the origin and compare floors with the origin alone.
        if (!origin.getFloorNr().equals(p1.getFloorNr()) || !origin.getFloorNr().equals(p2.getFloorNr())) {
            throw new IllegalArgumentException("Floor numbers are not matching!");
        }
        initialize(geometryId, origin, p1, p2);
    }

    private static boolean isPointInside(Point2D e1, Point2D e2, Point2D p) {
        double e1Length = e1.length();
        double e2Length = e2.length();
        Point2D e1Normalized = new Point2D(e1).scale(1.0d / e1Length);
        Point2D e2Normalized = new Point2D(e2).scale(1.0d / e2Length);

        // Writing p as a·e1n + b·e2n, t works out to -b and u to a·e1n, while t2 is -a and v is
        // b·e2n, so the return checks 0 ≤ a ≤ |e1| and 0 ≤ b ≤ |e2|. Example: e1=(10,0), e2=(0,5),
        // p=(4,2) gives t=-2, t2=-4, |u|=4, |v|=2, so p is inside. Parallel edges make both
        // denominators zero.
        double t = ((p.getX() * e1Normalized.getY()) - (p.getY() * e1Normalized.getX())) / ((e1Normalized.getX() * e2Normalized.getY()) - (e1Normalized.getY() * e2Normalized.getX()));
        Point2D u = new Point2D(p).add(new Point2D(e2Normalized).scale(t));

        double t2 = ((p.getX() * e2Normalized.getY()) - (p.getY() * e2Normalized.getX())) / ((e2Normalized.getX() * e1Normalized.getY()) - (e2Normalized.getY() * e1Normalized.getX()));
        Point2D v = new Point2D(p).add(new Point2D(e1Normalized).scale(t2));

        return (t <= 0.0d && t2 <= 0.0d)
                && (u.length() <= e1Length)
                && (v.length() <= e2Length);
    }

    /**
     * The edges must be assigned before setHysteresis runs, since it copies them into the expanded
     * edges; calling initialize again therefore also refreshes the expanded edges.
     */
    protected final void initialize(SLGeometryId geometryId, SLCoordinate3D origin, SLCoordinate3D p1, SLCoordinate3D p2) {
        this.geometryId = geometryId;
        this.origin = origin;
        this.edge1 = GeoRef.geoToLocal(p1, origin, 0.0d);
        this.edge2 = GeoRef.geoToLocal(p2, origin, 0.0d);
        setHysteresis(2.0d);
    }

    @Override
    public final boolean isInsideGeometry(SLCoordinate3D coordinate) {
        if (!coordinate.getFloorNr().equals(this.origin.getFloorNr())) {
            return false;
        }
        Point2D p = GeoRef.geoToLocal(coordinate, this.origin, 0.0d);
        return isPointInside(this.edge1, this.edge2, p);
    }

    @Override
    public final boolean isOutsideGeometry(SLCoordinate3D coordinate) {
        if (!coordinate.getFloorNr().equals(this.origin.getFloorNr())) {
            return true;
        }
        Point2D p = GeoRef.geoToLocal(coordinate, this.origin, 0.0d);
        // This offset along both edges works together with the lengthened edges from
        // setHysteresis, so points somewhat beyond the original border still pass the inside test
        // and are not reported as outside.
        p.addScaled(this.hysteresis, this.expandedEdge1);
        p.addScaled(this.hysteresis, this.expandedEdge2);
        return !isPointInside(this.expandedEdge1, this.expandedEdge2, p);
    }

    @Override
    public SLGeometryId getGeometryId() {
        return this.geometryId;
    }

    @Override
    public void setHysteresis(double hysteresis) {
        this.hysteresis = hysteresis;
        this.expandedEdge1 = new Point2D(this.edge1);
        // addScaled adds a vector of the given length, so the edge grows by 2*hysteresis. With
        // hysteresis 2, an edge of length 10 becomes length 14.
        this.expandedEdge1.addScaled(2.0d * hysteresis, this.expandedEdge1);
        this.expandedEdge2 = new Point2D(this.edge2);
        this.expandedEdge2.addScaled(2.0d * hysteresis, this.expandedEdge2);
    }
}

package com.talvimex.geoutils;

import android.graphics.Point;

/**
 * Utilities for translating back and forth from a coordinate system to Latitude-Longitude.
 */
public class GeoProjection {
    public static final String LOG_TAG = "MapViewProjection";

    // geo coordinates of the map
    final GeoCoordinates geoNorthWest, geoSouthEast;
    double geoDistInMeters, mapDist;
    GeoCoordinates geoNorthEastCalc, geoSouthWestCalc;
    Coordinates geoNorthWestUniform, geoNorthEastUniform,
            geoSouthEastUniform;
    double geoMapDeltaAngle;
    final int screenWidth, screenHeight, mapWidth, mapHeight;

    /**
     * Main constructor
     * @param scrWidth view width
     * @param scrHeight view height
     * @param mapWidth map width
     * @param mapHeight map height
     * @param geoNorthWest upper-left point on the map
     * @param geoSouthEast lower-right point on the map
     */
    public GeoProjection(int scrWidth, int scrHeight,
                         int mapWidth, int mapHeight,
                         GeoCoordinates geoNorthWest, GeoCoordinates geoSouthEast) {
        // geo coordinates of the map
        this.screenWidth = scrWidth;
        this.screenHeight = scrHeight;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        this.geoNorthWest = geoNorthWest;
        this.geoSouthEast = geoSouthEast;
        // Derived corners and angles are computed once here; fields changed later are not
        // reflected until this is called again.
        calculateMapProjectionOnGlobe();
    }

    /**
     * Do the actual computing of the map projection on the globe.
     */
    void calculateMapProjectionOnGlobe() {
        // Pixel y grows downward, so the map diagonal is negated to point south like latitude.
        Coordinates mapVec = new Coordinates(mapWidth, -mapHeight);

        // translate the map corners to uniform coordinates
        geoDistInMeters = geoNorthWest.distanceInMeters(geoSouthEast);
        mapDist = mapVec.distance();
        geoNorthWestUniform = geoNorthWest.convertToUniformSystem(geoNorthWest.getLatitude());
        // Both corners use the northwest latitude as the reference so they share one uniform
        // scale.
        geoSouthEastUniform = geoSouthEast.convertToUniformSystem(geoNorthWest.getLatitude());

        // calculate difference between geo coordinates and pixel map coordinates
        Coordinates geoVec = new Coordinates(geoSouthEastUniform);
        geoVec.translateNegated(geoNorthWestUniform);
        // geo angle of northWest to southEast vector
        double geoMapAngle = geoVec.angle();
        // angle of the map diagonal in pixel space
        double mapAngle = mapVec.angle();
        // Rotation between the geographic diagonal and the pixel diagonal.
        geoMapDeltaAngle = geoMapAngle - mapAngle;

        // rotate and scale along map x-axis
        Coordinates geoPt = new Coordinates(geoSouthEastUniform);
        geoPt.translateNegated(geoNorthWestUniform);
        // Rotating by the pixel diagonal angle puts the geo diagonal into map-axis-aligned terms
        // before it is split into x and y parts.
        geoPt.rotate(-mapAngle);
        Coordinates alongMapX = new Coordinates(geoPt);
        // Fraction of the diagonal lying along the map width, e.g. a 300x400 map gives 300/500 =
        // 0.6.
        alongMapX.scale(mapVec.x / mapDist);

        // rotate and scale along map y-axis
        Coordinates alongMapY = new Coordinates(geoPt);
        alongMapY.rotate(-Math.PI / 2);
        // mapVec.y is negative, so this scale factor is positive, mapHeight/mapDist.
        alongMapY.scale(-mapVec.y / mapDist);

        // determine northEast corner of the map
        Coordinates northEastUniform = new Coordinates(geoNorthWestUniform);
        northEastUniform.translate(alongMapX);
        geoNorthEastUniform = new Coordinates(northEastUniform);
        // Northeast and southwest corners are computed rather than given, assuming the map is a
        // rectangle in uniform space.
        geoNorthEastCalc = new GeoCoordinates(geoNorthEastUniform, geoNorthWest.getLatitude());

        // determine southWest corner of the map
        Coordinates southWestUniform = new Coordinates(geoNorthWestUniform);
        southWestUniform.translate(alongMapY);
        geoSouthWestCalc = new GeoCoordinates(southWestUniform, geoNorthWest.getLatitude());
    }

    /**
     * Convert from view pixel coordinates to latitude-longitude.
     * @param pixelX X coordinate in pixels
     * @param pixelY Y coordinate in pixels
     * @param translateX x-axis map translation
     * @param translateY y-axis map translation
     * @param scaleFactor how much the map should be scaled.
     * @return Coordinates in latitude-longitude.
     */
    public GeoCoordinates fromPixels(int pixelX, int pixelY,
                                     float translateX, float translateY, float scaleFactor) {
        GeoCoordinates geoPt = new GeoCoordinates();

        return fromPixels(pixelX, pixelY, translateX, translateY, scaleFactor, geoPt);
    }

    /**
     * Convert from view pixel coordinates to latitude-longitude.
     * @param pixelX X coordinate in pixels
     * @param pixelY Y coordinate in pixels
     * @param translateX x-axis map translation
     * @param translateY y-axis map translation
     * @param scaleFactor how much the map should be scaled.
     * @param dst Return coordinates in latitude-longitude.
     * @return Coordinates in latitude-longitude.
     */
    public GeoCoordinates fromPixels(int pixelX, int pixelY,
                                     float translateX, float translateY, float scaleFactor,
                                     GeoCoordinates dst) {
        // return result in geo coordinates
        return fromPixelsMap((int) ((pixelX / scaleFactor) - scaledScreenOffsetX(translateX, scaleFactor)),
                (int) ((pixelY / scaleFactor) - scaledScreenOffsetY(translateY, scaleFactor)),
                dst);
    }

    /**
     * Helper function, calculates the X screen pixel offset.
     * @param transX x-axis map translation.
     * @param scaleFactor how much the map should be scaled.
     * @return Screen pixel offset.
     */
    private float scaledScreenOffsetX(float transX, float scaleFactor) {
        // Combines the pan with a share of the visible width; at scaleFactor 1 and a view as wide
        // as the map it returns 0.
        return transX - (screenWidth / scaleFactor) * (transX / mapWidth);
    }

    /**
     * Helper function, calculates the Y screen pixel offset.
     * @param transY y-axis map translation.
     * @param scaleFactor how much the map should be scaled.
     * @return Screen pixel offset.
     */
    private float scaledScreenOffsetY(float transY, float scaleFactor) {
        return transY - (screenHeight / scaleFactor) * (transY / mapHeight);
    }

    /**
     * Convert from map pixel coordinates to latitude-longitude.
     * @param pixelX X coordinate in map pixels
     * @param pixelY Y coordinate in map pixels
     * @param dst Return geo coordinates object
     * @return Coordinates in latitude-longitude.
     */
    public GeoCoordinates fromPixelsMap(int pixelX, int pixelY, GeoCoordinates dst) {
        // determine weighting of geo or pixels from one corner to the other
        GeoCoordinates result;
        if (dst != null) {
            result = dst;
        } else {
            result = new GeoCoordinates();
        }

        // coordinates to the corners
        double dx = (1.0 - (double) pixelX / mapWidth);
        double dy = (1.0 - (double) pixelY / mapHeight);

        // use the projection of dx*dy onto the rectangle to determine the weights
        double wNW = dx * dy; // northWest weight
        double wNE = (1.0 - dx) * dy; // northEast weight
        double wSW = dx * (1.0 - dy); // southWest weight
        double wSE = (1.0 - dx) * (1.0 - dy); // southEast weight

        // calculate the weighted lat-lon average
        result.set(wNW * geoNorthWest.getLatitude() + wNE * geoNorthEastCalc.getLatitude()
                        + wSW * geoSouthWestCalc.getLatitude() + wSE * geoSouthEast.getLatitude(),
                wNW * geoNorthWest.getLongitude() + wNE * geoNorthEastCalc.getLongitude()
                        + wSW * geoSouthWestCalc.getLongitude() + wSE * geoSouthEast.getLongitude());
        return result;
    }

    /**
     * Convert from latitude-longitude to view pixel coordinates.
     * @param geoPt Point is latitude-longitude.
     * @param translateX x-axis map translation
     * @param translateY y-axis map translation
     * @param scaleFactor how much the map should be scaled.
     * @param dst output object for pixel coordinates
     * @return dst pixel coordinates.
     */
    public Point toPixels(GeoCoordinates geoPt,
                          float translateX, float translateY, float scaleFactor, Point dst) {
        Point pt = toPixelsMap(geoPt, dst);

        // flip and shift the map
        pt.set((int) ((pt.x + scaledScreenOffsetX(translateX, scaleFactor)) * scaleFactor),
                (int) ((pt.y + scaledScreenOffsetY(translateY, scaleFactor)) * scaleFactor));
        return pt;
    }

    /**
     * Convert from latitude-longitude to view pixel coordinates.
     * @param geoPt Point is latitude-longitude.
     * @param translateX x-axis map translation
     * @param translateY y-axis map translation
     * @param scaleFactor how much the map should be scaled.
     * @return Pixel coordinates.
     */
    public Point toPixels(GeoCoordinates geoPt,
                          float translateX, float translateY, float scaleFactor) {
        return toPixels(geoPt,  translateX, translateY, scaleFactor, new Point());
    }

    /**
     * Convert from latitude-longitude to map pixel coordinates.
     * @param geoPt Point is latitude-longitude.
     * @param dst Return Point object
     * @return Pixel coordinates.
     */
    public Point toPixelsMap(GeoCoordinates geoPt, Point dst) {
        Point pt;
        if (dst != null) {
            pt = dst;
        } else {
            pt = new Point();
        }

        // handle erroneous data
        if (geoPt == null) {
            // Returns dst rather than pt, so a null dst yields null here.
            return dst;
        }

        // calculate the bearing using angle to rotate the vector
        Coordinates northEastUnif = new Coordinates(geoNorthEastUniform);
        Coordinates southEastUnif = new Coordinates(geoSouthEastUniform);

        // translated geo point
        Coordinates geoPtUnif = geoPt.convertToUniformSystem(geoNorthWest.getLatitude());
        geoPtUnif.translateNegated(geoNorthWestUniform);

        // translated points
        southEastUnif.translateNegated(geoNorthWestUniform);
        northEastUnif.translateNegated(geoNorthWestUniform);

        // rotate so that northEast corner lines up with the x-axis (thereby aligning the map)
        double theta = -northEastUnif.angle();
        geoPtUnif.rotate(theta);
        southEastUnif.rotate(theta);

        // ratio of target point to map dimensions
        double xRatio = geoPtUnif.x / southEastUnif.x;
        // Divides by the rotated southeast offset; a degenerate map with coincident corners gives
        // infinite or NaN ratios.
        double yRatio = geoPtUnif.y / southEastUnif.y;

        // Rounded, unlike fromPixels, which truncates, so a round trip can move by a pixel.
        pt.set((int) Math.round(xRatio * mapWidth), (int) Math.round(yRatio * mapHeight));
        return pt;
    }

    /**
     * Angle between the x-axis on the map and the north of true geographic north.
     * @return
     */
    public double getDeltaAngle(){
        return geoMapDeltaAngle;
    }

    /**
     * Distance in meters between the northwest and southeast corners.
     * Can be used together with map dimensions to calculate the relative scale of the map.
     * @return
     */
    public double getDistanceInMeters() {
        return geoDistInMeters;
    }

} // end GeoProjection

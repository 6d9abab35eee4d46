/*
 * Latitude/longitude without a floor. Its fromJson reads through readFields without requiring a
 * floor, then copies only the two degrees and drops any floorNr the JSON held.
 */
package com.galtanor.slutilities.type;

import java.io.IOException;

import unnamed.JsonReader;

/**
 * A WGS84 latitude/longitude in degrees.
 */
public class SLCoordinate2D extends GeoCoordinate2D {
    public SLCoordinate2D(GeoCoordinate2D coordinate) {
        super(coordinate.latitude, coordinate.longitude);
    }

    SLCoordinate2D(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public static SLCoordinate2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        return new SLCoordinate2D(readFields(reader, false));
    }
}

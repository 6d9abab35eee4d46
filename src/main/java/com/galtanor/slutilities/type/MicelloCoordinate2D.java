package com.galtanor.slutilities.type;

/**
 * A position in the coordinates of a Micello map.
 */
public class MicelloCoordinate2D extends GeoCoordinate2D {
    public MicelloCoordinate2D(GeoCoordinate2D coordinate) {
        // The latitude and longitude are copied as they are, with no conversion.
        super(coordinate.getLatitude(), coordinate.getLongitude());
    }
}

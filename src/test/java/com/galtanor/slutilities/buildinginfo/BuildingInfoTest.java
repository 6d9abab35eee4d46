/*
 * Builds a one-floor building from JSON and checks that converting between geographic coordinates
 * and bitmap pixels works in both directions. A point ten metres north of the bitmap's location is
 * turned into a pixel, and that pixel is turned back into the same coordinate and floor.
 */
package com.galtanor.slutilities.buildinginfo;

import static org.junit.Assert.assertEquals;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import org.junit.Test;

public class BuildingInfoTest {
    // One floor whose bitmap is turned 90 degrees: north points to the left (-x).
    private static final String BUILDING = "{\"name\":\"Expo\",\"dataDate\":\"2017-05-01\",\"venueId\":\"v1\","
            + "\"mapId\":\"m1\",\"mapVersionId\":\"3\",\"floors\":[{\"floorName\":\"Ground\",\"floorNr\":0,"
            + "\"bitmapFilename\":\"ground.png\",\"bitmapLocation\":{\"latitude\":59.0,\"longitude\":18.0},"
            + "\"bitmapOffset\":{\"x\":100,\"y\":200},\"bitmapOrientation\":90,\"pixelsPerMeter\":2,"
            + "\"xMaxPixels\":400,\"yMaxPixels\":300}]}";

    @Test
    public void convertsPixelsToCoordinatesAndBack() throws Exception {
        BuildingInfo building = new BuildingInfo(BUILDING);
        FloorNr ground = new FloorNr(0);
        // Turns 10 metres of arc into degrees of latitude: divide by the constant, then convert
        // radians to degrees.
        double tenMetresNorth = 59.0 + 10 / 6367444.6571225 * 180 / Math.PI;

        SLPixelPoint2D pixel = building.SLCoordinate3DToSLPixelPoint2D(new SLCoordinate3D(tenMetresNorth, 18.0, ground));
        // Expected x: 10 m at 2 pixels per metre is 20 pixels, taken from the offset x of 100
        // toward -x, which gives 80.
        assertEquals(80, pixel.getX(), 1e-6);
        // A move due north changes only x here, so y stays at the offset's 200.
        assertEquals(200, pixel.getY(), 1e-6);

        // Converts the pixel back, with a tighter 1e-9 degree tolerance.
        SLCoordinate3D coordinate = building.SLPixelPoint2DToSLCoordinate3D(new SLPixelPoint2D(80, 200), ground);
        assertEquals(tenMetresNorth, coordinate.getLatitude(), 1e-9);
        assertEquals(18.0, coordinate.getLongitude(), 1e-9);
        assertEquals(ground, coordinate.getFloorNr());
    }
}

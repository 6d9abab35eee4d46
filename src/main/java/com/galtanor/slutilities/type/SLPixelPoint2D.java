package com.galtanor.slutilities.type;

import java.io.IOException;

import unnamed.JsonReader;
import unnamed.JsonToken;

/**
 * A point on a floor's bitmap, in pixels.
 */
public class SLPixelPoint2D {
    private final double x;
    private final double y;

    public SLPixelPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Reads the "x" and "y" fields of the object the reader sits on; the reader is left on its
     * END_OBJECT.
     */
    public static SLPixelPoint2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        // Boxed so a missing field can be told apart from 0.
        Double x = null;
        Double y = null;
        // The reader must already sit on the object's START_OBJECT, because no check is made here.
        // The first nextToken then moves to the first field name.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("x".equals(name)) {
                x = reader.getDoubleValue();
            } else if ("y".equals(name)) {
                y = reader.getDoubleValue();
            } else {
                // Unknown fields, nested ones included, are skipped whole to keep the loop on this
                // object's level.
                reader.skipChildren();
            }
        }
        // Both fields are required: {"x": 3} fails.
        if (x == null || y == null) {
            throw new SLMissingJsonFieldException("x or y field is missing");
        }
        return new SLPixelPoint2D(x, y);
    }
}

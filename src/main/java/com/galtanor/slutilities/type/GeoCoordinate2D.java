/*
 * Holds a latitude/longitude pair and moves it between objects and JSON. writeTo emits the two
 * degree fields into an object the caller has already opened. fromJson and the subclass readers
 * all go through readFields, which parses one JSON object into an SLCoordinate3D whose floor may
 * be null. The callers then narrow or wrap that result.
 */
package com.galtanor.slutilities.type;

import java.io.IOException;
import java.io.Serializable;

import unnamed.JsonException;
import unnamed.JsonReader;
import unnamed.JsonToken;
import unnamed.JsonWriter;

/**
 * A WGS84 latitude/longitude in degrees.
 */
public class GeoCoordinate2D implements Serializable {
    protected double latitude;
    protected double longitude;

    public GeoCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Writes the "latitude" and "longitude" fields into the open object.
     */
    public void writeTo(JsonWriter writer) throws JsonException, IOException {
        writer.writeField("latitude", latitude);
        writer.writeField("longitude", longitude);
    }

    /**
     * The point origin moved by offset, both in degrees.
     */
    public static GeoCoordinate2D add(SLCoordinate2D origin, GeoCoordinate2D offset) {
        // Plain degree addition with no wrapping: origin 10,20 plus offset 0.5,-1 gives 10.5,19,
        // and a latitude past 90 is kept as is.
        return new GeoCoordinate2D(origin.latitude + offset.latitude, origin.longitude + offset.longitude);
    }

    public static GeoCoordinate2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        // The SLCoordinate3D from readFields comes back typed as GeoCoordinate2D and keeps a
        // floorNr when the JSON had one.
        return SLCoordinate3D.readFields(reader, false);
    }

    /**
     * Reads the "latitude", "longitude" (and with floor "floorNr") fields of the object the reader
     * sits on; the reader is left on its END_OBJECT.
     */
    static SLCoordinate3D readFields(JsonReader reader, boolean withFloor) throws IOException, SLJsonProcessingException {
        if (reader.getCurrentToken() != JsonToken.START_OBJECT) {
            throw new SLJsonProcessingException("Malformed json: START_OBJECT expected.");
        }
        Double latitude = null;
        Double longitude = null;
        FloorNr floorNr = null;
        // Each pass reads a field name, steps to its value and consumes it. Unknown fields are
        // skipped whole with skipChildren, so nested objects or arrays cannot end the loop early.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("latitude".equals(name)) {
                latitude = reader.getDoubleValue();
            } else if ("longitude".equals(name)) {
                longitude = reader.getDoubleValue();
            } else if ("floorNr".equals(name)) {
                floorNr = new FloorNr(reader.getIntValue());
            } else {
                reader.skipChildren();
            }
        }
        // Fields may come in any order, and a repeated field keeps its last value. Required fields
        // are checked only after the object has ended.
        if (latitude == null) {
            throw new SLMissingJsonFieldException("latitude field is missing");
        }
        if (longitude == null) {
            throw new SLMissingJsonFieldException("longitude field is missing");
        }
        if (withFloor && floorNr == null) {
            throw new SLMissingJsonFieldException("floorNr field is missing");
        }
        return new SLCoordinate3D(latitude, longitude, floorNr);
    }
}

/*
 * Adds a floor, which may be null, to the coordinate. writeTo emits floorNr only when it is set,
 * while fromJson demands it, so an object written without a floor is not read back by fromJson.
 */
package com.galtanor.slutilities.type;

import java.io.IOException;

import unnamed.JsonException;
import unnamed.JsonReader;
import unnamed.JsonWriter;

/**
 * A WGS84 latitude/longitude in degrees on a floor of the building.
 */
public class SLCoordinate3D extends SLCoordinate2D {
    protected FloorNr floorNr;

    public SLCoordinate3D(double latitude, double longitude, FloorNr floorNr) {
        super(latitude, longitude);
        this.floorNr = floorNr;
    }

    public SLCoordinate3D(GeoCoordinate2D coordinate, FloorNr floorNr) {
        this(coordinate.latitude, coordinate.longitude, floorNr);
    }

    public SLCoordinate3D(SLCoordinate3D coordinate) {
        // Copies the degrees and shares the immutable FloorNr.
        this(coordinate.latitude, coordinate.longitude, coordinate.floorNr);
    }

    public FloorNr getFloorNr() {
        return floorNr;
    }

    public SLCoordinate2D getCoordinate2D() {
        // A new object with only the degrees; the floor is dropped.
        return new SLCoordinate2D(latitude, longitude);
    }

    @Override
    public void writeTo(JsonWriter writer) throws JsonException, IOException {
        super.writeTo(writer);
        if (floorNr != null) {
            writer.writeField("floorNr", floorNr.integerValue().intValue());
        }
    }

    public static SLCoordinate3D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        return readFields(reader, true);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SLCoordinate3D)) {
            return false;
        }
        SLCoordinate3D other = (SLCoordinate3D) obj;
        // Doubles are compared exactly, so values differing in the last bit are unequal, and a NaN
        // latitude never equals even itself. An SLCoordinate2D with the same degrees is unequal
        // too.
        return latitude == other.latitude && longitude == other.longitude
                && (floorNr == null ? other.floorNr == null : floorNr.equals(other.floorNr));
    }

    @Override
    public int hashCode() {
        // Mixes the three parts with factor 31; a null floor hashes as 0, matching how equals
        // treats null.
        return 31 * (31 * Double.hashCode(latitude) + Double.hashCode(longitude)) + (floorNr == null ? 0 : floorNr.hashCode());
    }

    @Override
    public String toString() {
        return "SLCoordinate3D: latitude=" + latitude + ", longitude=" + longitude + ", floorNr=" + floorNr;
    }
}

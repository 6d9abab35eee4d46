package com.talvimex.geoutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Container and utilities for global coordinate system: Latitude and Longitude.
 */
public class GeoCoordinates extends Coordinates {
    /** constant for converting coordinates from deci-precision to double */
    static final double E6_DOUBLE = 1E6;

    /** raw estimate from a latitude converted to meters */
    static final double TO_METERS = 111205.67039999999;

    /** ID of MapDetails that this is on */
    private String mapID;

    /**
     * Set map ID for this point.
     * @param mapID new map ID
     */
    public void setMapID(String mapID) {
        this.mapID = mapID;
    }

    /**
     * Get map ID for this point.
     * @return
     */
    public String getMapID() {
        return mapID;
    }

    /**
     * Default constructor.
     */
    public GeoCoordinates() {
    }

    /**
     * Copy constructor.
     * @param g
     */
    public GeoCoordinates(GeoCoordinates g) {
        set(g);
    }

    /**
     * Construct from (lat, lon) values expressed as integers.
     * @param latE6 Latitude scaled up by a factor of 1e6.
     * @param lonE6 Longitude scaled up by a factor of 1e6.
     */
    public GeoCoordinates(int latE6, int lonE6) {
        set(latE6, lonE6);
    }

    /**
     * Construct from (lat, lon) values expressed as doubles.
     * @param lat Latitude.
     * @param lon Longitude.
     */
    public GeoCoordinates(double lat, double lon) {
        set(lat, lon);
    }

    /**
     * Construct from generic coordinates.
     * @param xy Generic coordinates.
     * @param lat Reference latitude.
     */
    public GeoCoordinates(Coordinates xy, double lat) {
        // Inverse of convertToUniformSystem: dividing by cos(lat) undoes the longitude shrink,
        // e.g. x=0.5 at lat 60 gives longitude 1.0. Neither argument is range-checked.
        this.x = xy.x / Math.cos(Math.toRadians(lat));
        this.y = xy.y;
    }

    /**
     * Get latitude of the point scaled up by a factor of 1e6.
     * @return
     */
    public int getLatitudeE6() {
        // Rounds rather than truncates, so 59.3293235 becomes 59329324.
        return (int)Math.round(y * E6_DOUBLE);
    }

    /**
     * Get longitude of the point scaled up by a factor of 1e6.
     * @return
     */
    public int getLongitudeE6() {
        return (int)Math.round(x * E6_DOUBLE);
    }

    /**
     * Get latitude of the point.
     * @return
     */
    public double getLatitude() {
        return y;
    }

    /**
     * Get longitude of the point.
     * @return
     */
    public double getLongitude() {
        return x;
    }

    /**
     * Set the coordinates using values that have been scaled up by a factor of 1e6.
     * @param latE6
     * @param lonE6
     */
    public void set(int latE6, int lonE6) {
        // Unlike set(double, double), the E6 setters skip the latitude and longitude range checks.
        x = lonE6 / E6_DOUBLE;
        y = latE6 / E6_DOUBLE;
    }

    /**
     * Set only the latitude scaled up by a factor of 1e6.
     * @param latE6
     */
    public void setLatE6(int latE6) {
        y = latE6 / E6_DOUBLE;
    }

    /**
     * Set only the longitude scaled up by a factor of 1e6.
     * @param lonE6
     */
    public void setLonE6(int lonE6) {
        x = lonE6 / E6_DOUBLE;
    }

    /**
     * Set the coordinates using (lat, lon) values expressed as doubles.
     * @param lat
     * @param lon
     */
    @Override
    public void set(double lat, double lon) {
        // Fields are assigned before validation, so a thrown exception still leaves this object
        // holding the bad values.
        this.x = lon;
        this.y = lat;

        // do input checking
        if (this.y > 90 || this.y < -90) {
            throw new RuntimeException("Improper GeoCoordinte");
        } else if (this.x > 180 || this.x < -180) {
            throw new RuntimeException("Improper GeoCoordinte");
        }
    }

    /**
     * Set the coordinates to the value of another GeoCoordinates.
     * @param g
     */
    public void set(GeoCoordinates g) {
        // Copies x and y only; mapID is not copied.
        this.x = g.getLongitude();
        this.y = g.getLatitude();
    }

    /**
     * Convert to a system that works with Cartesian projections.
     * @param lat
     * @return
     */
    public Coordinates convertToUniformSystem(double lat) {
        // Longitude is shrunk by cos of the reference latitude so both axes use comparable units,
        // e.g. lon 10 at lat 60 gives x=5.
        return new Coordinates(x * Math.cos(Math.toRadians(lat)), y);
    }

    /**
     * Calculate distance in meters to another point
     * @param tarGeoPoint
     * @return distance in meters from curLoc to tarGeoPoint
     */
    public double distanceInMeters(GeoCoordinates tarGeoPoint) {
        // Flat-earth approximation using this point's latitude for the cosine; it is only
        // reasonable over short distances.
        double x_real = (tarGeoPoint.getLongitude() - getLongitude())
                * Math.cos(Math.toRadians(getLatitude()));
        double y_real = tarGeoPoint.getLatitude() - getLatitude();

        // Degrees times TO_METERS: a pure 0.001 degree latitude difference gives about 111.2 m.
        return (Math.sqrt(x_real * x_real + y_real * y_real)) * TO_METERS;
    }

    /**
     * Calculate squared distance in meters to another point
     * @param tarGeoPoint
     * @return squared distance in meters from curLoc to tarGeoPoint
     */
    public double distanceInMetersSquared(GeoCoordinates tarGeoPoint) {
        double x_real = (tarGeoPoint.getLongitude() - getLongitude())
                * Math.cos(Math.toRadians(getLatitude()));
        double y_real = tarGeoPoint.getLatitude() - getLatitude();

        return (x_real * x_real + y_real * y_real) * TO_METERS * TO_METERS;
    }

    /**
     * Translate based on displacement in meters.
     * @param eastMeters distance to the East in meters.
     * @param northMeters distance to the North  in meters.
     */
    public void translateInMeters(double eastMeters, double northMeters) {
        // Converts east meters to degrees of longitude, which grow larger toward the poles; at
        // latitude 90 the cosine is 0 and x becomes infinite.
        x += (eastMeters / (Math.cos(Math.toRadians(getLatitude())) * TO_METERS));
        y += (northMeters / TO_METERS);
    }

    /**
     * Calculate distance in gps units to another point
     * @param tarGeoPoint
     * @return distance in gps units from curLoc to tarGeoPoint
     */
    public double distanceInGpsUnits(GeoCoordinates tarGeoPoint) {
        double x_real = (tarGeoPoint.getLongitude() - getLongitude())
                * Math.cos(Math.toRadians(getLatitude()));
        double y_real = tarGeoPoint.getLatitude() - getLatitude();

        return Math.sqrt(x_real * x_real + y_real * y_real);
    }

    /**
     * Calculate squared distance in gps units to another point
     * @param tarGeoPoint
     * @return squared distance in gps units from curLoc to tarGeoPoint
     */
    public double distanceInGpsUnitsSquared(GeoCoordinates tarGeoPoint) {
        double x_real = (tarGeoPoint.getLongitude() - getLongitude())
                * Math.cos(Math.toRadians(getLatitude()));
        double y_real = tarGeoPoint.getLatitude() - getLatitude();

        return x_real * x_real + y_real * y_real;
    }

    /**
     * Checks whether two are the same at the E6 bit level.
     */
    @Override
    public boolean equals(Object o) {
        // Compares at E6 resolution, so points that differ by less than half a micro-degree are
        // equal; mapID is ignored.
        if (o instanceof GeoCoordinates) {
            GeoCoordinates g = (GeoCoordinates) o;
            return getLatitudeE6() == g.getLatitudeE6()
                    && getLongitudeE6() == g.getLongitudeE6();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = getLatitudeE6();
        hash = hash ^ getLongitudeE6();

        // Uses only the low 16 bits of the XOR, which is consistent with equals because both use
        // the same E6 values.
        return hash & 0xFFFF;
    }

    @Override
    public String toString() {
        return "GeoCoordinates[latitudeE6=" + getLatitudeE6() + ", longitudeE6=" + getLongitudeE6() + "]";
    }

    public static GeoCoordinates deserialize(BufferedReader reader) throws IOException {
        String line = reader.readLine();

        if (line != null) {
            // Splits on any character that is not a digit or minus, so "59329324 18068581" yields
            // two parts; any other part count returns null.
            String[] parts = line.split("[^0-9\\-]");

            if (parts != null && parts.length == 2) {
                try {
                    int latE6;

                    // A leading minus is stripped and reapplied by multiplication, so input such
                    // as "--5" still fails with NumberFormatException.
                    if (parts[0].startsWith("-")) {
                        parts[0] = parts[0].substring(1);
                        latE6 = Integer.parseInt(parts[0]) * -1;
                    } else {
                        latE6 = Integer.parseInt(parts[0]);
                    }

                    int lonE6;

                    if (parts[1].startsWith("-")) {
                        parts[1] = parts[1].substring(1);
                        lonE6 = Integer.parseInt(parts[1]) * -1;
                    } else {
                        lonE6 = Integer.parseInt(parts[1]);
                    }

                    // Goes through the unchecked E6 setter, so out-of-range values are accepted.
                    return new GeoCoordinates(latE6, lonE6);
                } catch (NumberFormatException ex) {
                    // malformed line, fall through to null
                }
            }
        }

        return null;
    }

    public void serialize(OutputStream outputStream) throws IOException {
        // The PrintStream is flushed but not closed, so the caller's stream stays open; the output
        // format is what deserialize reads back.
        PrintStream ps = new PrintStream(outputStream);
        ps.print(Integer.toString(getLatitudeE6()));
        ps.print(' ');
        ps.println(Integer.toString(getLongitudeE6()));
        ps.flush();
    }
}

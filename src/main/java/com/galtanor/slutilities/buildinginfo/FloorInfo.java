package com.galtanor.slutilities.buildinginfo;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.IOException;

import unnamed.Point2D;
import unnamed.JsonReader;
import unnamed.JsonToken;

/**
 * The FloorInfo class relates to a specific floor of the building it represents. It holds reference data of the floor
 * as well as a floor number, floor name and the filename of a bitmap of the floor plan.
 * <p/>
 * The FloorInfo is also capable of converting geographic coordinates to displayable bitmap coordinates and vice versa
 * based on the internal reference data.
 */
public class FloorInfo {

    /**
     * Default to 0 when absent from the JSON. These are the only floor fields that are not checked
     * as required.
     */
    private final int xMaxPixels;
    private final int yMaxPixels;
    private String bitmapFilename;
    private String floorName;
    private FloorNr floorNr;
    private SLCoordinate2D bitmapLocation;
    private SLPixelPoint2D bitmapOffset;
    private double bitmapOrientation;
    private double pixelsPerMeter;

    private FloorInfo(String floorName, FloorNr floorNr, String bitmapFilename, SLCoordinate2D bitmapLocation, SLPixelPoint2D bitmapOffset, double bitmapOrientation, double pixelsPerMeter, int xMaxPixels, int yMaxPixels) {
        this.floorName = floorName;
        this.floorNr = floorNr;
        this.bitmapLocation = bitmapLocation;
        this.bitmapOffset = bitmapOffset;
        this.bitmapOrientation = bitmapOrientation;
        this.pixelsPerMeter = pixelsPerMeter;
        this.xMaxPixels = xMaxPixels;
        this.yMaxPixels = yMaxPixels;
        this.bitmapFilename = bitmapFilename;
    }

    /**
     * Reads one floor object. The reader must be positioned on its START_OBJECT and is left on the
     * matching END_OBJECT. All fields except xMaxPixels and yMaxPixels are required.
     */
    public static FloorInfo parse(final JsonReader reader) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
        int xMaxPixels = 0;
        int yMaxPixels = 0;
        String bitmapFilename = null;
        String floorName = null;
        FloorNr floorNr = null;
        // Boxed so that a missing field can be told apart from an explicit 0.
        Double pixelsPerMeter = null;
        SLCoordinate2D bitmapLocation = null;
        SLPixelPoint2D bitmapOffset = null;
        Double bitmapOrientation = null;
        int safetyNet = 0;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            // Caps the number of fields at 10000; the 10001st field throws.
            if (safetyNet++ >= 10000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("bitmapLocation".equals(name)) {
                bitmapLocation = SLCoordinate2D.fromJson(reader);
            } else if ("bitmapOffset".equals(name)) {
                bitmapOffset = SLPixelPoint2D.fromJson(reader);
            } else if ("bitmapOrientation".equals(name)) {
                bitmapOrientation = reader.getDoubleValue();
            } else if ("bitmapFilename".equals(name)) {
                bitmapFilename = reader.getText();
            } else if ("floorNr".equals(name)) {
                floorNr = new FloorNr(reader.getIntValue());
            } else if ("floorName".equals(name)) {
                floorName = reader.getText();
            } else if ("pixelsPerMeter".equals(name)) {
                pixelsPerMeter = reader.getDoubleValue();
            } else if ("xMaxPixels".equals(name)) {
                xMaxPixels = reader.getIntValue();
            } else if ("yMaxPixels".equals(name)) {
                yMaxPixels = reader.getIntValue();
            } else {
                // Unknown fields are logged and skipped. A field with an object or array value is
                // skipped as a whole, so the reader stays on this object's fields.
                System.out.println("Unrecognized field '" + name + "'!");
                reader.skipChildren();
            }
        }

        // Required fields are checked in this fixed order, and the first missing one named is the
        // one reported.
        if (floorName == null) {
            throw new SLMissingJsonFieldException("floorName field is missing");
        }

        if (floorNr == null) {
            throw new SLMissingJsonFieldException("floorNr field is missing");
        }

        if (bitmapFilename == null) {
            throw new SLMissingJsonFieldException("bitmapFilename field is missing");
        }

        if (bitmapLocation == null) {
            throw new SLMissingJsonFieldException("bitmapLocation field is missing");
        }

        if (bitmapOffset == null) {
            throw new SLMissingJsonFieldException("bitmapOffset field is missing");
        }

        if (bitmapOrientation == null) {
            throw new SLMissingJsonFieldException("bitmapOrientation field is missing");
        }

        if (pixelsPerMeter == null) {
            throw new SLMissingJsonFieldException("pixelsPerMeter field is missing");
        }

        return new FloorInfo(floorName, floorNr, bitmapFilename, bitmapLocation, bitmapOffset, bitmapOrientation, pixelsPerMeter, xMaxPixels, yMaxPixels);
    }

    /**
     * Converts SLCoordinate2D to SLPixelPoint2D based on the internal reference data of this floor.
     *
     * @param geo Position in SLCoordinate2D.
     * @return  Position in SLPixelPoint2D
     */
    public SLPixelPoint2D SLCoordinate2DToSLPixelPoint2D(final SLCoordinate2D geo) {
        GeoCoordinate2D bitmapLocationWGS84 = this.getBitmapLocation();

        // Converts the degree difference to meters along an arc: degrees times pi/180 times the
        // constant. For example, 0.001 degrees of latitude gives about 111.13 m.
        double latOffset = ((geo.getLatitude() - bitmapLocationWGS84.getLatitude()) * Math.PI / 180.0) * 6367444.6571225;
        // Longitude meters are scaled by cos(latitude of the bitmap origin), so east-west
        // distances shrink toward the poles. The sign is negated to match the pixel x direction.
        // This flat approximation is only accurate close to the origin.
        double lngOffset = -((geo.getLongitude() - bitmapLocationWGS84.getLongitude()) * Math.PI / 180.0) * 6367444.6571225 * Math.cos(bitmapLocationWGS84.getLatitude() * Math.PI / 180.0);
        Point2D trueOffset = new Point2D(latOffset, lngOffset);
        // Rotates the meter offset by bitmapOrientation, given in degrees, into the bitmap's axes,
        // and then scales it by pixelsPerMeter.
        double rotatedLat = Math.cos(this.getBitmapOrientation() * Math.PI / 180) * trueOffset.getX() - Math.sin(this.getBitmapOrientation() * Math.PI / 180) * trueOffset.getY();
        double screenOffsetLong = -(Math.sin(this.getBitmapOrientation() * Math.PI / 180) * trueOffset.getX() + Math.cos(this.getBitmapOrientation() * Math.PI / 180) * trueOffset.getY()) * this.getPixelsPerMeter() + this.getBitmapOffset().getX();
        // The y pixel axis runs opposite to the rotated latitude offset, which is why the value is
        // negated before bitmapOffset is added.
        double screenOffsetLat = -rotatedLat * this.getPixelsPerMeter() + this.getBitmapOffset().getY();
        return new SLPixelPoint2D(screenOffsetLong, screenOffsetLat);
    }

    /**
     * Converts SLPixelPoint2D to SLCoordinate2D based on the internal reference data of this floor.
     *
     * @param bitmap Position in SLPixelPoint2D
     * @return Position in SLCoordinate2D
     */
    public SLCoordinate2D SLPixelPoint2DToSLCoordinate2D(final SLPixelPoint2D bitmap) {
        // The exact inverse of the forward conversion: it undoes the offset and scale, applies the
        // reverse rotation and then converts meters back to degrees. A pixelsPerMeter of 0 divides
        // by zero here and yields infinite or NaN coordinates.
        double lat = (this.getBitmapOffset().getY() - bitmap.getY()) / this.getPixelsPerMeter();
        double lng = (this.getBitmapOffset().getX() - bitmap.getX()) / this.getPixelsPerMeter();

        Point2D trueOffset = new Point2D(Math.cos(this.getBitmapOrientation() * Math.PI / 180) * lat + Math.sin(this.getBitmapOrientation() * Math.PI / 180) * lng, -Math.sin(this.getBitmapOrientation() * Math.PI / 180) * lat + Math.cos(this.getBitmapOrientation() * Math.PI / 180) * lng);

        GeoCoordinate2D bitmapLocationWGS84 = this.getBitmapLocation();
        double latWGS84 = bitmapLocationWGS84.getLatitude() + 180.0/Math.PI * trueOffset.getX() / 6367444.6571225;
        // Divides by cos(origin latitude), which gets close to zero near the poles, so longitudes
        // there grow very large.
        double lngWGS84 = bitmapLocationWGS84.getLongitude() - 180.0/Math.PI * trueOffset.getY() / (6367444.6571225 * Math.cos(bitmapLocationWGS84.getLatitude() * Math.PI / 180));
        GeoCoordinate2D geo = new GeoCoordinate2D(latWGS84, lngWGS84);

        return new SLCoordinate2D(geo);
    }

    /**
     * Converts heading of movement to magnetic compass heading (based on bitmap orientation).
     *
     * @param bitmapAngle Heading
     * @return Magnetic compass heading
     */
    public double bitmapHeadingToMagneticHeading(double bitmapAngle) {
        // Not wrapped into a 0-360 range. For example, orientation 300 with angle 10 gives 400.
        // The method magneticHeadingToBitmapHeading undoes this exactly.
        return 90.0 + this.bitmapOrientation + bitmapAngle;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }
        FloorInfo that = (FloorInfo) other;
        if (this.bitmapFilename == null) {
            if (that.bitmapFilename != null) {
                return false;
            }
        } else if (!this.bitmapFilename.equals(that.bitmapFilename)) {
            return false;
        }
        if (this.bitmapLocation == null) {
            if (that.bitmapLocation != null) {
                return false;
            }
        } else if (!this.bitmapLocation.equals(that.bitmapLocation)) {
            return false;
        }
        if (this.bitmapOffset == null) {
            if (that.bitmapOffset != null) {
                return false;
            }
        } else if (!this.bitmapOffset.equals(that.bitmapOffset)) {
            return false;
        }
        // Doubles are compared bit for bit, so NaN equals NaN while 0.0 and -0.0 differ. This
        // keeps equals consistent with hashCode.
        if (Double.doubleToLongBits(this.bitmapOrientation) != Double.doubleToLongBits(that.bitmapOrientation)) {
            return false;
        }
        if (this.floorName == null) {
            if (that.floorName != null) {
                return false;
            }
        } else if (!this.floorName.equals(that.floorName)) {
            return false;
        }
        if (this.floorNr == null) {
            if (that.floorNr != null) {
                return false;
            }
        } else if (!this.floorNr.equals(that.floorNr)) {
            return false;
        }
        if (Double.doubleToLongBits(this.pixelsPerMeter) != Double.doubleToLongBits(that.pixelsPerMeter)) {
            return false;
        }
        if (this.xMaxPixels != that.xMaxPixels) {
            return false;
        }
        if (this.yMaxPixels != that.yMaxPixels) {
            return false;
        }
        return true;
    }

    /**
     * Provides the bitmaps filename
     *
     * @return The bitmaps filename
     */
    public String getBitmapFilename() {
        return bitmapFilename;
    }

    /**
     * Provides the bitmap location, e.g. the geographical position of the bitmap origin
     *
     * @return The bitmap location, e.g. the geographical position of the bitmap origin
     */
    public SLCoordinate2D getBitmapLocation() {
        return bitmapLocation;
    }

    /**
     * Provides the bitmap's offset in display pixels
     *
     * @return The bitmap's offset in display pixels
     */
    public SLPixelPoint2D getBitmapOffset() {
        return bitmapOffset;
    }

    /**
     * Provides the bitmap's orientation in degrees
     *
     * @return The bitmap's orientation in degrees
     */
    public double getBitmapOrientation() {
        return bitmapOrientation;
    }

    /**
     * Provides the floor's name
     *
     * @return The floor's name
     */
    public String getFloorName() {
        return floorName;
    }

    /**
     * Provides the floor number
     *
     * @return The floor number
     */
    public FloorNr getFloorNr() {
        return floorNr;
    }

    /**
     * Provides the bitmap's scaling in pixels per meter
     *
     * @return The bitmap's scaling in pixels per meter
     */
    public double getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    /**
     * Provides the maximum displayable x of bitmap
     *
     * @return The maximum displayable x of bitmap
     */
    public int getxMaxPixels() {
        return xMaxPixels;
    }

    /**
     * Provides the maximum displayable y of bitmap
     *
     * @return The maximum displayable y of bitmap
     */
    public int getyMaxPixels() {
        return yMaxPixels;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + ((this.bitmapFilename == null) ? 0 : this.bitmapFilename.hashCode());
        result = 31 * result + ((this.bitmapLocation == null) ? 0 : this.bitmapLocation.hashCode());
        result = 31 * result + ((this.bitmapOffset == null) ? 0 : this.bitmapOffset.hashCode());
        long temp = Double.doubleToLongBits(this.bitmapOrientation);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + ((this.floorName == null) ? 0 : this.floorName.hashCode());
        result = 31 * result + ((this.floorNr == null) ? 0 : this.floorNr.hashCode());
        temp = Double.doubleToLongBits(this.pixelsPerMeter);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + this.xMaxPixels;
        return 31 * result + this.yMaxPixels;
    }

    /**
     * Converts a magnetic compass heading to a bitmap heading (based on bitmap orientation).
     *
     * @param bitmapAngle The magnetic compass heading
     * @return Bitmap heading
     */
    public double magneticHeadingToBitmapHeading(double bitmapAngle) {
        // The inverse of bitmapHeadingToMagneticHeading. For example, with orientation 30 and
        // heading 130 this gives -90 - 30 + 130 = 10. The result is not normalized.
        return -90.0 - this.bitmapOrientation + bitmapAngle;
    }

    /**
     * Converts meters to pixels using the bitmap's scaling in pixels per meter.
     *
     * @param meters Meters
     * @return Pixels
     */
    public double metersToPixels(double meters) {
        return meters * this.pixelsPerMeter;
    }

    /**
     * Converts pixels to meters using the bitmap's scaling in pixels per meter.
     *
     * @param pixels Pixels
     * @return Meters
     */
    public double pixelsToMeters(double pixels) {
        // With pixelsPerMeter of 0 the result is infinite or NaN; the parser does not reject a 0
        // value.
        return pixels / this.pixelsPerMeter;
    }

    @Override
    public String toString() {
        String result = "FloorInfo:\n";
        result += "floorName: " + this.floorName + "\n";
        result += "floorNr: " + this.floorNr + "\n";
        result += "bitmapLocation: " + this.bitmapLocation + "\n";
        result += "bitmapOffset: " + this.bitmapOffset + "\n";
        result += "bitmapOrientation: " + this.bitmapOrientation + "\n";
        result += "pixelsPerMeter: " + this.pixelsPerMeter + "\n";
        result += "xMaxPixels: " + this.xMaxPixels + "\n";
        result += "yMaxPixels: " + this.yMaxPixels + "\n";
        result += "bitmapFilename: " + this.bitmapFilename + "\n";
        return result;
    }

}

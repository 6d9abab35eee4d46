/*
 * Adds a heading to a Point3D position. It can be built from raw coordinates, by copying another
 * headed position, or from an existing point plus a heading. equals, hashCode and toString extend
 * the Point3D versions with the heading.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;

public class MapPosWithHeading extends Point3D {
    private double heading;

    public MapPosWithHeading(double x, double y, FloorNr floorNr, double heading) {
        super(x, y, floorNr);
        this.heading = heading;
    }

    public MapPosWithHeading(MapPosWithHeading other) {
        super(other);
        this.heading = other.heading;
    }

    public MapPosWithHeading(Point3D point3D, double heading) {
        super(point3D);
        this.heading = heading;
    }

    public final double getHeading() {
        return this.heading;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Point3D.equals already handles null, class, x, y and floor, so only the heading remains
        // to compare.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MapPosWithHeading other = (MapPosWithHeading) obj;
        // Compares bit patterns, so equals stays in line with hashCode, which hashes the same
        // bits.
        if (Double.doubleToLongBits(this.heading) != Double.doubleToLongBits(other.heading)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp = Double.doubleToLongBits(this.heading);
        return (result * 31) + ((int) (temp ^ (temp >>> 32)));
    }

    @Override
    public String toString() {
        return "MapPos: " + super.toString() + ", heading=" + this.heading;
    }
}

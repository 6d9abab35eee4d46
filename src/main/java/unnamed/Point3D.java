/*
 * Adds a floor number to a Point2D. Distances and angles are computed in the plane only, through a
 * fresh Point2D copy, so the floor plays no part in them. writeTo emits x, y and floorNr as JSON
 * values. equals, hashCode and toString extend the Point2D versions with the floor.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;

import java.io.IOException;

public class Point3D extends Point2D {
    private FloorNr floorNr;

    public Point3D(double x, double y, FloorNr floorNr) {
        super(x, y);
        this.floorNr = floorNr;
    }

    public Point3D(Point2D point2D, FloorNr floorNr) {
        super(point2D);
        this.floorNr = floorNr;
    }

    public Point3D(Point3D other) {
        super(other.x, other.y);
        this.floorNr = other.floorNr;
    }

    @Override
    public final double distanceTo(Point2D other) {
        // Ignores floorNr, so two points at the same x and y on different floors are at distance
        // 0.
        return toPoint2D().distanceTo(other);
    }

    public final double angleTo(Point3D other) {
        Point2D point2D = toPoint2D();
        Point2D otherPoint = other.toPoint2D();
        // Angle in radians from this point to other, in the range -pi to pi, e.g. from (0,0) to
        // (0,1) gives pi/2.
        return Math.atan2(otherPoint.getY() - point2D.getY(), otherPoint.getX() - point2D.getX());
    }

    public final FloorNr getFloorNr() {
        return this.floorNr;
    }

    public final void writeTo(JsonWriter writer) throws JsonException, IOException {
        writer.value("x", this.x);
        writer.value("y", this.y);
        // floorNr is written as its integer value, so a null floorNr throws NullPointerException
        // here.
        writer.value("floorNr", this.floorNr.integerValue().intValue());
    }

    public final Point2D toPoint2D() {
        return new Point2D(this.x, this.y);
    }

    @Override
    public final double getX() {
        return this.x;
    }

    @Override
    public final double getY() {
        return this.y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Point2D.equals handles null, class and both coordinates. A null floorNr equals only
        // another null floorNr.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Point3D other = (Point3D) obj;
        if (this.floorNr == null) {
            if (other.floorNr != null) {
                return false;
            }
        } else if (!this.floorNr.equals(other.floorNr)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i = 0;
        int hashCode = super.hashCode();
        // A null floorNr contributes 0, matching the null handling in equals.
        if (this.floorNr != null) {
            i = this.floorNr.hashCode();
        }
        return (hashCode * 31) + i;
    }

    @Override
    public String toString() {
        return "SLPoint3D: x=" + this.x + ", y=" + this.y + ", floorNr=" + this.floorNr.integerValue();
    }
}

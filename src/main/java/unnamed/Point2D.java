/*
 * A mutable two-dimensional vector. The transforming methods change this object in place and
 * return it, so calls can be chained. distanceTo, length and the getters leave it untouched. The
 * copy constructor and distanceTo read coordinates through getX and getY.
 */
package unnamed;

public class Point2D {
    protected double x;
    protected double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point2D(Point2D point2D) {
        this(point2D.getX(), point2D.getY());
    }

    public double distanceTo(Point2D other) {
        double dx = other.getX() - this.getX();
        double dy = other.getY() - this.getY();
        // Euclidean distance, e.g. from (0,0) to (3,4) gives 5.
        return Math.sqrt((dx * dx) + (dy * dy));
    }

    public final Point2D normalize() {
        // Divides each coordinate by the length, e.g. (3,4) becomes (0.6,0.8). A zero vector
        // becomes NaN in both coordinates, since 0 times infinity is NaN.
        scale(1.0d / length());
        return this;
    }

    public final Point2D scale(double scalar) {
        this.x *= scalar;
        this.y *= scalar;
        return this;
    }

    public final Point2D addScaled(double scalar, Point2D other) {
        // Normalizes a copy, so other is unchanged, then adds a vector of length scalar in other's
        // direction. Example: this (1,1), scalar 2 and other (0,5) give (1,3).
        add(new Point2D(other).normalize().scale(scalar));
        return this;
    }

    public final Point2D add(Point2D other) {
        this.x += other.getX();
        this.y += other.getY();
        return this;
    }

    public final Point2D rotate(double angle) {
        // Rotates counter-clockwise by angle in radians. newX is held in a local because the new y
        // still needs the old x. Example: (1,0) rotated by pi/2 becomes about (0,1).
        double newX = (Math.cos(angle) * this.x) - (Math.sin(angle) * this.y);
        this.y = (Math.sin(angle) * this.x) + (Math.cos(angle) * this.y);
        this.x = newX;
        return this;
    }

    public final Point2D set(Point2D point2D) {
        this.x = point2D.x;
        this.y = point2D.y;
        return this;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public final double length() {
        return Math.sqrt((this.x * this.x) + (this.y * this.y));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Point2D other = (Point2D) obj;
        if (Double.doubleToLongBits(this.x) != Double.doubleToLongBits(other.x)) {
            return false;
        }
        if (Double.doubleToLongBits(this.y) != Double.doubleToLongBits(other.y)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(this.x);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.y);
        // Equals 31*(hash(x)+31)+hash(y), built from the same bits that equals compares.
        return (((result + 31) * 31) + ((int) (temp ^ (temp >>> 32))));
    }

    @Override
    public String toString() {
        return "SLPoint2D [x=" + this.x + ", y=" + this.y + "]";
    }
}

/*
 * Mutable 2D vector whose methods change x and y in place; copy it with the copy constructor first
 * when the original is still needed. equals and hashCode read the mutable fields, so a vector
 * changed while inside a hash set is no longer found there.
 */
package com.talvimex.geoutils;

/**
 * Generic 2D coordinates (a vector in a Cartesian system).
 */
public class Coordinates {
    public double x;
    public double y;

    public Coordinates() {
    }

    public Coordinates(double x, double y) {
        set(x, y);
    }

    public Coordinates(Coordinates c) {
        this.x = c.x;
        this.y = c.y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** angle of the vector from the x-axis, in radians */
    public double angle() {
        // atan2 returns -π to π; the zero vector gives 0.
        return Math.atan2(y, x);
    }

    /** length of the vector */
    public double distance() {
        return Math.sqrt(x * x + y * y);
    }

    /** rotates counter-clockwise by theta radians */
    public void rotate(double theta) {
        double cos = Math.cos(theta), sin = Math.sin(theta);
        // nx holds the new x so that the y formula still reads the old x; rotating (1,0) by π/2
        // gives about (0,1).
        double nx = x * cos - y * sin;
        y = x * sin + y * cos;
        x = nx;
    }

    public void scale(double factor) {
        x *= factor;
        y *= factor;
    }

    public void translate(Coordinates c) {
        x += c.x;
        y += c.y;
    }

    public void translateNegated(Coordinates c) {
        x -= c.x;
        y -= c.y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Coordinates && ((Coordinates) o).x == x && ((Coordinates) o).y == y;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }

    @Override
    public String toString() {
        return "Coordinates[x=" + x + ", y=" + y + "]";
    }
}

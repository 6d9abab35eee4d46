/*
 * Extends a headed map position with a position standard deviation. equals, hashCode and toString
 * each add that value to what MapPosWithHeading computes, keeping the three consistent.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;

public final class MapPosEstimate extends MapPosWithHeading {
    private double posStdDev;

    public MapPosEstimate(double x, double y, FloorNr floorNr, double heading, double posStdDev) {
        super(x, y, floorNr, heading);
        this.posStdDev = posStdDev;
    }

    public MapPosEstimate(MapPosWithHeading mapPos, double posStdDev) {
        super(mapPos);
        this.posStdDev = posStdDev;
    }

    public final double getPosStdDev() {
        return this.posStdDev;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // super.equals already rejects null and other classes and compares x, y, floor and
        // heading, so only posStdDev is left to check.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MapPosEstimate other = (MapPosEstimate) obj;
        if (Double.doubleToLongBits(this.posStdDev) != Double.doubleToLongBits(other.posStdDev)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        long temp = Double.doubleToLongBits(this.posStdDev);
        // Chains onto the parent hash with multiplier 31, hashing the same posStdDev bits that
        // equals compares.
        return (result * 31) + ((int) (temp ^ (temp >>> 32)));
    }

    @Override
    public final String toString() {
        return "MapPosEst: " + super.toString() + ", posStdDev=" + this.posStdDev;
    }
}

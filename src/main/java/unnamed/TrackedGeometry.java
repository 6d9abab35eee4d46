/*
 * Geometry base with enter and leave state, starting outside. enter and leave always set the two
 * flags to opposite values. Subclasses supply separate point tests for inside and outside, and
 * GeomessageManager checks these against the flags to fire each transition once.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;

public abstract class TrackedGeometry implements SLGeometry {
    private boolean inside = false;
    private boolean outside = true;

    public final void enter() {
        inside = true;
        outside = false;
    }

    public final boolean isInside() {
        return inside;
    }

    public abstract boolean isInsideGeometry(SLCoordinate3D point);

    public final void leave() {
        inside = false;
        outside = true;
    }

    public final boolean isOutside() {
        return outside;
    }

    public abstract boolean isOutsideGeometry(SLCoordinate3D point);
}

/*
 * Holds the shared list of tracked geometries and creates the GeomessageManager and
 * GeofencingImpl, passing both this context so their additions and removals meet in one list.
 * addGeometry casts its argument, so anything other than a TrackedGeometry throws
 * ClassCastException.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

import java.util.ArrayList;
import java.util.List;

public final class GeofenceContext {
    public List<TrackedGeometry> geometries = new ArrayList<TrackedGeometry>();
    public GeomessageManager geomessageManager;
    public GeofencingImpl geofencing;

    public GeofenceContext() {
        geomessageManager = new GeomessageManager(this);
        geofencing = new GeofencingImpl(this);
    }

    public final void addGeometry(SLGeometry geometry) {
        geometries.add((TrackedGeometry) geometry);
    }
}

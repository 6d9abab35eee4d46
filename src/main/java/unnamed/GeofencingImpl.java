/*
 * SLGeofencing implementation that accepts only TrackedGeometry instances. It records each
 * addition and removal both in its own list and in the GeofenceContext list. It also holds a
 * Handler and a public listener list for geofencing callbacks.
 */
package unnamed;

import android.os.Handler;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GeofencingImpl implements SLGeofencing {
    private GeofenceContext geofenceContext;
    private List<SLGeometry> geometries = new ArrayList<SLGeometry>();
    /**
     * A Handler created without a Looper argument binds to the Looper of the creating thread. This
     * object must therefore be constructed on a thread that has one, such as the Android main
     * thread.
     */
    public final Handler handler = new Handler();
    public List<SLGeofencingListener> listeners = new ArrayList<SLGeofencingListener>();

    public GeofencingImpl(GeofenceContext context) {
        geofenceContext = context;
    }

    @Override
    public final void addGeometry(SLGeometry geometry) {
        // Anything else is rejected because GeofenceContext casts each geometry to
        // TrackedGeometry. Duplicates are not filtered, so adding the same geometry twice stores
        // it twice in both lists.
        if (!(geometry instanceof TrackedGeometry)) {
            throw new IllegalArgumentException("Only Geometries provided by " + "Examplesoft allowed!");
        } else {
            geometries.add(geometry);
            geofenceContext.addGeometry(geometry);
        }
    }

    @Override
    public final void addGeometry(List<SLGeometry> list) {
        Iterator<SLGeometry> iterator = list.iterator();
        while (iterator.hasNext()) {
            addGeometry(iterator.next());
        }
    }

    @Override
    public final void addListener(SLGeofencingListener slgeofencinglistener) {
        listeners.add(slgeofencinglistener);
    }

    @Override
    public final void clearGeometryList() {
        // Iterate over a copy, since removeGeometry also removes from this list
        removeGeometry(new ArrayList<SLGeometry>(geometries));
        geometries.clear();
    }

    @Override
    public final void removeGeometry(SLGeometry geometry) {
        // List.remove drops only the first matching entry from each list, so a geometry added
        // twice needs two removals.
        if (!(geometry instanceof TrackedGeometry)) {
            throw new IllegalArgumentException("Only Geometries provided by " + "Examplesoft allowed!");
        } else {
            geometries.remove(geometry);
            geofenceContext.geometries.remove((TrackedGeometry) geometry);
        }
    }

    @Override
    public final void removeGeometry(List<SLGeometry> list) {
        Iterator<SLGeometry> iterator = list.iterator();
        while (iterator.hasNext()) {
            removeGeometry(iterator.next());
        }
    }

    @Override
    public final void removeListener(SLGeofencingListener slgeofencinglistener)
    {
        listeners.remove(slgeofencinglistener);
    }
}

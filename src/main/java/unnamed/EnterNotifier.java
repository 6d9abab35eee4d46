/*
 * Runnable that calls didEnterGeometry on one SLGeofencingListener with the captured geometry.
 * Listener and geometry are fixed at construction, so each listener needs its own instance.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

public final class EnterNotifier implements Runnable {

    private SLGeofencingListener listener;
    private SLGeometry geometry;

    @Override
    public final void run() {
        listener.didEnterGeometry(geometry);
    }

    public EnterNotifier(GeofencingImpl geofencingImpl, SLGeofencingListener slgeofencinglistener, SLGeometry slgeometry) {
        listener = slgeofencinglistener;
        geometry = slgeometry;
    }
}

/*
 * Runnable that calls didLeaveGeometry on one SLGeofencingListener with the captured geometry.
 * Listener and geometry are fixed at construction, so each listener needs its own instance.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

public final class LeaveNotifier implements Runnable {

    private SLGeofencingListener listener;
    private SLGeometry geometry;

    @Override
    public final void run() {
        listener.didLeaveGeometry(geometry);
    }

    public LeaveNotifier(GeofencingImpl geofencingImpl, SLGeofencingListener slgeofencinglistener, SLGeometry slgeometry) {
        listener = slgeofencinglistener;
        geometry = slgeometry;
    }
}

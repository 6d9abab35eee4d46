/*
 * Loads a map's geomessages on a background thread. Each message active at load time becomes a
 * circle or rectangle in the shared GeofenceContext, with its geometry id mapped back to the
 * message. checkGeometry is called with a geometry and a position; on an inside or outside
 * transition while the message is active, it posts enter or leave callbacks to every listener
 * through a Handler bound to the creating thread. Load failures reach listeners the same way.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.galtanor.slutilities.geofencing.geometries.SLCircle;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.geometries.SLRectangle;
import com.galtanor.slutilities.geomessenger.GeoCircle;
import com.galtanor.slutilities.geomessenger.GeoRectangle;
import com.galtanor.slutilities.geomessenger.Geomessage;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeomessageManager {
    public final Handler handler = new Handler();
    public List<GeomessageListener> listeners = new ArrayList<GeomessageListener>();
    /**
     * Keyed by the id given to each created geometry, so checkGeometry can look up a geometry's
     * message.
     */
    public Map<SLGeometryId, Geomessage> geomessages = new HashMap<SLGeometryId, Geomessage>();
    /**
     * The geometries created by the latest load, kept so the next load can remove exactly these
     * from the shared context.
     */
    private final List<TrackedGeometry> messageGeometries = new ArrayList<TrackedGeometry>();
    public GeofenceContext geofence;
    public GeomessageListRequest loader;

    public GeomessageManager(GeofenceContext context) {
        geofence = context;
    }

    /**
     * Both bounds are exclusive: with start 1000 and end 2000, the times 1000 and 2000 are
     * inactive and 1500 is active.
     */
    public static boolean isActiveAt(Geomessage message, long time) {
        return message.getStartTime() < time && message.getEndTime() > time;
    }

    public Geomessage getGeomessage(SLGeometryId id) {
        return geomessages.get(id);
    }

    public void addCircle(Geomessage message) {
        GeoCircle geoCircle = (GeoCircle) message.getGeometry();
        SLGeometryId geometryId = new SLGeometryId(geoCircle.getGeometryId());
        SLCircle circle = new SLCircle(geometryId, geoCircle.getCenter(), geoCircle.getRadius());
        messageGeometries.add(circle);
        geofence.addGeometry(circle);
        geomessages.put(geometryId, message);
    }

    public void addRectangle(Geomessage message) {
        GeoRectangle geoRect = (GeoRectangle) message.getGeometry();
        SLGeometryId geometryId = new SLGeometryId(geoRect.getGeometryId());
        SLRectangle rectangle = new SLRectangle(geometryId, geoRect.getBase(), geoRect.getEdge1(), geoRect.getEdge2());
        messageGeometries.add(rectangle);
        geofence.addGeometry(rectangle);
        geomessages.put(geometryId, message);
    }

    public void onLoadError() {
        notifyLoadFailed();

    }

    public void onRequestComplete(AbstractHttpRequest<?> request) {
        // Only a request equal to the current loader has its result applied.
        if (request.equals(loader)) {
            updateGeomessages(loader.result);
        }
    }

    /**
     * Clears the message map and takes the geometries of the earlier load out of the geofence
     * context, so each load tracks only its own geometries.
     */
    public void updateGeomessages(List<Geomessage> geomessages) {
        // Must run before messageGeometries is cleared; otherwise the old geometries would stay in
        // the context with no way to find them.
        geofence.geometries.removeAll(messageGeometries);
        messageGeometries.clear();
        this.geomessages.clear();
        long now = System.currentTimeMillis();
        for (Geomessage geomessage : geomessages) {
            // A message that is inactive at load time is skipped, so one that starts later takes
            // effect only after another load. Geometry types other than CIRCLE and RECTANGLE are
            // skipped as well.
            if (isActiveAt(geomessage, now)) {
                switch (geomessage.getGeometry().getGeometryType()) {
                    case CIRCLE:
                        addCircle(geomessage);
                        break;
                    case RECTANGLE:
                        addRectangle(geomessage);
                        break;
                }
            }
        }
    }

    /**
     * Geometries with no message registered for their id are ignored.
     */
    public void checkGeometry(TrackedGeometry geometry, SLCoordinate3D position) {
        Geomessage geomessage = getGeomessage(geometry.getGeometryId());
        if (geomessage == null) {
            return;
        }
        // The inside and outside tests are separate, so a position that satisfies neither changes
        // nothing, and each transition fires once. For example, a geometry starting outside
        // notifies enter at the first inside position and not again until a leave. If the message
        // is inactive now, neither transition happens and the flags stay as they are.
        if (geometry.isInsideGeometry(position) && !geometry.isInside() && isActiveNow(geomessage)) {
            notifyEntered(geomessage.getTitle(), geomessage.getMessage());
            geometry.enter();
        } else if (geometry.isOutsideGeometry(position) && !geometry.isOutside() && isActiveNow(geomessage)) {
            notifyLeft(geomessage.getTitle(), geomessage.getMessage());
            geometry.leave();
        }
    }

    public boolean isActiveNow(Geomessage message) {
        return isActiveAt(message, System.currentTimeMillis());
    }

    public boolean containsGeomessage(SLGeometryId id) {
        return geomessages.containsKey(id);
    }

    public void notifyLoadFailed() {
        for (GeomessageListener listener : listeners) {
            // Posts one task per listener, so callbacks run later on the Handler's thread rather
            // than on the caller's thread.
            handler.post(new GeomessagesFailureNotifier(this, listener));
        }
    }

    public void onConnectionError() {
        notifyLoadFailed();
    }

    public void addListener(GeomessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GeomessageListener listener) {
        listeners.remove(listener);
    }

    public void notifyEntered(String title, String message) {
        for (GeomessageListener listener : listeners) {
            handler.post(new EnterGeomessageTask(this, listener, title, message));
        }
    }

    public void notifyLeft(String title, String message) {
        for (GeomessageListener listener : listeners) {
            handler.post(new LeaveGeomessageTask(this, listener, title, message));
        }
    }

    public void startLoading(Context context, String mapId) {
        // Replaces any earlier loader, registers this manager as its listener and runs the request
        // on a new thread through PostRequestTask.
        loader = new GeomessageListRequest(context, mapId);
        loader.setListener(this);
        GeomessageListRequest request = loader;
        new Thread(new PostRequestTask(request)).start();
    }
}

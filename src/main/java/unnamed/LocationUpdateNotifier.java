/*
 * Carries one location fix, its accuracy and its status to a listener when run, letting the update
 * be delivered on a different thread from where it was produced.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

public final class LocationUpdateNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;
    private SLCoordinate3D coordinate;
    private double accuracy;
    private SLLocationStatus status;

    /**
     * The manager is ignored; coordinate, accuracy and status are captured now and passed
     * unchanged, so later edits to the coordinate object would still be visible.
     */
    public LocationUpdateNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener, SLCoordinate3D coordinate, double accuracy, SLLocationStatus status) {
        this.listener = listener;
        this.coordinate = coordinate;
        this.accuracy = accuracy;
        this.status = status;
    }

    public final void run() {
        this.listener.didUpdateLocation(this.coordinate, this.accuracy, this.status);
    }
}

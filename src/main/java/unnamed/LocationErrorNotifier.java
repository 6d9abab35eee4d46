/*
 * Reports an indoor-location exception as a manager loading error, deferred until this task runs.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLIndoorLocationException;

final class LocationErrorNotifier implements Runnable {
    private LocationManagerHolder holder;
    private SLIndoorLocationException error;

    LocationErrorNotifier(LocationManagerHolder holder, SLIndoorLocationException error) {
        this.holder = holder;
        this.error = error;
    }

    public final void run() {
        // holder.manager is read at run time, so whichever manager the holder references then
        // receives the message, not one fixed at construction.
        SLIndoorLocationManager.notifyLoadingError(this.holder.manager, this.error.getMessage());
    }
}

/*
 * Reports an incompatible-version exception as a loading error, routed through the manager's
 * static notifier when run.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;

final class VersionErrorNotifier implements Runnable {
    private LocationManagerHolder holder;
    private SLIncompatibleVersionException error;

    VersionErrorNotifier(LocationManagerHolder holder, SLIncompatibleVersionException error) {
        this.holder = holder;
        this.error = error;
    }

    public final void run() {
        // Uses the manager held in the holder at run time; the version exception itself reaches
        // the receiver only as its message string.
        SLIndoorLocationManager.notifyLoadingError(this.holder.manager, this.error.getMessage());
    }
}

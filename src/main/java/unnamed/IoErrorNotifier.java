/*
 * Turns an IOException into a loading-error notification routed through the manager's static
 * notifier when the task runs.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.io.IOException;

final class IoErrorNotifier implements Runnable {
    private LocationManagerHolder holder;
    private IOException error;

    IoErrorNotifier(LocationManagerHolder holder, IOException error) {
        this.holder = holder;
        this.error = error;
    }

    public final void run() {
        // Only the exception's message text is forwarded; its type and stack trace are dropped
        // here.
        SLIndoorLocationManager.notifyLoadingError(this.holder.manager, this.error.getMessage());
    }
}

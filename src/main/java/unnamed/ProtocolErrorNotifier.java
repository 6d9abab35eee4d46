/*
 * Converts an HTTP client protocol failure into a loading-error notification sent through the
 * manager when the task executes.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import org.apache.http.client.ClientProtocolException;

final class ProtocolErrorNotifier implements Runnable {
    private LocationManagerHolder holder;
    private ClientProtocolException error;

    ProtocolErrorNotifier(LocationManagerHolder holder, ClientProtocolException error) {
        this.holder = holder;
        this.error = error;
    }

    public final void run() {
        // Only getMessage() is passed on, so the exception's type and cause are not visible to the
        // receiver.
        SLIndoorLocationManager.notifyLoadingError(this.holder.manager, this.error.getMessage());
    }
}

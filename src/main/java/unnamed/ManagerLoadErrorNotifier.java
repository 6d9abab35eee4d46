/*
 * Delivers a loading-failure message to a listener when executed, letting failures be reported
 * from any thread.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class ManagerLoadErrorNotifier implements Runnable{
    private SLIndoorLocationManagerListener listener;
    private String message;

    /**
     * The message is kept as given, so a null or empty message reaches the listener unchanged.
     */
    public ManagerLoadErrorNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    public final void run() {
        this.listener.errorWhileLoadingManager(this.message);
    }
}

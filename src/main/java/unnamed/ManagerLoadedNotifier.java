/*
 * Signals to a listener, once this task is run, that the manager has finished loading.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class ManagerLoadedNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;

    /**
     * The manager parameter is not kept; the task depends only on the listener.
     */
    public ManagerLoadedNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener) {
        this.listener = listener;
    }

    public final void run() {
        this.listener.didFinishLoadingManager();
    }
}

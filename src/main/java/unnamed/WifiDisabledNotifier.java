/*
 * Defers telling a listener that Wi-Fi is not enabled until this task is executed.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class WifiDisabledNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;

    /**
     * The manager argument is accepted but not stored; only the listener is kept.
     */
    public WifiDisabledNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener) {
        this.listener = listener;
    }

    public final void run() {
        this.listener.errorWifiNotEnabled();
    }
}

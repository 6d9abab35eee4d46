/*
 * Defers telling a listener that Bluetooth LE is not enabled until the returned task is run by
 * whatever thread executes it.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class BleDisabledNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;

    /**
     * The manager argument is accepted but not stored; only the listener is kept.
     */
    public BleDisabledNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener) {
        this.listener = listener;
    }

    public final void run() {
        this.listener.errorBleNotEnabled();
    }
}

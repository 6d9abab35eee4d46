/*
 * Holds a detected motion type and hands it to a listener when run, so the notification can be
 * posted elsewhere.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLMotionType;

public final class MotionTypeNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;
    private SLMotionType motionType;

    /**
     * Only the listener and motion type are stored; the manager argument plays no part in
     * delivery.
     */
    public MotionTypeNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener, SLMotionType motionType) {
        this.listener = listener;
        this.motionType = motionType;
    }

    public final void run() {
        this.listener.didUpdateMotionType(this.motionType);
    }
}

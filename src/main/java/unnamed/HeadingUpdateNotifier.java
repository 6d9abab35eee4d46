/*
 * Captures a heading value and its status so a listener can receive them later, on whatever thread
 * runs this task.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLHeadingStatus;

public final class HeadingUpdateNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;
    private double heading;
    private SLHeadingStatus status;

    /**
     * Values are stored at construction, so the listener sees the heading as it was when the task
     * was created, not when run.
     */
    public HeadingUpdateNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener, double heading, SLHeadingStatus status) {
        this.listener = listener;
        this.heading = heading;
        this.status = status;
    }

    public final void run() {
        this.listener.didUpdateHeading(this.heading, this.status);
    }
}

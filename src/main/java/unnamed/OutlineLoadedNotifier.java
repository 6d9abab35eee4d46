/*
 * Notifies a listener that the building outline finished loading, but only if that listener also
 * implements the outline callback interface.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class OutlineLoadedNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;

    public OutlineLoadedNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener) {
        this.listener = listener;
    }

    public final void run() {
        // Listeners without BuildingOutlineListener, and a null listener, fail this check, so
        // nothing is called for them.
        if(this.listener instanceof BuildingOutlineListener) {
            ((BuildingOutlineListener)this.listener).didFinishLoadingBuildingOutline();
        }
    }
}

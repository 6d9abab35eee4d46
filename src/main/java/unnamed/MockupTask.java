/*
 * TimerTask run on the Timer's background thread; each tick only posts a LocationUpdater to the
 * manager's main handler, so the update and index change happen on that handler's thread.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.util.List;
import java.util.TimerTask;

final class MockupTask extends TimerTask {

    final MockupController owner;
    final List locations;

    MockupTask(MockupController owner, SLIndoorLocationManager locationManager, List locations) {
        this.owner = owner;
        this.locations = locations;
    }

    @Override
    public final void run() {
        owner.locationManager.mainHandler.post(new LocationUpdater(this));
    }
}

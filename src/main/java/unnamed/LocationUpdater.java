/*
 * Sends the recorded location state at the owner's replayIndex to the location manager, then
 * advances the index. The list must not be empty and must hold SLLocationState entries.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLLocationState;

final class LocationUpdater implements Runnable {

    private MockupTask task;

    LocationUpdater(MockupTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SLLocationState locState = (SLLocationState) task.locations.get(task.owner.replayIndex);
        SLIndoorLocationManager.notifyLocationUpdate(
            task.owner.locationManager,
            locState.getLocation(),
            locState.getUncertaintyRadius(),
            locState.getStatus()
        );
        task.owner.replayIndex++;
        // Wrapping makes replay loop; with 3 entries the index runs 0, 1, 2, 0, 1 and so on.
        if(task.owner.replayIndex >= task.locations.size()) task.owner.replayIndex = 0;
    }
}

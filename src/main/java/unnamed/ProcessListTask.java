/*
 * Carries a Wi-Fi detection batch onto the filter's worker thread and passes it to updateSensors
 * there.
 */
package unnamed;

import java.util.List;

final class ProcessListTask
        implements Runnable
{

    private ExecutorNavFilter owner;
    private List beacons;

    ProcessListTask(ExecutorNavFilter navfilter, List list)
    {
        owner = navfilter;
        beacons = list;
    }

    @Override
    public final void run()
    {
        owner.updateSensors(beacons);
    }
}

/*
 * Carries a radio measurement batch onto the filter's worker thread and passes it to updateWifi
 * there.
 */
package unnamed;

import java.util.List;

final class WifiTask
        implements Runnable
{

    private ExecutorNavFilter owner;
    private List list;

    WifiTask(ExecutorNavFilter navfilter, List list)
    {
        owner = navfilter;
        this.list = list;
    }

    @Override
    public final void run()
    {
        owner.updateWifi(list);
    }
}

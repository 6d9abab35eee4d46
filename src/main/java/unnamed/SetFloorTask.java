/*
 * On the worker thread, stores the received value as the pending floor offset used by the next
 * radio batch.
 */
package unnamed;

final class SetFloorTask
        implements Runnable
{

    private ExecutorNavFilter owner;
    private int floor;

    SetFloorTask(ExecutorNavFilter navfilter, int f)
    {
        owner = navfilter;
        floor = f;
    }

    @Override
    public final void run()
    {
        owner.floorOffset = floor;
    }
}

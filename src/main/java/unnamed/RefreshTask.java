/*
 * Runs on the filter's worker thread and publishes the current motion type to the listener. The
 * stored phase is not passed on.
 */
package unnamed;

final class RefreshTask
        implements Runnable
{

    private ExecutorNavFilter owner;
    private ChangePhase status;

    RefreshTask(ExecutorNavFilter navfilter, ChangePhase phase)
    {
        owner = navfilter;
        status = phase;
    }

    @Override
    public final void run()
    {
        ExecutorNavFilter navfilter = owner;
        ChangePhase s = status;
        navfilter.publishMotion();
    }
}

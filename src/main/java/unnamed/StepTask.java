/*
 * Runs one step update, onStep2, on the filter's worker thread.
 */
package unnamed;

final class StepTask
        implements Runnable
{

    private ExecutorNavFilter owner;

    StepTask(ExecutorNavFilter navfilter)
    {
        owner = navfilter;
    }

    @Override
    public final void run()
    {
        owner.onStep2();
    }
}

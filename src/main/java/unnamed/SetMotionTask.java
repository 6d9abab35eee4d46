/*
 * Runs notifyMotion with the stored speed on the worker thread. The listener receives the motion
 * type from the detectors rather than the stored motion state.
 */
package unnamed;

final class SetMotionTask
        implements Runnable
{

    private ExecutorNavFilter owner;
    private MotionState2 motionType;
    private double speed;

    SetMotionTask(ExecutorNavFilter navfilter, MotionState2 state, double d)
    {
        owner = navfilter;
        motionType = state;
        speed = d;
    }

    @Override
    public final void run()
    {
        ExecutorNavFilter navfilter = owner;
        MotionState2 m = motionType;
        navfilter.notifyMotion(speed);
    }
}

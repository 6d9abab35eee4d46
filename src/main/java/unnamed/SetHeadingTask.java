/*
 * Carries a heading and its status onto the filter's worker thread. There setHeading stores the
 * heading for later steps and forwards it to the listener.
 */
package unnamed;

import com.galtanor.slutilities.type.SLHeadingStatus;

final class SetHeadingTask
        implements Runnable
{

    private ExecutorNavFilter owner;
    private double heading;
    private SLHeadingStatus headingStatus;

    SetHeadingTask(ExecutorNavFilter navfilter, double d, SLHeadingStatus status)
    {
        owner = navfilter;
        heading = d;
        headingStatus = status;
    }

    @Override
    public final void run()
    {
        owner.setHeading(heading, headingStatus);
    }
}

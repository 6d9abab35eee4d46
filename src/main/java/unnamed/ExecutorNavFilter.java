/*
 * Queues every sensor, heading, step, floor-offset, motion-state and radio callback as a task that
 * calls a NavFilter method on one worker thread. Filter state therefore changes one task at a
 * time, in the order the callbacks arrive. Each callback returns at once and the work runs later.
 * setPosition also does work on the caller's thread, because it validates the floor before
 * queuing.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorNavFilter
        extends NavFilter
{

    /**
     * A fixed pool of one thread runs queued tasks one after another in submission order, so two
     * tasks never touch the particle set at the same time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public ExecutorNavFilter(NetworkMap model)
    {
        super(model);
    }

    @Override
    public final void onHeading(double d, SLHeadingStatus headingStatus)
    {
        executor.execute(new SetHeadingTask(this , d , headingStatus));
    }

    @Override
    public final void onSteps(int i)
    {
        executor.execute(new SetFloorTask(this , i));
    }

    @Override
    public final void onPhaseChange(ChangePhase phase)
    {
        executor.execute(new RefreshTask(this , phase));
    }

    @Override
    public final void setPosition(SLCoordinate3D position , double d)
            throws SLIndoorLocationException
    {
        // The floor is checked here on the caller's thread so that an unknown floor reaches the
        // caller as an exception and no task is queued for it. The queued task can only print its
        // errors.
        if (!model.hasFloor(position.getFloorNr()))
            throw new SLIndoorLocationException((new StringBuilder()).append("Invalid floor number: ").append(position.getFloorNr()).toString());
        else
            executor.execute(new SetPositionTask(this , position , d));
    }

    @Override
    public final void onStateChange(MotionState2 motionState, double d)
    {
        executor.execute(new SetMotionTask(this, motionState, d));
    }

    @Override
    public final void onBatch(List<WifiDetection> wifiDetections)
    {
        executor.execute(new ProcessListTask(this, wifiDetections));
    }

    @Override
    public final void onMeasurements(List<? extends WifiDetectionView> complexMeasurements)
    {
        executor.execute(new WifiTask(this, complexMeasurements));
    }

    @Override
    public final void onStep()
    {
        executor.execute(new StepTask(this));
    }
}

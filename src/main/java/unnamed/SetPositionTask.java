/*
 * Applies a manual position on the filter's worker thread by spreading all particles around the
 * given coordinate.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

final class SetPositionTask
        implements Runnable
{

    private ExecutorNavFilter owner;
    private SLCoordinate3D position;
    private double heading;

    SetPositionTask(ExecutorNavFilter navfilter, SLCoordinate3D coordinate, double d)
    {
        owner = navfilter;
        position = coordinate;
        heading = d;
    }

    @Override
    public final void run()
    {
        // Runnable.run cannot throw a checked exception, so a failure is printed here and the
        // caller never sees it. ExecutorNavFilter.setPosition has already rejected unknown floors.
        try
        {
            owner.setPosition2(position, heading);
            return;
        }
        catch (SLIndoorLocationException e)
        {
            e.printStackTrace();
        }
    }
}

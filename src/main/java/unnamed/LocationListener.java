/*
 * Receives the filter's output: a geographic position with accuracy, status and source, a heading
 * with its status, and a motion type. NavFilter sends onMotion right after each onLocation.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

public abstract interface LocationListener
{
    public abstract void onLocation(SLCoordinate3D position, double accuracy, SLLocationStatus status, MotionSource source);

    public abstract void onHeading(double heading, SLHeadingStatus status);

    public abstract void onMotion(SLMotionType motionType);
}

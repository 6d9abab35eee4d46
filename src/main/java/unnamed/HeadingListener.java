/*
 * Receives heading values with a status, and supplies a reference heading on request.
 */
package unnamed;

import com.galtanor.slutilities.type.SLHeadingStatus;

public interface HeadingListener{
    public void onHeading(double heading, SLHeadingStatus status);
    public double getReferenceHeading();
}

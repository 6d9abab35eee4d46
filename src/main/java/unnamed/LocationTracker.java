/*
 * LocationTracker is the contract LocationFilter fulfils: registering a listener, starting and
 * stopping, and reading or resetting the position together with its error.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

public interface LocationTracker {
    void clearListener();

    SLCoordinate3D getPosition();

    double getPositionError();

    boolean isRunning();

    boolean isStarted();

    void setListener(LocationListener locationListener);

    void setPosition(SLCoordinate3D position, double positionError) throws SLIndoorLocationException;

    void start();

    void stop();
}

/*
 * LocationFilter tracks position by dead reckoning. Each detected step moves a local point along
 * the latest heading, grows a 2x2 position covariance, and reports the geographic position and its
 * error to the listener. The constructor creates the step detector, heading filter and change
 * detector and registers this object as their listener; start and stop switch all three on and
 * off, registering the heading filter with SensorEventDispatcher. Heading callbacks store the
 * heading and pass it on, and onSteps moves the point between floors when pressure use is enabled.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

public class LocationFilter implements LocationTracker, ChangeListener, HeadingListener, StepListener {
    private final HeadingFilter headingTracker;
    private boolean started;
    private final StepDetector stepDetector;
    private static final NavigationSettings settings = NavigationSettings.getInstance();
    /**
     * Variance of the step length, added along the walking direction on every step.
     */
    private double processNoise = 0.09d;
    /**
     * Heading variance in squared radians. It spreads the position across the walking direction in
     * proportion to the squared step distance.
     */
    private double headingNoise = 0.0039478417604357436d;
    /**
     * These three fields are the entries of the symmetric position covariance, in the map's local
     * frame.
     */
    private double varianceX = 0.0d;
    private double covariance = 0.0d;
    private double varianceY = 0.0d;
    /**
     * Last heading received from the heading filter; it stays 0 until the first onHeading call.
     */
    private double heading = 0.0d;
    private LocationListener listener = null;
    private NetworkMap environment;
    private Point3D position;
    private ChangeDetector sensorFusion;

    /**
     * The variance argument is squared, so it acts as a standard deviation: 3 gives 9 on each axis
     * and no cross term.
     */
    public LocationFilter(NetworkMap map, SLCoordinate3D startCoord, double variance) {
        this(map, startCoord);
        this.varianceX = variance * variance;
        this.varianceY = this.varianceX;
        this.covariance = 0.0d;
    }

    /**
     * The start coordinate is converted to the local frame once, and all step updates work in that
     * frame. The heading filter's declination is fixed from this same start coordinate.
     */
    private LocationFilter(NetworkMap map, SLCoordinate3D startCoord) {
        this.started = false;
        this.stepDetector = new StepDetector();
        this.stepDetector.stepListener = this;
        this.environment = map;
        this.position = this.environment.getGeoRef().toLocalCoordinate(startCoord);
        new Motion(0.0d, 0.0d);
        this.headingTracker = new HeadingFilter(false);
        this.headingTracker.computeDeclination(startCoord.getCoordinate2D());
        this.headingTracker.headingListener = this;
        this.heading = 0.0d;
        this.sensorFusion = new ChangeDetector();
        this.sensorFusion.setListener(this);
    }

    /**
     * Converts the local point back to geographic coordinates on every report, tags it CONFIRMED
     * and STEP, and then sends the current motion type.
     */
    private void notifyListener() {
        if (this.listener != null) {
            this.listener.onLocation(this.environment.getGeoRef().toGeoCoordinate3D(this.position), getPositionError(), SLLocationStatus.CONFIRMED, MotionSource.STEP);
            this.listener.onMotion(computeMotionType());
        }
    }

    /**
     * Combines the step detector's state with the change detector's confidence level through
     * MotionLocationTracker.resolveMotionType.
     */
    private SLMotionType computeMotionType() {
        return MotionLocationTracker.resolveMotionType(this.stepDetector.stateMachine.getState(), this.sensorFusion.getConfidenceLevel());
    }

    @Override // unnamed.LocationTracker
    public final void setListener(LocationListener listener) {
        this.listener = listener;
    }

    @Override // unnamed.LocationTracker
    public final void clearListener() {
        this.listener = null;
    }

    @Override // unnamed.LocationTracker
    public final SLCoordinate3D getPosition() {
        return new SLCoordinate3D(this.environment.getGeoRef().toGeoCoordinate3D(this.position));
    }

    @Override // unnamed.LocationTracker
    public final void setPosition(SLCoordinate3D geo, double positionError) {
        this.position = this.environment.getGeoRef().toLocalCoordinate(geo);
        // As in the constructor, positionError is taken as a standard deviation and squared; a
        // value of 2 gives an error of 2.
        this.varianceX = positionError * positionError;
        this.covariance = 0.0d;
        this.varianceY = this.varianceX;
        notifyListener();
    }

    @Override // unnamed.LocationTracker
    public final void start() {
        // started becomes true only after all three parts are running; stop clears it before
        // shutting them down.
        this.sensorFusion.start();
        this.stepDetector.start();
        SensorEventDispatcher.addListener(this.headingTracker);
        this.started = true;
    }

    @Override // unnamed.LocationTracker
    public final void stop() {
        this.started = false;
        this.stepDetector.stop();
        SensorEventDispatcher.removeListener(this.headingTracker);
        this.sensorFusion.stop();
    }

    @Override // unnamed.LocationTracker
    public final boolean isRunning() {
        return false;
    }

    @Override // unnamed.LocationTracker
    public final boolean isStarted() {
        return this.started;
    }

    /**
     * Worked example: with varianceX 4, varianceY 1 and covariance 0, the inner root is sqrt(6.25
     * - 4) = 1.5, so the result is sqrt(2.5 + 1.5) = 2, which is the deviation along the wider
     * axis.
     */
    @Override // unnamed.LocationTracker
    public final double getPositionError() {
        // Largest eigenvalue of the 2x2 position covariance, as a standard deviation
        return Math.sqrt((this.varianceX + this.varianceY) / 2.0d + Math.sqrt((this.varianceX + this.varianceY) * (this.varianceX + this.varianceY) / 4.0d - this.varianceX * this.varianceY + this.covariance * this.covariance));
    }

    @Override
    public final double getReferenceHeading() {
        return 0.0d;
    }

    @Override
    public final void onPhaseChange(ChangePhase phase) {
        if (this.listener != null) {
            this.listener.onMotion(computeMotionType());
        }
    }

    @Override
    public final void onStateChange(MotionState2 state, double dt) {
        if (this.listener != null) {
            this.listener.onMotion(computeMotionType());
            LocationListener currentListener = this.listener;
        }
    }

    @Override
    public final void onHeading(double heading, SLHeadingStatus status) {
        this.heading = heading;
        if (this.listener != null) {
            this.listener.onHeading(heading, status);
        }
    }

    /**
     * Ignores floor changes unless the usePressure setting is on. The 2D point is kept, and a
     * target floor the map does not have leaves the position unchanged.
     */
    @Override
    public final void onSteps(int floorChange) {
        if (!NavigationSettings.getInstance().usePressure) {
            return;
        }
        FloorNr floor = this.environment.shiftFloor(this.position.getFloorNr(), floorChange);
        if (this.environment.hasFloor(floor)) {
            this.position = new Point3D(this.position.toPoint2D(), floor);
        }
    }

    /**
     * Moves one stepLength along the stored heading, then adds J Q J^T to the covariance, where J
     * is the Jacobian of (x, y) with respect to (distance, heading) and Q is diagonal with
     * processNoise and headingNoise. For example, a local angle of 0 and a step of 0.7 raise x by
     * 0.7, varianceX by 0.09 and varianceY by 0.49 times headingNoise, and leave the covariance
     * unchanged.
     */
    @Override
    public final void onStep() {
        Motion vector = new Motion(settings.stepLength, this.heading);
        double headingInRad = this.environment.getGeoRef().toLocalHeading(vector.heading);
        this.position = new Point3D(this.position.getX() + (vector.distance * Math.cos(headingInRad)), this.position.getY() + (vector.distance * Math.sin(headingInRad)), this.position.getFloorNr());
        // Recomputes the same local angle used for the move, so the Jacobian matches the step just
        // applied.
        double dirInRad = this.environment.getGeoRef().toLocalHeading(vector.heading);
        double dxdx = Math.cos(dirInRad);
        double dxdy = (-vector.distance) * Math.sin(dirInRad);
        double dydx = Math.sin(dirInRad);
        double dydy = vector.distance * Math.cos(dirInRad);
        this.varianceX += (dxdx * dxdx * this.processNoise) + (dxdy * dxdy * this.headingNoise);
        this.covariance += (dxdx * this.processNoise * dydx) + (dxdy * dydy * this.headingNoise);
        this.varianceY += (dydx * dydx * this.processNoise) + (dydy * dydy * this.headingNoise);
        notifyListener();
    }
}

/*
 * MotionLocationTracker adapts the NavFilter base class to sensor callbacks. Each override hands
 * its input straight to a NavFilter method or field: heading, floor offset, motion phase and
 * state, WiFi batches and measurements, and step events. It adds no logic of its own.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.List;

public final class MotionLocationTracker extends NavFilter {
    @Override
    public final void onHeading(final double heading, SLHeadingStatus status) {
        setHeading(heading, status);
    }

    @Override
    public final void onSteps(int floorOffset) {
        this.floorOffset = floorOffset;
    }

    @Override
    public final void onPhaseChange(ChangePhase phase) {
        publishMotion();
    }

    @Override
    public final void setPosition(final SLCoordinate3D slCoordinate, double positionError) throws SLIndoorLocationException {
        setPosition2(slCoordinate, positionError);
    }

    @Override
    public final void onStateChange(final MotionState2 motion, double dt) {
        notifyMotion(dt);
    }

    @Override
    public final void onBatch(List<WifiDetection> batch) {
        updateSensors(batch);
    }

    @Override
    public final void onMeasurements(final List<? extends WifiDetectionView> wifiScanResultList) {
        updateWifi(wifiScanResultList);
    }

    @Override
    public final void onStep() {
        onStep2();
    }

    /**
     * Passes null to the NavFilter constructor. The constructor is protected, so only code in this
     * package or a subclass can create instances.
     */
    protected MotionLocationTracker() {
        super(null);
    }
}

/*
 * A particle filter tracks a position on a network of links. Steps move the particles, filtered
 * Wi-Fi or Bluetooth batches and magnetic heading reweight them, and a weighted mean position with
 * spread, status and motion type goes to a single LocationListener. Steps enter through onStep2
 * and radio batches through updateWifi or updateSensors into processWifiList. Both paths end in
 * updateEstimate, which calls estimatePose, may smooth the result, and notifies the listener. An
 * offset written to floorOffset steers the next radio update toward a target floor. No fields are
 * locked; ExecutorNavFilter feeds its callbacks through one thread.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NavFilter
        implements
        LocationTracker,
        ChangeListener,
        MeasurementListener,
        BatchListener,
        HeadingListener,
        StepListener
{

    private static final NavigationSettings settings = NavigationSettings.getInstance();
    private LocationListener listener;
    private FloorNr floorNr;
    /**
     * A value at or below zero means no radio batch yet. The first batch then takes its own time
     * as the previous one and gets dt = 0.
     */
    private double lastTimestamp = -1.0;
    /**
     * Starts at the downgrade threshold. processWifiList resets it to 0 on a standard update, and
     * onStep2 counts up from there.
     */
    private int stepCount  = settings.stepsToUnconfirmed;
    private SLLocationStatus locationStatus  = SLLocationStatus.NO_LOCATION_AVAILABLE;
    /**
     * Last radio update result. While it is a global or local reinitialisation, updateEstimate
     * holds back listener reports.
     */
    private UpdateResult wifiResult  = UpdateResult.NO_USED_WIFI;
    private boolean running = false;
    protected final NetworkMap model;
    private ParticleSet particleSet;
    private PositionUpdater wifiUpdater;
    private WeightUpdateSelector magneticUpdater;
    private SimulationController motionUpdater;
    private double heading;
    /**
     * Package-private so SetFloorTask can write it. processWifiList reads it on the next radio
     * batch and sets it back to 0 once the change is applied or dropped.
     */
    int floorOffset;
    /**
     * Signal level per source from the previous batch, used to reject sudden jumps. It is replaced
     * as a whole on each batch.
     */
    private Map<BeaconIdentifier, Double> lastSignals;
    private final StepDetector motionDetector;
    private final HeadingFilter positionFilter;

    private ChangeDetector floorChangeDetector;
    private PositionInterpolator smoother;

    public NavFilter(NetworkMap model) {
        this(model, settings.navFilterSize);
    }

    /**
     * Builds the particle set from the map's start positions. It registers this object as the step
     * detector's step listener and the heading filter's heading listener. The heading filter gets
     * its declination from the map's geographic reference point.
     */
    private NavFilter(final NetworkMap model, final int particleCount) {
        this.model = model;
        this.particleSet = new ParticleSet(particleCount, model.getStartPositions());
        this.wifiUpdater = new PositionUpdater(model);
        this.magneticUpdater = new WeightUpdateSelector(model);
        this.motionUpdater = new SimulationController(model);
        new Motion(0.0D, 0.0D);
        this.heading = 0.0D;
        this.floorOffset = 0;
        this.lastSignals = new HashMap();
        SLCoordinate2D geo = model.getGeoRef().networkLocation;
        (this.motionDetector = new StepDetector()).stepListener = this;
        (this.positionFilter = new HeadingFilter(model.isSubPath())).computeDeclination(geo);
        this.positionFilter.headingListener = this;
        this.floorChangeDetector = new ChangeDetector();
        this.smoother = new PositionInterpolator();
    }

    /**
     * Combines the step detector's current state with the floor-change detector's confidence
     * level.
     */
    private SLMotionType currentMotionType() {
        final MotionState2 state = this.motionDetector.stateMachine.getState();
        final int confidence = this.floorChangeDetector.getConfidenceLevel();
        return resolveMotionType(state, confidence);
    }

    // confidence is the 1-based position of the detected floor change mode
    public static SLMotionType resolveMotionType(MotionState2 state, int confidence) {
        // The confidence level refines the motion state. Standing with SECOND gives ESCALATOR and
        // with THIRD gives ELEVATOR. Walking with SECOND gives STAIR. Running keeps RUNNING for
        // FIRST, gives STAIR for SECOND or THIRD, and WALKING for any other level. For example,
        // WALKING with THIRD returns ELEVATOR. A state outside the four tested ones returns
        // UNKNOWN.
        SLMotionType type = SLMotionType.UNKNOWN;
        if (state.equals(MotionState2.STANDING)) {
            switch(confidence) {
                case Mode.SECOND:
                    type = SLMotionType.ESCALATOR;
                    break;
                case Mode.THIRD:
                    type = SLMotionType.ELEVATOR;
                    break;
                default:
                    type = SLMotionType.STANDING;
            }
        } else if (state.equals(MotionState2.WALKING)) {
            switch(confidence) {
                case Mode.SECOND:
                    type = SLMotionType.STAIR;
                    break;
                case Mode.THIRD:
                    type = SLMotionType.ELEVATOR;
                    break;
                default:
                    type = SLMotionType.WALKING;
            }
        } else if (state.equals(MotionState2.RUNNING)) {
            switch(confidence) {
                case Mode.FIRST:
                    type = SLMotionType.RUNNING;
                    break;
                case Mode.SECOND:
                case Mode.THIRD:
                    type = SLMotionType.STAIR;
                    break;
                default:
                    type = SLMotionType.WALKING;
            }
        } else if (state.equals(MotionState2.UNKNOWN)) {
            switch(confidence) {
                case Mode.SECOND:
                    type = SLMotionType.ESCALATOR;
                    break;
                case Mode.THIRD:
                    type = SLMotionType.ELEVATOR;
                    break;
                default:
                    type = SLMotionType.UNKNOWN;
            }
        }

        return type;
    }

    /**
     * Weights are normalised by their sum. The x and y values are the weighted means over all
     * particles, and the spread is the weighted root-mean-square distance from that mean. The
     * floor is picked separately from per-floor weight totals.
     */
    private MapPosEstimate estimatePose() {
        NetworkMap map = this.model;
        List<NetPos> list = this.particleSet.positions;
        double[] weights = this.particleSet.weights;
        int length = weights.length;
        double[] x = new double[length];
        double[] y = new double[length];
        List<FloorNr> floors = new ArrayList();
        List<Double> posWeights = new ArrayList();
        double sum = Clock.sum(weights);
        // A zero or negative total would divide by zero below; the small replacement keeps every
        // division finite.
        if (sum <= 0.0) {
            sum = 1.0E-6D;
        }

        double finalX = 0.0D;
        double finalY = 0.0D;

        MapPosWithHeading location;
        for(int k = 0; k < length; ++k) {
            location = map.toLocation(list.get(k));
            finalX += weights[k] / sum * location.getX();
            finalY += weights[k] / sum * location.getY();
            // posWeights[i] holds the normalised weight total of floors[i]. The two lists grow
            // together in the order in which floors are first met.
            if (floors.contains(location.getFloorNr())) {
                int i = floors.indexOf(location.getFloorNr());
                posWeights.set(i, posWeights.get(i) + weights[k] / sum);
            } else {
                floors.add(location.getFloorNr());
                posWeights.add(weights[k] / sum);
            }

            x[k] = location.getX();
            y[k] = location.getY();
        }

        // Example: weights {1, 3} at x {0, 4} with equal y give a mean x of 0.25·0 + 0.75·4 = 3.
        // The spread is then sqrt(0.25·9 + 0.75·1) ≈ 1.73.
        double stdDev = 0.0D;

        double dy;
        for(int k = 0; k < length; ++k) {
            dy = x[k] - finalX;
            double dz = y[k] - finalY;
            stdDev += weights[k] / sum * (dy * dy + dz * dz);
        }

        stdDev = Math.sqrt(stdDev);
        int size = floors.size();
        Double maxW = 0.0D;
        int floorIndex = 0;

        // pick the floor carrying the largest particle weight
        for(int i = 0; i < size; ++i) {
            Double weight = posWeights.get(i);
            FloorNr floorNr = floors.get(i);
            // The strict comparison keeps the earliest floor on a tie. If no floor qualifies,
            // index 0 is used, so the method needs at least one particle.
            if (weight > maxW && !floorNr.equals(-100)) {
                floorIndex = i;
                maxW = weight;
            }
        }

        FloorNr bestFloor = floors.get(floorIndex);
        // The mean x and y include particles on every floor, not only those on the chosen floor.
        MapPosEstimate estim = new MapPosEstimate(new MapPosWithHeading(new Point3D(finalX, finalY, bestFloor), 0.0D), stdDev);
        // The stored heading is turned into the map's local frame, then from radians into degrees
        // for the estimate.
        dy = map.getGeoRef().toLocalHeading(this.heading);
        return new MapPosEstimate(estim.getX(), estim.getY(), estim.getFloorNr(), dy * 180.0D / Math.PI, estim.getPosStdDev());
    }

    private void updateEstimate(MotionSource source) {
        boolean factoryFlag = false;
        MapPosEstimate estimate;
        // Smoothing runs only on a map that is not a sub-path and with LAMBDA_FILTER selected. In
        // every other case the raw estimate is reported.
        if (!this.model.isSubPath()) {
            switch(this.settings.posSmootherMethod) {
                case LAMBDA_FILTER:
                    estimate = this.estimatePose();
                    SLMotionType type = this.currentMotionType();
                    double factor;
                    // On the first call there is nothing to blend with, so the raw estimate is
                    // stored and reported.
                    if (this.smoother.previous != null) {
                        PositionInterpolator interp;
                        // While index is above zero, raw estimates pass through and index counts
                        // down. With posSmootherMaxUnfilterUpdates at 3, the three updates after a
                        // jump go unsmoothed.
                        if (this.smoother.index > 0) {
                            interp = this.smoother;
                            --interp.index;
                            this.smoother.previous = estimate;
                        } else if (this.smoother.previous.getFloorNr().equals(estimate.getFloorNr()) && !(this.smoother.previous.distanceTo(estimate) > this.smoother.settings.posSmootherDistanceThreshold)) {
                            switch(type) {
                                case STANDING:
                                    factor = this.smoother.settings.posSmootherLambdaStanding;
                                    break;
                                case WALKING:
                                case STAIR:
                                case ESCALATOR:
                                    factor = this.smoother.settings.posSmootherLambdaWalking;
                                    break;
                                default:
                                    factor = 1.0D;
                            }

                            estimate = this.smoother.interpolate(estimate, factor);
                            this.smoother.previous = estimate;
                        } else {
                            // A floor change or a jump past the threshold takes the raw estimate
                            // and starts the unsmoothed countdown.
                            this.smoother.previous = estimate;
                            interp = this.smoother;
                            interp.index = interp.settings.posSmootherMaxUnfilterUpdates;
                        }
                    } else {
                        this.smoother.previous = estimate;
                    }

                    // Every branch leaves the value to report in previous, which also serves as
                    // the base for the next blend.
                    estimate = this.smoother.previous;
                    break;
                default:
                    estimate = this.estimatePose();
            }
        } else {
            estimate = this.estimatePose();
        }

        SLCoordinate3D loc = this.model.getGeoRef().toGeoCoordinate3D(estimate);
        this.floorNr = loc.getFloorNr();
        // floorNr is updated before the report check, so later floor shifts start from the newest
        // estimate even when the report is held back.
        factoryFlag = this.wifiResult.equals(UpdateResult.GLOBAL_REINIT) || this.wifiResult.equals(UpdateResult.LOCAL_REINIT);
        // After a global or local reinitialisation the position is withheld unless one of the two
        // settings forces reporting.
        if (this.listener != null && (this.settings.alwaysReportNavFilterPosition || this.settings.alwaysDoGlobalReinit || !factoryFlag)) {
            this.listener.onLocation(loc, estimate.getPosStdDev(), this.locationStatus, source);
            this.listener.onMotion(this.currentMotionType());
        }

    }

    /**
     * Filters a radio batch, diffuses the particles by the elapsed time, and picks an update mode
     * from the pressure setting, the floor-change phase and floorOffset. It then sets the status
     * from the result and reports.
     */
    private void processWifiList(List<? extends WifiDetectionView> neighbourhood) {
         List dropList = new ArrayList();
         Map signalMap = new HashMap();
        WifiDetectionView detection;
        Double lastDetection;
        // drop readings that are too strong or jump too far from the previous reading of the same source
        for(Iterator it = neighbourhood.iterator(); it.hasNext(); signalMap.put(detection.getBssid(), detection.getLevel())) {
            detection = (WifiDetectionView)it.next();
            // A source not seen in the previous batch has no last level, so only the absolute
            // threshold applies to it.
            lastDetection = this.lastSignals.get(detection.getBssid());
            if (detection.getLevel() > this.settings.outlierRejectionMaxThreshold || lastDetection != null && detection.getLevel() - lastDetection > this.settings.outlierRejectionMaxPosDiffThreshold || lastDetection != null && detection.getLevel() - lastDetection < this.settings.outlierRejectionMaxNegDiffThreshold) {
                dropList.add(detection);
            }
        }

        // Readings are removed from the caller's own list, so that list must allow removal. The
        // same list then goes to the updater.
        neighbourhood.removeAll(dropList);
        this.lastSignals = signalMap;
        RadioEnableState radioMode = this.settings.radioEnableState;
        boolean radioActive = radioMode.isBluetoothOn() || radioMode.isWifiOn();
        // Bluetooth or Wi-Fi must be enabled and at least one reading must survive filtering.
        // Otherwise nothing moves or is reported, though lastSignals has already been replaced.
        if (radioActive && !neighbourhood.isEmpty()) {
            UpdateResult result;
            boolean doFloorChange;
            PositionUpdater updater;
            ParticleSet particles;
            boolean allowReinit;
            boolean useFloorInfo;
            double dt;


            // The batch time comes from its first reading. Dividing by 1e9 turns a record time of
            // 2500000000 into 2.5.
            long time = ((WifiDetectionView)neighbourhood.get(0)).getRecordTime();
            if (this.lastTimestamp <= 0.0) {
                this.lastTimestamp = (double)time / 1.0E9;
            }

            double nTime = (double)time / 1.0E9;
            dt = nTime - this.lastTimestamp;
            this.lastTimestamp = nTime;
            this.motionUpdater.updateModel();
            this.motionUpdater.model.diffuse(this.particleSet, dt * 3.0D);
            if (this.settings.usePressure) {
                // A pending floor offset, with a started detector on a multi-floor map, is handled
                // according to its size and whether the target floor exists.
                if (this.settings.usePressure && this.floorChangeDetector.isStarted() && this.floorOffset != 0 && this.model.isMultiFloor()) {
                    FloorNr target = this.model.shiftFloor(this.floorNr, this.floorOffset);
                    // An offset larger than three floors gets a plain update that may reinitialise
                    // without floor information. The offset is cleared only after a global
                    // reinitialisation.
                    if (Math.abs(this.floorOffset) > 3) {
                        result = this.wifiUpdater.update(this.particleSet, neighbourhood, true, false, dt);
                        if (result.equals(UpdateResult.GLOBAL_REINIT)) {
                            this.floorOffset = 0;
                        }
                    } else if (this.model.hasFloor(target)) {
                        // With enough usable samples, the particles are reinitialised onto the
                        // target floor's positions, and a normal update runs if that fails. The
                        // offset is cleared only on that reinit or a standard update, so any other
                        // result retries on the next batch.
                        List wifiSamples = this.wifiUpdater.map.selectSamples(neighbourhood);
                        this.wifiUpdater.hasUsableWifi = RadioMap.hasEnoughMeasurements(wifiSamples);
                        if (this.wifiUpdater.hasUsableWifi && !wifiSamples.isEmpty()) {
                            List<NetPos> fPosition = this.wifiUpdater.map.getPositionsOnFloor(target);
                            if (this.wifiUpdater.tryReinitialize(this.particleSet, wifiSamples, fPosition, this.wifiUpdater.settings.wifiReinitFloorThresh)) {
                                this.wifiUpdater.healthState.reset();
                                result = UpdateResult.FLOOR_CHANGE_DETECTION_REINIT;
                            } else {
                                result = this.wifiUpdater.update(this.particleSet, neighbourhood, true, true, dt);
                            }
                        } else {
                            result = UpdateResult.NO_USED_WIFI;
                        }

                        if (result.equals(UpdateResult.FLOOR_CHANGE_DETECTION_REINIT) || result.equals(UpdateResult.STANDARD_UPDATE)) {
                            this.floorOffset = 0;
                        }
                    } else {
                        // The target floor is not on the map, so the offset is dropped after a
                        // plain update.
                        result = this.wifiUpdater.update(this.particleSet, neighbourhood, true, false, dt);
                        this.floorOffset = 0;
                    }
                } else {
                    if (this.settings.usePressure && this.floorChangeDetector.isStarted() && this.model.isMultiFloor()) {
                        // With no pending offset, reinitialisation is blocked while the detector
                        // reports an up or down change in progress. Floor information is still
                        // used.
                        doFloorChange = !this.floorChangeDetector.getPhase().equals(ChangePhase.DOWN_CHANGE_IN_PROGRESS) && !this.floorChangeDetector.getPhase().equals(ChangePhase.UP_CHANGE_IN_PROGRESS);
                        updater = this.wifiUpdater;
                        particles = this.particleSet;
                        allowReinit = doFloorChange;
                        useFloorInfo = true;
                    } else {
                        updater = this.wifiUpdater;
                        particles = this.particleSet;
                        // When the detector is not started or the map has one floor,
                        // reinitialisation is allowed. Floor information is used only if the
                        // detector has started.
                        allowReinit = true;
                        useFloorInfo = this.floorChangeDetector.isStarted();
                    }

                    result = updater.update(particles, neighbourhood, allowReinit, useFloorInfo, dt);
                }
            } else {
                updater = this.wifiUpdater;
                particles = this.particleSet;
                allowReinit = true;
                // With pressure off, floor information never feeds the update.
                useFloorInfo = false;
                result = updater.update(particles, neighbourhood, allowReinit, useFloorInfo, dt);
            }

            this.wifiResult = result;
            // STANDARD_UPDATE confirms the position and restarts the step count. NO_USED_WIFI
            // means no location. Every other result leaves the position unconfirmed.
            switch(result) {
                case STANDARD_UPDATE:
                    this.stepCount = 0;
                    this.locationStatus = SLLocationStatus.CONFIRMED;
                    break;
                case NO_USED_WIFI:
                    this.locationStatus = SLLocationStatus.NO_LOCATION_AVAILABLE;
                    break;
                default:
                    this.locationStatus = SLLocationStatus.UNCONFIRMED;
            }

            this.updateEstimate(MotionSource.WIFI);
        }
    }

    @Override
    public final double getReferenceHeading() {
        // Counts particles per link in two parallel lists and passes the link holding the most
        // particles to model.getGeoLength.
        ParticleSet particles = this.particleSet;
        List<LinkId> linkIds = new ArrayList();
        List<Integer> linkOccurences = new ArrayList();
        int size = particles.size();

        LinkId ref;
        int index;
        int i;
        for(i = 0; i < size; ++i) {
            ref = particles.positions.get(i).link;
            index = linkIds.indexOf(ref);
            if (index != -1) {
                linkOccurences.set(index, linkOccurences.get(index) + 1);
            } else {
                linkIds.add(ref);
                linkOccurences.add(1);
            }
        }

         Integer max = -1;
        index = -1;
        size = linkOccurences.size();

        // the link holding the most particles gives the reference
        for(i = 0; i < size; ++i) {
            Integer occurrence = linkOccurences.get(i);
            // The strict comparison keeps the first link seen on a tie.
            if (occurrence.compareTo(max) > 0) {
                max = occurrence;
                index = i;
            }
        }
        // With no particles, index stays -1 and this get throws IndexOutOfBoundsException.
        ref = linkIds.get(index);
        return this.model.getGeoLength(ref);
    }

    @Override
    public final SLCoordinate3D getPosition() {
        // Builds a fresh estimate without the smoother, so the result can differ from the last
        // smoothed report.
        return this.model.getGeoRef().toGeoCoordinate3D(this.estimatePose());
    }

    @Override
    public final void clearListener() {
        this.listener = null;
    }

    /**
     * Sends the listener, if any, the motion type derived from the step and floor-change
     * detectors.
     */
    protected final void notifyMotion(double vel) {
        if (this.listener != null) {
            this.listener.onMotion(this.currentMotionType());
            LocationListener current = this.listener;
        }

    }

    @Override
    public final void setListener(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isRunning() {
        // Reports whether the radio updater last found usable Wi-Fi. The started flag is separate
        // and comes from isStarted.
        return this.wifiUpdater.hasUsableWifi;
    }

    @Override
    public final double getPositionError() {
        return this.estimatePose().getPosStdDev();
    }

    @Override
    public final void start() {
        // The batch and measurement hubs are joined only for a restricted model, while stop leaves
        // both in every case.
        SensorEventDispatcher.addListener(this.positionFilter);
        this.motionDetector.start();
        this.floorChangeDetector.start();
        if (model.isRestricted()) {
            BatchListenerHub.addListener(this);
            MeasurementListenerHub.addListener(this);
        }

        this.running = true;
    }

    /**
     * The stored heading sets the direction of the next step's motion and the heading of later
     * estimates.
     */
    protected final void setHeading(double heading, SLHeadingStatus status) {
        this.heading = heading;
        if (this.listener != null) {
            this.listener.onHeading(heading, status);
        }

    }

    protected final void setPosition2(SLCoordinate3D tPos, double stdDevSpread) throws SLIndoorLocationException {
        // The target is converted into local coordinates and snapped to one network position,
        // which is then spread over all particles.
        Point3D xyPos = this.model.getGeoRef().toLocalCoordinate(tPos);
        NetPos netPos = this.model.locate(xyPos);

        for(int i = 0; i < this.particleSet.size(); ++i) {
            // Each particle moves along the link by a Gaussian offset with the given spread. The
            // value queued by ExecutorNavFilter.setPosition arrives here as stdDevSpread.
            double deltaX = RandomUtil.nextGaussian(0.0D, stdDevSpread);
            NetPos newNetPos = new NetPos(netPos.link, netPos.distance + deltaX);
            NetworkMap map = this.model;

            // while the particle sits on a node, move it onto a random adjoining link
            for(NodeId node = map.getBoundaryNode(newNetPos); node != null; node = map.getBoundaryNode(newNetPos)) {
                // The node's links are copied into a new list, and one is picked uniformly at
                // random.
                List<Link> chooseFrom = new ArrayList(map.getNodeLinks(node));
                Link chain = chooseFrom.get(RandomUtil.nextInt(chooseFrom.size()));
                newNetPos = map.reposition(newNetPos, chain.getLinkId(), false);
            }

            this.particleSet.setPosition(i, newNetPos);
        }

        // A manual placement is never treated as confirmed. The report is tagged MANUAL.
        this.locationStatus = SLLocationStatus.UNCONFIRMED;
        this.updateEstimate(MotionSource.MANUAL);
    }

    @Override
    public final boolean isStarted() {
        return this.running;
    }

    @Override
    public final void stop() {
        this.running = false;
        this.motionDetector.stop();
        SensorEventDispatcher.removeListener(this.positionFilter);
        this.floorChangeDetector.stop();
        BatchListenerHub.removeListener(this);
        MeasurementListenerHub.removeListener(this);
    }

    protected final void updateWifi(List<? extends WifiDetectionView> neighbourhood) {
        // updateWifi is gated by the Bluetooth flag and updateSensors by the Wi-Fi flag.
        // processWifiList then checks both flags together again.
        if (settings.radioEnableState.isBluetoothOn()) {
            this.processWifiList(neighbourhood);
        }
    }

    protected final void updateSensors(List<WifiDetection> detections) {
        if (settings.radioEnableState.isWifiOn()) {
            this.processWifiList(detections);
        }
    }

    protected final void onStep2() {
        // The motion uses the configured step length and the last heading from setHeading.
        Motion input = new Motion(settings.stepLength, this.heading);
        // The counter rises even when step detection is off, though only the branch below uses it.
        ++this.stepCount;
        if (settings.useStepDetect ) {
            // Particles are resampled by their current weights before the step moves them, so the
            // magnetic weights below apply to the moved set.
            this.particleSet.resample();
            this.motionUpdater.apply(this.particleSet, input);
            if (settings.useHeading) {
                UpdateMode2 method = settings.headingMethod;
                // Magnetic weighting runs only for the two heading methods that include a
                // measurement update.
                boolean hdgAllowed = method.equals(UpdateMode2.TIME_AND_MEASUREMENT_UPDATE) || method.equals(UpdateMode2.MEASUREMENT_UPDATE_ONLY);
                if (hdgAllowed) {
                    this.magneticUpdater.refresh();
                    this.magneticUpdater.updater.computeWeights(this.particleSet, input);
                }
            }

            // Example: with stepsToUnconfirmed at 10, the tenth step after a standard radio update
            // downgrades CONFIRMED to UNCONFIRMED.
            if (this.stepCount >= settings.stepsToUnconfirmed && this.locationStatus.equals(SLLocationStatus.CONFIRMED)) {
                this.locationStatus = SLLocationStatus.UNCONFIRMED;
            }

            this.updateEstimate(MotionSource.STEP);
        }

    }

    protected final void publishMotion() {
        if (this.listener != null) {
            this.listener.onMotion(this.currentMotionType());
        }

    }

    @Override
    public String toString() {
        // Lists the particle set followed by the map.
        String result = "NavFilter information:\n";
        result = result + this.particleSet.toString();
        result = result + this.model.toString();
        return result;
    }

}

package unnamed;

// A class for tracking changes of pressure level, e. g. caused by the change in elevation inside a trans verticalis route
// Implements an augmented Kalman filter on the pressure level and its rate of change
public class ChangeDetector implements SensorEventListener2 {

	ChangeListener listener = null;

	double innovation, innovationCovariance;
	NavigationSettings config = NavigationSettings.getInstance();

	boolean started = false;

	// Current covariance
	double covariance = 1;
	double crossCovariance = 0;

	// Process noise
	double processNoise = 0.02;

	// State variables (pressure level estimates and its rate of change)
	double estimate = Double.NaN;
	double trend = 0;
	double measurementNoise = 0.1;
	double bias = 0, epsilon = 0.000001;
	double previousTime = Double.NaN;
	double time = Double.NaN;
	double lastChangeTime = Double.NaN;

	// Fields for tracking change phases
	double phaseStartLevel = Double.NaN;
	double changeMagnitude = Double.NaN;

	// The number of steps taken during the change process
	int steps = 0;

	// Level change per step and deadband for separating a step change from noise
	double stepSize = 0.6;
	double deadband = 0.05;

	// Accumulated change since last detection
	double accumulatedChange = 0;

	// Accumulated change is discarded when the previous change is older than this many seconds
	double maxGap = 30.0;

	// Hysteresis for crossing detection
	boolean rising = true;
	double minValue = Double.POSITIVE_INFINITY;
	double maxValue = Double.NEGATIVE_INFINITY;
	double hysteresis = 0.002;

	double settleThreshold = 0.001; // Threshold for process noise
	double slopeThreshold = 0.012; // Minimum release threshold
	double levelThreshold = 0.005;
	ChangePhase phase = ChangePhase.TRANSIENT_PHASE;
	/**
	 * Confidence is recomputed on every call to updatePhase.
	 */
	int confidenceLevel = Mode.FIRST;
	double slowSlopeThreshold = 0.05; // The transition between 2nd and 3rd confidence level

	public int getConfidenceLevel() {
		return confidenceLevel;
	}

	// Detects a zero crossing in the rate of change. Once triggered, we wait for the next rate
	// of change to exceed a certain hysteresis to detect the next crossing
	int detectCrossing(double trend) {
		// Maximum detection
		if (trend > maxValue) {
			maxValue = trend;
		}
		// Minimum detection
		if (trend < minValue) {
			minValue = trend;
		}
		if (rising) {
			// Detect new local maximum
			if (trend < maxValue - hysteresis) {
				// Resetting the opposite extreme to the current value makes the next crossing
				// measured from here, so noise smaller than hysteresis cannot retrigger it.
				minValue = trend;
				rising = false;
				// Returns 1 at a local maximum of the trend, -1 at a local minimum, and 0
				// otherwise.
				return 1;
			}
		} else {
			// Detect new local minimum
			if (trend > minValue + hysteresis) {
				maxValue = trend;
				rising = true;
				return -1;
			}
		}
		return 0;
	}

	// Obtains the current phase of the state machine for the change detection
	public ChangePhase getPhase() {
		return this.phase;
	}


	// Starts the detection of change events
	public void start() {
		SensorEventDispatcher.addListener(this);
	}

	// Updates the augmented Kalman filter
	void updateFilter(double z, double dt) {
		double predictedEstimate = estimate + trend * dt;
		double predictedTrend = trend;
		// Constant-velocity model: position variance grows by 2*dt*cross plus dt^2*q; the trailing
		// (1 * 0) adds nothing.
		double predictedCovariance = covariance + (2 * dt * crossCovariance) + (dt * dt * processNoise) + (1 * 0);
		double predictedCrossCovariance = crossCovariance + dt * processNoise;
		// The trend variance grows by epsilon per update, so processNoise never settles at zero.
		double predictedProcessNoise = processNoise + epsilon;
		innovation = z - predictedEstimate;
		innovationCovariance = measurementNoise + predictedCovariance;
		double w0 = predictedCovariance / innovationCovariance;
		double w1 = predictedCrossCovariance / innovationCovariance;
		estimate = predictedEstimate + (w0 * innovation);
		trend = predictedTrend + (w1 * innovation);
		covariance = predictedCovariance * (1 - w0);
		crossCovariance = (1 - w0) * predictedCrossCovariance;
		// After an update, processNoise holds the posterior trend variance; updatePhase compares
		// it with settleThreshold.
		processNoise = predictedProcessNoise - (w1 * predictedCrossCovariance);
	}

	public void setListener(ChangeListener l) {
		this.listener = l;
	}

	@Override
	public void onGyroscope(GyroMeasurement measurement) {
	}

	@Override
	public void onMagnetometer(MagnetometerMeasurement measurement) {
	}

	@Override
	public void onPressure(PressureMeasurement measurement) {
		started = true;
		if(config.usePressure) {
			// Pressure-based floor detection disables floor changes inferred from the network map
			// once any pressure sample arrives.
			config.allowNetworkMapBasedFloorTransitions = false;
		}
		previousTime = time;
		// Timestamps are converted from nanoseconds to seconds.
		time = measurement.time * 1e-9;
		// The first sample only seeds the estimate; filtering starts with the second.
		if (Double.isNaN(previousTime)) {
			estimate = measurement.pressure;
		} else {
			updateFilter(measurement.pressure, time - previousTime);
			updatePhase();
			// Finally update the number of steps taken
			double dt;
			switch (phase) {
				case DOWN_CHANGE_DETECTED:
					dt = time - lastChangeTime;
					// Small changes are carried over in accumulatedChange unless the last one is
					// more than maxGap seconds old or none has occurred yet.
					if (Double.isNaN(dt) || dt > maxGap) {
						accumulatedChange = 0;
					}
					// Example: magnitude 1.15 with deadband 0.05 and step 0.6 gives round(1.2 /
					// 0.6) = 2, so -2 steps for rising pressure.
					steps = -(int) Math.round(Math.abs((changeMagnitude + accumulatedChange + deadband) / stepSize));
					if (steps == 0) {
						// A change too small to give a whole step is kept and added to the next
						// one.
						accumulatedChange += changeMagnitude;
					} else {
						accumulatedChange = 0;
						if (listener != null) {
							listener.onSteps(steps);
						}
					}
					lastChangeTime = time;
					break;
				case UP_CHANGE_DETECTED:
					dt = time - lastChangeTime;
					if (Double.isNaN(dt) || dt > maxGap) {
						accumulatedChange = 0;
					}
					steps = (int) Math.round(Math.abs((changeMagnitude + accumulatedChange - deadband) / stepSize));
					if (steps == 0) {
						accumulatedChange += changeMagnitude;
					} else {
						accumulatedChange = 0;
						if (listener != null) {
							listener.onSteps(steps);
						}
					}
					lastChangeTime = time;
					break;
				default:
					steps = 0;
					break;
			}
		}
	}

	@Override
	public void onAccelerometer(AccelerometerMeasurement measurement) {
	}

	public boolean isStarted() {
		return started;
	}

	// Stops the detection of change events
	public void stop() {
		SensorEventDispatcher.removeListener(this);
	}

	// State machine for the identification of pressure level transitions
	void updatePhase() {
		// We only want to detect changes on crossings of the pressure rate
		int cd = detectCrossing(trend);
		ChangePhase prevPhase = phase;
		// NaN unless a change is detected in this call; it stays NaN if no level was recorded
		// before the change.
		changeMagnitude = Double.NaN;
		switch (phase) {
			case UNCHANGED:
				// The reference level follows the estimate while the trend is flat, so a change is
				// measured from the last flat level.
				if (-levelThreshold < trend && trend < levelThreshold) {
					// This should be an unchanged level (e.g. we moved on the ground
					// for some time)
					phaseStartLevel = estimate;
				}
				// Trigger a transition when the trend exceeds the given threshold
				if (trend > slopeThreshold) {
					// Pressure increases
					phase = ChangePhase.DOWN_CHANGE_IN_PROGRESS;
				} else if (trend < -slopeThreshold) {
					// Pressure decreases
					phase = ChangePhase.UP_CHANGE_IN_PROGRESS;
				}
				break;
			case TRANSIENT_PHASE:
				if (processNoise < settleThreshold && -levelThreshold < trend && trend < levelThreshold) {
					// Measurements have settled and we assume we are on a level
					phase = ChangePhase.UNCHANGED;
				}
				break;
			case DOWN_CHANGE_IN_PROGRESS:
				// A descent in progress is confirmed when the rising trend peaks; an ascent when
				// the falling trend bottoms out.
				if (cd == 1) {
					phase = ChangePhase.DOWN_CHANGE_DETECTED;
					if (!Double.isNaN(phaseStartLevel)) {
						changeMagnitude = estimate - phaseStartLevel;
					}
				}
				break;
			case UP_CHANGE_IN_PROGRESS:
				if (cd == -1) {
					phase = ChangePhase.UP_CHANGE_DETECTED;
					if (!Double.isNaN(phaseStartLevel)) {
						changeMagnitude = estimate - phaseStartLevel;
					}
				}
				break;
			case DOWN_CHANGE_DETECTED:
				// DOWN and UP CHANGE DETECTED are transitional states,
				// eventually turning back into TRANSIENT_PHASE
			case UP_CHANGE_DETECTED:
				phase = ChangePhase.TRANSIENT_PHASE;
				// Raising the trend variance after a change keeps the filter in TRANSIENT_PHASE
				// until it settles again.
				processNoise *= 9;
				break;
			default:
				break;

		}
		// Confidence depends on the absolute trend: below slopeThreshold FIRST, below
		// slowSlopeThreshold SECOND, otherwise THIRD.
		if (phase.equals(ChangePhase.TRANSIENT_PHASE) || phase.equals(ChangePhase.UNCHANGED) || Math.abs(trend) < slopeThreshold) {
			confidenceLevel = Mode.FIRST;
		} else if (Math.abs(trend) < slowSlopeThreshold) {
			confidenceLevel = Mode.SECOND;
		} else {
			confidenceLevel = Mode.THIRD;
		}
		if (listener != null && !phase.equals(prevPhase)) {
			listener.onPhaseChange(phase);
		}
	}

	@Override
	public void flush() {
	}
}

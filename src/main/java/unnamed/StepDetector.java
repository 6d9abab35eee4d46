package unnamed;

/**
 * Detects steps from the acceleration magnitude over a short buffer and feeds the step frequency
 * to a MotionStateMachine.
 */
public final class StepDetector implements SensorEventListener2, ValueCallback {
    private NavigationSettings config;  // properties
    public MotionStateMachine stateMachine;   // motion state machine containing the step frequency
    private boolean stepDetected;       // true if a step candidate (a valley followed by a higher peak) is in the buffer
    private double cooldownUntil;
    private double minInterval = NavigationSettings.getInstance().minStepIntervalInSec;
    private AccelerationBuffer stepBuffer;    // buffer for step detection
    public StepListener stepListener;   // listener
    private long lastTimestamp;
    
    public void stop()
    // stops the step detection
    {
        SensorEventDispatcher.removeListener(this);
        stateMachine.listeners.remove(this);
    }
    
    public StepDetector()
    {
        config = NavigationSettings.getInstance();
        stateMachine = new MotionStateMachine();
        stepDetected = false;
        cooldownUntil = 0.0;
        stepBuffer = new AccelerationBuffer(minInterval);
    }
    
    @Override
    public final void onGyroscope(GyroMeasurement gyro)
    {
    }   // not used here.

    @Override
    public final void onMagnetometer(MagnetometerMeasurement magnetometer)
    {
    }  // not used here.

    @Override
    public final void onPressure(PressureMeasurement pressure)
    {
    }   // not used here.

    @Override
    public final void onAccelerometer(AccelerometerMeasurement accel)
    //detects a step by finding a valley followed by a peak in the acceleration magnitude signal
    {
        final long timestamp = accel.time;
        double accelerationInG=Math.sqrt(Math.pow(accel.x,2)+Math.pow(accel.y,2)+Math.pow(accel.z,2));
        // Every sample is buffered, even when step detection is off, so the window is already full
        // once detection is turned on.
        stepBuffer.buffer.add(new AccMagnitude(stepBuffer, timestamp, accelerationInG));
        stepBuffer.trimToWindow();
        lastTimestamp=timestamp;   // update the current timestamp variable, so it can be used later.
        if (config.useStepDetect)
        {
            double currentTimestamp = lastTimestamp*1e-9;
            // After a step, detection pauses for minInterval seconds. stepDetected keeps its old
            // value during the pause.
            if (cooldownUntil>currentTimestamp)
            {
                // do nothing while we are in cooldown
            }
            else
            {
                boolean wasStep = stepDetected;
                boolean candidate = false;
                if (stepBuffer.buffer.size() >= 2)
                {
                    // lowest and highest acceleration in the buffer
                    AccMagnitude valley = null;
                    AccMagnitude peak = null;
                    for (AccMagnitude sample : stepBuffer.buffer)
                    {
                        if (valley == null || sample.accMagnitude < valley.accMagnitude)
                        {
                            valley = sample;
                        }
                        if (peak == null || sample.accMagnitude > peak.accMagnitude)
                        {
                            peak = sample;
                        }
                    }
                    AccMagnitudePair pair = new AccMagnitudePair(stepBuffer, valley, peak);
                    if (pair.first != null && pair.second != null)
                    {
                        // a step candidate is a valley followed by a peak that rises more than the step threshold
                        boolean valleyFirst = pair.first.timeInNano < pair.second.timeInNano;
                        candidate = pair.second.accMagnitude - pair.first.accMagnitude > stepBuffer.config.stepThreshold && valleyFirst;
                    }
                }
                stepDetected = candidate;

                // Only the rising edge of stepDetected counts as a step, so a candidate that
                // persists is not counted twice.
                boolean stepSignal = stepDetected && !wasStep;

                if (stepDetected)
                {
                    cooldownUntil = currentTimestamp + minInterval;
                }
                if (!stepDetected)
                {
                    // no step detected
                    // reduce step frequency by factor lambdaNoStep ("forgetting factor")
                    stateMachine.stepFrequency *= stateMachine.settings.lambdaNoStep;
                    stateMachine.updateState();
                }
                if (stepSignal && stepListener != null)
                {
                    stepListener.onStep();
                    final MotionStateMachine stateMachine = this.stateMachine;
                    long currentTime = lastTimestamp;
                    double timeDiff = 1e-9 * (currentTime - stateMachine.lastStepTimestamp); // in seconds, since the step frequency is in Hertz.
                    // This guard also keeps 1/timeDiff bounded, at or below 4 Hz.
                    if (0.25 < timeDiff)    // steps closer than 0.25 s are not used for the frequency.
                    {
                        // Exponential average of the instantaneous step rate. Example: lambda 0.5,
                        // old 1.0 Hz, a 0.5 s gap gives 0.5 + 0.5*2 = 1.5 Hz.
                        stateMachine.stepFrequency = (stateMachine.settings.lambdaStepDetected*stateMachine.stepFrequency)  // recursively update the frequency with a low pass filter
                                + ((1- stateMachine.settings.lambdaStepDetected)*(1/timeDiff));
                        stateMachine.updateState();
                        stateMachine.lastStepTimestamp = currentTime;
                    }
                }
            }
        }
    }
    @Override
    public final void onValue(MotionState2 newState, double length)   // called by the state machine when the state changes
    {
        // Throws if stepListener is null, unlike the onStep path.
        stepListener.onStateChange(newState, length);   // call the stepListener's onStateChange
    }

    public final void start() {
        // start and stop must be paired, because each adds this object to the listener lists.
        SensorEventDispatcher.addListener(this);
        stateMachine.listeners.add(this);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final String toString() {
        String result = "stepThreshold:" + config.stepThreshold;
        result = result + ", \t stepLength:" + config.stepLength;
        result = result + ", \t stepFreq:" + stateMachine.stepFrequency;
        result = result + ", \t walkingState:" + stateMachine.getState();
        result = result+ ", \t stepCandidateIsDetected:" + stepDetected;
        return result;
    }
}

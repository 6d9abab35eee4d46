/*
 * Classifies motion as standing, walking or running from a step frequency that callers write into
 * stepFrequency before calling updateState. Each transition compares the frequency against
 * thresholds from the shared settings, and which thresholds apply depends on the current state, so
 * leaving a state can need a different frequency than entering it. When the state changes, every
 * registered ValueCallback receives the new state and the frequency multiplied by the configured
 * step length.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MotionStateMachine
/*A state machine for determining the motion of the user (standing still, walking, running),
based on the step frequency.*/
{
    NavigationSettings settings;
    /**
     * Callbacks notified only on state changes; StepDetector adds itself in start and removes
     * itself in stop.
     */
    List<ValueCallback> listeners;
    private MotionState2 state;
    long lastStepTimestamp = 0;  // the time of the last step that was detected, in nanoseconds
    /**
     * Filtered step rate in steps per second, written by callers such as StepDetector before they
     * call updateState.
     */
    double stepFrequency=0;
    
    public MotionStateMachine()
    {
        settings = NavigationSettings.getInstance();
        listeners = new ArrayList<ValueCallback>();
        state = MotionState2.STANDING;
    }
    
    /**
     * The stored state keeps being updated even when step detection is disabled; only what this
     * reports changes.
     */
    public final MotionState2 getState()
    // returns the current state
    {
        if (settings.useStepDetect)
        {
            return this.state;
        }
        else
        {
            return MotionState2.UNKNOWN;
        }
    }
    
    void updateState()
    //updates the state, according to the step frequency and the current state
    {
        MotionState2 oldWalkingState = this.state;
        // STANDING and UNKNOWN share the same entry thresholds, while WALKING and RUNNING decide
        // with their own exit thresholds.
        switch (state)
        {
            case STANDING:
                if (stepFrequency > settings.walkingToRunningStepFreqThreshold)
                {
                    this.state = MotionState2.RUNNING;
                }
                else if (stepFrequency > settings.standingToWalkingStepFreqThreshold)
                {
                    this.state = MotionState2.WALKING;
                }
                else
                {
                    this.state = MotionState2.STANDING;
                }
                break;

            case WALKING:
                if (stepFrequency > settings.walkingToRunningStepFreqThreshold)
                {
                    this.state = MotionState2.RUNNING;
                }
                else if (stepFrequency > settings.walkingToStandingStepFreqThreshold)
                {
                    this.state = MotionState2.WALKING;
                }
                else
                {
                    this.state = MotionState2.STANDING;
                }
                break;

            case RUNNING:
                if (stepFrequency > settings.runningToWalkingStepFreqThreshold)
                {
                    this.state = MotionState2.RUNNING;
                }
                else if (stepFrequency > settings.walkingToStandingStepFreqThreshold)
                {
                    this.state = MotionState2.WALKING;
                }
                else
                {
                    this.state = MotionState2.STANDING;
                }
                break;

            case UNKNOWN:
                if (stepFrequency > settings.walkingToRunningStepFreqThreshold)
                {
                    this.state = MotionState2.RUNNING;
                }
                else if (stepFrequency > settings.standingToWalkingStepFreqThreshold)
                {
                    this.state = MotionState2.WALKING;
                }
                else
                {
                    this.state = MotionState2.STANDING;
                }
                break;
        }
        // An update that keeps the state, e.g. WALKING staying WALKING, notifies no listener.
        if (!state.equals(oldWalkingState))
        {
            // call the callbacks
            double length = stepFrequency* settings.stepLength;
            MotionState2 currentState=state;
            for (ValueCallback float2CallBack : listeners)
            {
                float2CallBack.onValue(currentState, length);
            }
        }
    }
}

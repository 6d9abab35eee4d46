/*
 * Receives one call per detected step and one per motion state change.
 */
package unnamed;

public interface StepListener{
    public void onStep();
    public void onStateChange(MotionState2 state, double length);
}

/*
 * Callback that receives a MotionState2 together with one double value.
 */
package unnamed;

public interface ValueCallback {
    void onValue(MotionState2 motionState2, double d);
}

/*
 * Keeps a bounded counter of good and bad Wi-Fi scores for its owning PositionUpdater, which
 * raises and lowers the counter and reads the bounds and elapsed time to decide when long-term
 * reinitialisation may run. updateState recomputes both bounds from the owner's settings and
 * clamps the counter into them.
 */
package unnamed;

/**
 * Keeps track of the health of particle sets to decide whether to reinit after
 * long times without appropriate updates.
 */
public final class HealthState {
  double timeDiff;
  int counter;
  boolean verified;
  int lowerBound;
  boolean pressureReliable;
  int upperBound;
  final PositionUpdater owner;

  /**
   * resets and updates too
   */
  HealthState(PositionUpdater owner){
    this.owner = owner;
    this.reset();
    this.updateState(false, 1);
  }

  public final void reset() {
    this.verified = false;
    this.counter = 0;
  }

  public final void updateState(boolean pressureTrustLevel, double timeDiffInSecs) {
    this.timeDiff = timeDiffInSecs;
    this.pressureReliable = pressureTrustLevel;
    this.upperBound = owner.settings.usePressure && this.pressureReliable ? owner.settings.wifiReinitCounterThresholdExtraIfPressure : 0;
    this.lowerBound = -owner.settings.wifiReinitCounterThreshold; 
    // Clamps the counter into [lowerBound, upperBound]; e.g. with bounds -5 and 0, a counter of 3
    // becomes 0.
    this.counter = Math.min(this.upperBound, this.counter);
    this.counter = Math.max(this.lowerBound, this.counter);
  }

  @Override
  public final String toString() {
    return "HealthState [counter=" + counter + ", lowerBound=" + lowerBound
        + ", upperBound=" + upperBound + ", timeDiff=" + timeDiff
        + ", verified=" + verified + ", isPressureReliable="
        + pressureReliable + "]";
  }
  
}

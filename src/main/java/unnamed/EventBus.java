/*
 * Lazily created singleton that holds the tracking state and scope. record and publish both wrap a
 * measurement and pass it to log, but only while the state is RUNNING and the scope is ALL;
 * otherwise the measurement is dropped.
 */
package unnamed;

public final class EventBus
{
  private static EventBus instance = null;
  public TrackingState state = TrackingState.NOT_STARTED;
  public TrackingScope scope = TrackingScope.ALL;
  /** Writes the records while tracking runs. */
  public RecordWriteChecker log;
  
  private EventBus() {}
  
  /**
   * Synchronized, so threads calling at the same time on first use still share one instance.
   */
  public static synchronized EventBus getInstance()
  {
    if (instance == null) {
      instance = new EventBus();
    }
    return instance;
  }
  
  public final void update()
  {
    if (this.state.equals(TrackingState.RUNNING)) {
      if (this.scope.equals(TrackingScope.ALL)) {} else {}
    }
  }
  
  public final synchronized void record(ProximityMeasurement measurement)
  {
    // Both conditions must hold, so PAUSED, NOT_STARTED or the LOCATIONS scope each discard the
    // measurement.
    if ((this.state.equals(TrackingState.RUNNING)) && (this.scope.equals(TrackingScope.ALL))) {
      log.canWrite(new LogRecordWrapper(measurement));
    }
  }
  
  public final synchronized void publish(ProximityMeasurement measurement)
  {
    if ((this.state.equals(TrackingState.RUNNING)) && (this.scope.equals(TrackingScope.ALL))) {
      log.canWrite(new LogRecordWrapper(measurement));
    }
  }
}

/*
 * Tracking states for EventBus; only RUNNING lets measurements be written.
 */
package unnamed;

public enum TrackingState
{
  NOT_STARTED, RUNNING, PAUSED;
}

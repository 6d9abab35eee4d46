/*
 * Tracking scopes for EventBus; only ALL lets measurements reach the log.
 */
package unnamed;

public enum TrackingScope
{
  ALL,  LOCATIONS;
}

/*
 * Blends a target position estimate with the stored previous estimate.
 */
package unnamed;

public final class PositionInterpolator {
  MapPosEstimate previous = null;
  NavigationSettings settings = NavigationSettings.getInstance();
  int index = 0;

  /**
   * Linear blend where speedScale is the target's share: 0.25 with previous x 0 and target x 4
   * gives x 1. Floor and heading come from the target alone, and previous must be non-null.
   */
  MapPosEstimate interpolate(MapPosEstimate target, double speedScale) {
    double targetWeight = speedScale;
    double currentWeight = 1.0 - targetWeight;
    MapPosEstimate result =
        new MapPosEstimate(currentWeight * previous.getX() + targetWeight
            * target.getX(), currentWeight * previous.getY() + targetWeight
            * target.getY(), target.getFloorNr(), target.getHeading(),
            currentWeight * previous.getPosStdDev() + targetWeight
                * target.getPosStdDev());
    return result;
  }
}

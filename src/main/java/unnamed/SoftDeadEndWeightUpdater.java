/*
 * Multiplies each particle's weight by a Gaussian fit between the measured heading, converted to
 * map-local heading, and its link's heading, and scales that down near dead ends. Floor-change
 * links get zero unless such transitions are allowed.
 */
package unnamed;

/**
 * Applies proportional weights near dead ends.
 */
public final class SoftDeadEndWeightUpdater extends WeightUpdater {
  public SoftDeadEndWeightUpdater(NetworkMap map) {
    super(map);
  }

  @Override
  public final void computeWeights(ParticleSet particles, Motion motion) {
    double measuredHeading = map.getGeoRef().toLocalHeading(motion.heading);

    weights = new double[particles.size()];
    for (int i = 0; i < particles.size(); i++) {
      NetPos pos = particles.getPosition(i);
      Link link = map.getLink(pos.link);

      double newWeight;
      // disallow floor change
      if (NetworkMap.isFloorChange(link)
          && !settings.allowNetworkMapBasedFloorTransitions) {
        newWeight = 0.0;
      } else {
        double linkHeading = link.getHeading();
        newWeight =
            gaussianWeight(Clock.wrapToPeriod(measuredHeading - linkHeading,
                Math.PI));
        // soft dead end
        Double dist =
            map.getDistanceIfWithin(pos, settings.deadEndDistanceThreshold);
        if (dist != null) {
          // Simplifies to f + (1 - f) * dist / T, rising linearly from softDeadEndFactor at the
          // dead end to 1 at the threshold; e.g. f 0.2, T 4 and dist 1 give 0.2 + 0.8 * 0.25 =
          // 0.4.
          double threshold =
              (1.0 - settings.softDeadEndFactor)
                  * (1.0 - (settings.deadEndDistanceThreshold - dist)
                      / settings.deadEndDistanceThreshold)
                  + settings.softDeadEndFactor;
          newWeight *= threshold;
        }
      }
      particles.multiplyWeight(i, newWeight);
      weights[i] = newWeight;
    }
  }
}

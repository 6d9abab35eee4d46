/*
 * Weights particles by map constraints alone and ignores heading. A particle within the dead-end
 * distance threshold gets a tiny weight, a floor-change link gets zero unless such transitions are
 * allowed, and every other particle keeps its weight through a factor of 1; each factor is also
 * stored in weights.
 */
package unnamed;

/**
 * Applies weights but ignores heading differences.
 */
public final class IgnoreHeadingWeightUpdater extends WeightUpdater {
  public IgnoreHeadingWeightUpdater(NetworkMap map) {
    super(map);
  }

  @Override
  public final void computeWeights(ParticleSet particles, Motion motion) {
    weights = new double[particles.size()];
    for (int i = 0; i < particles.size(); i++) {
      NetPos pos = particles.getPosition(i);
      Link link = map.getLink(pos.link);

      double newWeight;
      if (map.isWithinDistance(pos, settings.deadEndDistanceThreshold)) {
        newWeight = 1e-12; // 1.0e-12 avoid particles become zero
      } else {
        if (NetworkMap.isFloorChange(link)
            && !settings.allowNetworkMapBasedFloorTransitions) {
          newWeight = 0.0;
        } else {
          newWeight = 1.0;
        }
      }
      particles.multiplyWeight(i, newWeight);
      weights[i] = newWeight;
    }
  }
}

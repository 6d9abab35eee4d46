package unnamed;

/**
 * Considers the heading difference in the weights.
 */
public final class HeadingWeightUpdater extends WeightUpdater {
  public HeadingWeightUpdater(NetworkMap map) {
    super(map);
  }

  /**
   * The stronger the difference, the lower the weight.
   */
  @Override
  public final void computeWeights(ParticleSet particles, Motion motion) {
    // Measured heading is converted into map coordinates once, before the loop, so it can be
    // compared with link headings.
    double measuredHeading = map.getGeoRef().toLocalHeading(motion.heading);

    weights = new double[particles.size()];
    for (int i = 0; i < particles.size(); i++) {
      NetPos pos = particles.getPosition(i);
      Link link = map.getLink(pos.link);

      double newWeight;
      if (map.isWithinDistance(pos, settings.deadEndDistanceThreshold)) {
        // The dead-end check comes first, so such particles get the tiny weight even on
        // floor-change links.
        newWeight = 1.0e-12; // 1.0e-12 avoid particles become zero
      } else {
        // disallow floor change
        if (NetworkMap.isFloorChange(link)
            && !settings.allowNetworkMapBasedFloorTransitions) {
          newWeight = 0.0;
        } else {
          double linkHeading = link.getHeading();
          newWeight =
              gaussianWeight(Clock.wrapToPeriod(measuredHeading - linkHeading,
                  Math.PI));
        }
      }
      particles.multiplyWeight(i, newWeight);
      weights[i] = newWeight;
    }
  }
}

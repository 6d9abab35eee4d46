package unnamed;

/**
 * Considers the heading difference and distance to the link start.
 */
public final class HeadingDistanceWeightUpdater extends WeightUpdater {
  public HeadingDistanceWeightUpdater(NetworkMap map) {
    super(map);
  }

  /**
   * The stronger the difference, the lower the weight.
   */
  @Override
  public final void computeWeights(ParticleSet particles, Motion motion) {
    this.weights = new double[particles.size()];
    for (int i = 0; i < particles.size(); i++) {
      NetPos pos = particles.getPosition(i);
      Link link = map.getLink(pos.link);

      double newWeight;

      // disallow floor change
      if (!NetworkMap.isFloorChange(link)
          || settings.allowNetworkMapBasedFloorTransitions) {
        double linkHeading = link.getHeading();
        // gaussian weighting how well the facing direction fits
        newWeight =
            gaussianWeight(Clock.wrapToPeriod(this.map.getGeoRef()
                .toLocalHeading(motion.heading)
                - linkHeading, Math.PI));
        // near the link start, interpolate the weight towards 1.0
        double position = link.getDistanceFromStart(pos.distance);
        // The blend zone is half the link width, but at least minNodeDistThreshold.
        double distThreshold =
            Math.max(link.getWidth() / 2.0, settings.minNodeDistThreshold);
        if (position < distThreshold) {
          // Blends linearly from 1 at the link start to the heading weight at distThreshold. For
          // example, weight 0.4, threshold 2 and position 1 give 0.7.
          newWeight =
              ((newWeight - 1.0) / distThreshold) * position + 1.0;
        }
        particles.multiplyWeight(i, newWeight);
      } else {
        newWeight = 0.0;
        // Sets the weight to zero directly instead of multiplying, unlike the other branch.
        particles.weights[i] = newWeight;
      }
      this.weights[i] = newWeight;
    }
  }
}

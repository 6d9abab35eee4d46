package unnamed;

/**
 * Base class for particle weight update methods.
 */
public abstract class WeightUpdater {
  protected double[] weights;
  protected NavigationSettings settings = NavigationSettings.getInstance();

  /**
   * Gaussian weight of a heading difference, clamped to [0, 1].
   */
  public static double gaussianWeight(double diffInRadian) {
    NavigationSettings settings = NavigationSettings.getInstance();
    // The weight is factor*exp(-expFactor*diff²)+term, clamped to [0,1]. For example, factor 1,
    // term 0 and diff 0 give 1.
    double result =
        Math.min(
            1.0,
            Math.max(
                0.0,
                settings.headingDiffFactor
                    * Math.exp(-1.0 * settings.headingDiffExpFactor
                        * Math.pow(diffInRadian, 2))
                    + settings.headingDiffTerm));
    return result;
  }

  protected NetworkMap map;

  public WeightUpdater(NetworkMap map) {
    this.map = map;
  }

  /**
   * Applies weights to the particle set.
   */
  public abstract void computeWeights(ParticleSet particles, Motion motion);
}

/*
 * Runs the Wi-Fi measurement step of the particle filter. update filters measurements through the
 * map, scores the particles against them, and either applies the weights with resampling or tries
 * local, floor or global reinitialisation, returning an UpdateResult for the path taken. The
 * shared HealthState counts good and bad scores between bounds and, together with elapsed time,
 * decides when the floor and global reinitialisations may run. tryReinitialize scores a candidate
 * set of positions and resamples from it only when the score beats the given threshold.
 */
package unnamed;

import java.util.List;

/**
 * Updates particle sets with new measurements and filters those
 * measurements first.
 */
public final class PositionUpdater {
  NavigationSettings settings = NavigationSettings.getInstance();
  public NetworkMap map;
  HealthState healthState;

  boolean hasUsableWifi;

  public PositionUpdater(NetworkMap map) {
    this.map = map;
    this.healthState = new HealthState(this);
    this.hasUsableWifi = false;
  }

  /**
   * Computes the normalized logarithmic evidence (NLE) from the given weights
   * and the corresponding number of particles and measurements.
   */
  private static double normalizedLogScore(double[] weights, int measCount,
      int particleCount) {
    // Computes (log10(sum of weights) - log10(particleCount)) / measCount, the per-measurement log
    // of the mean weight; e.g. weights summing to 50 over 100 particles and 2 measurements give
    // (1.699 - 2) / 2 ≈ -0.15.
    return Math.log10(Clock.sum(weights)) / measCount
        - Math.log10(particleCount) / measCount;
  }

  /**
   * Updates particle weights from the measurements and checks whether a reinit
   * is necessary.
   */
  public final UpdateResult update(ParticleSet particles,
      List<? extends WifiDetectionView> measurements, boolean allowFloorReinit,
      boolean pressureTrustLevel,
      double timeDiffInSecs) {
    List<? extends WifiDetectionView> filteredMeas =
        map.selectSamples(measurements);

    hasUsableWifi = RadioMap.hasEnoughMeasurements(filteredMeas);
    // With this setting on, every call skips scoring and health tracking and reinitialises
    // globally; the negative-infinity threshold lets tryReinitialize accept any finite score.
    if(settings.alwaysDoGlobalReinit){
      List<NetPos> globalReinitPos = this.map.sampleFrom(filteredMeas);
      tryReinitialize(particles, filteredMeas, globalReinitPos, Double.NEGATIVE_INFINITY);
      healthState.reset();
      return UpdateResult.GLOBAL_REINIT;
    }

    healthState.updateState(pressureTrustLevel, timeDiffInSecs);
    if (hasUsableWifi && !filteredMeas.isEmpty()) {
      double[] weights = map.getWeights(filteredMeas, particles.positions);
      double score =
          normalizedLogScore(weights, filteredMeas.size(), particles.size());

      if (score > settings.wifiReinitThresh) {
        particles.updateWeights(weights);
        particles.resample();
        // A good score moves the counter up toward upperBound; verified stays true once the
        // counter reaches that bound, until reset.
        healthState.counter = Math.min(healthState.upperBound, healthState.counter+1);
        healthState.verified |= healthState.counter >= healthState.upperBound;
        return UpdateResult.STANDARD_UPDATE;
      } else if (settings.localReinitEnabled
          && (filteredMeas.size() >= settings.minNrRadioForReinit)
          && this.tryReinitialize(particles, filteredMeas,
              map.refinePositions(particles.positions),
              settings.wifiReinitThresh)) {
        return UpdateResult.LOCAL_REINIT;
      } else {
        healthState.counter = Math.max(healthState.lowerBound, healthState.counter-1 );
        // Long-term reinit is held back only while the counter is still above lowerBound and the
        // elapsed time is within the threshold for the current pressure trust. Reaching lowerBound
        // or exceeding the time allows it.
        boolean wifiReinitTimeThreshold = healthState.pressureReliable ? healthState.counter > healthState.lowerBound
            && healthState.timeDiff <= settings.wifiReinitTimeThresholdExtraIfPressure
            : healthState.counter > healthState.lowerBound
                && healthState.timeDiff <= settings.wifiReinitTimeThreshold;
        boolean runLongtermReinit = !wifiReinitTimeThreshold;
        if (runLongtermReinit) {
          if (allowFloorReinit && filteredMeas.size() >= settings.minNrRadioForReinit) {
            if (map.isMultiFloor() && settings.floorReinitEnabled
                && this.tryReinitialize(particles, filteredMeas,
                    map.snapPositions(particles.positions),
                    settings.wifiReinitFloorThresh)) {
              healthState.reset();
              return UpdateResult.FLOOR_REINIT;
            }
            if (settings.globalReinitEnabled
                && this.tryReinitialize(particles, filteredMeas,
                    map.sampleFrom(filteredMeas), settings.wifiReinitGlobalThresh)) {
              healthState.reset();
              return UpdateResult.GLOBAL_REINIT;
            }
          } else {
            return UpdateResult.NO_UPDATE_NAVFILTER;
          }
        } else {
          return UpdateResult.NO_UPDATE_HEALTHSTATE;
        }
      }
    } else{
      return UpdateResult.NO_USED_WIFI;
    }
    // Reached only when long-term reinit was allowed but neither floor nor global reinit
    // succeeded.
    return UpdateResult.NO_UPDATE;
  }

  /**
   * Resamples the particles if score is good enough.
   */
  boolean tryReinitialize(ParticleSet particles,
      List<? extends WifiDetectionView> measurements, List<NetPos> positions,
      double threshold) {
    double[] weights = this.map.getWeights(measurements, positions);

    double score =
        normalizedLogScore(weights, measurements.size(), particles.size());

    if (score > threshold) {
      particles.resampleFrom(positions, weights);
      return true;
    }
    return false;
  }

}

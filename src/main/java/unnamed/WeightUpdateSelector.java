/*
 * Holds the WeightUpdater that matches the current stepUpdaterMethod setting and replaces it only
 * when that setting changes.
 */
package unnamed;

public final class WeightUpdateSelector {
  WeightUpdater updater;

  private NavigationSettings settings = NavigationSettings.getInstance();
  private NetworkMap map;
  private UpdateMode mode;

  public WeightUpdateSelector(NetworkMap map) {
    this.map = map;
    this.mode = null;
    this.refresh();
  }

  /**
   * At the beginning or when settings change, this is called at first to
   * configure the model.
   */
  void refresh() {
    // The null mode set in the constructor forces the first call through the switch. Later calls
    // rebuild only on a change, so an unchanged setting keeps the existing updater and its weights
    // array.
    if (mode != null && mode.equals(settings.stepUpdaterMethod)) // no change
      return;
    switch (settings.stepUpdaterMethod) {
      case HEADING_AND_DISTANCE_DEPENDENT_UPDATE:
        updater = new HeadingDistanceWeightUpdater(map);
        break;
      case HEADING_DEPENDENT_UPDATE:
        updater = new HeadingWeightUpdater(map);
        break;
      case HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END:
        updater = new SoftDeadEndWeightUpdater(map);
        break;
      case IGNORE_HEADING_UPDATE:
        updater = new IgnoreHeadingWeightUpdater(map);
        break;
      default:
        updater = new HeadingDistanceWeightUpdater(map);
        break;
    }
    // Recorded after the switch so that the next refresh can compare against it.
    mode = settings.stepUpdaterMethod;
  }
}

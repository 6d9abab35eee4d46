package unnamed;

/**
 * Indicates what happened in the last update cycle (reinit or not).
 */
public enum UpdateResult {
  STANDARD_UPDATE(false, false), LOCAL_REINIT(true, false), FLOOR_REINIT(true,
      false), FLOOR_CHANGE_DETECTION_REINIT(true, false), GLOBAL_REINIT(true,
      false), NO_UPDATE(false, true), NO_UPDATE_HEALTHSTATE(false, true), NO_UPDATE_NAVFILTER(
      false, true), NO_USED_WIFI(
      false, false);

  /**
   * Both flags are accepted but not stored, so no constant can report them.
   */
  private UpdateResult(boolean reinit, boolean noUpdate) {
  }

  public static UpdateResult[] getAll() {
    return UpdateResult.values().clone();
  }
}

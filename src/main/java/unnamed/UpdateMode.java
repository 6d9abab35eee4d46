/*
 * Lists the particle weight-update modes that WeightUpdateSelector maps to weight updaters, with
 * case-insensitive lookup by label. fromLabel throws IllegalArgumentException when no label
 * matches.
 */
package unnamed;

/**
 * Enum for different particle weight update methods.
 */
public enum UpdateMode {
  HEADING_AND_DISTANCE_DEPENDENT_UPDATE("HEADING_AND_DISTANCE_DEPENDENT_UPDATE"), HEADING_DEPENDENT_UPDATE(
      "HEADING_DEPENDENT_UPDATE"), HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END(
      "HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END"), IGNORE_HEADING_UPDATE(
      "IGNORE_HEADING_UPDATE");

  private final String label;

  private UpdateMode(String label) {
    this.label = label;
  }

  /**
   * A null label matches nothing, because equalsIgnoreCase returns false for null, so it also
   * throws.
   */
  public static UpdateMode fromLabel(String label) {
    for (UpdateMode val : UpdateMode.getAll()) {
      if (val.label.equalsIgnoreCase(label)) {
        return val;
      }
    }
    throw new IllegalArgumentException();
  }

  public static UpdateMode[] getAll() {
    return UpdateMode.values().clone();
  }

}

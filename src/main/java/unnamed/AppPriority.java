/*
 * Lists application priority levels. Each level carries a text label equal to its constant name
 * and can be looked up from that label.
 */
package unnamed;

public enum AppPriority {
  FOREGROUND("FOREGROUND"),
  BACKGROUND_HIGH("BACKGROUND_HIGH"),
  BACKGROUND_LOW("BACKGROUND_LOW"),
  BACKGROUND_SLEEP("BACKGROUND_SLEEP"),
  BACKGROUND("BACKGROUND");

  public final String label;

  AppPriority(String label) {
    this.label = label;
  }

  /**
   * Get the AppPriority from pre-defined human-readable label.
   */
  public static AppPriority fromLabel(String label) {
    // Matches the whole label while ignoring case, so "background" returns BACKGROUND and not
    // BACKGROUND_LOW. A null or unknown label matches nothing and throws IllegalArgumentException.
    AppPriority[] priorities = values().clone();

    for (AppPriority appPriority : priorities) {
      if (appPriority.label.equalsIgnoreCase(label)) {
        return appPriority;
      }
    }

    throw new IllegalArgumentException();
  }
}

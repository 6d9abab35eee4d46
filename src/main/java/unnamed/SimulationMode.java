/*
 * Lists the particle-movement simulation modes and resolves a mode from its label, matched
 * case-insensitively; an unknown label throws IllegalArgumentException.
 */
package unnamed;

public enum SimulationMode {
  HEADING_DEPENDENT_SIM("HEADING_DEPENDENT_SIM"), HEADING_AND_JUMP_DEPENDENT_SIM(
      "HEADING_AND_JUMP_DEPENDENT_SIM"), HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS(
      "HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS");

  private final String label;

  private SimulationMode(String label) {
    this.label = label;
  }

  public static SimulationMode fromLabel(String label) {
    for (SimulationMode val : SimulationMode.getAll()) {
      if (val.label.equalsIgnoreCase(label)) {
        return val;
      }
    }
    throw new IllegalArgumentException();
  }

  public static SimulationMode[] getAll() {
    // Each call hands back a separate array, so a caller can't change what others see.
    return SimulationMode.values().clone();
  }

}

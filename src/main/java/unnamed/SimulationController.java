package unnamed;

/**
 * The SimulationController class implements the stepping for the particle mover
 * models.
 */
public final class SimulationController {
  ParticleMover model;

  private NavigationSettings settings = NavigationSettings.getInstance();
  private NetworkMap map;
  private SimulationMode simMode;

  public SimulationController(NetworkMap map) {
    this.map = map;
    this.simMode = null;
    this.updateModel();
  }

  /**
   * At the beginning or when settings change, this is called at first to
   * configure the model.
   */
  void updateModel() {
    // The model is rebuilt only when the configured method changes, so the mover keeps its state
    // between steps.
    if (simMode != null && simMode.equals(settings.stepSimulatorMethod))
      return;
    switch (settings.stepSimulatorMethod) {
      case HEADING_AND_JUMP_DEPENDENT_SIM:
        model = new SnapMover(map);
        break;
      case HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS:
        model = new ForcedSnapMover(map);
        break;
      case HEADING_DEPENDENT_SIM:
        model = new RandomWalkMover(map);
        break;
      // Any unlisted method falls back to the random-walk mover.
      default:
        model = new RandomWalkMover(map);
        break;
    }
    simMode = settings.stepSimulatorMethod;
  }

  /**
   * Applies a model to the given particle set.
   */
  public final void apply(ParticleSet particles, Motion motion) {
    // Runs first so a settings change takes effect before this step.
    updateModel();
    model.initialize(particles, motion);
  }

}

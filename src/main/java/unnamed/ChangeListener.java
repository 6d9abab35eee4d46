/*
 * Receives signed step counts and each new phase from pressure-based level-change detection.
 */
package unnamed;

public interface ChangeListener {

	void onSteps(int steps);
	void onPhaseChange(ChangePhase phase);
}

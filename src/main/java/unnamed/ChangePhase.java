/*
 * Phases of the level-change state machine; copyValues returns a fresh array of them.
 */
package unnamed;

public enum ChangePhase {
	TRANSIENT_PHASE, 
	UNCHANGED, 
	DOWN_CHANGE_IN_PROGRESS, 
	UP_CHANGE_IN_PROGRESS, 
	DOWN_CHANGE_DETECTED, 
	UP_CHANGE_DETECTED;
	
	public static ChangePhase[] copyValues() {
		return ChangePhase.values().clone();
	}
}

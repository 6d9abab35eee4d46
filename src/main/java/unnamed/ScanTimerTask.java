/*
 * A timer task that recomputes the power state from the controller's start and last update times
 * and hands it to setState, which ignores an unchanged state.
 */
package unnamed;

import java.util.TimerTask;

public final class ScanTimerTask extends TimerTask {
	private ScanController controller;
	
	public ScanTimerTask (ScanController controller) {
		this.controller = controller;
	}
	
	
	@Override
	public final void run() {
		ForegroundState state = ForegroundState.fromElapsedTimes (
				this.controller.startTimeMillis,
				this.controller.lastUpdateMillis);
		this.controller.setState (state);
	}
}

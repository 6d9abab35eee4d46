/*
 * Watchdog for the WiFi scan loop: it starts a scan when none has been started within the scan
 * interval plus 5 s, and counts consecutive stale checks.
 */
package unnamed;

import java.util.TimerTask;

public final class WifiScanTimerTask extends TimerTask {
	public WifiScanTimerTask(WifiScanner wifiScanner) {
		this.wifiScanner = wifiScanner;
	}
	
	private WifiScanner wifiScanner;

	@Override
	public final void run() {
		long nanos = System.nanoTime();
		
		long mayWait = 5000L + wifiScanner.scanIntervalMs;
		// no scan result within the scan interval plus 5 s: start a new scan
		if (nanos - wifiScanner.lastScanTimeNanos > mayWait * 1E6) {
			wifiScanner.startScan();
			// failedScans is tested before the increment, so the batch flush first happens on the
			// fourth consecutive stale check, and only once while scanStalled stays set.
			if (wifiScanner.failedScans >= 3 && !wifiScanner.scanStalled && wifiScanner.active) {
				BatchListenerHub.flush();
				wifiScanner.scanStalled = true;
			}
			
			wifiScanner.failedScans++;
		} else {
			wifiScanner.failedScans = 0;
		}
	}

}

/*
 * Runs a scan posted by WifiScanner.scheduleScan, clearing scheduled first so that configure no
 * longer treats a scan as pending.
 */
package unnamed;

final class WifiScanRunnable implements Runnable
{
	private WifiScanner wifiScanner;

	WifiScanRunnable(WifiScanner wifiScanner) {
		this.wifiScanner = wifiScanner;
	}
	
	@Override
	public final void run() {
		wifiScanner.scheduled = false;
		wifiScanner.startScan();
	}

}

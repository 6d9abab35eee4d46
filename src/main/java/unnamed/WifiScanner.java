/*
 * Drives periodic WiFi scans through a Handler. scheduleScan posts a WifiScanRunnable, which calls
 * startScan; the results broadcast reaches WifiScanReceiver, which publishes them and calls
 * scheduleScan again. configure sets the interval and repetition count and reposts a pending scan,
 * while WifiScanTimerTask restarts the loop when scans stop. stop unregisters the receiver,
 * cancels the timer, optionally re-enables the listed networks and releases the lock.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.List;
import java.util.Timer;

public final class WifiScanner
{
	public List<WifiConfiguration> wifiConfigs;
	public Timer scanTimer;
	public WifiManager wifiManager;

	public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        } else {
            return false;
        }
    }
	
	public WifiScanner(Context context) {
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		
		this.context = context;
	}
	
	public WifiManager.WifiLock wifiLock = null;
	
	int failedScans = 0;
	public boolean scanStalled = false;
	long lastScanNanos = 0;
	long lastScanTimeNanos = 0;
	EventBus bus = EventBus.getInstance();
	NavigationSettings config = NavigationSettings.getInstance();
	/**
	 * Does nothing unless running is set, so a second call is a no-op.
	 */
	public final void stop() {
		if (!running)
			return;
		
		context.unregisterReceiver(this.scanReceiver);
		
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer.purge();
		}
		
		if (reconnectOnStop && wifiConfigs != null) {
			for (int i = 0; i < wifiConfigs.size(); i++) {
				wifiManager.enableNetwork(wifiConfigs.get(i).networkId,	false);
			}
			wifiManager.reconnect();
		}

		if (wifiLock != null && wifiLock.isHeld())
			wifiLock.release();
		
		running = false;		
	}
	
	public final void configure(long scanIntervalMs, int repetitions) {
		this.scanIntervalMs = scanIntervalMs;
		this.repetitions = repetitions;
		this.repsLeft = repetitions;
		
		if (scheduled) {
			// reschedule the pending scan with the new settings
			handler.removeCallbacksAndMessages(null);
			scheduleScan();
		}
	}
	
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructs the
	 * WifiScanner.
	 */
	private Handler handler = new Handler();
	long scanIntervalMs = 0;
	boolean scheduled = false;
	
	private int repetitions = 0;
	private int repsLeft = 0;

	
	void scheduleScan() {
		long wait = 0;
		// With repetitions of 3, the next three calls post at once, each decrementing repsLeft;
		// the fourth refills repsLeft and waits for the interval.
		if (repetitions <= 0 || repsLeft <= 0) {
			repsLeft = repetitions;
			long nowNs = System.nanoTime();
			
			// The double-to-int cast clamps at Integer.MAX_VALUE, so a lastScanTimeNanos far in
			// the past gives a wait of 0.
			int nextDiffDuration = ((int)((nowNs - lastScanTimeNanos) / 1E6));

			// leave at least 600 ms after the start of the previous scan
			wait = Math.max(600 - nextDiffDuration, 0);
			
			// With an interval of 30 000 ms and 200 ms since the last start, the 600 ms floor
			// gives 400, then the interval gives 29 800.
			wait = Math.max(scanIntervalMs - nextDiffDuration, wait);
		} else {
			repsLeft--;
		}

		scheduled = true;
		handler.postDelayed(new WifiScanRunnable(this), wait);
	}
	
	public void startScan() {
		boolean started = wifiManager.startScan();
		new StringBuilder("wifi.startScan(): ").append(started);
		bus.update();
		// Stamped whether or not the scan was accepted; the watchdog measures from this time.
		lastScanTimeNanos = System.nanoTime();
	}
	
	public BroadcastReceiver scanReceiver = new WifiScanReceiver(this);
	public Context context;
	public boolean running = false;
	public boolean active = false;
	public boolean logScans = false;
	public boolean reconnectOnStop = false;
}

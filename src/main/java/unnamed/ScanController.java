/*
 * Applies a foreground or background power state to the scanners and motion sensors. setState
 * turns each state into WiFi and bluetooth scan intervals and repetition counts, and registers or
 * unregisters the motion sensors. It also switches the useHeading and useStepDetect settings,
 * saving them on leaving FOREGROUND and restoring them on return. ScanTimerTask drives it by
 * deriving the state from startTimeMillis and lastUpdateMillis.
 */
package unnamed;

import android.content.Context;

import java.util.Timer;

/**
 * Switches the WiFi scanner, the bluetooth scan scheduler and the motion
 * sensors between the foreground and background power states.
 */
public final class ScanController
{
	public boolean wifiScanEnabled;
	public boolean bleScanEnabled;
	private boolean wasScanning = false;
	public boolean wasRunning = false;
	public boolean active = true;
	public boolean sensorEnabled = false;
	private EventBus bus = EventBus.getInstance();

	public ScanController(Context context)
	{
		scheduler = new BleScannerHolder (context);
		bluetoothScanner = new BluetoothScanner(context);
		beaconScanner = new BleScanner(context);

		motionSensors = new MotionSensors (context);
		wifiScanner = new WifiScanner (context);
		// Both timestamps start at construction; ScanTimerTask reads them to pick the state.
		this.startTimeMillis = System.currentTimeMillis();
		this.lastUpdateMillis = System.currentTimeMillis();
	}
	
	public Timer timer = null;
	public void cancelTimer(){
		if(this.timer != null){
			// purge after cancel drops the cancelled tasks from the timer's queue.
			this.timer.cancel();
			this.timer.purge();
		}
	}
	
	public ForegroundState state = ForegroundState.FOREGROUND;
	public void setState(ForegroundState state)
	{
		LogRecordTime time = new LogRecordTime();
		
		// An unchanged state returns before anything is published or reconfigured.
		if (state.equals(this.state)) {
			return;
		}
		
		// remember the foreground settings so they can be restored later
		if (ForegroundState.FOREGROUND.equals(this.state)) {
			this.savedWifiEnabled = this.config.useHeading;
			this.savedBleEnabled = this.config.useStepDetect;
		}

		// The record carries the new state and the time taken on entry, and is published before
		// this.state changes.
		bus.publish(new SensorPowerModeRecord(time, state));
		this.state = state;
		
		// This local shadows the config field. Both come from NavigationSettings.getInstance(),
		// and the flag writes below go through this.config.
		NavigationSettings config = NavigationSettings.getInstance();

		switch (state) {
		case FOREGROUND:
			// Zero interval and zero repetitions let WiFi rescan as soon as the 600 ms gap in
			// WifiScanner.scheduleScan allows.
			wifiScanner.configure(0, 0);
			scheduler.scheduleScan (config.bluetoothScanInterval, 0);
			motionSensors.register();
			this.config.useHeading = this.savedWifiEnabled;
			this.config.useStepDetect = this.savedBleEnabled;
			
			break;
		case BACKGROUND_HIGH:
			// Seconds are widened to long before multiplying, so 30 s becomes 30 000 ms without
			// int overflow.
			wifiScanner.configure ((long) config.scanIntervalInBackgroundHighForWifiInSec * 1000L, config.repetitionsInBackgroundHighForWifi);
			scheduler.scheduleScan (((long) config.scanIntervalInBackgroundHighForBTInSec) * 1000L, config.repetitionsInBackgroundHighForBT);
			motionSensors.register ();
			this.config.useHeading = false;
			this.config.useStepDetect = this.savedBleEnabled;

			break;
		case BACKGROUND_LOW:
			wifiScanner.configure ((long) config.scanIntervalInBackgroundLowForWifiInSec * 1000L, config.repetitionsInBackgroundLowForWifi);
			scheduler.scheduleScan (((long) config.scanIntervalInBackgroundLowForBTInSec) * 1000L, config.repetitionsInBackgroundLowForBT);
			motionSensors.unregister ();
			this.config.useHeading = false;
			this.config.useStepDetect = false;
			break;

		case BACKGROUND_SLEEP:
			wifiScanner.configure ((long) config.scanIntervalInBackgroundSleepForWifiInSec * 1000L, config.repetitionsInBackgroundSleepForWifi);
			scheduler.scheduleScan (((long) config.scanIntervalInBackgroundSleepForBTInSec) * 1000L, config.repetitionsInBackgroundSleepForBT);
			motionSensors.unregister ();
			this.config.useHeading = false;
			this.config.useStepDetect = false;
			break;
		}
	}
	
	public BleScannerHolder scheduler;
	private BluetoothScanner bluetoothScanner;
	private BleScanner beaconScanner;
	public MotionSensors motionSensors;
	public WifiScanner wifiScanner;

	public long startTimeMillis;
	public long lastUpdateMillis;
	public NavigationSettings config = NavigationSettings.getInstance();
	
	/**
	 * Seeded from the settings at construction and overwritten each time the controller leaves
	 * FOREGROUND.
	 */
	private boolean savedWifiEnabled = NavigationSettings.getInstance().useHeading;
	private boolean savedBleEnabled = NavigationSettings.getInstance().useStepDetect;
}

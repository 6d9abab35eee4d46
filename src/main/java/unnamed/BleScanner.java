package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs repeated timed LE scans, collecting results per scan and publishing them when each scan
 * ends.
 */
public final class BleScanner {

    /**
     * Both maps are replaced, not cleared, after each scan; access them only while holding the
     * scanner lock.
     */
    Map<BeaconId, AndroidIbeaconMeasurement> devicesByKey; // Current scan
    Map<String, AndroidGenericBleMeasurement> devicesByName;   // Current scan

    EventBus settings = EventBus.getInstance();

    private NavigationSettings store = NavigationSettings.getInstance();

    boolean started = false;
    private final Handler mainHandler = new Handler();
    private final Handler restartHandler = new Handler();

    boolean scanning = false;
    private int remainingScans = 0;    // Remaining inquiry scans before restart
    private int scansPerCycle = 0;     // Number of inquiry scans that fit into an inquiry cycle period
    private int cycleCount = 0;        // Number of inquiry cycles executed so far
    private long scanDuration;    // Length of a Bluetooth LE inquiry scan
    /**
     * Despite the name, this is the interval between scan starts, used to compute the sleep after
     * a cycle.
     */
    private long lastScanTime; // Period of time between the start of successive scans
    BluetoothAdapter.LeScanCallback leScanCallback = new ScanCallback(this);

    BluetoothScanner receiver;
    BluetoothAdapter bluetoothAdapter;

    public BleScanner(Context context) {
        final BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        // Each scan lasts 1.3 s before ScanFinishTask stops it.
        this.scanDuration = 1300L;
        // Starting with zero scans per cycle means every scan is followed by the interval sleep.
        this.setTiming(this.store.bluetoothScanInterval, 0);
        this.receiver = new BluetoothScanner(context);
    }

    public final void start() {
        // A second call while started does nothing, so the receiver is registered only once.
        if (this.started) {
            return;
        }
        synchronized (this) {
            // Erase old results
            this.devicesByKey = new HashMap<BeaconId, AndroidIbeaconMeasurement>();
            this.devicesByName = new HashMap<String, AndroidGenericBleMeasurement>();
        }
        this.started = true;

        // Listen for adapter state and discovery changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        this.receiver.context.registerReceiver(this.receiver.receiver, filter);
        this.startLeScan();
    }

    /**
     * Rescheduling is skipped while a scan runs because ScanFinishTask schedules the next one
     * itself.
     */
    public final void setTiming(long lastScanTime, int scansPerCycle) {
        this.lastScanTime = lastScanTime;

        this.remainingScans = scansPerCycle;
        this.scansPerCycle = scansPerCycle;

        // Reschedule unless a scan is in progress.
        if (!this.scanning) {
            this.restartHandler.removeCallbacksAndMessages(null);
            this.scheduleRestart();
        }
    }

    synchronized void addScanResult(AndroidRawBleMeasurement deviceMeasurement) {
        // Store the raw measurement.
        this.settings.publish(deviceMeasurement);

        AndroidIbeaconMeasurement beacon = AndroidIbeaconMeasurement.parseBeacon(deviceMeasurement);
        if (beacon != null) {
            // Duplicate keys within one scan keep only the latest measurement.
            this.devicesByKey.containsKey(beacon.beaconId);
            this.devicesByKey.put(beacon.beaconId, beacon);
        } else if (deviceMeasurement.name != null) {
            final AndroidGenericBleMeasurement generic = new AndroidGenericBleMeasurement(deviceMeasurement);
            this.devicesByName.containsKey(generic.id.getKey());
            this.devicesByName.put(generic.id.getKey(), generic);
        }
    }

    public final void stop() {
        if (!this.started) {
            return;
        }
        synchronized (this) {
            this.receiver.context.unregisterReceiver(this.receiver.receiver);
            this.receiver.saveState();
            this.started = false;
            this.restartHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Still posts the finish task when Bluetooth is off or discovery is running, so the timing
     * loop keeps going without scanning.
     */
    synchronized void startLeScan() {
        if (!this.started) {
            return;
        }
        this.scanning = true;

        // Start scanning for beacons.
        if (this.bluetoothAdapter.isEnabled()) {
            if (!this.receiver.discovering) {
                this.bluetoothAdapter.startLeScan(this.leScanCallback);
            }
        }

        // Post the handler to stop the scan later.
        this.mainHandler.postDelayed(new ScanFinishTask(this), this.scanDuration);
    }

    /**
     * Does nothing once stopped, which ends the scan loop.
     */
    void scheduleRestart() {
        if (!this.started) {
            return;
        }
        // As long as there are remaining inquiry scans, leave afterwards immediately. If all cycles are traversed, sleep until the beginning of the next interval.
        long delay = 0L;
        if (this.remainingScans > 0) {
            --this.remainingScans;
        } else {
            this.remainingScans = this.scansPerCycle;
            // Example: interval 5000 ms and scan 1300 ms give 3700 ms of sleep; an interval
            // shorter than the scan gives 0.
            delay = Math.max(this.lastScanTime - this.scanDuration, 0L);
        }

        new Date();
        System.currentTimeMillis();

        ++this.cycleCount;
        this.restartHandler.postDelayed(new ScanRestartTask(this), delay);
    }

}

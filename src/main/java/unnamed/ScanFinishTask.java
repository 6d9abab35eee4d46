/*
 * Ends one LE scan window of a BleScanner. It stops the adapter scan unless the adapter is off or
 * classic discovery is running, then clears the scanning flag. Under the scanner's lock it
 * publishes a BleScan, notifies listeners with the combined results and swaps in empty maps. It
 * then calls scheduleRestart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ScanFinishTask implements Runnable {

    private BleScanner owner;

    ScanFinishTask(BleScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BleScanner scanner = this.owner;
        if (scanner.bluetoothAdapter.isEnabled()) {
            if (!scanner.receiver.discovering) {
                scanner.bluetoothAdapter.stopLeScan(scanner.leScanCallback);
            }
        }
        scanner.scanning = false;

        // Analyze the results of the Bluetooth inquiry.
        BleScanner bleScanner = this.owner;
        LogRecordTime timestamp = new LogRecordTime();
        // The lock keeps addScanResult from inserting while the maps are copied and replaced.
        synchronized (bleScanner) {
            List results = new ArrayList<>(bleScanner.devicesByKey.values());
            results.addAll(bleScanner.devicesByName.values());

            // Publish the scan.
            bleScanner.settings.publish(new BleScan(timestamp, new ArrayList<>(bleScanner.devicesByKey.values()), new ArrayList<>(bleScanner.devicesByName.values())));

            // Inform the measurement listeners.
            MeasurementListenerHub.notifyListeners(results);

            // Prepare the scanner for the next round.
            bleScanner.devicesByKey = new HashMap<BeaconId, AndroidIbeaconMeasurement>();
            bleScanner.devicesByName = new HashMap<String, AndroidGenericBleMeasurement>();
        }

        // Possibly start another scan.
        this.owner.scheduleRestart();
    }

}

/*
 * Handles one LE scan hit off the callback thread. It records the device address in the receiver's
 * shared seen set. Once that set passes 990 entries while no classic discovery is running, it
 * stops LE scanning and starts discovery. Finally it hands the raw measurement to the owning
 * scanner's addScanResult.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class DeviceProcessor implements Runnable {

    private ScanCallback callback;
    private BluetoothDevice device;
    private AndroidRawBleMeasurement scanResult;

    DeviceProcessor(ScanCallback callback, BluetoothDevice device, AndroidRawBleMeasurement scanResult) {
        this.callback = callback;
        this.device = device;
        this.scanResult = scanResult;
    }

    @Override
    public final void run() {
        // Track distinct device addresses and restart discovery once too many have been seen.
        BluetoothScanner receiver = this.callback.owner.receiver;
        BluetoothDevice device = this.device;
        BluetoothAdapter.LeScanCallback callback = this.callback.owner.leScanCallback;
        // Locking the set stops concurrent processor threads from racing between the add and the
        // size check.
        synchronized (receiver.seenDevices) {
            receiver.seenDevices.add(device.getAddress());
            if (receiver.seenDevices.size() > 990 && !receiver.discovering) {
                BluetoothAdapter.getDefaultAdapter().stopLeScan(callback);
                receiver.startDiscovery();
                receiver.saveIfStale();
            }
        }

        this.callback.owner.addScanResult(this.scanResult);
    }

}

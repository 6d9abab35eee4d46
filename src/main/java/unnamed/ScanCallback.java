package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Wraps each scan result and hands it to a new thread so the Bluetooth callback returns quickly.
 */
final class ScanCallback implements BluetoothAdapter.LeScanCallback {

    final BleScanner owner;

    ScanCallback(BleScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        // Create a wrapper that preserves the scan result.
        AndroidRawBleMeasurement deviceRecord = new AndroidRawBleMeasurement(new LogRecordTime(), device.getName(), device.getAddress(), rssi, device.getType(), scanRecord);

        // Process the result on a separate thread.
        Thread t = new Thread(new DeviceProcessor(this, device, deviceRecord));
        // One thread per advertisement, so results may reach addScanResult out of order.
        t.start();
    }

}

/*
 * Runnable that waits five seconds and then cancels any discovery still running on the default
 * Bluetooth adapter; an interrupt during the wait skips the cancel.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;

final class BluetoothDiscoveryCanceller implements Runnable {
    
    private BluetoothScanner scanner;

    BluetoothDiscoveryCanceller(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        try {
            // Blocks the thread that runs it for the whole wait.
            Thread.sleep(5000);
            boolean wasStartedFlag = scanner.startedDiscovery;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (InterruptedException ignored) {
        }
    }
}

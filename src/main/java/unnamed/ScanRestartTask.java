/*
 * Delayed callback that starts the next LE scan window on its BleScanner owner.
 */
package unnamed;

final class ScanRestartTask implements Runnable {

    private BleScanner owner;

    ScanRestartTask(BleScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.startLeScan();
    }

}

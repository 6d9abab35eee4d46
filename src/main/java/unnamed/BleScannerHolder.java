/*
 * Wraps a BleScanner that exists only on API level 18 and above; scheduleScan forwards timing to
 * it and does nothing when no scanner was created.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public final class BleScannerHolder {

    public BleScanner bleScanner = null;

    public BleScannerHolder(Context context) {
        if (Build.VERSION.SDK_INT < 18) {
            return; // BLE scanning needs API level 18
        }
        this.bleScanner = new BleScanner(context);
    }

    public final void scheduleScan(long period, int pulses) {
        if (this.bleScanner != null) {
            this.bleScanner.setTiming(period, pulses);
        }
    }

}

/*
 * Reacts to bluetooth adapter broadcasts by updating the shared BluetoothScanner state: the
 * discovery start and finish flags, and the off and on timestamps used to detect a quick power
 * cycle. A cycle shorter than 600 ms counts as a reset. A reset restarts discovery if none is
 * running and saves the state.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Date;

final class BluetoothReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only a discovery that this scanner started, with discovering set, clears the seen
		// devices set.
		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
				&& this.scanner.discovering) {
						this.scanner.seenDevices.clear();
						this.scanner.discovering = false;
		}

		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
				&& this.scanner.discovering) {
			this.scanner.startedDiscovery = true;
		}

		// bluetooth that is switched back on within 600 ms of being off counts as a reset
		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			int state = intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.ERROR);
			switch (state) {
			case BluetoothAdapter.STATE_OFF:
				this.scanner.bluetoothOffSince = new Date().getTime();
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				this.scanner.bluetoothOnSince = new Date().getTime();
				break;
			case BluetoothAdapter.STATE_ON: {
				// bluetoothOnSince is stamped at STATE_TURNING_ON. For example, off at 10 000 ms
				// and turning on at 10 400 ms gives 400, which counts as a reset.
				long duration = this.scanner.bluetoothOnSince
						- this.scanner.bluetoothOffSince;
				if (duration < 600) {
					// The reset handling runs only on API level 18 and above; on older devices the
					// timestamps are still recorded.
					if (Build.VERSION.SDK_INT >= 18) {
						this.scanner.seenDevices.size();
						this.scanner.lastResetTime = new Date().getTime();
						this.scanner.resetCount++;
						if (!this.scanner.discovering) {
							this.scanner.startDiscovery();
						}
						// Persists the new reset count, though at most once a minute.
						this.scanner.saveIfStale();
					}
				}
				break;
			}
			}
		}
	}

	BluetoothReceiver(BluetoothScanner scanner) {
		this.scanner = scanner;
	}

	private BluetoothScanner scanner;
}

package se.zaltero.android.nativemint.ibeacon;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/**
 * Scans for iBeacons with Android's Bluetooth LE scanner and reports them to one listener. An
 * iBeacon advertises Apple's manufacturer data (company 0x004C): 0x02 0x15, the 16-byte
 * proximity UUID, major and minor (2 bytes each, big-endian) and the signed power at 1 m.
 */
public class IBeaconProtocol {

	public static final int SEARCH_STARTED = 1;
	public static final int SEARCH_END_EMPTY = 2;
	public static final int SEARCH_END_SUCCESS = 3;
	public static final int ERROR_NO_SCANNER = -1;
	private static final int APPLE_COMPANY_ID = 0x004C;

	private static IBeaconProtocol instance;

	private Context context;
	private IBeaconListener listener;
	private boolean scanning;
	/**
	 * seen holds this scan's beacons, previous the last finished scan's (for exits), and known the
	 * beacons that are not announced as entered again.
	 */
	private Map<String, IBeacon> seen = new LinkedHashMap<String, IBeacon>();
	private Map<String, IBeacon> previous = new LinkedHashMap<String, IBeacon>();
	private Map<String, IBeacon> known = new LinkedHashMap<String, IBeacon>();

	private ScanCallback callback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			IBeacon beacon = parse(result);
			if (beacon == null || listener == null) {
				return;
			}
			listener.beaconFound(beacon);
			// put returns null only for the first sighting in this scan, so entry is reported once
			// per scan, and not at all if the last scan already had the beacon.
			if (seen.put(beacon.getKey(), beacon) == null && !known.containsKey(beacon.getKey())) {
				listener.enterRegion(beacon);
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			scanning = false;
			if (listener != null) {
				listener.operationError(errorCode);
			}
		}
	};

	private IBeaconProtocol(Context context) {
		this.context = context;
	}

	public static synchronized IBeaconProtocol getInstance(Activity activity) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold on to the activity.
			instance = new IBeaconProtocol(activity.getApplicationContext());
		}
		return instance;
	}

	/**
	 * True when the device has a Bluetooth adapter and it is switched on.
	 */
	public static boolean configureBluetoothAdapter(Activity activity) {
		BluetoothAdapter adapter = getAdapter(activity);
		return adapter != null && adapter.isEnabled();
	}

	private static BluetoothAdapter getAdapter(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	public void setListener(IBeaconListener listener) {
		this.listener = listener;
	}

	public boolean isScanning() {
		return scanning;
	}

	/**
	 * Forgets the beacons seen so far, so the next scan reports each one again as entered.
	 */
	public void reset() {
		seen.clear();
		known.clear();
	}

	/**
	 * Starts (true) or stops (false) the scan. Stopping reports the beacons of the previous scan
	 * that this one did not see as exited.
	 */
	public void scanIBeacons(boolean start) {
		BluetoothAdapter adapter = getAdapter(context);
		// With Bluetooth off the scanner is null, so a start reports ERROR_NO_SCANNER.
		BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
		if (start) {
			if (scanning) {
				// A second start while scanning is ignored.
				return;
			}
			if (scanner == null) {
				report(ERROR_NO_SCANNER);
				return;
			}
			seen.clear();
			try {
				scanner.startScan(callback);
			} catch (SecurityException e) {
				// A missing permission is reported as an internal error, and scanning stays false.
				report(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
				return;
			}
			scanning = true;
			if (listener != null) {
				listener.searchState(SEARCH_STARTED);
			}
		} else if (scanning) {
			scanning = false;
			if (scanner != null) {
				try {
					scanner.stopScan(callback);
				} catch (SecurityException e) {
					report(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
				}
			}
			// Exits are taken against previous before it is replaced below.
			for (Map.Entry<String, IBeacon> e : previous.entrySet()) {
				if (!seen.containsKey(e.getKey()) && listener != null) {
					listener.exitRegion(e.getValue());
				}
			}
			previous = new LinkedHashMap<String, IBeacon>(seen);
			// reset() clears known and seen but not previous, so exits are still reported after a
			// reset.
			known = new LinkedHashMap<String, IBeacon>(seen);
			if (listener != null) {
				listener.searchState(seen.isEmpty() ? SEARCH_END_EMPTY : SEARCH_END_SUCCESS);
			}
		}
	}

	public void stopScan() {
		scanIBeacons(false);
	}

	private void report(int errorCode) {
		if (listener != null) {
			listener.operationError(errorCode);
		}
	}

	/**
	 * Returns the iBeacon the result advertises, or null when it is no iBeacon.
	 */
	static IBeacon parse(ScanResult result) {
		ScanRecord record = result.getScanRecord();
		byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
		// 23 bytes: 2 prefix bytes, 16 UUID bytes, 2 major, 2 minor and 1 power.
		if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
			return null;
		}
		byte[] uuid = new byte[16];
		System.arraycopy(data, 2, uuid, 0, 16);
		// The bytes 0x01 0x02 give 258.
		int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
		int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
		// Parsed beacons carry 0 for both ids and are matched by region.
		IBeacon beacon = new IBeacon(uuid, major, minor, 0, 0);
		// The byte is signed, so 0xC5 is passed as -59.
		beacon.setSignal(result.getRssi(), data[22]);
		return beacon;
	}
}

package unnamed;

import android.net.wifi.ScanResult;
import android.os.Build;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/** WiFi measurement. A 'WifiMeasurement' is a measurement of the WiFi signal strength (rssi) made at a particular time. */
public final class ScanResultWifiDetection extends WifiDetection {

	public ScanResultWifiDetection(LogRecordTime referenceTime, ScanResult scanResult) throws SLIndoorLocationException {
		// The timestamp is read only on API 17 and above; older platforms store -1 instead.
		super(referenceTime, scanResult.BSSID, scanResult.SSID, scanResult.capabilities, scanResult.frequency, scanResult.level,
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? scanResult.timestamp : -1);
	}

}
